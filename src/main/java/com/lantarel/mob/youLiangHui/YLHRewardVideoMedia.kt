/*
 * Wraps a Tencent (com.qq.e) RewardVideoAD as a reward-video source for the mediation layer.
 * requestAd builds the ad with a listener, attaches server-side verification data and calls
 * loadAD. The first of onADLoad or onVideoCached runs validateBiddingAd and then onMediaReady,
 * which hands this wrapper to the request's result callback; failures instead deliver a
 * MediaResult with null media and an error code, then destroy the ad. For "Bidding" tactics, win
 * and loss notifications go back to the SDK with prices shifted by a premium ratio that defaults
 * to 0.15. requestAd must run before show, checkMediaValidity or the notifications do anything,
 * since rewardVideoAd stays null until then.
 */
package com.lantarel.mob.youLiangHui

import android.app.Activity
import android.os.SystemClock
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.helper.toJson
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import com.lantarel.mob.basic.media.rewardVideo.RewardVideoMediaWrapper
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError
import ybad.GlobalConfigHolder
import ybad.MathUtils
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.ThreadUtils
import ybad.YLHMediaHelper

/**
 * requestInfo is mutable and nullable; every "Bidding" check reads it at call time, so a null
 * requestInfo makes the ad behave as non-bidding.
 */
class YLHRewardVideoMedia(
    val mobSlotConfig: MobSlotConfig,
    private var requestInfo: MediaRequestInfo?
) : RewardVideoMediaWrapper() {

    /**
     * Set only through setLoaded and returned by isBidding; it is independent of
     * requestInfo.tacticsType.
     */
    private var loaded: Boolean = false
    /**
     * Becomes true in onReward and is never reset; onADClose reports it and checkRewardVerify
     * returns it.
     */
    private var rewardVerified: Boolean = false
    /**
     * Null before requestAd and after destroy; every use goes through a safe call, so calls made
     * at those times do nothing.
     */
    private var rewardVideoAd: RewardVideoAD? = null
    /**
     * Guards onADLoad and onVideoCached so that only the first of the two runs validation and
     * delivers a result; it is never cleared, so this happens at most once per instance.
     */
    @Volatile
    private var adLoaded: Boolean = false
    private val logTag7 = YLHRewardVideoMedia::class.java.simpleName
    private val platformName = "YLH"
    /**
     * Stays -1 until onMediaReady stores SystemClock.elapsedRealtime(), and getCacheTime returns
     * it as is.
     */
    private var requestTimestamp: Long = -1L
    override fun getRequestInfo() = requestInfo
    override fun getSlotConfig() = mobSlotConfig
    /**
     * Once validateBiddingAd has run for a bidding request, this is the ad's ecpm rather than the
     * configured price.
     */
    override fun getPrice(): Int {
            return mobSlotConfig.slotPrice
        }

    override fun getSourceName(): String = platformName
    override fun getCacheTime(): Long = requestTimestamp
    override fun isBidding(): Boolean = loaded
    /**
     * Captures request context from the live ad into analysisParams; if called after destroy, the
     * helper receives null.
     */
    override fun showMedia() {
        analysisParams = YLHMediaHelper.buildRequestContext(rewardVideoAd)
    }
    /**
     * Sends a win notification, only for "Bidding" tactics. highestLossPrice is failPrice1 passed
     * to MathUtils.coerceAtLeast with (1 - ratio) * price; at price 1000 and the default ratio
     * 0.15 that second value is 850.
     */
    override fun reportError(failPrice1: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val extraInfo = HashMap<String, Any>()
            val value = MathUtils.coerceAtLeast(
                failPrice1,
                ((1 - (GlobalConfigHolder.globalConfigs()?.loadBiddingPricePremiumRatio()
                    ?: 0.15)) * price).toInt()
            )
            extraInfo["expectCostPrice"] = price
            extraInfo["highestLossPrice"] = value
            MobMediaLogger.logError(logTag7, "上报广点通激励视频广告竞价成功: Price=$value")
            rewardVideoAd?.sendWinNotification(extraInfo)
        }
    }

    fun setRequestTimestamp(requestTimestamp: Long) {
        this.requestTimestamp = requestTimestamp
    }

    /**
     * Sends a loss notification, only for "Bidding" tactics. Enum values not listed in either when
     * block leave adnId or lossReason out of the map instead of failing.
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        failPrice1: Int,
        successPlatform: String
    ) {
        if (requestInfo?.tacticsType == "Bidding") {
            val extraInfo = HashMap<String, Any>()
            when (failedType) {
                BiddingFailedType.LossToADX -> extraInfo["adnId"] = 3
                BiddingFailedType.LossToOwnSlot -> extraInfo["adnId"] = 1
                BiddingFailedType.LossToOwnBidding -> extraInfo["adnId"] = 4
                BiddingFailedType.LossToOtherPartner -> extraInfo["adnId"] = 2
                else -> {
                }
            }

            when (failedReason) {
                BiddingFailedReason.Other -> extraInfo["lossReason"] = 10001
                BiddingFailedReason.LowPrice -> extraInfo["lossReason"] = 1
                BiddingFailedReason.RequestError -> extraInfo["lossReason"] = 2
                BiddingFailedReason.NoCompetition -> extraInfo["lossReason"] = 101
                else -> {
                }
            }
            // winPrice is the reported price raised by the premium ratio and truncated to Int; for
            // example, 1000 at the default 0.15 gives 1150.
            val value = (failPrice1 * (1 + (GlobalConfigHolder.globalConfigs()?.loadBiddingPricePremiumRatio()
                ?: 0.15))).toInt()
            extraInfo["winPrice"] = value
            MobMediaLogger.logError(logTag7, "上报广点通激励视频广告竞价失败: Price=$value")
            rewardVideoAd?.sendLossNotification(extraInfo)
        }
    }

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        this.requestInfo = mediaRequestInfo
    }

    /**
     * The timestamp and the finished slot log are set before the result callback, so the receiver
     * already sees a valid cache time.
     */
    fun onMediaReady(requestContext: RequestContext<IRewardVideoMedia>) {
        setRequestTimestamp(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        resetPromotionFlags()
        requestContext.requestResultWrapper.invoke(
            MediaResult(
                this
            )
        )
    }
    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Returns false for null, for an ad already shown, or for one the SDK no longer marks as
     * valid.
     */
    fun isValidAd(ad: RewardVideoAD?): Boolean {
        if (ad == null) return false
        return !ad.hasShown() && ad.isValid
    }

    /**
     * 验证竞价广告的价格，广告价格必须不低于请求时设置的底价广告才算有效，否则回调失败并销毁广告
     */
    fun validateBiddingAd(
        ad: RewardVideoAD?, requestContext: RequestContext<IRewardVideoMedia>
    ): Boolean {
        // A null ad produces error 10011 and falls through to destroy without any bidding report.
        if (ad == null) {
            // 广告对象为空
            requestContext.requestResultWrapper.invoke(
                MediaResult(
                    null, 10011, "检测广告对象时，广告对象为空"
                )
            )
        } else {
            // 非竞价广告，跳过检测
            if (requestInfo?.tacticsType != "Bidding") return true
            // The slot price is overwritten with the SDK's ecpm before the floor check, so
            // getPrice and later notifications use the bid value.
            slotConfig.slotPrice = ad.ecpm
            MobMediaLogger.logError(logTag7, "广点通激励视频广告Bidding广告位价格为: Price=${ad.ecpm}")
            val slotPrice = slotConfig.slotPrice
            // The floor is biddingMinimumPrice, or 1 when it is absent. An ecpm strictly below it
            // fails, and an ecpm equal to it passes.
            if (slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                slotConfig.mobSlotLog?.finishRequest(true)
                requestContext.requestResultWrapper.invoke(
                    MediaResult(
                        null, 10009, "Bidding广告价格未超过底价"
                    )
                )
                //上报异常
                MobEventReporter.reportSlotException(
                    slotConfig, requestInfo,
                    10009, "Bidding广告价格未超过底价"
                )
                // This runs before destroy, which nulls rewardVideoAd; reversing the order would
                // make the loss notification a no-op. The floor price is passed as the losing
                // price.
                reportBiddingFailed(
                    BiddingFailedType.LossToOtherPartner,
                    BiddingFailedReason.LowPrice,
                    requestInfo?.biddingMinimumPrice ?: 1,
                    ""
                )
            } else {
                return true
            }
        }
        // Reached only on failure: either the ad is null or its price is below the floor.
        destroy()
        return false
    }

    fun requestAd(mediaRequestParams: RequestContext<IRewardVideoMedia>) {
        // The last constructor argument is the negation of videoMutePlay, so a muted request
        // passes false.
        rewardVideoAd = RewardVideoAD(
            mediaRequestParams.activity, slotConfig.slotId, object : RewardVideoADListener {
                // handleClick runs on every click, while the click report is gated by
                // tryMarkClickReported.
                override fun onADClick() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告点击")
                    handleClick()
                    // The click is reported only when tryMarkClickReported returns true. The debug
                    // log below runs either way.
                    if (tryMarkClickReported()) {
                        MobEventReporter.reportMediaAction(
                            "click",
                            slotConfig, requestInfo, false, cvrActive
                        )
                    }
                    logDebugInfo(
                        "click",
                        slotConfig,
                        requestInfo
                    )
                }

                override fun onADClose() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告关闭")
                    // This reports true only if onReward fired before the close.
                    MobEventReporter.reportMediaAwardVerify(
                        rewardVerified, slotConfig, requestInfo
                    )
                    handleClose()
                }

                // handleShow runs on every exposure, while the show report is gated by
                // tryMarkShowReported.
                override fun onADExpose() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告曝光")
                    handleShow()
                    // The show is reported only when tryMarkShowReported returns true.
                    if (tryMarkShowReported()) {
                        MobEventReporter.reportMediaAction(
                            "show",
                            slotConfig,
                            requestInfo,
                            false,
                            cvrActive
                        )
                    }
                    logDebugInfo(
                        "show",
                        slotConfig,
                        requestInfo
                    )
                }

                override fun onADLoad() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告加载成功")
                    // onVideoCached has the same guard, so whichever callback arrives first
                    // delivers the result and the other only logs.
                    if (!adLoaded) {
                        adLoaded = true
                        if (validateBiddingAd(rewardVideoAd, mediaRequestParams)) {
                           onMediaReady(mediaRequestParams)
                        }
                    }
                }

                override fun onADShow() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告页面展示")
                }

                override fun onError(adError: AdError?) {
                    MobMediaLogger.logError(logTag7, "优量汇激励视频广告请求失败: Code=${adError?.errorCode ?: -1}, Message=${adError?.errorMsg ?: ""}")
                    // A missing AdError is reported as code -1 with an empty message, both in the
                    // result and in the slot exception.
                    slotConfig.mobSlotLog?.finishRequest(false)
                    //请求广告异常
                    requestContext@ run {
                        mediaRequestParams.requestResultWrapper.invoke(
                            MediaResult(
                                null, adError?.errorCode ?: -1, adError?.errorMsg ?: ""
                            )
                        )
                    }
                    MobEventReporter.reportSlotException(
                        slotConfig,
                        requestInfo,
                        adError?.errorCode ?: -1,
                        adError?.errorMsg ?: ""
                    )
                    //竞价广告竞价失败上报
                    if (requestInfo?.tacticsType == "Bidding") {
                        // The losing price is 0, so winPrice in the loss notification is 0
                        // whatever the ratio is. This notification is sent before destroy nulls
                        // the ad.
                        reportBiddingFailed(
                            BiddingFailedType.LossToOtherPartner,
                            BiddingFailedReason.RequestError,
                            0,
                            ""
                        )
                    }
                    destroy()
                }

                // rewardInfo is ignored; only the flag and notifyReward(true) carry the reward.
                override fun onReward(rewardInfo: MutableMap<String, Any>?) {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告奖励发放")
                    rewardVerified = true
                    notifyReward(true)
                }

                override fun onVideoCached() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告素材缓存成功")
                    if (!adLoaded) {
                        adLoaded = true
                        if (validateBiddingAd(rewardVideoAd, mediaRequestParams)) onMediaReady(mediaRequestParams)
                    }
                }

                override fun onVideoComplete() {
                    MobMediaLogger.logInfo(logTag7, "优量汇激励视频广告播放完成")
                }
            }, !mediaRequestParams.slotRequestParams.videoMutePlay
        )
        //透出参数 mobApiPartnerParams
        val mobApiPartnerParams = HashMap<String, Any>()
        // These four fields are serialized to JSON as the custom data for server-side reward
        // verification, and userId becomes an empty string when it is null.
        mobApiPartnerParams["slot_id"] = slotConfig.slotId
        mobApiPartnerParams["slot_type"] = slotConfig.slotType
        mobApiPartnerParams["slot_platform"] = sourceName
        mobApiPartnerParams["partner_version"] = MobMediaCommonParamsHelper.versionName
        rewardVideoAd?.setServerSideVerificationOptions(
            ServerSideVerificationOptions.Builder()
                .setUserId(GlobalConfigHolder.userId() ?: "")
                .setCustomData(
                    //自定义字段设置，JSON格式字符串
                    mobApiPartnerParams.toJson()
                ).build()
        )
        // The verification options are attached, and the slot log is started, before loadAD issues
        // the request.
        slotConfig.mobSlotLog?.startRequest()
        rewardVideoAd?.loadAD()
    }

    override fun checkMediaValidity(): Boolean {
        // The ad is usable only when it exists, has not been shown, is still valid in the SDK, and
        // isReady is false.
        return rewardVideoAd != null && isValidAd(rewardVideoAd) && !isReady
    }

    override fun checkRewardVerify(): Boolean {
        return rewardVerified
    }

    /**
     * super.destroy runs first; after that, the null ad turns show, extra-info lookups and bidding
     * notifications into no-ops.
     */
    override fun destroy() {
        super.destroy()
        rewardVideoAd = null
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return rewardVideoAd?.extraInfo
    }

    override fun show(activity: Activity) {
        // The SDK show call is posted to the main thread, and rewardVideoAd is read when the block
        // runs, so a destroy that happens first cancels the show.
        ThreadUtils.runOnMainThread { rewardVideoAd?.showAD(activity) }
    }
}
