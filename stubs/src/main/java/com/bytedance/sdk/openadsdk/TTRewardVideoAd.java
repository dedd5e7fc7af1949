// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward video made for its code id (an app download when the code id names "download"), valid for 30 minutes
 * after its load. showRewardVideoAd fires onAdShow; click(), complete(), skip()
 * and close() are the viewer's acts that a run or test performs.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    /** The last reward video made, for a run or test to act on. */
    public static volatile TTRewardVideoAd latest;

    private final Map<String, Object> extra = new HashMap<>();
    private final String codeId;
    private final boolean download;
    private final long expiration = System.currentTimeMillis() + 30 * 60 * 1000L;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(String codeId, String requestId) {
        this.codeId = codeId;
        download = codeId.toLowerCase().contains("download");
        extra.put("request_id", requestId);
        if (download) extra.put("package_name", "com.example.csj." + codeId.toLowerCase());
        latest = this;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (shown || listener == null) return;
        shown = true;
        listener.onAdShow();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    /** 4 download, 2 web page. */
    public int getInteractionType() {
        return download ? 4 : 2;
    }

    public ComplianceInfo getComplianceInfo() {
        return download ? new ComplianceInfo(codeId) : null;
    }

    public long getExpirationTimestamp() {
        return expiration;
    }

    public void click() {
        if (listener != null) listener.onAdVideoBarClick();
    }

    /** Plays the video to its end: onVideoComplete, then the reward. */
    public void complete() {
        if (listener == null) return;
        listener.onVideoComplete();
        listener.onRewardVerify(true, 1, "reward", 0, "");
        listener.onRewardArrived(true, 0, new Bundle());
    }

    public void skip() {
        if (listener != null) listener.onSkippedVideo();
    }

    public void close() {
        if (listener != null) listener.onAdClose();
    }
}
