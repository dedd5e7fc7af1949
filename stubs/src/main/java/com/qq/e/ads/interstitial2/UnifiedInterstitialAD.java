// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: an interstitial, half-screen (loadAD) or
// full-screen (loadFullScreenAD, whose video is also cached). A load fires onADReceive and onRenderSuccess; showing
// fires onADOpened and onADExposure; click and close come from the calls below, which a run or test makes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.StandInAd;
import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD extends StandInAd {

    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        load(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    public void loadFullScreenAD() {
        load(() -> {
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        }, listener::onNoAD);
    }

    public void show(Activity activity) {
        markShown();
        post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    public void performClick() {
        fire(listener::onADClicked);
    }

    public void close() {
        fire(listener::onADClosed);
    }
}
