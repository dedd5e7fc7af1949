/*
 * Forwards tracking calls to the Reyun Tracking SDK. init sends an activation event, and onEvent
 * and reportError send custom events with their arguments as parameters. onAdLoaded sends a pay
 * event built from the builder's fields, a pay success becomes a payment, and destroy registers
 * the device id as the account. load does nothing.
 */
package ybad;

import android.content.Context;

import com.reyun.tracking.sdk.Tracking;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdUnitProp;

/**
 * Reyun: register and payment go to its own calls, the other events to custom events under UmengTracker's names.
 * Ad shows and clicks reach Reyun through AdEventReporter, under Reyun's platform names.
 */
public class ReyunTracker extends AdAdapter {

    public ReyunTracker(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        Tracking.setEvent("mono_active", null);
    }

    @Override
    public void load(AdUnitProp adUnitProp, String trackType, String str) {
    }

    @Override
    public void onEvent(String trackType, String param) {
        Tracking.setEvent("track_game", params("trackType", trackType, "param", param));
    }

    @Override
    public void reportResult(String trackType, AdInfoBuilder adInfoBuilder) {
        if (trackType.equals("trackPaySuccess")) {
            // The price is read from iconUrl as a float, so text that is not a number throws
            // NumberFormatException. payType goes in as its decimal text.
            Tracking.setPayment(adInfoBuilder.adTitle, String.valueOf(adInfoBuilder.payType), "CNY",
                    Float.parseFloat(adInfoBuilder.iconUrl));
        }
    }

    @Override
    public void onAdLoaded(AdInfoBuilder adInfoBuilder) {
        // Here the builder fields carry pay data: iconUrl is the cash, adTitle the source,
        // imageUrl the item and actionType the amount.
        Tracking.setEvent("um_plus_game_pay", params("game_cash", adInfoBuilder.iconUrl, "game_source", adInfoBuilder.adTitle,
                "game_item", adInfoBuilder.imageUrl, "game_amount", String.valueOf(adInfoBuilder.actionType)));
    }

    @Override
    public void reportError(String eventId, String label) {
        Tracking.setEvent(eventId, params("label", label));
    }

    @Override
    public void destroy() {
        Tracking.setRegisterWithAccountID(SDKBridge.getDeviceId());
    }
}
