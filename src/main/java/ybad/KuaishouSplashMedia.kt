/*
 * Loads and shows a Kuaishou splash ad for one slot. loadAd requests a single ad by numeric slot
 * id. On success it stores the ad, applies the bidding floor for "Bidding" tactics, stamps the
 * load time and hands this media to the request callback; on failure it reports the error and
 * destroys itself. show(Activity) makes this the current media in SplashManager and launches
 * MobMediaSplashActivity. show(ViewGroup) builds the SDK view with a SplashEventListener that
 * sends show, click and close to MediaBase's callbacks and once-only report flags.
 */
package ybad

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity

/**
 * Wraps one Kuaishou splash slot. The result goes to the request callback once, either as this
 * media on load or as an error; the SDK view is created when the media is shown.
 */
class KuaishouSplashMedia(private val activity: Activity, private val mobSlotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : MediaBase() {

    private val logTag = KuaishouSplashMedia::class.java.simpleName
    private var splashAd: KsSplashScreenAd? = null
    /**
     * Set only through setLoaded; isBidding() returns it.
     */
    private var loaded = false
    private var closed = false
    /**
     * Replaces MediaBase's own field: the overrides route setLoadStartTime and getCacheTime here,
     * so MediaBase's cache-timeout check measures from this value. It stays -1 until a successful
     * load.
     */
    private var loadStartTime = -1L

    override fun getSourceName(): String = "KS"

    /**
     * For bidding loads this is the ad's eCPM, because loadAd overwrites slotPrice with it.
     */
    override fun getPrice(): Int = mobSlotConfig.slotPrice

    override fun isBidding(): Boolean = loaded

    override fun getSlotConfig(): MobSlotConfig = mobSlotConfig

    override fun getRequestInfo(): MediaRequestInfo? = requestInfo

    override fun getCacheTime(): Long = loadStartTime

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        requestInfo = mediaRequestInfo
    }

    override fun setLoadStartTime(loadStartTime: Long) {
        this.loadStartTime = loadStartTime
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * Valid only while the SDK reports the ad as enabled and no show has been reported yet;
     * isReady() returns MediaBase's show-reported flag.
     */
    override fun checkMediaValidity(): Boolean = splashAd?.isAdEnable == true && !isReady()

    override fun requestMediaExtraInfo(): Map<String, Any>? = null

    /**
     * Bidding only: the win is reported with the price raised to at least this ad's price less the
     * premium ratio, as the other Kuaishou adapters do.
     */
    override fun reportError(price: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            // Example: this ad priced 1000 with ratio 0.15 gives a floor of 850, so a price of 800
            // is reported as 850 and a price of 900 stays 900. Missing configs fall back to 0.15.
            val winPrice = price.coerceAtLeast((getPrice() * (1 - (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt())
            // The SDK receives this ad's own eCPM and the price it won against.
            splashAd?.setBidEcpm(getPrice(), winPrice)
            MobMediaLogger.logError(logTag, "上报快手联盟开屏广告竞价成功: Price=$winPrice")
        }
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, minPrice: Int, successPlatform: String) {
        if (requestInfo?.tacticsType == "Bidding") {
            val reason = AdExposureFailedReason().apply {
                // The winning price reported is the minimum raised by the ratio, truncated to int:
                // a minPrice of 1000 at 0.15 gives 1150.
                winEcpm = (minPrice * (1 + (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
                // Own-slot and own-bidding losses map to 1, another partner to 2, and ADX to 3
                // with the name "other". Any other failed type leaves both fields at their
                // defaults.
                when (failedType) {
                    BiddingFailedType.LossToOwnSlot, BiddingFailedType.LossToOwnBidding -> adnType = 1
                    BiddingFailedType.LossToOtherPartner -> adnType = 2
                    BiddingFailedType.LossToADX -> {
                        adnType = 3
                        adnName = "other"
                    }
                    else -> {}
                }
            }
            MobMediaLogger.logError(logTag, "上报快手联盟开屏广告竞价失败: Price=${reason.winEcpm}")
            splashAd?.reportAdExposureFailed(2, reason)
        }
    }

    override fun show(activity: Activity) {
        // Does nothing while no ad is held, including after destroy().
        if (splashAd != null) {
            SplashManager.currentMedia = this
            MobMediaSplashActivity.launch(activity)
        }
    }

    override fun show(viewGroup: ViewGroup) {
        // Returns without touching the container when no ad is held or the SDK returns no view.
        // Each call registers a fresh listener.
        val splashView = splashAd?.getView(viewGroup.context, SplashEventListener()) ?: return
        // The container is emptied, and the view is detached from any earlier parent because
        // addView throws IllegalStateException for a view that already has one. The view then
        // fills the container.
        viewGroup.removeAllViews()
        (splashView.parent as? ViewGroup)?.removeView(splashView)
        viewGroup.addView(splashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun destroy() {
        // super.destroy() clears the three callbacks. Dropping the ad afterwards makes later show
        // calls no-ops and makes checkMediaValidity false.
        super.destroy()
        splashAd = null
    }

    /**
     * An inner class, so it shares the outer media's closed flag, slot config and request info.
     */
    inner class SplashEventListener : KsSplashScreenAd.SplashScreenAdInteractionListener {

        override fun onAdShowStart() {
            MobMediaLogger.logInfo(logTag, "快手联盟开屏广告展示")
            // The exposure callback runs on every show start, but the reporter gets the show only
            // once through the flag. The debug toast appears each time.
            onAdShow()
            if (shouldReportShow()) {
                MobEventReporter.reportMediaAction("show", mobSlotConfig, requestInfo)
            }
            reportAction("show", mobSlotConfig, requestInfo)
        }

        override fun onAdClicked() {
            MobMediaLogger.logInfo(logTag, "快手联盟开屏广告点击")
            onAdClick()
            if (shouldReportClick()) {
                MobEventReporter.reportMediaAction("click", mobSlotConfig, requestInfo)
            }
            reportAction("click", mobSlotConfig, requestInfo)
        }

        override fun onAdShowError(code: Int, message: String?) {
            MobMediaLogger.logError(logTag, "快手联盟开屏广告展示失败: Code=$code, Message=${message ?: ""}")
            // Show errors also close, so the host's close callback still runs when the ad fails to
            // display.
            MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, code, message ?: "")
            close()
        }

        override fun onAdShowEnd() {
            MobMediaLogger.logInfo(logTag, "快手联盟开屏广告展示结束")
            close()
        }

        override fun onSkippedAd() {
            MobMediaLogger.logInfo(logTag, "快手联盟开屏广告跳过")
            close()
        }

        /** The end and the skip may both come: the caller's close runs once. */
        private fun close() {
            // closed is never reset, so each media instance delivers at most one close.
            if (!closed) {
                closed = true
                onAdClose()
            }
        }
    }

    fun loadAd(mediaRequestParams: RequestContext<ISplashMedia>) {
        // Starts the slot's request timing; every outcome below finishes it with a success flag.
        mobSlotConfig.mobSlotLog?.startRequest()
        // toLong() throws NumberFormatException if slotId is not numeric.
        val ksScene = KsScene.Builder(mobSlotConfig.slotId.toLong()).adNum(1).build()
        KsAdSDK.getLoadManager()?.loadSplashScreenAd(ksScene, object : KsLoadManager.SplashScreenAdListener {

            override fun onError(code: Int, message: String?) {
                MobMediaLogger.logError(logTag, "快手联盟开屏广告请求失败: Code=$code, Message=${message ?: ""}")
                mobSlotConfig.mobSlotLog?.finishRequest(false)
                // The failure reaches the caller as a result with no media and the SDK's code,
                // before the exception report and destroy().
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, code, message ?: ""))
                MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, code, message ?: "")
                destroy()
            }

            // Only logs the count; the ad itself arrives in onSplashScreenAdLoad.
            override fun onRequestResult(adNumber: Int) {
                MobMediaLogger.logInfo(logTag, "快手联盟开屏广告请求结果: $adNumber")
            }

            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                // A null ad counts as a failure with its own error code and follows the same
                // report-and-destroy path as onError.
                if (ad == null) {
                    mobSlotConfig.mobSlotLog?.finishRequest(false)
                    val errorMsg = "快手联盟开屏广告请求接口返回空对象"
                    EventDispatcher.dispatch(null, 24004, errorMsg, mediaRequestParams.requestResultWrapper)
                    MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 24004, errorMsg)
                    destroy()
                    return
                }
                splashAd = ad
                // In bidding, the ad's eCPM replaces the slot price and must reach the minimum
                // price, which defaults to 1. An eCPM of 500 against a minimum of 800 fails; 800
                // itself passes.
                if (requestInfo?.tacticsType == "Bidding") {
                    mobSlotConfig.slotPrice = ad.ecpm
                    if (mobSlotConfig.slotPrice < (requestInfo?.biddingMinimumPrice ?: 1)) {
                        val errorMsg = "Bidding广告价格未超过底价"
                        mobSlotConfig.mobSlotLog?.finishRequest(false)
                        EventDispatcher.dispatch(null, 10009, errorMsg, mediaRequestParams.requestResultWrapper)
                        MobEventReporter.reportSlotException(mobSlotConfig, requestInfo, 10009, errorMsg)
                        // Runs before destroy(), because reporting the loss needs splashAd, which
                        // destroy() clears. With a minimum of 800 and ratio 0.15, the reported
                        // winning eCPM is 920.
                        reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
                        destroy()
                        return
                    }
                }
                // Stamped before the result is delivered, so the cache timeout counts from the
                // moment the ad became available.
                setLoadStartTime(SystemClock.elapsedRealtime())
                mobSlotConfig.mobSlotLog?.finishRequest(true)
                // Hands the outer media, not the listener, to the caller as the successful result.
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(this@KuaishouSplashMedia))
            }
        })
    }
}
