// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * A reward video for one slot. load() fills it (onAdLoaded, then onVideoDownloadSuccess, on the main looper); show()
 * fires onAdShow; click(), complete(), skip() and close() are the viewer's acts that a run or test performs.
 */
public class RewardVideoAd extends BiddingAd {

    public interface RewardVideoAdListener {
        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onAdLoaded();

        void onAdShow();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();

        void playCompletion();
    }

    /** The last reward video made, for a run or test to act on. */
    public static volatile RewardVideoAd latest;

    private final RewardVideoAdListener listener;
    private boolean ready;
    private boolean shown;
    private float playScale;
    /** The loaded ad's product, which the app reads through its fields. */
    private AdProd mAdProd;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        super(adPlaceId);
        this.listener = listener;
        latest = this;
    }

    public void setAppSid(String appSid) {
    }

    public void setShowDialogOnSkip(boolean showDialog) {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void load() {
        post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onAdFailed("no ad place id");
                return;
            }
            mAdProd = new AdProd(slotId, true);
            ready = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show() {
        if (!isReady()) return;
        shown = true;
        listener.onAdShow();
    }

    public void click() {
        listener.onAdClick();
    }

    /** Plays the video to its end: playCompletion, then the reward. */
    public void complete() {
        playScale = 1f;
        listener.playCompletion();
        listener.onRewardVerify(true);
    }

    public void skip() {
        playScale = 0.5f;
        listener.onAdSkip(playScale);
    }

    public void close() {
        listener.onAdClose(playScale);
    }
}
