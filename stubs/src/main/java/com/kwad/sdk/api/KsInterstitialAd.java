// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a half-screen interstitial. Showing it
// fires onAdShow and starts its video; click, skip, the video's end or error and close come from the calls below,
// which a run or test makes.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends StandInAd {

    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        markShown();
        post(() -> {
            listener.onAdShow();
            listener.onVideoPlayStart();
        });
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void skip() {
        fire(() -> listener.onSkippedAd());
    }

    public void completeVideo() {
        fire(() -> listener.onVideoPlayEnd());
    }

    public void videoError(int code, int extra) {
        fire(() -> listener.onVideoPlayError(code, extra));
    }

    public void close() {
        fire(() -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdClosed();

        void onAdShow();

        void onPageDismiss();

        void onSkippedAd();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }
}
