/*
 * Adapts the com.bytedance.sdk.openadsdk Draw feed ad to the IDrawFeedMedia contract in one of two
 * modes chosen by mobSlotConfig.slotShowType: "Material" holds a TTDrawFeedAd whose views the host
 * lays out, and "Template" holds a TTNativeExpressAd that the SDK renders. loadAd dispatches to
 * the mode's loader. The loader first polls a per-slot queue in AdCacheHolder and only asks the
 * SDK when that queue is empty; ads beyond the first in a response are queued there for later
 * loads of the same slot. Results go to the request context's requestResultWrapper, and failures
 * also report an exception and destroy the instance. After a success the host calls the register
 * method for its mode, which wires click, show, video and download events to the base callbacks,
 * the reporters and the nested download forwarder.
 */
package com.lantarel.mob.chuanShanJia

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.helper.screenHeightDensityPixels
import com.lantarel.mob.basic.helper.screenWidthDensityPixels
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTDrawFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.math.absoluteValue
import ybad.AdCacheHolder
import ybad.DrawFeedMediaBase
import ybad.GlobalConfigHolder
import ybad.InteractionHelper
import ybad.MathUtils
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext

/**
 * loadAd fills only the ad field for the configured show type: drawFeedAd for Material, expressAd
 * for Template. The compliance, text and image getters below read only drawFeedAd, so in Template
 * mode they return null, empty or default values.
 */
class CSJDrawFeedMedia(
    private val mobSlotConfig: MobSlotConfig,
    private var requestInfo: MediaRequestInfo?
) : DrawFeedMediaBase() {

    override fun getSlotConfig() = mobSlotConfig

    override fun getRequestInfo() = requestInfo

    /**
     * Replaces the request info that later SDK requests use for the ad count and that every report
     * in this class passes along.
     */
    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        requestInfo = mediaRequestInfo
    }

    // 穿山甲自渲染深度信息流广告对象
    private var drawFeedAd: TTDrawFeedAd? = null
    // 穿山甲模板渲染深度信息流广告对象
    private var expressAd: TTNativeExpressAd? = null

    /**
     * Log tag. AppDownloadListenerForwarder also reads it, which it can do because it is nested in
     * this class.
     */
    private val classTarget = CSJDrawFeedMedia::class.java.simpleName

    override fun getSourceName() = "CSJ"

    // 请求参数
    private var requestParams: SlotRequestParams? = null
    // 是否加载成功
    private var loaded = false
    // 广告渲染的时间
    private var renderTime = -1L
    // 是否已展示: the base's shown flag (isReady(), set on show by markShowReported and on a template-ad
    // click through this property), which checkMediaValidity reads
    private var isShow: Boolean
        get() = isReady()
        set(value) { showReported = value }

    /**
     * Returns the elapsedRealtime stamp of the last delivered success, or -1 before one.
     * onMaterialRendered and onRenderSuccess set it, and setRenderTime can overwrite it.
     */
    override fun getCacheTime(): Long {
        return renderTime
    }
    override fun getPrice() = mobSlotConfig.slotPrice

    fun setRenderTime(renderTime: Long) {
        this.renderTime = renderTime
    }
    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun reportError(sdkErrorCode: Int, failedPlatform: String) {
    }
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        sdkErrorCode: Int,
        successPlatform: String
    ) {
    }

    /**
     * Returns the flag last passed to setLoaded, which is false until then.
     */
    override fun isBidding(): Boolean {
        return loaded
    }

    /**
     * Runs the base destroy first, then releases and clears both SDK ads, so every getter that
     * reads them returns null afterwards. Every failure path of loading ends here too.
     */
    override fun destroy() {
        super.destroy()
        // 自渲染
        drawFeedAd?.destroy()
        drawFeedAd = null
        // 模板化渲染
        expressAd?.destroy()
        expressAd = null
    }

    override fun getAppName() = drawFeedAd?.complianceInfo?.appName

    override fun getDescription() = drawFeedAd?.description

    override fun getFunctionDescLink() = drawFeedAd?.complianceInfo?.functionDescUrl

    override fun getIcon() = drawFeedAd?.icon?.imageUrl

    /**
     * Picks one image URL. The video cover comes first; failing that, the first entry of
     * imageList; failing that, the icon when imageList is null or empty. For example, an ad with
     * no cover and two images yields the first image's URL.
     */
    override fun getImage(): String? {
        val ad = this.drawFeedAd ?: return null
        val adImage = ad.getVideoCoverImage()
            ?: if (ad.imageList.isNullOrEmpty()) ad.icon else ad.imageList?.firstOrNull()
        return adImage?.imageUrl
    }

    /**
     * Collects every non-empty image URL in SDK order. It returns an empty list when there is no
     * ad or no images.
     */
    override fun getImages(): ArrayList<String> {
        val images = ArrayList<String>()
        drawFeedAd?.imageList?.forEach {
            val imageUrl = it.imageUrl
            if (!imageUrl.isNullOrEmpty()) {
                images.add(imageUrl)
            }
        }
        return images
    }

    /**
     * A null type (no material ad) or any unlisted value falls to ACTION_UNKNOWN. Type 4 is the
     * same value that getRecommendActionText and both register methods test before treating the ad
     * as a download.
     */
    override fun getMaterialActionType() = when(drawFeedAd?.interactionType) {
        4 -> MobMaterialActionType.ACTION_DOWNLOAD
        5 -> MobMaterialActionType.ACTION_CALL_PHONE
        3 -> MobMaterialActionType.ACTION_DEEP_LINK
        2 -> MobMaterialActionType.ACTION_INFO
        else -> MobMaterialActionType.ACTION_UNKNOWN
    }

    /**
     * Here 5 and 15 map to video and 166 to live, but both register methods treat 5, 15 and 166
     * together as the modes needing the SDK's own view. A change to these values must be mirrored
     * there.
     */
    override fun getMaterialShowType() = when(drawFeedAd?.imageMode) {
        5, 15 -> MobMaterialShowType.TYPE_VIDEO
        3, 16 -> MobMaterialShowType.TYPE_LARGE_PICTURE
        4 -> MobMaterialShowType.TYPE_GROUP_PICTURES
        2 -> MobMaterialShowType.TYPE_SMALL_PICTURE
        166 -> MobMaterialShowType.TYPE_LIVE
        else -> MobMaterialShowType.TYPE_NORMAL
    }

    /**
     * Only the exact strings "Material" and "Template" are recognised, matching the checks in
     * loadAd, checkMediaValidity and requestMediaExtraInfo.
     */
    override fun getMediaReadType() = when(mobSlotConfig.slotShowType) {
        "Material" -> MobMediaReadType.TYPE_MATERIAL
        "Template" -> MobMediaReadType.TYPE_TEMPLATE
        else -> MobMediaReadType.TYPE_UNKNOWN
    }

    /**
     * Returns the SDK object for the configured mode. It is null before loading, after destroy,
     * and for any other show type.
     */
    override fun getOriginalObject() = when(mobSlotConfig.slotShowType) {
        "Material" -> drawFeedAd
        "Template" -> expressAd
        else -> null
    }
    override fun getPackageName(): String? = null

    override fun resume() {
    }

    override fun getPermissionLink() = drawFeedAd?.complianceInfo?.permissionUrl

    override fun getPrivacyLink() = drawFeedAd?.complianceInfo?.privacyUrl

    override fun getPublisher() = drawFeedAd?.complianceInfo?.developerName

    /**
     * Gives the download label for interaction type 4 and the details label for everything else,
     * including when no material ad is held.
     */
    override fun getRecommendActionText() = if (drawFeedAd?.interactionType == 4) {
        "立即下载"
    } else {
        "查看详情"
    }

    override fun getTitle() = drawFeedAd?.title

    override fun getVersionName() = drawFeedAd?.complianceInfo?.appVersion

    /**
     * The forwarder is built once on first access. It reads downloadListener at each callback, so
     * a listener replaced later through insertMediaDownloadListener still receives events.
     */
    private val appDownloadListenerHolder = lazy { AppDownloadListenerForwarder(this) }
    val appDownloadListener by appDownloadListenerHolder

    /**
     * Must be called before the register method for the mode. Both register methods attach
     * appDownloadListener to the SDK ad only when downloadListener is already set and the
     * interaction type is 4.
     */
    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        downloadListener = mobMediaDownloadListener
    }

    /**
     * Must precede registerTemplateInteraction, which binds the SDK video listener only if
     * videoPlayListener is set at that moment. In Material mode nothing in this class hands this
     * listener to the SDK.
     */
    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        videoPlayListener = mobMediaVideoPlayListener
    }

    /**
     * Stores the slot request params, then dispatches on the show type. An unknown type is
     * answered at once with code 10008, reported and destroyed, without any SDK call.
     */
    fun loadAd(mediaRequestParams: RequestContext<IDrawFeedMedia>) {
        requestParams = mediaRequestParams.slotRequestParams
        if (mobSlotConfig.slotShowType == "Material") {
            loadMaterialAd(mediaRequestParams)
        } else if (mobSlotConfig.slotShowType == "Template") {
            loadTemplateAd(mediaRequestParams)
        } else {
            val message = "聚合广告位中包含不合法的广告展示类型配置: SlotType=${mobSlotConfig.slotType}, ShowType=${mobSlotConfig.slotShowType}"
            mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, 10008, message))
            MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 10008, message)
            this.destroy()
        }
    }

    /**
     * A cached ad is used without a network call, and its result is delivered synchronously inside
     * this call. Otherwise the SDK is asked and the result arrives later in its listener.
     */
    private fun loadMaterialAd(requestContext: RequestContext<IDrawFeedMedia>) {
        // 开始请求
        mobSlotConfig.mobSlotLog?.startRequest()
        // 尝试从缓存中获取，如果取不到则直接通过接口请求并更新缓存
        val cacheArray = AdCacheHolder.drawFeedCache[mobSlotConfig.slotId]
        // AdCacheHolder is reached statically and keyed by slotId, so a queue filled by one
        // instance is drained by the next load of the same slot in any instance.
        if (cacheArray != null && cacheArray.isNotEmpty()) {
            // 从已存在的广告缓存中取
            MobMediaLogger.logError(classTarget, "穿山甲自渲染Draw信息流广告缓存池不为空: SlotKey=${mobSlotConfig.key}, CacheSize=${cacheArray.size}")
            drawFeedAd = cacheArray.poll()
            MobMediaLogger.logError(classTarget, "从穿山甲自渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=${mobSlotConfig.key}, HashCode=${drawFeedAd.hashCode()}")
            onMaterialRendered(requestContext)
        } else {
            MobMediaLogger.logError(classTarget, "未从穿山甲自渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=${mobSlotConfig.key}")
            val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(requestContext.activity)
            val slotRequestParams = requestContext.slotRequestParams
            // Any mediaLoadType other than the exact "LOAD" or "PRELOAD" is sent as UNKNOWN.
            val loadType = when (slotRequestParams.mediaLoadType) {
                "LOAD" -> TTAdLoadType.LOAD
                "PRELOAD" -> TTAdLoadType.PRELOAD
                else -> TTAdLoadType.UNKNOWN
            }
            // The ad count is the requestInfo's count, or 1 when requestInfo is null, passed
            // through MathUtils.atLeast with 1. Autoplay is turned off only for the exact value
            // "NEVER".
            val slot = AdSlot.Builder()
                .setCodeId(mobSlotConfig.slotId)
                .setImageAcceptedSize(slotRequestParams.imageAcceptedWidth, slotRequestParams.imageAcceptedHeight)
                // 是否支持自动播放
                .setIsAutoPlay(slotRequestParams.videoAutoPlay != "NEVER")
                .setAdCount(MathUtils.atLeast(1, requestInfo?.slotMediaRequestCount ?: 1))
                .setAdLoadType(loadType)
            val userId = GlobalConfigHolder.userId
            if (!userId.isNullOrEmpty()) {
                slot.setUserID(userId)
            }
            // User data is attached only with a non-empty user id and a positive cash-back amount.
            // With user id u1, versionName X and amount 30, the JSON array carries media_uid =
            // u1_X and reward_gold = 30.
            if (!userId.isNullOrEmpty() && slotRequestParams.mediaOrderCashBackAmount > 0) {
                slot.setUserData("[{\"name\":\"media_uid\",\"value\":\"${userId}_${MobMediaCommonParamsHelper.versionName}\"},{\"name\":\"reward_gold\",\"value\":\"${slotRequestParams.mediaOrderCashBackAmount}\"}]")
            }
            // 发起请求
            mobSlotConfig.mobSlotLog?.startRequest()
            adNative.loadDrawFeedAd(slot.build(), object : TTAdNative.DrawFeedAdListener {
                // Every error callback in this class follows the same order. It finishes the slot
                // log as failed, hands the SDK code and message (null becomes empty) to the
                // caller, reports the exception, and destroys last, so the failed instance holds
                // no ad.
                override fun onError(code: Int, message: String?) {
                    MobMediaLogger.logError(classTarget, "穿山甲自渲染Draw信息流广告请求失败: Code=$code Message=${message.orEmpty()}")
                    mobSlotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(MediaResult(null, code, message.orEmpty()))
                    MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, code, message.orEmpty())
                    this@CSJDrawFeedMedia.destroy()
                }

                override fun onDrawFeedAdLoad(ads: MutableList<TTDrawFeedAd>?) {
                    // A null or empty list counts as failure with code 22004 and follows the same
                    // steps as onError. The early return keeps it from reaching the cache loop.
                    if (ads == null || ads.isEmpty()) {
                        MobMediaLogger.logError(classTarget, "穿山甲自渲染广告请求异常")
                        mobSlotConfig.mobSlotLog?.finishRequest(false)
                        val errorMessage = "穿山甲自渲染广告请求接口返回空列表"
                        requestContext.requestResultWrapper.invoke(MediaResult(null, 22004, errorMessage))
                        MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 22004, errorMessage)
                        this@CSJDrawFeedMedia.destroy()
                        return
                    }
                    MobMediaLogger.logError(classTarget, "穿山甲自渲染Draw信息流广告请求到的数量为: Size=${ads.size}")
                    // 缓存中存入广告信息，并将第一条广告使用
                    for ((index, ad) in ads.withIndex()) {
                        if (index < 1) {
                            continue
                        }
                        val cache = AdCacheHolder.drawFeedCache
                        // Creates the slot's queue on first use and appends to it afterwards.
                        // Queues grow only here and shrink only through poll in the load methods.
                        if (cache.containsKey(mobSlotConfig.slotId)) {
                            cache[mobSlotConfig.slotId]?.offer(ad)
                        } else {
                            val newArray = ConcurrentLinkedQueue<TTDrawFeedAd>()
                            newArray.offer(ad)
                            cache[mobSlotConfig.slotId] = newArray
                        }
                    }
                    drawFeedAd = ads.firstOrNull()
                    onMaterialRendered(requestContext)
                }
            })
        }
    }

    /**
     * Finishes a material load without any SDK rendering. It binds the request's activity for app
     * downloads, stamps renderTime for getCacheTime, closes the slot log as successful and hands
     * this instance to the caller.
     */
    private fun onMaterialRendered(requestContext: RequestContext<IDrawFeedMedia>) {
        MobMediaLogger.logError(classTarget, "处理穿山甲自渲染Draw信息流广告结果: HashCode=${drawFeedAd?.hashCode()}")
        // 无需渲染，直接返回上层即可
        drawFeedAd?.setActivityForDownloadApp(requestContext.activity)
        renderTime = SystemClock.elapsedRealtime()
        mobSlotConfig.mobSlotLog?.finishRequest(true)
        requestContext.requestResultWrapper.invoke(MediaResult(this))
    }

    // region 模板化渲染逻辑相关
    private fun loadTemplateAd(requestContext: RequestContext<IDrawFeedMedia>) {
        // 开始请求
        mobSlotConfig.mobSlotLog?.startRequest()
        // 尝试从缓存中获取，如果取不到则直接通过接口请求并更新缓存
        val cacheArray = AdCacheHolder.expressCache[mobSlotConfig.slotId]
        // Mirrors the material path against expressCache. A cached template ad still goes through
        // renderTemplateAd, so its result waits for the render callbacks.
        if (cacheArray != null && cacheArray.isNotEmpty()) {
            // 从已存在的广告缓存中取
            MobMediaLogger.logError(classTarget, "穿山甲模板渲染Draw信息流广告缓存池不为空: SlotKey=${mobSlotConfig.key}, CacheSize=${cacheArray.size}")
            expressAd = cacheArray.poll()
            MobMediaLogger.logError(classTarget, "从穿山甲模板渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=${mobSlotConfig.key}")
            renderTemplateAd(requestContext)
        } else {
            MobMediaLogger.logError(classTarget, "未从穿山甲模板渲染Draw信息流广告缓存池中获取到广告对象: SlotKey=${mobSlotConfig.key}")
            val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(requestContext.activity)
            val slotRequestParams = requestContext.slotRequestParams
            val loadType = when (slotRequestParams.mediaLoadType) {
                "LOAD" -> TTAdLoadType.LOAD
                "PRELOAD" -> TTAdLoadType.PRELOAD
                else -> TTAdLoadType.UNKNOWN
            }
            // Unlike the material request, this one asks for deep link support and sends an
            // express view size instead of an image size. A -1f side becomes the screen size in
            // density pixels: width -1f with height 600f sends the screen width and 600.
            val slot = AdSlot.Builder()
                .setCodeId(mobSlotConfig.slotId)
                .setAdCount(MathUtils.atLeast(1, requestInfo?.slotMediaRequestCount ?: 1))
                .setSupportDeepLink(true)
                .setAdLoadType(loadType)
                // 宽高为-1时使用屏幕尺寸
                .setExpressViewAcceptedSize(
                    if (slotRequestParams.viewAcceptedWidth == -1f) screenWidthDensityPixels else slotRequestParams.viewAcceptedWidth,
                    if (slotRequestParams.viewAcceptedHeight == -1f) screenHeightDensityPixels else slotRequestParams.viewAcceptedHeight)
            val userId = GlobalConfigHolder.userId
            if (!userId.isNullOrEmpty()) {
                slot.setUserID(userId)
            }
            if (!userId.isNullOrEmpty() && slotRequestParams.mediaOrderCashBackAmount > 0) {
                slot.setUserData("[{\"name\":\"media_uid\",\"value\":\"${userId}_${MobMediaCommonParamsHelper.versionName}\"},{\"name\":\"reward_gold\",\"value\":\"${slotRequestParams.mediaOrderCashBackAmount}\"}]")
            }
            // 发起请求
            adNative.loadExpressDrawFeedAd(slot.build(), object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    MobMediaLogger.logError(classTarget, "穿山甲模板渲染Draw信息流广告请求失败: Code=$code, Message=${message.orEmpty()}")
                    mobSlotConfig.mobSlotLog?.finishRequest(false)
                    requestContext.requestResultWrapper.invoke(MediaResult(null, code, message.orEmpty()))
                    MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, code, message.orEmpty())
                    this@CSJDrawFeedMedia.destroy()
                }

                // Same handling as the material listener: an empty list fails with 22004, ads
                // beyond index 0 are queued per slot, and the first ad is rendered before anything
                // is delivered.
                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    if (ads == null || ads.isEmpty()) {
                        MobMediaLogger.logError(classTarget, "穿山甲模板渲染Draw信息流广告请求结果异常，接口返回空列表")
                        mobSlotConfig.mobSlotLog?.finishRequest(false)
                        val errorMessage = "穿山甲模板渲染Draw信息流广告请求接口返回空列表"
                        requestContext.requestResultWrapper.invoke(MediaResult(null, 22004, errorMessage))
                        MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 22004, errorMessage)
                        this@CSJDrawFeedMedia.destroy()
                        return
                    }
                    // 缓存中存入广告信息，并将第一条广告使用
                    for ((index, ad) in ads.withIndex()) {
                        if (index < 1) {
                            continue
                        }
                        val cache = AdCacheHolder.expressCache
                        if (cache.containsKey(mobSlotConfig.slotId)) {
                            cache[mobSlotConfig.slotId]?.offer(ad)
                        } else {
                            val newArray = ConcurrentLinkedQueue<TTNativeExpressAd>()
                            newArray.offer(ad)
                            cache[mobSlotConfig.slotId] = newArray
                        }
                    }
                    expressAd = ads.firstOrNull()
                    renderTemplateAd(requestContext)
                }
            })
        }
    }

    /**
     * A template load delivers its result only from the render callbacks. The interaction listener
     * must therefore be set before render() is called; otherwise neither success nor failure would
     * reach the caller.
     */
    private fun renderTemplateAd(requestContext: RequestContext<IDrawFeedMedia>) {
        expressAd?.setCanInterruptVideoPlay(false)
        expressAd?.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            // A click also sets isShow, writing the base's showReported flag. Callbacks and
            // logDrawInfo run on every click, while the click report is sent only when
            // markClickReported returns true.
            override fun onAdClicked(view: View, type: Int) {
                MobMediaLogger.logError(classTarget, "穿山甲Draw信息流广告点击")
                isShow = true
                invokeClickCallbacks()
                if (markClickReported()) {
                    MobEventReporter.reportMediaAction("click", mobSlotConfig, requestInfo, false, false, buildRequestIdMap())
                }
                logDrawInfo("click", mobSlotConfig, requestInfo)
            }

            // Show callbacks and logDrawInfo run on every show event. The show report is sent only
            // when markShowReported returns true.
            override fun onAdShow(view: View, type: Int) {
                MobMediaLogger.logError(classTarget, "穿山甲Draw信息流广告展示")
                invokeShowCallbacks()
                if (markShowReported()) {
                    MobEventReporter.reportMediaAction("show", mobSlotConfig, requestInfo, false, false, buildRequestIdMap())
                }
                logDrawInfo("show", mobSlotConfig, requestInfo)
            }

            // A render failure ends the load just like a request failure, including destroying the
            // ad.
            override fun onRenderFail(view: View?, message: String?, code: Int) {
                MobMediaLogger.logError(classTarget, "穿山甲Draw信息流广告渲染失败: Code=$code, Message=${message.orEmpty()}")
                mobSlotConfig.mobSlotLog?.finishRequest(false)
                requestContext.requestResultWrapper.invoke(MediaResult(null, code, message.orEmpty()))
                MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, code, message.orEmpty())
                this@CSJDrawFeedMedia.destroy()
            }

            // Stamps renderTime and hands this instance to the caller. The rendered view is
            // attached to the host later, in registerTemplateInteraction.
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                renderTime = SystemClock.elapsedRealtime()
                mobSlotConfig.mobSlotLog?.finishRequest(true)
                requestContext.requestResultWrapper.invoke(MediaResult(this@CSJDrawFeedMedia))
            }
        })
        expressAd?.render()
    }

    /**
     * Bound only from registerTemplateInteraction, for video or live modes and only when a
     * listener is present. Each SDK event maps to one videoPlayListener call, and onClickRetry is
     * not forwarded.
     */
    private fun bindVideoAdListener() {
        expressAd?.setVideoAdListener(object : TTNativeExpressAd.ExpressVideoAdListener {
            override fun onVideoAdStartPlay() {
                videoPlayListener?.videoPlayStart()
            }

            override fun onProgressUpdate(current: Long, duration: Long) {
                // Gives the remaining whole seconds, truncated. Duration 15000 ms and current 4200
                // ms give 10800 / 1000 = 10; absoluteValue keeps the result non-negative if
                // current passes duration.
                videoPlayListener?.videoPlayCountDown(((duration - current).absoluteValue / 1000).toInt())
            }

            override fun onVideoAdPaused() {
                videoPlayListener?.videoPlayPause()
            }

            override fun onVideoAdContinuePlay() {
                videoPlayListener?.videoPlayResume()
            }

            override fun onVideoAdComplete() {
                videoPlayListener?.videoPlayCompleted()
            }

            // A playback error is reported as 22006 with both SDK codes. Unlike a render failure,
            // it does not destroy the ad.
            override fun onVideoError(errorCode: Int, extraCode: Int) {
                MobMediaLogger.logError(classTarget, "穿山甲Draw信息流广告播放异常")
                videoPlayListener?.videoPlayError()
                MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 22006, "穿山甲Draw信息流广告播放异常: Code=$errorCode, ExtraCode=$extraCode")
            }

            override fun onClickRetry() {
            }

            override fun onVideoLoad() {
                videoPlayListener?.videoPlayLoading()
            }
        })
    }
    // endregion

    override fun checkMediaValidity(): Boolean {
        // Valid means the ad object for the configured mode exists and isReady() is false. Any
        // other show type is never valid.
        if (mobSlotConfig.slotShowType == "Material") {
            return drawFeedAd != null && !isReady()
        } else if (mobSlotConfig.slotShowType == "Template") {
            return expressAd != null && !isReady()
        }
        return false
    }

    /**
     * Wires a material ad to the host's views. Both listener attachments at the end need the ad
     * already loaded, since every call goes through drawFeedAd.
     */
    override fun registerMaterialInteraction(viewContainer: ViewGroup, dislikeView: FrameLayout?, clickViews: List<View>, creativeViews: List<View>) {
        InteractionHelper.prepare(viewContainer)
        val imageMode = drawFeedAd?.imageMode
        // 视频与直播类广告需要放入广告自身的视图
        if (imageMode == 5 ||
            imageMode == 15 ||
            imageMode == 166) {
            // For video and live modes, the SDK's adView is detached from any previous parent and
            // placed into dislikeView after clearing that view. With a null dislikeView, the
            // adView is only detached.
            drawFeedAd?.adView?.let { adView ->
                (adView.parent as? ViewGroup)?.removeView(adView)
                dislikeView?.run {
                    removeAllViews()
                    addView(adView)
                }
            }
        }
        // clickViews and creativeViews are passed straight to the SDK. Its two click callbacks run
        // the same callbacks and the same click-report gate.
        drawFeedAd?.registerViewForInteraction(viewContainer, clickViews, creativeViews, null, object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View?, nativeAd: TTNativeAd) {
                MobMediaLogger.logInfo(classTarget, "穿山甲自渲染Draw信息流广告点击: HashCode=${drawFeedAd.hashCode()}")
                invokeClickCallbacks()
                if (markClickReported()) {
                    MobEventReporter.reportMediaAction("click", mobSlotConfig, requestInfo, false, false, buildRequestIdMap())
                }
                logDrawInfo("click", mobSlotConfig, requestInfo)
            }

            override fun onAdCreativeClick(view: View?, nativeAd: TTNativeAd) {
                MobMediaLogger.logInfo(classTarget, "穿山甲自渲染Draw信息流广告创意区域点击: HashCode=${drawFeedAd.hashCode()}")
                invokeClickCallbacks()
                if (markClickReported()) {
                    MobEventReporter.reportMediaAction("click", mobSlotConfig, requestInfo, false, false, buildRequestIdMap())
                }
                logDrawInfo("click", mobSlotConfig, requestInfo)
            }

            override fun onAdShow(nativeAd: TTNativeAd) {
                MobMediaLogger.logInfo(classTarget, "穿山甲自渲染Draw信息流广告展示: HashCode=${drawFeedAd.hashCode()}")
                invokeShowCallbacks()
                if (markShowReported()) {
                    MobEventReporter.reportMediaAction("show", mobSlotConfig, requestInfo, false, false, buildRequestIdMap())
                }
                logDrawInfo("show", mobSlotConfig, requestInfo)
            }
        })
        // The download forwarder is attached only for interaction type 4, and only when a download
        // listener was inserted beforehand.
        if (downloadListener != null && drawFeedAd?.interactionType == 4) {
            drawFeedAd?.setDownloadListener(appDownloadListener)
        }
    }

    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        // Nothing happens when the template ad or its view is null. Otherwise this block moves the
        // SDK-rendered view into viewContainer.
        expressAd?.expressAdView?.apply {
            // Clearing the current ViewGroup parent detaches the view, so the next check finds no
            // parent. The container is then emptied and receives the view.
            if (this.parent != null && parent is ViewGroup) {
                (parent as? ViewGroup)?.removeAllViews()
            }
            if (parent == null) {
                viewContainer.removeAllViews()
                viewContainer.addView(this)
            }
            // Binding the video listener needs both a listener and one of the video or live image
            // modes 5, 15 or 166.
            if (videoPlayListener != null) {
                val imageMode = expressAd?.imageMode
                if (imageMode == 5 ||
                    imageMode == 15 ||
                    imageMode == 166) {
                    bindVideoAdListener()
                }
            }
            if (downloadListener != null && expressAd?.interactionType == 4) {
                expressAd?.setDownloadListener(appDownloadListener)
            }
        }
    }

    /**
     * Returns the SDK's extra info map for the configured mode. It is null when no ad is held and
     * for any other show type.
     */
    override fun requestMediaExtraInfo(): Map<String, Any?>? {
        if (mobSlotConfig.slotShowType == "Material") {
            return drawFeedAd?.mediaExtraInfo
        } else if (mobSlotConfig.slotShowType == "Template") {
            return expressAd?.mediaExtraInfo
        }
        return null
    }

    /**
     * Wraps only the request_id entry of the template ad's extra info for the reporters. It
     * returns null when expressAd or its extra info is null, and the entry itself may be null.
     */
    private fun buildRequestIdMap(): HashMap<String, Any?>? {
        return expressAd?.mediaExtraInfo?.let {
            hashMapOf("request_id" to it["request_id"])
        }
    }

    /**
     * Relays SDK download events to media.downloadListener after logging each one. When no
     * listener is set, an event is only logged. onIdle maps to downloadIdle and onInstalled to
     * appInstalled.
     */
    class AppDownloadListenerForwarder(private val media: CSJDrawFeedMedia) : TTAppDownloadListener {
        override fun onDownloadActive(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告下载中: TotalBytes=$totalBytes, CurrentBytes=$currentBytes, FileName=$fileName, AppName=$appName")
            media.downloadListener?.downloadActive(totalBytes, currentBytes, fileName, appName)
        }

        override fun onDownloadFailed(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告下载失败: TotalBytes=$totalBytes, CurrentBytes=$currentBytes, FileName=$fileName, AppName=$appName")
            media.downloadListener?.downloadFailed(totalBytes, currentBytes, fileName, appName)
        }

        override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告下载完成: TotalBytes=$totalBytes, FileName=$fileName, AppName=$appName")
            media.downloadListener?.downloadFinished(totalBytes, fileName, appName)
        }

        override fun onDownloadPaused(totalBytes: Long, currentBytes: Long, fileName: String?, appName: String?) {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告下载暂停: TotalBytes=$totalBytes, CurrentBytes=$currentBytes, FileName=$fileName, AppName=$appName")
            media.downloadListener?.downloadPaused(totalBytes, currentBytes, fileName, appName)
        }

        override fun onIdle() {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告未开始下载")
            media.downloadListener?.downloadIdle()
        }

        override fun onInstalled(fileName: String?, appName: String?) {
            MobMediaLogger.logInfo(media.classTarget, "穿山甲Draw信息流广告安装完成: FileName=$fileName, AppName=$appName")
            media.downloadListener?.appInstalled(fileName, appName)
        }

    }
}
