/*
 * Wraps one MobRewardVideoMedia for a reward-video slot. init creates it and registers listeners
 * that track isReady, report AdAgent status changes and refresh mAdUnitProp. loadAd requests an ad
 * unless one is loading or ready, and showAd plays it on the ads activity. The rewarded callback
 * forwards onChannelRewarded(true) to the channel listener and logs an error when none is set.
 * init must run before loadAd, showAd or getTopEcpm, which use the media object without a null
 * check.
 */
package com.yb.adsdk.aone;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.media.type.rewardVideo.MobRewardVideoMedia;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;

import ybad.MediaInfoUtil;

@Keep
public class RewardVideoAdAgent extends AdAgent {
    /**
     * True between a successful request and the next show; a failed request also clears it.
     */
    boolean isReady = false;

    MobRewardVideoMedia mRewardVideoAd;

    private void log(String msg, String log) {
        if (LogUtil.isLogEnable()) {
            Log.d(msg, log);
        }
    }
    /**
     * Toasts only when LogUtil allows them.
     */
    private void makeText(String msg) {
        if (LogUtil.isToastEnable()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies platform, placement id and eCPM from the current slot info, and sets the two
     * remaining id fields to empty strings.
     */
    private void setAdUnitProp() {
        HashMap<String, Object> info=mRewardVideoAd.requestMediaSlotInfo();
        mAdUnitProp.adPlatform = MediaInfoUtil.getAdPlatform(info);
        mAdUnitProp.adNetWorkPlacementId = MediaInfoUtil.getPlacementId(info);
        mAdUnitProp.adECPM= MediaInfoUtil.getEcpm(info);
        mAdUnitProp.toponShowId="";
        mAdUnitProp.adsourceId="";
    }

    @Override
    public double getTopEcpm() {
        HashMap<String, Object> info = mRewardVideoAd.requestMediaSlotInfo();
        return MediaInfoUtil.getEcpm(info);
    }

    @Override
    public void init(Activity activity) {
        mRewardVideoAd = new MobRewardVideoMedia(mAdUnitProp.adKey);
        // Failure only reports the error; no retry is scheduled here, so the next attempt waits
        // for another loadAd.
        mRewardVideoAd.insertMediaRequestFailedListener((code, msg) -> {
            log(TAG, "MediaRequestFailed error:" + msg);
            isReady = false;
            setAdStatusChange(AdStatus.onLoadAdError, "请求失败 code:" + code + " msg:" + msg);
            return null;
        });
        mRewardVideoAd.insertMediaRequestSuccessListener(() -> {
            isReady = true;
            log(TAG, "MediaRequestSuccess:" + mRewardVideoAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onLoadAdFinished);
            return null;
        });

        // Clearing readiness on show lets the following loadAd pass its guard.
        mRewardVideoAd.insertMediaShowListener(() -> {
            setAdUnitProp();
            log(TAG, "MediaShow:" + mRewardVideoAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onShowAd);
            isReady = false;
            return null;
        });

        mRewardVideoAd.insertMediaClickListener(() -> {
            setAdUnitProp();
            log(TAG, "MediaClick:" + mRewardVideoAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onClickAd);
            return null;
        });

        mRewardVideoAd.insertMediaCloseListener(() -> {
            setAdUnitProp();
            log(TAG, "MediaClose:" + mRewardVideoAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onCloseAd);
            return null;
        });
        // The result argument is ignored; every rewarded callback grants the reward.
        mRewardVideoAd.insertMediaRewardedListener((result) -> {
            setAdUnitProp();
            if (mChannelSDKListener != null) {
                mChannelSDKListener.onChannelRewarded(true);
            } else {
                Log.e(TAG, "mChannelSDKListener is null!!!");
            }
            return null;
        });

    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd() {
        // Skips duplicate requests while one is pending or an ad is already loaded.
        if (isLoading() || isReady) {
            return;
        }
        setAdStatusChange(AdStatus.onLoadAdStart);
        SlotRequestParams params = new SlotRequestParams();
        mRewardVideoAd.loadRewardVideoMedia(getAdsActivity(), params);
    }

    @Override
    public void showAd() {
        mRewardVideoAd.show(getAdsActivity());
    }
}
