// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a reward video. Showing it starts the
// video (onVideoPlayStart); click, reward, skip, the video's end or error and close come from the calls below, which
// a run or test makes.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.SystemClock;

public class KsRewardVideoAd extends StandInAd {

    private RewardAdInteractionListener listener;

    KsRewardVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        markShown();
        post(() -> listener.onVideoPlayStart());
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void reward() {
        fire(() -> listener.onRewardVerify());
    }

    public void skip() {
        fire(() -> listener.onVideoSkipToEnd(SystemClock.elapsedRealtime() - shownAt));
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

    public interface RewardAdInteractionListener {

        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
