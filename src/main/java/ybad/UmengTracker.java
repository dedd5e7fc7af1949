/*
 * Forwards ad, payment and game events to Umeng analytics through MobclickAgent, turning each call
 * into a named event with a map of string attributes. load records every ad tracking type except
 * trackLoadAd under track_ad, then sends a fixed custom event for installs, clicks, finished
 * downloads and ad shows that start or complete. Every event uses the context given to the
 * constructor.
 */
package ybad;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdUnitProp;

import java.util.HashMap;
import java.util.Map;

public class UmengTracker extends AdAdapter {

    public UmengTracker(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // init only records an activation event; it does not configure the analytics SDK.
        MobclickAgent.onEvent(this.context, "mono_active");
    }

    @Override
    public void load(AdUnitProp adUnitProp, String trackType, String str) {
        // trackType has to be non-null, since equals is called on it; load events send nothing at
        // all, not even track_ad.
        if (trackType.equals("trackLoadAd")) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ad_type", String.valueOf(adUnitProp.adType));
        hashMap.put("ad_id", adUnitProp.adKey);
        hashMap.put("ad_ecpm", String.valueOf(adUnitProp.adECPM));
        hashMap.put("ad_source_id", adUnitProp.adsourceId);
        hashMap.put("ad_platform", adUnitProp.adPlatform);
        hashMap.put("track_type", trackType);
        hashMap.put("param", str);
        MobclickAgent.onEvent(this.context, "track_ad", hashMap);
        // track_ad has already been sent by this point, so the switch only adds the custom event.
        // Example: trackShowAd with "start" also sends __cust_event_1, while trackShowAd with any
        // other param sends only track_ad.
        switch (trackType) {
            case "trackInstalled":
                uMAnalyze("__cust_event_4");
                return;
            case "trackClickAd":
                uMAnalyze("__cust_event_2");
                return;
            case "trackDownloadFinished":
                uMAnalyze("__cust_event_3");
                return;
            case "trackShowAd":
                if (!"complete".equals(str) && !"start".equals(str)) {
                    return;
                }
                uMAnalyze("__cust_event_1");
                return;
            default:
                return;
        }
    }

    private void uMAnalyze(String str) {
        MobclickAgent.onEvent(this.context, str);
    }

    @Override
    public void reportError(String eventId, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("label", label);
        MobclickAgent.onEvent(this.context, eventId, map);
    }

    @Override
    public void reportResult(String str, AdInfoBuilder adInfoBuilder) {
        // Each attribute is sent twice, once under its plain key and once with a suffix of channel
        // and product id, so one event can be split by both. Example: channel c1 and adDesc p9
        // give keys such as track_type_c1_p9.
        HashMap hashMap = new HashMap();
        hashMap.put("track_type", str);
        // The builder's fields carry payment data: adTitle is the pay channel, imageUrl the
        // product name, adDesc the product id, actionType the amount and landingUrl the message.
        hashMap.put("pay_channel", adInfoBuilder.adTitle);
        hashMap.put("product_name", adInfoBuilder.imageUrl);
        hashMap.put("product_id", adInfoBuilder.adDesc);
        hashMap.put("product_amount", String.valueOf(adInfoBuilder.actionType));
        hashMap.put("msg", adInfoBuilder.landingUrl);
        String str2 = "_" + SDKBridge.getChannel() + "_" + adInfoBuilder.adDesc;
        hashMap.put("track_type" + str2, str);
        hashMap.put("pay_channel" + str2, adInfoBuilder.adTitle);
        hashMap.put("product_name" + str2, adInfoBuilder.imageUrl);
        hashMap.put("product_id" + str2, adInfoBuilder.adDesc);
        hashMap.put("product_amount" + str2, String.valueOf(adInfoBuilder.actionType));
        hashMap.put("msg" + str2, adInfoBuilder.landingUrl);
        MobclickAgent.onEvent(this.context, "track_pay", hashMap);
    }

    @Override
    public void onAdLoaded(AdInfoBuilder adInfoBuilder) {
        HashMap<String, String> map = new HashMap<>();
        // Same builder field mapping as in reportResult, with iconUrl sent as game_cash and the
        // other fields as game_source, game_item and game_amount.
        map.put("game_cash", String.valueOf(adInfoBuilder.iconUrl));
        map.put("game_source", adInfoBuilder.adTitle);
        map.put("game_item", adInfoBuilder.imageUrl);
        map.put("game_amount", String.valueOf(adInfoBuilder.actionType));
        MobclickAgent.onEvent(this.context, "um_plus_game_pay", map);
    }

    @Override
    public void onEvent(String trackType, String param) {
        HashMap<String, String> params = new HashMap<>();
        params.put("trackType", trackType);
        params.put("param", param);
        // Every game event goes out as track_game, with the caller's type and param as attributes.
        MobclickAgent.onEvent(this.context, "track_game", params);
    }

    /**
     * Despite its name, destroy releases nothing: it sends the __register event with the device id
     * as userid and logs the id.
     */
    @Override
    public void destroy() {
        String deviceId = DeviceConfig.getDeviceId(this.context);
        Map<String, String> map = new HashMap<>();
        map.put("userid", deviceId);
        MobclickAgent.onEvent(this.context, "__register", map);
        Log.d("Init", "UMAnalysis深度激活成功:" + deviceId);
    }
}
