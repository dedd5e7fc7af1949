/*
 * Wraps a Baidu RewardVideoAd for one reward-video slot. loadRewardVideo builds and configures the
 * SDK ad, registers a listener and starts the load; each listener callback reports its outcome
 * through the RequestContext's requestResultWrapper. Success is declared after either onAdLoaded
 * or onVideoDownloadSuccess, chosen by the global rewardVideoWatchWhileDownload flag, and only
 * once validateBiddingPrice passes. Callbacks share rewardVideoAd, rewardVerified, loadStartTime
 * and slotConfig.slotPrice, which bidding validation overwrites. reportBiddingFailed and
 * reportError send bidding results to the SDK object, so they have an effect only while
 * rewardVideoAd is non-null, that is, before destroy.
 */
package com.lantarel.mob.baiQingTeng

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
import com.baidu.mobads.sdk.api.RewardVideoAd
import ybad.AdParamsExtractor
import ybad.GlobalConfigHolder
import ybad.MathUtils
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.ThreadUtils

/**
 * 百青藤激励视频广告媒体实现类
 * 处理激励视频的加载、播放、奖励验证、Bidding竞价和事件上报
 */
class BQTRewardVideoMedia(private val slotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : RewardVideoMediaWrapper() {

    private val classTag = BQTRewardVideoMedia::class.java.simpleName

    private val platformName = "BQT"

    private var rewardVideoAd: RewardVideoAd? = null

    private var loaded: Boolean = false

    /** 广告加载成功的时间 */
    private var loadStartTime: Long = 0

    /** 是否已获得激励验证 */
    private var rewardVerified: Boolean = false

    override fun getSourceName(): String? = platformName

    override fun checkMediaValidity(): Boolean {
        // The ad counts as valid only when the SDK object exists, the SDK reports it ready, and
        // the wrapper's isReady() returns false.
        return rewardVideoAd != null && rewardVideoAd!!.isReady && !isReady()
    }

    override fun checkRewardVerify(): Boolean = rewardVerified

    override fun destroy() {
        super.destroy()
        // Once the reference is cleared, show, bidding reports and checkMediaValidity all see null
        // and do nothing or return false.
        rewardVideoAd = null
    }

    override fun getRequestInfo(): MediaRequestInfo? = requestInfo

    override fun getCacheTime(): Long = loadStartTime

    /**
     * Returns the flag set through setLoaded, not the tacticsType that the bidding methods check.
     */
    override fun isBidding(): Boolean = loaded

    /**
     * For bidding requests this is the ecpmLevel written into slotPrice by validateBiddingPrice;
     * otherwise it is the configured slot price.
     */
    override fun getPrice(): Int = getSlotConfig().slotPrice

    override fun getSlotConfig(): MobSlotConfig = slotConfig

    override fun requestMediaExtraInfo(): Map<String, Any?>? = null

    override fun show(activity: Activity) {
        // The SDK show call is posted to the main thread, so show may be called from any thread.
        ThreadUtils.runOnMainThread { rewardVideoAd?.show() }
    }

    override fun showMedia() {
        // Only extracts analysis parameters from the loaded ad; the actual display happens in
        // show.
        analysisParams = AdParamsExtractor.INSTANCE.extractRewardParams(rewardVideoAd)
    }

    /**
     * 广告加载成功后的处理：更新缓存时间、标记请求结束、调用成功回调
     */
    fun onLoadSuccess(mediaRequestParams: RequestContext<IRewardVideoMedia>) {
        // elapsedRealtime is monotonic, so the cache timestamp is unaffected by wall-clock
        // changes.
        loadStartTime = SystemClock.elapsedRealtime()
        getSlotConfig().mobSlotLog?.finishRequest(true)
        resetPromotionFlags()
        // A MediaResult that carries this media signals success, while failure paths pass null
        // with a code and a message.
        mediaRequestParams.requestResultWrapper.invoke(MediaResult(this))
    }

    /**
     * 发起BQT激励视频广告加载请求
     * 设置广告位ID、用户信息、竞价底价等参数
     */
    fun loadRewardVideo(mediaRequestParams: RequestContext<IRewardVideoMedia>) {

        // The final constructor argument enables SurfaceView rendering unless it is globally
        // disabled. The ad must exist before the setters below run, and callbacks may arrive only
        // after load is called.
        rewardVideoAd = RewardVideoAd(mediaRequestParams.activity, getSlotConfig().slotId, object : RewardVideoAd.RewardVideoAdListener {

            override fun onAdClick() {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告点击")
                handleClick()
                // The wrapper's flag lets the click event be reported at most once, while
                // handleClick and the debug log run on every click.
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction(
                        "click",
                        getSlotConfig(), getRequestInfo(),
                        false, cvrActive
                    )
                }
                logDebugInfo("click", getSlotConfig(), getRequestInfo())
            }

            override fun onAdClose(playScale: Float) {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告关闭")
                // Reports the last value from onRewardVerify, which stays false if the SDK never
                // verified the reward.
                MobEventReporter.reportMediaAwardVerify(rewardVerified, getSlotConfig(), getRequestInfo())
                handleClose()
            }

            override fun onAdFailed(s: String?) {
                MobMediaLogger.logError(classTag, "百青藤激励视频广告请求失败: Message=${s ?: ""}")
                getSlotConfig().mobSlotLog?.finishRequest(false)
                // Failure is returned with code -1 and the SDK message, or an empty string when
                // the message is null; destroy then drops the ad.
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, -1, s ?: ""))
                MobEventReporter.reportSlotException(getSlotConfig(), getRequestInfo(), -1, s ?: "")
                destroy()
            }

            override fun onAdLoaded() {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告加载成功")
                // With the flag set to 1, success is declared as soon as the ad loads; otherwise
                // it waits for the video cache at onVideoDownloadSuccess. The two conditions are
                // complementary, so onLoadSuccess fires from only one of them, and null global
                // configs fall to the download path.
                if (ybad.GlobalConfigHolder.getGlobalConfigs()?.rewardVideoWatchWhileDownload == 1 && validateBiddingPrice(rewardVideoAd, mediaRequestParams)) {
                    onLoadSuccess(mediaRequestParams)
                }
            }

            override fun onAdShow() {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告展示")
                handleShow()
                // The show event is reported at most once, mirroring the click guard above.
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction(
                        "show",
                        getSlotConfig(), getRequestInfo(),
                        false, cvrActive
                    )
                }
                logDebugInfo("show", getSlotConfig(), getRequestInfo())
            }

            override fun onAdSkip(playScale: Float) {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告跳过: PlayScale=${playScale}")
                // Skipping sets clickHandled just as playCompletion does.
                clickHandled = true
            }

            override fun onRewardVerify(rewardVerify: Boolean) {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告奖励回调: AwardVerify=${rewardVerify}")
                rewardVerified = rewardVerify
                notifyReward(rewardVerify)
            }

            override fun onVideoDownloadFailed() {
                MobMediaLogger.logError(classTag, "百青藤激励视频广告缓存失败")
                getSlotConfig().mobSlotLog?.finishRequest(false)
                // Cache failure is reported with the fixed code 21007 instead of an SDK code.
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, 21007, "百青藤激励视频广告素材缓存失败"))
                MobEventReporter.reportSlotException(getSlotConfig(), getRequestInfo(), 21007, "百青藤激励视频广告素材缓存失败")
                destroy()
            }

            override fun onVideoDownloadSuccess() {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告缓存成功")
                if (ybad.GlobalConfigHolder.getGlobalConfigs()?.rewardVideoWatchWhileDownload != 1 && validateBiddingPrice(rewardVideoAd, mediaRequestParams)) {
                    onLoadSuccess(mediaRequestParams)
                }
            }

            override fun playCompletion() {
                MobMediaLogger.logInfo(classTag, "百青藤激励视频广告播放完成")
                clickHandled = true
            }

        }, !GlobalConfigHolder.isSurfaceViewDisabled())

        // The app SID is set only when the slot config provides a non-empty value.
        if (getSlotConfig().slotAppId.isNotEmpty()) {
            rewardVideoAd?.apply { setAppSid (getSlotConfig().slotAppId) }
        }
        rewardVideoAd?.apply {
            setShowDialogOnSkip(mediaRequestParams.slotRequestParams.showPromptDialogWhenSkip)
            // Dialog type 1 maps to SDK confirm policy 3, and any other value maps to policy 1.
            if (mediaRequestParams.slotRequestParams.showDownloadConfirmDialogType == 1) setDownloadAppConfirmPolicy(3) else setDownloadAppConfirmPolicy(1)
        }
        val params = hashMapOf<String, Any?>().apply {
            put("slot_id", getSlotConfig().slotId)
            put("slot_type", getSlotConfig().slotType)
            put("slot_platform", getSourceName())
            put("partner_version", MobMediaCommonParamsHelper.versionName)
        }
        rewardVideoAd?.setUserId(GlobalConfigHolder.getUserId() ?: "")
        rewardVideoAd?.setExtraInfo(params.toJson())
        // Only bidding requests get a floor, which defaults to 1 when requestInfo or its minimum
        // price is missing.
        if (requestInfo?.tacticsType == "Bidding") rewardVideoAd?.setBidFloor(getRequestInfo()?.biddingMinimumPrice ?: 1)
        // The request log is started before load so that the finishRequest calls in the callbacks
        // pair with it.
        getSlotConfig().mobSlotLog?.startRequest()
        rewardVideoAd?.load()
    }

    /**
     * 校验Bidding竞价价格是否满足底价要求
     * @return true 验价通过继续流程，false 验价不通过终止流程
     */
    fun validateBiddingPrice(ad: RewardVideoAd?, mediaRequestParams: RequestContext<IRewardVideoMedia>): Boolean {
        return if (ad != null) {
            // Non-bidding requests pass without touching slotPrice.
            if (requestInfo?.tacticsType != "Bidding") return true
            // A null or empty ecpmLevel counts as price 0, which is below the default floor of 1
            // and is rejected. A non-numeric value makes toInt throw NumberFormatException.
            getSlotConfig().slotPrice = if (ad.ecpmLevel.isNullOrEmpty()) 0 else ad.ecpmLevel.toString().toInt()
            MobMediaLogger.logError(classTag, "百青藤激励视频广告Bidding广告位价格为: Price=${ad.ecpmLevel}")
            // For example, with ecpmLevel "80" and a minimum of 100, 80 < 100 rejects the ad,
            // while "120" passes. Without requestInfo the floor is 1.
            if (getSlotConfig().slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                // The request log is closed as true because the ad itself loaded. The caller then
                // receives 10009, and the SDK gets a LowPrice loss priced at the floor.
                getSlotConfig().mobSlotLog?.finishRequest(true)
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, 10009, "Bidding广告价格未超过底价"))
                MobEventReporter.reportSlotException(getSlotConfig(), getRequestInfo(), 10009, "Bidding广告价格未超过底价")
                reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
                destroy()
                return false
            } else return true
        } else {
            // A null SDK object fails with code 10011 and is not logged through mobSlotLog.
            mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, 10011, "检测广告对象时，广告对象为空"))
            destroy()
            return false
        }
    }

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        this.requestInfo = mediaRequestInfo
    }

    fun setLoadStartTime(time: Long) {
        loadStartTime = time
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, price: Int, successPlatform: String) {
        if (requestInfo?.tacticsType != "Bidding") return
        val extra = linkedMapOf<String, Any>()
        // The reported ecpm is the price raised by the premium ratio and truncated by toInt. With
        // a configured ratio of 0.5, price 100 gives 150; without global configs the ratio
        // defaults to 0.15.
        extra["ecpm"] = (price * (1 + (ybad.GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
        when (failedType) {
            // Any failed type not listed here leaves adn and bid_t unset.
            BiddingFailedType.LossToADX, BiddingFailedType.LossToOwnSlot -> {
                extra["adn"] = 10
                extra["bid_t"] = 1
            }
            BiddingFailedType.LossToOwnBidding -> {
                extra["adn"] = 10
                extra["bid_t"] = 3
            }
            BiddingFailedType.LossToOtherPartner -> {
                // Known winning platforms map to adn 1 to 3, and every other name maps to 10.
                extra["adn"] = when (successPlatform) {
                    "CSJ" -> 1
                    "YLH" -> 2
                    "KS" -> 3
                    else -> 10
                }
                extra["bid_t"] = 1
            }
            else -> {}
        }
        extra["ad_t"] = 4
        // ad_time is in seconds, shifted by the server time offset.
        extra["ad_time"] = GlobalConfigHolder.getServerTimeOffset() + (System.currentTimeMillis() / 1000)
        // Any reason other than the three listed is sent as code "900".
        val code = when (failedReason) {
            BiddingFailedReason.NoPrice -> "201"
            BiddingFailedReason.LowPrice -> "203"
            BiddingFailedReason.RequestError -> "100"
            else -> "900"
        }
        rewardVideoAd?.biddingFail(code, extra)
    }

    override fun reportError(reportedPrice: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType != "Bidding") return
        // Passes reportedPrice and getPrice() lowered by the premium ratio to MathUtils.limit;
        // with a ratio of 0.5 and a price of 200, the second argument is 100.
        val highCompetitorEcpm = MathUtils.limit(reportedPrice, (getPrice() * (1 - (ybad.GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt())
        val extra = linkedMapOf<String, Any>()
        extra["ad_t"] = 4
        extra["adn"] = when (failedPlatform) {
            "CSJ" -> 1
            "YLH" -> 2
            "KS" -> 3
            else -> 10
        }
        extra["ecpm"] = highCompetitorEcpm
        extra["ad_time"] = GlobalConfigHolder.getServerTimeOffset() + (System.currentTimeMillis() / 1000)
        // Sent as a win notice through biddingSuccess, with the ecpm also passed as a string.
        rewardVideoAd?.biddingSuccess(highCompetitorEcpm.toString(), extra)
    }
}
