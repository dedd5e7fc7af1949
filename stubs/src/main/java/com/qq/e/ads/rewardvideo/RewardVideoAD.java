// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: a reward video. loadAD() loads it (onADLoad,
// onVideoCached); showing it fires onADShow and onADExpose; click, reward (for the user and data of the verification
// options), the video's end and close come from the calls below, which a run or test makes.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.StandInAd;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD extends StandInAd {

    private final RewardVideoADListener listener;
    private ServerSideVerificationOptions options = new ServerSideVerificationOptions();

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        super(posId);
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        load(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, listener::onError);
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        markShown();
        post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
    }

    public void performClick() {
        fire(listener::onADClick);
    }

    public void reward() {
        Map<String, Object> rewardInfo = new HashMap<>();
        rewardInfo.put("userId", options.userId);
        rewardInfo.put("customData", options.customData);
        fire(() -> listener.onReward(rewardInfo));
    }

    public void completeVideo() {
        fire(listener::onVideoComplete);
    }

    public void close() {
        fire(listener::onADClose);
    }
}
