// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** A feed ad; a video one has a player view, and playVideo() plays it through to the end. */
public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    /** Told the reward count-down of a video. */
    public interface VideoRewardListener {
        void onFeedRewardCountDown(int seconds);
    }

    private View adView;
    private VideoAdListener videoListener;
    private VideoRewardListener rewardListener;

    TTFeedAd(Context context, String codeId, String requestId, boolean video) {
        super(context, codeId, requestId, video);
    }

    public View getAdView() {
        if (video && adView == null) {
            TextView player = new TextView(context);
            player.setText("Video of " + codeId);
            adView = player;
        }
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return video ? new TTImage(StandIn.url(codeId, "cover.png")) : null;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoListener = listener;
    }

    public void setVideoRewardListener(VideoRewardListener listener) {
        rewardListener = listener;
    }

    /**
     * Fires load, start, a 15000-of-15000 progress, a zero count-down and completion at once on
     * the calling thread, unlike the SDK, which reports these as the video plays.
     */
    public void playVideo() {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
            videoListener.onVideoAdStartPlay(this);
            videoListener.onProgressUpdate(15000, 15000);
        }
        if (rewardListener != null) rewardListener.onFeedRewardCountDown(0);
        if (videoListener != null) videoListener.onVideoAdComplete(this);
    }
}
