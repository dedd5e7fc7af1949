/*
 * Reports each tracker callback to the AppLog library as a V3 event with a JSON object of fields.
 * Init and destroy send fixed event names with no fields. The ad, game, pay and error callbacks
 * each map their arguments onto named keys. Numbers are turned into strings before going into the
 * map.
 */
package ybad;

import com.bytedance.applog.AppLog;
import com.yb.adsdk.polysdk.AdUnitProp;

import org.json.JSONObject;

/**
 * Toutiao AppLog: every fan-out call becomes an AppLog event under UmengTracker's names, with its fields.
 */
public class TtTracker extends AdAdapter {

    @Override
    public void init() {
        AppLog.onEventV3("mono_active", null);
    }

    @Override
    public void load(AdUnitProp adUnitProp, String trackType, String str) {
        // Load-request tracking is dropped here, so only the other ad track types become track_ad
        // events.
        if (trackType.equals("trackLoadAd")) {
            return;
        }
        // The ad's type and eCPM are sent as text. The source id, platform, track type and the
        // extra string go in as given.
        AppLog.onEventV3("track_ad", new JSONObject(params("ad_type", String.valueOf(adUnitProp.adType),
                "ad_id", adUnitProp.adKey, "ad_ecpm", String.valueOf(adUnitProp.adECPM), "ad_source_id", adUnitProp.adsourceId,
                "ad_platform", adUnitProp.adPlatform, "track_type", trackType, "param", str)));
    }

    @Override
    public void onEvent(String trackType, String param) {
        AppLog.onEventV3("track_game", new JSONObject(params("trackType", trackType, "param", param)));
    }

    @Override
    public void reportResult(String trackType, AdInfoBuilder adInfoBuilder) {
        // The AdInfoBuilder fields are reused for pay data: adTitle becomes the channel, imageUrl
        // the product name, adDesc the product id, actionType the amount and landingUrl the
        // message.
        AppLog.onEventV3("track_pay", new JSONObject(params("track_type", trackType, "pay_channel", adInfoBuilder.adTitle,
                "product_name", adInfoBuilder.imageUrl, "product_id", adInfoBuilder.adDesc,
                "product_amount", String.valueOf(adInfoBuilder.actionType), "msg", adInfoBuilder.landingUrl)));
    }

    @Override
    public void onAdLoaded(AdInfoBuilder adInfoBuilder) {
        // Same reuse for in-game purchases: iconUrl carries the cash value and actionType the item
        // amount.
        AppLog.onEventV3("um_plus_game_pay", new JSONObject(params("game_cash", adInfoBuilder.iconUrl,
                "game_source", adInfoBuilder.adTitle, "game_item", adInfoBuilder.imageUrl,
                "game_amount", String.valueOf(adInfoBuilder.actionType))));
    }

    @Override
    public void reportError(String eventId, String label) {
        // The caller's event id becomes the AppLog event name as is, with the label as its only
        // field.
        AppLog.onEventV3(eventId, new JSONObject(params("label", label)));
    }

    @Override
    public void destroy() {
        AppLog.onEventV3("__register", null);
    }
}
