// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * An interstitial for one slot. load() fills it (onADLoaded, then onAdCacheSuccess, on the main looper); show() fires
 * onADExposed, or onADExposureFailed when it is not ready; click() and close() are the viewer's acts.
 */
public class ExpressInterstitialAd extends BiddingAd {

    /** The last interstitial made, for a run or test to act on. */
    public static volatile ExpressInterstitialAd latest;

    private ExpressInterstitialListener listener;
    private boolean ready;
    private boolean shown;
    /** The loaded ad's product, which the app reads through its fields. */
    private AdProd mNativeInterstitialAdProd;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
        latest = this;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        post(() -> {
            if (listener == null) return;
            if (slotId == null || slotId.isEmpty()) {
                listener.onNoAd(-1, "no ad place id");
                return;
            }
            mNativeInterstitialAdProd = new AdProd(slotId, false);
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show() {
        if (listener == null) return;
        if (!isReady()) {
            listener.onADExposureFailed();
            return;
        }
        shown = true;
        listener.onADExposed();
    }

    public void click() {
        if (listener != null) listener.onAdClick();
    }

    public void close() {
        if (listener != null) listener.onAdClose();
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
