/*
 * Loads and serves one YLH list-flow ad for a slot through the com.qq.e SDK. loadAd chooses by
 * slotShowType: the Material path first takes an ad from the slot's pool in AdQueueCache and
 * otherwise calls NativeUnifiedAD, while the Template path loads a UnifiedBannerView. Each path
 * ends in onLoaded, which answers the request with this object, or in onLoadFailed or a failed
 * checkBidding, which answer with an error code, report a slot exception and destroy the SDK
 * objects. Under the Bidding tactic the ad's ecpm replaces slotConfig.slotPrice, which getPrice
 * returns and from which the win and loss notices are priced. Once loaded, the getters read
 * nativeAdData and the register methods tie the caller's views to exposure, click and close
 * callbacks.
 */
package com.lantarel.mob.youLiangHui

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia
import com.lantarel.mob.basic.media.listFlow.ListFlowMediaWrapper
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.nativ.NativeADEventListener
import com.qq.e.ads.nativ.NativeADUnifiedListener
import com.qq.e.ads.nativ.NativeUnifiedAD
import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.widget.NativeAdContainer
import com.qq.e.comm.util.AdError
import ybad.AdQueueCache
import ybad.GlobalConfigHolder
import ybad.MathUtils
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.RequestResult
import ybad.ThreadUtils
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Wraps one YLH list-flow ad, self-rendered ("Material", a NativeUnifiedADData shared with the
 * banner's backup pool) or template-rendered ("Template", an SDK-rendered view).
 */
class YLHListFlowMedia(private val slotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : ListFlowMediaWrapper() {

    private val className: String = YLHListFlowMedia::class.java.simpleName
    /**
     * Each load path sets only one of these, nativeAdData for Material and templateView for
     * Template, so the getters give null or defaults for a template ad.
     */
    private var nativeAdData: NativeUnifiedADData? = null
    private var templateView: UnifiedBannerView? = null
    /**
     * isBidding returns this flag, which changes only through setLoaded.
     */
    private var loaded = false
    private var downloadListener: MobMediaDownloadListener? = null
    private var videoPlayListener: MobMediaVideoPlayListener? = null

    companion object {
        @JvmStatic
        fun getLogTag(media: YLHListFlowMedia): String = media.className
    }

    override fun getSlotConfig(): MobSlotConfig = slotConfig

    override fun getRequestInfo(): MediaRequestInfo? = requestInfo

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        this.requestInfo = mediaRequestInfo
    }

    override fun getSourceName(): String = "YLH"

    /**
     * After a Bidding load this is the ad's own ecpm, since checkBidding writes it into
     * slotConfig.
     */
    override fun getPrice(): Int = slotConfig.slotPrice

    override fun isBidding(): Boolean = loaded

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * The SDK's pattern codes 1 to 4 map as listed; any other code, or no native data, gives
     * TYPE_NORMAL.
     */
    override fun getMaterialShowType(): MobMaterialShowType = when (nativeAdData?.adPatternType) {
        1 -> MobMaterialShowType.TYPE_SMALL_PICTURE
        2 -> MobMaterialShowType.TYPE_VIDEO
        3 -> MobMaterialShowType.TYPE_GROUP_PICTURES
        4 -> MobMaterialShowType.TYPE_LARGE_PICTURE
        else -> MobMaterialShowType.TYPE_NORMAL
    }

    override fun getMaterialActionType(): MobMaterialActionType =
        if (nativeAdData?.isAppAd == true) MobMaterialActionType.ACTION_DOWNLOAD else MobMaterialActionType.ACTION_UNKNOWN

    /**
     * Picks the first usable image: imgUrl unless empty, then the first of imgList, then the icon.
     * With imgUrl empty and imgList [a, b] the result is a, and with an empty list it falls to
     * iconUrl.
     */
    override fun getImage(): String? = nativeAdData?.imgUrl?.takeIf { it.isNotEmpty() } ?: nativeAdData?.imgList?.firstOrNull() ?: nativeAdData?.iconUrl

    override fun getImages(): ArrayList<String>? = nativeAdData?.imgList?.let { ArrayList(it) }

    override fun getIcon(): String? = nativeAdData?.iconUrl

    override fun getTitle(): String? = nativeAdData?.title

    override fun getDescription(): String? = nativeAdData?.desc

    /**
     * Without a button text from the SDK, the fixed default label is returned.
     */
    override fun getRecommendActionText(): String = nativeAdData?.buttonText ?: "查看详情"

    override fun getAppName(): String? = nativeAdData?.appMiitInfo?.appName

    override fun getPublisher(): String? = nativeAdData?.appMiitInfo?.authorName

    override fun getVersionName(): String? = nativeAdData?.appMiitInfo?.versionName

    override fun getPackageName(): String? = null

    override fun getPermissionLink(): String? = nativeAdData?.appMiitInfo?.permissionsUrl

    override fun getPrivacyLink(): String? = nativeAdData?.appMiitInfo?.privacyAgreement

    override fun getFunctionDescLink(): String? = nativeAdData?.appMiitInfo?.descriptionUrl

    override fun getMediaReadType(): MobMediaReadType = when (slotConfig.slotShowType) {
        "Material" -> MobMediaReadType.TYPE_MATERIAL
        "Template" -> MobMediaReadType.TYPE_TEMPLATE
        else -> MobMediaReadType.TYPE_UNKNOWN
    }

    /**
     * Any show type other than Template yields nativeAdData, which stays null when the type was
     * unknown and the load failed.
     */
    override fun getOriginalObject(): Any? = if (slotConfig.slotShowType == "Template") templateView else nativeAdData

    override fun requestMediaExtraInfo(): Map<String, Any>? =
        if (slotConfig.slotShowType == "Template") templateView?.extraInfo else nativeAdData?.extraInfo

    override fun insertMediaDownloadListener(downloadListener: MobMediaDownloadListener) {
        this.downloadListener = downloadListener
    }

    override fun insertMediaVideoPlayListener(videoPlayListener: MobMediaVideoPlayListener) {
        this.videoPlayListener = videoPlayListener
    }

    override fun resume() {
        nativeAdData?.resumeVideo()
    }

    override fun renderMedia() {
        // The params object is created on the first render and refilled from the getters on each
        // later one.
        if (analysisParams == null) {
            analysisParams = MobAnalysisParams()
        }
        analysisParams?.title = title ?: ""
        analysisParams?.description = description ?: ""
        analysisParams?.appName = appName
        analysisParams?.appIcon = icon
        analysisParams?.appPackageName = packageName
        analysisParams?.appVersionName = versionName
        analysisParams?.appDeveloperName = publisher
        analysisParams?.appPrivacyLink = privacyLink
        analysisParams?.appPermissionLink = permissionLink
        // A null isAppAd, which is the template case, maps to ACTION_UNKNOWN.
        analysisParams?.interactionType = when (nativeAdData?.isAppAd) {
            true -> MobAnalysisInteraction.ACTION_DOWNLOAD
            false -> MobAnalysisInteraction.ACTION_BROWSE
            else -> MobAnalysisInteraction.ACTION_UNKNOWN
        }
        val promotionIgnoreSource = requestInfo?.promotionCvrConfig?.promotionIgnoreSource
        // CVR ignore sources are appended only when the config has some; a null list on the params
        // leaves nothing added.
        if (!promotionIgnoreSource.isNullOrEmpty()) {
            analysisParams?.ignoreSourceNames?.addAll(promotionIgnoreSource)
        }
    }

    /**
     * Valid only while the SDK still reports the ad valid and the base class's isReady() is false.
     */
    override fun checkMediaValidity(): Boolean = when (slotConfig.slotShowType) {
        "Material" -> nativeAdData?.isValid == true && !isReady()
        "Template" -> templateView?.isValid == true && !isReady()
        else -> false
    }

    /**
     * Drops only the listeners; destroy() also frees the SDK objects.
     */
    override fun release() {
        downloadListener = null
        videoPlayListener = null
    }

    override fun destroy() {
        release()
        // The SDK objects are destroyed and cleared on the main thread through ThreadUtils.
        ThreadUtils.runOnMainThread {
            nativeAdData?.destroy()
            nativeAdData = null
            templateView?.destroy()
            templateView = null
        }
    }

    /**
     * Under Bidding, sends a win notice whose highestLossPrice is the larger of the given price
     * and the own price less the premium. Own price 1000 with the default premium 0.15 and price
     * 700 gives max(700, 850) = 850. Other tactics send nothing.
     */
    override fun reportError(price: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val premium = GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15
            val extraInfo: MutableMap<String, Any> = HashMap()
            extraInfo["expectCostPrice"] = getPrice()
            extraInfo["highestLossPrice"] = MathUtils.max(price, ((1 - premium) * getPrice()).toInt())
            MobMediaLogger.logError(className, "上报广点通信息流广告竞价成功: Price=${extraInfo["highestLossPrice"]}")
            nativeAdData?.sendWinNotification(extraInfo)
            templateView?.sendWinNotification(extraInfo)
        }
    }

    /**
     * Under Bidding, sends a loss notice with winPrice raised by the premium: price 1000 with the
     * default 0.15 gives 1150. Both SDK objects are notified, and the one the load path left unset
     * is null.
     */
    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, price: Int, successPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val premium = GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15
            val extraInfo: MutableMap<String, Any> = HashMap()
            extraInfo["winPrice"] = (price * (1 + premium)).toInt()
            MobMediaLogger.logError(className, "上报广点通信息流广告竞价失败: Price=${extraInfo["winPrice"]}")
            nativeAdData?.sendLossNotification(extraInfo)
            templateView?.sendLossNotification(extraInfo)
        }
    }

    override fun registerMaterialInteraction(
        rootView: ViewGroup,
        logoLayoutPlaceholder: FrameLayout?,
        clickViewList: ArrayList<View>,
        creativeViewList: ArrayList<View>,
        closeView: View?
    ) {
        // The SDK binds to a NativeAdContainer: the caller's root view is wrapped in one at its place.
        var adContainer = rootView.parent as? NativeAdContainer
        val parent = rootView.parent as? ViewGroup
        // An existing NativeAdContainer parent is reused. Otherwise the container takes rootView's
        // index and layout params, so sibling order and size stay the same. Without any parent
        // nothing is wrapped.
        if (adContainer == null && parent != null) {
            val index = parent.indexOfChild(rootView)
            val layoutParams = rootView.layoutParams
            parent.removeView(rootView)
            adContainer = NativeAdContainer(rootView.context)
            adContainer.addView(rootView, layoutParams)
            parent.addView(adContainer, index, layoutParams)
        }
        // Clicks on the views in clickViewList and creativeViewList go to the SDK, which reports
        // them through the listener set next.
        nativeAdData?.bindAdToView(rootView.context, adContainer, FrameLayout.LayoutParams(0, 0), clickViewList, creativeViewList)
        nativeAdData?.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                onShown("自渲染")
            }

            override fun onADClicked() {
                onClicked("自渲染")
            }

            override fun onADError(error: AdError?) {
                // SDK errors after binding are only reported, with -1 and an empty message when
                // the error is null.
                MobEventReporter.reportSlotException(slotConfig, requestInfo, error?.errorCode ?: -1, error?.errorMsg ?: "")
            }

            override fun onADStatusChanged() {
            }
        })
        // The close view, if given, runs the base close callback directly.
        closeView?.setOnClickListener { runCloseCallback() }
    }

    override fun registerTemplateInteraction(templateContainer: ViewGroup) {
        val view = templateView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        templateContainer.removeAllViews()
        templateContainer.addView(view)
    }

    /**
     * Entry point after construction. An unknown show type answers 10008, reports it and destroys
     * this object without any SDK call.
     */
    fun loadAd(requestContext: RequestContext<IListFlowMedia>) {
        when (slotConfig.slotShowType) {
            "Material" -> loadMaterialAd(requestContext)
            "Template" -> loadTemplateAd(requestContext)
            else -> {
                val errorMsg = "聚合广告位中包含不合法的广告展示类型配置: SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                requestContext.requestResultWrapper.invoke(RequestResult(null, 10008, errorMsg))
                MobEventReporter.reportSlotException(slotConfig, requestInfo, 10008, errorMsg)
                destroy()
            }
        }
    }

    /**
     * Under Bidding the slot price becomes the ad's ecpm, and an ecpm under the floor fails with 10009.
     */
    private fun checkBidding(ecpm: Int, requestContext: RequestContext<IListFlowMedia>, sendFailure: Boolean = true): Boolean {
        // Other tactics pass without touching the slot price.
        if (requestInfo?.tacticsType != "Bidding") return true
        // Written before the floor check, so even a rejected ad leaves its ecpm as slotPrice.
        slotConfig.slotPrice = ecpm
        // The floor defaults to 1. With ecpm 80 and a floor of 100 the ad is rejected, and with no
        // floor set an ecpm of 0 still fails.
        if (ecpm >= (requestInfo?.biddingMinimumPrice ?: 1)) return true
        // A rejection finishes the slot log the same way onLoaded does, reports 10009 and sends a
        // low-price loss notice priced from the floor.
        slotConfig.mobSlotLog?.finishRequest(true)
        if (sendFailure) requestContext.requestResultWrapper.invoke(RequestResult(null, 10009, "Bidding广告价格未超过底价"))
        MobEventReporter.reportSlotException(slotConfig, requestInfo, 10009, "Bidding广告价格未超过底价")
        reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
        return false
    }

    /**
     * Steps run in this order: log, finish the slot log as failed, answer the request, report the
     * exception, send a request-error loss notice under Bidding, then destroy.
     */
    private fun onLoadFailed(requestContext: RequestContext<IListFlowMedia>, code: Int, message: String) {
        MobMediaLogger.logError(className, "优量汇信息流广告请求失败: Code=$code, Message=$message")
        slotConfig.mobSlotLog?.finishRequest(false)
        requestContext.requestResultWrapper.invoke(RequestResult(null, code, message))
        MobEventReporter.reportSlotException(slotConfig, requestInfo, code, message)
        if (requestInfo?.tacticsType == "Bidding") {
            reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0, "")
        }
        destroy()
    }

    private fun onShown(kind: String) {
        MobMediaLogger.logInfo(className, "优量汇${kind}信息流广告展示: HashCode=${getOriginalObject()?.hashCode() ?: 0}")
        runShowCallback()
        // The show action is reported only when the base class's tryReport() allows it; the show
        // callback runs regardless.
        if (tryReport()) {
            MobEventReporter.reportMediaAction("show", slotConfig, requestInfo)
        }
    }

    private fun onClicked(kind: String) {
        MobMediaLogger.logInfo(className, "优量汇${kind}信息流广告点击: HashCode=${getOriginalObject()?.hashCode() ?: 0}")
        onMediaClick()
        // Likewise the click is reported only when tryRequest() allows it, while onMediaClick
        // always runs.
        if (tryRequest()) {
            MobEventReporter.reportMediaAction("click", slotConfig, requestInfo)
        }
    }

    private fun onLoaded(requestContext: RequestContext<IListFlowMedia>) {
        // Load time uses elapsedRealtime, which keeps counting through sleep and ignores
        // wall-clock changes.
        setLoadTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        // Promotion state is reset before the result is delivered, so the receiver starts from a
        // fresh state.
        resetPromotionState()
        requestContext.requestResultWrapper.invoke(RequestResult(this))
    }

    private fun loadMaterialAd(requestContext: RequestContext<IListFlowMedia>) {
        slotConfig.mobSlotLog?.startRequest()
        // poll removes the oldest pooled ad for this slot id, or gives null when the slot has no
        // pool or it is empty.
        val cached = AdQueueCache.backupAdQueues[slotConfig.slotId]?.poll()
        // A pooled ad under the floor sends no result, so the network load below answers alone.
        if (cached != null && checkBidding(cached.ecpm, requestContext, false)) {
            MobMediaLogger.logError(className, "从优量汇自渲染信息流广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
            // A pooled ad that passes skips the network request entirely.
            nativeAdData = cached
            onLoaded(requestContext)
            return
        }
        NativeUnifiedAD(requestContext.activity, slotConfig.slotId, object : NativeADUnifiedListener {
            override fun onADLoaded(adList: List<NativeUnifiedADData>?) {
                // A null or empty list fails with 26004.
                if (adList.isNullOrEmpty()) {
                    onLoadFailed(requestContext, 26004, "优量汇自渲染信息流广告请求接口返回空列表")
                    return
                }
                // Every ad after the first waits in the slot's pool for the next load.
                for (ad in adList.drop(1)) {
                    AdQueueCache.backupAdQueues.getOrPut(slotConfig.slotId) { ConcurrentLinkedQueue() }.offer(ad)
                }
                // The first ad is kept even when it fails the floor, so the following destroy()
                // frees it.
                nativeAdData = adList.first()
                if (checkBidding(adList.first().ecpm, requestContext)) {
                    onLoaded(requestContext)
                } else {
                    destroy()
                }
            }

            override fun onNoAD(error: AdError?) {
                onLoadFailed(requestContext, error?.errorCode ?: -1, error?.errorMsg ?: "")
            }
        }).loadData(MathUtils.limit(1, requestInfo?.slotMediaRequestCount ?: 1))
    }

    private fun loadTemplateAd(requestContext: RequestContext<IListFlowMedia>) {
        slotConfig.mobSlotLog?.startRequest()
        // templateView is assigned before loadAD, so onADReceive can read its ecpm; a missing view
        // reads as 0 and fails Bidding.
        templateView = UnifiedBannerView(requestContext.activity, slotConfig.slotId, object : UnifiedBannerADListener {
            override fun onADReceive() {
                if (checkBidding(templateView?.ecpm ?: 0, requestContext)) {
                    onLoaded(requestContext)
                } else {
                    destroy()
                }
            }

            override fun onADExposure() {
                onShown("模板渲染")
            }

            override fun onADClicked() {
                onClicked("模板渲染")
            }

            override fun onADClosed() {
                MobMediaLogger.logInfo(className, "优量汇模板渲染信息流广告关闭")
                // A close from the SDK runs the same close callback as the material close view.
                runCloseCallback()
            }

            override fun onNoAD(error: AdError?) {
                onLoadFailed(requestContext, error?.errorCode ?: -1, error?.errorMsg ?: "")
            }

            override fun onADLeftApplication() {
            }
        })
        templateView?.loadAD()
    }
}
