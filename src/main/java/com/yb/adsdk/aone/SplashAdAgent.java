/*
 * Wraps one MobSplashMedia splash slot as an AdAgent. The first loadAd builds the slot and its
 * listeners, and later calls reuse them. The slot's callbacks set isReady and report each load,
 * show, click and close through setAdStatusChange. showAd puts the ad into SDKBridge's splash
 * container, and closing it tells the channel listener the splash is finished. isReady becomes
 * true only on a successful request and is cleared by a failure or a show, so each show needs a
 * fresh load.
 */
package com.yb.adsdk.aone;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.media.type.splash.MobSplashMedia;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;

import ybad.MediaInfoUtil;

@Keep
public class SplashAdAgent extends AdAgent {

    /**
     * Created by the private init, so it is null until the first loadAd; getTopEcpm and showAd
     * need loadAd to have run first.
     */
    MobSplashMedia splashAd;
    boolean isReady = false;
    /**
     * Guards the private init so the listeners are attached once for the agent's life, however
     * many times loadAd runs.
     */
    boolean isInit = false;

    private void init(){
        splashAd = new MobSplashMedia(mAdUnitProp.adKey);
        splashAd.insertMediaRequestFailedListener((errorCode, s) -> {
            log(TAG,"MediaRequestFailed error:"+s);
            isReady = false;
            setAdStatusChange(AdStatus.onLoadAdError,"请求失败 code:"+errorCode+" msg:"+s);
            return null;
        });
        splashAd.insertMediaRequestSuccessListener(() -> {
            log(TAG,"MediaRequestSuccess:" + splashAd.requestMediaSlotInfo().toString());
            isReady = true;
            setAdStatusChange(AdStatus.onLoadAdFinished);
            return null;
        });
        splashAd.insertMediaShowListener(() -> {
            // Platform, placement and eCPM are refreshed from the slot before the show is
            // reported.
            setAdUnitProp();
            log(TAG,"MediaShow:" + splashAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onShowAd);
            isReady = false;
            return null;
        });
        splashAd.insertMediaClickListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClick:" + splashAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onClickAd);
            return null;
        });
        splashAd.insertMediaCloseListener(() -> {
            setAdUnitProp();
            log(TAG,"MediaClose:" + splashAd.requestMediaSlotInfo().toString());
            setAdStatusChange(AdStatus.onCloseAd);
            // The channel is told the splash is finished only here, on close; a failed load does
            // not reach onChannelShowSplashFinished from this class.
            jumpToMainActivity();
            return null;
        });
    }
    private void jumpToMainActivity() {
        log(TAG,"jumpToMainActivity");
        ChannelSDKListener mChannelSDKListener = this.mChannelSDKListener;
        if (mChannelSDKListener != null) {
            mChannelSDKListener.onChannelShowSplashFinished();
        }
    }

    private void log(String tag, String text){
        if(LogUtil.isLogEnable()){
            Log.d(tag,text);
        }
    }

    //设置广告信息
    private void setAdUnitProp(){
        // Only platform, placement and eCPM are read from the slot's info map; the two remaining
        // ids are set empty on every call, so no earlier values stay behind.
        HashMap<String, Object> hashMap = splashAd.requestMediaSlotInfo();
        this.mAdUnitProp.adPlatform = MediaInfoUtil.getAdPlatform(hashMap);
        this.mAdUnitProp.adNetWorkPlacementId = MediaInfoUtil.getPlacementId(hashMap);
        this.mAdUnitProp.adECPM = MediaInfoUtil.getEcpm(hashMap);
        AdUnitProp mAdUnitProp = this.mAdUnitProp;
        mAdUnitProp.toponShowId = "";
        mAdUnitProp.adsourceId = "";
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void firstLoadAd() {
        loadAd();
    }

    @Override
    public double getTopEcpm() {
        return MediaInfoUtil.getEcpm(splashAd.requestMediaSlotInfo());
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd() {
        // An ad that is loaded and not yet shown is kept: no new request is made and no
        // onLoadAdStart is reported.
        if(isReady){
            return;
        }
        if(!isInit){
            init();
            isInit = true;
        }
        LogUtil.d("---SplashAdAgent" + SDKBridge.getSplashContainer() + "|" + getAdsActivity());
        setAdStatusChange(AdStatus.onLoadAdStart);
        SlotRequestParams slotRequestParams = new SlotRequestParams();
        splashAd.loadSplashMedia(getAdsActivity(),slotRequestParams);
    }

    @Override
    public void showAd() {
        splashAd.show(SDKBridge.getSplashContainer());
    }
}
