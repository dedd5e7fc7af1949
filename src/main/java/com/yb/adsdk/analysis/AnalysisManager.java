/*
 * Builds a static list of analytics tracker adapters, one added each time an analytics SDK is
 * started by initUM, initReyun, initTT or initGB, and forwards ad, payment, lifecycle and custom
 * events to every adapter in that list. init must run first, because the SDK setups and tracker
 * constructors read the stored Application and channel. checkDeepActive and checkRegister turn
 * InitManager counters and flags into one-time milestones: a "deep user" activation and a first
 * registration. Each broadcast reaches only the adapters registered before that call, so start
 * order decides who hears which event.
 */
package com.yb.adsdk.analysis;

import android.app.Application;

import androidx.annotation.Keep;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.push.UMPushConfig;

import java.util.ArrayList;
import java.util.List;

import ybad.AdAdapter;
import ybad.AdInfoBuilder;
import ybad.ConfigHolder;
import ybad.GbTracker;
import ybad.ReyunTracker;
import ybad.TtTracker;
import ybad.UmengTracker;

@Keep
public class AnalysisManager {
    /**
     * Set only by init; initUM, initTT, initGB and the Reyun tracker constructor all read it, so
     * calling them before init passes null.
     */
    private static Application mContext;
    /**
     * Adapters in the order their init methods ran; nothing stops duplicates, so calling an init
     * twice makes every later broadcast reach that tracker twice.
     */
    private static List<AdAdapter> list = new ArrayList<>();
    public static String AppName;
    public static String Channel;
    public static String Platform;
    public static UMPushConfig mConfig;

    public AnalysisManager() {
    }

    public static void init(Application context,String app,String channel,String platform) {
        mContext = context;
        Channel = channel;
        AppName = app;
        Platform = platform;
    }


    /**
     * The channel passed to Umeng comes from SDKBridge.getChannel(), not the Channel field stored
     * by init.
     */
    public static void initUM(String um_key,String message_secret) {
        UMConfigure.init(mContext,um_key,SDKBridge.getChannel(), UMConfigure.DEVICE_TYPE_PHONE,message_secret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        list.add(new UmengTracker(mContext));
        LogUtil.d("友盟监测初始化完成");


    }




    public static void initUMPush() {
    }

    public static void initReyun(Application application,String key) {
        // Tracking gets the Application passed in, while the tracker is built with the stored
        // mContext.
        Tracking.initWithKeyAndChannelId(application,key,Channel);
        list.add(new ReyunTracker(mContext));
        LogUtil.d("热云监测初始化完成");
    }

    public static void initTT(String key) {
        // Returns with no adapter added unless the user is whitelisted or
        // InitManager.IS_NEED_TT_ANALYSIS is set.
        if(!SDKBridge.isWhiteUser()&&!InitManager.IS_NEED_TT_ANALYSIS){
            return;
        }
        LogUtil.d("");
        InitConfig config = new InitConfig(key, SDKBridge.getChannel());

        config.setUriConfig(0);
        config.setLogger((message, throwable) -> LogUtil.tt_d(message));
        config.setEnablePlay(true);
        config.setAutoStart(true);

        AppLog.init(mContext, config, SDKBridge.getActivity());
        list.add(new TtTracker());
        LogUtil.d("头条监测初始化完成");
    }

    public static void initGB() {
        GbTracker gbTracker = new GbTracker(mContext);
        gbTracker.start();
        list.add(gbTracker);

    }


    /**
     * Runs at most once per user: after activation InitManager.activeDeepUser() makes the first
     * check return. Thresholds are inclusive, so with CORE_MONO_AD_SHOW_COUNT 10, a lifetime show
     * count of 10 activates. Any paying user activates regardless of counts.
     */
    public static void checkDeepActive(){
        if(InitManager.isDeepUser()){
            return;
        }
        if(InitManager.getLifeMvpAdShowCount()>= ConfigHolder.getInstance().getConfig().CORE_MONO_AD_SHOW_COUNT || InitManager.getLifeLTV()>=ConfigHolder.getInstance().getConfig().CORE_MONO_LTV
                || InitManager.isPayUser()){
            // coreMonoActive runs before the SDKs in the CUSTOM_DEEP_ACTIVE branch are started, so
            // adapters added there never get this init broadcast.
            coreMonoActive();
            InitManager.activeDeepUser();

            if(InitManager.CUSTOM_DEEP_ACTIVE){
                SDKBridge.initUMAnalysis(InitManager.um_app_key,InitManager.um_message_secret);
                SDKBridge.initTTAnalysis(InitManager.TT_TRACK_APP_KEY);
                SDKBridge.initReyunAnalysis(SDKBridge.getActivity().getApplication(),InitManager.REYUN_KEY);
                if(InitManager.AQY_ENABLE){
                    LogUtil.d("爱奇艺激活中");
                    // The OAID arrives asynchronously and is stored even when null or empty; only
                    // the log line tells success from failure.
                    UMConfigure.getOaid(SDKBridge.getActivity().getApplicationContext(), new OnGetOaidListener() {
                        @Override
                        public void onGetOaid(String s) {
                            InitManager.AQY_OAID = s;
                            if(s!=null&&!s.isEmpty()){
                                LogUtil.d("爱奇艺激活成功oaid="+InitManager.AQY_OAID);
                            }else{
                                LogUtil.d("爱奇艺激活失败");
                            }
                        }
                    });
                }

            }
            LogUtil.d("深度用户/关键行为激活");
        }
    }

    /**
     * Only interstitial video, rewarded video and interstitial image ads count; the first such
     * call for an unregistered user fires register() once.
     */
    public static void checkRegister(AdUnitProp adUnitProp){
        if(adUnitProp.adScene!= EnumUtil.AdType.InterVideo&&adUnitProp.adScene!= EnumUtil.AdType.RewardVideo
        &&adUnitProp.adScene!= EnumUtil.AdType.InterImage
        ){
            return;
        }
        if(!InitManager.isRegisterUser()){
            AnalysisManager.register();
            InitManager.registerUser();
            LogUtil.d("注册用户激活");
        }
    }



    public static void coreMonoActive(){
        for (AdAdapter adapter : list) {
            adapter.init();
        }
    }

    /**
     * The registration broadcast reaches each adapter through its destroy() method.
     */
    public static void register() {
        for (AdAdapter adapter : list) {
            adapter.destroy();
        }
    }

    public static void retention() {
        for (AdAdapter adapter : list) {
            adapter.onResume();
        }
    }

    /**
     * Forwards to each adapter's onPause().
     */
    public static void errorRetry() {
        for (AdAdapter adapter : list) {
            adapter.onPause();
        }
    }

    public static void trackGame(String event, String msg) {
        for (AdAdapter adapter : list) {
            adapter.onEvent(event,msg);
        }
    }

    /**
     * The payment broadcast goes through each adapter's onAdLoaded(build).
     */
    public static void purchase(AdInfoBuilder build) {
        for (AdAdapter adapter : list) {
            adapter.onAdLoaded(build);
        }
        LogUtil.d("用户付费");
    }

    public static void trackPay(String event, AdInfoBuilder build) {
        for (AdAdapter adapter : list) {
            adapter.reportResult(event, build);
        }
    }

    public static void trackAd(AdUnitProp adUnitProp,String placementID,String msg) {
        for (AdAdapter adapter : list) {
            adapter.load(adUnitProp,placementID,msg);
        }
    }

    /**
     * Custom events reach adapters through reportError(event, param).
     */
    public static void customEvent(String event, String param) {
        for (AdAdapter adapter : list) {
            adapter.reportError(event,param);
        }
    }

    public static void setPushConfig(UMPushConfig config) {
        mConfig = config;
    }

}
