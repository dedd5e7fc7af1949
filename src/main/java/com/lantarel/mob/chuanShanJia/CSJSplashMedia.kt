/*
 * Wraps a CSJ (Bytedance open ad SDK) splash ad behind MediaBase, covering its loading, its
 * display and its lifecycle callbacks. requestSplash builds an AdSlot from the slot config and
 * request params, then loads it on the main thread. SplashLoadListener answers through the
 * request's requestResultWrapper: failures send MediaResult(null, code, message), report the
 * exception and call destroy, while render success stores the ad and calls notifyLoadSuccess. The
 * ad is shown either by launching MobMediaSplashActivity or by adding its view to a given
 * ViewGroup. The shared clicked and closed flags make onAdClose fire at most once, either from the
 * SDK close callback or from the host activity resuming after a click.
 */
package com.lantarel.mob.chuanShanJia

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.helper.dpToPx
import com.lantarel.mob.basic.helper.getScreenHeightDensityPixels
import com.lantarel.mob.basic.helper.getScreenHeightPixels
import com.lantarel.mob.basic.helper.getScreenWidthDensityPixels
import com.lantarel.mob.basic.helper.getScreenWidthPixels
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import com.lantarel.mob.basic.media.view.splash.activity.MobMediaSplashActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import ybad.ActivityLifecycleBase
import ybad.GlobalConfigHolder
import ybad.MediaBase
import ybad.MediaResult
import ybad.MobEventReporter
import ybad.RequestContext
import ybad.SplashManager
import ybad.ThreadUtils

/**
 * The instance is handed back to the caller through MediaResult(this) once the ad has rendered,
 * and stays inert until then because splashAd is null.
 */
class CSJSplashMedia(private val activity: Activity, private val mobSlotConfig: MobSlotConfig, private var requestInfo: MediaRequestInfo?) : MediaBase() {

    private var splashAd: CSJSplashAd? = null
    private val logTag = CSJSplashMedia::class.java.simpleName
    private val platform = "CSJ"

    /**
     * Reported by isBidding; it is only written through setLoaded, so it stays false until the
     * caller sets it.
     */
    private var loaded = false
    /**
     * Set on the first SDK click callback; ActivityResumeListener needs it before it will close
     * the ad on resume.
     */
    private var clicked = false
    /**
     * Shared guard between onSplashAdClose and ActivityResumeListener so that onAdClose is called
     * once, whichever of the two fires first.
     */
    private var closed = false

    /**
     * Assigned only in show(viewGroup) when the container's context is an Activity; the field
     * keeps the listener referenced.
     */
    private var resumeListener:ActivityLifecycleBase?=null
    /**
     * Stays -1 until notifyLoadSuccess stores SystemClock.elapsedRealtime(), and getCacheTime
     * returns it unchanged.
     */
    private var loadStartTime = -1L

    override fun getSourceName(): String {
        return platform
    }

    override fun getPrice(): Int {
        return getSlotConfig().slotPrice
    }

    override fun isBidding(): Boolean {
        return loaded
    }

    override fun getSlotConfig(): MobSlotConfig {
        return mobSlotConfig
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return requestInfo
    }

    override fun getCacheTime(): Long {
        return loadStartTime
    }

    override fun setMediaRequestInfo(mediaRequestInfo: MediaRequestInfo?) {
        requestInfo  = mediaRequestInfo
    }

    override fun setLoadStartTime(loadStartTime: Long) {
        this.loadStartTime = loadStartTime
    }

    override fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    override fun checkMediaValidity(): Boolean {
        return splashAd!=null && !isReady()
    }

    override fun requestMediaExtraInfo():Map<String, Any>? {
        return splashAd?.mediaExtraInfo
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, biddingMobPrice:Int, successPlatform:String) {

    }

    override fun reportError(errorCode: Int, failedPlatform: String) {

    }

    /**
     * The constructor casts the context to Activity, so a null or non-Activity context throws;
     * show(viewGroup) checks this before building it.
     */
    inner class ActivityResumeListener(activity:Context?):ActivityLifecycleBase(activity as Activity){
        override fun onResume() {
            super.onResume()
            MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告Activity页面Resume："+clicked)
            // A resume counts as a close only after a click and only while no close has been
            // recorded.
            if(clicked && !closed){
                closed = true
                onAdClose()
            }
        }
    }

    /**
     * Does nothing until an ad has rendered; otherwise it records this media in
     * SplashManager.currentMedia before launching the splash activity.
     */
    override fun show(activity: Activity) {
        if (splashAd!=null) {
            SplashManager.currentMedia = this
            MobMediaSplashActivity.launch(activity)
        }
    }

    override fun show(viewGroup: ViewGroup) {
        if (splashAd?.splashView != null) {
            if (viewGroup.context != null && viewGroup.context is Activity) {
                resumeListener = ActivityResumeListener(viewGroup.context)
            }
            // Clears the target container so that the splash view ends up as its only child.
            viewGroup.removeAllViews()
            val splashView = splashAd?.splashView
            if (splashView != null) {
                // If the SDK view is still attached elsewhere, its old parent is emptied to detach
                // it. It is added only when that left it parentless, so addView never gets a view
                // that already has a parent.
                if (splashView.parent != null && splashView.parent is ViewGroup) {
                    val vg = splashView.parent as ViewGroup?
                    vg?.removeAllViews()
                }
                if (splashView.parent == null) {
                    viewGroup.addView(splashView)
                }
            }
        }
    }

    /**
     * Listeners are cleared before the ad reference is dropped, so no SDK callback reaches this
     * media afterwards; show and buildExtraInfo then see a null ad.
     */
    override fun destroy() {
        super.destroy()
        splashAd?.setSplashAdListener(null)
        splashAd?.setDownloadListener(null)
        splashAd = null
    }

    /*-----------------------------------------------请求相关-----------------------------------------------*/

    fun requestSplash(mediaRequestParams: RequestContext<ISplashMedia>) {
        // A new loader is created for each request, using the activity given to the constructor.
        val ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
        val slotRequestParams = mediaRequestParams.slotRequestParams
        val mediaLoadType = slotRequestParams.mediaLoadType
        // "LOAD" maps to LOAD and "PRELOAD" maps to PRELOAD; any other string, null included, maps
        // to UNKNOWN.
        val tTAdLoadType = if(mediaLoadType == "LOAD") TTAdLoadType.LOAD else if(mediaLoadType == "PRELOAD") TTAdLoadType.PRELOAD else TTAdLoadType.UNKNOWN
        val adSlotBuilder = AdSlot.Builder()
                .setCodeId(getSlotConfig().slotId)
                .setAdLoadType(tTAdLoadType)
        // The defaults are full-screen sizes, and -1f in the request params means no custom size
        // was given. For example, a width of 360f sets widthDp to 360 and imageWidth to
        // 360f.dpToPx(), while a height of -1f keeps the screen height.
        var widthDp = getScreenWidthDensityPixels()
        var heightDp = getScreenHeightDensityPixels()
        var imageWidth = getScreenWidthPixels().toInt()
        var imageHeight = getScreenHeightPixels().toInt()
        val customWidthDp = slotRequestParams.splashViewAcceptedWidth
        if (customWidthDp != -1f) {
            widthDp = slotRequestParams.splashViewAcceptedWidth
            imageWidth = widthDp.dpToPx()
        }
        val customHeightDp = slotRequestParams.splashViewAcceptedHeight
        if (customHeightDp != -1f) {
            heightDp = slotRequestParams.splashViewAcceptedHeight
            imageHeight = heightDp.dpToPx()
        }
        adSlotBuilder.setExpressViewAcceptedSize(widthDp, heightDp)
        adSlotBuilder.setImageAcceptedSize(imageWidth, imageHeight)

        // The user ID is passed only when it is non-empty.
        if (!GlobalConfigHolder.getUserId().isNullOrEmpty()) {
            adSlotBuilder.setUserID(GlobalConfigHolder.getUserId()?:"")
        }

        // User data is attached only when there is a user ID and a positive cash-back amount. With
        // user ID "u1" and amount 5 it becomes
        // [{"name":"media_uid","value":"u1_<versionName>"},{"name":"reward_gold","value":"5"}].
        if (!GlobalConfigHolder.getUserId().isNullOrEmpty()) {
            val orderCashBackAmount = slotRequestParams.mediaOrderCashBackAmount
            if (orderCashBackAmount > 0) {
                val rewardName = "reward_gold"
                adSlotBuilder.setUserData("[{\"name\":\"media_uid\",\"value\":\"${GlobalConfigHolder.getUserId()?:""}_${MobMediaCommonParamsHelper.versionName}\"},{\"name\":\"${rewardName}\",\"value\":\"${orderCashBackAmount}\"}]")
            }
        }

        val listener = SplashLoadListener(mediaRequestParams)

        // startRequest is paired with finishRequest(false) in each failure path and with
        // finishRequest(true) in notifyLoadSuccess.
        getSlotConfig().mobSlotLog?.startRequest()

        // splashFetchDelay is passed to the SDK, truncated to Int, as the load timeout.
        ThreadUtils.runOnMainThread {
            ttAdNative.loadSplashAd(adSlotBuilder.build(), listener, mediaRequestParams.slotRequestParams.splashFetchDelay.toInt())
        }
    }

    inner class SplashLoadListener(private val mediaRequestParams: RequestContext<ISplashMedia>) : TTAdNative.CSJSplashAdListener {

        /**
         * Load success only logs; the result is delivered on render success or failure, so a
         * caller gets exactly one result per load.
         */
        override fun onSplashLoadSuccess(csjSplashAd: CSJSplashAd?) {
            MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告加载成功")
        }

        override fun onSplashLoadFail(error: CSJAdError?) {
            MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告加载失败: Code=${error?.code?:-1}, Message=${error?.msg?:""}")

            // Each failure does the same four steps in the same order: end the slot log, deliver a
            // null result with the error code (-1 if absent), report the exception, then destroy.
            this@CSJSplashMedia.getSlotConfig().mobSlotLog?.finishRequest(false)
            mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, errorCode = error?.code?:-1, errorMessage = error?.msg?:""))

            MobEventReporter.reportSlotException(this@CSJSplashMedia.getSlotConfig(), this@CSJSplashMedia.getRequestInfo(), error?.code?:-1, error?.msg?:"")

            destroy()
        }

        /**
         * A render failure is treated exactly like a load failure.
         */
        override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
            MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告渲染失败: Code=${error?.code?:-1}, Message=${error?.msg?:""}")

            this@CSJSplashMedia.getSlotConfig().mobSlotLog?.finishRequest(false)
            mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, errorCode = error?.code?:-1, errorMessage = error?.msg?:""))

            MobEventReporter.reportSlotException(this@CSJSplashMedia.getSlotConfig(), this@CSJSplashMedia.getRequestInfo(), error?.code?:-1, error?.msg?:"")

            destroy()
        }

        override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
            // A null ad despite render success is reported with the fixed code 22004.
            if (ad == null) {
                MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告请求结果异常，返回广告对象为Null")

                this@CSJSplashMedia.getSlotConfig().mobSlotLog?.finishRequest(false)
                mediaRequestParams.requestResultWrapper.invoke(MediaResult(null, errorCode = 22004, errorMessage = "穿山甲开屏广告请求接口返回空对象"))

                MobEventReporter.reportSlotException(this@CSJSplashMedia.getSlotConfig(), this@CSJSplashMedia.getRequestInfo(), 22004, "穿山甲开屏广告请求接口返回空对象")

                destroy()
                return
            }
            // The ad is stored and its event listener attached before the caller is notified, so a
            // show that runs straight away finds a live ad.
            splashAd = ad
            splashAd?.setSplashAdListener(SplashAdEventListener(this@CSJSplashMedia))
            notifyLoadSuccess(mediaRequestParams)
        }

        inner class SplashAdEventListener(private val media: CSJSplashMedia) : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告展示")

                media.onAdShow()

                // The MobEventReporter show event depends on shouldReportShow, while reportAction
                // runs on every show callback.
                if (shouldReportShow()) {
                    MobEventReporter.reportMediaAction("show", media.getSlotConfig(), media.getRequestInfo(), false, false, media.buildExtraInfo())
                }

                media.reportAction("show", media.getSlotConfig(), media.getRequestInfo())
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, type: Int) {
                MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告关闭: Type=${type}")
                // Skipped if ActivityResumeListener has already closed the ad after a click.
                if(!closed){
                    closed = true
                    media.onAdClose()
                }
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                MobMediaLogger.instance.logError(logTag, "穿山甲开屏广告点击")
                // Set before onAdClick so that a later activity resume can trigger the close.
                clicked = true
                media.onAdClick()

                if (shouldReportClick()) {
                    MobEventReporter.reportMediaAction("click", media.getSlotConfig(), media.getRequestInfo(), false, false, media.buildExtraInfo())
                }

                media.reportAction("click", media.getSlotConfig(), media.getRequestInfo())
            }
        }

    }

    /**
     * Returns null when there is no ad or no extra info; otherwise the map holds only request_id,
     * whose value may itself be null.
     */
    fun buildExtraInfo():HashMap<String, Any?>?{
        var dto:HashMap<String, Any?>?=null
        if(splashAd?.mediaExtraInfo!=null) {
            dto = hashMapOf(
                    Pair("request_id", splashAd?.mediaExtraInfo?.get("request_id"))
            )
        }
        return  dto
    }

    /**
     * The cache time and the slot log are updated before the result callback, so the caller
     * already sees a valid getCacheTime when it gets the media.
     */
    fun notifyLoadSuccess(mediaRequestParams: RequestContext<ISplashMedia>) {
        setLoadStartTime(SystemClock.elapsedRealtime())
        getSlotConfig().mobSlotLog?.finishRequest(true)
        mediaRequestParams.requestResultWrapper.invoke(MediaResult(this))
    }
}
