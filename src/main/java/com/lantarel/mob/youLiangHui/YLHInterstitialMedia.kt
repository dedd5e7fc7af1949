/*
 * Wraps the SDK's UnifiedInterstitialAD as an interstitial media that the aggregation layer can
 * load, price and show. loadMediaInternal builds the ad with a listener, sets its video options
 * and starts a full-screen or half-screen load. The listener's callbacks then decide the outcome:
 * onNoAD and onRenderFail report a failure and destroy the ad, while onRenderSuccess runs
 * verifyLoadedAd and then dispatchLoad, which delivers this object as the result. For the
 * "Bidding" tactics type, the ad's eCPM replaces slotConfig.slotPrice and is checked against a
 * floor, and win or loss notices go back to the SDK with premium-adjusted prices. The unifiedAd
 * field is shared by all of these paths, and destroy clears it, so later calls reach the SDK only
 * through safe calls that then do nothing.
 */
package com.lantarel.mob.youLiangHui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia
import com.lantarel.mob.basic.media.interstitial.InterstitialMediaWrapper
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError
import ybad.GlobalConfigHolder
import ybad.MathUtils
import ybad.MediaRequestRegistry
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.ThreadUtils

/**
 * The slot config is kept and changed in place, since bidding loads overwrite its slotPrice;
 * requestInfo can be replaced through setMediaRequestInfo, and its tacticsType decides whether any
 * bidding path runs.
 */
class YLHInterstitialMedia(
    mobSlotConfig: MobSlotConfig,
    private var requestInfo: MediaRequestInfo?
) : InterstitialMediaWrapper() {

    private val slotConfig: MobSlotConfig = mobSlotConfig
    private val logTag: String = YLHInterstitialMedia::class.java.simpleName
    /**
     * Assigned only in loadMediaInternal, before the load starts, and set back to null by destroy;
     * every use is a safe call, so calls made after destroy reach no SDK method.
     */
    private var unifiedAd: UnifiedInterstitialAD? = null
    private var loaded = false

    override fun getSourceName(): String = "YLH"

    /**
     * Stays -1 until dispatchLoad stamps it with elapsedRealtime, a monotonic clock, so a caller
     * can measure how long ago the ad loaded.
     */
    private var mRequestTime: Long = -1

    override fun getRequestInfo(): MediaRequestInfo? {
        return requestInfo
    }

    override fun getCacheTime(): Long {
        return mRequestTime
    }

    fun setCacheTime(cacheTime: Long) {
        mRequestTime = cacheTime
    }

    override fun isBidding(): Boolean {
        return loaded
    }

    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        this.requestInfo = requestInfo
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * For bidding loads this is the eCPM written in verifyLoadedAd; otherwise it is the configured
     * slot price.
     */
    override fun getPrice(): Int {
        return slotConfig.slotPrice
    }

    override fun getSlotConfig(): MobSlotConfig {
        return slotConfig
    }

    override fun requestMediaExtraInfo(): MutableMap<String, Any?>? {
        return unifiedAd?.extraInfo
    }

    override fun onMediaReady() {
        val ad = unifiedAd
        // Looks up the request params registered for the current ad object; after destroy the
        // lookup is made with null.
        analysisParams = MediaRequestRegistry.findRequestParams(ad)
    }

    override fun checkMediaValidity(): Boolean {
        // A null ad compares unequal to true, so a destroyed ad is never valid.
        return unifiedAd?.isValid == true && !isReady()
    }

    override fun show(activity: Activity) {
        // The SDK show calls run on the main thread; from any other thread the call is posted
        // there.
        val looper = android.os.Looper.myLooper()
        if (looper == android.os.Looper.getMainLooper()) {
            dispatchShow(activity)
        } else {
            ThreadUtils.runOnMainThread {
                dispatchShow(activity)
            }
        }
    }

    /**
     * 竞价成功时上报
     */
    override fun reportError(code: Int, failedPlatform: String) {
        // 竞拍广告
        if (requestInfo?.tacticsType == "Bidding") {
            // Despite its name, this sends the win notice for bidding ads. Example: slot price
            // 1000 with the default premium 0.15 gives realPrice 850.0, truncated to 850 and
            // passed with code to MathUtils.coercePrice; the result is sent as highestLossPrice.
            val params: MutableMap<String, Any> = mutableMapOf()
            params["expectCostPrice"] = getPrice()
            val premium = GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15
            val realPrice: Double = (1 - premium) * (getPrice().toDouble())

            val winPrice = MathUtils.coercePrice(code, realPrice.toInt())
            params["highestLossPrice"] = winPrice

            MobMediaLogger.logError(logTag, "上报广点通激励视频广告竞价成功: Price=$winPrice")
            unifiedAd?.sendWinNotification(params)
        }
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        price: Int,
        successPlatform: String
    ) {
        // 竞拍广告
        if (requestInfo?.tacticsType == "Bidding") {
            val params: MutableMap<String, Any> = mutableMapOf()
            val premium = GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15
            // Example: price 1000 with premium 0.15 gives 1150; a price of 0, as sent on load
            // errors, gives 0.
            params["winPrice"] = ((1 + premium) * price).toInt()

            MobMediaLogger
                .logError(logTag, "上报广点通插屏广告竞价失败: Price=${params["winPrice"]}")
            // Loss types not listed here leave adnId out of the notice.
            when (failedType) {
                BiddingFailedType.LossToADX -> params["adnId"] = 3
                BiddingFailedType.LossToOwnSlot -> params["adnId"] = 1
                BiddingFailedType.LossToOwnBidding -> params["adnId"] = 4
                BiddingFailedType.LossToOtherPartner -> params["adnId"] = 2
                else -> {}
            }
            // Reasons not listed here leave lossReason out of the notice.
            when (failedReason) {
                BiddingFailedReason.Other -> params["lossReason"] = 10001
                BiddingFailedReason.LowPrice -> params["lossReason"] = 1
                BiddingFailedReason.RequestError -> params["lossReason"] = 2
                BiddingFailedReason.NoCompetition -> params["lossReason"] = 101
                else -> {}
            }
            // Goes out only while unifiedAd is non-null, which is why every caller reports the
            // loss before calling destroy.
            unifiedAd?.sendLossNotification(params)
        }
    }

    private fun dispatchShow(activity: Activity) {
        val showType = slotConfig.slotShowType
        // The show call has to match the load: only "FullScreen" was loaded with loadFullScreenAD.
        // Any type other than the two handled here shows nothing and reports code 10008.
        if (showType == "FullScreen") {
            unifiedAd?.showFullScreenAD(activity)
        } else if (showType == "HalfScreen") {
            unifiedAd?.show(activity)
        } else {
            MobEventReporter.reportSlotException(
                slotConfig, requestInfo, 10008,
                "聚合广告位中包含不合法的广告展示类型配置: ShowType=" + slotConfig.slotShowType
            )
        }
    }

    private fun dispatchLoad(requestContext: RequestContext<IInterstitialMedia>) {
        // The cache time and request log are settled before the result callback runs, so the
        // receiver already sees a fresh getCacheTime.
        setCacheTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        resetPromotionState()
        requestContext.requestResultWrapper.invoke(MediaResult(this))
    }

    /**
     * Returns true when the ad may be delivered. A null ad fails with 10011, and a non-bidding ad
     * passes without a price check. For a bidding ad, eCPM 80 against biddingMinimumPrice 100
     * fails with 10009 and sends a loss notice priced from 100, which is 115 at the default
     * premium. notifyResult only decides whether the ad is destroyed.
     */
    private fun verifyLoadedAd(
        unifiedAd: UnifiedInterstitialAD?,
        requestContext: RequestContext<IInterstitialMedia>,
        notifyResult: Boolean
    ): Boolean {
        // 广告对象为空时返回加载失败
        if (unifiedAd == null) {
            requestContext.requestResultWrapper.invoke(
                MediaResult(
                    null,
                    10011,
                    "检测广告对象时，广告对象为空"
                )
            )
            if (notifyResult) {
                destroy()
            }
            return false
        }

        // 非竞拍广告，直接返回广告加载成功事件
        if (requestInfo?.tacticsType != "Bidding") {
            return true
        }

        // 竞拍广告，对广告进行校验，判断是否大于广告底价
        slotConfig.slotPrice = unifiedAd.getECPM()
        MobMediaLogger
            .logError(logTag, "广点通插屏广告Bidding广告位价格为: Price=${unifiedAd.getECPM()}")

        // With no request info or no minimum set, the floor is 1.
        val minPrice: Int = requestInfo?.biddingMinimumPrice ?: 1
        // 广告加载成功，但是价格未超过竞拍基准价
        if (slotConfig.slotPrice < minPrice) {
            // The request log is closed as successful because the SDK did load the ad; only its
            // price was rejected.
            slotConfig.mobSlotLog?.finishRequest(true)
            requestContext.requestResultWrapper.invoke(
                MediaResult(
                    null,
                    10009,
                    "Bidding广告价格未超过底价"
                )
            )
            MobEventReporter.reportSlotException(
                slotConfig, requestInfo, 10009,
                "Bidding广告价格未超过底价"
            )
            reportBiddingFailed(
                BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice,
                requestInfo?.biddingMinimumPrice ?: 1, ""
            )
            if (notifyResult) {
                destroy()
            }
            return false
        }

        return true
    }

    override fun destroy() {
        // The base class is torn down first, then the SDK ad is released and its reference
        // dropped, so later calls skip the SDK.
        super.destroy()
        unifiedAd?.destroy()
        unifiedAd = null
    }

    /**
     * Entry point for a load; the result reaches requestResultWrapper only from a listener
     * callback, never from this method directly.
     */
    fun loadMediaInternal(mediaRequestParams: RequestContext<IInterstitialMedia>) {
        // 构建广告对象并调用广告的加载事件
        val ad = UnifiedInterstitialAD(
            mediaRequestParams.activity,
            slotConfig.slotId,
            object : UnifiedInterstitialADListener {

                // 加载广点通插屏广告失败
                override fun onNoAD(adError: AdError?) {
                    MobMediaLogger.logError(
                        logTag,
                        "优量汇插屏广告请求失败: Code=${adError?.errorCode ?: -1}, Message=${adError?.errorMsg ?: ""}"
                    )
                    // The request log opened before the load is closed as failed here.
                    slotConfig.mobSlotLog?.finishRequest(false)
                    mediaRequestParams.requestResultWrapper.invoke(
                        MediaResult(null, adError?.errorCode ?: -1, adError?.errorMsg ?: "")
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, adError?.errorCode ?: -1,
                        adError?.errorMsg ?: ""
                    )
                    if (requestInfo?.tacticsType == "Bidding") {
                        reportBiddingFailed(
                            BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0,
                            ""
                        )
                    }
                    // Destroyed only after the result and the loss notice, because
                    // sendLossNotification needs the ad still in place.
                    destroy()
                }

                // 广点通插屏广告点击
                override fun onADClicked() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告点击")
                    handleClick()
                    // The click is reported only when tryMarkClickReported returns true. The
                    // aggregate log below runs on every click.
                    if (tryMarkClickReported()) {
                        MobEventReporter.reportMediaAction(
                            "click",
                            slotConfig,
                            requestInfo,
                            false,
                            this@YLHInterstitialMedia.cvrMode
                        )
                    }
                    logAggregateInfo("click", slotConfig, requestInfo)
                }

                // 广点通插屏广告关闭
                override fun onADClosed() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告关闭")
                    // Only the close handling runs; no event is reported here.
                    handleClose()
                }

                override fun onADLeftApplication() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告点击离开应用")
                }

                // 广点通插屏广告展开
                override fun onADOpened() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告展开")
                }

                // 广点通插屏广告加载完毕
                override fun onADReceive() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告加载完毕")
                }

                // 广点通插屏广告曝光
                override fun onADExposure() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告曝光")
                    handleShow()
                    // The show event is reported only when tryMarkShowReported returns true. The
                    // aggregate log runs on every exposure.
                    if (tryMarkShowReported()) {
                        MobEventReporter.reportMediaAction(
                            "show",
                            slotConfig,
                            requestInfo,
                            false,
                            this@YLHInterstitialMedia.cvrMode
                        )
                    }
                    logAggregateInfo("show", slotConfig, requestInfo)
                }

                // 广点通插屏广告渲染失败
                override fun onRenderFail() {
                    MobMediaLogger.logError(logTag, "优量汇插屏广告渲染失败")
                    // This callback fails in the same way as onNoAD, with the fixed code 26005.
                    slotConfig.mobSlotLog?.finishRequest(false)
                    mediaRequestParams.requestResultWrapper.invoke(
                        MediaResult(
                            null,
                            26005,
                            "优量汇插屏广告渲染失败"
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig, requestInfo, 26005,
                        "优量汇插屏广告渲染失败"
                    )
                    if (requestInfo?.tacticsType == "Bidding") {
                        reportBiddingFailed(
                            BiddingFailedType.LossToOtherPartner, BiddingFailedReason.RequestError, 0,
                            ""
                        )
                    }
                    destroy()
                }

                // 广点通插屏广告渲染成功
                override fun onRenderSuccess() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告渲染成功")
                    // Reads the field rather than the local being built; it is assigned before the
                    // load starts, so it holds this ad unless destroy has run, in which case
                    // verifyLoadedAd fails with 10011.
                    val ad = unifiedAd
                    if (verifyLoadedAd(ad, mediaRequestParams, true)) {
                        dispatchLoad(mediaRequestParams)
                    }
                }

                override fun onVideoCached() {
                    MobMediaLogger.logInfo(logTag, "优量汇插屏广告视频素材缓存完毕")
                }
            }
        )

        // 设置广点通插屏广告视频属性
        val autoPlay = mediaRequestParams.slotRequestParams.videoAutoPlay
        // "WIFI" maps to 0 and "NEVER" to 2; any other value, including null, maps to 1.
        val videoPlayPolicy = if (autoPlay == "WIFI") 0 else if (autoPlay == "NEVER") 2 else 1
        val option: VideoOption = VideoOption.Builder()
            .setAutoPlayMuted(mediaRequestParams.slotRequestParams.videoMutePlay)
            .setAutoPlayPolicy(videoPlayPolicy)
            .setDetailPageMuted(false)
            .build()
        ad.setVideoOption(option)
        // This has to be set before loading, since the callbacks and both load calls read the
        // field.
        unifiedAd = ad

        // 请求加载广点通插屏广告
        slotConfig.mobSlotLog?.startRequest()
        // The full-screen load here pairs with showFullScreenAD in dispatchShow; every other show
        // type loads the half-screen ad.
        if (slotConfig.slotShowType == "FullScreen") {
            unifiedAd?.loadFullScreenAD()
        } else {
            unifiedAd?.loadAD()
        }
    }
}
