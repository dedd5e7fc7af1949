/*
 * Adapts the Baidu mobile ads SDK to the IPlatform interface. initial configures and starts the
 * SDK. The SDK's init listener then updates two shared volatile flags and registers this instance
 * in GlobalConfigHolder's platform map. Splash, list flow, interstitial and reward video loads
 * check initialized and create a fresh media object per request; before a successful init they
 * reply with code 21002 instead. Draw feed and banner requests get code 21003 whatever the state,
 * and the exception is also reported.
 */
package com.lantarel.mob.baiQingTeng;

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
import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import ybad.BaiduFeedMedia;
import ybad.BaiduSplashMedia;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import ybad.ExpressInterstitialMedia;
import ybad.GlobalConfigHolder;
import ybad.MediaResult;
import ybad.MobEventReporter;
import ybad.RequestContext;
import kotlin.Unit;

public final class BQTPlatform implements IPlatform {
    /**
     * Tag passed to every MobMediaLogger call in this class.
     */
    public final String logTag = "BQTPlatform";
    /**
     * Used as the platform code, as the key under which this instance is put into the platform
     * map, and as the first argument to platformInitialCallback.
     */
    public final String platformName = "BQT";
    /**
     * Set true only by the success listener and reset by the failure listener; volatile so load
     * calls on other threads see the change.
     */
    public volatile boolean initialized = false;
    /**
     * True from the start of an initial call until the SDK listener reports success or failure.
     */
    public volatile boolean initializing = false;

    @Override
    public String getPlatformCode() {return platformName;}
    
    @Override
    public String getSdkVersion() {
        // The version is read from the SDK itself, not stored here.
        return AdSettings.getSDKVersion();
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void initial(
            PlatformInitialInfo platformInitialInfo,
            PlatformInitialParams platformInitialParams,
            Function1<? super Boolean, Unit> initialCallback
    ) {
        MobMediaLogger logger = MobMediaLogger.instance;
        logger.logInfo(
                logTag,
                "初始化百青藤广告SDK: " +
                        "PlatformAppId=" + platformInitialInfo.getPlatformAppId()
        );

        // After a successful init, a repeat call does no SDK work and reports true at once.
        if (initialized) {
            logger.logInfo(
                    logTag,
                    "百青藤广告SDK已初始化成功，" +
                            "限制再次初始化: " +
                            "PlatformAppId=" + platformInitialInfo.getPlatformAppId()
            );
            if (initialCallback != null) initialCallback.invoke(true);
            return;
        } else if (initializing) {
            logger.logInfo(
                    logTag,
                    "百青藤广告SDK正在初始化，" +
                            "等待SDK初始化成功: " +
                            "PlatformAppId=" + platformInitialInfo.getPlatformAppId()
            );
            return;
        } else {
            // Set before any SDK work so a second call made meanwhile takes the branch above.
            initializing = true;
        }
        BDDialogParams dialogParams = new BDDialogParams.Builder()
                .setDlDialogType(0)
                .setDlDialogAnimStyle(3)
                .build();
        // App id, debug mode, channel and WeChat id come from the two parameter objects. The
        // config is built against the application context held by GlobalConfigHolder. The listener
        // captures initialCallback and platformInitialParams from this call.
        BDAdConfig bdConfig = new BDAdConfig.Builder()
                .setAppsid(platformInitialInfo.getPlatformAppId())
                .setDialogParams(dialogParams)
                .setDebug(platformInitialParams.getDebugMode())
                .setChannelId(platformInitialParams.getChannel())
                .setWXAppid(platformInitialParams.getWeChartId())
                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                    @Override
                    public void success() {
                        logger.logError(
                                logTag,
                                "百青藤广告SDK初始化成功"
                        );

                        // Flags are updated before callbacks run, so a callback that requests an
                        // ad right away passes the initialized check.
                        initializing = false;
                        initialized = true;

                        // Registration happens only on success; a failed platform is never placed
                        // in the map.
                        GlobalConfigHolder.INSTANCE.getPlatformMap()
                                .put(platformName, BQTPlatform.this);

                        // initialCallback receives just the result, while the params' callback
                        // also receives the platform name, here "BQT".
                        if (initialCallback != null) initialCallback.invoke(true);
                        Function2<String, Boolean, Unit> platformInitialCallback =
                                platformInitialParams.getPlatformInitialCallback();
                        if (platformInitialCallback != null) {
                            platformInitialCallback.invoke(
                                    platformName,
                                    true
                            );
                        }
                    }

                    @Override
                    public void fail() {
                        logger.logError(
                                logTag,
                                "百青藤广告SDK初始化失败"
                        );
                        // Clearing both flags lets a later call to initial start over instead of
                        // being blocked as in progress.
                        initializing = false;
                        initialized = false;

                        if (initialCallback != null) initialCallback.invoke(false);
                        Function2<String, Boolean, Unit> platformInitialCallback =
                                platformInitialParams.getPlatformInitialCallback();
                        if (platformInitialCallback != null) {
                            platformInitialCallback.invoke(
                                    platformName,
                                    false
                            );
                        }

                        // Slot config and request info are null because no ad slot is involved at
                        // init time; 21001 marks init failure.
                        MobEventReporter.INSTANCE.reportSlotException(
                                null,
                                null,
                                21001,
                                "百青藤广告SDK初始化失败"
                        );
                    }
                })
                .build(GlobalConfigHolder.INSTANCE.getAppContext());

        // Starts the SDK; the outcome arrives asynchronously through the listener above.
        bdConfig.init();

        // Privacy settings are applied after init() is called; each one except storage follows
        // getAllowUseDevicePrivacyParams.
        MobadsPermissionSettings.setPermissionAppList(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        MobadsPermissionSettings.setPermissionReadDeviceID(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        MobadsPermissionSettings.setPermissionLocation(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        // Storage permission is always off, independent of the caller's privacy choice.
        MobadsPermissionSettings.setPermissionStorage(false);
        MobadsPermissionSettings.setPermissionOAID(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        MobadsPermissionSettings.setPermissionAppUpdate(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        MobadsPermissionSettings.setPermissionDeviceInfo(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );
        MobadsPermissionSettings.setPermissionRunningApp(
                platformInitialParams.getAllowUseDevicePrivacyParams()
        );

        // Personalised ads are limited exactly when the caller asked to limit personalised
        // recommendations.
        if (platformInitialParams.getLimitPersonalizedRecommendation()) {
            MobadsPermissionSettings.setLimitPersonalAds(true);
        } else {
            MobadsPermissionSettings.setLimitPersonalAds(false);
        }
    }

    @Override
    public void loadSplash(RequestContext<ISplashMedia> mobMediaLoadParams) {
        // Splash is the only format here whose media object also takes the request's activity.
        if (initialized) {
            new BaiduSplashMedia(
                    mobMediaLoadParams.getActivity(),
                    mobMediaLoadParams.getMobSlotConfig(),
                    mobMediaLoadParams.getMediaRequestInfo()
            ).loadSplash(mobMediaLoadParams);
        } else {
            // The not-initialized reply carries no media and, unlike unsupported formats, is not
            // reported through MobEventReporter.
            mobMediaLoadParams.getRequestResultWrapper().invoke(
                    new MediaResult<>(
                            null,
                            21002,
                            "百青藤广告SDK未初始化成功就请求广告"
                    )
            );
        }
    }

    @Override
    public void loadListFlow(RequestContext<IListFlowMedia> mobMediaLoadParams) {
        if (initialized) {
            // List flow ads are loaded through the feed media class, which picks the load path by
            // show type.
            new BaiduFeedMedia(
                    mobMediaLoadParams.getMobSlotConfig(),
                    mobMediaLoadParams.getMediaRequestInfo()
            ).loadByShowType(mobMediaLoadParams);
        } else {
            mobMediaLoadParams.getRequestResultWrapper().invoke(
                    new MediaResult<>(
                            null,
                            21002,
                            "百青藤广告SDK未初始化成功就请求广告"
                    )
            );
        }
    }

    @Override
    public void loadDrawFeed(RequestContext<IDrawFeedMedia> params) {
        // The same message is used both for the caller's result and for the slot exception report.
        String tipDesC = "百青藤广告SDK暂不支持Draw信息流广告";

        // The caller is answered first with a null media and code 21003, then the exception is
        // reported with this request's slot config and request info.
        params.getRequestResultWrapper().invoke(
                new MediaResult<>(
                        null,
                        21003,
                        tipDesC
                )
        );

        MobEventReporter.INSTANCE.reportSlotException(
                params.getMobSlotConfig(),
                params.getMediaRequestInfo(),
                21003,
                tipDesC
        );
    }

    @Override
    public void loadInterstitial(RequestContext<IInterstitialMedia> mobMediaLoadParams) {
        if (initialized) {
            // Interstitials are served only through the express interstitial class.
            new ExpressInterstitialMedia(
                    mobMediaLoadParams.getMobSlotConfig(),
                    mobMediaLoadParams.getMediaRequestInfo()
            ).loadExpressAd(mobMediaLoadParams);
        } else {
            mobMediaLoadParams.getRequestResultWrapper().invoke(
                    new MediaResult<>(
                            null,
                            21002,
                            "百青藤广告SDK未初始化成功就请求广告"
                    )
            );
        }
    }

    @Override
    public void loadRewardVideo(RequestContext<IRewardVideoMedia> mobMediaLoadParams) {
        if (initialized) {
            // A new reward video media object is created per request, so no state is shared
            // between loads.
            new BQTRewardVideoMedia(
                    mobMediaLoadParams.getMobSlotConfig(),
                    mobMediaLoadParams.getMediaRequestInfo()
            ).loadRewardVideo(mobMediaLoadParams);
        } else {
            mobMediaLoadParams.getRequestResultWrapper().invoke(
                    new MediaResult<>(
                            null,
                            21002,
                            "百青藤广告SDK未初始化成功就请求广告"
                    )
            );
        }
    }

    @Override
    public void loadBanner(RequestContext<IBannerMedia> params) {
        // Banner follows the same unsupported path as draw feed: code 21003 to the caller, then a
        // slot exception report.
        String tipDesC = "百青藤广告SDK暂不支持Banner广告";

        params.getRequestResultWrapper().invoke(
                new MediaResult<>(
                        null,
                        21003,
                        tipDesC
                )
        );

        MobEventReporter.INSTANCE.reportSlotException(
                params.getMobSlotConfig(),
                params.getMediaRequestInfo(),
                21003,
                tipDesC
        );
    }
}
