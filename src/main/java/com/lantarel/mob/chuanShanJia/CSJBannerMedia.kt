/*
 * Adapts one ad slot served by the ad SDK to the app's banner interface, in either a self-rendered
 * "Material" form or a "Template" form, chosen by the slot's show type. loadAd picks the path.
 * Each path first takes an ad from a queue in AdCacheHolder keyed by slot id, and only asks the
 * SDK for new ads when that queue is missing or empty; extra returned ads are queued for later
 * instances. Material results are delivered at once, while Template results wait for the SDK's
 * render callback. The register*Interaction methods then attach views and forward show, click,
 * close, download and video events to the base wrapper and MobEventReporter. Every failure path
 * reports the error and calls destroy.
 */
package com.lantarel.mob.chuanShanJia

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.getScreenWidthDensityPixels
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.media.banner.BannerMediaWrapper
import com.lantarel.mob.basic.media.banner.IBannerMedia
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import ybad.ActivityTracker
import ybad.AdCacheHolder
import ybad.GlobalConfigHolder
import ybad.InteractionHelper
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.abs

/**
 * Holds at most one Material ad (nativeAd) and one Template ad (expressAd) from a single loadAd
 * call. Listeners inserted by the host are forwarded through SDK callbacks only if they were
 * inserted before the matching register call. release drops those listeners but keeps the ad
 * objects; destroy also destroys the ad objects.
 */
class CSJBannerMedia(
    mobSlotConfig: MobSlotConfig,
    private var requestInfo: MediaRequestInfo?
) : BannerMediaWrapper() {
    /**
     * Copy of the constructor parameter that every getSlotConfig() call returns; the show type,
     * slot id, price and request log are all read from it.
     */
    private val slotConfig: MobSlotConfig = mobSlotConfig
    /**
     * Filled only on the Material path, either from the SDK response or from the shared native
     * queue; read by all material getters, which return null or a default while it is null.
     */
    private var nativeAd: TTNativeAd? = null
    /**
     * Filled only on the Template path, either from the SDK response or from the shared express
     * queue; rendered in handleTemplateResult and attached in registerTemplateInteraction.
     */
    private var expressAd: TTNativeExpressAd? = null
    private val logTag = CSJBannerMedia::class.java.simpleName
    private val platformName = "CSJ"

    /**
     * Set from outside through setLoaded and returned as is by isBidding; nothing in this class
     * changes it.
     */
    private var loaded = false

    /**
     * Host listeners. They are set by the insert* methods and cleared by both release and destroy.
     * The SDK-facing listeners read them at call time through ?. so events arriving after clearing
     * are only logged.
     */
    private var downloadListener: MobMediaDownloadListener? = null
    private var videoPlayListener: MobMediaVideoPlayListener? = null

    /**
     * Built once per instance on first use, so repeated calls to setDownloadListener pass the same
     * object. Each callback logs, then forwards to whatever downloadListener holds at that moment.
     */
    private val downloadListenerLazy by lazy {
        object : TTAppDownloadListener {

            override fun onIdle() {
                MobMediaLogger.logInfo(logTag, "穿山甲Banner广告未开始下载")
                downloadListener?.downloadIdle()
            }

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲Banner广告下载中: TotalBytes=$totalBytes, CurrentBytes=$currBytes, FileName=$fileName, AppName=$appName"
                )
                downloadListener?.downloadActive(totalBytes, currBytes, fileName, appName)
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲Banner广告下载暂停: TotalBytes=$totalBytes, CurrentBytes=$currBytes, FileName=$fileName, AppName=$appName"
                )
                downloadListener?.downloadPaused(totalBytes, currBytes, fileName, appName)
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String?,
                appName: String?
            ) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲Banner广告下载失败: TotalBytes=$totalBytes, CurrentBytes=$currBytes, FileName=$fileName, AppName=$appName"
                )
                downloadListener?.downloadFailed(totalBytes, currBytes, fileName, appName)
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲Banner广告下载完成: TotalBytes=$totalBytes, FileName=$fileName, AppName=$appName"
                )
                downloadListener?.downloadFinished(totalBytes, fileName, appName)
            }

            override fun onInstalled(fileName: String?, appName: String?) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲Banner广告安装完成: FileName=$fileName, AppName=$appName"
                )
                downloadListener?.appInstalled(fileName, appName)
            }

        }
    }

    /**
     * Used by both register methods, so a Material and a Template ad would share the single lazily
     * created forwarder.
     */
    private fun getAppDownloadListener(): TTAppDownloadListener {
        return downloadListenerLazy
    }

    /**
     * Called only from registerTemplateInteraction, and only for video image modes. It maps each
     * SDK video event to the matching MobMediaVideoPlayListener call; load and retry events are
     * only logged.
     */
    private fun bindVideoAdListener() {
        expressAd?.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {

            override fun onVideoLoad() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频加载成功")
            }

            override fun onVideoAdStartPlay() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频开始播放")
                videoPlayListener?.videoPlayStart()
            }

            override fun onVideoAdPaused() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频暂停播放")
                videoPlayListener?.videoPlayPause()
            }

            override fun onVideoAdContinuePlay() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频继续播放")
                videoPlayListener?.videoPlayResume()
            }

            override fun onVideoAdComplete() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频播放完成")
                videoPlayListener?.videoPlayCompleted()
            }

            // Integer division on Long drops the fraction: with duration 15000 and current 4200
            // the listener gets 10800 / 1000 = 10. abs keeps the value non-negative if current
            // overshoots duration.
            override fun onProgressUpdate(current: Long, duration: Long) {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频播放进度: Duration=$duration, Current=$current")
                // 剩余播放时长（秒）
                videoPlayListener?.videoPlayCountDown((abs(duration - current) / 1000).toInt())
            }

            // Besides notifying the host, the SDK error code is sent as a slot exception, with the
            // extra value in the message.
            override fun onVideoError(code: Int, extra: Int) {
                MobMediaLogger.logError(
                    logTag,
                    "穿山甲模板渲染Banner广告视频加载失败: Code=$code, Extra=$extra"
                )
                videoPlayListener?.videoPlayError()
                MobEventReporter.reportSlotException(
                    slotConfig, requestInfo, code,
                    "穿山甲模板渲染Banner广告视频播放异常: Extra=$extra"
                )
            }

            override fun onClickRetry() {
                MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告视频点击重播")
            }
        })
    }

    /**
     * Replaces the info used by every later report and by setAdCount in the next load request, so
     * calling it before loadAd changes how many ads are requested.
     */
    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        this.requestInfo = mediaRequestInfo
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        winSourceId: Int,
        successPlatform: String
    ) {

    }

    override fun reportError(errorCode: Int, failedPlatform: String) {

    }

    override fun getSlotConfig() = slotConfig

    override fun getRequestInfo() = requestInfo

    override fun getSourceName() = platformName

    /**
     * Returns the SDK's extra info from whichever ad object matches the show type; an unknown show
     * type or a missing ad gives null.
     */
    override fun requestMediaExtraInfo(): Map<String, Any?>? {
        return when (getSlotConfig().getSlotShowType()) {
            "Material" -> nativeAd?.getMediaExtraInfo()

            "Template" -> expressAd?.getMediaExtraInfo()

            else -> null
        }
    }

    override fun getPrice() = getSlotConfig().getSlotPrice()

    /**
     * Returns -1 until setStartTime runs on a successful result; after that it holds
     * SystemClock.elapsedRealtime() in milliseconds at delivery or render time.
     */
    override fun getCacheTime() = renderTime

    override fun isBidding() = loaded

    /**
     * False for an unknown show type or when the matching ad object is null; otherwise the result
     * is the negation of isReady().
     */
    override fun checkMediaValidity(): Boolean {
        return when (getSlotConfig().getSlotShowType()) {
            "Material" -> nativeAd != null && !isReady()

            "Template" -> expressAd != null && !isReady()

            else -> false
        }
    }

    /**
     * Keeps nativeAd and expressAd alive so the ad can still be shown, but stops forwarding
     * download and video events to the host.
     */
    override fun release() {
        super.release()
        downloadListener = null
        videoPlayListener = null
    }

    /**
     * Runs on every load or render failure path as well as on explicit teardown. Each SDK object
     * is destroyed and then nulled, so a second call only repeats the base destroy and the view
     * removal checks.
     */
    override fun destroy() {
        super.destroy()
        if (nativeAd != null)
            MobMediaLogger.logError(
                logTag,
                "销毁穿山甲自渲染Banner广告结果: ${nativeAd.hashCode()}"
            )
        nativeAd?.destroy()
        nativeAd = null

        if (expressAd != null)
            MobMediaLogger.logError(
                logTag,
                "销毁穿山甲模板渲染Banner广告结果: ${expressAd.hashCode()}"
            )
        expressAd?.destroy()
        expressAd = null

        // A view can have only one parent, so it is taken out of its ViewGroup before the
        // reference is dropped.
        if (adView?.parent != null && adView?.parent is ViewGroup) {
            (adView?.parent as ViewGroup?)?.removeView(adView)
        }
        adView = null

        downloadListener = null
        videoPlayListener = null
    }

    /**
     * Builds a one-entry map whose "request_id" value is copied from the SDK's extra info of the
     * ad matching the show type. The result is null when that extra info is null. If the info
     * exists but lacks the key, the map still holds "request_id" mapped to null.
     */
    private fun buildRequestExtras(): HashMap<String, Any?>? {
        val requestId = when (getSlotConfig().getSlotShowType()) {
            "Material" -> {
                if (nativeAd?.getMediaExtraInfo() != null)
                    hashMapOf("request_id" to nativeAd?.getMediaExtraInfo()?.get("request_id"))
                else null
            }

            "Template" -> {
                if (expressAd?.getMediaExtraInfo() != null)
                    hashMapOf("request_id" to expressAd?.getMediaExtraInfo()?.get("request_id"))
                else null
            }

            else -> null
        }

        return requestId
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Stores the time in renderTime, which getCacheTime returns; handleMaterialResult and
     * onRenderSuccess pass elapsedRealtime here.
     */
    override fun setStartTime(time: Long) {
        renderTime = time
    }

    /**
     * Must be called before the matching register*Interaction call, since those check
     * downloadListener before binding the SDK download callback.
     */
    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        this.downloadListener = mobMediaDownloadListener
    }

    /**
     * Must be called before registerTemplateInteraction, which binds the SDK video callbacks only
     * while this listener is non-null.
     */
    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        this.videoPlayListener = mobMediaVideoPlayListener
    }

    override fun renderBanner() {

    }

    override fun resume() {

    }

    /**
     * These material getters read only nativeAd, so on the Template path they return null.
     */
    override fun getTitle() = nativeAd?.getTitle()

    override fun getDescription() = nativeAd?.getDescription()

    override fun getIcon() = nativeAd?.getIcon()?.getImageUrl()

    /**
     * Falls back to the icon URL when the image list is null or empty; otherwise uses the first
     * image's URL.
     */
    override fun getImage(): String? {
        return if (nativeAd?.getImageList().isNullOrEmpty())
            nativeAd?.getIcon()?.getImageUrl()
        else nativeAd?.getImageList()?.first()?.getImageUrl()
    }

    /**
     * Skips images whose URL is null or empty, so the list can be shorter than the SDK image list,
     * or empty when nativeAd is null.
     */
    override fun getImages(): ArrayList<String> {
        val images = arrayListOf<String>()
        nativeAd?.imageList?.forEach {
            if (!it.imageUrl.isNullOrEmpty())
                images.add(it.imageUrl)
        }
        return images
    }

    /**
     * Maps the SDK interaction type: 4 gives ACTION_DOWNLOAD, 3 ACTION_DEEP_LINK, 2 ACTION_INFO, 5
     * ACTION_CALL_PHONE. Any other value, or a null nativeAd, gives ACTION_UNKNOWN.
     */
    override fun getMaterialActionType(): MobMaterialActionType {
        return when (nativeAd?.interactionType) {
            4 -> MobMaterialActionType.ACTION_DOWNLOAD

            3 -> MobMaterialActionType.ACTION_DEEP_LINK

            2 -> MobMaterialActionType.ACTION_INFO

            5 -> MobMaterialActionType.ACTION_CALL_PHONE

            else -> MobMaterialActionType.ACTION_UNKNOWN
        }
    }

    /**
     * Several SDK modes share a result: 3 and 16 both give TYPE_LARGE_PICTURE, and 5 and 15 both
     * give TYPE_VIDEO. A null nativeAd or an unlisted mode falls to TYPE_NORMAL.
     */
    override fun getMaterialShowType(): MobMaterialShowType {
        return when (nativeAd?.imageMode) {
            2 -> MobMaterialShowType.TYPE_SMALL_PICTURE

            3, 16 -> MobMaterialShowType.TYPE_LARGE_PICTURE

            4 -> MobMaterialShowType.TYPE_GROUP_PICTURES

            5, 15 -> MobMaterialShowType.TYPE_VIDEO

            166 -> MobMaterialShowType.TYPE_LIVE

            else -> MobMaterialShowType.TYPE_NORMAL
        }
    }

    /**
     * Derived only from the configured show type, so it reflects the slot setting even when no ad
     * object has been loaded.
     */
    override fun getMediaReadType(): MobMediaReadType {
        if (getSlotConfig().getSlotShowType() == "Material")
            return MobMediaReadType.TYPE_MATERIAL
        return if (getSlotConfig().getSlotShowType() == "Template")
            MobMediaReadType.TYPE_TEMPLATE
        else MobMediaReadType.TYPE_UNKNOWN
    }

    /**
     * Exposes the raw SDK object for the active show type; null for an unknown show type or before
     * loading.
     */
    override fun getOriginalObject(): Any? {
        return when (getSlotConfig().getSlotShowType()) {
            "Material" -> nativeAd

            "Template" -> expressAd

            else -> null
        }
    }

    /**
     * Interaction type 4, the same value getMaterialActionType maps to ACTION_DOWNLOAD, gets the
     * first label; every other value, including a null nativeAd, gets the second.
     */
    override fun getRecommendActionText(): String {
        return when (nativeAd?.interactionType) {
            4 -> "立即下载"
            else -> "查看详情"
        }
    }

    /**
     * The compliance getters read nativeAd.complianceInfo only, so they return null on the
     * Template path or when the SDK supplies no compliance info.
     */
    override fun getAppName(): String? {
        return nativeAd?.complianceInfo?.appName
    }

    override fun getPackageName(): String? {
        return null
    }

    override fun getPublisher(): String? {
        return nativeAd?.complianceInfo?.developerName
    }

    override fun getPrivacyLink(): String? {
        return nativeAd?.complianceInfo?.privacyUrl
    }

    override fun getFunctionDescLink(): String? {
        return nativeAd?.complianceInfo?.functionDescUrl
    }

    override fun getVersionName(): String? {
        return nativeAd?.complianceInfo?.appVersion
    }

    override fun getPermissionLink(): String? {
        return nativeAd?.complianceInfo?.permissionUrl
    }

    /**
     * Only meaningful after a Material load has set nativeAd; otherwise only prepareContainer runs
     * and nothing is registered.
     */
    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        clickViews: List<View>,
        creativeViews: List<View>,
        view: View?
    ) {
        InteractionHelper.prepareContainer(viewContainer)
        nativeAd?.registerViewForInteraction(
            viewContainer,
            ArrayList<View>(),
            clickViews,
            creativeViews,
            null,
            view,
            object : TTNativeAd.AdInteractionListener {

                // The SDK's parameter is also named nativeAd and shadows the field, so the log
                // uses this@CSJBannerMedia to name the instance's own ad.
                override fun onAdClicked(view: View?, nativeAd: TTNativeAd) {
                    MobMediaLogger.logInfo(
                        logTag,
                        "穿山甲自渲染Banner广告点击: HashCode=${this@CSJBannerMedia.nativeAd?.hashCode() ?: 0}"
                    )
                    onMediaClick()
                    // reportMediaAction is sent only when tryMarkClickReported() returns true.
                    // logMediaInfo below runs on every click regardless.
                    if (tryMarkClickReported()) {
                        MobEventReporter.reportMediaAction(
                            "click",
                            getSlotConfig(),
                            requestInfo,
                            getCtrPending(),
                            getCvrPending(),
                            buildRequestExtras()
                        )
                    }

                    logMediaInfo("click", getSlotConfig(), requestInfo)
                }

                // Same steps as onAdClicked: base click hook, gated click report, then
                // logMediaInfo.
                override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd) {
                    MobMediaLogger.logInfo(
                        logTag,
                        "穿山甲自渲染Banner广告创意区域点击: HashCode=${this@CSJBannerMedia.nativeAd?.hashCode() ?: 0}"
                    )
                    onMediaClick()
                    if (tryMarkClickReported()) {
                        MobEventReporter.reportMediaAction(
                            "click",
                            getSlotConfig(),
                            requestInfo,
                            getCtrPending(),
                            getCvrPending(),
                            buildRequestExtras()
                        )
                    }

                    logMediaInfo("click", getSlotConfig(), requestInfo)
                }

                // onMediaShow runs before the gated report so the base wrapper sees every show,
                // even ones not reported.
                override fun onAdShow(nativeAd: TTNativeAd) {
                    MobMediaLogger.logInfo(
                        logTag,
                        "穿山甲自渲染Banner广告展示: HashCode=${this@CSJBannerMedia.nativeAd?.hashCode() ?: 0}"
                    )
                    onMediaShow()
                    // The show event goes through reportMediaAction only when tryMarkShowReported()
                    // returns true. logMediaInfo runs on every show.
                    if (tryMarkShowReported()) {
                        MobEventReporter.reportMediaAction(
                            "show",
                            getSlotConfig(),
                            requestInfo,
                            getCtrPending(),
                            getCvrPending(),
                            buildRequestExtras()
                        )
                    }

                    logMediaInfo("show", getSlotConfig(), requestInfo)
                }
            }
        )

        // The download callback is bound only when a host listener already exists and the ad's
        // interaction type is 4, so inserting the listener after this call has no effect on this
        // ad.
        if (downloadListener != null && nativeAd?.interactionType == 4) {
            nativeAd?.setDownloadListener(getAppDownloadListener())
        }
    }

    /**
     * Does nothing when expressAd or its view is null. This is normally called after
     * onRenderSuccess has delivered the result, so the view is ready to attach.
     */
    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        val view = expressAd?.expressAdView
        if (view != null) {
            // Adding a View that still has a parent throws IllegalStateException, so the view is
            // first detached from any earlier container, then the target container is cleared.
            if (view.parent != null && view.parent is ViewGroup) {
                (view.parent as ViewGroup?)?.removeView(view)
            }
            viewContainer.removeAllViews()
            viewContainer.addView(view)

            // 视频类模板广告才需要监听视频播放
            if (videoPlayListener != null) {
                // Image modes 5 and 15 are the ones getMaterialShowType maps to TYPE_VIDEO; 166
                // maps to TYPE_LIVE there.
                if (expressAd?.imageMode == 5 || expressAd?.imageMode == 15 || expressAd?.imageMode == 166) {
                    bindVideoAdListener()
                }
            }

            if (downloadListener != null && expressAd?.interactionType == 4) {
                expressAd?.setDownloadListener(getAppDownloadListener())
            }

            // The dislike callback needs an Activity; with no tracked top activity the callback is
            // skipped and the ad simply has none.
            val activity = ActivityTracker.INSTANCE.getTopActivity()
            if (activity != null) {
                expressAd?.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                    override fun onShow() {
                        MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告Dislike弹窗展示")
                    }

                    // Only a selection closes the ad through onMediaClose; showing or cancelling
                    // the dialog is just logged.
                    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                        MobMediaLogger.logInfo(
                            logTag,
                            "穿山甲模板渲染Banner广告Dislike选择: Value=$value, Position=$position"
                        )
                        onMediaClose()
                    }

                    override fun onCancel() {
                        MobMediaLogger.logInfo(logTag, "穿山甲模板渲染Banner广告Dislike弹窗取消")
                    }
                })
            }
        }
    }

    //////////////////////////////////////////// 内部自定义 ////////////////////////////////////////////

    fun loadAd(mediaRequestParams: RequestContext<IBannerMedia>) {
        // Dispatches on the slot's show type. Anything other than "Material" or "Template" fails
        // at once: the host gets a null result with code 10008, the slot exception is reported,
        // and the instance destroys itself.
        when (getSlotConfig().getSlotShowType()) {
            "Material" -> {
                loadMaterialAd(mediaRequestParams)
            }

            "Template" -> {
                loadTemplateAd(mediaRequestParams)
            }

            else -> {
                val errorMessage = "聚合广告位中包含不合法的广告展示类型配置: SlotType=${getSlotConfig().getSlotType()}, ShowType=${getSlotConfig().getSlotShowType()}"
                mediaRequestParams.requestResultWrapper.invoke(
                    MediaResult<IBannerMedia>(null, 10008, errorMessage)
                )
                MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, 10008, errorMessage)
                destroy()
            }
        }
    }

    /**
     * Every exit pairs startRequest here with one finishRequest: true in handleMaterialResult,
     * false in onError or on an empty list.
     */
    private fun loadMaterialAd(mediaRequestParams: RequestContext<IBannerMedia>) {
        getSlotConfig().mobSlotLog?.startRequest()
        // isNullOrEmpty covers both a slot id with no queue and a queue already drained, so either
        // case triggers a network request.
        if (AdCacheHolder.nativeCache[getSlotConfig().getSlotId()].isNullOrEmpty()) {
            MobMediaLogger.logError(
                logTag,
                "未从穿山甲自渲染Banner广告缓存池中获取到广告对象: SlotKey=${getSlotConfig().getKey()}"
            )

            val adNative =
                TTAdSdk.getAdManager().createAdNative(mediaRequestParams.activity)

            // Any load type string other than "LOAD" or "PRELOAD", including null, becomes
            // TTAdLoadType.UNKNOWN.
            val adLoadType = when (mediaRequestParams.slotRequestParams.getMediaLoadType()) {
                "LOAD" -> {
                    TTAdLoadType.LOAD
                }

                "PRELOAD" -> {
                    TTAdLoadType.PRELOAD
                }

                else -> TTAdLoadType.UNKNOWN
            }

            MobMediaLogger.logError(
                logTag,
                "穿山甲自渲染Banner广告需要的Image尺寸为: AcceptedWidth=${mediaRequestParams.slotRequestParams.getImageAcceptedWidth()}, AcceptedHeight=${mediaRequestParams.slotRequestParams.getImageAcceptedHeight()}"
            )

            // coerceAtLeast keeps the count at least 1: a request count of 0 or a null requestInfo
            // asks for 1 ad, while a count of 3 asks for 3, and the extra 2 end up in the queue.
            val adSlotBuild = AdSlot.Builder()
                .setCodeId(getSlotConfig().getSlotId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(
                    mediaRequestParams.slotRequestParams.getImageAcceptedWidth(),
                    mediaRequestParams.slotRequestParams.getImageAcceptedHeight()
                )

                .setNativeAdType(1)
                .setIsAutoPlay(mediaRequestParams.slotRequestParams.getVideoAutoPlay() != "NEVER")
                .setAdCount(1.coerceAtLeast(requestInfo?.getSlotMediaRequestCount() ?: 1))
                .setAdLoadType(adLoadType)

            // The user id is sent only when it is non-empty.
            if (!GlobalConfigHolder.userId.isNullOrEmpty()) {
                adSlotBuild
                    .setUserID(GlobalConfigHolder.userId ?: "")
            }

            // User data is added only with a non-empty user id and a positive cashback amount. It
            // is a JSON array of two name/value pairs: media_uid, which is the user id, an
            // underscore and versionName, and reward_gold, which is the amount.
            if (!GlobalConfigHolder.userId.isNullOrEmpty() && mediaRequestParams.slotRequestParams.getMediaOrderCashBackAmount() > 0) {
                adSlotBuild
                    .setUserData("[{\"name\":\"media_uid\",\"value\":\"${GlobalConfigHolder.userId ?: ""}_${MobMediaCommonParamsHelper.versionName}\"},{\"name\":\"reward_gold\",\"value\":\"${mediaRequestParams.slotRequestParams.getMediaOrderCashBackAmount()}\"}]")
            }

            adNative.loadNativeAd(
                adSlotBuild.build(),
                object : TTAdNative.NativeAdListener {
                    // Failure order is fixed: log, close the request log, hand the host a null
                    // result with the SDK code, report the exception, then destroy.
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        MobMediaLogger.logError(
                            logTag,
                            "穿山甲自渲染Banner广告请求失败: Code=$errorCode Message=${errorMessage ?: "Unknown"}"
                        )
                        getSlotConfig().mobSlotLog?.finishRequest(false)
                        mediaRequestParams.requestResultWrapper.invoke(
                            MediaResult<IBannerMedia>(null, errorCode, errorMessage ?: "")
                        )
                        MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, errorCode, errorMessage ?: "")
                        destroy()
                    }

                    // The SDK can return a null or empty list without calling onError. That case
                    // is turned into a failure with code 22004 and the same steps as onError.
                    override fun onNativeAdLoad(ads: List<TTNativeAd>?) {
                        if (ads.isNullOrEmpty()) {
                            MobMediaLogger.logError(logTag, "穿山甲自渲染Banner广告请求异常: 接口返回空列表")
                            getSlotConfig().mobSlotLog?.finishRequest(false)
                            mediaRequestParams.requestResultWrapper.invoke(
                                MediaResult<IBannerMedia>(
                                    null,
                                    22004,
                                    "穿山甲自渲染Banner广告请求接口返回空列表"
                                )
                            )
                            MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, 22004, "穿山甲自渲染Banner广告请求接口返回空列表")
                            destroy()
                            return
                        }

                        MobMediaLogger.logError(
                            logTag,
                            "穿山甲自渲染Banner广告请求到的数量为: Size=${ads.size}"
                        )

                        // 第一个之外的广告放入缓存池
                        ads.forEachIndexed { index, ad ->
                            if (index >= 1) {
                                // Index 0 is kept for this instance; indices 1 and up are queued
                                // under the slot id. With three ads, two are queued and the next
                                // load for this slot takes one from the queue without a request.
                                if (AdCacheHolder.nativeCache.containsKey(getSlotConfig().getSlotId()))
                                    AdCacheHolder.nativeCache[getSlotConfig().getSlotId()]?.offer(ad)
                                else AdCacheHolder.nativeCache[getSlotConfig().getSlotId()] =
                                    ConcurrentLinkedQueue<TTNativeAd>().apply {
                                        this.offer(ad)
                                    }
                            }
                        }
                        // isNullOrEmpty above has smart-cast ads to non-null and non-empty, so
                        // first() cannot throw here.
                        nativeAd = ads.first()
                        handleMaterialResult(mediaRequestParams)
                    }
                }
            )
        } else {
            MobMediaLogger.logError(
                logTag,
                "穿山甲自渲染Banner广告缓存池不为空: SlotKey=${getSlotConfig().getKey()}, CacheSize=${AdCacheHolder.nativeCache[getSlotConfig().getSlotId()]?.size}"
            )
            // Takes the head of the shared queue, removing it so no other instance receives the
            // same ad.
            nativeAd = AdCacheHolder.nativeCache[getSlotConfig().getSlotId()]?.poll()
            MobMediaLogger.logError(
                logTag,
                "从穿山甲自渲染Banner广告缓存池中获取到广告对象: SlotKey=${getSlotConfig().getKey()}, HashCode=${nativeAd.hashCode()}"
            )
            handleMaterialResult(mediaRequestParams)
        }
    }

    /**
     * Same cache-then-request flow as loadMaterialAd, but on expressPreloadCache. Success is not
     * reported here: handleTemplateResult waits for the SDK render callback.
     */
    private fun loadTemplateAd(mediaRequestParams: RequestContext<IBannerMedia>) {
        getSlotConfig().mobSlotLog?.startRequest()
        if (AdCacheHolder.expressPreloadCache[getSlotConfig().getSlotId()].isNullOrEmpty()) {
            MobMediaLogger.logError(
                logTag,
                "未从穿山甲模板渲染Banner广告缓存池中获取到广告对象: SlotKey=${getSlotConfig().getKey()}"
            )

            val adNative =
                TTAdSdk.getAdManager().createAdNative(mediaRequestParams.activity)

            // -1 表示未配置尺寸，使用默认值
            val finalExpressWidth = if (mediaRequestParams.slotRequestParams.getViewAcceptedWidth() == -1F) {
                // An unset width of -1 becomes the screen width from getScreenWidthDensityPixels.
                getScreenWidthDensityPixels()
            } else mediaRequestParams.slotRequestParams.getViewAcceptedWidth()

            val finalExpressHeight = if (mediaRequestParams.slotRequestParams.getViewAcceptedHeight() == -1F) {
                // An unset height of -1 becomes 80; for example -1 by -1 yields the screen width
                // by 80.
                80F
            } else mediaRequestParams.slotRequestParams.getViewAcceptedHeight()

            MobMediaLogger.logError(
                logTag,
                "穿山甲模板渲染Banner广告需要的Image尺寸为: AcceptedWidth=$finalExpressWidth, AcceptedHeight=$finalExpressHeight"
            )

            val adLoadType = when (mediaRequestParams.slotRequestParams.getMediaLoadType()) {
                "LOAD" -> {
                    TTAdLoadType.LOAD
                }

                "PRELOAD" -> {
                    TTAdLoadType.PRELOAD
                }

                else -> TTAdLoadType.UNKNOWN
            }

            // Unlike the material builder, this sets an express view size in place of an image
            // size and does not call setNativeAdType.
            val adSlotBuild = AdSlot.Builder()
                .setCodeId(getSlotConfig().getSlotId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(finalExpressWidth, finalExpressHeight)
                .setIsAutoPlay(mediaRequestParams.slotRequestParams.getVideoAutoPlay() != "NEVER")
                .setAdCount(1.coerceAtLeast(requestInfo?.getSlotMediaRequestCount() ?: 1))
                .setAdLoadType(adLoadType)

            if (!GlobalConfigHolder.userId.isNullOrEmpty()) {
                adSlotBuild
                    .setUserID(GlobalConfigHolder.userId ?: "")
            }

            if (!GlobalConfigHolder.userId.isNullOrEmpty() && mediaRequestParams.slotRequestParams.getMediaOrderCashBackAmount() > 0) {
                adSlotBuild
                    .setUserData("[{\"name\":\"media_uid\",\"value\":\"${GlobalConfigHolder.userId ?: ""}_${MobMediaCommonParamsHelper.versionName}\"},{\"name\":\"reward_gold\",\"value\":\"${mediaRequestParams.slotRequestParams.getMediaOrderCashBackAmount()}\"}]")
            }

            // Any ads returned are not yet usable; each one must go through render in
            // handleTemplateResult before the host gets a result.
            adNative.loadBannerExpressAd(
                adSlotBuild.build(),
                object : TTAdNative.NativeExpressAdListener {
                    override fun onError(errorCode: Int, errorMessage: String?) {
                        MobMediaLogger.logError(
                            logTag,
                            "穿山甲模板渲染Banner广告请求失败: Code=$errorCode Message=${errorMessage ?: ""}"
                        )
                        getSlotConfig().mobSlotLog?.finishRequest(false)
                        mediaRequestParams.requestResultWrapper.invoke(
                            MediaResult<IBannerMedia>(null, errorCode, errorMessage ?: "")
                        )
                        MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, errorCode, errorMessage ?: "")

                        destroy()
                    }

                    // As on the Material path, a null or empty list fails with code 22004, and
                    // only index 0 is kept while the rest go to the express queue.
                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                        if (ads.isNullOrEmpty()) {
                            MobMediaLogger.logError(
                                logTag,
                                "穿山甲模板渲染Banner广告请求异常: 请求接口返回空列表"
                            )
                            getSlotConfig().mobSlotLog?.finishRequest(false)
                            mediaRequestParams.requestResultWrapper.invoke(
                                MediaResult<IBannerMedia>(
                                    null,
                                    22004,
                                    "穿山甲模板渲染Banner广告请求接口返回空列表"
                                )
                            )
                            MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, 22004, "穿山甲模板渲染Banner广告请求接口返回空列表")

                            destroy()
                            return
                        }

                        MobMediaLogger.logError(
                            logTag,
                            "穿山甲模板渲染Banner广告请求到的数量为: Size=${ads.size}"
                        )

                        // 第一个之外的广告放入缓存池
                        ads.forEachIndexed { index, ad ->
                            if (index >= 1) {
                                if (AdCacheHolder.expressPreloadCache.containsKey(getSlotConfig().getSlotId()))
                                    AdCacheHolder.expressPreloadCache[getSlotConfig().getSlotId()]?.offer(ad)
                                else AdCacheHolder.expressPreloadCache[getSlotConfig().getSlotId()] =
                                    ConcurrentLinkedQueue<TTNativeExpressAd>().apply {
                                        this.offer(ad)
                                    }
                            }
                        }
                        // isNullOrEmpty above has smart-cast ads to non-null and non-empty, so
                        // first() cannot throw here.
                        expressAd = ads.first()
                        handleTemplateResult(mediaRequestParams)
                    }
                }
            )
        } else {
            MobMediaLogger.logError(
                logTag,
                "穿山甲模板渲染Banner广告缓存池不为空: SlotKey=${getSlotConfig().getKey()}, CacheSize=${AdCacheHolder.expressPreloadCache[getSlotConfig().getSlotId()]?.size}"
            )
            // Polling removes the cached ad from the shared queue; even a cached ad is rendered
            // again by handleTemplateResult.
            expressAd = AdCacheHolder.expressPreloadCache[getSlotConfig().getSlotId()]?.poll()
            MobMediaLogger.logError(
                logTag,
                "从穿山甲模板渲染Banner广告缓存池中获取到广告对象: SlotKey=${getSlotConfig().getKey()}"
            )
            handleTemplateResult(mediaRequestParams)
        }
    }

    /**
     * Only read in destroy, where it is detached from its parent and cleared.
     */
    private var adView: View? = null

    /**
     * Starts at -1, meaning no successful result yet; see getCacheTime.
     */
    private var renderTime = -1L

    /**
     * Delivers success at once, without a render step. The download activity, start time and
     * request log are set, and resetPromotionState runs, before the host callback, so the host
     * sees them already in place.
     */
    private fun handleMaterialResult(mediaRequestParams: RequestContext<IBannerMedia>) {
        MobMediaLogger.logError(
            logTag,
            "处理穿山甲自渲染Banner广告结果: HashCode=${nativeAd?.hashCode() ?: 0}"
        )
        nativeAd?.setActivityForDownloadApp(mediaRequestParams.activity)
        setStartTime(SystemClock.elapsedRealtime())
        getSlotConfig().mobSlotLog?.finishRequest(true)
        resetPromotionState()
        mediaRequestParams.requestResultWrapper.invoke(
            MediaResult<IBannerMedia>(this)
        )
    }

    /**
     * The listener is set before render() because render reports its outcome through this
     * listener. The host result comes from onRenderSuccess or onRenderFail, not from this method.
     */
    private fun handleTemplateResult(mediaRequestParams: RequestContext<IBannerMedia>) {
        MobMediaLogger.logError(
            logTag,
            "处理穿山甲模板渲染Banner广告结果: HashCode=${expressAd?.hashCode() ?: 0}"
        )
        expressAd?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {

            // Template click reports pass false for both pending flags where the Material path
            // passes getCtrPending and getCvrPending.
            override fun onAdClicked(view: View?, type: Int) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲模板渲染Banner广告点击: HashCode=${expressAd?.hashCode() ?: 0}"
                )
                onMediaClick()
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction(
                        "click",
                        getSlotConfig(),
                        requestInfo,
                        false,
                        false,
                        buildRequestExtras()
                    )
                }

                logMediaInfo("click", getSlotConfig(), requestInfo)
            }

            // Same flow as the template click: base show hook, gated show report with both pending
            // flags false, then logMediaInfo.
            override fun onAdShow(view: View?, type: Int) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲模板渲染Banner广告展示: HashCode=${expressAd?.hashCode() ?: 0}"
                )

                onMediaShow()
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction(
                        "show",
                        getSlotConfig(),
                        requestInfo,
                        false,
                        false,
                        buildRequestExtras()
                    )
                }

                logMediaInfo("show", getSlotConfig(), requestInfo)
            }

            // Follows the load-failure order with the render error's code and message, so one load
            // can end in failure even after the SDK returned ads.
            override fun onRenderFail(view: View?, message: String?, code: Int) {
                MobMediaLogger.logError(
                    logTag,
                    "穿山甲模板渲染Banner广告渲染失败"
                )
                getSlotConfig().mobSlotLog?.finishRequest(false)
                mediaRequestParams.requestResultWrapper.invoke(
                    MediaResult<IBannerMedia>(null, code, message ?: "")
                )
                MobEventReporter.reportSlotException(getSlotConfig(), requestInfo, code, message ?: "")

                destroy()
            }

            // this@CSJBannerMedia is needed because a bare this inside the object expression
            // refers to the listener, not the media wrapper.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲模板渲染Banner广告渲染成功: Width=$width, Height=$height"
                )
                setStartTime(SystemClock.elapsedRealtime())
                getSlotConfig().mobSlotLog?.finishRequest(true)
                mediaRequestParams.requestResultWrapper.invoke(
                    MediaResult<IBannerMedia>(this@CSJBannerMedia)
                )
            }

            // SDK dismissal closes the ad through onMediaClose, the same base hook the dislike
            // selection uses.
            override fun onAdDismiss() {
                MobMediaLogger.logInfo(
                    logTag,
                    "穿山甲模板渲染Banner广告关闭: HashCode=${expressAd?.hashCode() ?: 0}"
                )
                onMediaClose()
            }
        })

        // Called only after the interaction listener above is attached, so the render outcome is
        // not missed; with a null expressAd nothing renders and no result is delivered.
        expressAd?.render()
    }

}
