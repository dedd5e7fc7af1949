/*
 * Adapts one banner slot to the com.qq.e ad SDK, in one of two modes chosen by the slot's show
 * type: "Material" loads NativeUnifiedADData that the host renders itself, and "Template" loads a
 * ready-made UnifiedBannerView. loadByShowType is the entry point; the load path checks the ad,
 * and for Bidding slots compares its ecpm with the floor, then either hands this wrapper to the
 * request callback or reports an error code and calls destroy. Extra native ads from one request
 * are parked in the shared AdQueueCache keyed by slot id, and later material loads drain that
 * queue before calling the network. After a successful load, the host calls
 * registerMaterialInteraction or registerTemplateInteraction to attach views, and SDK listeners
 * forward show, click and close events to the base wrapper.
 */
package com.lantarel.mob.youLiangHui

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
import com.lantarel.mob.basic.media.banner.BannerMediaWrapper
import com.lantarel.mob.basic.media.banner.IBannerMedia
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.nativ.MediaView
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
 * requestInfo is mutable because setMediaRequestInfo can replace it after construction; every
 * Bidding check and report reads the current value, so a null requestInfo turns off all Bidding
 * branches.
 */
class YLHBannerMedia(private val slotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : BannerMediaWrapper() {

    private val className: String = YLHBannerMedia::class.java.simpleName
    private val platformName: String = "YLH"
    /**
     * Stays -1 until a load succeeds and setStartTime stores SystemClock.elapsedRealtime();
     * getCacheTime returns it unchanged.
     */
    private var loadTime: Long = -1

    private var bannerView: UnifiedBannerView? = null
    /**
     * Only one of nativeAdData and bannerView is filled for a given instance, matching
     * slotConfig.slotShowType; the getters below return null or defaults while the other mode is
     * active.
     */
    private var nativeAdData: NativeUnifiedADData? = null
    private var slotRequestParams: SlotRequestParams? = null
    private var downloadListener: MobMediaDownloadListener? = null
    private var videoPlayListener: MobMediaVideoPlayListener? = null
    private var mediaView: MediaView? = null
    private var adContainer: NativeAdContainer? = null

    /**
     * Written only through setLoaded by the caller; nothing in this class sets it on its own.
     */
    private var loaded: Boolean = false

    override fun isBidding(): Boolean {
        return loaded
    }

    override fun getSlotConfig(): MobSlotConfig {
        return slotConfig
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return requestInfo
    }

    /**
     * For Bidding slots this is not the configured price: checkMaterialBidding and
     * checkTemplateBidding overwrite slotConfig.slotPrice with the loaded ad's ecpm.
     */
    override fun getPrice(): Int {
        return slotConfig.slotPrice
    }

    override fun getSourceName(): String {
        return platformName
    }

    //获取应用程序的名称
    override fun getAppName(): String? {
        return nativeAdData?.appMiitInfo?.appName
    }

    //获取广告的描述
    override fun getDescription(): String? {
        return nativeAdData?.desc
    }

    //获取广告的功能介绍页链接
    override fun getFunctionDescLink(): String? {
        return nativeAdData?.appMiitInfo?.descriptionUrl
    }

    //获得广告的Icon
    override fun getIcon(): String? {
        return nativeAdData?.iconUrl
    }

    //获取广告的大图
    override fun getImage(): String? {
        // Fallback order: imgUrl if non-empty, otherwise the first entry of imgList, otherwise
        // iconUrl, so a single-icon ad still yields an image string.
        return if(nativeAdData?.imgUrl?.isNotEmpty() == true) { nativeAdData?.imgUrl }else if(nativeAdData?.imgList?.isNullOrEmpty() == false) { nativeAdData?.imgList?.first() }else{ nativeAdData?.iconUrl }
    }

    override fun getImages(): ArrayList<String>? {
        return nativeAdData?.imgList as ArrayList<String>?
    }

    override fun getMaterialActionType(): MobMaterialActionType {
        // Only native ads flagged as app ads map to download; template mode and a missing ad both
        // give ACTION_UNKNOWN.
        return if(nativeAdData?.isAppAd == true) {
            MobMaterialActionType.ACTION_DOWNLOAD
        }else{
            MobMaterialActionType.ACTION_UNKNOWN
        }
    }

    override fun getMaterialShowType(): MobMaterialShowType {
        // Pattern types 1 to 4 map to fixed show types; any other value, including null when no
        // native ad is loaded, gives TYPE_NORMAL.
        return when (nativeAdData?.adPatternType) {
            1 -> MobMaterialShowType.TYPE_SMALL_PICTURE
            2 -> MobMaterialShowType.TYPE_VIDEO
            3 -> MobMaterialShowType.TYPE_GROUP_PICTURES
            4 -> MobMaterialShowType.TYPE_LARGE_PICTURE
            else -> MobMaterialShowType.TYPE_NORMAL
        }
    }

    override fun getMediaReadType(): MobMediaReadType {
        // The two accepted show-type strings are case-sensitive; any other value gives
        // TYPE_UNKNOWN, and loadByShowType rejects it with error 10008.
        return when (slotConfig.slotShowType) {
            "Material" -> MobMediaReadType.TYPE_MATERIAL
            "Template" -> MobMediaReadType.TYPE_TEMPLATE
            else -> MobMediaReadType.TYPE_UNKNOWN
        }
    }

    override fun getOriginalObject(): Any? {
        return when (slotConfig.slotShowType) {
            "Material" -> nativeAdData
            "Template" -> bannerView
            else -> null
        }
    }
    override fun getPackageName(): String? {
        return null
    }

    //获取广告的权限列表链接
    override fun getPermissionLink(): String? {
        return nativeAdData?.appMiitInfo?.permissionsUrl
    }

    //获取广告的隐私协议链接
    override fun getPrivacyLink(): String? {
        return nativeAdData?.appMiitInfo?.privacyAgreement
    }

    //获取应用程序的发布者
    override fun getPublisher(): String? {
        return nativeAdData?.appMiitInfo?.authorName
    }

    override fun getRecommendActionText(): String {
        // Falls back to a fixed Chinese "view details" label when the ad has no button text or no
        // native ad is loaded.
        return nativeAdData?.buttonText ?: "查看详情"
    }

    override fun getTitle(): String? {
        return nativeAdData?.title
    }

    override fun getVersionName(): String? {
        return nativeAdData?.appMiitInfo?.versionName
    }

    override fun getCacheTime(): Long {
        return loadTime
    }

    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        this.downloadListener = mobMediaDownloadListener
    }

    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        this.videoPlayListener = mobMediaVideoPlayListener
    }

    override fun resume() {
        // Only the native ad's video is resumed; template banners have no counterpart here.
        nativeAdData?.resumeVideo()
    }

    override fun release() {
        super.release()
        downloadListener = null
        videoPlayListener = null
    }

    override fun destroy() {
        // The SDK objects are destroyed inside a main-thread task, so they may still be alive when
        // this method returns, while the fields below are cleared at once on the calling thread.
        super.destroy()
        ThreadUtils.runOnMainThread {
            if (nativeAdData != null) {
                // Logs only when an object exists, so a second destroy call is silent and the
                // null-safe destroy calls do nothing.
                MobMediaLogger.logError(className,"销毁优量汇自渲染Banner广告结果: ${nativeAdData?.hashCode() ?: 0}")
            }
            nativeAdData?.destroy()
            nativeAdData = null

            if (bannerView != null) {
                MobMediaLogger.logError(className,"销毁优量汇模板渲染Banner广告结果: HashCode=${bannerView?.hashCode() ?: 0}")
            }
            bannerView?.destroy()
            bannerView = null
        }
        adContainer = null
        if(mediaView?.parent != null) {
            if(mediaView?.parent is ViewGroup) {
                (mediaView?.parent as? ViewGroup)?.removeAllViews();
            }
        }
        mediaView?.removeAllViews()
        mediaView = null
        slotRequestParams = null
        downloadListener = null
        videoPlayListener = null
    }

    /**
     * Sends a loss notice only for Bidding requests, through whichever SDK object matches the show
     * type; successPlatform is accepted but not read.
     */
    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, bestPrice: Int, successPlatform: String) {
        if(requestInfo?.tacticsType == "Bidding") {
            val parameters = HashMap<String, Any?>()
            // The reported winning price is bestPrice raised by the global premium ratio (0.15
            // when no config is loaded) and truncated; for example, bestPrice 100 with a ratio of
            // 0.25 gives 125.
            parameters["winPrice"] = (bestPrice * (1 + (GlobalConfigHolder.globalConfigs?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
            MobMediaLogger.logError(className, "上报广点通信息流广告竞价失败: Price=${parameters["winPrice"]}")

            // Each loss type maps to a numeric adnId; any other type leaves the key out of the
            // map.
            when (failedType) {
                BiddingFailedType.LossToOwnSlot -> parameters["adnId"] = 1
                BiddingFailedType.LossToOtherPartner -> parameters["adnId"] = 2
                BiddingFailedType.LossToADX -> parameters["adnId"] = 3
                BiddingFailedType.LossToOwnBidding -> parameters["adnId"] = 4
                else -> {}
            }

            // Loss reasons map to codes 1, 2, 101 and 10001; unmatched reasons leave lossReason
            // unset.
            when (failedReason) {
                BiddingFailedReason.LowPrice -> parameters["lossReason"] = 1
                BiddingFailedReason.RequestError -> parameters["lossReason"] = 2
                BiddingFailedReason.NoCompetition -> parameters["lossReason"] = 101
                BiddingFailedReason.Other -> parameters["lossReason"] = 10001
                else -> {}
            }


            // A show type other than Material or Template sends nothing, and a null SDK object
            // also sends nothing.
            when (slotConfig.slotShowType) {
                "Material" -> nativeAdData?.sendLossNotification(parameters)
                "Template" -> bannerView?.sendLossNotification(parameters)
            }
        }
    }

    override fun reportError(errorReason: Int, failedPlatform: String) {
        // Applies only to Bidding requests: expectCostPrice is the current slot price, and
        // highestLossPrice is errorReason run through MathUtils.limit together with the price
        // lowered by the premium ratio (price 100 with ratio 0.25 gives 75).
        if(requestInfo?.tacticsType == "Bidding") {
            val parameters = HashMap<String, Any?>()
            val limitedPrice = MathUtils.limit(
                errorReason, (getPrice().toDouble() * (1 - (GlobalConfigHolder.globalConfigs?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
            )
            parameters["expectCostPrice"] = getPrice()
            parameters["highestLossPrice"] = limitedPrice
            MobMediaLogger.logError(className,"上报广点信息流广告竞价成功: Price=${limitedPrice}")

            when (slotConfig.slotShowType) {
                "Material" -> nativeAdData?.sendWinNotification(parameters)
                "Template" -> bannerView?.sendWinNotification(parameters)
            }
        }
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        this.requestInfo = mediaRequestInfo
    }

    override fun setStartTime(time: Long) {
        this.loadTime = time
    }

    override fun renderBanner() {
    }

    override fun registerMaterialInteraction(viewContainer: ViewGroup, clickViews: List<View?>, creativeViews: List<View?>, closeView: View?) {
        // Reparents only when the container already sits in a ViewGroup; a detached container
        // leaves adContainer as it was, possibly null, before binding.
        if(viewContainer.parent != null && viewContainer.parent is ViewGroup) {
            //处理过程中需注意保留原容器的宽高信息，以免视图渲染出现异常, 并保证修改之后中间的容器为NativeAdContainer即可
            val parent = viewContainer.parent as ViewGroup
            // An existing NativeAdContainer parent is reused, so calling this again does not nest
            // another wrapper.
            if(parent is NativeAdContainer) {
                adContainer = parent;
            }else{
                // The child index and layout params are captured before removal so the wrapper can
                // take the container's exact slot and size in the parent.
                val index: Int = parent.indexOfChild(viewContainer)
                val layoutParams: ViewGroup.LayoutParams? = viewContainer.layoutParams
                parent.removeView(viewContainer)
                adContainer = NativeAdContainer(viewContainer.context)
                adContainer!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                adContainer!!.addView(viewContainer, layoutParams)
                parent.addView(adContainer, index, layoutParams)
            }
        }

        // The SDK binds click and creative views inside adContainer; the zero-size FrameLayout
        // params are passed through to the SDK as given.
        nativeAdData?.bindAdToView(viewContainer.context, adContainer, FrameLayout.LayoutParams(0, 0), clickViews, creativeViews)
        // The close view only triggers the base close callback; nothing is sent to the SDK.
        closeView?.setOnClickListener { onMediaClose() }
        nativeAdData?.setNativeAdEventListener(object : NativeADEventListener {
            override fun onADExposed() {
                MobMediaLogger.logInfo(className, "优量汇自渲染Banner广告展示: HashCode=${nativeAdData?.hashCode() ?: 0}")
                onMediaShow()
                // The show event is reported only when tryMarkShowReported returns true;
                // onMediaShow and logMediaInfo run on every exposure.
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction("show", slotConfig, requestInfo, false, getCvrPending())
                }

                logMediaInfo("show", slotConfig, requestInfo)
            }

            override fun onADClicked() {
                MobMediaLogger.logInfo(className, "优量汇自渲染Banner广告点击: HashCode=${nativeAdData?.hashCode() ?: 0}")
                onMediaClick()

                // The click event is reported only when tryMarkClickReported returns true.
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction("click", slotConfig, requestInfo, false, getCvrPending())
                }

                logMediaInfo("click", slotConfig, requestInfo)
            }

            // SDK errors after binding are logged and reported as slot exceptions but do not
            // destroy the ad.
            override fun onADError(error: AdError?) {
                MobMediaLogger.logError(className, "优量汇自渲染Banner广告异常: code=${error?.errorCode ?: -1}, message=${error?.errorMsg ?: ""}")
                MobEventReporter.reportSlotException(slotConfig, requestInfo, error?.errorCode ?: -1, error?.errorMsg ?: "")
            }

            override fun onADStatusChanged() {
                MobMediaLogger.logInfo(className, "优量汇自渲染Banner广告APK数据更新状态回调")
            }


        })
        val parent = mediaView?.parent
        if(parent != null) {
            if(parent is ViewGroup) {
                parent.removeAllViews()
            }
        }
    }

    /**
     * Moves the loaded banner into viewContainer; it does nothing if no template banner was
     * loaded.
     */
    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        if(bannerView != null) {
            if(bannerView?.parent != null && bannerView?.parent is ViewGroup) {
                (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
            }
            // The banner is added only after detaching worked; if it is still attached to a parent
            // that is not a ViewGroup, the container is left unchanged.
            if(bannerView?.parent == null) {
                viewContainer.removeAllViews()
                viewContainer.addView(bannerView)
            }
        }
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return when (slotConfig.slotShowType) {
            "Material" -> nativeAdData?.extraInfo
            "Template" -> bannerView?.extraInfo
            else -> null
        }
    }

    /**
     * Caches the slot request params, then dispatches on show type; every outcome ends in exactly
     * one requestResultWrapper call or in the SDK listener making it later.
     */
    fun loadByShowType(mediaRequestParams: RequestContext<IBannerMedia>) {
        slotRequestParams = mediaRequestParams.slotRequestParams
        when (slotConfig.slotShowType) {
            "Material" -> loadMaterialAd(mediaRequestParams)
            "Template" -> loadTemplateAd(mediaRequestParams)
            else -> {
                // An unknown show type fails right away with code 10008 and releases this wrapper.
                val errorMsg = "聚合广告位中包含不合法的广告展示类型配置: SlotType=${slotConfig.slotType}, ShowType=${slotConfig.slotShowType}"
                mediaRequestParams.requestResultWrapper.invoke(RequestResult(null, 10008, errorMsg))
                MobEventReporter.reportSlotException(slotConfig, requestInfo, 10008, errorMsg)
                destroy()
            }
        }
    }

    /**
     * needDestroy is false for cached ads: on failure the caller is not notified and nothing is
     * destroyed, so loadMaterialAd can go on to a fresh network request.
     */
    private fun checkMaterialBidding(loadAd: NativeUnifiedADData?, requestContext: RequestContext<IBannerMedia>, needDestroy:Boolean): Boolean{
        if(loadAd == null){
            "检测广告对象时，广告对象为空".also {
                if(needDestroy){
                    requestContext.requestResultWrapper.invoke(RequestResult(null, 10011, it))
                    destroy()
                }
            }
            return false
        }
        if(requestInfo?.tacticsType == "Bidding"){
            // For Bidding, the ad's ecpm replaces the slot price; for example, ecpm 80 against a
            // floor of 100 fails the check below with code 10009.
            slotConfig.slotPrice = loadAd.ecpm
            MobMediaLogger.logError(className, "广点通自渲染广告Bidding广告位价格为: Price=${loadAd.ecpm}")
            // The floor defaults to 1 when requestInfo or its minimum price is missing.
            if(slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1) ){
                "Bidding广告价格未超过底价".also {
                    slotConfig.mobSlotLog?.finishRequest(true)
                    // In the cache path (needDestroy false), the failure is still reported as a
                    // slot exception and a bidding loss, but the request callback is not invoked.
                    if(needDestroy) requestContext.requestResultWrapper.invoke(RequestResult(null, 10009, it))
                    MobEventReporter.reportSlotException(slotConfig, requestInfo, 10009, it)
                }
                // The loss is reported with the floor price as bestPrice, after any request result
                // 10009 has been sent.
                reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
                if(needDestroy) destroy()
                return false
            }
        }
        return true
    }
    /**
     * Template counterpart of checkMaterialBidding, always in the destroying mode: a missing
     * banner gives 10011 and a price below the floor gives 10009.
     */
    private fun checkTemplateBidding(requestContext: RequestContext<IBannerMedia>): Boolean{
        if(bannerView == null){
            "检测广告对象时，广告对象为空".also {
                requestContext.requestResultWrapper.invoke(RequestResult(null, 10011, it))
                destroy()
            }
            return false
        }
        if(requestInfo?.tacticsType == "Bidding"){
            // A null banner ecpm is treated as 0, which always falls below the default floor of 1.
            slotConfig.slotPrice = bannerView?.ecpm ?: 0
            MobMediaLogger.logError(className, "广点通模板渲染Banner广告Bidding广告位价格为: Price=${bannerView?.ecpm ?: 0}")
            if(slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)){
                "Bidding广告价格未超过底价".also {
                    slotConfig.mobSlotLog?.finishRequest(true)
                    requestContext.requestResultWrapper.invoke(RequestResult(null, 10009, it))
                    MobEventReporter.reportSlotException(slotConfig, requestInfo, 10009, it)
                }
                reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
                destroy()
                return false
            }
        }
        return true
    }

    /**
     * Tries the shared backup queue first and calls the SDK only when the queue is empty or the
     * cached ad fails its check.
     */
    private fun loadMaterialAd(requestContext: RequestContext<IBannerMedia>) {
        mediaView = MediaView(requestContext.activity)

        // startRequest is paired with one finishRequest call in each success or failure branch
        // below.
        slotConfig.mobSlotLog?.startRequest()
        val loadCache: ConcurrentLinkedQueue<NativeUnifiedADData>? = AdQueueCache.backupAdQueues[slotConfig.slotId]
        if (loadCache != null && !loadCache.isEmpty()) {
            MobMediaLogger.logError(className, "优量汇自渲染Banner广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${AdQueueCache.backupAdQueues[slotConfig.slotId]?.size}")
            // poll removes the cached ad from the queue, so a rejected cached ad is not offered
            // again.
            nativeAdData = AdQueueCache.backupAdQueues[slotConfig.slotId]?.poll()
            if(checkMaterialBidding(nativeAdData, requestContext, false)){
                MobMediaLogger.logError(className, "从优量汇自渲染Banner广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}, HashCode=${nativeAdData?.hashCode() ?: 0}")
                handleMaterialLoaded(requestContext)
                return
            }
        }

        MobMediaLogger.logError(className, "未从优量汇自渲染Banner广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
        // Fresh request path; the listener reports the result asynchronously through
        // requestResultWrapper.
        val adManager = NativeUnifiedAD(requestContext.activity, slotConfig.slotId, object : NativeADUnifiedListener {
            override fun onADLoaded(adList: List<NativeUnifiedADData>?) {
                // A null or empty list is treated as a failed request with code 26004; for Bidding
                // slots a RequestError loss is also sent, with bestPrice 0.
                if (adList == null || adList.isEmpty()) {
                    "优量汇自渲染Banner广告请求异常".also {
                        MobMediaLogger.logError(className, it)
                        slotConfig.mobSlotLog?.finishRequest(false)
                        requestContext.requestResultWrapper.invoke(RequestResult(null, 26004, "优量汇自渲染Banner广告请求接口返回空列表"))
                        MobEventReporter.reportSlotException(slotConfig, requestInfo, 26004, "优量汇自渲染Banner广告请求接口返回空列表")
                        if(requestInfo?.tacticsType == "Bidding") {
                            reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0, "")
                        }
                    }
                    destroy()
                } else {
                    MobMediaLogger.logError(className, "优量汇自渲染Banner广告请求到的数量为: Size=${adList.size}")
                    // Every ad after the first goes into the slot's backup queue; for example, 3
                    // returned ads leave 2 in the queue for later loads.
                    for ((index, ad) in adList.withIndex()) {
                        if (index >= 1) {
                            // The queue for a slot is created on first use; containsKey followed
                            // by put is not one atomic step.
                            if (AdQueueCache.backupAdQueues.containsKey(slotConfig.slotId)) {
                                AdQueueCache.backupAdQueues[slotConfig.slotId]?.offer(ad)
                            } else {
                                val list = ConcurrentLinkedQueue<NativeUnifiedADData>()
                                list.offer(ad)
                                AdQueueCache.backupAdQueues[slotConfig.slotId] = list
                            }
                        }
                    }

                    // The first ad is used here and checked in destroying mode, so a price below
                    // the floor ends this request.
                    nativeAdData = adList.first()
                    if(checkMaterialBidding(nativeAdData, requestContext, true)) {
                        handleMaterialLoaded(requestContext)
                    }
                }
            }

            // A failed load reports the SDK's error code (or -1) to the caller, sends a
            // RequestError loss for Bidding, and destroys the wrapper.
            override fun onNoAD(error: AdError?) {
                MobMediaLogger.logError(className, "优量汇自渲染Banner广告请求失败: Code=${error?.errorCode ?: -1}, Message=${error?.errorMsg ?: ""}")
                slotConfig.mobSlotLog?.finishRequest(false)
                requestContext.requestResultWrapper.invoke(RequestResult(null, error?.errorCode ?: -1, error?.errorMsg ?: ""))
                MobEventReporter.reportSlotException(slotConfig, requestInfo, error?.errorCode ?: -1, error?.errorMsg ?: "")
                if(requestInfo?.tacticsType == "Bidding") {
                    reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0, "")
                }
                destroy()
            }
        })
        // The number of ads requested comes from the slot's media request count passed through
        // MathUtils.limit, with 1 when requestInfo gives none.
        adManager.loadData(MathUtils.limit(1, requestInfo?.slotMediaRequestCount ?: 1))
    }

    private fun loadTemplateAd(requestContext: RequestContext<IBannerMedia>) {
        // A MediaView is created here too, so destroy and registerMaterialInteraction have one to
        // detach in either mode.
        mediaView = MediaView(requestContext.activity)
        bannerView = UnifiedBannerView(requestContext.activity, slotConfig.slotId, object : UnifiedBannerADListener {
            override fun onADReceive() {
                // Success is reported only after the template bidding check passes; a failed check
                // has already notified the caller and destroyed the banner.
                if(checkTemplateBidding(requestContext)) {
                    handleTemplateLoaded(requestContext)
                }
            }
            override fun onADExposure() {
                MobMediaLogger.logInfo(className, "优量汇模板渲染Banner广告曝光")
                onMediaShow()
                // tryMarkShowReported keeps repeated exposures from sending more than one show
                // event, while logging still runs on each exposure.
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction("show", slotConfig, requestInfo)
                }
                logMediaInfo("show", slotConfig, requestInfo)
            }
            override fun onADClicked() {
                MobMediaLogger.logInfo(className, "优量汇模板渲染Banner广告点击")
                onMediaClick()
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction("click", slotConfig, requestInfo)
                }
                logMediaInfo("click", slotConfig, requestInfo)
            }
            override fun onADClosed() {
                MobMediaLogger.logInfo(className, "优量汇模板渲染Banner广告关闭")
                onMediaClose()
            }
            override fun onNoAD(error: AdError?) {
                MobMediaLogger.logError(className, "优量汇模板渲染Banner广告请求失败")
                slotConfig.mobSlotLog?.finishRequest(false)
                requestContext.requestResultWrapper.invoke(RequestResult(null, error?.errorCode ?: -1, error?.errorMsg ?: "Unknown"))
                MobEventReporter.reportSlotException(slotConfig, requestInfo, error?.errorCode ?: -1, error?.errorMsg ?: "Unknown")
                if(requestInfo?.tacticsType == "Bidding") {
                    // Unlike the material failure paths, which pass 0, this loss passes the floor
                    // price as bestPrice, so the reported win price is the floor raised by the
                    // premium ratio.
                    reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, requestInfo?.biddingMinimumPrice ?: 1, "")
                }
                destroy()
            }
            override fun onADLeftApplication() {
                MobMediaLogger.logInfo(className, "优量汇模板渲染Banner广告点击离开应用")
            }
        })
        bannerView?.loadAD()
    }
    /**
     * Marks the load time, closes the request log as successful, resets promotion state in the
     * base class, then returns this wrapper to the caller.
     */
    private fun handleMaterialLoaded(requestContext: RequestContext<IBannerMedia>) {
        MobMediaLogger.logError(className, "处理优量汇自渲染Banner广告结果: HashCode=${nativeAdData?.hashCode() ?: 0}")
        setStartTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        resetPromotionState()
        requestContext.requestResultWrapper.invoke(RequestResult(this))
    }
    /**
     * Same as handleMaterialLoaded except that resetPromotionState is not called for template
     * banners.
     */
    private fun handleTemplateLoaded(requestContext: RequestContext<IBannerMedia>) {
        MobMediaLogger.logError(className, "处理优量汇模板渲染广告结果: HashCode=${bannerView?.hashCode() ?: 0}")
        setStartTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        requestContext.requestResultWrapper.invoke(RequestResult(this))
    }

    /**
     * An ad counts as usable only while the SDK reports it valid and the base class's isReady() is
     * false; unknown show types are never valid.
     */
    override fun checkMediaValidity(): Boolean {
        return when (slotConfig.slotShowType) {
            "Material" -> (nativeAdData != null && (nativeAdData?.isValid == true) && !isReady())
            "Template" -> (bannerView != null && (bannerView?.isValid == true) && !isReady())
            else -> false
        }
    }
}
