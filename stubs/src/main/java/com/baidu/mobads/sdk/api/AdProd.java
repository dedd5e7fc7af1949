// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the product object a loaded reward video or interstitial
// holds, with only the fields, under the names, that lead to its material: k, adProdTemplate, f and p.
package com.baidu.mobads.sdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The product of one loaded ad; its superclass holds the container (k). */
class AdProd extends AdProdBase {

    /** The ad of the slot as NativeResponse derives it; a reward video's template keeps f on its superclass. */
    AdProd(String slotId, boolean reward) {
        try {
            k = new Container(reward ? new RewardTemplate(material(slotId)) : new Template(material(slotId)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response material(String slotId) throws JSONException {
        NativeResponse ad = new NativeResponse(slotId);
        // put() leaves out a null value, so a web page has no app fields
        JSONObject entry = new JSONObject().put("tit", ad.getTitle()).put("desc", ad.getDesc())
                .put("icon", ad.getIconUrl()).put("act", ad.getAdActionType()).put("tit_c", ad.getBrandName())
                .put("appname", ad.getBrandName()).put("pk", ad.getAppPackage())
                .put("app_version", ad.getAppVersion()).put("publisher", ad.getPublisher())
                .put("privacy_link", ad.getAppPrivacyLink()).put("permission_link", ad.getAppPermissionLink());
        return new Response(new JSONObject().put("ad", new JSONArray().put(entry)));
    }
}

class AdProdBase {
    Object k;
}

class Container {
    final Template adProdTemplate;

    Container(Template adProdTemplate) {
        this.adProdTemplate = adProdTemplate;
    }
}

class Template {
    final Response f;

    Template(Response f) {
        this.f = f;
    }
}

class RewardTemplate extends Template {
    RewardTemplate(Response f) {
        super(f);
    }
}

/** The ad server's answer for the slot: p holds the "ad" array. */
class Response {
    final JSONObject p;

    Response(JSONObject p) {
        this.p = p;
    }
}
