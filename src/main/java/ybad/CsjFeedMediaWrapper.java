/*
 * Wraps one ad from the TT ad SDK for the list-flow mediation layer, in one of two forms picked by
 * the slot's show type string: "Material" holds a TTFeedAd whose parts the host lays out itself,
 * and "Template" holds a TTNativeExpressAd that renders its own view. loadMedia routes to
 * loadFeedAd or loadExpressAd. Each first polls a queue kept per slot id in AdCacheHolder and
 * otherwise asks the SDK, keeping the first ad and queueing the rest, then ends in
 * handleFeedLoaded or renderExpressAd, which invoke the request context's result callback. The
 * host then calls renderMedia to fill analysis params and registerMaterialInteraction or
 * registerTemplateInteraction to attach views and listeners. Clicks, shows and failures go to
 * MobEventReporter, and destroy releases both SDK objects, detaches the material view and drops
 * the listeners.
 */
package ybad;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lantarel.mob.basic.bean.MobMediaPromotionConfig;
import com.lantarel.mob.basic.bean.MobSlotConfig;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction;
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason;
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType;
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo;
import com.lantarel.mob.basic.helper.BaseExtensionKt;
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper;
import com.lantarel.mob.basic.helper.logger.MobMediaLogger;
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper;
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType;
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType;
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType;
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener;
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener;
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia;
import com.lantarel.mob.basic.media.listFlow.ListFlowMediaWrapper;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CsjFeedMediaWrapper extends ListFlowMediaWrapper {
    /**
     * Its show type string ("Material" or "Template") decides the branch in every method here that
     * switches on form. Its slot id keys both cache queues and is the code id sent to the SDK, and
     * its slot price is returned as the wrapper's price.
     */
    public final MobSlotConfig slotConfig;
    /**
     * May be null; every use checks it first. It supplies the promotion config read in renderMedia
     * and the media request count used for the SDK ad count.
     */
    public MediaRequestInfo requestInfo;

    public final String platformName;
    public final String logTag;

    /**
     * Set only on the "Material" path, either polled from the feed cache or the first ad of a
     * fresh load, and nulled by destroy. Every material getter below returns null while it is
     * null.
     */
    public TTFeedAd feedAd;
    /**
     * The "Template" counterpart of feedAd: filled from the express cache or a fresh load,
     * rendered in renderExpressAd and nulled by destroy.
     */
    public TTNativeExpressAd expressAd;

    /**
     * Stays -1 until an ad is ready. It is then set to SystemClock.elapsedRealtime() in
     * handleFeedLoaded or onRenderSuccess and is returned by getCacheTime.
     */
    public long loadTime;
    /**
     * Written only through setLoaded and read only by isBidding.
     */
    public boolean loaded;
    /**
     * Holds the SDK's video view only after registerMaterialInteraction has moved it into the
     * player container, so that destroy can take it back out of its parent.
     */
    public View adView;
    /**
     * appDownloadListener forwards to whatever this holds when a callback fires. The SDK only
     * receives appDownloadListener if this is non-null at registration time, so it has to be
     * inserted before the register call.
     */
    public MobMediaDownloadListener downloadListener;
    /**
     * Checked again on each video callback, so it can be swapped or cleared at any time. The
     * reward countdown hook is installed only if this is already set when
     * registerMaterialInteraction runs.
     */
    public MobMediaVideoPlayListener videoPlayListener;

    // ==================== 构造函数 ====================

    /**
     * 构造穿山甲信息流广告包装
     *
     * @param mobSlotConfig 版位配置信息
     */
    public CsjFeedMediaWrapper(MobSlotConfig mobSlotConfig, MediaRequestInfo mediaRequestInfos) {
        // Only the fields are set here; no SDK call is made until loadMedia.
        requestInfo = mediaRequestInfos;
        platformName = "CSJ";
        slotConfig = mobSlotConfig;
        logTag = CsjFeedMediaWrapper.class.getSimpleName();
        // -1 marks "not loaded yet" for getCacheTime.
        loadTime = -1;
    }

    @Override
    public MediaRequestInfo getRequestInfo() {
        // Can return null. Every caller in this class checks for null before using the result.
        return requestInfo;
    }

    @Override
    public void setMediaRequestInfo(MediaRequestInfo value) {
        requestInfo = value;
    }

    // ==================== 版位信息接口方法 ====================

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    @Override
    public boolean isBidding() {
        // Returns the flag written by setLoaded, not anything read from the SDK ad.
        return loaded;
    }

    @Override
    public int getPrice() {
        // The price comes from the slot configuration and not from the loaded ad.
        return slotConfig.getSlotPrice();
    }

    @Override
    public long getCacheTime() {
        // Returns the elapsedRealtime timestamp of the last successful load, or -1 before any.
        return loadTime;
    }

    @Override
    public MobSlotConfig getSlotConfig() {
        return slotConfig;
    }

    @Override
    public String getSourceName() {
        return platformName;
    }

    @Override
    public void reportError(int i, String s) {
    }

    @Override
    public void reportBiddingFailed(BiddingFailedType biddingFailedType, BiddingFailedReason biddingFailedReason, int i, String s) {
    }

    @Override
    public boolean checkMediaValidity() {
        // Returns true only when the ad object for the slot's form is present and isReady()
        // returns false. An unknown show type always gives false.
        String slotShowType = slotConfig.getSlotShowType();
        if (Intrinsics.areEqual(slotShowType, "Material")) {
            return (feedAd != null) && !isReady();
        } else if (Intrinsics.areEqual(slotShowType, "Template")) {
            return (expressAd != null) && !isReady();
        }

        return false;
    }

    /**
     * Must be called on a fresh wrapper. Each branch ends by invoking the request context's result
     * callback, either at once or later from an SDK callback.
     */
    public final void loadMedia(RequestContext<IListFlowMedia> mediaRequestParams) {
        String slotShowType = slotConfig.getSlotShowType();
        if (Intrinsics.areEqual(slotShowType, "Material")) {
            loadFeedAd(mediaRequestParams);
        } else if (Intrinsics.areEqual(slotShowType, "Template")) {
            loadExpressAd(mediaRequestParams);
        } else {
            // An unknown show type fails right away with code 10008 and null media. The caller is
            // told first, then the exception is reported, then the wrapper is destroyed.
            mediaRequestParams.getRequestResultWrapper().invoke(new MediaResult<>(
                    null, 10008, "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + slotConfig.getSlotType() + ", ShowType=" + slotConfig.getSlotShowType()));

            MobEventReporter.INSTANCE.reportSlotException(
                    getSlotConfig(),
                    getRequestInfo(),
                    10008,
                    "聚合广告位中包含不合法的广告展示类型配置: SlotType=" + slotConfig.getSlotType() + ", ShowType=" + slotConfig.getSlotShowType()
            );

            destroy();
        }
    }

    @Override
    public void renderMedia() {
        // Creates the analysis params on first use and then overwrites each field from the
        // getters. On later calls the same object is updated in place. Title and description fall
        // back to "" when null, while the app fields below may be left null.
        if (getAnalysisParams() == null) {
            setAnalysisParams(new MobAnalysisParams());
        }

        String strValue = "";
        MobAnalysisParams analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setTitle(getTitle() == null ? strValue : getTitle());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setDescription(getDescription() == null ? strValue : getDescription());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppName(getAppName());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppIcon(getIcon());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppVersionName(getVersionName());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppDeveloperName(getPublisher());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppPrivacyLink(getPrivacyLink());

        analysisParams = getAnalysisParams();
        if (analysisParams != null) analysisParams.setAppPermissionLink(getPermissionLink());

        // The live flag is set only when the media extra info maps "pro_type" to an Integer equal
        // to 2. areEqual relies on equals, so a Long 2 or the string "2" does not match. A false
        // result never clears a live flag that an earlier call set to true.
        boolean isLive = false;
        if (feedAd != null) {
            Map<String, Object> extraMap = feedAd.getMediaExtraInfo();
            if (extraMap != null) {
                Object bindType = extraMap.get("pro_type");
                if (Intrinsics.areEqual(bindType, 2)) {
                    isLive = true;
                }
            }
        }

        if (isLive) {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) analysisParams.setLiveMedia(true);
        }

        // Interaction code 4 maps to ACTION_DOWNLOAD, codes 2 and 3 map to ACTION_BROWSE and code
        // 5 maps to ACTION_CALL_PHONE. Any other code, or a missing feed ad (as on the template
        // path), maps to ACTION_UNKNOWN.
        Integer interactionType = (feedAd == null) ? null : feedAd.getInteractionType();
        if (Intrinsics.areEqual(interactionType, 4)) {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) {
                analysisParams.setInteractionType(MobAnalysisInteraction.ACTION_DOWNLOAD);
            }
        } else if (Intrinsics.areEqual(interactionType, 3) || (Intrinsics.areEqual(interactionType, 2))) {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) {
                analysisParams.setInteractionType(MobAnalysisInteraction.ACTION_BROWSE);
            }
        } else if (Intrinsics.areEqual(interactionType, 5)) {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) {
                analysisParams.setInteractionType(MobAnalysisInteraction.ACTION_CALL_PHONE);
            }
        } else {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) {
                analysisParams.setInteractionType(MobAnalysisInteraction.ACTION_UNKNOWN);
            }
        }

        analysisParams = getAnalysisParams();
        // The ternary has type Object, so String.valueOf(Object) runs on it. When there is no feed
        // ad, no extra info or no "soft_ad_source" key, the source name is the four-letter string
        // "null", not a null reference.
        if (analysisParams != null) analysisParams.setMediaSourceName(String.valueOf((feedAd == null) ? null : (feedAd.getMediaExtraInfo() == null) ? null : feedAd.getMediaExtraInfo().get("soft_ad_source")));

        // The package name and installed state are filled only for download ads, which use
        // interaction code 4. The install check runs only when AppInstallChecker returns a
        // non-empty name.
        boolean isDownloadFeed = feedAd != null && feedAd.getInteractionType() == 4;
        if (isDownloadFeed) {
            analysisParams = getAnalysisParams();
            if (analysisParams != null) analysisParams.setAppPackageName(AppInstallChecker.INSTANCE.resolvePackageName(feedAd));
            analysisParams = getAnalysisParams();
            String packageName = (analysisParams == null) ? null : analysisParams.getAppPackageName();
            if (!(packageName == null || packageName.isEmpty())) {
                analysisParams = getAnalysisParams();
                if (analysisParams != null) analysisParams.setAppInstalled(MobMediaCommonHelper.INSTANCE.isPackageInstalled((analysisParams == null) ? null : analysisParams.getAppPackageName()));
            }
        }

        // The promotion ignore sources are copied only when request info, its promotion config and
        // a non-empty source collection are all present.
        if (getRequestInfo() != null) {
            MobMediaPromotionConfig promotionCvrConfig = getRequestInfo().getPromotionCvrConfig();
            if (promotionCvrConfig != null) {
                Collection<String> promotionIgnoreSource = promotionCvrConfig.getPromotionIgnoreSource();
                if ((promotionIgnoreSource != null) && !promotionIgnoreSource.isEmpty()) {
                    analysisParams = getAnalysisParams();
                    if (analysisParams != null) {
                        Collection<String> nameList = analysisParams.getIgnoreSourceNames();
                        // Each call to renderMedia() appends the configured ignore sources again.
                        // Whether repeats collapse depends on the collection that
                        // getIgnoreSourceNames() returns.
                        if (nameList != null) nameList.addAll(promotionIgnoreSource);
                    }
                }
            }
        }

        MobMediaLogger.INSTANCE.logError(logTag, "解析到穿山甲信息流广告的物料为: MobAnalysisParams=" + getAnalysisParams());
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        // Runs super.destroy first, then destroys each SDK object and nulls it, so every getter
        // afterwards returns null. A second call finds both ads null and skips the SDK calls.
        super.destroy();

        if (feedAd != null) {
            MobMediaLogger.INSTANCE.logError(logTag, "销毁穿山甲自渲染信息流广告结果: " + ((feedAd == null) ? 0 : feedAd.hashCode()));
        }

        if (feedAd != null) {
            feedAd.destroy();
        }

        feedAd = null;

        if (expressAd != null) {
            MobMediaLogger.INSTANCE.logError(logTag, "销毁穿山甲模板渲染信息流广告结果: " + ((expressAd == null) ? 0 : expressAd.hashCode()));
        }

        if (expressAd != null) {
            expressAd.destroy();
        }

        expressAd = null;
        // Takes the material video view back out of the container it was added to in
        // registerMaterialInteraction, so the container no longer shows a destroyed ad.
        if (adView != null && adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) parent.removeView(adView);
        }

        adView = null;

        // Clearing the listeners stops any late SDK callbacks from reaching the host, because
        // every forwarder checks for null before calling.
        downloadListener = null;
        videoPlayListener = null;
    }

    @Override
    public void release() {
        // Unlike destroy, this keeps both SDK ad objects and the attached view and only drops the
        // two host listeners.
        super.release();
        downloadListener = null;
        videoPlayListener = null;
    }

    // ==================== Native媒体接口 ====================

    @Override
    public String getAppName() {
        // These compliance getters read feedAd's compliance info and return null when either the
        // ad or its compliance info is missing. Template ads always give null here.
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getAppName();
    }

    @Override
    public String getPublisher() {
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getDeveloperName();
    }

    @Override
    public String getVersionName() {
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getAppVersion();
    }

    @Override
    public String getTitle() {
        return (feedAd == null) ? null : feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return (feedAd == null) ? null : feedAd.getDescription();
    }

    @Override
    public String getFunctionDescLink() {
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getFunctionDescUrl();
    }

    @Override
    public String getPermissionLink() {
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getPermissionUrl();
    }

    @Override
    public String getPrivacyLink() {
        return (feedAd == null || feedAd.getComplianceInfo() == null) ? null : feedAd.getComplianceInfo().getPrivacyUrl();
    }

    @Override
    public String getImage() {
        // An absent or empty image list falls back to the icon URL, which may also be null.
        // Otherwise the URL comes from the TTImage that x9.G returns for the list.
        return feedAd == null || feedAd.getImageList() == null || feedAd.getImageList().isEmpty() ?
                ((feedAd == null || feedAd.getIcon() == null) ? null : feedAd.getIcon().getImageUrl()) :
                ((feedAd == null || x9.G(feedAd.getImageList()) == null) ? null : x9.G(feedAd.getImageList()).getImageUrl());
    }

    @Override
    public String getIcon() {
        return (feedAd == null || feedAd.getIcon() == null) ? null : feedAd.getIcon().getImageUrl();
    }

    @Override
    public String getRecommendActionText() {
        // Only interaction code 4 gets "立即下载". Every other code, and a missing feed ad, gets
        // "查看详情".
        return (!Intrinsics.areEqual((feedAd == null) ? null : feedAd.getInteractionType(), 4)) ? "查看详情" : "立即下载";
    }

    /**
     * Codes 2 and 3 are told apart here, whereas renderMedia() maps both to ACTION_BROWSE.
     */
    @Override
    public MobMaterialActionType getMaterialActionType() {
        Integer interactionType = (feedAd == null) ? null : feedAd.getInteractionType();
        if (Intrinsics.areEqual(interactionType, 4)) {
            return MobMaterialActionType.ACTION_DOWNLOAD;
        } else if (Intrinsics.areEqual(interactionType, 3)) {
            return MobMaterialActionType.ACTION_DEEP_LINK;
        } else if (Intrinsics.areEqual(interactionType, 2)) {
            return MobMaterialActionType.ACTION_INFO;
        } else if (Intrinsics.areEqual(interactionType, 5)) {
            return MobMaterialActionType.ACTION_CALL_PHONE;
        } else {
            return MobMaterialActionType.ACTION_UNKNOWN;
        }
    }

    @Override
    public MobMaterialShowType getMaterialShowType() {
        // Image mode 2 is small, 3 is large, 4 is a group, 5 or 15 is video and 166 is live, and
        // any other mode or a missing ad is normal. registerMaterialInteraction treats all of 5,
        // 15 and 166 as video.
        Integer imageMode = (feedAd == null) ? null : feedAd.getImageMode();
        if (Intrinsics.areEqual(imageMode, 2)) {
            return MobMaterialShowType.TYPE_SMALL_PICTURE;
        } else if (Intrinsics.areEqual(imageMode, 3)) {
            return MobMaterialShowType.TYPE_LARGE_PICTURE;
        } else if (Intrinsics.areEqual(imageMode, 4)) {
            return MobMaterialShowType.TYPE_GROUP_PICTURES;
        } else if (Intrinsics.areEqual(imageMode, 5) || Intrinsics.areEqual(imageMode, 15)) {
            return MobMaterialShowType.TYPE_VIDEO;
        } else if (Intrinsics.areEqual(imageMode, 166)) {
            return MobMaterialShowType.TYPE_LIVE;
        } else {
            return MobMaterialShowType.TYPE_NORMAL;
        }
    }

    @Override
    public ArrayList<String> getImages() {
        // Never returns null. A missing ad or image list gives an empty list, and entries whose
        // URL is null or empty are skipped, so the result can be shorter than the SDK list.
        ArrayList<String> imageList = new ArrayList<>();

        if (feedAd != null && feedAd.getImageList() != null) {
            for (TTImage imageUrl : feedAd.getImageList()) {
                if (!(imageUrl.getImageUrl() == null) && !imageUrl.getImageUrl().isEmpty()) {
                    imageList.add(imageUrl.getImageUrl());
                }
            }
        }

        return imageList;
    }

    // ==================== 监听与交互注册 ====================

    @Override
    public void insertMediaDownloadListener(MobMediaDownloadListener mobMediaDownloadListener) {
        // Only stored here. It takes effect for the SDK only through a later
        // registerMaterialInteraction or registerTemplateInteraction call.
        downloadListener = mobMediaDownloadListener;
    }

    @Override
    public void insertMediaVideoPlayListener(MobMediaVideoPlayListener mobMediaVideoPlayListener) {
        videoPlayListener = mobMediaVideoPlayListener;
    }

    @Override
    public void registerMaterialInteraction(ViewGroup viewGroup, FrameLayout player, ArrayList<View> clickArray, ArrayList<View> creativeArray, View closeElement) {
        // The SDK gets an empty list for its first view list, the host's click and creative views,
        // and closeElement passed through x9.e. Nothing is registered with the SDK when there is
        // no feed ad, although InteractionHelper still receives the container.
        InteractionHelper.INSTANCE.register(viewGroup);
        if (feedAd != null) {
            feedAd.registerViewForInteraction(viewGroup, new ArrayList<View>(), clickArray, creativeArray, x9.e(new View[]{closeElement}), null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd nativeAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告点击: HashCode=" + ((feedAd == null) ? 0 : feedAd.hashCode()));
                    // Both click callbacks run the same steps: the base click hook always runs,
                    // the click report is sent only when tryRequest() returns true, and the
                    // aggregate log always runs.
                    onMediaClick();

                    if (tryRequest()) {
                        // The material path passes the base class's CTR and CVR eligibility, while
                        // the template path in renderExpressAd always passes false for both.
                        MobEventReporter.INSTANCE.reportMediaAction("click", getSlotConfig(), getRequestInfo(), getCtrEligible(), getCvrEligible(), buildRequestIdMap());
                    }

                    logAggregateInfo("click", getSlotConfig(), getRequestInfo());
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告创意区域点击: HashCode=" + ((feedAd == null) ? 0 : feedAd.hashCode()));
                    onMediaClick();

                    if (tryRequest()) {
                        MobEventReporter.INSTANCE.reportMediaAction("click", getSlotConfig(), getRequestInfo(), getCtrEligible(), getCvrEligible(), buildRequestIdMap());
                    }

                    logAggregateInfo("click", getSlotConfig(), getRequestInfo());
                }

                @Override
                public void onAdShow(TTNativeAd nativeAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告展示: HashCode=" + ((feedAd == null) ? 0 : feedAd.hashCode()));

                    runShowCallback();

                    // The show is reported only when tryReport() returns true. runShowCallback
                    // and logAggregateInfo run on every onAdShow.
                    if (tryReport()) {
                        MobEventReporter.INSTANCE.reportMediaAction("show", getSlotConfig(), getRequestInfo(), getCtrEligible(), getCvrEligible(), buildRequestIdMap());
                    }

                    logAggregateInfo("show", getSlotConfig(), getRequestInfo());
                }
            });
        }

        // Image modes 5, 15 and 166 get the video handling below. For example, a live ad with mode
        // 166 gets a video listener and has its view moved into the player.
        boolean isVideoFeed = (feedAd != null && feedAd.getImageMode() == 5) ||
                (feedAd != null && feedAd.getImageMode() == 15) ||
                (feedAd != null && feedAd.getImageMode() == 166);

        if (isVideoFeed) {
            if (videoPlayListener != null && feedAd != null) {
                // The reward countdown is forwarded through notifyRewardCountDown, which checks
                // videoPlayListener again on each call.
                feedAd.setVideoRewardListener(rewardCount -> CsjFeedMediaWrapper.this.notifyRewardCountDown(rewardCount));
            }

            // Registered whether or not a video listener exists yet, because every callback looks
            // up videoPlayListener when it fires.
            registerFeedVideoListener();

            // 视频素材的播放视图放入传入的容器中
            if (player != null) {
                // The SDK view is detached from any earlier parent first, so it can be added to
                // player. The player is cleared before the add, so afterwards it holds only the ad
                // view, and the field keeps the view for destroy to detach.
                adView = (feedAd == null) ? null : feedAd.getAdView();
                if (adView != null) {
                    if (adView.getParent() != null) {
                        if (adView.getParent() instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) parent.removeView(adView);
                        }
                    }

                    if (adView == null || adView.getParent() == null) {
                        player.removeAllViews();
                        player.addView(adView);
                    }
                }
            }
        }

        // The SDK download listener is set only for interaction code 4 and only if a host download
        // listener was inserted before this call.
        boolean isDownload = (feedAd != null && feedAd.getInteractionType() == 4);
        if ((downloadListener != null) && isDownload) {
            if (feedAd != null) {
                feedAd.setDownloadListener(appDownloadListener);
            }
        }
    }

    /**
     * Each callback logs and then forwards to videoPlayListener if one is set at that moment.
     * Calling this again replaces the SDK's video listener with a new instance.
     */
    public final void registerFeedVideoListener() {
        if (feedAd != null) {
            feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onProgressUpdate(long current, long duration) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频播放进度: Duration=" + duration + ", Current=" + current);
                    if (videoPlayListener != null) {
                        // The countdown is the whole-number quotient of the gap between duration
                        // and current, divided by 1000. For example, duration 15000 and current
                        // 4200 give 10800 / 1000 = 10, and abs keeps the value positive if current
                        // runs past duration.
                        videoPlayListener.videoPlayCountDown((int) (Math.abs(duration - current) / 1000));
                    }
                }

                @Override
                public void onVideoAdComplete(TTFeedAd feedAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频播放完成");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayCompleted();
                    }
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd feedAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频继续播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayResume();
                    }
                }

                @Override
                public void onVideoAdPaused(TTFeedAd feedAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频暂停播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayPause();
                    }
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd feedAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频开始播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayStart();
                    }
                }

                @Override
                public void onVideoError(int i, int i1) {
                    MobMediaLogger.INSTANCE.logError(logTag, "穿山甲自渲染信息流广告视频加载失败: Code=" + i + ", Extra=" + i1);

                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayError();
                    }

                    // The exception is reported with the SDK's code even when no host listener is
                    // present to be told.
                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), i, "穿山甲自渲染信息流广告视频播放异常: Extra=" + i1);
                }

                @Override
                public void onVideoLoad(TTFeedAd ttFeedAd) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲自渲染信息流广告视频加载成功");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayLoaded();
                    }
                }
            });
        }
    }

    @Override
    public void registerTemplateInteraction(ViewGroup viewGroup) {
        // This local shadows the adView field, which is left unchanged here. destroy only reaches
        // this view through expressAd.destroy().
        View adView = (expressAd == null) ? null : expressAd.getExpressAdView();
        if (adView != null) {
            if (adView.getParent() != null) {
                if (adView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent != null) parent.removeView(adView);
                }
            }
            // The listener setup below runs only once the view has no parent. If it could not be
            // detached, nothing is added to viewGroup and no listeners are set.
            if (adView.getParent() == null) {
                viewGroup.removeAllViews();
                viewGroup.addView(adView);

                // The same image modes as the material path (5, 15 and 166) count as video here.
                boolean isVideoExpress = (expressAd != null && expressAd.getImageMode() == 5) ||
                        (expressAd != null && expressAd.getImageMode() == 15) ||
                        (expressAd != null && expressAd.getImageMode() == 166);

                if (isVideoExpress) {
                    registerExpressVideoListener();
                }

                // As on the material path, only interaction code 4 with a host download listener
                // already inserted gets the SDK download listener.
                boolean isDownload = (expressAd != null && expressAd.getInteractionType() == 4);

                if ((downloadListener != null) && isDownload) {
                    if (expressAd != null) {
                        expressAd.setDownloadListener(appDownloadListener);
                    }
                }

                Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
                // No dislike callback is set when there is no top activity or it is finishing.
                // Choosing a dislike reason runs runCloseCallback.
                if (topActivity != null && !topActivity.isFinishing() && expressAd != null) {
                    expressAd.setDislikeCallback(topActivity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onCancel() {
                            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告Dislike弹窗取消");
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告Dislike选择: Value=" + value + ", Position=" + position);
                            runCloseCallback();
                        }

                        @Override
                        public void onShow() {
                            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告Dislike弹窗展示");
                        }
                    });
                }
            }
        }
    }

    /**
     * Mirrors registerFeedVideoListener for template ads. onClickRetry only logs, and onVideoError
     * also reports a slot exception.
     */
    public final void registerExpressVideoListener() {
        if (expressAd != null) {
            expressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onClickRetry() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频点击重播");
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频播放进度: Duration=" + duration + ", Current=" + current);
                    if (videoPlayListener != null) {
                        // The same countdown arithmetic as the material listener: for example,
                        // duration 30000 and current 29500 give 500 / 1000 = 0.
                        videoPlayListener.videoPlayCountDown((int) (Math.abs(duration - current) / 1000));
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频播放完成");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayCompleted();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频继续播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayResume();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频暂停播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayPause();
                    }
                }

                @Override
                public void onVideoAdStartPlay() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频开始播放");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayStart();
                    }
                }

                @Override
                public void onVideoError(int code, int extra) {
                    MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告视频加载失败: Code=" + code + ", Extra=" + extra);
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayError();
                    }

                    // Reported even when no video listener is set, using the SDK's error code as
                    // the exception code.
                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), code, "穿山甲模板渲染信息流广告视频播放异常: Extra=" + extra);
                }

                @Override
                public void onVideoLoad() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告视频加载成功");
                    if (videoPlayListener != null) {
                        videoPlayListener.videoPlayLoaded();
                    }
                }
            });
        }
    }

    @Override
    public Map<String, Object> requestMediaExtraInfo() {
        // Returns the SDK's extra info map for whichever ad matches the show type. It is null for
        // an unknown type or before a load.
        String slotShowType = slotConfig.getSlotShowType();
        if (Intrinsics.areEqual(slotShowType, "Template")) {
            return (expressAd == null) ? null : expressAd.getMediaExtraInfo();
        } else if (Intrinsics.areEqual(slotShowType, "Material")) {
            return (feedAd == null) ? null : feedAd.getMediaExtraInfo();
        }

        return null;
    }

    @Override
    public String getPackageName() {
        // Always null. renderMedia gets the package name from AppInstallChecker instead of calling
        // this.
        return null;
    }

    @Override
    public MobMediaReadType getMediaReadType() {
        // Follows the slot configuration only, so it gives TYPE_MATERIAL or TYPE_TEMPLATE even
        // before an ad has loaded.
        String slotShowType = slotConfig.getSlotShowType();
        if (Intrinsics.areEqual(slotShowType, "Material")) {
            return MobMediaReadType.TYPE_MATERIAL;
        } else if (Intrinsics.areEqual(slotShowType, "Template")) {
            return MobMediaReadType.TYPE_TEMPLATE;
        }

        return MobMediaReadType.TYPE_UNKNOWN;
    }

    @Override
    public Object getOriginalObject() {
        // Returns the raw SDK object for the configured form, which may still be null. An unknown
        // show type gives null.
        String slotShowType = slotConfig.getSlotShowType();
        if (Intrinsics.areEqual(slotShowType, "Material")) {
            return feedAd;
        } else if (Intrinsics.areEqual(slotShowType, "Template")) {
            return expressAd;
        }

        return null;
    }

    // ==================== 穿山甲相关监听处理 ====================

    public TTAppDownloadListener appDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告下载中: TotalBytes=" + totalBytes + ", CurrentBytes=" + currentBytes + ", FileName=" + fileName + ", AppName=" + appName);
            if (downloadListener != null) {
                downloadListener.downloadActive(totalBytes, currentBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告下载失败: TotalBytes=" + totalBytes + ", CurrentBytes=" + currentBytes + ", FileName=" + fileName + ", AppName=" + appName);
            if (downloadListener != null) {
                downloadListener.downloadFailed(totalBytes, currentBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告下载完成: TotalBytes=" + totalBytes + ", FileName=" + fileName + ", AppName=" + appName);
            if (downloadListener != null) {
                downloadListener.downloadFinished(totalBytes, fileName, appName);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告下载暂停: TotalBytes=" + totalBytes + ", CurrentBytes=" + currentBytes + ", FileName=" + fileName + ", AppName=" + appName);
            if (downloadListener != null) {
                downloadListener.downloadPaused(totalBytes, currentBytes, fileName, appName);
            }
        }

        @Override
        public void onIdle() {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告未开始下载");
            if (downloadListener != null) {
                downloadListener.downloadIdle();
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲信息流广告安装完成: FileName=" + fileName + ", AppName=" + appName);
            if (downloadListener != null) {
                downloadListener.appInstalled(fileName, appName);
            }
        }
    };

    private void notifyRewardCountDown(int reward) {
        // Reached only through the reward listener set in registerMaterialInteraction.
        if (videoPlayListener != null) {
            videoPlayListener.videoPlayRewardContDown(reward);
        }
    }

    /**
     * Returns null when the show type is unknown or the matching ad or its extra info is missing.
     * Otherwise it returns a one-entry map whose "request_id" value may itself be null when the
     * SDK map lacks the key.
     */
    public final HashMap<String, Object> buildRequestIdMap() {
        HashMap<String, Object> extraMap = null;
        String slotShowType = slotConfig.getSlotShowType();

        if (Intrinsics.areEqual(slotShowType, "Material")) {
            if (((feedAd == null) ? null : feedAd.getMediaExtraInfo()) != null) {
                extraMap = MapsKt.hashMapOf(
                        new Pair<>("request_id", (feedAd == null) ? null : (feedAd.getMediaExtraInfo() == null) ? null : feedAd.getMediaExtraInfo().get("request_id"))
                );
            }
        } else if (Intrinsics.areEqual(slotShowType, "Template")) {
            if (((expressAd == null) ? null : expressAd.getMediaExtraInfo()) != null) {
                extraMap = MapsKt.hashMapOf(
                        new Pair<>("request_id", (expressAd == null) ? null : (expressAd.getMediaExtraInfo() == null) ? null : expressAd.getMediaExtraInfo().get("request_id"))
                );
            }
        }

        return extraMap;
    }

    // ==================== 广告加载回调处理 ====================

    public final void handleFeedLoaded(RequestContext<IListFlowMedia> requestContext) {
        // Shared end of both material paths (a cache hit or a fresh load). The download activity,
        // load time, success in the slot log and the promotion reset all happen before the result
        // callback, so a consumer reacting to the callback sees getCacheTime already set.
        MobMediaLogger.INSTANCE.logError(logTag, "处理穿山甲自渲染渲染广告结果: HashCode=" + ((feedAd == null) ? 0 : feedAd.hashCode()));
        if (feedAd != null) {
            feedAd.setActivityForDownloadApp(requestContext.getActivity());
        }

        setLoadTime(SystemClock.elapsedRealtime());

        SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.finishRequest(true);
        }

        resetPromotionState();

        // The success result carries this wrapper itself, not the SDK ad.
        requestContext.getRequestResultWrapper().invoke(new MediaResult<>(CsjFeedMediaWrapper.this));
    }

    /**
     * The interaction listener is attached before render() so that the render outcome reaches it.
     * Unlike material ads, a template ad's result reaches the caller only when onRenderSuccess or
     * onRenderFail fires.
     */
    public final void renderExpressAd(RequestContext<IListFlowMedia> requestContext) {
        MobMediaLogger.INSTANCE.logError(logTag, "处理穿山甲模板渲染信息流广告结果: HashCode=" + ((expressAd == null) ? 0 : expressAd.hashCode()));

        if (expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告点击: HashCode=" + ((expressAd == null) ? 0 : expressAd.hashCode()));
                    onMediaClick();

                    if (tryRequest()) {
                        // Template click and show reports always pass false for both eligibility
                        // flags.
                        MobEventReporter.INSTANCE.reportMediaAction("click", getSlotConfig(), getRequestInfo(), false, false, buildRequestIdMap());
                    }

                    logAggregateInfo("click", getSlotConfig(), getRequestInfo());
                }

                @Override
                public void onAdShow(View view, int i) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告展示: HashCode=" + ((expressAd == null) ? 0 : expressAd.hashCode()));

                    // runShowCallback and logAggregateInfo run on every show, while the report is
                    // sent only when tryReport() returns true.
                    runShowCallback();

                    if (tryReport()) {
                        MobEventReporter.INSTANCE.reportMediaAction("show", getSlotConfig(), getRequestInfo(), false, false, buildRequestIdMap());
                    }

                    logAggregateInfo("show", getSlotConfig(), getRequestInfo());
                }

                @Override
                public void onAdDismiss() {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告关闭");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // A render failure follows the same order as a load failure: the slot log is
                    // finished as failed, the caller gets null media with the SDK's code and
                    // message (null becomes ""), the exception is reported, and then destroy runs.
                    MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告渲染失败");

                    SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                    if (mobSlotLog != null) {
                        mobSlotLog.finishRequest(false);
                    }

                    requestContext.getRequestResultWrapper().invoke(new MediaResult<>(
                            null, code, msg == null ? "" : msg
                    ));

                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), code, msg == null ? "" : msg);

                    destroy();
                }

                @Override
                public void onRenderSuccess(View view, float w, float h) {
                    MobMediaLogger.INSTANCE.logInfo(logTag, "穿山甲模板渲染信息流广告渲染成功: Width=" + w + ", Height=" + h);

                    // The load time is stamped at render success, not when the SDK returned the
                    // ad.
                    setLoadTime(SystemClock.elapsedRealtime());

                    SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                    if (mobSlotLog != null) {
                        mobSlotLog.finishRequest(true);
                    }

                    requestContext.getRequestResultWrapper().invoke(new MediaResult<>(CsjFeedMediaWrapper.this));
                }
            });
        }

        if (expressAd != null) {
            // render() also runs for ads taken from the cache, so cached template ads are rendered
            // only when they are used.
            expressAd.render();
        }
    }

    // ==================== 模板渲染广告加载 ====================

    public final void loadExpressAd(RequestContext<IListFlowMedia> requestContext) {
        // The slot log starts here, and every branch below finishes it with success or failure.
        SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.startRequest();
        }

        boolean hasExpressCache = false;
        // The cache is keyed by slot id, and a queue that exists but is empty counts as no cache.
        ConcurrentLinkedQueue<TTNativeExpressAd> cachedQueue = AdCacheHolder.INSTANCE.getExpressFallbackCache().get(getSlotConfig().getSlotId());
        if (cachedQueue != null && !cachedQueue.isEmpty()) {
            hasExpressCache = true;
        }

        if (hasExpressCache) {
            ConcurrentLinkedQueue<TTNativeExpressAd> sizeQueue = AdCacheHolder.INSTANCE.getExpressFallbackCache().get(getSlotConfig().getSlotId());
            MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告缓存池不为空: SlotKey=" + getSlotConfig().getKey() + ", CacheSize=" + (sizeQueue == null ? null : sizeQueue.size()));
            ConcurrentLinkedQueue<TTNativeExpressAd> pollQueue = AdCacheHolder.INSTANCE.getExpressFallbackCache().get(getSlotConfig().getSlotId());
            // A cache hit skips the SDK request entirely, and the polled ad goes straight to
            // rendering.
            expressAd = pollQueue != null ? pollQueue.poll() : null;
            MobMediaLogger.INSTANCE.logError(logTag, "从穿山甲模板渲染信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey());

            renderExpressAd(requestContext);
            return;
        }

        MobMediaLogger.INSTANCE.logError(logTag, "未从穿山甲模板渲染信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey());

        // The SDK loader is built from the request's activity, which must be available at this
        // point.
        TTAdNative adManager = TTAdSdk.getAdManager().createAdNative(requestContext.getActivity());

        // An accepted width of -1 means the screen width in density pixels, and an accepted height
        // of -1 becomes 0. For example, -1 by -1 on a screen 360 wide requests 360 by 0.
        float width = (requestContext.getSlotRequestParams().getViewAcceptedWidth() == -1.f) ? BaseExtensionKt.getScreenWidthDensityPixels() : requestContext.getSlotRequestParams().getViewAcceptedWidth();
        float height = (requestContext.getSlotRequestParams().getViewAcceptedHeight() == -1.f) ? 0 : requestContext.getSlotRequestParams().getViewAcceptedHeight();

        // The load type string "LOAD" maps to LOAD and "PRELOAD" maps to PRELOAD. Any other value,
        // null included, maps to UNKNOWN.
        TTAdLoadType loadType = Intrinsics.areEqual(requestContext.getSlotRequestParams().getMediaLoadType(), "LOAD") ? TTAdLoadType.LOAD :
                (Intrinsics.areEqual(requestContext.getSlotRequestParams().getMediaLoadType(), "PRELOAD") ? TTAdLoadType.PRELOAD :
                        TTAdLoadType.UNKNOWN);

        // Auto play is on unless the setting is exactly "NEVER", so null turns it on. The ad count
        // is l00.b applied to 1 and the request info's media request count, which is taken as 1
        // when there is no request info.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(getSlotConfig().getSlotId())
                .setExpressViewAcceptedSize(width, height)
                .setIsAutoPlay(!Intrinsics.areEqual(requestContext.getSlotRequestParams().getVideoAutoPlay(), "NEVER"))
                .setAdCount(l00.b(1, (getRequestInfo() == null) ? 1 : getRequestInfo().getSlotMediaRequestCount()))
                .setAdLoadType(loadType);

        // A user id is attached only when the global one is non-empty.
        String userId = GlobalConfigHolder.INSTANCE.getUserId();
        if (!(userId == null || userId.isEmpty())) {
            adSlotBuilder.setUserID(GlobalConfigHolder.INSTANCE.getUserId() == null ? "" : GlobalConfigHolder.INSTANCE.getUserId());
        }

        // User data is sent only when a user id exists and the cashback amount is above zero. It
        // is a JSON array built by concatenation: media_uid holds the user id, "_" and the version
        // name, and reward_gold holds the amount.
        if (!((GlobalConfigHolder.INSTANCE.getUserId() == null) || GlobalConfigHolder.INSTANCE.getUserId().isEmpty()) && requestContext.getSlotRequestParams().getMediaOrderCashBackAmount() > 0) {
            adSlotBuilder.setUserData("[{\"name\":\"media_uid\",\"value\":\"" + (GlobalConfigHolder.INSTANCE.getUserId() == null ? "" : GlobalConfigHolder.INSTANCE.getUserId()) + "_" + MobMediaCommonParamsHelper.INSTANCE.getVersionName() + "\"},{\"name\":\"reward_gold\",\"value\":\"" + requestContext.getSlotRequestParams().getMediaOrderCashBackAmount() + "\"}]");
        }

        adManager.loadNativeExpressAd(adSlotBuilder.build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                // On an SDK error the slot log is finished as failed, the caller gets null media
                // with the SDK's code and message, the exception is reported, and the wrapper is
                // destroyed last.
                MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告请求失败: Code=" + i + " Message=" + (s == null ? "" : s));

                SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                if (mobSlotLog != null) {
                    mobSlotLog.finishRequest(false);
                }

                requestContext.getRequestResultWrapper().invoke(new MediaResult<>(
                        null, i, s == null ? "" : s
                ));

                MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), i, s == null ? "" : s);

                destroy();
            }

            @Override
            public void onNativeExpressAdLoad(List<? extends TTNativeExpressAd> list) {
                // A null or empty list counts as a failure with code 22004 and follows the same
                // order as onError.
                if (list == null || list.isEmpty()) {
                    MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告请求异常");

                    SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                    if (mobSlotLog != null) {
                        mobSlotLog.finishRequest(false);
                    }

                    requestContext.getRequestResultWrapper().invoke(new MediaResult<>(
                            null, 22004, "穿山甲模板渲染信息流广告请求接口返回空列表"
                    ));

                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), 22004, "穿山甲模板渲染信息流广告请求接口返回空列表");

                    destroy();
                    return;
                }

                MobMediaLogger.INSTANCE.logError(logTag, "穿山甲模板渲染信息流广告请求到的数量为: Size=" + list.size());

                // 第一条用于本次展示，其余放入缓存池
                int index = 0;
                // The queue for a slot id is created the first time an extra ad arrives and reused
                // after that. For example, a list of three ads queues the second and third, and
                // the next two loadExpressAd calls for that slot take them in order without a
                // network request.
                for (TTNativeExpressAd templateAdNode : list) {
                    if (index >= 1) {
                        boolean hasExpressCache2 = AdCacheHolder.INSTANCE.getExpressFallbackCache().containsKey(getSlotConfig().getSlotId());

                        if (hasExpressCache2) {
                            ConcurrentLinkedQueue<TTNativeExpressAd> cacheQueue = AdCacheHolder.INSTANCE.getExpressFallbackCache().get(getSlotConfig().getSlotId());
                            if (cacheQueue != null) {
                                cacheQueue.offer(templateAdNode);
                            }
                        } else {
                            ConcurrentLinkedQueue<TTNativeExpressAd> newQueue = new ConcurrentLinkedQueue<>();
                            newQueue.offer(templateAdNode);
                            AdCacheHolder.INSTANCE.getExpressFallbackCache().put(getSlotConfig().getSlotId(), newQueue);
                        }
                    }
                    index++;
                }

                // The ad chosen by x9.G becomes this wrapper's ad and is rendered at once.
                expressAd = (TTNativeExpressAd) x9.G(list);
                renderExpressAd(requestContext);
            }
        });
    }

    // ==================== 自渲染广告加载 ====================

    /**
     * 请求穿山甲自渲染信息流广告，缓存池中有广告时优先使用缓存
     */
    public final void loadFeedAd(RequestContext<IListFlowMedia> requestContext) {
        // The material path follows the same shape as loadExpressAd: a cache check by slot id,
        // otherwise an SDK request whose first ad is kept and the rest queued.
        SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
        if (mobSlotLog != null) {
            mobSlotLog.startRequest();
        }

        boolean hasCache = false;
        ConcurrentLinkedQueue<TTFeedAd> cachedQueue = AdCacheHolder.INSTANCE.getFeedCache().get(getSlotConfig().getSlotId());
        if (cachedQueue != null && !cachedQueue.isEmpty()) {
            hasCache = true;
        }

        if (hasCache) {
            ConcurrentLinkedQueue<TTFeedAd> sizeQueue = AdCacheHolder.INSTANCE.getFeedCache().get(getSlotConfig().getSlotId());
            MobMediaLogger.INSTANCE.logError(logTag, "穿山甲自渲染信息流广告缓存池不为空: SlotKey=" + getSlotConfig().getKey() + ", CacheSize=" + (sizeQueue == null ? null : sizeQueue.size()));
            ConcurrentLinkedQueue<TTFeedAd> pollQueue = AdCacheHolder.INSTANCE.getFeedCache().get(getSlotConfig().getSlotId());
            // On a cache hit the polled ad goes straight to handleFeedLoaded, with no render step
            // and no network call.
            feedAd = pollQueue != null ? pollQueue.poll() : null;
            MobMediaLogger.INSTANCE.logError(logTag, "从穿山甲自渲染信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey() + ", HashCode=" + ((feedAd == null) ? 0 : feedAd.hashCode()));

            handleFeedLoaded(requestContext);
            return;
        }

        MobMediaLogger.INSTANCE.logError(logTag, "未从穿山甲自渲染信息流广告缓存池中获取到广告对象: SlotKey=" + getSlotConfig().getKey());

        TTAdNative adManager = TTAdSdk.getAdManager().createAdNative(requestContext.getActivity());

        // 透传配置：加载类型
        TTAdLoadType loadType = Intrinsics.areEqual(requestContext.getSlotRequestParams().getMediaLoadType(), "LOAD") ? TTAdLoadType.LOAD :
                (Intrinsics.areEqual(requestContext.getSlotRequestParams().getMediaLoadType(), "PRELOAD") ? TTAdLoadType.PRELOAD :
                        TTAdLoadType.UNKNOWN);

        // Unlike the template path, the image size is passed through as given, with no
        // substitution for -1.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(getSlotConfig().getSlotId())
                .setImageAcceptedSize(requestContext.getSlotRequestParams().getImageAcceptedWidth(), requestContext.getSlotRequestParams().getImageAcceptedHeight())
                .setIsAutoPlay(!Intrinsics.areEqual(requestContext.getSlotRequestParams().getVideoAutoPlay(), "NEVER"))
                .setAdCount(l00.b(1, (getRequestInfo() == null) ? 1 : getRequestInfo().getSlotMediaRequestCount()))
                .setAdLoadType(loadType);

        String userId = GlobalConfigHolder.INSTANCE.getUserId();
        if (!(userId == null || userId.isEmpty())) {
            adSlotBuilder.setUserID(GlobalConfigHolder.INSTANCE.getUserId() == null ? "" : GlobalConfigHolder.INSTANCE.getUserId());
        }

        if (!((GlobalConfigHolder.INSTANCE.getUserId() == null) || GlobalConfigHolder.INSTANCE.getUserId().isEmpty()) && requestContext.getSlotRequestParams().getMediaOrderCashBackAmount() > 0) {
            adSlotBuilder.setUserData("[{\"name\":\"media_uid\",\"value\":\"" + (GlobalConfigHolder.INSTANCE.getUserId() == null ? "" : GlobalConfigHolder.INSTANCE.getUserId()) + "_" + MobMediaCommonParamsHelper.INSTANCE.getVersionName() + "\"},{\"name\":\"reward_gold\",\"value\":\"" + requestContext.getSlotRequestParams().getMediaOrderCashBackAmount() + "\"}]");
        }

        SlotLog mobSlotLog1 = getSlotConfig().getMobSlotLog();
        if (mobSlotLog1 != null) {
            mobSlotLog1.startRequest();
        }

        adManager.loadFeedAd(adSlotBuilder.build(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String s) {
                // On an SDK error the caller gets null media with the SDK's code and message (null
                // becomes ""), then the exception is reported and the wrapper destroyed.
                MobMediaLogger.INSTANCE.logError(logTag, "穿山甲自渲染信息流广告请求失败: Code=" + code + " Message=" + (s == null ? "" : s));

                SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                if (mobSlotLog != null) {
                    mobSlotLog.finishRequest(false);
                }

                requestContext.getRequestResultWrapper().invoke(new MediaResult<>(
                        null, code, s == null ? "" : s
                ));

                MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), code, s == null ? "" : s);

                destroy();
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty list is reported to the caller as code 22004 before destroy
                // runs.
                if (list == null || list.isEmpty()) {
                    MobMediaLogger.INSTANCE.logError(logTag, "穿山甲自渲染信息流广告请求异常");

                    SlotLog mobSlotLog = getSlotConfig().getMobSlotLog();
                    if (mobSlotLog != null) {
                        mobSlotLog.finishRequest(false);
                    }

                    requestContext.getRequestResultWrapper().invoke(new MediaResult<>(
                            null, 22004, "穿山甲自渲染信息流广告请求接口返回空列表"
                    ));

                    MobEventReporter.INSTANCE.reportSlotException(getSlotConfig(), getRequestInfo(), 22004, "穿山甲自渲染信息流广告请求接口返回空列表");

                    destroy();
                    return;
                }

                MobMediaLogger.INSTANCE.logError(logTag, "穿山甲自渲染信息流广告请求到的数量为: Size=" + list.size());

                // 第一条用于本次展示，其余放入缓存池
                int index = 0;
                // Extra feed ads go into the feed queue for this slot id, which is separate from
                // the express queue, so cached ads of one form are never handed to the other.
                for (TTFeedAd adNode : list) {
                    if (index >= 1) {
                        boolean hasCache2 = AdCacheHolder.INSTANCE.getFeedCache().containsKey(getSlotConfig().getSlotId());

                        if (hasCache2) {
                            ConcurrentLinkedQueue<TTFeedAd> cacheQueue = AdCacheHolder.INSTANCE.getFeedCache().get(getSlotConfig().getSlotId());
                            if (cacheQueue != null) {
                                cacheQueue.offer(adNode);
                            }
                        } else {
                            ConcurrentLinkedQueue<TTFeedAd> newQueue = new ConcurrentLinkedQueue<>();
                            newQueue.offer(adNode);
                            AdCacheHolder.INSTANCE.getFeedCache().put(getSlotConfig().getSlotId(), newQueue);
                        }
                    }
                    index++;
                }

                // The ad chosen by x9.G becomes this wrapper's ad, and handleFeedLoaded delivers
                // the result to the caller.
                feedAd = x9.G(list);
                handleFeedLoaded(requestContext);
            }
        });
    }
}
