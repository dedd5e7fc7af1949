/*
 * Wraps one rewarded-video ad from the CSJ SDK so that it fits the shared reward-video media
 * contract. loadRewardVideo builds an AdSlot from the slot config, screen orientation, load type
 * and optional user and reward data, then starts the SDK request. A failure or a null ad goes to
 * the caller's requestResultWrapper as a failed MediaResult, and the instance is destroyed. A
 * loaded ad is stored and gets an interaction listener, but the caller only gets a successful
 * result once the SDK reports the ad as cached. The ad reference, the reward flag and the request
 * time are shared by loading, validity checks, showing and the interaction callbacks.
 */
package com.lantarel.mob.chuanShanJia

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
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
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import ybad.CSJAdInfoExtractor
import ybad.GlobalConfigHolder
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.ThreadUtils

/**
 * The slot config supplies the code ID, price and request log; the request info can be replaced
 * later through setMediaRequestInfo.
 */
class CSJRewardVideoMedia(
    private val slotConfig: MobSlotConfig,
    private var mediaRequestInfo: MediaRequestInfo?,
) : RewardVideoMediaWrapper() {

    /**
     * Tag for every log line, taken from the runtime class's simple name.
     */
    private val logTag2 = this::class.java.simpleName

    private val platformName = "CSJ"

    /**
     * Monotonic time at which the ad became ready; it stays 0 until notifyReady runs and is
     * exposed through getCacheTime.
     */
    private var requestTime: Long = 0

    /**
     * Written only through setLoaded and read back as isBidding.
     */
    private var loaded = false
    override fun getSlotConfig(): MobSlotConfig = slotConfig
    override fun getRequestInfo(): MediaRequestInfo? = mediaRequestInfo
    override fun getSourceName(): String = platformName
    override fun getCacheTime(): Long = requestTime
    override fun isBidding(): Boolean = loaded
    /**
     * The price is the fixed slot price, not a value returned by the SDK.
     */
    override fun getPrice(): Int = slotConfig.slotPrice

    fun setRequestTime(v: Long) {
        requestTime = v
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun reportError(code: Int, failedPlatform: String) {
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        errorCode: Int,
        successPlatform: String
    ) {

    }

    override fun setMediaRequestInfo(mediaRequestParams: MediaRequestInfo?) {
        mediaRequestInfo = mediaRequestParams
    }

    /**
     * Captures analysis data from whatever ad is held when the media is shown.
     */
    override fun showMedia() {
        analysisParams = CSJAdInfoExtractor.extract(ad)
    }

    /**
     * Stamps readiness on the elapsed-realtime clock, closes the slot log as successful and hands
     * this instance to the caller as the result.
     */
    private fun notifyReady(requestContext: RequestContext<IRewardVideoMedia>) {
        setRequestTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        requestContext.requestResultWrapper.invoke(MediaResult(this))
    }

    /**
     * Set in onRewardVideoAdLoad and cleared by destroy; show, validity and extra-info calls all
     * depend on it.
     */
    private var ad: TTRewardVideoAd? = null
    /**
     * Written only by onRewardArrived; it is read by checkRewardVerify and reported when the ad
     * closes.
     */
    private var rewardVerified = false //激励是否验收成功

    /**
     * The success result is delivered from onRewardVideoCached(ad), not from the load callback.
     * Error and null-ad paths deliver a failure, report it and destroy the instance.
     */
    fun loadRewardVideo(mediaRequestParams: RequestContext<IRewardVideoMedia>) {
        val activity = mediaRequestParams.activity
        val slotRequestParams = mediaRequestParams.slotRequestParams
        // 获取当前屏幕方向
        val orientation = mediaRequestParams.activity.resources.configuration.orientation
        // 定义广告方向：1 为竖屏，2 为横屏
        val adOrientation = if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            1
        } else {
            2
        }
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity)
        // 媒体扩展数据
        val mediaExtraBody = hashMapOf<String, Any?>("slot_id" to slotConfig.slotId)
        mediaExtraBody["slot_type"] = slotConfig.slotType
        mediaExtraBody["slot_platform"] = sourceName
        mediaExtraBody["partner_version"] = MobMediaCommonParamsHelper.versionName

        // 创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder().apply {
            setCodeId(slotConfig.slotId)
            setOrientation(adOrientation)
            setMediaExtra(mediaExtraBody.toJson())
            // Matching is case-sensitive, so for example "load" or an empty string falls to
            // UNKNOWN.
            when (slotRequestParams.mediaLoadType) {
                "LOAD" -> setAdLoadType(TTAdLoadType.LOAD) //实时加载
                "PRELOAD" -> setAdLoadType(TTAdLoadType.PRELOAD)//预加载
                else -> setAdLoadType(TTAdLoadType.UNKNOWN)
            }
            // A null or empty user ID leaves the SDK user ID unset.
            GlobalConfigHolder.getUserId()?.takeIf { it.isNotEmpty() }?.let { userId ->
                setUserID(userId)
            }
            // 按订单设置穿山甲的奖励金额，用户ID不能为空
            GlobalConfigHolder.getUserId()?.takeIf { it.isNotEmpty() }?.let {
                // An amount of 0 or less sends no user data, even when a user ID exists.
                if (slotRequestParams.mediaOrderCashBackAmount > 0) {
                    val userId =
                        GlobalConfigHolder.getUserId() ?: ""
                    val versionName = MobMediaCommonParamsHelper.versionName
                    // For user ID "u1", version "2.0" and amount 50, the user data is
                    // [{"name":"media_uid","value":"u1_2.0"},
                    // {"name":"reward_gold","value":"50"}]. This is one array holding both
                    // entries.
                    val tag = "{\"name\":\"media_uid\",\"value\":\"$userId${"_$versionName"}\"}"
                    val amount = slotRequestParams.mediaOrderCashBackAmount
                    val reward = "{\"name\":\"reward_gold\",\"value\":\"$amount\"}"
                    setUserData("[$tag,$reward]")
                }
            }
        }.build()
        // Starts the slot log before loading so that each callback path can close it with
        // finishRequest.
        slotConfig.mobSlotLog?.startRequest()
        //load广告
        adNativeLoader.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Logs the SDK error, closes the slot log as failed and passes the SDK code and
            // message to the caller. It then reports the exception and destroys the instance.
            override fun onError(code: Int, message: String?) {
                MobMediaLogger.logError(
                    logTag2,
                    "穿山甲激励视频广告请求失败: SlotID=${slotConfig.slotId}, Code=$code, Message=${message.orEmpty()}"
                )
                slotConfig.mobSlotLog?.finishRequest(false)
                mediaRequestParams.requestResultWrapper.invoke(
                    MediaResult(
                        null,
                        code,
                        message.orEmpty()
                    )
                )
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    code,
                    message.orEmpty()
                )
                destroy()
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                // A null ad is handled like an error, using the fixed code 22004 for both the
                // caller result and the exception report.
                if (ad == null) {
                    MobMediaLogger.logError(
                        logTag2,
                        "穿山甲激励视频广告请求结果异常: SlotID=${slotConfig.slotId}"
                    )
                    slotConfig.mobSlotLog?.finishRequest(false)
                    mediaRequestParams.requestResultWrapper.invoke(
                        MediaResult(
                            null,
                            22004,
                            "穿山甲激励视频广告请求接口返回空对象"
                        )
                    )
                    MobEventReporter.reportSlotException(
                        slotConfig,
                        requestInfo,
                        22004,
                        "穿山甲激励视频广告请求接口返回空对象"
                    )
                    destroy()
                    return
                }
                // Storing the ad before binding the listener is required, because bindAdListener
                // attaches to the stored field; a null field would bind nothing.
                this@CSJRewardVideoMedia.ad = ad
                bindAdListener()
                resetPromotionFlags()
            }

            // This overload only logs; readiness is signalled solely by the overload that receives
            // the ad.
            override fun onRewardVideoCached() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告缓存成功"
                )
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告缓存成功"
                )
                // This is the only place a successful result reaches the caller.
                notifyReady(mediaRequestParams)
            }
        })
    }

    override fun checkMediaValidity(): Boolean {
        // An ad with a null expiration compares against 0, so it counts as invalid. For example,
        // an expiration of 1000 and a current time of 999 pass this test only while isReady() is
        // false. This check uses wall-clock milliseconds, whereas requestTime uses elapsed
        // realtime.
        return ad != null && System.currentTimeMillis() < (ad?.expirationTimestamp ?: 0L) && !isReady()
    }

    override fun checkRewardVerify(): Boolean {
        return rewardVerified
    }

    override fun destroy() {
        // Runs the base cleanup first, then drops the ad, after which show does nothing and
        // requestMediaExtraInfo returns null.
        super.destroy()
        ad = null
    }

    override fun show(activity: Activity) {
        // Display is posted to the UI thread; if the ad was destroyed in the meantime, the safe
        // call does nothing.
        ThreadUtils.runOnUiThread {
            ad?.showRewardVideoAd(activity)
        }
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        // Returns null when no ad is held.
        return ad?.mediaExtraInfo
    }

    // 上报时附带的请求ID
    private fun buildRequestExtras(): HashMap<String, Any?>? {
        // Returns null without an ad or its extra info; otherwise request_id may still map to null
        // if the key is absent.
        if (ad?.mediaExtraInfo == null) {
            return null
        }
        return hashMapOf("request_id" to ad?.mediaExtraInfo?.get("request_id"))
    }

    fun bindAdListener() {
        // The listener is bound once per loaded ad, straight after it is stored.
        ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告展示"
                )
                // Shared show handling runs before the guarded show report.
                handleShow()
                // The show event is reported only when tryMarkShowReported() returns true. The
                // debug log below runs every time.
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction(
                        "show",
                        slotConfig,
                        requestInfo,
                        false,
                        cvrActive,
                        buildRequestExtras()
                    )
                }
                logDebugInfo(
                    logType = "show",
                    slotConfig = slotConfig,
                    requestInfo = requestInfo
                )
            }

            override fun onAdVideoBarClick() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告点击"
                )
                // Shared click handling runs before the guarded click report.
                handleClick()
                // The click event is reported only when tryMarkClickReported() returns true. The
                // debug log below runs every time.
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction(
                        "click",
                        slotConfig,
                        requestInfo,
                        false,
                        cvrActive,
                        buildRequestExtras()
                    )
                }
                logDebugInfo(
                    logType = "click",
                    slotConfig = slotConfig,
                    requestInfo = requestInfo
                )
            }

            override fun onAdClose() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告关闭: ${ad?.mediaExtraInfo?.toJson()}"
                )
                // Reports the last value set by onRewardArrived, which is false if no reward ever
                // arrived.
                MobEventReporter.reportMediaAwardVerify(
                    rewardVerified,
                    slotConfig,
                    requestInfo
                )
                handleClose()
            }

            override fun onVideoComplete() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告播放完毕"
                )
                // Completion sets the same clickHandled flag that a skip sets.
                clickHandled = true
            }

            override fun onVideoError() {
                MobMediaLogger.logError(
                    logTag2,
                    "穿山甲激励视频广告播放异常"
                )
                // Playback errors are reported with code 22006 but do not destroy the ad or notify
                // the request caller.
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    22006,
                    "穿山甲激励视频广告播放异常"
                )
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告奖励下发 RewardVerify=$isRewardValid, RewardType=${rewardType}"
                )
                // Stored before notifyReward so that checkRewardVerify and the close report see
                // the same value.
                rewardVerified = isRewardValid
                notifyReward(isRewardValid)
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {
                // This callback only logs; rewardVerified is not changed here.
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告奖励下发 RewardVerify=$rewardVerify, RewardAmount=$rewardAmount, RewardName=$rewardName, Code=$errorCode Message=$errorMsg"
                )
            }


            override fun onSkippedVideo() {
                MobMediaLogger.logInfo(
                    logTag2,
                    "穿山甲激励视频广告跳过播放"
                )
                // A skip sets clickHandled exactly as completion does.
                clickHandled = true
            }
        })
    }
}
