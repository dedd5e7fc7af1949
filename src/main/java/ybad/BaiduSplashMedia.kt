/*
 * Wraps one BQT splash slot. loadSplash builds the SDK SplashAd with a listener, sets the app sid
 * and, for bidding, the floor, then loads. onADLoaded passes through validateBiddingPrice before
 * the media goes to requestResultWrapper, and a failed load or low bid destroys the ad.
 * show(activity) runs the ad through MobMediaSplashActivity, while show(viewGroup) draws it into a
 * container and registers a resume listener. The clicked and closed flags are shared by the SDK
 * listener and that resume listener. Bidding outcomes go back to the SDK through
 * reportBiddingFailed (biddingFail) and reportError (biddingSuccess).
 */
package ybad

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity

/**
 * 百青藤开屏广告
 *
 * Wraps one BQT splash slot. The result goes to the request callback once: this media when the SDK has loaded the ad
 * (and a bidding price passes the floor), or an error.
 */
class BaiduSplashMedia(private val activity: Activity, private val mobSlotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : MediaBase() {

    private var splashAd: SplashAd? = null
    private val logTag = BaiduSplashMedia::class.java.simpleName
    private val platform = "BQT"

    /**
     * Returned by isBidding and written only through setLoaded.
     */
    private var loaded = false
    /**
     * Set by the SDK click callback and read by the resume listener.
     */
    private var clicked = false
    /**
     * Shared guard between onAdDismissed and the resume listener.
     */
    private var closed = false

    /**
     * Exists only after show(viewGroup) got an Activity context, and destroy releases it.
     */
    private var resumeListener: ActivityLifecycleBase? = null

    override fun getSourceName(): String = platform

    /**
     * For bidding requests this is the ecpm that validateBiddingPrice stored.
     */
    override fun getPrice(): Int = getSlotConfig().slotPrice

    override fun isBidding(): Boolean = loaded

    override fun getSlotConfig(): MobSlotConfig = mobSlotConfig

    override fun getRequestInfo(): MediaRequestInfo? = requestInfo

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        requestInfo = mediaRequestInfo
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * True only while the SDK ad is ready and the base isReady() returns false. After destroy,
     * splashAd is null, so it is false.
     */
    override fun checkMediaValidity(): Boolean = splashAd?.isReady == true && !isReady()

    override fun requestMediaExtraInfo(): Map<String, Any>? = null

    /**
     * After a click, returning to the Activity is treated as a close; the closed flag lets onAdClose run once.
     */
    inner class ActivityResumeListener(activity: Context) : ActivityLifecycleBase(activity as Activity) {
        override fun onResume() {
            super.onResume()
            if (clicked && !closed) {
                closed = true
                onAdClose()
            }
        }
    }

    override fun show(activity: Activity) {
        // Without a loaded ad nothing happens. Otherwise this media is put in
        // SplashManager.currentMedia before the activity is launched, so the field is set when it
        // starts.
        if (splashAd != null) {
            SplashManager.currentMedia = this
            MobMediaSplashActivity.launch(activity)
        }
    }

    override fun show(viewGroup: ViewGroup) {
        val ad = splashAd ?: return
        // With a non-Activity context no resume listener is made, so only onAdDismissed can close.
        if (viewGroup.context is Activity) {
            resumeListener = ActivityResumeListener(viewGroup.context)
        }
        // Clears the container first so the splash is its only child.
        viewGroup.removeAllViews()
        ad.show(viewGroup)
    }

    /**
     * Nulls splashAd, so later show calls do nothing and bidding reports are skipped.
     */
    override fun destroy() {
        super.destroy()
        resumeListener?.release()
        resumeListener = null
        splashAd?.destroy()
        splashAd = null
    }

    fun loadSplash(mediaRequestParams: RequestContext<ISplashMedia>) {
        // A confirm-dialog type of 1 becomes policy 3, and any other value becomes policy 1.
        val requestParameters = RequestParameters.Builder()
            .downloadAppConfirmPolicy(if (mediaRequestParams.slotRequestParams.showDownloadConfirmDialogType == 1) 3 else 1)
            .build()
        splashAd = SplashAd(activity, getSlotConfig().slotId, requestParameters, object : SplashInteractionListener {
            override fun onADLoaded() {
                MobMediaLogger.logInfo(logTag, "百青藤开屏广告加载成功")
                // On a low bid, validateBiddingPrice has already sent the error and destroyed the
                // ad, so nothing more is done here.
                if (validateBiddingPrice(mediaRequestParams)) {
                    setLoadStartTime(SystemClock.elapsedRealtime())
                    getSlotConfig().mobSlotLog?.finishRequest(true)
                    mediaRequestParams.requestResultWrapper.invoke(MediaResult(this@BaiduSplashMedia))
                }
            }

            override fun onAdFailed(message: String?) {
                // A null message is reported as "" to the callback and the exception report. Error
                // code is -1, and the ad is destroyed afterwards.
                MobMediaLogger.logError(logTag, "百青藤开屏广告请求失败: Message=${message ?: ""}")
                getSlotConfig().mobSlotLog?.finishRequest(false)
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, -1, message ?: ""))
                MobEventReporter.reportSlotException(getSlotConfig(), getRequestInfo(), -1, message ?: "")
                destroy()
            }

            override fun onAdPresent() {
                MobMediaLogger.logInfo(logTag, "百青藤开屏广告呈现")
            }

            override fun onAdExposed() {
                MobMediaLogger.logInfo(logTag, "百青藤开屏广告展示")
                // The base onAdShow always runs. reportMediaAction runs only when shouldReportShow
                // allows it, and reportAction runs every time.
                onAdShow()
                if (shouldReportShow()) {
                    MobEventReporter.reportMediaAction("show", getSlotConfig(), getRequestInfo())
                }
                reportAction("show", getSlotConfig(), getRequestInfo())
            }

            override fun onAdClick() {
                MobMediaLogger.logInfo(logTag, "百青藤开屏广告点击")
                // Set before notifying, so the next Activity resume after the click counts as a
                // close.
                clicked = true
                this@BaiduSplashMedia.onAdClick()
                if (shouldReportClick()) {
                    MobEventReporter.reportMediaAction("click", getSlotConfig(), getRequestInfo())
                }
                reportAction("click", getSlotConfig(), getRequestInfo())
            }

            override fun onAdDismissed() {
                MobMediaLogger.logInfo(logTag, "百青藤开屏广告关闭")
                // Whichever of this callback or the resume listener comes first calls onAdClose,
                // and the other does nothing.
                if (!closed) {
                    closed = true
                    onAdClose()
                }
            }
        })
        // The app sid is set only when the slot config has a non-empty one.
        if (getSlotConfig().slotAppId.isNotEmpty()) splashAd?.setAppSid(getSlotConfig().slotAppId)
        // Only "Bidding" requests get a floor, which is 1 when the request gives no minimum.
        if (requestInfo?.tacticsType == "Bidding") splashAd?.setBidFloor(requestInfo?.biddingMinimumPrice ?: 1)
        // The log is started before load so the finishRequest calls in the callbacks close it.
        getSlotConfig().mobSlotLog?.startRequest()
        splashAd?.load()
    }

    /**
     * True for non-bidding requests or a bid at or above the floor; a lower bid ends the request with 10009.
     */
    fun validateBiddingPrice(mediaRequestParams: RequestContext<ISplashMedia>): Boolean {
        val ad = splashAd ?: return false
        if (requestInfo?.tacticsType != "Bidding") return true
        // An empty or null ecpm level counts as price 0, and "60" becomes 60.
        getSlotConfig().slotPrice = if (ad.ecpmLevel.isNullOrEmpty()) 0 else ad.ecpmLevel.toInt()
        MobMediaLogger.logError(logTag, "百青藤开屏广告Bidding广告位价格为: Price=${ad.ecpmLevel}")
        // With a floor of 50, a price of 60 passes. A price of 40 ends the request with 10009, and
        // an empty level (0) fails even the default floor of 1.
        if (getSlotConfig().slotPrice >= (requestInfo?.biddingMinimumPrice ?: 1)) return true
        // Logged as finished with an ad, because the SDK did return one before the price check
        // failed.
        getSlotConfig().mobSlotLog?.finishRequest(true)
        mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, 10009, "Bidding广告价格未超过底价"))
        MobEventReporter.reportSlotException(getSlotConfig(), getRequestInfo(), 10009, "Bidding广告价格未超过底价")
        // Tells the SDK it lost on low price, reporting the floor as the price.
        reportBiddingFailed(BiddingFailedType.LossToOtherPartner, BiddingFailedReason.LowPrice, requestInfo?.biddingMinimumPrice ?: 1, "")
        destroy()
        return false
    }

    /** The SDK's network code of a platform. */
    private fun adnOf(platformCode: String) = when (platformCode) {
        "CSJ" -> 1
        "YLH" -> 2
        "KS" -> 3
        else -> 10
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, price: Int, successPlatform: String) {
        if (requestInfo?.tacticsType != "Bidding") return
        val extra = linkedMapOf<String, Any>()
        // The winning price is raised by the premium ratio (0.15 by default): 100 becomes 115.
        extra["ecpm"] = (price * (1 + (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt()
        // The adn is the winner's code only for a loss to another partner, and 10 otherwise.
        extra["adn"] = if (failedType == BiddingFailedType.LossToOtherPartner) adnOf(successPlatform) else 10
        // bid_t is 3 for a loss to our own bidding and 1 for any other type.
        extra["bid_t"] = if (failedType == BiddingFailedType.LossToOwnBidding) 3 else 1
        extra["ad_t"] = 4
        // A time in seconds shifted by the server time offset.
        extra["ad_time"] = GlobalConfigHolder.getServerTimeOffset() + (System.currentTimeMillis() / 1000)
        // Reasons not listed here all map to "900".
        val code = when (failedReason) {
            BiddingFailedReason.NoPrice -> "201"
            BiddingFailedReason.LowPrice -> "203"
            BiddingFailedReason.RequestError -> "100"
            else -> "900"
        }
        splashAd?.biddingFail(code, extra)
    }

    /**
     * Despite the name, this reports a win to the SDK through biddingSuccess. It gives a second
     * price computed from reportedPrice and our own price, and the adn of the platform that
     * failed.
     */
    override fun reportError(reportedPrice: Int, failedPlatform: String) {
        if (requestInfo?.tacticsType != "Bidding") return
        // Our own price cut by the premium ratio: 200 with the default 0.15 gives 170.
        val secondPrice = MathUtils.limit(reportedPrice, (getPrice() * (1 - (GlobalConfigHolder.getGlobalConfigs()?.loadBiddingPricePremiumRatio() ?: 0.15))).toInt())
        val extra = linkedMapOf<String, Any>()
        extra["ad_t"] = 4
        extra["adn"] = adnOf(failedPlatform)
        extra["ecpm"] = secondPrice
        extra["ad_time"] = GlobalConfigHolder.getServerTimeOffset() + (System.currentTimeMillis() / 1000)
        // The second price goes as text in the call and as a number in extra.
        splashAd?.biddingSuccess(secondPrice.toString(), extra)
    }
}
