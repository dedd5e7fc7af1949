// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

import ybad.HostSettings;

/**
 * What every stand-in ad shares: the slot it was asked for, its price (the bid floor of a bidding request, the stand-in
 * bids the floor), the bidding notice the app sent back (public fields a run or test reads), and the main-looper
 * helpers.
 */
public abstract class BiddingAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String slotId;
    int bidFloor;
    /** Price string of biddingSuccess, null until the app reports a win. */
    public String winPrice;
    /** Reason code of biddingFail, null until the app reports a loss. */
    public String lossCode;
    /** The extra map of the last bidding notice. */
    public Map<String, Object> biddingInfo;

    BiddingAd(String slotId) {
        this.slotId = slotId;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    /** The bid of a bidding request, empty when no bid floor was given. */
    public String getECPMLevel() {
        return bidFloor > 0 ? String.valueOf(bidFloor) : "";
    }

    public void biddingSuccess(String price, Map<String, Object> info) {
        winPrice = price;
        biddingInfo = info;
    }

    public void biddingFail(String reason, Map<String, Object> info) {
        lossCode = reason;
        biddingInfo = info;
    }

    /** A material URL of this ad on the SDK's media host, which a run points at a local server. */
    String url(String name) {
        return HostSettings.resolve("http://media.example/bqt/" + slotId + "/" + name);
    }

    static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Runs {@code shown} once, when {@code view} is (or gets) attached to a window. */
    static void whenShown(View view, Runnable shown) {
        if (view.isAttachedToWindow()) {
            post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
