// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a full-screen video. Showing it starts
// the video (onVideoPlayStart); click, skip, the video's end or error and close come from the calls below, which a run
// or test makes.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends StandInAd {

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        markShown();
        post(() -> listener.onVideoPlayStart());
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void skip() {
        fire(() -> listener.onSkippedVideo());
    }

    public void completeVideo() {
        fire(() -> listener.onVideoPlayEnd());
    }

    public void videoError(int code, int extra) {
        fire(() -> listener.onVideoPlayError(code, extra));
    }

    public void close() {
        fire(() -> listener.onPageDismiss());
    }

    public interface FullScreenVideoAdInteractionListener {

        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }
}
