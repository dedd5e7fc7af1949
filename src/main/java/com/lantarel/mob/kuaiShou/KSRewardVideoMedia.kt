/*
 * Wraps a KsAdSDK rewarded-video ad in the RewardVideoMediaWrapper contract. loadAd first polls
 * this slot's queue in AdCacheManager and otherwise requests ads from the SDK. Extra ads from that
 * request are queued for later loads, and the first one is validated. On success,
 * notifyLoadSuccess binds the interaction listener, stamps the load time and returns this object
 * through the request's result callback. The listener then reports show, click, reward and close
 * events, while reportError and reportBiddingFailed pass bidding outcomes to the SDK ad; show only
 * works after a load has stored ksAd, and destroy clears it.
 */
package com.lantarel.mob.kuaiShou

import android.app.Activity
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.SystemClock
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.helper.toJson
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import com.lantarel.mob.basic.media.rewardVideo.RewardVideoMediaWrapper
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.NativeAdExtraData
import java.util.concurrent.ConcurrentLinkedQueue
import ybad.AdCacheManager
import ybad.EventDispatcher
import ybad.GlobalConfigHolder
import ybad.MediaResult
import ybad.RequestContext
import ybad.MobEventReporter
import ybad.NullCheckHelper
import ybad.ThreadUtils

/**
 * requestInfo is mutable so setMediaRequestInfo can replace it; its tacticsType of "Bidding"
 * switches on the price checks and the SDK bid reports below.
 */
class KSRewardVideoMedia(private val slotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?): RewardVideoMediaWrapper() {

    private val logTag = KSRewardVideoMedia::class.java.simpleName

    override fun getSourceName(): String = "KS"

    override fun getSlotConfig(): MobSlotConfig = slotConfig

    /**
     * True only when an ad object exists, the SDK reports it enabled, and the inherited isReady
     * flag is false.
     */
    override fun checkMediaValidity() = ksAd?.isAdEnable == true && !isReady

    override fun checkRewardVerify(): Boolean = isRewardVerified

    override fun setMediaRequestInfo(info: MediaRequestInfo?) {
        this.requestInfo = info
    }

    override fun getRequestInfo(): MediaRequestInfo? = requestInfo

    /**
     * Holds -1 until a load succeeds or setCacheTime is called. After a load it holds the
     * SystemClock.elapsedRealtime value, so callers can compute the ad's age on the same clock.
     */
    override fun getCacheTime(): Long = loadTimeMillis

    /**
     * Reflects isAdLoaded, which this class only changes through setLoaded, for example from
     * showMedia.
     */
    override fun isBidding() = isAdLoaded

    override fun getPrice(): Int = slotConfig.slotPrice

    override fun requestMediaExtraInfo(): Map<String, Any>? = null

    override fun show(activity: Activity) {
        // Sound stays on unless the stored request params ask for muted playback; missing params
        // or a null flag leave it on.
        val videoPlayConfig = KsVideoPlayConfig.Builder().videoSoundEnable(!(requestParams?.videoMutePlay ?: false)).build()
        // The SDK show call is posted to the main thread, and nothing is shown if ksAd is null by
        // then.
        ThreadUtils.runInMainThread { ksAd?.showRewardVideoAd(activity, videoPlayConfig) }
    }

    override fun reportError(price: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            // The reported value is never below the slot price reduced by the premium ratio, which
            // defaults to 0.15 without global config. With slotPrice 1000 the floor is 850, so
            // price 800 reports 850 and price 900 reports 900.
            val errorPrice = price.coerceAtLeast((getPrice() * (1 - (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt())
            ksAd?.setBidEcpm(getPrice(), errorPrice)
            MobMediaLogger.logError(logTag, "上报快手联盟激励视频广告竞价成功: Price=$errorPrice")
        }
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, minPrice: Int, successPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val exposureFailedReason = AdExposureFailedReason().apply {
                // The winning price is the given minimum raised by the same ratio and truncated by
                // toInt. For example, minPrice 1000 with ratio 0.15 gives 1150.
                winEcpm = (minPrice * (1 + (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
            }
            MobMediaLogger.logError(logTag, "上报快手联盟激励视频广告竞价失败: Price=${exposureFailedReason.winEcpm}")
            // adnType depends on how the bid was lost. Only LossToADX also sets adnName, and any
            // other failure type leaves both unset.
            when (failedType) {
                BiddingFailedType.LossToOwnSlot,
                BiddingFailedType.LossToOwnBidding -> {
                    exposureFailedReason.adnType = 1
                }
                BiddingFailedType.LossToOtherPartner -> {
                    exposureFailedReason.adnType = 2
                    if (successPlatform in listOf("YLH", "CSJ", "BQT")) {}
                }
                BiddingFailedType.LossToADX -> {
                    exposureFailedReason.adnType = 3
                    exposureFailedReason.adnName = "other"
                }
                else -> {}
            }
            // Every failure type is sent with the same first argument, and nothing is sent while
            // ksAd is null.
            ksAd?.reportAdExposureFailed(2, exposureFailedReason)
        }
    }

    /**
     * The ad this object serves, taken either from the slot cache or from the first network
     * result; destroy sets it back to null.
     */
    private var ksAd: KsRewardVideoAd? = null

    /**
     * Only onRewardVerify assigns this, so once true it stays true for this object's life and is
     * reported on dismiss.
     */
    private var isRewardVerified = false

    /**
     * Kept by loadAd so that show can read the mute flag later.
     */
    private var requestParams: SlotRequestParams? = null

    private fun bindAdListener() {
        // The listener is bound in notifyLoadSuccess, so cached and freshly loaded ads both get it
        // before the caller can show them.
        ksAd?.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {

            override fun onPageDismiss() {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告关闭")
                // The verification result is reported before handleClose, using whatever
                // onRewardVerify set during playback.
                MobEventReporter.reportMediaAwardVerify(isRewardVerified, slotConfig, requestInfo)
                handleClose()
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告播放错误: Code=$code, Extra=$extra")
                MobEventReporter.reportSlotException(slotConfig, requestInfo, code, "快手联盟激励视频广告视频播放异常: Extra=$extra")
            }

            override fun onVideoPlayEnd() {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告播放完成回调")
                clickHandled = true
            }

            override fun onVideoPlayStart() {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告开始播放")
                handleShow()
                // The show event is reported only when tryMarkShowReported() returns true.
                if (tryMarkShowReported()) {
                    MobEventReporter.reportMediaAction("show", slotConfig, requestInfo, false, cvrActive)
                }
                logDebugInfo("show", slotConfig, requestInfo)
            }

            override fun onVideoSkipToEnd(duration: Long) {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告点击跳过: $duration")
                clickHandled = true
            }

            override fun onRewardVerify() {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告奖励下发")
                isRewardVerified = true
                notifyReward(true)
            }

            override fun onAdClicked() {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告点击")
                handleClick()
                // The click event is reported only when tryMarkClickReported() returns true.
                if (tryMarkClickReported()) {
                    MobEventReporter.reportMediaAction("click", slotConfig, requestInfo, false, cvrActive)
                }
                logDebugInfo("click", slotConfig, requestInfo)
            }

            override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                MobMediaLogger.logError(logTag, "快手联盟激励视频广告告分阶段获取激励: TaskType=$taskType, TaskStatus=$currentTaskStatus")
            }

            override fun onExtraRewardVerify(rewardType: Int) {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告获取额外奖励：$rewardType")
            }
        })
    }

    private var isAdLoaded = false

    private var loadTimeMillis: Long = -1

    fun setCacheTime(cacheTime: Long) {
        loadTimeMillis = cacheTime
    }

    /**
     * The steps run in this order so that the listener and cache time are already in place when
     * the result callback hands this object to the caller.
     */
    private fun notifyLoadSuccess(mediaRequestParams: RequestContext<IRewardVideoMedia>) {
        bindAdListener()
        setCacheTime(SystemClock.elapsedRealtime())
        slotConfig.mobSlotLog?.finishRequest(true)
        resetPromotionFlags()
        mediaRequestParams.requestResultWrapper.invoke(MediaResult(this))
    }

    override fun setLoaded(loaded: Boolean) {
        isAdLoaded = loaded
    }

    /**
     * This returns false when the ad is null or, for Bidding, priced under the floor. The failure
     * is dispatched, before the destroy, only when destroyOnFailure is true. Cached ads pass false
     * so this object stays usable for a network load.
     */
    private fun validateAd(ksAd: KsRewardVideoAd?, mediaRequestParams: RequestContext<IRewardVideoMedia>, destroyOnFailure: Boolean): Boolean {
        if (ksAd == null) {
            if (destroyOnFailure) EventDispatcher.dispatch(null, 10011, "检测广告对象时，广告对象为空", mediaRequestParams.requestResultWrapper)
            if (destroyOnFailure) {
                destroy()
            }
            return false
        }

        if (requestInfo?.tacticsType == "Bidding") {
            // For Bidding, the ad's ecpm overwrites slotConfig.slotPrice, which getPrice and both
            // bid-report methods then use.
            slotConfig.slotPrice = ksAd.ecpm
            MobMediaLogger.logError(logTag, "快手联盟激励视频广告Bidding广告位价格为: Price=${ksAd.ecpm}")
            // The floor is 1 when requestInfo or its minimum is null. With a floor of 10, an ecpm
            // of 5 is rejected and an ecpm of 10 passes.
            if (slotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                val errorMsg = "Bidding广告价格未超过底价"
                if (destroyOnFailure) EventDispatcher.dispatch(null, 10009, errorMsg, mediaRequestParams.requestResultWrapper)
                // The exception report and the bid-failure report run even on the cache path,
                // where destroyOnFailure is false and no failure is dispatched.
                MobEventReporter.reportSlotException(slotConfig, requestInfo, 10009, errorMsg)
                reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
                if (destroyOnFailure) {
                    destroy()
                }
                return false
            }
        }
        return true
    }

    fun loadAd(mediaRequestParams: RequestContext<IRewardVideoMedia>) {
        requestParams = mediaRequestParams.slotRequestParams
        slotConfig.mobSlotLog?.startRequest()
        // If the queue is missing or empty, or the polled ad fails validation, control falls
        // through to a network request.
        val cachedAds = AdCacheManager.rewardVideoAdCache[slotConfig.slotId]
        if (!cachedAds.isNullOrEmpty()) {
            MobMediaLogger.logError(logTag,"快手联盟激励视频广告缓存池不为空: SlotKey=${slotConfig.key}, CacheSize=${AdCacheManager.rewardVideoAdCache[slotConfig.slotId]?.size}")
            // poll removes the ad from the shared queue, so no other request can reuse it; a
            // rejected ad is not put back.
            ksAd = AdCacheManager.rewardVideoAdCache[slotConfig.slotId]?.poll()
            if (validateAd(ksAd,mediaRequestParams,destroyOnFailure = false)) {
                MobMediaLogger.logError(logTag,"从快手联盟激励视频广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
                notifyLoadSuccess(mediaRequestParams)
                return
            }
        }
        MobMediaLogger.logError(logTag,"未从快手联盟激励视频广告缓存池中获取到广告对象: SlotKey=${slotConfig.key}")
        // Portrait maps to 1 and any other orientation maps to 2.
        val screenOrientation = if (mediaRequestParams.activity.resources.configuration.orientation == ORIENTATION_PORTRAIT) 1 else 2
        val customI = HashMap<String, Any?>().apply {
            put("slot_id", slotConfig.slotId)
            put("slot_type", slotConfig.slotType)
            put("slot_platform", getSourceName())
            put("partner_version", MobMediaCommonParamsHelper.versionName)
        }
        // extraData carries the slot fields above as JSON, and thirdUserId falls back to an empty
        // string when none is configured.
        val i = HashMap<String, String>().apply {
            put("thirdUserId", GlobalConfigHolder.getThirdUserId() ?: "")
            put("extraData", customI.toJson())
        }
        // At least one ad is requested: a count of 3 asks for three, while 0 or a null count asks
        // for one.
        val ksScene = KsScene.Builder(slotConfig.slotId.toLong()).screenOrientation(screenOrientation)
            .adNum(1.coerceAtLeast(requestInfo?.slotMediaRequestCount ?: 1))
            .setNativeAdExtraData(NativeAdExtraData().apply {
                setShowLiveStatus(1)
                setShowLiveStyle(1)
            })
            .rewardCallbackExtraData(i)
            .build()
        KsAdSDK.getLoadManager()?.loadRewardVideoAd(ksScene, object : KsLoadManager.RewardVideoAdListener {

            // The failure result is delivered to the caller before destroy clears this object's
            // state.
            override fun onError(code: Int, msg: String?) {
                MobMediaLogger.logError(logTag,"快手联盟激励视频广告请求失败: Code=$code, Message=${msg ?: ""}")
                slotConfig.mobSlotLog?.finishRequest(false)
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, code, msg ?: ""))
                MobEventReporter.reportSlotException(slotConfig, requestInfo, code, msg ?: "")
                destroy()
            }

            // This only logs the result; the ads are handled in onRewardVideoAdLoad.
            override fun onRewardVideoResult(ksAdLoadResultList: List<KsRewardVideoAd>?) {
                MobMediaLogger.logInfo(logTag, "快手联盟激励视频广告数据加载完毕: ${ksAdLoadResultList?.size}")
            }

            override fun onRewardVideoAdLoad(ksAdLoadResultList: List<KsRewardVideoAd>?) {
                MobMediaLogger.logInfo(logTag,"快手联盟激励视频广告数据加载和资源缓存完毕: ${ksAdLoadResultList?.size}")
                // A null or empty list is treated as a failed load: the error is dispatched and
                // reported, and the object is destroyed.
                if (ksAdLoadResultList.isNullOrEmpty()) {
                    MobMediaLogger.logError(logTag,"快手联盟激励视频广告请求结果异常，返回广告对象列表为Null")
                    slotConfig.mobSlotLog?.finishRequest(false)
                    val errorMsg = "快手联盟激励视频广告请求接口返回空列表"
                    EventDispatcher.dispatch(null,24004,errorMsg,mediaRequestParams.requestResultWrapper)
                    MobEventReporter.reportSlotException(slotConfig,requestInfo,24004,errorMsg)
                    destroy()
                    return
                }
                // Every ad after the first is queued in the slot's cache for later requests
                ksAdLoadResultList.forEachIndexed { index, ad->
                    if (index >= 1) {
                        // A queue is created for a slot that has none yet; later loads for the
                        // slot then poll these extra ads.
                        if (AdCacheManager.rewardVideoAdCache.containsKey(slotConfig.slotId)) {
                            AdCacheManager.rewardVideoAdCache[slotConfig.slotId]?.offer(ad)
                        } else {
                            AdCacheManager.rewardVideoAdCache[slotConfig.slotId] = ConcurrentLinkedQueue<KsRewardVideoAd>().apply { offer(ad) }
                        }
                    }
                }
                // The first ad serves the current request and is validated with destroyOnFailure
                // true, so a rejection dispatches the failure and destroys this object.
                ksAd = ksAdLoadResultList.first()
                val detectionAd = validateAd(ksAd, mediaRequestParams, destroyOnFailure = true)
                if (detectionAd) {
                    notifyLoadSuccess(mediaRequestParams)
                }
            }
        })
    }

    override fun destroy() {
        // super.destroy runs first, then this object's ad and request params are cleared; ads
        // already queued in AdCacheManager are left in place.
        super.destroy()
        ksAd = null
        requestParams = null
    }

    override fun showMedia() {
        // Marks the ad as loaded only when ksAd is non-null, which isBidding then reports.
        setLoaded(NullCheckHelper.isNotNull(ksAd))
    }
}
