/*
 * Adapts a Kuaishou SDK draw-feed template ad to the aggregator's IDrawFeedMedia contract.
 * requestMedia accepts only the "Template" show type and hands off to loadDrawAd. loadDrawAd first
 * polls a per-slot queue in AdCacheManager, and otherwise asks the SDK for ads, queuing every ad
 * after the first for later requests. The chosen ad goes through checkBiddingPrice, and
 * notifySuccess then binds SDK callbacks, stamps the request time and returns this object through
 * the request's result wrapper. Later, bid outcomes are pushed back to the SDK ad,
 * registerTemplateInteraction attaches its view, and destroy clears drawAd and requestParams.
 */
package ybad;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantarel.mob.basic.bean.MobGlobalConfigs;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType;
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType;
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.NativeAdExtraData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Represents the Kuaishou (KS) implementation of Draw Feed Media
 * 快手(KS) Draw信息流广告媒体的具体实现
 */
public final class KsDrawFeedMedia extends DrawFeedMediaBase {

    /**
     * Simple class name used as the tag for every log call in this class.
     */
    public final String logTag = KsDrawFeedMedia.class.getSimpleName();
    /**
     * Identifier returned by getSourceName.
     */
    public final String platform = "KS";
    public final @NonNull MobSlotConfig slotConfig;
    /**
     * Stays -1 until setRequestTime runs, which notifySuccess does with
     * SystemClock.elapsedRealtime() when an ad is delivered; getCacheTime returns it as is.
     */
    public long requestTime = -1L;
    /**
     * Supplies the tactics type, bidding floor and request count; when null, every bidding branch
     * is skipped because the tactics type then cannot equal "Bidding".
     */
    public @Nullable MediaRequestInfo requestInfo;
    /**
     * Captured from the request context in requestMedia and cleared by destroy.
     */
    public @Nullable SlotRequestParams requestParams;
    /**
     * The ad being served, taken from the slot cache or from the first ad of a fresh load; the
     * listener binding, bid reports, view attachment and validity check all read it, and destroy
     * nulls it.
     */
    public @Nullable KsDrawAd drawAd;
    /**
     * Backs isBidding() and setLoaded().
     */
    public boolean loaded;

    /**
     * drawAd stays null here; only loadDrawAd fills it.
     */
    public KsDrawFeedMedia(@NonNull MobSlotConfig mobSlotConfig, @Nullable MediaRequestInfo requestInfo) {
        this.slotConfig = mobSlotConfig;
        this.requestInfo = requestInfo;
    }

    /**
     * Does nothing when drawAd is null, so notifySuccess must run after drawAd is assigned; the
     * listener reads getVideoPlayListener() at each event rather than capturing it now.
     */
    public void bindInteractionListener() {
        if (drawAd != null) {
            drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告点击");
                    invokeClickCallbacks();
                    //执行点击事件上报及上报监听器调用
                    if (markClickReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction(
                                "click",
                                getSlotConfig(),
                                getRequestInfo(),
                                false,
                                false,
                                null);
                    }
                    //打印行为日志
                    logDrawInfo(
                            "click",
                            getSlotConfig(),
                            getRequestInfo());
                }

                @Override
                public void onAdShow() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告展示");
                    invokeShowCallbacks();
                    //执行展示事件上报及上报监听器调用
                    if (markShowReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction(
                                "show",
                                getSlotConfig(),
                                getRequestInfo(),
                                false,
                                false,
                                null);
                    }
                    //打印行为日志
                    logDrawInfo(
                            "show",
                            getSlotConfig(),
                            getRequestInfo());
                }

                @Override
                public void onVideoPlayEnd() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告视频播放完成");
                    // Each video callback fetches the play listener at event time, so a listener
                    // inserted after loading still receives events, and a null listener just skips
                    // forwarding.
                    MobMediaVideoPlayListener videoPlayListener = getVideoPlayListener();
                    if (videoPlayListener != null) {videoPlayListener.videoPlayCompleted();}
                }

                @Override
                public void onVideoPlayError() {
                    // Unlike the other video callbacks, a play error is also reported as slot
                    // exception 24006.
                    MobMediaLogger.INSTANCE.logError(logTag, "快手联盟模板渲染Draw信息流广告视频播放错误");
                    MobMediaVideoPlayListener videoPlayListener = getVideoPlayListener();
                    if (videoPlayListener != null) {videoPlayListener.videoPlayError();}
                    // 上报视频播放广告异常事件
                    MobEventReporter.INSTANCE.reportSlotException(
                            getSlotConfig(),
                            getRequestInfo(),
                            24006,
                            "快手联盟模板渲染Draw信息流广告播放异常");
                }

                @Override
                public void onVideoPlayPause() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告视频播放暂停");
                    MobMediaVideoPlayListener videoPlayListener = getVideoPlayListener();
                    if (videoPlayListener != null) {videoPlayListener.videoPlayPause();}
                }

                @Override
                public void onVideoPlayResume() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告视频播放恢复");
                    MobMediaVideoPlayListener videoPlayListener = getVideoPlayListener();
                    if (videoPlayListener != null) {videoPlayListener.videoPlayResume();}
                }

                @Override
                public void onVideoPlayStart() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "快手联盟模板渲染Draw信息流广告视频开始播放");
                    MobMediaVideoPlayListener videoPlayListener = getVideoPlayListener();
                    if (videoPlayListener != null) {videoPlayListener.videoPlayStart();}
                }
            });
        }
    }

    /**
     * Reports a won auction to the SDK despite its name; it acts only under the "Bidding" tactics
     * type and otherwise does nothing.
     */
    @Override
    public void reportError(int price, @NonNull String failedPlatform) {
        if ("Bidding".equals(getRequestInfo() != null ? getRequestInfo().getTacticsType() : null)) {
            int slotPrice = getPrice();
            MobGlobalConfigs globalConfigs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
            // Falls back to a 0.15 premium ratio without global configs; e.g. slot price 1000
            // gives (int)(1000 * 0.85) = 850, which is combined with the passed price through
            // MathUtils.min to form lossPrice.
            double premiumRatio = (globalConfigs == null ? 0.15 : globalConfigs.loadBiddingPricePremiumRatio());
            // 按溢价比例折算后的价格作为竞价失败方的参考价格
            int lossPrice = MathUtils.min(price, (int) (slotPrice * (1 - premiumRatio)));
            // The SDK receives the own slot price as the winning ECPM and lossPrice as the second
            // price.
            if (drawAd != null) {
                drawAd.setBidEcpm(getPrice(), lossPrice);
            }
            MobMediaLogger.INSTANCE.logError(logTag, "上报快手联盟Draw信息流广告竞价成功: Price=" + lossPrice);
        }
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public void reportBiddingFailed(
            @NonNull BiddingFailedType failedType,
            @NonNull BiddingFailedReason failedReason,
            int price,
            @NonNull String successPlatform) {
        // Loss reports are also limited to the "Bidding" tactics type.
        if ("Bidding".equals(getRequestInfo() != null ? getRequestInfo().getTacticsType() : null)) {
            AdExposureFailedReason exposureFailedReason = new AdExposureFailedReason();
            MobGlobalConfigs globalConfigs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
            // The winner's ECPM is the passed price raised by the premium ratio; e.g. price 100
            // with the 0.15 default gives (int)(1.15 * 100) = 115, which is written to the reason
            // and logged.
            int winPrice = exposureFailedReason.winEcpm =
                    (int) ((1 + (globalConfigs == null ? 0.15 : globalConfigs.loadBiddingPricePremiumRatio())) * price);
            MobMediaLogger.INSTANCE.logError(logTag, "上报快手联盟Draw信息流广告竞价失败: Price=" + winPrice);
            // adnType by loss kind: ADX gives 3 with adnName "other", own slot or own bidding
            // gives 1, another partner gives 2; other types leave both fields unset.
            switch (failedType) {
                case LossToADX:
                    exposureFailedReason.adnType = 3;
                    exposureFailedReason.adnName = "other";
                    break;
                case LossToOwnSlot:
                case LossToOwnBidding:
                    exposureFailedReason.adnType = 1;
                    break;
                case LossToOtherPartner:
                    exposureFailedReason.adnType = 2;
                    // Every successPlatform value, listed or not, leaves the reason unchanged.
                    switch (successPlatform) {
                        case "BQT":
                        case "CSJ":
                        case "YLH":
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // The loss is sent with exposure failure code 2 and is dropped when drawAd is already
            // null.
            if (drawAd != null) {
                drawAd.reportAdExposureFailed(2, exposureFailedReason);
            }
        }
    }

    @Override
    public void setMediaRequestInfo(@Nullable MediaRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Stores the slot request params, then loads only for the "Template" show type; any other type
     * answers with code 10008, reports the same exception and destroys this object.
     */
    public void requestMedia(@NonNull RequestContext<IDrawFeedMedia> requestContext) {
        requestParams = requestContext.getSlotRequestParams();
        if ("Template".equals(getSlotConfig().getSlotShowType())) {
            loadDrawAd(requestContext);
        } else {
            // 广告位展示类型配置不合法
            requestContext.getRequestResultWrapper().invoke(
                    new MediaResult<>(null, 10008,
                            "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + getSlotConfig().getSlotType()
                                    + ", ShowType=" + getSlotConfig().getSlotShowType()));
            MobEventReporter.INSTANCE.reportSlotException(
                    getSlotConfig(),
                    getRequestInfo(),
                    10008,
                    "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + getSlotConfig().getSlotType()
                            + ", ShowType=" + getSlotConfig().getSlotShowType());
            destroy();
        }
    }

    public void loadDrawAd(@NonNull RequestContext<IDrawFeedMedia> requestContext) {
        // Opens the slot log; every path that reaches the SDK load or the cache hit later closes
        // it with finishRequest.
        if (getSlotConfig().getMobSlotLog() != null) {getSlotConfig().getMobSlotLog().startRequest();}
        // 先尝试从缓存中获取广告对象
        boolean result = false;
        // The cache maps slot id to a queue of ads left over from earlier multi-ad loads.
        ConcurrentLinkedQueue<KsDrawAd> ksDrawAdQueue = AdCacheManager.INSTANCE.getDrawAdCache().get(getSlotConfig().getSlotId());
        if (ksDrawAdQueue != null && !(ksDrawAdQueue.isEmpty())) {
            MobMediaLogger.INSTANCE.logError(logTag,
                    "快手联盟模板渲染Draw信息流广告缓存池不为空: SlotKey=" + getSlotConfig().getKey() + ", CacheSize="
                            + (AdCacheManager.INSTANCE.getDrawAdCache().get(getSlotConfig().getSlotId()) != null ? AdCacheManager.INSTANCE.getDrawAdCache().get(getSlotConfig().getSlotId()).size() : null));
            ConcurrentLinkedQueue<KsDrawAd> ksAdCache = AdCacheManager.INSTANCE.getDrawAdCache().get(getSlotConfig().getSlotId());
            // poll removes the head ad, so a cached ad serves one request; an ad that then fails
            // the price check is not put back.
            drawAd = (ksAdCache != null ? ksAdCache.poll() : null);
            // destroyOnFailure is false here, so a failed cache check delivers no result and does
            // not destroy, letting the code below fall through to a network load.
            result = checkBiddingPrice(drawAd, requestContext, false);
            if (result) {
                MobMediaLogger.INSTANCE.logError(logTag,
                        "从快手联盟模板渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey());
                notifySuccess(requestContext);
                return;
            }
        }
        // Reached on an empty or missing queue or on a failed cache check.
        MobMediaLogger.INSTANCE.logError(logTag,
                "未从快手联盟模板渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey());
        // 构建请求对象
        KsScene.Builder builder = new KsScene.Builder(
                Long.parseLong(getSlotConfig().getSlotId()))
                .adNum(MathUtils.min(1, (getRequestInfo() != null ? getRequestInfo().getSlotMediaRequestCount() : 1)));
        // 实例化 Native 请求配置对象
        NativeAdExtraData ksExtraData = new NativeAdExtraData();
        // The scene above asks for a count combining 1 and the configured request count via
        // MathUtils.min, with 1 used when request info is absent; live status and live style are
        // both set to 1 on the native extra data.
        ksExtraData.setShowLiveStatus(1);
        ksExtraData.setShowLiveStyle(1);
        builder.setNativeAdExtraData(ksExtraData);
        // Long.parseLong throws NumberFormatException if the slot id is not numeric.
        KsScene scene = builder.build();
        // 发起广告请求
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // When the SDK returns no load manager, no request is made and this method delivers no
        // result.
        if (loadManager != null) {
            loadManager.loadDrawAd(
                    scene, new KsLoadManager.DrawAdListener() {
                        @Override
                        public void onDrawAdLoad(@Nullable List<KsDrawAd> ksDrawAdList) {
                            // A null or empty list closes the log as failed, delivers code 24004,
                            // reports it and destroys this object before returning.
                            if (ksDrawAdList == null || ksDrawAdList.isEmpty()) {
                                // 联盟返回了空数据
                                MobMediaLogger.INSTANCE.logError(logTag, "快手联盟模板渲染Draw信息流广告请求结果异常，返回广告列表为空");
                                // 打印结束日志
                                SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                                if (mobSlotLog != null) {mobSlotLog.finishRequest(false);}
                                EventDispatcher.dispatch(
                                        null,
                                        24004,
                                        "快手联盟模板渲染Draw信息流广告请求接口返回空列表",
                                        requestContext.getRequestResultWrapper());
                                // 上报广告位异常事件
                                MobEventReporter.INSTANCE.reportSlotException(
                                        getSlotConfig(),
                                        getRequestInfo(),
                                        24004,
                                        "快手联盟模板渲染Draw信息流广告请求接口返回空列表");
                                destroy();
                                return;
                            }
                            // 除第一个外的广告对象放入缓存池
                            int index = 0;
                            // Ads after index 0 go to the slot's queue, creating and registering a
                            // new queue when the slot id has no entry yet; the first ad is kept
                            // for this request.
                            for (KsDrawAd drawAd : ksDrawAdList) {
                                if (index >= 1) {
                                    // When the key maps to null, the extra ad is dropped rather
                                    // than queued.
                                    if (AdCacheManager.INSTANCE.getDrawAdCache().containsKey(getSlotConfig().getSlotId())) {
                                        ConcurrentLinkedQueue<KsDrawAd> ksDrawAds = AdCacheManager.INSTANCE.getDrawAdCache().get(getSlotConfig().getSlotId());
                                        if (ksDrawAds != null) {ksDrawAds.offer(drawAd);}
                                    } else {
                                        ConcurrentLinkedQueue<KsDrawAd> ksDrawAdQueue = new ConcurrentLinkedQueue<>();
                                        ksDrawAdQueue.offer(drawAd);
                                        AdCacheManager.INSTANCE.getDrawAdCache().put(getSlotConfig().getSlotId(), ksDrawAdQueue);
                                    }
                                }
                                index += 1;
                            }
                            // This assignment targets the field; the loop variable of the same
                            // name exists only inside the loop.
                            drawAd = CollectionUtils.first(ksDrawAdList);
                            // destroyOnFailure is true for fresh loads, so a failing ad delivers
                            // an error result and destroys this object.
                            boolean result = checkBiddingPrice(drawAd, requestContext, true);
                            if (result) {notifySuccess(requestContext);}
                        }

                        @Override
                        public void onError(
                                int code,
                                @Nullable String message) {
                            // A null message becomes an empty string in the log, the delivered
                            // result and the exception report; the SDK code is passed through
                            // unchanged.
                            MobMediaLogger.INSTANCE.logError(logTag,
                                    "快手联盟模板渲染Draw信息流广告请求失败: Code=" + code + ", Message=" + (message != null ? message : ""));
                            // 打印结束日志
                            SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                            if (mobSlotLog != null) {mobSlotLog.finishRequest(false);}
                            // 回调请求失败结果
                            requestContext.getRequestResultWrapper().invoke(
                                    new MediaResult<>(null, code, (message != null ? message : "")));
                            // 上报广告位异常事件
                            MobEventReporter.INSTANCE.reportSlotException(
                                    getSlotConfig(),
                                    getRequestInfo(),
                                    code,
                                    (message != null ? message : ""));
                            destroy();
                        }
                    });
        }
    }

    /**
     * Binds SDK callbacks before the result is delivered, so events fired once the caller shows
     * the ad reach the listeners; elapsedRealtime is monotonic, so the cache time is unaffected by
     * wall-clock changes.
     */
    public void notifySuccess(@NonNull RequestContext<IDrawFeedMedia> requestContext) {
        bindInteractionListener();
        setRequestTime(SystemClock.elapsedRealtime());
        if (getSlotConfig().getMobSlotLog() != null) {getSlotConfig().getMobSlotLog().finishRequest(true);}
        requestContext.getRequestResultWrapper().invoke(new MediaResult<>(this));
    }

    /**
     * Returns true only for a non-null ad that either is not bidding or meets the floor price. A
     * null ad is reported with code 10011 when destroyOnFailure is true.
     */
    public boolean checkBiddingPrice(@Nullable KsDrawAd mobMediaObject, @NonNull RequestContext<IDrawFeedMedia> requestContext, boolean destroyOnFailure) {
        if (mobMediaObject != null) {
            if ("Bidding".equals(getRequestInfo() != null ? getRequestInfo().getTacticsType() : null)) {
                // 更新广告位价格
                getSlotConfig().setSlotPrice(mobMediaObject.getECPM());
                // Compares against the floor from request info; e.g. ECPM 50 against a floor of
                // 100 fails, and the loss is reported with price 100, so the SDK receives winEcpm
                // 115 under the default ratio.
                MobMediaLogger.INSTANCE.logError(logTag, "快手联盟模板渲染Draw信息流广告Bidding广告位价格为: Price=" + mobMediaObject.getECPM());
                // 如果价格未超过底价
                if (getSlotConfig().getSlotPrice() < (getRequestInfo() != null ? getRequestInfo().getBiddingMinimumPrice() : 1)) {
                    // 回调竞价价格过低的失败结果
                    if (destroyOnFailure) EventDispatcher.dispatch(
                            null,
                            10009,
                            "Bidding广告价格未超过底价",
                            requestContext.getRequestResultWrapper());
                    // 上报广告位异常事件
                    MobEventReporter.INSTANCE.reportSlotException(
                            getSlotConfig(),
                            getRequestInfo(),
                            10009,
                            "Bidding广告价格未超过底价");
                    // 上报广告方竞价失败事件
                    reportBiddingFailed(
                            BiddingFailedType.LossToOtherPartner,
                            BiddingFailedReason.LowPrice,
                            (getRequestInfo() != null ? getRequestInfo().getBiddingMinimumPrice() : 1),
                            "");
                    // 触发广告对象销毁
                    if (destroyOnFailure) destroy();
                    // On the cache path the exception and loss are still reported, but no result
                    // is delivered and nothing is destroyed.
                    return false;
                }
            }
            // Non-bidding ads pass without any price comparison.
            return true;
        } else {
            // 广告对象为空
            if (destroyOnFailure) EventDispatcher.dispatch(
                    null,
                    10011,
                    "检测广告对象时，广告对象为空",
                    requestContext.getRequestResultWrapper());
            // 触发广告对象销毁
            if (destroyOnFailure) destroy();
            // A null ad reports no slot exception; on the cache path it returns false silently.
            return false;
        }
    }

    @Override
    public long getCacheTime() {
        // Returns -1 before any successful delivery.
        return requestTime;
    }

    @Override
    public boolean isBidding() {
        return loaded;
    }

    @Override
    public @NonNull String getSourceName() {
        return platform;
    }

    @Override
    public int getPrice() {
        // Reflects the ECPM written by checkBiddingPrice in bidding mode, otherwise whatever the
        // slot config already holds.
        return getSlotConfig().getSlotPrice();
    }

    @Override
    public @NonNull MobSlotConfig getSlotConfig() {
        return slotConfig;
    }

    @Override
    public @Nullable Object getOriginalObject() {
        // Exposes the raw SDK ad only for the template show type, and null after destroy.
        return ("Template".equals(getSlotConfig().getSlotShowType())
                ? drawAd
                : null);
    }

    @Override
    public @Nullable MediaRequestInfo getRequestInfo() {
        return requestInfo;
    }

    @Override
    public @NonNull MobMediaReadType getMediaReadType() {
        // The ad renders its own view, so the material getters below return null and the type
        // getters report unknown.
        return MobMediaReadType.TYPE_TEMPLATE;
    }

    @Override
    public @NonNull MobMaterialShowType getMaterialShowType() {
        return MobMaterialShowType.TYPE_UNKNOWN;
    }

    @Override
    public @NonNull MobMaterialActionType getMaterialActionType() {
        return MobMaterialActionType.ACTION_UNKNOWN;
    }

    @Override
    public @Nullable String getPrivacyLink() {
        return null;
    }

    @Override
    public @Nullable String getPermissionLink() {
        return null;
    }

    @Override
    public @Nullable String getFunctionDescLink() {
        return null;
    }

    @Override
    public @Nullable String getImage() {
        return null;
    }

    @Override
    public @Nullable ArrayList<String> getImages() {
        return null;
    }

    @Override
    public @Nullable String getIcon() {
        return null;
    }

    @Override
    public @Nullable String getTitle() {
        return null;
    }

    @Override
    public @Nullable String getDescription() {
        return null;
    }

    @Override
    public @Nullable String getRecommendActionText() {
        // The one material getter with a value: a fixed action-button label.
        return "查看详情";
    }

    @Override
    public @Nullable String getPublisher() {
        return null;
    }

    @Override
    public @Nullable String getAppName() {
        return null;
    }

    @Override
    public @Nullable String getPackageName() {
        return null;
    }

    @Override
    public @Nullable String getVersionName() {
        return null;
    }

    @Override
    public void resume() {
        // Do Nothing
    }

    @Override
    public boolean checkMediaValidity() {
        // True when an ad is held and isReady() reports false.
        return (drawAd != null) && !isReady();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; clearing drawAd afterwards makes the later view, bid-report and
        // validity calls treat the ad as absent.
        super.destroy();
        this.drawAd = null;
        this.requestParams = null;
    }

    @Override
    public void insertMediaDownloadListener(@NonNull MobMediaDownloadListener mobMediaDownloadListener) {
        // Stored via the base setter; this class never reads the download listener.
        setDownloadListener(mobMediaDownloadListener);
    }

    @Override
    public void insertMediaVideoPlayListener(@NonNull MobMediaVideoPlayListener mobMediaVideoPlayListener) {
        setVideoPlayListener(mobMediaVideoPlayListener);
    }

    @Override
    public void registerMaterialInteraction(
            @NonNull ViewGroup viewContainer,
            @Nullable FrameLayout reportView,
            @NonNull List<? extends View> clickViews,
            @NonNull List<? extends View> creativeViews) {
        // Self-rendering is not supported; this only logs an error and leaves the views untouched.
        MobMediaLogger.INSTANCE.logError(logTag, "快手联盟Draw信息流广告不支持自渲染，请调用 registerTemplateInteraction 方法来处理广告展示！");
    }

    @Override
    public void registerTemplateInteraction(
            @NonNull ViewGroup viewContainer) {
        // The SDK builds the view from the container's context; with no ad or a null view nothing
        // happens.
        View drawView = drawAd != null ? drawAd.getDrawView(viewContainer.getContext()) : null;
        if (drawView != null) {
            // A view still attached to another ViewGroup is detached by clearing all of that
            // parent's children, so any siblings are removed too.
            if ((drawView.getParent() != null) && (drawView.getParent() instanceof ViewGroup)) {
                ViewGroup parent = (ViewGroup) drawView.getParent();
                if (parent != null) {parent.removeAllViews();}
            }
            // A view whose parent is not a ViewGroup stays attached and is not added; otherwise
            // the container is emptied so it holds only this ad's view.
            if (drawView.getParent() == null) {
                viewContainer.removeAllViews();
                viewContainer.addView(drawView);
            }
        }
    }

    @Override
    public @Nullable Map<String, Object> requestMediaExtraInfo() {
        // No extra info is provided for this platform.
        return null;
    }

}
