/*
 * Connects the YLH ad SDK, started through GDTAdSdk, to the IPlatform interface. initial sets
 * privacy and personalization flags in GlobalSetting, starts the SDK asynchronously, and reports
 * the outcome to the caller's callback and to the params' platform callback. The volatile flags
 * initializing and initialized guard this flow: a call while a start is pending is dropped, and a
 * call after success answers true at once. Each load method checks initialized; if it is not set,
 * the method dispatches error 26002 to the request's result wrapper, and otherwise it builds the
 * matching media object and hands it the request.
 */
package com.lantarel.mob.youLiangHui;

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
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;

import ybad.EventDispatcher;
import ybad.GlobalConfigHolder;
import ybad.MobEventReporter;
import ybad.RequestContext;
import ybad.SplashMedia;
import ybad.TencentDrawFeedMedia;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class YLHPlatform implements IPlatform {

    public final String logTag = "YLHPlatform";

    /**
     * Returned by getPlatformCode; the same text appears as the literal "YLH" used for the
     * platform map key and the platform callback.
     */
    public final String platformName = "YLH";

    /**
     * Written by initial and by the start listener; volatile so that load calls on other threads
     * see the change. Only onStartSuccess sets initialized to true.
     */
    public volatile boolean initialized = false;
    public volatile boolean initializing = false;

    @Override
    public void initial(PlatformInitialInfo platformInitialInfo, PlatformInitialParams platformInitialParams, Function1<? super Boolean, Unit> callback2) {

        final String classTarget = logTag;
        MobMediaLogger mobMediaLogger = MobMediaLogger.INSTANCE;
        mobMediaLogger.logInfo(classTarget, "初始化优量汇广告SDK: PlatformAppId=" + platformInitialInfo.getPlatformAppId());

        // After a successful start, repeat calls answer true without touching the SDK again.
        if (initialized) {

            mobMediaLogger.logInfo(classTarget, "优量汇广告SDK已初始化成功，限制再次初始化: PlatformAppId=" + platformInitialInfo.getPlatformAppId());

            if (callback2 != null) {
                callback2.invoke(true);
            }

            return;
        }

        // While a start is pending, a second call returns without invoking its callback; only the
        // first caller's callback hears the result.
        if (initializing) {
            mobMediaLogger.logInfo(classTarget, "优量汇广告SDK正在初始化，等待SDK初始化成功: PlatformAppId=" + platformInitialInfo.getPlatformAppId());

            return;
        }

        // Set before the SDK calls so that overlapping calls are turned away; both listener
        // outcomes clear it.
        initializing = true;

        // 是否允许访问采集敏感设备信息的方法和字段
        if (platformInitialParams.getAllowUseDevicePrivacyParams()) {
            // All four device-data permissions follow the one allow flag together and are written
            // explicitly, so a false flag switches each of them off.
            GlobalSetting.setAgreeReadDeviceId(true);
            GlobalSetting.setAgreeReadAndroidId(true);
            GlobalSetting.setAgreePrivacyStrategy(true);
            GlobalSetting.setEnableCollectAppInstallStatus(true);
        } else {
            GlobalSetting.setAgreeReadDeviceId(false);
            GlobalSetting.setAgreeReadAndroidId(false);
            GlobalSetting.setAgreePrivacyStrategy(false);
            GlobalSetting.setEnableCollectAppInstallStatus(false);
        }

        // 是否允许获取个性化广告
        if (platformInitialParams.getLimitPersonalizedRecommendation()) {
            // A true limit flag maps to personalized state 1, and false maps to 0.
            GlobalSetting.setPersonalizedState(1);
        } else {
            GlobalSetting.setPersonalizedState(0);
        }

        // The SDK receives the context and app id before start is called; the context is read from
        // GlobalConfigHolder at this moment.
        GDTAdSdk.initWithoutStart(GlobalConfigHolder.INSTANCE.getContext(), platformInitialInfo.getPlatformAppId());

        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {

                MobMediaLogger.INSTANCE.logInfo(logTag, "广点通广告SDK初始化成功");

                // The flags change before any callback runs, so a callback that calls initial
                // again or requests an ad sees the finished state.
                initializing = false;
                initialized = true;
                // The instance enters the global platform map only on success.
                GlobalConfigHolder.INSTANCE.getPlatformMap().put("YLH", YLHPlatform.this);

                if (callback2 != null) {
                    callback2.invoke(true);
                }
                Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                if (platformInitialCallback != null) {
                    platformInitialCallback.invoke("YLH", true);
                }
            }

            @Override
            public void onStartFailed(Exception e) {

                MobMediaLogger.INSTANCE.logError(logTag, "广点通广告SDK初始化失败: Message=" + (e == null || e.getMessage() == null ? "Unknown" : e.getMessage()));

                // Both flags are cleared, so a later initial call retries the full start.
                initializing = false;
                initialized = false;

                if (callback2 != null) {
                    callback2.invoke(false);
                }
                Function2<String, Boolean, Unit> platformInitialCallback = platformInitialParams.getPlatformInitialCallback();
                if (platformInitialCallback != null) {
                    platformInitialCallback.invoke("YLH", false);
                }

                // Reported with code 26001 and no slot details, only after both callbacks have
                // run.
                MobEventReporter.INSTANCE.reportSlotException(null, null, 26001, "广点通广告SDK初始化失败: Message=" + (e == null || e.getMessage() == null ? "Unknown" : e.getMessage()));
            }
        });
    }

    /**
     * Does nothing: the user id is not passed to the SDK.
     */
    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void loadSplash(RequestContext<ISplashMedia> requestContext) {
        // The same guard appears in every load method: before a successful start, which includes
        // while starting or after a failure, the request fails at once with code 26002 and no
        // media object is created.
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        // A new media object is built for each request; only splash also receives the request's
        // activity.
        new SplashMedia(requestContext.getActivity(), requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).loadSplashAd(requestContext);
    }

    @Override
    public void loadInterstitial(RequestContext<IInterstitialMedia> requestContext) {
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        new YLHInterstitialMedia(requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).loadMediaInternal(requestContext);
    }

    @Override
    public String getPlatformCode() {
        return platformName;
    }

    @Override
    public void loadBanner(RequestContext<IBannerMedia> requestContext) {
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        new YLHBannerMedia(requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).loadByShowType(requestContext);
    }

    @Override
    public String getSdkVersion() {
        // The version is read from the SDK's own status rather than stored here.
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void loadListFlow(RequestContext<IListFlowMedia> requestContext) {
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        new YLHListFlowMedia(requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).loadAd(requestContext);
    }

    @Override
    public void loadDrawFeed(RequestContext<IDrawFeedMedia> requestContext) {
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        new TencentDrawFeedMedia(requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).registerMediaRequest(requestContext);
    }

    @Override
    public void loadRewardVideo(RequestContext<IRewardVideoMedia> requestContext) {
        if (!initialized) {
            EventDispatcher.dispatch(null, 26002, "优量汇广告SDK未初始化成功就请求广告", requestContext.getRequestResultWrapper());
            return;
        }
        new YLHRewardVideoMedia(requestContext.getMobSlotConfig(), requestContext.getMediaRequestInfo()).requestAd(requestContext);
    }
}
