/*
 * Wraps one KsAdSDK list-flow ad behind the ListFlowMediaWrapper contract, in one of two modes
 * chosen by slotConfig.slotShowType: "Material" keeps a KsNativeAd whose fields feed the getters
 * and which binds to views the caller supplies, while "Template" keeps a KsFeedAd that renders its
 * own view. requestAd is the entry point: it first polls the per-slot queue in AdCacheManager,
 * falls back to an SDK load, checks the bidding floor, stamps the load time and hands this
 * instance back through requestResultWrapper. Ads beyond the first in a batch load are queued for
 * later instances of the same slot. After delivery, one of the register*Interaction methods
 * attaches views and listeners. release detaches the video view, destroy drops the SDK objects,
 * and reportError and reportBiddingFailed pass bidding outcomes to whichever SDK object is held.
 */
package ybad

import android.app.Activity
import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.dpToPx
import com.lantarel.mob.basic.helper.getScreenWidthPixels
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia
import com.lantarel.mob.basic.media.listFlow.ListFlowMediaWrapper
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsNativeAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.NativeAdExtraData
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * mobSlotConfig is kept by reference, so the slotPrice written during bidding checks is also seen
 * by any other holder of the same MobSlotConfig.
 */
class KsAdMedia(mobSlotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) : ListFlowMediaWrapper() {

    private val slotConfig = mobSlotConfig

    /**
     * Replaced through setMediaRequestInfo; getRequestInfo returns the current value.
     */
    private var mediaRequestInfo: MediaRequestInfo? = requestInfo

    private val classTag = KsAdMedia::class.java.simpleName

    private val platformName = "KS"

    /**
     * Set only on the "Material" path; feedAd is set only on the "Template" path, so at most one
     * of the two is in use for a given show type.
     */
    private var nativeAd: KsNativeAd? = null

    private var feedAd: KsFeedAd? = null

    /**
     * Held so that release and destroy can detach the native video view from whatever parent
     * registerMaterialInteraction added it to.
     */
    private var videoView: View? = null

    /**
     * Captured in requestAd and read later for the video autoplay and mute settings, so it stays
     * null if requestAd was never called.
     */
    private var requestParams: SlotRequestParams? = null

    private var downloadListener: MobMediaDownloadListener? = null

    private var videoPlayListener: MobMediaVideoPlayListener? = null

    /**
     * Stays -1 until bindCacheTime stores the SystemClock.elapsedRealtime() stamp taken when a
     * result is delivered.
     */
    private var loadTime = -1L

    /**
     * Starts false and changes only through setLoaded; isBidding reports this flag.
     */
    private var loaded = false

    override fun getSourceName(): String = platformName

    override fun getSlotConfig(): MobSlotConfig = slotConfig

    override fun getRequestInfo(): MediaRequestInfo? {
        return mediaRequestInfo
    }

    override fun getCacheTime(): Long = loadTime

    /**
     * In "Bidding" tactics this is the ad's ECPM, because checkNativeBidding and checkFeedBidding
     * overwrite slotPrice before delivery; otherwise it is the configured slot price.
     */
    override fun getPrice(): Int = slotConfig.slotPrice

    override fun isBidding(): Boolean = loaded

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Returns true only when the SDK object for the configured show type is present and isReady is
     * false; any other show type is never valid.
     */
    override fun checkMediaValidity(): Boolean {
        return when (slotConfig.slotShowType) {
            "Material" -> nativeAd != null && !isReady
            "Template" -> feedAd != null && !isReady
            else -> false
        }
    }

    /**
     * Clears the listeners and the video view but keeps nativeAd and feedAd, so getters still
     * return ad data afterwards; destroy is what drops the ad objects.
     */
    override fun release() {
        super.release()
        this.downloadListener = null
        this.videoPlayListener = null
        (videoView?.parent as? ViewGroup)?.removeView(videoView)
        videoView = null
    }

    override fun resume() {

    }

    /**
     * interactionType 1, which getMaterialActionType maps to a download action, titles the ad with
     * the app name; any other value uses the product name. Both fall back to an empty string.
     */
    override fun getTitle(): String {
        val data = nativeAd
        return if (nativeAd?.interactionType == 1) {
            data?.appName ?: ""
        } else {
            data?.productName ?: ""
        }
    }

    override fun getDescription(): String {
        return nativeAd?.adDescription ?: ""
    }

    override fun getIcon(): String {
        return nativeAd?.appIconUrl ?: ""
    }

    /**
     * Uses the first image URL when the image list has entries, otherwise the app icon URL, and an
     * empty string when neither exists.
     */
    override fun getImage(): String {
        return if (!nativeAd?.imageList.isNullOrEmpty()) {
            nativeAd?.imageList?.getOrNull(0)?.imageUrl ?: ""
        } else {
            nativeAd?.appIconUrl ?: ""
        }
    }

    /**
     * Returns an empty list, never null, when there is no native ad or no image list.
     */
    override fun getImages(): ArrayList<String> {
        val urls = ArrayList<String>()
        nativeAd?.imageList?.forEach {
            urls.add(it.imageUrl)
        }
        return urls
    }

    override fun getFunctionDescLink(): String? {
        return nativeAd?.introductionInfoUrl
    }

    /**
     * When the SDK gives no action text, a fixed label is picked by interactionType: the download
     * label for 1 and the details label for any other value, including a missing ad.
     */
    override fun getRecommendActionText(): String {
        if (nativeAd?.actionDescription.isNullOrEmpty()) {
            return if (nativeAd?.interactionType == 1) {
                "立即下载"
            } else {
                "查看详情"
            }
        }
        return nativeAd?.actionDescription ?: "查看详情"
    }

    /**
     * Only interactionType values 1 and 2 are recognised; null or any other value becomes
     * ACTION_UNKNOWN.
     */
    override fun getMaterialActionType(): MobMaterialActionType {
        return when (nativeAd?.interactionType) {
            1 -> MobMaterialActionType.ACTION_DOWNLOAD
            2 -> MobMaterialActionType.ACTION_INFO
            else -> MobMaterialActionType.ACTION_UNKNOWN
        }
    }

    /**
     * materialType 1 is also the value registerMaterialInteraction checks before creating a video
     * view; unlisted values, or no ad at all, fall back to TYPE_NORMAL.
     */
    override fun getMaterialShowType(): MobMaterialShowType {
        return when (nativeAd?.materialType) {
            1 -> MobMaterialShowType.TYPE_VIDEO
            3 -> MobMaterialShowType.TYPE_GROUP_PICTURES
            2 -> MobMaterialShowType.TYPE_LARGE_PICTURE
            8 -> MobMaterialShowType.TYPE_LIVE
            else -> MobMaterialShowType.TYPE_NORMAL
        }
    }

    override fun getMediaReadType(): MobMediaReadType {
        return when (slotConfig.slotShowType) {
            "Material" -> MobMediaReadType.TYPE_MATERIAL
            "Template" -> MobMediaReadType.TYPE_TEMPLATE
            else -> MobMediaReadType.TYPE_UNKNOWN
        }
    }

    /**
     * Gives callers the raw SDK object for the configured show type, or null for an unknown type
     * or after destroy.
     */
    override fun getOriginalObject(): Any? {
        return when (slotConfig.slotShowType) {
            "Material" -> {
                nativeAd
            }

            "Template" -> {
                feedAd
            }

            else -> {
                null
            }
        }
    }

    override fun getAppName(): String? {
        return nativeAd?.appName
    }

    override fun getPrivacyLink(): String? {
        return nativeAd?.appPrivacyUrl
    }

    override fun getVersionName(): String? {
        return nativeAd?.appVersion
    }

    override fun getPublisher(): String? {
        return nativeAd?.corporationName
    }

    override fun getPermissionLink(): String? {
        return nativeAd?.permissionInfoUrl
    }

    override fun getPackageName(): String? {
        return nativeAd?.appPackageName
    }

    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        this.downloadListener = mobMediaDownloadListener
    }

    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        this.videoPlayListener = mobMediaVideoPlayListener
    }

    /**
     * The interaction listener is set before getFeedView is requested. The returned view is then
     * taken out of any earlier parent and made the container's only child.
     */
    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        feedAd?.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
            override fun onAdClicked() {
                MobMediaLogger.logInfo(classTag, "快手联盟模板渲染广告点击: HashCode=${feedAd?.hashCode() ?: 0}")
                onMediaClick()
                // The click report goes out only when tryRequest() returns true, while
                // logAggregateInfo runs on every click.
                if (tryRequest()) {
                    MobEventReporter.reportMediaAction(
                        "click",
                        slotConfig,
                        requestInfo
                    )
                }
                logAggregateInfo(
                    "click",
                    slotConfig,
                    requestInfo
                )
            }

            override fun onAdShow() {
                MobMediaLogger.logInfo(classTag, "快手联盟模板渲染广告展示: HashCode=${feedAd?.hashCode() ?: 0}")
                runShowCallback()
                // The show report is gated by tryReport() in the same way; runShowCallback and the
                // aggregate log run on every show.
                if (tryReport()) {
                    MobEventReporter.reportMediaAction(
                        "show",
                        slotConfig,
                        requestInfo
                    )
                }
                logAggregateInfo(
                    "show",
                    slotConfig,
                    requestInfo
                )
            }

            override fun onDownloadTipsDialogShow() {
                MobMediaLogger.logInfo(classTag, "快手联盟模板渲染广告展示下载合规弹")
            }

            override fun onDownloadTipsDialogDismiss() {
                MobMediaLogger.logInfo(classTag, "快手联盟模板渲染广告关闭下载合规弹窗")
            }

            // A dislike is treated as a close, so it runs the close callback.
            override fun onDislikeClicked() {
                MobMediaLogger.logInfo(classTag, "快手联盟模板渲染广告不喜欢点击")
                runCloseCallback()
            }
        })
        val view = feedAd?.getFeedView(viewContainer.context)
        if (view != null) {
            if (view.parent != null && view.parent is ViewGroup) {
                (view.parent as ViewGroup).removeView(view)
            }
            // Checked again because addView throws IllegalStateException for a view that still has
            // a parent, so the container is only cleared when the view can actually be added.
            if (view.parent == null) {
                viewContainer.removeAllViews()
                viewContainer.addView(view)
            }
        }
    }

    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        videoSlot: FrameLayout?,
        clickViews: ArrayList<View>,
        creativeViews: ArrayList<View>,
        closeView: View?
    ) {

        InteractionHelper.clearFullScreenRequest(viewContainer)

        // Maps each view to an integer tag for the Activity overload of
        // registerViewForInteraction. Later writes win, so a view in both clickViews and
        // creativeViews ends up with 1; for example, button B in both lists is stored as B to 1.
        val clickViewMaps: MutableMap<View, Int> = HashMap()

        clickViews.forEach {
            clickViewMaps[it] = 2
        }

        creativeViews.forEach {
            clickViewMaps[it] = 1
        }

        closeView?.let {
            clickViewMaps[closeView] = 1
        }


        val interactionListener = object : KsNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: KsNativeAd?) {
                MobMediaLogger.logInfo(classTag, "快手联盟自渲染广告点击: HashCode=${nativeAd?.hashCode() ?: 0}")
                onMediaClick()
                // Unlike the template path, material reports also pass false and cvrEligible.
                if (tryRequest()) {
                    MobEventReporter.reportMediaAction(
                        "click",
                        slotConfig,
                        requestInfo,
                        false,
                        cvrEligible
                    )
                }
                logAggregateInfo(
                    "click",
                    slotConfig,
                    requestInfo
                )
            }

            override fun onAdShow(ad: KsNativeAd?) {
                MobMediaLogger.logInfo(classTag, "快手联盟自渲染广告展示: HashCode=${nativeAd?.hashCode() ?: 0}")
                runShowCallback()
                if (tryReport()) {
                    MobEventReporter.reportMediaAction(
                        "show",
                        slotConfig,
                        requestInfo,
                        false,
                        cvrEligible
                    )
                }
                logAggregateInfo(
                    "show",
                    slotConfig,
                    requestInfo
                )
            }

            override fun handleDownloadDialog(clickListener: DialogInterface.OnClickListener): Boolean {
                return false
            }

            override fun onDownloadTipsDialogShow() {
                MobMediaLogger.logInfo(classTag, "快手联盟自渲染广告展示下载合规弹窗")
            }

            override fun onDownloadTipsDialogDismiss() {
                MobMediaLogger.logInfo(classTag, "快手联盟自渲染广告关闭下载合规弹窗")
            }
        }

        // Only an Activity context uses the tagged map; the other overload receives clickViews
        // alone, so creativeViews and closeView are not registered on that path.
        if (viewContainer.context is Activity) {
            nativeAd?.registerViewForInteraction(
                viewContainer.context as Activity,
                viewContainer,
                clickViewMaps,
                interactionListener
            )
        } else {
            nativeAd?.registerViewForInteraction(viewContainer, clickViews, interactionListener)
        }

        // A video view is built only when the caller gave a slot and materialType is 1, the value
        // getMaterialShowType treats as video; the play listener is bound first so no early
        // callback is missed.
        if (videoSlot != null && nativeAd?.materialType == 1) {
            bindVideoPlayListener()
            val autoPlay = requestParams?.videoAutoPlay
            // "WIFI" maps to 2 and "NEVER" to 3; any other value, including a null requestParams,
            // maps to 1.
            val autoPlayType = when (autoPlay) {
                "WIFI" -> 2
                "NEVER" -> 3
                else -> 1
            }
            val builder = KsAdVideoPlayConfig.Builder()
            // Sound stays on unless videoMutePlay is exactly true, so a null setting plays with
            // sound.
            val config = builder.videoSoundEnable(requestParams?.videoMutePlay != true)
                .videoAutoPlayType(autoPlayType).build()
            // Stored in the field so that release and destroy can later remove it from videoSlot.
            videoView = nativeAd?.getVideoView(viewContainer.context, config)
            if (videoView != null) {
                if (videoView?.parent != null) {
                    (videoView?.parent as? ViewGroup)?.removeView(videoView)
                }
                // Same double check as the template view: videoSlot is emptied and filled only
                // once the view has no parent.
                if (videoView?.parent == null) {
                    videoSlot.removeAllViews()
                    videoSlot.addView(videoView)
                }
            }
        }
    }

    /**
     * Logs the hash codes before clearing them; afterwards every ad getter returns its empty
     * default, checkMediaValidity returns false, and the reportError and reportBiddingFailed calls
     * on the SDK objects do nothing.
     */
    override fun destroy() {
        super.destroy()
        if (nativeAd != null) {
            MobMediaLogger.logError(classTag, "销毁快手联盟自渲染广告结果: ${nativeAd.hashCode()}")
        }
        nativeAd = null
        if (feedAd != null) {
            MobMediaLogger.logError(classTag, "销毁快手联盟模板渲染广告结果: ${feedAd.hashCode()}")
        }
        feedAd = null
        (videoView?.parent as? ViewGroup)?.removeView(videoView)
        videoView = null
        requestParams = null
        downloadListener = null
        videoPlayListener = null
    }

    override fun requestMediaExtraInfo(): MutableMap<String, Any>? {
        return null
    }

    fun requestAd(mediaRequestParams: RequestContext<IListFlowMedia>) {
        // Stored before loading because handleTemplateResult and registerMaterialInteraction read
        // the autoplay and mute settings from it.
        requestParams = mediaRequestParams.slotRequestParams
        when (slotConfig.slotShowType) {

            "Material" -> {
                loadMaterialAd(mediaRequestParams)
            }

            "Template" -> {
                loadTemplateAd(mediaRequestParams)
            }

            else -> {
                // An unrecognised show type fails at once with 10008: the caller gets the result,
                // the same code is reported as a slot exception, and the instance destroys itself.
                mediaRequestParams.requestResultWrapper.invoke(
                    MediaResult(
                        null, 10008,
                        "聚合广告位中包含不合法的广告展示类型配置: " + "SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                    )
                )
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    10008,
                    "聚合广告位中包含不合法的广告展示类型配置: " + "SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                )
                destroy()
            }
        }
    }

    /**
     * Forwards each SDK video event to videoPlayListener, which may be null after release, so
     * events are then only logged; play errors are also reported as a slot exception carrying the
     * SDK code.
     */
    private fun bindVideoPlayListener() {
        nativeAd?.setVideoPlayListener(object : KsNativeAd.VideoPlayListener {
            override fun onVideoPlayStart() {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频开始播放")
                videoPlayListener?.videoPlayStart()
            }

            override fun onVideoPlayComplete() {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频播放完成")
                videoPlayListener?.videoPlayCompleted()
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频加载失败: Code=${code}, Extra=${extra}")
                videoPlayListener?.videoPlayError()
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    code, "快手联盟自渲染广告视频播放异常: Extra=$extra"
                )
            }

            override fun onVideoPlayPause() {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频播放暂停")
                videoPlayListener?.videoPlayPause()
            }

            override fun onVideoPlayResume() {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频播放恢复")
                videoPlayListener?.videoPlayResume()
            }

            override fun onVideoPlayReady() {
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告视频准备成功")
            }
        })
    }

    /**
     * Returns true when the ad may be delivered. In Bidding mode it also overwrites the shared
     * slotConfig.slotPrice with the ad's ECPM, so getPrice() returns that from then on. On failure
     * it dispatches an error and destroys this instance only when removeCache is true.
     */
    private fun checkNativeBidding(
        nativeAd: KsNativeAd?,
        requestContext: RequestContext<IListFlowMedia>,
        removeCache: Boolean,
    ): Boolean {
        return if (nativeAd != null) {
            if (requestInfo?.tacticsType == "Bidding") {
                // Worked example for the floor check below: ECPM 80 with biddingMinimumPrice 100
                // sets slotPrice to 80 and fails; with no minimum, the floor is 1, so only an ECPM
                // of 0 or less fails.
                slotConfig.slotPrice = nativeAd.getECPM()
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告Bidding广告位价格为: Price=${nativeAd.getECPM()}")
                if (slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                    // removeCache is false for an ad polled from the cache pool, so a failure
                    // there dispatches nothing and keeps the instance, letting loadMaterialAd fall
                    // through to a fresh SDK load; the rejected ad is not put back in the queue.
                    if (removeCache) EventDispatcher.dispatch(
                        null,
                        10009,
                        "Bidding广告价格未超过底价",
                        requestContext.requestResultWrapper
                    )
                    // The slot exception and the bidding-failed report are sent whether or not
                    // removeCache is set.
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, 10009,
                        "Bidding广告价格未超过底价"
                    )
                    reportBiddingFailed(
                        BiddingFailedType.LossToOtherPartner,
                        BiddingFailedReason.LowPrice,
                        requestInfo?.biddingMinimumPrice ?: 1, ""
                    )
                    if (removeCache) {
                        destroy()
                    }
                    return false
                }
            }
            true
        } else {
            if (removeCache) EventDispatcher.dispatch(
                null,
                10011,
                "检测广告对象时，广告对象为空",
                requestContext.requestResultWrapper
            )
            if (removeCache) {
                destroy()
            }
            false
        }
    }

    /**
     * Applies the same null, floor and removeCache rules as checkNativeBidding to a KsFeedAd, and
     * likewise overwrites slotPrice with the ECPM in bidding mode.
     */
    private fun checkFeedBidding(
        feedAd: KsFeedAd?,
        requestContext: RequestContext<IListFlowMedia>,
        removeCache: Boolean,
    ): Boolean {
        return if (feedAd != null) {
            if (requestInfo?.tacticsType == "Bidding") {
                slotConfig.slotPrice = feedAd.getECPM()
                MobMediaLogger.logError(classTag, "快手联盟模板渲染广告Bidding广告位价格为: Price=${feedAd.getECPM()}")
                if (slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                    if (removeCache) EventDispatcher.dispatch(
                        null,
                        10009,
                        "Bidding广告价格未超过底价",
                        requestContext.requestResultWrapper
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, 10009,
                        "Bidding广告价格未超过底价"
                    )
                    reportBiddingFailed(
                        BiddingFailedType.LossToOtherPartner,
                        BiddingFailedReason.LowPrice,
                        requestInfo?.biddingMinimumPrice ?: 1, ""
                    )
                    if (removeCache) {
                        destroy()
                    }
                    return false
                }
            }
            true
        } else {
            // A null feed ad from the cache is skipped quietly, but after a fresh load it ends the
            // request with 10011 and destroys the instance.
            if (removeCache) EventDispatcher.dispatch(
                null,
                10011,
                "检测广告对象时，广告对象为空",
                requestContext.requestResultWrapper
            )
            if (removeCache) {
                destroy()
            }
            false
        }
    }

    /**
     * mobSlotLog.startRequest runs once here, before either path, and every outcome below calls
     * finishRequest with true or false.
     */
    private fun loadMaterialAd(requestContext: RequestContext<IListFlowMedia>) {
        slotConfig.mobSlotLog?.startRequest()
        if (!AdCacheManager.nativeAdCache[slotConfig.slotId].isNullOrEmpty()) {
            MobMediaLogger.logError(
                classTag,
                "快手联盟自渲染广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${AdCacheManager.nativeAdCache[slotConfig.slotId]?.size}"
            )
            // poll removes the head of the shared queue, so a cached ad is handed to only one
            // instance; it can still yield null, which checkNativeBidding treats as a miss.
            nativeAd = AdCacheManager.nativeAdCache[slotConfig.slotId]?.poll()
            if (checkNativeBidding(nativeAd, requestContext, false)) {
                MobMediaLogger.logError(
                    classTag,
                    "从快手联盟自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}, HashCode=${nativeAd.hashCode()}"
                )
                handleMaterialResult(requestContext)
                // A cache hit that passes the bidding check returns without any SDK request.
                return
            }
        }
        MobMediaLogger.logError(classTag, "未从快手联盟自渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
        // The requested count is at least 1: a null or 0 slotMediaRequestCount asks for 1 ad, and
        // 3 asks for 3.
        val scene = KsScene.Builder(slotConfig.slotId.toLong()).adNum(
            1.coerceAtLeast(
                requestInfo?.slotMediaRequestCount ?: 1
            )
        )
            .setNativeAdExtraData(NativeAdExtraData().also {
                it.showLiveStatus = 1
                it.showLiveStyle = 1
            }).build()
        KsAdSDK.getLoadManager()?.loadNativeAd(scene, object : KsLoadManager.NativeAdListener {
            // SDK errors reach the caller directly with the SDK's own code and message, and the
            // instance is destroyed.
            override fun onError(code: Int, message: String?) {
                MobMediaLogger.logError(
                    classTag,
                    "快手联盟自渲染广告请求失败: Code=${code} Message=${message ?: ""}"
                )
                slotConfig.mobSlotLog?.finishRequest(false)
                requestContext.requestResultWrapper.invoke(
                    MediaResult(
                        null,
                        code,
                        message ?: ""
                    )
                )
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    code,
                    message ?: ""
                )
                destroy()
            }

            override fun onNativeAdLoad(data: List<KsNativeAd>?) {
                // A null or empty list is a failure of its own, sent as 24004 through
                // EventDispatcher rather than invoking the callback directly.
                if (data.isNullOrEmpty()) {
                    MobMediaLogger.logError(classTag, "快手联盟自渲染广告请求异常")
                    slotConfig.mobSlotLog?.finishRequest(false)
                    EventDispatcher.dispatch(
                        null,
                        24004,
                        "快手联盟自渲染广告请求接口返回空列表",
                        requestContext.requestResultWrapper
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig,
                        requestInfo,
                        24004,
                        "快手联盟自渲染广告请求接口返回空列表"
                    )
                    destroy()
                    return
                }
                MobMediaLogger.logError(classTag, "快手联盟自渲染广告请求到的数量为: Size=${data.size}")
                // Every ad after the first goes to the slot's cache pool
                data.forEachIndexed { index, nativeAd ->
                    if (index >= 1) {
                        // The queue for a slot is created on the first extra ad and reused after
                        // that; it is keyed by slotId, so it is shared by every instance for that
                        // slot.
                        if (AdCacheManager.nativeAdCache.containsKey(slotConfig.slotId)) {
                            AdCacheManager.nativeAdCache[slotConfig.slotId]?.offer(nativeAd)
                        } else {
                            val adMediaList: ConcurrentLinkedQueue<KsNativeAd> =
                                ConcurrentLinkedQueue()
                            adMediaList.offer(nativeAd)
                            AdCacheManager.nativeAdCache[slotConfig.slotId] = adMediaList
                        }
                    }
                }
                // The first ad is kept, so a load of 3 ads keeps 1 and queues 2. The check runs
                // with removeCache true, so a failure here ends the request and destroys the
                // instance.
                this@KsAdMedia.nativeAd = data.firstOrNull()
                if (checkNativeBidding(nativeAd, requestContext, true)) {
                    handleMaterialResult(requestContext)
                }
            }

        })
    }

    private fun loadTemplateAd(requestContext: RequestContext<IListFlowMedia>) {
        slotConfig.mobSlotLog?.startRequest()
        if (!AdCacheManager.feedAdCache[slotConfig.slotId].isNullOrEmpty()) {
            MobMediaLogger.logError(
                classTag,
                "快手联盟模板渲染广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${AdCacheManager.feedAdCache[slotConfig.slotId]?.size}"
            )
            feedAd = AdCacheManager.feedAdCache[slotConfig.slotId]?.poll()
            if (checkFeedBidding(feedAd, requestContext, false)) {
                MobMediaLogger.logError(
                    classTag,
                    "从快手联盟模板渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}, HashCode=${feedAd.hashCode()}"
                )
                handleTemplateResult(requestContext)
                return
            }
        }
        MobMediaLogger.logError(classTag, "未从快手联盟模板渲染广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
        // A viewAcceptedWidth of -1.0F means no width was given and the screen width in pixels is
        // used; any other value is taken as dp and converted to pixels.
        val width =
            if (requestContext.slotRequestParams.viewAcceptedWidth == -1.0F) {
                getScreenWidthPixels().toInt()
            } else {
                requestContext.slotRequestParams.viewAcceptedWidth.dpToPx()
            }
        // Only template requests pass a width, since the SDK renders the feed view itself.
        val scene = KsScene.Builder(slotConfig.slotId.toLong()).width(width)
            .adNum(
                1.coerceAtLeast(
                    requestInfo?.slotMediaRequestCount ?: 1
                )
            )
            .setNativeAdExtraData(NativeAdExtraData().also {
                it.showLiveStatus = 1
                it.showLiveStyle = 1
            }).build()
        KsAdSDK.getLoadManager()
            ?.loadConfigFeedAd(scene, object : KsLoadManager.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    MobMediaLogger.logError(
                        classTag,
                        "快手联盟模板渲染广告请求失败: Code=${code} Message=${message ?: ""}"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(
                        MediaResult(
                            null,
                            code,
                            message ?: ""
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig,
                        requestInfo,
                        code,
                        message ?: ""
                    )
                    destroy()
                }

                override fun onFeedAdLoad(data: List<KsFeedAd>?) {
                    if (data.isNullOrEmpty()) {
                        MobMediaLogger.logError(classTag, "快手联盟模板渲染广告请求异常")
                        slotConfig.mobSlotLog?.finishRequest(false)
                        EventDispatcher.dispatch(
                            null,
                            24004,
                            "快手联盟模板渲染广告请求接口返回空列表",
                            requestContext.requestResultWrapper
                        )
                        MobEventReporter.reportSlotException(
                            slotConfig,
                            requestInfo,
                            24004,
                            "快手联盟模板渲染广告请求接口返回空列表"
                        )
                        destroy()
                        return
                    }
                    MobMediaLogger.logError(classTag, "快手联盟模板渲染广告请求到的数量为: Size=${data.size}")
                    // Every ad after the first goes to the slot's cache pool
                    data.forEachIndexed { index, ad ->
                        if (index >= 1) {
                            if (AdCacheManager.feedAdCache.containsKey(slotConfig.slotId)) {
                                AdCacheManager.feedAdCache[slotConfig.slotId]?.offer(ad)
                            } else {
                                val adMediaList: ConcurrentLinkedQueue<KsFeedAd> =
                                    ConcurrentLinkedQueue()
                                adMediaList.offer(ad)
                                AdCacheManager.feedAdCache[slotConfig.slotId] = adMediaList
                            }
                        }
                    }
                    // The first feed ad is kept and the rest have been queued; a failed check
                    // destroys the instance.
                    this@KsAdMedia.feedAd = data.firstOrNull()
                    if (checkFeedBidding(feedAd, requestContext, true)) {
                        handleTemplateResult(requestContext)
                    }
                }

            })
    }

    private fun handleMaterialResult(requestContext: RequestContext<IListFlowMedia>) {

        MobMediaLogger.logError(
            classTag,
            "处理快手联盟自渲染广告结果: HashCode=${nativeAd.hashCode()}"
        )
        // The load time is stamped and the request log closed before the callback, so the caller
        // receives an instance whose getCacheTime is already set.
        bindCacheTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        // Only material ads reset the promotion state, which matches cvrEligible being
        // passed only in material click and show reports.
        resetPromotionState()
        // Delivering this wrapper rather than the SDK object; callers reach the raw ad through
        // getOriginalObject.
        requestContext.requestResultWrapper.invoke(MediaResult(this))
    }

    /**
     * The template path applies the play config to the feed ad before delivery, because the feed
     * view plays its own video and no videoSlot is involved.
     */
    private fun handleTemplateResult(requestContext: RequestContext<IListFlowMedia>) {
        MobMediaLogger.logError(classTag, "处理快手联盟模板渲染广告结果: HashCode=${feedAd.hashCode()}")
        val autoPlay = requestParams?.videoAutoPlay
        val autoPlayType = when (autoPlay) {
            "WIFI" -> 2
            "NEVER" -> 3
            else -> 1
        }
        val builder = KsAdVideoPlayConfig.Builder()
        val config = builder.videoSoundEnable(requestParams?.videoMutePlay != true)
            .videoAutoPlayType(autoPlayType).build()
        feedAd?.setVideoPlayConfig(config)
        bindCacheTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        requestContext.requestResultWrapper.invoke(MediaResult(this))

    }

    /**
     * Acts only in "Bidding" tactics. The second price sent is at least getPrice() reduced by the
     * premium ratio, which defaults to 0.15: with a price of 1000 the lower bound is 850, so an
     * input of 700 becomes 850 and 900 stays 900.
     */
    override fun reportError(price: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val reportPrice = price.coerceAtLeast(
                (this.getPrice() * (1 - (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio()
                    ?: 0.15))).toInt()
            )
            when (slotConfig.slotShowType) {
                "Material" -> {
                    // setBidEcpm receives this ad's own price first and the adjusted reportPrice
                    // second.
                    nativeAd?.setBidEcpm(this.getPrice().toLong(), reportPrice.toLong())
                }

                "Template" -> {
                    feedAd?.setBidEcpm(this.getPrice().toLong(), reportPrice.toLong())
                }

                else -> {}
            }
            MobMediaLogger.logError(classTag, "上报快手联盟信息流广告竞价成功: Price=${reportPrice}")
        }
    }

    /**
     * Acts only in "Bidding" tactics and reports the failure on the SDK object for the configured
     * show type.
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        reportPrice: Int,
        successPlatform: String
    ) {
        if (requestInfo?.tacticsType == "Bidding") {
            val exposureFailedError = AdExposureFailedReason()
            // The given price is raised by the premium ratio, 0.15 by default, and truncated: a
            // reportPrice of 100 yields winEcpm 115, and 1 yields 1.
            val winPrice =
                (reportPrice * (1 + (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio()
                    ?: 0.15))).toInt()
            exposureFailedError.winEcpm = winPrice
            MobMediaLogger.logError(classTag, "上报快手联盟信息流广告竞价失败: Price=${winPrice}")
            // adnType is chosen from the failure type, and adnName is set only for LossToADX; any
            // other failure type leaves both unset.
            when (failedType) {
                BiddingFailedType.LossToADX -> {
                    exposureFailedError.adnType = 3
                    exposureFailedError.adnName = "other"
                }

                BiddingFailedType.LossToOwnSlot, BiddingFailedType.LossToOwnBidding -> {
                    exposureFailedError.adnType = 1
                }

                BiddingFailedType.LossToOtherPartner -> {
                    exposureFailedError.adnType = 2
                    when (successPlatform) {
                        "CSJ" -> {

                        }

                        "YLH" -> {

                        }

                        "BQT" -> {

                        }

                        else -> {

                        }
                    }
                }

                else -> {

                }
            }
            // Reported on whichever SDK object matches the show type; after destroy both are null
            // and nothing is sent.
            when (slotConfig.slotShowType) {
                "Material" -> {
                    nativeAd?.reportAdExposureFailed(
                        2,
                        exposureFailedError
                    )
                }

                "Template" -> {
                    feedAd?.reportAdExposureFailed(
                        2,
                        exposureFailedError
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Called with SystemClock.elapsedRealtime() when a result is delivered; getCacheTime returns
     * this value, and since it comes from elapsedRealtime it is comparable only with other
     * readings from that same clock.
     */
    fun bindCacheTime(cacheTime: Long) {
        loadTime = cacheTime
    }

    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        mediaRequestInfo = requestInfo
    }

    /**
     * Builds analysisParams on first use and copies the current getter values into it, so calling
     * it after destroy copies empty or null values.
     */
    override fun renderMedia() {
        if (analysisParams == null) {
            analysisParams = MobAnalysisParams()
        }
        analysisParams?.title = title
        analysisParams?.description = description
        analysisParams?.appName = appName
        analysisParams?.appIcon = icon
        analysisParams?.appPackageName = packageName
        analysisParams?.appVersionName = versionName
        analysisParams?.appDeveloperName = publisher
        analysisParams?.appPrivacyLink = privacyLink
        analysisParams?.appPermissionLink = permissionLink
        // Uses the same interactionType codes as getMaterialActionType, mapped here onto the
        // analysis interaction enum.
        analysisParams?.interactionType =
            when (nativeAd?.interactionType) {
                1 -> MobAnalysisInteraction.ACTION_DOWNLOAD
                2 -> MobAnalysisInteraction.ACTION_BROWSE
                else -> MobAnalysisInteraction.ACTION_UNKNOWN
            }
        // The installed check runs only for a non-empty package name; otherwise appInstalled keeps
        // its earlier value.
        if (!packageName.isNullOrEmpty()) {
            analysisParams?.appInstalled = MobMediaCommonHelper.isPackageInstalled(packageName!!)
        }
        // Ignore-source names from the promotion CVR config are appended to the existing list, and
        // only when that list is non-empty.
        if (requestInfo?.promotionCvrConfig != null) {
            if (!requestInfo?.promotionCvrConfig?.promotionIgnoreSource.isNullOrEmpty()) {
                analysisParams?.ignoreSourceNames?.addAll(
                    requestInfo!!.promotionCvrConfig!!.promotionIgnoreSource!!
                )
            }
        }
    }
}
