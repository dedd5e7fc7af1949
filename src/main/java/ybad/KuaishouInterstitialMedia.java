/*
 * Adapts the Kuaishou SDK's half-screen interstitial and full-screen video ads to the aggregation
 * layer's interstitial media contract. loadByShowType picks a path from the slot's show type. Each
 * path first polls a per-slot queue in AdCacheManager, which is shared by every instance with the
 * same slot id. If that yields nothing usable, it requests ads from KsLoadManager, queues every ad
 * after the first, and runs the Bidding price check on the first. A passing ad gets its
 * interaction listener bound, the load time stamped, and this media handed to the request's result
 * wrapper. Later bidding outcomes, show, validity and destroy act on whichever ad field matches
 * the show type.
 */
package ybad;

import android.app.Activity;
import android.os.SystemClock;

import com.lantarel.mob.basic.bean.MobGlobalConfigs;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.SlotRequestParams;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia;
import com.lantarel.mob.basic.media.interstitial.InterstitialMediaWrapper;
import com.lantarel.mob.basic.property.MobPropertyLogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.NativeAdExtraData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.jvm.internal.Intrinsics;

// 快手联盟负责加载的半屏和全屏插屏广告
public final class KuaishouInterstitialMedia extends InterstitialMediaWrapper {
    // 广告位配置
    public final MobSlotConfig slotConfig;

    // 媒体层请求参数
    public SlotRequestParams requestParams;

    // 媒体请求信息
    public MediaRequestInfo requestInfo;

    // 缓存时间
    public long loadTime;

    /**
     * Returned by isBidding and written only through setLoaded; nothing in this class sets it on
     * its own.
     */
    public boolean loaded;

    // 快手联盟广告平台名称
    public final String platformName;

    // 日志输出TAG
    public final String logTag;

    // 半屏广告
    public KsInterstitialAd interstitialAd;

    // 全屏广告
    public KsFullScreenVideoAd fullScreenVideoAd;

    // 已关闭标记
    public volatile boolean closed;

    /**
     * requestParams stays null until one of the load methods runs, and the ad fields stay null
     * until a cache hit or load result fills them.
     */
    public KuaishouInterstitialMedia(final MobSlotConfig mobSlotConfig, final MediaRequestInfo mediaRequestInfo) {
        this.slotConfig = mobSlotConfig;
        this.requestInfo = mediaRequestInfo;
        this.logTag = KuaishouInterstitialMedia.class.getSimpleName();
        this.platformName = "KS";
        // -1 marks "never became ready"; getCacheTime returns it until onFullScreenReady or
        // onInterstitialReady stamps a real time.
        this.loadTime = -1L;
    }

    @Override
    public void onMediaReady() {
        // Analysis params are always built from the half-screen ad field, whatever the slot's show
        // type is.
        this.setAnalysisParams(KsAdInfoParser.INSTANCE.parse(this.interstitialAd));
    }

    /**
     * Called from onFullScreenReady before the result wrapper is invoked, so the callbacks are
     * attached before any caller can show the ad; a null ad makes this a no-op.
     */
    public final void bindFullScreenListener() {
        if (this.fullScreenVideoAd != null) {
            this.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                // 快手联盟全屏广告点击
                @Override
                public void onAdClicked() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告点击");
                    KuaishouInterstitialMedia.this.handleClick();

                    // The click report goes out only when tryMarkClickReported returns true. The
                    // aggregate click log below is written on every click.
                    if (KuaishouInterstitialMedia.this.tryMarkClickReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction("click", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), false, KuaishouInterstitialMedia.this.getCvrMode(), null);
                    }
                    KuaishouInterstitialMedia.this.logAggregateInfo("click", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo());
                }

                // 快手联盟全屏广告页面关闭
                @Override
                public void onPageDismiss() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告页面关闭");
                    // The volatile closed flag makes handleClose run at most once per media, even
                    // if SDK callbacks arrive on different threads or repeat.
                    if (!KuaishouInterstitialMedia.this.closed) {
                        KuaishouInterstitialMedia.this.closed = true;
                        KuaishouInterstitialMedia.this.handleClose();
                    }
                }

                // A skip is only logged; the close itself still arrives through onPageDismiss.
                @Override
                public void onSkippedVideo() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告跳过");
                }

                // 快手联盟全屏广告视频播放完成
                @Override
                public void onVideoPlayEnd() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告视频播放完成");
                }

                // 快手联盟全屏广告视频播放异常
                @Override
                public void onVideoPlayError(final int code, final int extra) {
                    MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告视频播放错误: Code=" + code + ", Extra=" + extra);
                    // A playback error is logged and reported as a slot exception, but the media
                    // is neither closed nor destroyed here, so handleClose still depends on the
                    // dismiss callback.
                    MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), code, "快手联盟插屏广告视频播放异常: Extra=" + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告视频开始播放");
                    // The full-screen listener has no onAdShow, so video start is where the show
                    // is counted: handleShow, the show report gated by tryMarkShowReported, and the
                    // aggregate log.
                    KuaishouInterstitialMedia.this.handleShow();

                    if (KuaishouInterstitialMedia.this.tryMarkShowReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction("show", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), false, KuaishouInterstitialMedia.this.getCvrMode(), null);
                    }
                    KuaishouInterstitialMedia.this.logAggregateInfo("show", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo());
                }
            });
        }

    }

    /**
     * Bound from onInterstitialReady. Unlike the full-screen listener, this one counts the show in
     * onAdShow rather than at video start.
     */
    public final void bindInterstitialListener() {
        if (this.interstitialAd != null) {
            this.interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告点击");
                    KuaishouInterstitialMedia.this.handleClick();

                    // Same once-only click report as the full-screen listener, behind
                    // tryMarkClickReported.
                    if (KuaishouInterstitialMedia.this.tryMarkClickReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction("click", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), false, KuaishouInterstitialMedia.this.getCvrMode(), null);
                    }

                    KuaishouInterstitialMedia.this.logAggregateInfo("click", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo());
                }

                // Both onAdClosed and onPageDismiss can end the ad. The shared closed flag means
                // whichever fires first calls handleClose and the other only logs.
                @Override
                public void onAdClosed() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告关闭");
                    if (!KuaishouInterstitialMedia.this.closed) {
                        KuaishouInterstitialMedia.this.closed = true;
                        KuaishouInterstitialMedia.this.handleClose();
                    }
                }

                @Override
                public void onAdShow() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告展示");
                    KuaishouInterstitialMedia.this.handleShow();

                    // The show report is sent only when tryMarkShowReported returns true; the
                    // aggregate show log on the next line is written on every onAdShow.
                    if (KuaishouInterstitialMedia.this.tryMarkShowReported()) {
                        MobEventReporter.INSTANCE.reportMediaAction("show", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), false, KuaishouInterstitialMedia.this.getCvrMode(), null);
                    }
                    KuaishouInterstitialMedia.this.logAggregateInfo("show", KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo());
                }

                @Override
                public void onPageDismiss() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告页面关闭");
                    if (!KuaishouInterstitialMedia.this.closed) {
                        KuaishouInterstitialMedia.this.closed = true;
                        KuaishouInterstitialMedia.this.handleClose();
                    }
                }

                @Override
                public void onSkippedAd() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告跳过");
                }

                @Override
                public void onVideoPlayEnd() {
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告视频播放完成");
                }

                @Override
                public void onVideoPlayError(final int code, final int extra) {
                    MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告视频播放错误: Code=" + code + ", Extra=" + extra);
                    MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), code, "快手联盟插屏广告视频播放异常: Extra=" + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    // Only logged, because onAdShow already counts the show for the half-screen
                    // ad.
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告视频开始播放");
                }
            });
        }

    }

    /**
     * Returns true when the ad may be used. A null ad fails with 10011. In Bidding mode the ad
     * must also reach the request's minimum price, which is 1 when there is no request info. The
     * error is dispatched and this media destroyed only when fatalError is true.
     */
    public final boolean checkFullScreenBidding(final KsFullScreenVideoAd fullScreenVideo, final RequestContext<IInterstitialMedia> requestContext, final boolean fatalError) {
        if (fullScreenVideo != null) {
            // 竞价广告，使用竞价返回的实际价格
            if (Intrinsics.areEqual(this.getRequestInfo() == null ? null : this.getRequestInfo().getTacticsType(), "Bidding")) {
                // The slot price is overwritten with the ad's eCPM before the floor test and stays
                // overwritten even if the ad is then rejected. Example: eCPM 80 against a floor of
                // 100 gives 80 < 100, so the ad is rejected with code 10009; with eCPM 120 it
                // passes and getPrice returns 120.
                this.getSlotConfig().setSlotPrice(fullScreenVideo.getECPM());
                MobMediaLogger.INSTANCE.error(this.logTag, "快手联盟全屏插屏广告Bidding广告位价格为: Price=" + fullScreenVideo.getECPM());

                // 如果广告位定义的竞价最低价格大于该广告的价格，则放弃该广告
                if (this.getSlotConfig().getSlotPrice() < (this.getRequestInfo() == null
                        ? 1
                        : this.getRequestInfo().getBiddingMinimumPrice())) {
                    final String errorMsg = "Bidding广告价格未超过底价";
                    // With fatalError false (the cache path), the request is not failed here and
                    // the caller goes on to a network request. The slot exception and the bidding
                    // loss report below are still sent either way.
                    if (fatalError) {
                        EventDispatcher.dispatch(null, 10009, errorMsg, requestContext.getRequestResultWrapper());
                    }
                    MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10009, errorMsg);
                    // The floor is passed as the price. reportBiddingFailed sends the loss to
                    // whichever ad field matches the show type, and both callers assign that field
                    // before calling this check.
                    this.reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, this.getRequestInfo() != null ? this.getRequestInfo().getBiddingMinimumPrice() : 1, "");
                    if (fatalError) {
                        this.destroy();
                    }

                    return false;
                }
            }

            return true;
        } else {
            // A null ad fails without the slot exception and bidding loss reports that a low price
            // triggers.
            final String errorMsg = "检测广告对象时，广告对象为空";
            if (fatalError) {
                EventDispatcher.dispatch(null, 10011, errorMsg, requestContext.getRequestResultWrapper());
                this.destroy();
            }

            return false;
        }
    }

    /**
     * Same rules and codes as checkFullScreenBidding (10011 for a null ad, 10009 below the floor),
     * applied to the half-screen KsInterstitialAd.
     */
    public final boolean checkInterstitialBidding(final KsInterstitialAd interstitialAd, final RequestContext<IInterstitialMedia> requestContext, final boolean fatalError) {
        if (interstitialAd != null) {
            // 竞价广告，使用竞价返回的实际价格
            if (Intrinsics.areEqual(this.getRequestInfo() == null ? null : this.getRequestInfo().getTacticsType(), "Bidding")) {
                this.getSlotConfig().setSlotPrice(interstitialAd.getECPM());
                MobMediaLogger.INSTANCE.error(this.logTag, "快手联盟插屏广告Bidding广告位价格为: Price=" + interstitialAd.getECPM());
                // 如果广告位定义的竞价最低价格大于该广告的价格，则放弃该广告
                if (this.getSlotConfig().getSlotPrice() < (this.getRequestInfo() == null
                        ? 1
                        : this.getRequestInfo().getBiddingMinimumPrice())) {
                    final String errorMsg = "Bidding广告价格未超过底价";
                    if (fatalError) {
                        EventDispatcher.dispatch(null, 10009, errorMsg, requestContext.getRequestResultWrapper());
                    }
                    MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10009, errorMsg);
                    this.reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, this.getRequestInfo() != null ? this.getRequestInfo().getBiddingMinimumPrice() : 1, "");
                    if (fatalError) {
                        this.destroy();
                    }

                    return false;
                }
            }

            return true;
        } else {
            final String errorMsg = "检测广告对象时，广告对象为空";
            if (fatalError) {
                EventDispatcher.dispatch(null, 10011, errorMsg, requestContext.getRequestResultWrapper());
                this.destroy();
            }

            return false;
        }
    }

    /**
     * Stores the request params first, because show later reads them for the mute setting.
     */
    public final void loadFullScreenAd(final RequestContext<IInterstitialMedia> requestContext) {
        this.requestParams = requestContext.getSlotRequestParams();
        // 监测
        final SlotLog mobSlotLog = this.getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            // Matched by finishRequest(true) in onFullScreenReady and by finishRequest(false) in
            // the error and empty-list callbacks.
            mobSlotLog.startRequest();
        }

        // 尝试从全局缓存中获取广告对象
        final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFullScreenVideoAd>> fullScreenCache = AdCacheManager.INSTANCE.getFullScreenVideoAdCache();
        // The cache is keyed by slot id, so every instance loading the same slot draws from one
        // queue. poll removes the ad, so two instances never receive the same cached object.
        if (fullScreenCache.get(this.getSlotConfig().getSlotId()) != null && !fullScreenCache.get(this.getSlotConfig().getSlotId()).isEmpty()) {
            MobPropertyLogger.INSTANCE.info(this.logTag, "快手联盟全屏插屏广告缓存池不为空: SlotKey=" + this.getSlotConfig().getKey() + ", CacheSize=" + (fullScreenCache.get(this.getSlotConfig().getSlotId()) == null ? null : fullScreenCache.get(this.getSlotConfig().getSlotId()).size()));
            // Another thread may drain the queue between the isEmpty test and poll; a null result
            // then fails the check below and the code falls through to a network request.
            this.fullScreenVideoAd = fullScreenCache.get(this.getSlotConfig().getSlotId()) == null ? null : fullScreenCache.get(this.getSlotConfig().getSlotId()).poll();
            // fatalError is false, so a cached ad that fails the check is dropped, is not put
            // back, and does not fail the request.
            if (this.checkFullScreenBidding(this.fullScreenVideoAd, requestContext, false)) {
                MobPropertyLogger.INSTANCE.info(this.logTag, "从快手联盟全屏插屏广告缓存池中获取到广告对象: SlotKey=" + this.getSlotConfig().getKey());
                this.onFullScreenReady(requestContext);
                return;
            }
        }

        // 本地缓存池中无可用广告，重新请求
        MobPropertyLogger.INSTANCE.verbose(this.logTag, "未从快手联盟全屏插屏广告缓存池中获取到广告对象: SlotKey=" + this.getSlotConfig().getKey());
        final NativeAdExtraData extraData = new NativeAdExtraData();
        extraData.setShowLiveStatus(1);
        extraData.setShowLiveStyle(1);
        // The slot id must parse as a long, or Long.parseLong throws. adNum is the requested
        // count, clamped to at least 1. Example: a count of 3 asks for three ads, while 0 or
        // missing request info asks for one.
        final KsScene kuaishouAdScene = new KsScene.Builder(Long.parseLong(this.getSlotConfig().getSlotId())).adNum(MathUtils.max(1, this.getRequestInfo() == null ? 1 : this.getRequestInfo().getSlotMediaRequestCount())).setNativeAdExtraData(extraData).build();
        final KsLoadManager loader = KsAdSDK.getLoadManager();
        if (loader != null) {
            final KsLoadManager.FullScreenVideoAdListener listener = new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告请求失败: Code=" + errorCode + ", Message=" + (errorMsg == null ? "" : errorMsg));
                    final SlotLog slotLog = KuaishouInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                    if (slotLog != null) {
                        slotLog.finishRequest(false);
                    }

                    // The SDK error is passed through directly as a RequestResult carrying the
                    // SDK's code and message (empty if null), and destroy then clears the ad
                    // fields.
                    requestContext.getRequestResultWrapper().invoke(new RequestResult<>(null, errorCode, errorMsg == null ? "" : errorMsg));
                    MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), errorCode, errorMsg == null ? "" : errorMsg);
                    KuaishouInterstitialMedia.this.destroy();
                }

                @Override
                public void onFullScreenVideoAdLoad(final List<KsFullScreenVideoAd> kuaishouAds) {
                    // 广告列表无有效信息，当前视为加载失败
                    if (kuaishouAds == null || kuaishouAds.isEmpty()) {
                        MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告请求结果异常，返回广告对象列表为Null");
                        final SlotLog slotLog = KuaishouInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                        if (slotLog != null) {
                            slotLog.finishRequest(false);
                        }

                        // An empty or null list is treated as a failure with its own code, 24004,
                        // rather than the SDK's code.
                        EventDispatcher.dispatch(null, 24004, "快手联盟全屏插屏广告请求接口返回空列表", requestContext.getRequestResultWrapper());
                        MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), 24004, "快手联盟全屏插屏广告请求接口返回空列表");
                        KuaishouInterstitialMedia.this.destroy();
                        return;
                    }

                    // 多条广告，将第一条之后的广告放入缓存池
                    final KuaishouInterstitialMedia outer = KuaishouInterstitialMedia.this;
                    final Iterator<KsFullScreenVideoAd> iterator = kuaishouAds.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        KsFullScreenVideoAd videoAd = iterator.next();
                        // The post-increment skips only index 0. Example: with three ads, indices
                        // 1 and 2 are queued for later requests and index 0 is used now.
                        if (i++ >= 1) {
                            final AdCacheManager instance = AdCacheManager.INSTANCE;
                            // When the slot has no queue yet, a new queue holding this ad is put
                            // into the map. Later extras from the same list then find it and are
                            // appended.
                            final boolean hasQueue = instance.getFullScreenVideoAdCache().containsKey(outer.getSlotConfig().getSlotId());
                            final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsFullScreenVideoAd>> fullScreenVideoAdCache = instance.getFullScreenVideoAdCache();
                            if (hasQueue) {
                                ConcurrentLinkedQueue<KsFullScreenVideoAd> concurrentLinkedQueue = fullScreenVideoAdCache.get(outer.getSlotConfig().getSlotId());
                                if (concurrentLinkedQueue != null) {
                                    concurrentLinkedQueue.offer(videoAd);
                                }
                            } else {
                                final String slotId = outer.getSlotConfig().getSlotId();
                                final ConcurrentLinkedQueue<KsFullScreenVideoAd> newQueue = new ConcurrentLinkedQueue<>();
                                newQueue.offer(videoAd);
                                fullScreenVideoAdCache.put(slotId, newQueue);
                            }
                        }
                    }

                    // 取列表中的广告进行检测，通过后回调加载成功
                    KuaishouInterstitialMedia.this.fullScreenVideoAd = CollectionUtils.first(kuaishouAds);
                    // The extras are already queued before this check, so they stay cached even if
                    // the first ad is rejected. fatalError is true here, so a rejection dispatches
                    // the error and destroys this media.
                    if (KuaishouInterstitialMedia.this.checkFullScreenBidding(KuaishouInterstitialMedia.this.fullScreenVideoAd, requestContext, true)) {
                        KuaishouInterstitialMedia.this.onFullScreenReady(requestContext);
                    }
                }

                @Override
                public void onFullScreenVideoResult(final List<KsFullScreenVideoAd> videoAds) {
                    // The fill count is only logged; the ads themselves arrive in
                    // onFullScreenVideoAdLoad.
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟全屏插屏广告请求填充: Count=" + (videoAds == null ? null : videoAds.size()));
                }
            };
            loader.loadFullScreenVideoAd(kuaishouAdScene, listener);
        }
    }

    /**
     * Same cache-then-network flow as loadFullScreenAd, using the half-screen interstitial cache
     * and KsInterstitialAd. Success goes through onInterstitialReady.
     */
    public final void loadInterstitialAd(final RequestContext<IInterstitialMedia> requestContext) {
        this.requestParams = requestContext.getSlotRequestParams();
        // 日志上报
        final SlotLog mobSlotLog = this.getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.startRequest();
        }

        // 尝试从全局缓存中获取广告对象
        final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsInterstitialAd>> interstitialCache = AdCacheManager.INSTANCE.getInterstitialAdCache();
        if (interstitialCache.get(this.getSlotConfig().getSlotId()) != null && !interstitialCache.get(this.getSlotConfig().getSlotId()).isEmpty()) {
            MobMediaLogger.INSTANCE.error(this.logTag, "快手联盟插屏广告缓存池不为空: SlotKey=" + this.getSlotConfig().getKey() + ", CacheSize=" + (interstitialCache.get(this.getSlotConfig().getSlotId()) == null ? null : interstitialCache.get(this.getSlotConfig().getSlotId()).size()));
            this.interstitialAd = interstitialCache.get(this.getSlotConfig().getSlotId()) == null ? null : interstitialCache.get(this.getSlotConfig().getSlotId()).poll();
            // As in the full-screen path, a polled ad that fails with fatalError false is
            // discarded, and the network request below supplies the result.
            if (this.checkInterstitialBidding(this.interstitialAd, requestContext, false)) {
                MobMediaLogger.INSTANCE.error(this.logTag, "从快手联盟插屏广告缓存池中获取到广告对象: SlotKey=" + this.getSlotConfig().getKey());
                this.onInterstitialReady(requestContext);
                return;
            }
        }

        // 本地缓存池中无可用广告，重新请求
        MobMediaLogger.INSTANCE.error(this.logTag, "未从快手联盟插屏广告缓存池中获取到广告对象: SlotKey=" + this.getSlotConfig().getKey());
        final NativeAdExtraData extraData = new NativeAdExtraData();
        extraData.setShowLiveStatus(1);
        extraData.setShowLiveStyle(1);
        final KsScene kuaishouAdScene = new KsScene.Builder(Long.parseLong(this.getSlotConfig().getSlotId())).adNum(MathUtils.max(1, this.getRequestInfo() == null ? 1 : this.getRequestInfo().getSlotMediaRequestCount())).setNativeAdExtraData(extraData).build();
        final KsLoadManager instance = KsAdSDK.getLoadManager();
        if (instance != null) {
            final KsLoadManager.InterstitialAdListener listener = new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告请求失败: Code=" + errorCode + ", Message=" + (errorMsg == null ? "" : errorMsg));
                    final SlotLog slotLog = KuaishouInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                    if (slotLog != null) {
                        slotLog.finishRequest(false);
                    }

                    requestContext.getRequestResultWrapper().invoke(new RequestResult<>(null, errorCode, errorMsg == null ? "" : errorMsg));
                    MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), errorCode, errorMsg == null ? "" : errorMsg);
                    // The request has already been answered through the wrapper, so destroy only
                    // clears this media's references.
                    KuaishouInterstitialMedia.this.destroy();
                }

                @Override
                public void onInterstitialAdLoad(final List<KsInterstitialAd> kuaishouAds) {
                    // 广告列表无有效信息，当前视为加载失败
                    if (kuaishouAds == null || kuaishouAds.isEmpty()) {
                        MobMediaLogger.INSTANCE.error(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告请求结果异常，返回广告对象列表为Null");
                        final SlotLog slotLog = KuaishouInterstitialMedia.this.getSlotConfig().getMobSlotLog();
                        if (slotLog != null) {
                            slotLog.finishRequest(false);
                        }

                        EventDispatcher.dispatch(null, 24004, "快手联盟插屏广告请求接口返回空列表", requestContext.getRequestResultWrapper());
                        MobEventReporter.INSTANCE.reportSlotException(KuaishouInterstitialMedia.this.getSlotConfig(), KuaishouInterstitialMedia.this.getRequestInfo(), 24004, "快手联盟插屏广告请求接口返回空列表");
                        KuaishouInterstitialMedia.this.destroy();
                        return;
                    }

                    // 多条广告，将第一条之后的广告放入缓存池
                    final KuaishouInterstitialMedia outer = KuaishouInterstitialMedia.this;
                    final Iterator<KsInterstitialAd> iterator = kuaishouAds.iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        KsInterstitialAd kuaishouAd = iterator.next();
                        // Index 0 stays for this request; every later ad is appended to the
                        // per-slot interstitial queue, creating the queue on first use.
                        if (i++ >= 1) {
                            final AdCacheManager adData = AdCacheManager.INSTANCE;
                            final boolean hasQueue = adData.getInterstitialAdCache().containsKey(outer.getSlotConfig().getSlotId());
                            final ConcurrentHashMap<String, ConcurrentLinkedQueue<KsInterstitialAd>> interstitialAdCache = adData.getInterstitialAdCache();
                            if (hasQueue) {
                                ConcurrentLinkedQueue<KsInterstitialAd> concurrentLinkedQueue = interstitialAdCache.get(outer.getSlotConfig().getSlotId());
                                if (concurrentLinkedQueue != null) {
                                    concurrentLinkedQueue.offer(kuaishouAd);
                                }
                            } else {
                                final String slotId = outer.getSlotConfig().getSlotId();
                                final ConcurrentLinkedQueue<KsInterstitialAd> newQueue = new ConcurrentLinkedQueue<>();
                                newQueue.offer(kuaishouAd);
                                interstitialAdCache.put(slotId, newQueue);
                            }
                        }
                    }

                    // 取列表中的广告进行检测，通过后回调加载成功
                    KuaishouInterstitialMedia.this.interstitialAd = CollectionUtils.first(kuaishouAds);
                    // A rejection here is final for this request, because fatalError true
                    // dispatches the error and destroys the media.
                    if (KuaishouInterstitialMedia.this.checkInterstitialBidding(KuaishouInterstitialMedia.this.interstitialAd, requestContext, true)) {
                        KuaishouInterstitialMedia.this.onInterstitialReady(requestContext);
                    }
                }

                @Override
                public void onRequestResult(final int adNumber) {
                    // The fill count is only logged.
                    MobMediaLogger.INSTANCE.info(KuaishouInterstitialMedia.this.logTag, "快手联盟插屏广告请求填充: Count=" + adNumber);
                }
            };
            instance.loadInterstitialAd(kuaishouAdScene, listener);
        }
    }

    // 根据广告位的展示类型选择半屏或全屏加载
    public final void loadByShowType(final RequestContext<IInterstitialMedia> mediaRequestParams) {
        // Set here and again inside each load method, so the value is present even on the
        // invalid-type branch.
        this.requestParams = mediaRequestParams.getSlotRequestParams();
        final String showType = this.getSlotConfig().getSlotShowType();
        if (Intrinsics.areEqual(showType, "HalfScreen")) {
            this.loadInterstitialAd(mediaRequestParams);
        } else if (Intrinsics.areEqual(showType, "FullScreen")) {
            this.loadFullScreenAd(mediaRequestParams);
        } else {
            // Any show type other than the exact strings "HalfScreen" and "FullScreen", including
            // null, ends the request with 10008, a slot exception report and destroy.
            final String errorMsg = "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + this.getSlotConfig().getSlotType() + ", ShowType=" + this.getSlotConfig().getSlotShowType();
            mediaRequestParams.getRequestResultWrapper().invoke(new RequestResult<>(null, 10008, errorMsg));
            MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10008, errorMsg);
            this.destroy();
        }
    }

    @Override
    public void reportError(final int errorCode, final String failedPlatform) {
        // Only in Bidding mode: tells the ad matching the show type its own price and a second
        // price through setBidEcpm; in other modes the method does nothing.
        if (Intrinsics.areEqual(this.getRequestInfo() == null ? null : this.getRequestInfo().getTacticsType(), "Bidding")) {
            final MobGlobalConfigs configs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
            // The price is discounted by the premium ratio, 0.15 when no global configs exist, and
            // the cast truncates. Example: price 1000 gives (int)(1000 × 0.85) = 850; max with
            // errorCode 900 then yields 900.
            final int biddingPrice = (int) (this.getPrice() * (1 - (configs == null ? 0.15 : configs.loadBiddingPricePremiumRatio())));
            final int biddingLossPrice = MathUtils.max(errorCode, biddingPrice);
            final String showType = this.getSlotConfig().getSlotShowType();
            if (Intrinsics.areEqual(showType, "HalfScreen")) {
                if (this.interstitialAd != null) {
                    this.interstitialAd.setBidEcpm(this.getPrice(), biddingLossPrice);
                }
            } else if (Intrinsics.areEqual(showType, "FullScreen") && this.fullScreenVideoAd != null) {
                this.fullScreenVideoAd.setBidEcpm(this.getPrice(), biddingLossPrice);
            }

            MobMediaLogger.INSTANCE.error(this.logTag, "上报快手联盟插屏广告竞价成功: Price=" + biddingLossPrice);
        }
    }

    @Override
    public void reportBiddingFailed(final BiddingFailedType failedType, final BiddingFailedReason failedReason, final int price, final String successPlatform) {
        if (Intrinsics.areEqual(this.getRequestInfo() == null ? null : this.getRequestInfo().getTacticsType(), "Bidding")) {
            final AdExposureFailedReason exposureFailedReason = new AdExposureFailedReason();
            final MobGlobalConfigs configs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
            // The loss price is raised by the premium ratio, 0.15 without global configs, and
            // truncated. Example: a configured ratio of 0.25 and price 200 give winEcpm 250.
            exposureFailedReason.winEcpm = (int) ((1 + (configs == null ? 0.15 : configs.loadBiddingPricePremiumRatio())) * price);
            MobMediaLogger.INSTANCE.error(this.logTag, "上报快手联盟插屏广告竞价失败: Price=" + exposureFailedReason.winEcpm);
            // Maps the loss type to the SDK's adnType: 3 with the name "other" for ADX, 1 for the
            // slot's own slot or bidding, 2 for another partner. Other types leave the fields at
            // their defaults.
            switch (failedType) {
                case LossToADX:
                    exposureFailedReason.adnType = 3;
                    exposureFailedReason.adnName = "other";
                    break;
                case LossToOwnSlot:
                case LossToOwnBidding:
                    // 自有Bidding
                    exposureFailedReason.adnType = 1;
                    break;
                case LossToOtherPartner:
                    exposureFailedReason.adnType = 2;
                    switch (successPlatform) {
                        case "BQT":
                        case "CSJ":
                        case "YLH":
                            break;
                    }
                    break;
                default:
                    break;
            }

            // The loss is reported only on the ad object matching the show type; when that field
            // is null, nothing is sent.
            final String showType = this.getSlotConfig().getSlotShowType();
            if (Intrinsics.areEqual(showType, "HalfScreen")) {
                if (this.interstitialAd != null) {
                    this.interstitialAd.reportAdExposureFailed(2, exposureFailedReason);
                }
            } else if (Intrinsics.areEqual(showType, "FullScreen") && this.fullScreenVideoAd != null) {
                this.fullScreenVideoAd.reportAdExposureFailed(2, exposureFailedReason);
            }
        }
    }

    @Override
    public void setMediaRequestInfo(final MediaRequestInfo mediaRequestInfo) {
        // Bidding checks, reportError and reportBiddingFailed read this field each time, so
        // replacing it changes their tactics type and floor.
        this.requestInfo = mediaRequestInfo;
    }

    public void setLoadTime(final long time) {
        this.loadTime = time;
    }

    public final void onFullScreenReady(final RequestContext<IInterstitialMedia> requestContext) {
        // The listener is bound and the load time stamped before the wrapper is invoked, so a
        // caller that shows at once already has callbacks and a cache time. elapsedRealtime is
        // monotonic and keeps counting through device sleep.
        this.bindFullScreenListener();
        this.setLoadTime(SystemClock.elapsedRealtime());
        final SlotLog mobSlotLog = this.getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.finishRequest(true);
        }

        requestContext.getRequestResultWrapper().invoke(new RequestResult<>(this));
    }

    @Override
    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public final void onInterstitialReady(final RequestContext<IInterstitialMedia> requestContext) {
        // Same order as onFullScreenReady: bind, stamp time, finish the slot log, then deliver.
        this.bindInterstitialListener();
        this.setLoadTime(SystemClock.elapsedRealtime());
        final SlotLog mobSlotLog = this.getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.finishRequest(true);
        }

        // Only the half-screen path calls resetPromotionState; onFullScreenReady does not.
        this.resetPromotionState();
        requestContext.getRequestResultWrapper().invoke(new RequestResult<>(this));
    }

    @Override
    public String getSourceName() {
        return this.platformName;
    }

    @Override
    public boolean checkMediaValidity() {
        boolean valid;
        String showType;
        check:
        {
            // Half-screen needs a non-null ad that is not expired; full-screen additionally needs
            // the SDK's isAdEnable. Any other show type, or a destroyed media, leaves valid false.
            showType = this.getSlotConfig().getSlotShowType();
            if (Intrinsics.areEqual(showType, "HalfScreen")) {
                if (this.interstitialAd != null && !this.isExpired()) {
                    valid = true;
                    break check;
                }
            } else if (Intrinsics.areEqual(showType, "FullScreen") && this.fullScreenVideoAd != null && this.fullScreenVideoAd.isAdEnable() && !this.isExpired()) {
                valid = true;
                break check;
            }

            valid = false;
        }

        return valid;
    }

    @Override
    public void destroy() {
        // super.destroy runs first. Clearing the ad fields afterwards makes show a no-op and
        // checkMediaValidity false; the closed flag is not reset.
        super.destroy();
        this.interstitialAd = null;
        this.fullScreenVideoAd = null;
        this.requestParams = null;
    }

    @Override
    public boolean isBidding() {
        // Returns the loaded flag set through setLoaded.
        return this.loaded;
    }

    @Override
    public int getPrice() {
        // Reads the slot config's price, which the Bidding checks overwrite with the winning ad's
        // eCPM.
        return this.getSlotConfig().getSlotPrice();
    }

    @Override
    public MobSlotConfig getSlotConfig() {
        return this.slotConfig;
    }

    @Override
    public long getCacheTime() {
        return this.loadTime;
    }

    @Override
    public MediaRequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    @Override
    public void show(final Activity activity) {
        // Sound is on unless the request params ask for muted playback; with no request params,
        // sound stays on.
        final KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().videoSoundEnable(!(this.requestParams == null ? false : this.requestParams.getVideoMutePlay())).build();
        final String showType = this.getSlotConfig().getSlotShowType();
        // A null ad for the configured type shows nothing. An unknown show type is reported as
        // 10008 but does not destroy the media.
        if (Intrinsics.areEqual(showType, "FullScreen")) {
            if (this.fullScreenVideoAd != null) {
                this.fullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
            }
        } else if (Intrinsics.areEqual(showType, "HalfScreen")) {
            if (this.interstitialAd != null) {
                this.interstitialAd.showInterstitialAd(activity, videoPlayConfig);
            }
        } else {
            MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10008, "聚合广告位中包含不合法的广告展示类型配置: ShowType=" + this.getSlotConfig().getSlotShowType());
        }
    }

    @Override
    public Map<String, Object> requestMediaExtraInfo() {
        // Always null: this media supplies no extra info.
        return null;
    }
}
