/*
 * Wraps one self-rendered draw feed ad from the com.qq.e native SDK so the rest of the mediation
 * layer can drive it through IDrawFeedMedia. registerMediaRequest stores the request parameters
 * and then calls loadCachedOrRequest. That method first tries to poll a spare ad from the per-slot
 * queue in AdQueueCache and otherwise calls NativeUnifiedAD.loadData. Either way the ad passes the
 * bidding floor check in checkBiddingPrice, and markLoadStart then hands this object back through
 * the request context's result callback. The caller later calls registerMaterialInteraction, which
 * binds click and exposure events and, for video ads, the MediaView created during loading. The
 * loaded NativeUnifiedADData in nativeAd is the shared state behind every getter, bidding report
 * and lifecycle call.
 */
package ybad;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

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
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Every material getter returns null, or a fixed default, while nativeAd is null, whether before a
 * load completes or after destroy.
 */
public final class TencentDrawFeedMedia extends DrawFeedMediaBase {
    /**
     * Set either from a polled cache entry or from the first element of a network result. It is
     * cleared by destroy.
     */
    public NativeUnifiedADData nativeAd;
    /**
     * Holds -1 until markLoadStart stores SystemClock.elapsedRealtime(), and getCacheTime returns
     * it as the moment the ad became usable.
     */
    public long requestStartTime;
    public final MobSlotConfig slotConfig;
    public NativeAdContainer adContainer;
    public MediaRequestInfo requestInfo;
    public final String platformName;
    /**
     * Assigned in registerMediaRequest. When it is null, mute defaults to false and the autoplay
     * policy defaults to 1.
     */
    public SlotRequestParams requestParams;
    /**
     * Created in loadCachedOrRequest with the request's activity. It is only attached to a layout
     * for ads whose pattern type is 2.
     */
    public MediaView mediaView;
    /**
     * Used as the logger tag for every log line written by this class and by its anonymous
     * listeners.
     */
    public final String classTag;
    /**
     * Written through setLoaded and returned by isBidding.
     */
    public boolean loaded;

    /**
     * requestInfo may be null. Every reader of it falls back to defaults, such as a minimum price
     * of 1 or a request count of 1.
     */
    public TencentDrawFeedMedia(MobSlotConfig slotConfig, MediaRequestInfo requestInfo) {
        Intrinsics.checkNotNullParameter(slotConfig, "mobSlotConfig");
        this.requestInfo = requestInfo;
        this.classTag = TencentDrawFeedMedia.class.getSimpleName();
        this.platformName = "YLH";
        this.slotConfig = slotConfig;
        this.requestStartTime = -1L;
    }

    @Override
    public Object getOriginalObject() {
        // The raw SDK object is only exposed for the "Material" show type. Any other show type
        // yields null even when an ad is loaded.
        if (Intrinsics.areEqual(this.getSlotConfig().getSlotShowType(), "Material")) {
            return this.nativeAd;
        }
        return null;
    }

    @Override
    public void setMediaRequestInfo(MediaRequestInfo mediaRequestInfo) {
        this.requestInfo = mediaRequestInfo;
    }

    @Override
    public void resume() {
        NativeUnifiedADData nativeUnifiedADData = this.nativeAd;
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.resumeVideo();
        }
    }

    /**
     * This is the entry point of a load, and it must run before registerMaterialInteraction
     * because the video options read requestParams.
     */
    public final void registerMediaRequest(RequestContext<IDrawFeedMedia> requestContext) {
        Intrinsics.checkNotNullParameter(requestContext, "mediaRequestParams");
        this.requestParams = requestContext.getSlotRequestParams();

        // Only the "Material" show type can be loaded. Any other value fails right away with code
        // 10008 and no network request is made.
        if (Intrinsics.areEqual(this.getSlotConfig().getSlotShowType(), "Material")) {
            this.loadCachedOrRequest(requestContext);
        } else {
            // The failure result goes to the caller first, then the same message is reported as a
            // slot exception, and the object is destroyed last.
            requestContext.getRequestResultWrapper().invoke(new RequestResult<IDrawFeedMedia>((IDrawFeedMedia) null, 10008, "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + this.getSlotConfig().getSlotType() + ", ShowType=" + this.getSlotConfig().getSlotShowType()));
            MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10008, "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + this.getSlotConfig().getSlotType() + ", ShowType=" + this.getSlotConfig().getSlotShowType());
            this.destroy();
        }
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getPrice() {
        return this.getSlotConfig().getSlotPrice();
    }

    @Override
    public void insertMediaVideoPlayListener(MobMediaVideoPlayListener mediaVideoPlayListener) {
        Intrinsics.checkNotNullParameter(mediaVideoPlayListener, "mobMediaVideoPlayListener");
        this.setVideoPlayListener(mediaVideoPlayListener);
    }

    @Override
    public void insertMediaDownloadListener(MobMediaDownloadListener mediaDownloadListener) {
        Intrinsics.checkNotNullParameter(mediaDownloadListener, "mobMediaDownloadListener");
        this.setDownloadListener(mediaDownloadListener);
    }

    @Override
    public MobSlotConfig getSlotConfig() {
        return this.slotConfig;
    }

    @Override
    public void destroy() {
        // The base class teardown runs first, then the SDK ad is destroyed and dropped, so later
        // getters return null.
        super.destroy();
        NativeUnifiedADData nativeUnifiedADData = this.nativeAd;
        if (nativeUnifiedADData != null) {
            nativeUnifiedADData.destroy();
        }

        this.nativeAd = null;
    }

    @Override
    public long getCacheTime() {
        return this.requestStartTime;
    }

    @Override
    public Map<String, Object> requestMediaExtraInfo() {
        Map<String, Object> extraInfo;
        LADI nativeUnifiedADData = this.nativeAd;
        // Returns null instead of an empty map when no ad is loaded.
        extraInfo = nativeUnifiedADData == null ? null : nativeUnifiedADData.getExtraInfo();
        return extraInfo;
    }

    @Override
    public MediaRequestInfo getRequestInfo() {
        return this.requestInfo;
    }

    @Override
    public boolean isBidding() {
        return this.loaded;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public boolean checkMediaValidity() {
        return this.nativeAd != null && !this.isReady();
    }

    public void setRequestStartTime(long l) {
        this.requestStartTime = l;
    }

    @Override
    public String getSourceName() {
        return this.platformName;
    }

    @Override
    public void reportBiddingFailed(BiddingFailedType failedType, BiddingFailedReason failedReason, int i, String successPlatform) {
        Intrinsics.checkNotNullParameter(failedType, "failedType");
        Intrinsics.checkNotNullParameter(failedReason, "failedReason");
        Intrinsics.checkNotNullParameter(successPlatform, "successPlatform");
        MediaRequestInfo requestInfo = this.getRequestInfo();
        // Loss notifications are only sent for the "Bidding" tactics type. Otherwise the method
        // returns before it builds any map or writes any log.
        if (!Intrinsics.areEqual(requestInfo == null ? null : requestInfo.getTacticsType(), "Bidding")) {
            return;
        }
        HashMap<String, Object> extraInfo = new HashMap<>();
        MobGlobalConfigs globalConfigs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
        // The reported win price is the given price raised by the configured premium ratio, or by
        // 0.15 when no global config is loaded, and then truncated to int. For example, with a
        // ratio of 0.5 and i = 100 the value is (int) (1.5 * 100) = 150.
        int i2 = (int) ((1 + (globalConfigs == null ? 0.15D : globalConfigs.loadBiddingPricePremiumRatio())) * i);
        extraInfo.put("winPrice", i2);
        MobMediaLogger logger = MobMediaLogger.instance;
        String tag = this.classTag;
        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
        logger.logError(tag, Intrinsics.stringPlus("上报广点通Draw信息流广告竞价失败: Price=", extraInfo.get("winPrice")));
        // Each failure type maps to a fixed adnId value. A type not listed leaves adnId out of the
        // map.
        switch (failedType) {
            case LossToADX:
                extraInfo.put("adnId", 3);
                break;
            case LossToOwnSlot:
                extraInfo.put("adnId", 1);
                break;
            case LossToOwnBidding:
                extraInfo.put("adnId", 4);
                break;
            case LossToOtherPartner:
                extraInfo.put("adnId", 2);
                break;
            default:
                break;
        }

        // Each failure reason maps to a fixed lossReason code, and an unlisted reason leaves the
        // key absent. The notification is skipped entirely when no ad is loaded.
        switch (failedReason) {
            case Other:
                extraInfo.put("lossReason", 10001);
                break;
            case LowPrice:
                extraInfo.put("lossReason", 1);
                break;
            case RequestError:
                extraInfo.put("lossReason", 2);
                break;
            case NoCompetition:
                extraInfo.put("lossReason", 101);
                break;
            default:
                break;
        }

        IBidding nativeAd = this.nativeAd;
        if (nativeAd != null) {
            nativeAd.sendLossNotification(extraInfo);
        }
    }

    /**
     * Returns true when the ad may be delivered. A null ad fails with 10011. For "Bidding", the
     * slot price is overwritten with the ad's eCPM, and an eCPM below the minimum price fails with
     * 10009. On false with destroyOnFail, a failure result has been passed to the request context.
     */
    public final boolean checkBiddingPrice(NativeUnifiedADData nativeAd, RequestContext<IDrawFeedMedia> requestContext, boolean destroyOnFail) {
        // A null ad is always rejected. Only the destroyOnFail path reports that rejection to the
        // caller, with code 10011, and destroys this object.
        if (nativeAd != null) {
            MediaRequestInfo requestInfo = this.getRequestInfo();
            // The floor check applies only to "Bidding" requests. Any other tactics type accepts a
            // non-null ad without looking at its price.
            if (Intrinsics.areEqual(requestInfo == null ? null : requestInfo.getTacticsType(), "Bidding")) {
                // The slot price is overwritten with the ad's eCPM before the comparison, so
                // getPrice and reportError later see the bid price instead of the configured one.
                this.getSlotConfig().setSlotPrice(nativeAd.getECPM());
                MobMediaLogger logger = MobMediaLogger.instance;
                String tag = this.classTag;
                Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                logger.logError(tag, Intrinsics.stringPlus("广点通Draw信息流广告Bidding广告位价格为: Price=", nativeAd.getECPM()));
                int slotPrice = this.getSlotConfig().getSlotPrice();
                MediaRequestInfo minimumPriceInfo = this.getRequestInfo();
                // The floor is the request's bidding minimum price, or 1 when there is no request
                // info. For example, an eCPM of 80 against a minimum of 100 fails, while an eCPM
                // of 100 passes because the test is strictly less-than.
                if (slotPrice < (minimumPriceInfo == null ? 1 : minimumPriceInfo.getBiddingMinimumPrice())) {
                    SlotLog log = this.getSlotConfig().getMobSlotLog();
                    if (log != null) {
                        log.finishRequest(true);
                    }

                    if (destroyOnFail) {
                        requestContext.getRequestResultWrapper().invoke(new RequestResult<IDrawFeedMedia>((IDrawFeedMedia) null, 10009, "Bidding广告价格未超过底价"));
                    }
                    // The exception report and the loss notification happen whether or not
                    // destroyOnFail is set. The loss is reported as LowPrice against the minimum
                    // price.
                    MobEventReporter.INSTANCE.reportSlotException(this.getSlotConfig(), this.getRequestInfo(), 10009, "Bidding广告价格未超过底价");
                    MediaRequestInfo failedInfo = this.getRequestInfo();
                    this.reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, failedInfo != null ? failedInfo.getBiddingMinimumPrice() : 1, "");
                    // With destroyOnFail false, the object stays alive so the caller can go on to
                    // a network request.
                    if (destroyOnFail) {
                        this.destroy();
                    }

                    return false;
                }
            }
            return true;
        } else {
            if (destroyOnFail) {
                requestContext.getRequestResultWrapper().invoke(new RequestResult<IDrawFeedMedia>((IDrawFeedMedia) null, 10011, "检测广告对象时，广告对象为空"));
                this.destroy();
            }

            return false;
        }
    }

    @Override
    public void reportError(int i, String str) {
        Intrinsics.checkNotNullParameter(str, "failedPlatform");
        MediaRequestInfo requestInfo = this.getRequestInfo();
        // The win notification is only sent for "Bidding" requests, and only when an ad is loaded.
        if (Intrinsics.areEqual(requestInfo == null ? null : requestInfo.getTacticsType(), "Bidding")) {
            Map<String, Object> extraInfo = new HashMap<>();
            int currentSoldPrice = this.getPrice();
            MobGlobalConfigs globalConfigs = GlobalConfigHolder.INSTANCE.getGlobalConfigs();
            // The highest loss price is the larger of the given price and the current price
            // reduced by the premium ratio (default 0.15), truncated to int. For example, with a
            // ratio of 0.5 and a price of 300, i = 120 gives max(120, 150) = 150, while i = 200
            // gives 200.
            int i2 = MathUtils.max(i, (int) ((1 - (globalConfigs == null ? 0.15D : globalConfigs.loadBiddingPricePremiumRatio())) * (double) currentSoldPrice));
            extraInfo.put("expectCostPrice", this.getPrice());
            extraInfo.put("highestLossPrice", i2);
            MobMediaLogger logger = MobMediaLogger.instance;
            String tag = this.classTag;
            Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
            logger.logError(tag, Intrinsics.stringPlus("上报广点通Draw信息流广告竞价成功: Price=", i2));
            IBidding bidding = this.nativeAd;
            if (bidding != null) {
                bidding.sendWinNotification(extraInfo);
            }

        }
    }

    @Override
    public MobMaterialActionType getMaterialActionType() {
        NativeUnifiedADData data = this.nativeAd;
        // Only app ads report the download action. A missing ad or a non-app ad reports unknown.
        return data != null && data.isAppAd() ? MobMaterialActionType.ACTION_DOWNLOAD : MobMaterialActionType.ACTION_UNKNOWN;
    }

    @Override
    public MobMaterialShowType getMaterialShowType() {
        Integer patternType;
        NativeUnifiedADData data = this.nativeAd;
        patternType = data == null ? null : data.getAdPatternType();
        // Pattern types 1 to 4 map to small picture, video, group pictures and large picture. A
        // null or any other pattern type maps to TYPE_NORMAL.
        return patternType != null && patternType == 1 ? MobMaterialShowType.TYPE_SMALL_PICTURE :
                (patternType != null && patternType == 2 ? MobMaterialShowType.TYPE_VIDEO :
                        (patternType != null && patternType == 3 ? MobMaterialShowType.TYPE_GROUP_PICTURES : (patternType != null && patternType == 4 ? MobMaterialShowType.TYPE_LARGE_PICTURE : MobMaterialShowType.TYPE_NORMAL)));
    }

    @Override
    public String getFunctionDescLink() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            // This and the following link, version, publisher and app name getters all read the
            // same app info object. They return null when either the ad or its app info is absent.
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getDescriptionUrl();
            }
        }

        return null;
    }

    @Override
    public String getPrivacyLink() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getPrivacyAgreement();
            }
        }

        return null;
    }

    @Override
    public String getVersionName() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getVersionName();
            }
        }

        return null;
    }

    @Override
    public String getPermissionLink() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getPermissionsUrl();
            }
        }

        return null;
    }

    @Override
    public String getPublisher() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getAuthorName();
            }
        }

        return null;
    }

    @Override
    public MobMediaReadType getMediaReadType() {
        return MobMediaReadType.TYPE_MATERIAL;
    }

    @Override
    public void registerTemplateInteraction(ViewGroup viewContainer) {
        Intrinsics.checkNotNullParameter(viewContainer, "viewContainer");
        MobMediaLogger logger = MobMediaLogger.instance;
        String tag = this.classTag;
        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
        // Template rendering is not supported here. The call only logs an error and leaves the
        // container untouched.
        logger.logError(tag, "优量汇Draw信息流广告不支持模板渲染，请调用 registerMaterialInteraction 方法来处理广告展示！");
    }

    @Override
    public String getImage() {
        NativeUnifiedADData data = this.nativeAd;
        return data == null ? null : data.getImgUrl();
    }

    @Override
    public ArrayList<String> getImages() {
        NativeUnifiedADData data = this.nativeAd;
        return (ArrayList<String>) (data == null ? null : data.getImgList());
    }

    @Override
    public String getAppName() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = data.getAppMiitInfo();
            if (appMiitInfo != null) {
                return appMiitInfo.getAppName();
            }
        }

        return null;
    }

    @Override
    public String getDescription() {
        NativeUnifiedADData data = this.nativeAd;
        return data == null ? null : data.getDesc();
    }

    @Override
    public String getIcon() {
        NativeUnifiedADData data = this.nativeAd;
        return data == null ? null : data.getIconUrl();
    }

    @Override
    public String getRecommendActionText() {
        NativeUnifiedADData data = this.nativeAd;
        if (data != null) {
            String buttonText = data.getButtonText();
            if (buttonText != null) {
                return buttonText;
            }
        }

        // The fixed fallback text is used when no ad is loaded or when the ad has no button text.
        return "查看详情";
    }

    @Override
    public String getTitle() {
        NativeUnifiedADData data = this.nativeAd;
        return data == null ? null : data.getTitle();
    }

    @Override
    public void registerMaterialInteraction(ViewGroup viewContainer, FrameLayout layout, List<? extends View> clickViews, List<? extends View> creativeViews) {
        Intrinsics.checkNotNullParameter(viewContainer, "viewContainer");
        Intrinsics.checkNotNullParameter(clickViews, "clickViews");
        Intrinsics.checkNotNullParameter(creativeViews, "creativeViews");
        // Nothing is bound when no ad is loaded, so calling this before a successful load has no
        // effect.
        if (this.nativeAd != null) {
            // Clicks and exposure are bound to a NativeAdContainer. If the container's parent
            // already is one, it is reused. Otherwise one is inserted between the parent and
            // viewContainer.
            if (viewContainer.getParent() != null && viewContainer.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewContainer.getParent();
                if (viewGroup != null && viewGroup instanceof NativeAdContainer) {
                    this.adContainer = (NativeAdContainer) viewGroup;
                } else if (viewGroup != null) {
                    // Wrap the container in a NativeAdContainer at the same position
                    int i = viewGroup.indexOfChild(viewContainer);
                    // The index and layout params are read before removeView, so the wrapper takes
                    // the container's old slot and size in the parent.
                    ViewGroup.LayoutParams layoutParams = viewContainer.getLayoutParams();
                    viewGroup.removeView(viewContainer);
                    NativeAdContainer container = new NativeAdContainer(viewContainer.getContext());
                    container.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
                    this.adContainer = container;
                    // The container's original layout params are applied both to viewContainer
                    // inside the wrapper and to the wrapper inside the old parent.
                    container.addView(viewContainer, layoutParams);
                    viewGroup.addView(this.adContainer, i, layoutParams);
                }
            }

            NativeUnifiedADData eventData = this.nativeAd;
            if (eventData != null) {
                // The event listener is set before bindAdToView, so it is already in place for the
                // first exposure.
                eventData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADClicked() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logInfo(tag, "优量汇自渲染Draw信息流广告点击");
                        // The click callbacks run on every click; the click report is sent only
                        // when markClickReported() returns true.
                        invokeClickCallbacks();
                        if (markClickReported()) {
                            MobEventReporter.reportMediaActionWithDefaults(MobEventReporter.INSTANCE, "click", getSlotConfig(), getRequestInfo(), false, false, null, 56, null);
                        }

                        // The draw log entry is written on every click, independent of whether the
                        // click report was sent.
                        logDrawInfo("click", getSlotConfig(), getRequestInfo());
                    }

                    @Override
                    public void onADError(AdError adError) {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        StringBuilder builder = StringBuilderUtil.checkedAppend(tag, "classTarget", "优量汇自渲染Draw信息流广告异常: code=");
                        String errorMsg;
                        // A null error, or a null error message, is logged and reported as code -1
                        // with an empty message.
                        if (adError == null || (errorMsg = adError.getErrorMsg()) == null) {
                            errorMsg = "";
                        }
                        logger.logError(tag, builder.append(adError == null ? -1 : adError.getErrorCode()).append(", message=").append(errorMsg).toString());
                        String reportMsg = "";
                        if (adError != null) {
                            String adErrorMsg = adError.getErrorMsg();
                            if (adErrorMsg != null) {
                                reportMsg = adErrorMsg;
                            }
                        }
                        MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), adError == null ? -1 : adError.getErrorCode(), reportMsg);
                    }

                    @Override
                    public void onADExposed() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logInfo(tag, "优量汇自渲染Draw信息流广告展示");
                        // The exposure report is gated by markShowReported().
                        invokeShowCallbacks();
                        if (markShowReported()) {
                            MobEventReporter.reportMediaActionWithDefaults(MobEventReporter.INSTANCE, "show", getSlotConfig(), getRequestInfo(), false, false, null, 56, null);
                        }

                        logDrawInfo("show", getSlotConfig(), getRequestInfo());
                    }

                    @Override
                    public void onADStatusChanged() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logInfo(tag, "优量汇自渲染Draw信息流广告APK数据更新状态回调");
                    }
                });
            }

            NativeUnifiedADData bindData = this.nativeAd;
            if (bindData != null) {
                // If the container had no ViewGroup parent, adContainer keeps the value from an
                // earlier call, which may still be null.
                bindData.bindAdToView(viewContainer.getContext(), this.adContainer, new FrameLayout.LayoutParams(0, 0), (List) clickViews, (List) creativeViews);
            }

            // Before reuse, the MediaView is detached by clearing every child of its current
            // parent, not just the MediaView itself.
            MediaView currentMediaView = this.mediaView;
            if (currentMediaView != null && currentMediaView.getParent() != null) {
                ViewParent mediaParent = this.mediaView == null ? null : this.mediaView.getParent();
                if (mediaParent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) (this.mediaView != null ? this.mediaView.getParent() : null);
                    if (parentGroup != null) {
                        parentGroup.removeAllViews();
                    }
                }
            }

            NativeUnifiedADData patternData = this.nativeAd;
            // Only pattern type 2, which getMaterialShowType maps to video, puts the MediaView
            // into the caller's layout. The layout is emptied first so the MediaView is its only
            // child.
            if (patternData != null && patternData.getAdPatternType() == 2 && layout != null) {
                layout.removeAllViews();
                layout.addView(this.mediaView);
                this.bindVideoListener();
            }
        }
    }

    /**
     * Does nothing if loadCachedOrRequest never created the MediaView. Mute is applied to the ad
     * before the media view is bound.
     */
    public final void bindVideoListener() {
        MediaView view = this.mediaView;
        if (view != null) {
            NativeUnifiedADData data = this.nativeAd;
            if (data != null) {
                SlotRequestParams params = this.requestParams;
                boolean videoMute;
                if (params == null) {
                    videoMute = false;
                } else {
                    videoMute = params.getVideoMutePlay();
                }

                // Mute comes from the request's video mute flag, and defaults to false when
                // registerMediaRequest has not stored parameters.
                data.setVideoMute(videoMute);
            }

            data = this.nativeAd;
            if (data != null) {
                // Every playback callback is logged. Completion, error, loading, pause, resume,
                // start and stop are also forwarded to the video play listener when one is set.
                data.bindMediaView(view, this.buildVideoOption(), new NativeADMediaListener() {
                    @Override
                    public void onVideoClicked() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频点击");
                    }

                    @Override
                    public void onVideoCompleted() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频播放完成");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayCompleted();
                        }

                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        StringBuilder builder = StringBuilderUtil.checkedAppend(tag, "classTarget", "优量汇自渲染Draw信息流广告频播放错误: Code=");
                        int errorCode;
                        if (adError == null) {
                            errorCode = -1;
                        } else {
                            errorCode = adError.getErrorCode();
                        }

                        StringBuilder messageBuilder = builder.append(errorCode).append(", message=");
                        String errorMsg;
                        if (adError == null || (errorMsg = adError.getErrorMsg()) == null) {
                            errorMsg = "";
                        }

                        logger.logError(tag, messageBuilder.append(errorMsg).toString());
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayError();
                        }

                        String reportMsg = "";
                        if (adError != null) {
                            String adErrorMsg = adError.getErrorMsg();
                            if (adErrorMsg != null) {
                                reportMsg = adErrorMsg;
                            }
                        }
                        // Video errors, unlike the other playback events, are also reported as
                        // slot exceptions, with -1 and an empty message standing in for a missing
                        // error.
                        MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), adError == null ? -1 : adError.getErrorCode(), reportMsg);
                    }

                    @Override
                    public void onVideoInit() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频组件初始化");
                    }

                    @Override
                    public void onVideoLoaded(int duration) {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, Intrinsics.stringPlus("优量汇自渲染Draw信息流广告视频加载完成: Duration=", duration));
                    }

                    @Override
                    public void onVideoLoading() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频开始加载");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayLoading();
                        }

                    }

                    @Override
                    public void onVideoPause() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频暂停播放");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayPause();
                        }

                    }

                    @Override
                    public void onVideoReady() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频组件准备完成");
                    }

                    @Override
                    public void onVideoResume() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频继续播放");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayResume();
                        }

                    }

                    @Override
                    public void onVideoStart() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频开始播放");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayStart();
                        }

                    }

                    @Override
                    public void onVideoStop() {
                        MobMediaLogger logger = MobMediaLogger.instance;
                        String tag = classTag;
                        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
                        logger.logError(tag, "优量汇自渲染Draw信息流广告视频播放停止");
                        MobMediaVideoPlayListener listener = getVideoPlayListener();
                        if (listener != null) {
                            listener.videoPlayStop();
                        }

                    }
                });
            }
        }

    }

    /**
     * Builds the options used by bindMediaView from the stored request parameters. Everything
     * other than autoplay policy and autoplay mute is fixed.
     */
    public final VideoOption buildVideoOption() {
        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
        SlotRequestParams params = this.requestParams;
        Object autoPlay;
        // When the parameters or their autoplay value are missing, the placeholder is the Integer
        // 1. It equals neither string checked next, so the policy becomes 1.
        if (params == null || (autoPlay = params.getVideoAutoPlay()) == null) {
            autoPlay = 1;
        }

        // "WIFI" maps to policy 0, "NEVER" maps to 2, and any other value maps to 1.
        videoOptionBuilder.setAutoPlayPolicy(Intrinsics.areEqual(autoPlay, "WIFI") ? 0 : (Intrinsics.areEqual(autoPlay, "NEVER") ? 2 : 1));
        params = this.requestParams;
        boolean autoPlayMuted;
        if (params == null) {
            autoPlayMuted = false;
        } else {
            autoPlayMuted = params.getVideoMutePlay();
        }

        videoOptionBuilder.setAutoPlayMuted(autoPlayMuted);
        // The detail page always plays with sound, regardless of the request's mute flag.
        videoOptionBuilder.setDetailPageMuted(false);
        videoOptionBuilder.setNeedCoverImage(true);
        videoOptionBuilder.setNeedProgressBar(true);
        videoOptionBuilder.setEnableDetailPage(true);
        videoOptionBuilder.setEnableUserControl(false);
        VideoOption videoOption = videoOptionBuilder.build();
        Intrinsics.checkNotNullExpressionValue(videoOption, "videoOptionBuilder.build()");
        return videoOption;
    }

    /**
     * The MediaView must exist before any load result arrives, because registerMaterialInteraction
     * and bindVideoListener read it later.
     */
    public final void loadCachedOrRequest(RequestContext<IDrawFeedMedia> requestContext) {
        this.mediaView = new MediaView(requestContext.getActivity());
        SlotLog slotLog = this.getSlotConfig().getMobSlotLog();
        if (slotLog != null) {
            slotLog.startRequest();
        }

        AdQueueCache cache = AdQueueCache.INSTANCE;
        boolean hasAdInCache = false;
        // The cache is keyed by slot id, and it is filled with the extra ads from earlier network
        // responses for the same slot.
        ConcurrentLinkedQueue<NativeUnifiedADData> adCacheQueue =
                cache.getPrimaryAdQueues().get(this.getSlotConfig().getSlotId());
        if (adCacheQueue != null) {
            // 缓存池不为空
            if (!adCacheQueue.isEmpty()) {
                hasAdInCache = true;
            }
        }

        MobMediaLogger logger = MobMediaLogger.instance;
        String tag;
        if (hasAdInCache) {
            tag = this.classTag;
            StringBuilder builder = StringBuilderUtil.checkedAppend(tag, "classTarget", "优量汇自渲染Draw信息流广告缓存池不为空: SlotKey=")
                    .append((Object) this.getSlotConfig().getKey()).append(", CacheSize=");
            ConcurrentLinkedQueue<NativeUnifiedADData> sizeQueue = cache.getPrimaryAdQueues().get(this.getSlotConfig().getSlotId());
            logger.logError(tag, builder.append(sizeQueue == null ? null : Integer.valueOf(sizeQueue.size())).toString());
            ConcurrentLinkedQueue<NativeUnifiedADData> pollQueue = cache.getPrimaryAdQueues().get(this.getSlotConfig().getSlotId());
            // poll removes the ad from the shared queue, so two requests for the same slot never
            // receive the same cached ad.
            NativeUnifiedADData cachedAd = pollQueue == null ? null : pollQueue.poll();
            this.nativeAd = cachedAd;
            // A null poll result or a cached ad below the floor falls through to the network
            // request below, which alone passes a result to the request context.
            if (this.checkBiddingPrice(cachedAd, requestContext, false)) {
                String cachedTag = this.classTag;
                Intrinsics.checkNotNullExpressionValue(cachedTag, "classTarget");
                logger.logError(cachedTag, Intrinsics.stringPlus("从优量汇自渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=", this.getSlotConfig().getKey()));
                this.markLoadStart(requestContext);
                return;
            }
        }

        // Reached when the cache had nothing to poll, or when the cached ad failed the floor
        // check.
        logger = MobMediaLogger.instance;
        tag = this.classTag;
        Intrinsics.checkNotNullExpressionValue(tag, "classTarget");
        logger.logError(tag, Intrinsics.stringPlus("未从优量汇自渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=", this.getSlotConfig().getKey()));
        // The listener's callbacks run later, and each of them is responsible for delivering
        // exactly one result to the request context.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(requestContext.getActivity(), this.getSlotConfig().getSlotId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeADList) {
                int index = 0;
                // A null or empty list is treated as a failure with code 26004. For bidding
                // requests a RequestError loss with price 0 is also reported, and the object is
                // then destroyed.
                if (nativeADList == null || nativeADList.isEmpty()) {
                    MobMediaLogger emptyLogger = MobMediaLogger.instance;
                    String emptyTag = classTag;
                    Intrinsics.checkNotNullExpressionValue(emptyTag, "classTarget");
                    emptyLogger.logError(emptyTag, "优量汇自渲染Draw信息流广告请求异常, 接口返回空列表");
                    SlotLog emptySlotLog = getSlotConfig().getMobSlotLog();
                    if (emptySlotLog != null) {
                        emptySlotLog.finishRequest(false);
                    }

                    requestContext.getRequestResultWrapper().invoke(new RequestResult<IDrawFeedMedia>((IDrawFeedMedia) null, 26004, "优量汇自渲染Draw信息流广告请求接口返回空列表"));
                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), 26004, "优量汇自渲染Draw信息流广告请求接口返回空列表");
                    MediaRequestInfo emptyInfo = getRequestInfo();
                    if (Intrinsics.areEqual(emptyInfo != null ? emptyInfo.getTacticsType() : null, "Bidding")) {
                        reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0, "");
                    }

                    destroy();
                } else {
                    // The first ad is used now, the others go to the slot's cache queue
                    for (NativeUnifiedADData data : nativeADList) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionUtils.throwIndexOverflow();
                        }
                        // Index 0 is skipped here because it is taken by firstOrNull below. For
                        // example, a list of three ads keeps the first and queues the second and
                        // third.
                        if (index >= 1) {
                            AdQueueCache adQueueCache = AdQueueCache.INSTANCE;
                            boolean isContainCacheKey = adQueueCache.getPrimaryAdQueues().containsKey(getSlotConfig().getSlotId());
                            ConcurrentHashMap<String, ConcurrentLinkedQueue<NativeUnifiedADData>> adQueues = adQueueCache.getPrimaryAdQueues();
                            if (isContainCacheKey) {
                                ConcurrentLinkedQueue<NativeUnifiedADData> queue = adQueues.get(getSlotConfig().getSlotId());
                                if (queue != null) {
                                    queue.offer(data);
                                }
                            } else {
                                // The first extra ad for a slot creates that slot's queue and
                                // stores it under the slot id.
                                String slotId = getSlotConfig().getSlotId();
                                ConcurrentLinkedQueue<NativeUnifiedADData> queue = new ConcurrentLinkedQueue<NativeUnifiedADData>();
                                queue.offer(data);
                                Unit unit = Unit.INSTANCE;
                                adQueues.put(slotId, queue);
                            }
                        }
                        index = nextIndex;
                    }

                    nativeAd = CollectionUtils.firstOrNull(nativeADList);
                    // With destroyOnFail true, a floor failure delivers the failure result and
                    // destroys the object, so markLoadStart only runs for an accepted ad.
                    if (checkBiddingPrice(nativeAd, requestContext, true)) {
                        markLoadStart(requestContext);
                    }

                }
            }

            // A network failure finishes the slot log as unsuccessful, passes the SDK error code
            // and message to the caller (or -1 and an empty message when absent), and reports the
            // exception.
            @Override
            public void onNoAD(AdError adError) {
                MobMediaLogger errorLogger = MobMediaLogger.instance;
                String errorTag = classTag;
                StringBuilder builder = StringBuilderUtil.checkedAppend(errorTag, "classTarget", "优量汇自渲染Draw信息流广告请求失败: Code=");
                int logCode;
                if (adError == null) {
                    logCode = -1;
                } else {
                    logCode = adError.getErrorCode();
                }

                StringBuilder messageBuilder = builder.append(logCode).append(", Message=");
                String logMsg;
                if (adError == null || (logMsg = adError.getErrorMsg()) == null) {
                    logMsg = "";
                }

                errorLogger.logError(errorTag, messageBuilder.append(logMsg).toString());
                SlotLog errorSlotLog = getSlotConfig().getMobSlotLog();
                if (errorSlotLog != null) {
                    errorSlotLog.finishRequest(false);
                }

                Function1<MediaResult<IDrawFeedMedia>, Unit> resultCallback = requestContext.getRequestResultWrapper();
                int resultCode;
                if (adError == null) {
                    resultCode = -1;
                } else {
                    resultCode = adError.getErrorCode();
                }

                String resultMsg;
                if (adError == null || (resultMsg = adError.getErrorMsg()) == null) {
                    resultMsg = "";
                }

                resultCallback.invoke(new RequestResult<IDrawFeedMedia>((IDrawFeedMedia) null, resultCode, resultMsg));
                String reportMsg;
                if (adError == null || (reportMsg = adError.getErrorMsg()) == null) {
                    reportMsg = "";
                }
                MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), adError == null ? -1 : adError.getErrorCode(), reportMsg);
                MediaRequestInfo errorInfo = getRequestInfo();
                // Bidding requests also report a RequestError loss with price 0 before the object
                // is destroyed.
                if (Intrinsics.areEqual(errorInfo != null ? errorInfo.getTacticsType() : null, "Bidding")) {
                    reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0, "");
                }

                destroy();
            }
        });
        MediaRequestInfo requestInfo = this.getRequestInfo();
        // At least one ad is always requested. For example, a configured count of 0 becomes 1 and
        // a count of 3 stays 3, and the extra ads fill the slot cache.
        int requestCount = MathUtils.max(1, requestInfo == null ? 1 : requestInfo.getSlotMediaRequestCount());
        nativeUnifiedAD.loadData(requestCount);
    }

    /**
     * Shared by the cache path and the network path as the single success exit of a load.
     */
    public final void markLoadStart(RequestContext<IDrawFeedMedia> requestContext) {
        // Stamping the time first ensures getCacheTime is valid by the time the caller receives
        // this object.
        this.setRequestStartTime(SystemClock.elapsedRealtime());
        SlotLog slotLog = this.getSlotConfig().getMobSlotLog();
        if (slotLog != null) {
            slotLog.finishRequest(true);
        }

        // The success result carries this wrapper itself, not the raw SDK ad.
        requestContext.getRequestResultWrapper().invoke(new RequestResult<IDrawFeedMedia>(this));
    }
}
