/*
 * Wraps one IMob media behind the IMixedMedia interface, so callers can treat splash, reward video
 * and interstitial media alike. Status and reporting queries are forwarded to the wrapped media,
 * with fixed fallbacks when none is set. Listener callbacks are held locally and fired through the
 * notify and dispatch methods. Callers install the media with setMedia, register callbacks, then
 * show. release or destroy clears the callbacks, releases the media and hands it to recycleMedia,
 * which caches a still-valid media under positionId or destroys it.
 */
package com.lantarel.mob.media.type.mixed

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.IMob
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia
import com.lantarel.mob.basic.media.mixed.IMixedMedia
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import java.util.UUID

/**
 * 混合广告基类
 * 用来转发MobMedia的监听以及进行MobMedia缓存处理
 */
abstract class MobMixedMediaBase(@JvmField val positionId:String):IMixedMedia {

    /**
     * Null until setMedia is called; until then every forwarding method returns a default value or
     * does nothing.
     */
    @JvmField var mobMedia:IMob? = null
    @JvmField var mediaRequestInfo: MediaRequestInfo? = null
    @JvmField var loaded:Boolean = false
    @JvmField var showCallback:(() -> Unit)? = null
    @JvmField var clickCallback:(() -> Unit)? = null
    @JvmField var closeCallback:(() -> Unit)? = null
    @JvmField var verifyCallback:((Boolean) -> Unit)? = null
    @JvmField var awardCallback:((String, Int) -> Unit)? = null
    @JvmField var errorCallback:((Int, String) -> Unit)? = null
    @JvmField var completeCallback:(() -> Unit)? = null

    @JvmField val classTarget = "MobMixedMediaBase"
    /**
     * Random per instance and never reassigned, so getMobId returns the same value for the
     * wrapper's whole life, even after the media is recycled.
     */
    @JvmField val mobId: String = UUID.randomUUID().toString()

    /**
     * 获取广告价值提升回调Callback
     */
    override fun getErrorCallback(): ((String, Int) -> Unit)? {
        // Despite the name, this returns awardCallback, the slot filled by setErrorCallback, and
        // dispatchAward fires it; the Int-and-String error callback is reached through
        // getErrorCallback2 instead.
        return awardCallback
    }

    override fun reportError(errorCode: Int, failedPlatform: String) {
        mobMedia?.reportError(errorCode, failedPlatform)
    }

    override fun reportBiddingFailed(failedType: BiddingFailedType, failedReason: BiddingFailedReason, winPlatformCode: Int, successPlatform: String) {
        mobMedia?.reportBiddingFailed(failedType, failedReason, winPlatformCode, successPlatform)
    }

    /**
     * 设置广告参数信息
     */
    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        // The local copy is kept, but getRequestInfo reads from the wrapped media. setMedia does
        // not pass this value on, so a media set later only receives request info through another
        // call here.
        mediaRequestInfo = requestInfo
        mobMedia?.setMediaRequestInfo(requestInfo)
    }

    fun setMedia(media:IMob?) {
        this.mobMedia = media
    }

    fun dispatchAward(awardType:String, awardAmount:Int) {
        MobMediaLogger.instance.logVerbose(classTarget, "执行广告价值提升奖励下发监听: AwardType=${awardType}, AwardAmount=${awardAmount}")
        // Silently skipped when no award callback is registered; the log line is still written.
        getErrorCallback()?.invoke(awardType, awardAmount)
    }

    /**
     * 定制激励验证回调
     */
    override fun setVerifyCallback(verifyCallback: ((Boolean) -> Unit)?) {
        this.verifyCallback = verifyCallback
    }

    /**
     * 设置广告价值提升下发callback
     */
    override fun setErrorCallback(awardCallback: ((String, Int) -> Unit)?) {
        this.awardCallback = awardCallback
    }

    override fun setExposureCallback(showCallback: (() -> Unit)?) {
        this.showCallback = showCallback
    }

    override fun setLoaded(loaded: Boolean) {
        // Only the local flag changes. isReady() asks the wrapped media and never reads
        // this flag.
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    fun notifyError(retCode:Int, message:String) {
        // Like notifyComplete, this writes no log line, unlike the click, close, show, award and
        // verify paths.
        errorCallback?.invoke(retCode, message)
    }

    fun setErrorCallback2(errorCallback: ((Int, String) -> Unit)?) {
        this.errorCallback = errorCallback
    }

    override fun setClickCallback(clickCallback: (() -> Unit)?) {
        this.clickCallback = clickCallback
    }

    fun notifyAwardVerify(awardVerify:Boolean) {
        MobMediaLogger.instance.logVerbose(classTarget, "执行广告奖励下发监听: AwardVerify=${awardVerify}")
        getVerifyCallback()?.invoke(awardVerify)
    }

    @Keep
    override fun getSourceName(): String {
        return mobMedia?.getSourceName() ?: ""
    }

    override fun setCloseCallback(closeCallback: (() -> Unit)?) {
        this.closeCallback = closeCallback
    }

    override fun checkMediaCacheTimeout(): Boolean {
        // Comparing with true turns a missing media into false rather than null.
        return mobMedia?.checkMediaCacheTimeout() == true
    }

    override fun checkMediaValidity(): Boolean {
        return mobMedia?.checkMediaValidity() == true
    }

    @Keep
    fun checkMixedMediaNull(): Boolean {
        return mobMedia == null
    }

    override fun checkRewardVerify(): Boolean {
        // Only reward video media can report a verified reward; any other type, or no media,
        // yields false.
        return mobMedia?.let {
            when(it) {
                is IRewardVideoMedia -> {
                    it.checkRewardVerify()
                }

                else -> {
                    false
                }
            }
        } ?: false
    }

    fun setCompleteCallback(completeCallback: (() -> Unit)?) {
        this.completeCallback = completeCallback
    }

    override fun destroy() {
        // destroy also clears the error and complete callbacks, which release leaves in place;
        // otherwise the two run the same steps in the same order.
        errorCallback = null
        completeCallback = null
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setVerifyCallback(null)
        setErrorCallback(null)
        // The media is released before recycleMedia checks its validity, so whether it is cached
        // depends on the state release leaves it in.
        mobMedia?.release()
        recycleMedia()
    }

    /**
     * 获取广告验证的回调
     */
    override fun getVerifyCallback(): ((Boolean) -> Unit)? {
        return verifyCallback
    }

    override fun isReady(): Boolean {
        return mobMedia?.isReady()?:false
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return mobMedia?.getRequestInfo()
    }

    /**
     * 返回当前实际的广告类型
     */
    @Keep
    fun getActualMediaType():String {
        // Checked in this order, so a media implementing several interfaces is reported by its
        // first match; an unknown type or no media gives an empty string.
        return when(mobMedia) {
            is ISplashMedia -> {
                "Splash"
            }

            is IRewardVideoMedia -> {
                "RewardVideo"
            }

            is IInterstitialMedia -> {
                "Interstitial"
            }

            else -> {
                ""
            }
        }
    }

    @Keep
    fun getMobId():String {
        return mobId
    }

    override fun getExposureCallback(): (() -> Unit)? {
        return showCallback
    }

    override fun getCacheTime(): Long {
        // -1 signals that no media is set; a real cache time comes from the wrapped media.
        return mobMedia?.getCacheTime()?:-1L
    }

    @Keep
    override fun getSlotId2(): String {
        return mobMedia?.getSlotId2()?:""
    }

    override fun getClickCallback(): (() -> Unit)? {
        return clickCallback
    }

    override fun isBidding(): Boolean {
        return mobMedia?.isBidding()?:false
    }

    override fun isExpired(): Boolean {
        return mobMedia?.isExpired()?:false
    }

    override fun getCloseCallback(): (() -> Unit)? {
        return closeCallback
    }

    @Keep
    override fun getPrice(): Int {
        // 0 when no media is set, which also becomes slot_ecpm in requestMediaSlotInfo.
        return mobMedia?.getPrice()?:0
    }

    override fun getSlotConfig(): MobSlotConfig? {
        return mobMedia?.getSlotConfig()
    }

    fun getErrorCallback2(): ((Int, String) -> Unit)? {
        return errorCallback
    }

    fun getCompleteCallback(): (() -> Unit)? {
        return completeCallback
    }

    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setVerifyCallback(null)
        setErrorCallback(null)
        mobMedia?.release()
        recycleMedia()
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return mobMedia?.requestMediaExtraInfo()
    }

    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Each getSlotConfig call forwards to the media again. When there is no config, null is
        // returned, so callers get either all five keys or nothing.
        return if (getSlotConfig() != null) {
            hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
        } else null
    }

    fun getMedia():IMob? {
        return mobMedia
    }

    override fun show(activity: Activity) {
        // Media that is none of the three known types is not shown, and no callback fires.
        mobMedia?.let {
            when(it) {
                is ISplashMedia -> {
                    it.show(activity)
                }

                is IRewardVideoMedia -> {
                    it.show(activity)
                }

                is IInterstitialMedia -> {
                    it.show(activity)
                }
            }
        }
    }

    fun getPositionId():String {
        return positionId
    }

    /**
     * 回收广告资源
     */
    fun recycleMedia() {
        mobMedia?.let {
            // A still-valid media is detached first and then cached under this wrapper's
            // positionId for reuse; an invalid one is destroyed. Either way mobMedia ends null, so
            // later forwarding calls return their defaults.
            if (it.checkMediaValidity()) {
                mobMedia = null
                MobMediaCacheManager.instance.cacheMob(getPositionId(), it)
            } else {
                it.destroy()
                mobMedia = null
            }
        }
    }

    fun notifyClick() {
        MobMediaLogger.instance.logVerbose(classTarget, "执行广告点击监听")
        // The click, close and show notifications all read through their getters and do nothing
        // when the callback is null or was cleared by release or destroy.
        getClickCallback()?.invoke()
    }

    fun notifyClose() {
        MobMediaLogger.instance.logVerbose(classTarget, "执行广告关闭监听")
        getCloseCallback()?.invoke()
    }

    fun notifyComplete() {
        completeCallback?.invoke()
    }

    fun notifyShow() {
        MobMediaLogger.instance.logVerbose(classTarget, "执行广告展示监听")
        getExposureCallback()?.invoke()
    }

}
