/*
 * Adapts the ByteDance ad SDK to IPlatform. initial builds a TTAdConfig from the initial params
 * and starts the SDK once. On success it adds this object to GlobalConfigHolder's platform map and
 * tells both callbacks; on failure both callbacks get false and a slot exception is reported. The
 * two volatile flags carry the outcome to the load methods, which create a fresh media object per
 * request only after success and otherwise answer the request's result wrapper with 22002.
 * Interstitial requests fail whatever the init state.
 */
package com.lantarel.mob.chuanShanJia;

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
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import ybad.CsjFeedMediaWrapper;
import ybad.EventDispatcher;
import ybad.GlobalConfigHolder;
import ybad.MobEventReporter;
import ybad.RequestContext;

/**
 * ByteDance (穿山甲) ad platform adapter registered under code "CSJ". Error codes: 22001 init failed,
 * 22002 an ad was requested before init, 22003 the ad type is unsupported.
 */
public final class CSJPlatform implements IPlatform {

    public final String logTag = "CSJPlatform";
    public final String platformCode = "CSJ";

    /**
     * initializing covers the span from the first initial call until the SDK answers; initialized
     * turns true only on success. Both are volatile so load calls on other threads see the write
     * made in the init callback.
     */
    public volatile boolean initializing;
    public volatile boolean initialized;

    /**
     * The ByteDance SDK receives the user id with each request (AdSlot), so nothing is kept here.
     */
    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void initial(final PlatformInitialInfo platformInitialInfo, final PlatformInitialParams platformInitialParams, final Function1<? super Boolean, Unit> callback) {
        MobMediaLogger logger = MobMediaLogger.INSTANCE;
        logger.logInfo(logTag, "初始化穿山甲广告SDK: PlatformAppId=" + platformInitialInfo.getPlatformAppId());

        // A repeat call after success answers its own callback with true at once but does not call
        // the platform initial callback again.
        if (initialized) {
            logger.logInfo(logTag, "穿山甲广告SDK已初始化成功，限制再次初始化: PlatformAppId=" + platformInitialInfo.getPlatformAppId());
            if (callback != null) {
                callback.invoke(true);
            }
            return;
        }
        // A call that arrives while the first is pending returns without calling its callback;
        // only the first call's callbacks receive the SDK result.
        if (initializing) {
            logger.logInfo(logTag, "穿山甲广告SDK正在初始化，等待SDK初始化成功: PlatformAppId=" + platformInitialInfo.getPlatformAppId());
            return;
        }
        initializing = true;

        // The appId, debug and notify values are read once here, but the privacy answers below
        // read the params object each time the SDK asks.
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .appId(platformInitialInfo.getPlatformAppId())
                .debug(platformInitialParams.getDebugMode())
                .allowShowNotify(platformInitialParams.getAllowShowNotify())
                .supportMultiProcess(false)
                // 控制 SDK 获取用户隐私信息
                .customController(new TTCustomController() {
                    // Location, phone state and Android ID all follow the single
                    // getAllowUseDevicePrivacyParams flag.
                    @Override
                    public boolean isCanUseLocation() {
                        return platformInitialParams.getAllowUseDevicePrivacyParams();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return platformInitialParams.getAllowUseDevicePrivacyParams();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return platformInitialParams.getAllowUseDevicePrivacyParams();
                    }

                    // 穿山甲个性化推荐广告开关
                    @Override
                    public boolean isLimitPersonalAds() {
                        // Returns the params flag unchanged, so true there limits personalized
                        // ads.
                        return platformInitialParams.getLimitPersonalizedRecommendation();
                    }
                })
                .build();

        // The result arrives later through InitCallback, using the context held by
        // GlobalConfigHolder.
        TTAdSdk.init(GlobalConfigHolder.INSTANCE.getContext(), adConfig, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲广告SDK初始化成功");
                // The flags change before the callbacks run, so a callback that calls initial
                // again takes the already-initialized branch.
                initializing = false;
                initialized = true;
                // Registered under "CSJ" only on success, so a failed platform never enters the
                // platform map.
                GlobalConfigHolder.INSTANCE.getPlatformMap().put(getPlatformCode(), CSJPlatform.this);
                if (callback != null) {
                    callback.invoke(true);
                }
                Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                if (platformInitialCallback != null) {
                    platformInitialCallback.invoke(getPlatformCode(), true);
                }
            }

            @Override
            public void fail(int code, String message) {
                String tip = "穿山甲广告SDK初始化失败: Code=" + code + ", Message=" + (message == null ? "" : message);
                MobMediaLogger.INSTANCE.logError(logTag, tip);
                initializing = false;
                // Both flags are cleared, so a later initial call tries the SDK again.
                initialized = false;
                if (callback != null) {
                    callback.invoke(false);
                }
                Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                if (platformInitialCallback != null) {
                    platformInitialCallback.invoke(getPlatformCode(), false);
                }
                // 上报SDK平台初始化失败
                MobEventReporter.INSTANCE.reportSlotException(null, null, 22001, tip);
            }
        });
    }

    @Override
    public String getPlatformCode() {
        return platformCode;
    }

    @Override
    public String getSdkVersion() {
        // Asks the SDK's ad manager on every call instead of holding a copy.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void loadSplash(RequestContext<ISplashMedia> mediaRequestParams) {
        // Splash is the only type here that also hands the request's activity to its media object.
        if (initialized) {
            new CSJSplashMedia(mediaRequestParams.getActivity(), mediaRequestParams.getMobSlotConfig(),
                    mediaRequestParams.getMediaRequestInfo()).requestSplash(mediaRequestParams);
        } else {
            // The 22002 case reaches only the request's result wrapper and, unlike 22003, is not
            // reported as a slot exception here.
            EventDispatcher.dispatch(null, 22002, "穿山甲广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    /**
     * Interstitial is never supported: the request fails with 22003 and is reported as a slot exception.
     */
    @Override
    public void loadInterstitial(RequestContext<IInterstitialMedia> mediaRequestParams) {
        EventDispatcher.dispatch(null, 22003, "穿山甲广告SDK暂不支持插屏广告", mediaRequestParams.getRequestResultWrapper());
        MobEventReporter.INSTANCE.reportSlotException(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo(),
                22003, "穿山甲广告SDK暂不支持插屏广告");
    }

    @Override
    public void loadBanner(RequestContext<IBannerMedia> mediaRequestParams) {
        if (initialized) {
            new CSJBannerMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo()).loadAd(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 22002, "穿山甲广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    @Override
    public void loadListFlow(RequestContext<IListFlowMedia> mediaRequestParams) {
        if (initialized) {
            // List flow goes through CsjFeedMediaWrapper and loadMedia, while the other types use
            // their CSJ media classes.
            new CsjFeedMediaWrapper(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo()).loadMedia(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 22002, "穿山甲广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    @Override
    public void loadDrawFeed(RequestContext<IDrawFeedMedia> mediaRequestParams) {
        if (initialized) {
            new CSJDrawFeedMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo()).loadAd(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 22002, "穿山甲广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }

    @Override
    public void loadRewardVideo(RequestContext<IRewardVideoMedia> mediaRequestParams) {
        if (initialized) {
            new CSJRewardVideoMedia(mediaRequestParams.getMobSlotConfig(), mediaRequestParams.getMediaRequestInfo()).loadRewardVideo(mediaRequestParams);
        } else {
            EventDispatcher.dispatch(null, 22002, "穿山甲广告SDK未初始化成功就请求广告", mediaRequestParams.getRequestResultWrapper());
        }
    }
}
