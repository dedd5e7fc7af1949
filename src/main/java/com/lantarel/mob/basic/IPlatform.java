/*
 * Defines what each ad platform adapter must provide: initialise the platform from info and params
 * and report success through a Boolean callback, expose its SDK version and platform code, accept
 * a user ID, and load each ad kind from a RequestContext typed by that kind's media interface.
 * Platform codes exist twice, as interface constants and as identical fields on the Companion
 * singleton. DefaultImpls offers an initial call whose callback can be left out.
 */
package com.lantarel.mob.basic;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.basic.bean.params.inner.PlatformInitialInfo;
import com.lantarel.mob.basic.media.banner.IBannerMedia;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia;
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia;
import com.lantarel.mob.basic.media.view.splash.ISplashMedia;

import kotlin.jvm.functions.Function1;
import ybad.RequestContext;
import kotlin.Unit;

public interface IPlatform {
    /**
     * Each platform code carries Keep so code shrinking does not strip or rename it. The six
     * values here must stay equal to the matching Companion fields, because callers may read
     * either copy.
     */
    @Keep
    String PLATFORM_YLH = "YLH";
    @Keep
    String PLATFORM_ZY = "ZY";
    @Keep
    String PLATFORM_BQT = "BQT";
    @Keep
    String PLATFORM_CSJ = "CSJ";
    @Keep
    String PLATFORM_KS = "KS";
    @Keep
    String PLATFORM_DM = "DM";
    /**
     * Shared Companion instance, so the codes can be reached through an object reference as well
     * as statically.
     */
    Companion COMPANION = Companion.INSTANCE;

    /**
     * 初始化SDK
     */
    void initial(PlatformInitialInfo initialInfo, PlatformInitialParams initialParams,
            Function1<? super Boolean, Unit> callback);

    /**
     * 获取SDK版本
     */
    String getSdkVersion();

    /**
     * 获取当前所属媒体平台
     */
    String getPlatformCode();

    /**
     * 设置媒体角色ID
     */
    void setUserId(String adsUserId);

    /**
     * 加载开屏广告
     */
    void loadSplash(RequestContext<ISplashMedia> request);

    /**
     * 加载插屏广告
     */
    void loadInterstitial(RequestContext<IInterstitialMedia> request);

    /**
     * 加载Banner广告
     */
    void loadBanner(RequestContext<IBannerMedia> request);

    /**
     * 加载信息流
     */
    void loadListFlow(RequestContext<IListFlowMedia> request);

    /**
     * 加载视频流
     */
    void loadDrawFeed(RequestContext<IDrawFeedMedia> request);

    /**
     * 加载激励视频
     */
    void loadRewardVideo(RequestContext<IRewardVideoMedia> request);

    final class Companion {
        @Keep
        public static final String PLATFORM_YLH = "YLH";
        @Keep
        public static final String PLATFORM_ZY = "ZY";
        @Keep
        public static final String PLATFORM_BQT = "BQT";
        @Keep
        public static final String PLATFORM_CSJ = "CSJ";
        @Keep
        public static final String PLATFORM_KS = "KS";
        @Keep
        public static final String PLATFORM_DM = "DM";
        public static final Companion INSTANCE = new Companion();
    }

    final class DefaultImpls {
        /**
         * initial 的缺省参数调用, mask 第3位置位时 callback 缺省为 null
         */
        public static void initial$default(IPlatform platform, PlatformInitialInfo initialInfo,
                PlatformInitialParams initialParams, Function1 callback, int mask, Object marker) {
            // A non-null marker is refused with UnsupportedOperationException instead of being
            // forwarded to initial.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initial");
            }
            // Example: a mask of 4 forwards null as the callback whatever was passed, while a mask
            // of 0 or 3 forwards the given callback. No other bit changes anything, since the
            // first two arguments are always forwarded.
            platform.initial(initialInfo, initialParams, (mask & 4) != 0 ? null : callback);
        }
    }
}
