/*
 * Wraps MobInterstitialMedia for interstitial ads. init(activity) must run before loadAd, showAd
 * or getTopEcpm, because they all use the media object it creates. The listeners toggle isReady,
 * copy slot info into mAdUnitProp and report status. On close they also tell the channel listener
 * the ad rewarded. showAd can wait briefly for a separate ad activity when InitManager.pauseSwitch
 * is on.
 */
package com.yb.adsdk.aone;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.media.type.interstitial.MobInterstitialMedia;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;

import ybad.MediaInfoUtil;

@Keep
public class InterVideoAdAgent extends AdAgent {
   MobInterstitialMedia mInterstitialAd;

    /**
     * True from load success until the ad shows or a request fails.
     */
    boolean isReady = false;

    public InterVideoAdAgent() {

    }

    @Override
    public void init(Activity activity) {
        // Built from the ad unit key; listeners below are attached once here.
        mInterstitialAd = new MobInterstitialMedia(mAdUnitProp.adKey);
        mInterstitialAd.insertMediaRequestFailedListener((code, msg) -> {
            log(TAG,"MediaRequestFailed error:"+msg);
            isReady = false;
            setAdStatusChange(AdStatus.onLoadAdError,"请求失败 code:"+code+" msg:"+msg);
            return null;
        });
        mInterstitialAd.insertMediaRequestSuccessListener(() -> {
            log(TAG,"MediaRequestSuccess:" + mInterstitialAd.requestMediaSlotInfo().toString());
            isReady = true;
            setAdStatusChange(AdStatus.onLoadAdFinished);
            return null;
        });
        mInterstitialAd.insertMediaShowListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaShow:" + mInterstitialAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onShowAd);
            isReady = false;

            return null;
        });
        mInterstitialAd.insertMediaClickListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClick:" + mInterstitialAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onClickAd);
            return null;
        });

        mInterstitialAd.insertMediaCloseListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClose:" + mInterstitialAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onCloseAd);
            if(mChannelSDKListener!=null){
                // Close always reports a reward of true to the channel listener, if one is set.
                mChannelSDKListener.onChannelRewarded(true);
            }
            return null;
        });

    }


    @Override
    public boolean isReady() {

        return isReady;
    }

    /**
     * eCPM of whatever the media object currently reports, read through MediaInfoUtil.
     */
    @Override
    public double getTopEcpm() {
        // Reads the current slot info, so the value reflects whichever ad the media last reported.
        HashMap<String, Object> metaInfo = null;
        metaInfo = mInterstitialAd.requestMediaSlotInfo();

        double ecpm = MediaInfoUtil.getEcpm(metaInfo);
        return ecpm;
    }

    @Override
    public void loadAd() {

        // No new request while one is running or an ad is already loaded.
        if(isLoading()){
            return;
        }
        if(isReady){
            return;
        }
        setAdStatusChange(AdStatus.onLoadAdStart);
        SlotRequestParams slotRequestParams = new SlotRequestParams();
        mInterstitialAd.loadInterstitialMedia(getAdsActivity(),slotRequestParams);
    }

    @Override
    public void showAd() {
        // pauseSwitch off: show on the Unity activity at once. Otherwise poll every 100 ms for up
        // to 1000 ms for SDKBridge.mAdActivity, show there and cancel on first sight. If it never
        // appears, fall back to the Unity activity in onFinish.
        if(!InitManager.pauseSwitch){
            mInterstitialAd.show(SDKBridge.getUnityPlayerActivity());
            return;
        }
        final CountDownTimer countDownTimer = new CountDownTimer(1000,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(SDKBridge.mAdActivity!=null){
                    cancel();
                    mInterstitialAd.show(SDKBridge.mAdActivity);
                }

            }

            @Override
            public void onFinish() {
                if(SDKBridge.mAdActivity!=null){
                    mInterstitialAd.show(SDKBridge.mAdActivity);
                }else{
                    mInterstitialAd.show(SDKBridge.getUnityPlayerActivity());
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Copies platform, placement and eCPM from the current slot info and clears the two id fields.
     */
    private void setAdUnitProp() {
        HashMap<String, Object> metaInfo = mInterstitialAd.requestMediaSlotInfo();
        mAdUnitProp.adPlatform = MediaInfoUtil.getAdPlatform(metaInfo);
        mAdUnitProp.adNetWorkPlacementId = MediaInfoUtil.getPlacementId(metaInfo);
        mAdUnitProp.adECPM = MediaInfoUtil.getEcpm(metaInfo);
        mAdUnitProp.toponShowId = "";
        mAdUnitProp.adsourceId = "";
    }

    private void log(String l, String s) {
        if (LogUtil.isLogEnable()) {
            Log.d(l,s);
        }
    }

    /**
     * Shows a toast only when LogUtil allows toasts.
     */
    private void makeText(String s) {
        if (LogUtil.isToastEnable()) {
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
        }
    }
}
