/*
 * Adapts the KsAdSDK to the IPlatform contract: initial builds an SdkConfig carrying a
 * PrivacyController and an init callback, applies the two recommendation switches, then calls
 * KsAdSDK.init and start. The SDK callback updates the initializing/initialized flags, registers
 * this instance in GlobalConfigHolder's platform map on success and notifies both callbacks. Each
 * load method checks initialized and hands the RequestContext to a per-format media object; before
 * success, and for banners in every case, it dispatches an error through the request's result
 * wrapper instead.
 */
package com.lantarel.mob.kuaiShou;

import com.lantarel.mob.basic.IPlatform;
import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.bean.params.inner.PlatformInitialInfo;
import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.basic.media.banner.IBannerMedia;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia;
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia;
import com.lantarel.mob.basic.media.view.splash.ISplashMedia;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;

import kotlin.jvm.functions.Function1;
import ybad.RequestContext;
import kotlin.jvm.functions.Function2;
import ybad.KuaishouSplashMedia;
import ybad.GlobalConfigHolder;
import ybad.KuaishouInterstitialMedia;
import ybad.KsDrawFeedMedia;
import ybad.MobEventReporter;
import ybad.KsAdMedia;
import ybad.EventDispatcher;
import kotlin.Unit;

public final class KSPlatform implements IPlatform {

    /**
     * Tag for every log line written by initial and its callback.
     */
    public final String logTag = "KSPlatform";
    /**
     * Returned by getPlatformCode, so it is the key this instance is stored under in
     * GlobalConfigHolder's platform map and the code passed to the platform callback.
     */
    public final String platformCode = "KS";

    /**
     * Both flags start false; initializing is true while the SDK is starting, then success leaves
     * only initialized true and failure resets both so initial can be tried again. Volatile so a
     * write from the SDK callback is seen by whichever thread later calls initial or a load
     * method.
     */
    public volatile boolean initializing;
    public volatile boolean initialized;

    public KSPlatform() {
    }

    @Override
    public void setUserId(String userId) {
        // 无需处理
    }

    @Override
    public void initial(final PlatformInitialInfo platformInitialInfo, final PlatformInitialParams platformInitialParams, final Function1<? super Boolean, Unit> callback) {
        MobMediaLogger logger = MobMediaLogger.INSTANCE;
        String classTarget = logTag;
        logger.logInfo(classTarget, "初始化快手联盟广告SDK: PlatformAppId=" + platformInitialInfo.getPlatformAppId());

        // A repeat call after success does not touch the SDK again and just reports true to its
        // callback.
        if (initialized) {
            logger.logInfo(classTarget, "快手联盟广告SDK已初始化成功，限制再次初始化: PlatformAppId=" + platformInitialInfo.getPlatformAppId());
            if (callback != null) {
                callback.invoke(true);
            }
            return;
        }
        // While a start is in flight this call returns without invoking its own callback; the
        // outcome reaches only the callbacks captured by the call that set initializing.
        if (initializing) {
            logger.logInfo(classTarget, "快手联盟广告SDK正在初始化，等待SDK初始化成功: PlatformAppId=" + platformInitialInfo.getPlatformAppId());
            return;
        }
        // Set before the SDK is touched, so a call arriving during startup takes the branch above
        // instead of building a second config.
        initializing = true;

        // The nearby Wi-Fi flag reads the same getAllowUseDevicePrivacyParams switch that drives
        // most PrivacyController answers.
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .appId(platformInitialInfo.getPlatformAppId())
                .debug(platformInitialParams.getDebugMode())
                .showNotification(platformInitialParams.getAllowShowNotify())
                .canReadNearbyWifiList(platformInitialParams.getAllowUseDevicePrivacyParams())
                // 控制 SDK 获取用户隐私信息
                .customController(new PrivacyController(platformInitialParams))
                .setInitCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int code, String s) {
                        // Resetting both flags lets a later initial start over; the failure also
                        // goes to the slot exception reporter with null slot config and request
                        // info.
                        MobMediaLogger.INSTANCE.logError(classTarget, "快手联盟广告SDK初始化失败: Code=" + code + ", Message=" + (s == null ?
                                "" : s));
                        initializing = false;
                        initialized = false;
                        if (callback != null) {
                            callback.invoke(false);
                        }
                        Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                        if (platformInitialCallback != null) {
                            platformInitialCallback.invoke(getPlatformCode(), false);
                        }
                        // 上报SDK平台初始化失败
                        MobEventReporter.INSTANCE.reportSlotException(null, null,
                                24001,
                                "快手联盟广告SDK初始化失败: Code=" + code + ", Message=" + (s == null ?
                                        "" : s));
                    }

                    @Override
                    public void onSuccess() {
                        MobMediaLogger.INSTANCE.logInfo(classTarget, "快手联盟广告SDK初始化成功");
                        initializing = false;
                        initialized = true;

                        // Registration happens before the callbacks fire, so code reacting to
                        // success can already find this platform in the map under "KS".
                        GlobalConfigHolder.INSTANCE.getPlatformMap().put(getPlatformCode(), KSPlatform.this);
                        if (callback != null) {
                            callback.invoke(true);
                        }
                        Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                        if (platformInitialCallback != null) {
                            platformInitialCallback.invoke(getPlatformCode(), true);
                        }
                    }
                })
                .build();

        // 快手个性化推荐广告开关
        if (platformInitialParams.getLimitPersonalizedRecommendation()) {
            // The SDK setting is the negation of the limit flag: true turns recommendation off,
            // false turns it on; both switches are applied before init.
            KsAdSDK.setPersonalRecommend(false);    // 关闭个性化推荐
        } else {
            KsAdSDK.setPersonalRecommend(true);    // 开启个性化推荐
        }

        // 快手程序化推荐广告开关
        if (platformInitialParams.getLimitProgrammaticRecommendation()) {
            KsAdSDK.setProgrammaticRecommend(false);    // 关闭程序化推荐
        } else {
            KsAdSDK.setProgrammaticRecommend(true);    // 开启程序化推荐
        }

        // The outcome arrives later through the KsInitCallback, not as a return value from init or
        // start.
        KsAdSDK.init(GlobalConfigHolder.INSTANCE.getContext(), sdkConfig);
        KsAdSDK.start();
    }

    @Override
    public String getPlatformCode() {
        return platformCode;
    }

    @Override
    public String getSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    /**
     * Banner requests fail even after a successful initial: the result wrapper gets the
     * unsupported error, and the same code and message are reported as a slot exception.
     */
    @Override
    public void loadBanner(RequestContext<IBannerMedia> mediaRequestParams) {
        // 快手SDK不支持Banner广告
        EventDispatcher.dispatch(null, 24003, "快手联盟广告SDK暂不支持Banner广告", mediaRequestParams.getRequestResultWrapper());
        // 上报SDK平台不支持Banner广告
        MobEventReporter.INSTANCE.reportSlotException(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo(),
                24003, "快手联盟广告SDK暂不支持Banner广告");
    }

    @Override
    public void loadSplash(RequestContext<ISplashMedia> mediaRequestParams) {
        // Splash is the only format whose media object also receives the request's activity; the
        // others are built from slot config and request info alone.
        if (initialized) {
            KuaishouSplashMedia splashMedia = new KuaishouSplashMedia(mediaRequestParams.getActivity(), mediaRequestParams.getMobSlotConfig(),
                    mediaRequestParams.getMediaRequestInfo());
            splashMedia.loadAd(mediaRequestParams);
        } else {
            // 广告SDK平台没有成功初始化就请求广告
            EventDispatcher.dispatch(null, 24002, "快手联盟广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    /**
     * 请求激励视频广告
     *
     * @param mediaRequestParams 加载广告参数
     */
    @Override
    public void loadRewardVideo(RequestContext<IRewardVideoMedia> mediaRequestParams) {
        // Before a successful initial, no media object is built; unlike banner, this path reports
        // no slot exception.
        if (initialized) {
            KSRewardVideoMedia data = new KSRewardVideoMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo());
            data.loadAd(mediaRequestParams);
        } else {
            // 广告SDK平台没有成功初始化就请求广告
            EventDispatcher.dispatch(null, 24002, "快手联盟广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    /**
     * 请求插屏广告
     *
     * @param mediaRequestParams 加载广告参数
     */
    @Override
    public void loadInterstitial(RequestContext<IInterstitialMedia> mediaRequestParams) {
        if (initialized) {
            // Interstitial media is started with loadByShowType, while splash and reward video use
            // loadAd, list flow requestAd and draw feed requestMedia.
            KuaishouInterstitialMedia data = new KuaishouInterstitialMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo());
            data.loadByShowType(mediaRequestParams);
        } else {
            // 广告SDK平台没有成功初始化就请求广告
            EventDispatcher.dispatch(null, 24002, "快手联盟广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    /**
     * 请求信息流广告
     *
     * @param mediaRequestParams 加载广告参数
     */
    @Override
    public void loadListFlow(RequestContext<IListFlowMedia> mediaRequestParams) {
        if (initialized) {
            KsAdMedia data = new KsAdMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo());
            data.requestAd(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 24002, "快手联盟广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    /**
     * 请求短视频广告
     *
     * @param mediaRequestParams 加载广告参数
     */
    @Override
    public void loadDrawFeed(RequestContext<IDrawFeedMedia> mediaRequestParams) {
        if (initialized) {
            KsDrawFeedMedia data = new KsDrawFeedMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo());
            data.requestMedia(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 24002, "快手联盟广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }


}
