/*
 * Adapts one SplashAD splash ad to the mediation layer. loadSplashAd builds the ad with a listener
 * and starts a fetch. The first of the loaded, present and exposure callbacks runs
 * checkBiddingFor, which either hands this object to the request's result callback via
 * prepareRequest or fails the request and destroys the ad. show(Activity) registers this with
 * SplashManager and launches a splash activity; show(ViewGroup) renders into a view and attaches a
 * lifecycle listener. The listener's paused flag, together with clicked, decides whether a close
 * is delivered at dismissal or at the next resume. reportError and reportBiddingFailed send win
 * and loss notifications to the ad only for Bidding requests.
 */
package ybad

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError

/**
 * mediaRequestInfo starts as the requestInfo given here and can later be replaced through
 * setMediaRequestInfo.
 */
@SuppressLint("ViewConstructor")
class SplashMedia(private val activity: Activity, private val slotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) :
    MediaBase() {
    /**
     * Written only by setLoaded and returned by isBidding.
     */
    private var loaded = false
    private var splashAd: SplashAD? = null
    /**
     * True between the host activity's onPause and onResume; it only changes once show(ViewGroup)
     * has attached an ActivityStateListener.
     */
    private var paused = false

    /**
     * Set by whichever of onADLoaded, onADPresent or onADExposure fires first; later callbacks see
     * it true and skip the bidding check.
     */
    @Volatile
    private var exposed = false
    /**
     * Set on the first click and never cleared here, so every later resume of the host activity
     * triggers a close.
     */
    private var clicked = false

    /**
     * Created in show(ViewGroup), and released and cleared in destroy.
     */
    private var lifecycleListener: ActivityLifecycleBase? = null

    /**
     * Records which fetch was used, so show(ViewGroup) calls the matching full-screen or normal
     * show method.
     */
    private var fullScreen = false
    private var mediaRequestInfo: MediaRequestInfo?
    private var startTimestamp = -1L
    private val logTag: String = SplashMedia::class.java.simpleName
    override fun getSourceName(): String = "YLH"

    init {
        this.mediaRequestInfo = requestInfo
    }

    /**
     * Runs only after checkBiddingFor returned true. It stamps the start time, marks the slot log
     * request as finished with true, and delivers a result wrapping this media to the caller.
     */
    fun prepareRequest(mediaRequestParams: RequestContext<ISplashMedia>) {
        // elapsedRealtime counts from boot and is not changed by wall-clock adjustments.
        setStartTime(SystemClock.elapsedRealtime())
        val slotLog: SlotLog? = getSlotConfig().getMobSlotLog()
        if (slotLog != null) {
            slotLog.finishRequest(true)
        }
        mediaRequestParams.getRequestResultWrapper()
            .invoke(RequestResult<ISplashMedia>(this))
    }

    override fun getSlotConfig(): MobSlotConfig {
        return slotConfig
    }

    /**
     * For Bidding requests this is the ecpm that checkBiddingFor wrote into the slot config.
     */
    override fun getPrice(): Int = getSlotConfig().slotPrice

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun isBidding(): Boolean = loaded

    /**
     * The slot log is started after the SplashAD is built and before the fetch. A negative
     * splashFetchDelay is passed as 0, so -5 gives 0 and 3000 gives 3000.
     */
    fun loadSplashAd(mediaRequestParams: RequestContext<ISplashMedia>) {
        splashAd = SplashAD(
            activity,
            slotConfig.slotId,
            object : SplashADListener {
                // Example: clicked=true and paused=true skips the close here, and
                // ActivityStateListener.onResume delivers it later. clicked=true and paused=false
                // closes now.
                override fun onADDismissed() {
                    MobMediaLogger.instance.logError(
                        logTag,
                        "优量汇开屏广告关闭: Click=${clicked}, Pause=${paused}"
                    )
                    // 已点击且页面处于暂停时，等页面恢复后再执行关闭
                    if (!clicked || !paused) {
                        notifyClosed()
                        MobMediaLogger.instance.logError(
                            logTag,
                            "优量汇开屏广告执行广告关闭: Click=${clicked}, Pause=${paused}"
                        )
                    }
                }

                // On the first callback with a passing check, it returns before logging. If the
                // check fails, the ad is already destroyed and the log line still runs.
                override fun onADPresent() {
                    if (!exposed) {
                        exposed = true
                        if (checkBiddingFor(splashAd, mediaRequestParams)) {
                            prepareRequest(mediaRequestParams)
                            return
                        }
                    }
                    MobMediaLogger.instance.logError(logTag, "优量汇开屏广告展示")
                }

                // clicked is set before notifyClicked, so a dismissal that follows can see it.
                override fun onADClicked() {
                    clicked = true
                    MobMediaLogger.instance.logError(logTag, "优量汇开屏广告点击")
                    notifyClicked()
                    // 上报点击
                    if (shouldReportClick()) {
                        // The external action report depends on shouldReportClick, while
                        // trackEvent below runs on every click.
                        MobEventReporter.reportMediaAction(
                            "click",
                            slotConfig,
                            requestInfo
                        )
                    }
                    trackEvent(
                        "click",
                        slotConfig, requestInfo
                    )
                }

                override fun onADTick(p0: Long) {
                    MobMediaLogger.instance.logError(logTag, "优量汇开屏广告倒计时: $p0")
                }

                // If this is the first of the three callbacks and the check passes, it returns
                // without notifyExposed or the show reports. If onADLoaded already ran, exposed is
                // true and the exposure is notified and reported.
                override fun onADExposure() {
                    if (!exposed) {
                        exposed = true
                        if (checkBiddingFor(splashAd, mediaRequestParams)) {
                            prepareRequest(mediaRequestParams)
                            return
                        }
                    }
                    MobMediaLogger.instance.logError(logTag, "优量汇开屏广告曝光")
                    notifyExposed()
                    // 上报展示
                    if (shouldReportShow()) {
                        MobEventReporter.reportMediaAction(
                            "show",
                            slotConfig,
                            requestInfo
                        )
                    }
                    trackEvent(
                        "show",
                        slotConfig, requestInfo
                    )
                }

                // Only runs the one-time bidding check; it logs nothing and notifies nothing.
                override fun onADLoaded(p0: Long) {
                    if (!exposed) {
                        exposed = true
                        if (checkBiddingFor(splashAd, mediaRequestParams)) {
                            prepareRequest(mediaRequestParams)
                        }
                    }
                }

                // A null error is treated as code -1 with an empty message throughout this
                // callback.
                override fun onNoAD(e: AdError?) {
                    MobMediaLogger.instance.logError(
                        logTag,
                        "优量汇开屏广告请求失败: Code=${e?.errorCode ?: -1}, " +
                                "Message=${e?.errorMsg ?: ""}"
                    )
                    // The slot log is finished with false, then the caller receives a result with
                    // no media and the error code.
                    val slotLog: SlotLog? = getSlotConfig().getMobSlotLog()
                    if (slotLog != null) {
                        slotLog.finishRequest(false)
                    }
                    mediaRequestParams.getRequestResultWrapper()
                        .invoke(RequestResult(null, e?.errorCode ?: -1, e?.errorMsg ?: ""))

                    // 上报异常事件
                    MobEventReporter.reportSlotException(
                        getSlotConfig(),
                        requestInfo,
                        e?.errorCode ?: -1,
                        e?.errorMsg ?: ""
                    )
                    // 若广告类型为Bidding，则上报竞价失败
                    if (requestInfo?.tacticsType == "Bidding") {
                        // The loss is reported with the minimum bidding price, or 1 when none is
                        // set. reportBiddingFailed checks for Bidding again.
                        reportBiddingFailed(
                            BiddingFailedType.LossToOtherPartner,
                            BiddingFailedReason.RequestError,
                            requestInfo?.biddingMinimumPrice ?: 1,
                            ""
                        )
                    }
                    // Releases any lifecycle listener and drops the ad, so later show calls do
                    // nothing.
                    destroy()
                }
            },
            if (mediaRequestParams.getSlotRequestParams().splashFetchDelay >= 0) mediaRequestParams.getSlotRequestParams().splashFetchDelay.toInt() else 0
        )
        // Started after the SplashAD is built and before either fetch call.
        val slotLog: SlotLog? = getSlotConfig().getMobSlotLog()
        if (slotLog != null) {
            slotLog.startRequest()
        }
        // The fetch only loads the ad; showing waits for one of the show methods.
        if (mediaRequestParams.getSlotRequestParams().splashFullScreenShow) {
            fullScreen = true
            splashAd?.fetchFullScreenAdOnly()
        } else {
            fullScreen = false
            splashAd?.fetchAdOnly()
        }
    }

    /**
     * All three must hold: the ad exists, the SplashAD reports itself valid, and the inherited
     * isExpired is false.
     */
    override fun checkMediaValidity(): Boolean {
        return splashAd != null && splashAd!!.isValid && !isExpired()
    }

    /**
     * Runs the base cleanup first. The listener is released before the reference is cleared so it
     * stops receiving activity callbacks.
     */
    override fun destroy() {
        super.destroy()
        if (lifecycleListener != null) {
            lifecycleListener!!.release()
        }
        lifecycleListener = null
        splashAd = null
    }

    fun setStartTime(startTime: Long) {
        this.startTimestamp = startTime
    }

    /**
     * Returns the start timestamp, not an elapsed duration; it is -1 if prepareRequest never ran.
     */
    override fun getCacheTime(): Long = startTimestamp

    override fun getRequestInfo(): MediaRequestInfo? = mediaRequestInfo

    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        this.mediaRequestInfo = requestInfo
    }

    /**
     * Null once destroy has cleared the ad.
     */
    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return if (splashAd == null) null else splashAd!!.extraInfo
    }

    /**
     * This is stored in SplashManager before the activity is launched, so the launched activity
     * can find it. After destroy, nothing happens.
     */
    override fun show(activity: Activity) {
        if (splashAd != null) {
            SplashManager.instance
                .setSplashMedia(this)
            MobMediaSplashActivity.launch(activity)
        }
    }

    /**
     * A listener is attached only when the view's context is an Activity. Otherwise paused stays
     * false, and every dismissal closes at once in onADDismissed.
     */
    override fun show(viewGroup: ViewGroup) {
        if (splashAd != null) {
            val context = viewGroup.context
            if (context is Activity) {
                lifecycleListener = ActivityStateListener(this, context)
            }
            if (fullScreen) {
                splashAd?.showFullScreenAd(viewGroup)
            } else {
                splashAd?.showAd(viewGroup)
            }
        }
    }

    /**
     * Returns true for non-Bidding requests, or when ecpm is at least the minimum price. Example:
     * minimum 100 and ecpm 80 gives slotPrice 80, so the caller gets code 10009, an exception and
     * a LowPrice loss at 100 are reported, the ad is destroyed, and it returns false. With ecpm
     * 120 it returns true. A null ad gives code 10011, then destroy, then false.
     */
    fun checkBiddingFor(splashAd: SplashAD?, mediaRequestParams: RequestContext<ISplashMedia>): Boolean {
        if (splashAd != null) {
            if (requestInfo?.tacticsType == "Bidding") {
                slotConfig.setSlotPrice(splashAd.ecpm)
                MobMediaLogger.instance.logError(
                    logTag,
                    "广点开屏广告Bidding广告位价格为: Price=${splashAd.ecpm}"
                )
                // A missing minimum price defaults to 1.
                if (slotConfig.slotPrice >= (requestInfo?.biddingMinimumPrice ?: 1)) {
                    return true
                }
                // The slot log is finished with true here even though the request is rejected.
                val slotLog = slotConfig.mobSlotLog
                slotLog?.finishRequest(true)
                mediaRequestParams.getRequestResultWrapper()
                    .invoke(RequestResult<ISplashMedia>(null, 10009, "Bidding广告价格未超过底价"))
                MobEventReporter.reportSlotException(
                    slotConfig,
                    requestInfo,
                    10009,
                    "Bidding广告价格未超过底价"
                )
                reportBiddingFailed(
                    BiddingFailedType.LossToOtherPartner,
                    BiddingFailedReason.LowPrice,
                    requestInfo?.biddingMinimumPrice ?: 1,
                    ""
                )
            } else {
                return true
            }
        } else {
            mediaRequestParams.getRequestResultWrapper()
                .invoke(RequestResult<ISplashMedia>(null, 10011, "检测广告对象时，广告对象为空"))
        }
        destroy()
        return false
    }

    /**
     * Only Bidding requests send anything. The premium ratio defaults to 0.15 when the global
     * configs or the ratio are null. For price 1000 and ratio 0.15, reportPrice is (1 - 0.15) *
     * 1000 = 850.
     */
    override fun reportError(price: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val reportPrice = ((1 - (ServerClock.instance.getGlobalConfigs()?.loadBiddingPricePremiumRatio()
                ?: 0.15)) * price).toInt()
            val realPrice: Int = MathUtils.max(
                price,
                reportPrice
            )
            // The win notice carries the original price as expectCostPrice and the MathUtils.max
            // result as highestLossPrice.
            val extraInfo: MutableMap<String, Any> = HashMap()
            extraInfo["expectCostPrice"] = price
            extraInfo["highestLossPrice"] = realPrice
            MobMediaLogger.instance.logError(logTag, "上报广点通开屏广告竞价成功: Price=$realPrice")
            splashAd?.sendWinNotification(extraInfo)
        }
    }

    /**
     * Sends a loss notice only for Bidding requests.
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        price: Int,
        successPlatform: String
    ) {
        if (requestInfo?.tacticsType == "Bidding") {
            val extraInfo: MutableMap<String, Any> = HashMap()
            // The ratio defaults to 0.15 as in reportError.
            val power = ServerClock.instance.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15
            // toInt truncates the result. Price 100 with ratio 0.15 gives 114, because 100 * 1.15
            // in floating point is just below 115.
            extraInfo["winPrice"] = (price * (1 + power)).toInt()
            MobMediaLogger.instance.logError(
                logTag,
                "上报广点通开屏广告竞价失败: Price=${extraInfo["winPrice"]}"
            )
            // Failure types not listed leave adnId unset in the notice.
            when (failedType) {
                BiddingFailedType.LossToOwnSlot -> {
                    extraInfo["adnId"] = 1 // 其他己方广告位
                }

                BiddingFailedType.LossToOwnBidding -> {
                    extraInfo["adnId"] = 4 // 己方bidding
                }

                BiddingFailedType.LossToADX -> {
                    extraInfo["adnId"] = 3 // ADX
                }

                BiddingFailedType.LossToOtherPartner -> {
                    extraInfo["adnId"] = 2 // 其他合作方
                }

                else -> {}
            }
            // Reasons not listed leave lossReason unset.
            when (failedReason) {
                BiddingFailedReason.LowPrice -> {
                    extraInfo["lossReason"] = 1 // 竞败
                }

                BiddingFailedReason.RequestError -> {
                    extraInfo["lossReason"] = 2 // 请求失败
                }

                BiddingFailedReason.NoCompetition -> {
                    extraInfo["lossReason"] = 101 // 本局无竞争者
                }

                BiddingFailedReason.Other -> {
                    extraInfo["lossReason"] = 10001 // 其他原因
                }
                else -> {}
            }
            splashAd?.sendLossNotification(extraInfo)
        }
    }

    /**
     * The context is cast to Activity, so it must be one; show(ViewGroup) only builds this
     * listener after checking that.
     */
    class ActivityStateListener(private val splashMedia: SplashMedia, context: Context) :
        ActivityLifecycleBase(
            context as Activity
        ) {
        /**
         * Sets paused, which makes onADDismissed hold back the close if the ad was clicked.
         */
        override fun onPause() {
            super.onPause()
            splashMedia.paused = true
            MobMediaLogger.instance.logError(
                splashMedia.logTag,
                "优量汇开屏广告Activity进入Pause状态: " + " Click=" + splashMedia.clicked
            )
        }

        /**
         * Each resume clears paused. If a click ever happened, notifyClosed runs, and it runs
         * again on every later resume.
         */
        override fun onResume() {
            super.onResume()
            splashMedia.paused = false
            MobMediaLogger.instance.logError(
                splashMedia.logTag,
                "优量汇开屏广告Activity进入Resume状态: Click=" + splashMedia.clicked
            )
            // 若已经点击
            if (splashMedia.clicked) {
                splashMedia.notifyClosed()
                MobMediaLogger.instance.logError(
                    splashMedia.logTag,
                    "优量汇开屏广告执行广告关闭: Click=" + splashMedia.clicked + ", Pause=" + splashMedia.paused
                )
            }
        }
    }
}
