/*
 * Wraps an IRewardVideoMedia delegate behind a stable object whose mobId is a random UUID. Query
 * and action calls forward to the delegate and fall back to false, 0, an empty string or null
 * while no delegate is attached. App-facing listeners are stored here, not on the delegate, and
 * the internal notify methods fire them, so registrations survive a delegate swap. release and
 * destroy clear listeners, release the delegate, then releaseDelegate either hands a still-valid
 * delegate to MobMediaCacheManager under positionId or destroys it. destroy also clears the
 * load-failed and request-success listeners, which release keeps.
 */
package com.lantarel.mob.media.type.rewardVideo

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.rewardVideo.IRewardVideoMedia
import java.util.UUID

/** 聚合广告SDK 内部激励视频广告实现类 */
abstract class MobRewardVideoMediaBase(val positionId: String) : IRewardVideoMedia {

    /** 广告委派 */
    internal var delegate: IRewardVideoMedia? = null

    /** 广告请求 */
    private var requestInfo: MediaRequestInfo? = null

    /** 是否已加载: only setLoaded writes it */
    private var loaded: Boolean = false

    /** 本地广告曝光监听 */
    private var showListener: (() -> Unit)? = null

    /** 本地广告点击监听 */
    private var clickListener: (() -> Unit)? = null

    /** 本地广告关闭监听 */
    private var closeListener: (() -> Unit)? = null

    /** 本地奖励校验监听 */
    private var verifyListener: ((Boolean) -> Unit)? = null

    /** 本地广告奖励监听 */
    private var awardListener: ((String, Int) -> Unit)? = null

    /** 本地广告请求错误信息监听 */
    private var loadFailedListener: ((Int, String) -> Unit)? = null

    /** 本地广告素材请求成功监听 */
    private var requestSuccessListener: (() -> Unit)? = null

    /** 日志TAG */
    private val classTarget = MobRewardVideoMediaBase::class.java.simpleName

    /** 聚合广告SDK广告唯一标识，随机UUID */
    @get:Keep
    val mobId: String = UUID.randomUUID().toString()

    /**
     * The null-safe comparison makes a missing delegate count as invalid, which is also the test
     * releaseDelegate uses to choose between caching and destroying.
     */
    override fun checkMediaValidity(): Boolean {
        return delegate?.checkMediaValidity() == true
    }

    override fun checkMediaCacheTimeout(): Boolean {
        return delegate?.checkMediaCacheTimeout() == true
    }

    /**
     * With no delegate the cache time is 0.
     */
    override fun getCacheTime(): Long {
        return delegate?.getCacheTime() ?: 0L
    }

    /**
     * The info is kept locally and also passed to the delegate; getRequestInfo reads only from the
     * delegate, so it returns null until one is attached.
     */
    override fun setMediaRequestInfo(info: MediaRequestInfo?) {
        this.requestInfo = info
        delegate?.setMediaRequestInfo(info)
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return delegate?.getRequestInfo()
    }

    @Keep
    override fun getPrice(): Int {
        // Falls back to 0 without a delegate; requestMediaSlotInfo reports this value as
        // slot_ecpm.
        return delegate?.getPrice() ?: 0
    }

    override fun isBidding(): Boolean {
        return delegate?.isBidding() == true
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        price: Int,
        successPlatform: String
    ) {
        delegate?.reportBiddingFailed(failedType, failedReason, price, successPlatform)
    }

    override fun setLoaded(loaded: Boolean) {
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    override fun isReady(): Boolean {
        return delegate?.isReady() == true
    }

    override fun getSlotConfig(): MobSlotConfig? {
        return delegate?.getSlotConfig()
    }

    /**
     * Forwarded only if a delegate exists; otherwise the error is dropped.
     */
    override fun reportError(errorCode: Int, failedPlatform: String) {
        delegate?.reportError(errorCode, failedPlatform)
    }

    override fun show(activity: Activity) {
        delegate?.show(activity)
    }

    @Keep
    override fun getSlotId2(): String {
        return delegate?.getSlotId2() ?: ""
    }

    @Keep
    override fun getSourceName(): String {
        return delegate?.getSourceName() ?: ""
    }

    /**
     * Listeners are cleared before the delegate is released, so callbacks raised during release no
     * longer reach the app; the load-failed and request-success listeners stay registered.
     */
    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setVerifyCallback(null)
        setErrorCallback(null)
        delegate?.release()
        // Runs after delegate.release(), so a delegate that ends up cached has already been
        // released by this wrapper.
        releaseDelegate()
    }

    override fun isExpired(): Boolean {
        return delegate?.isExpired() == true
    }

    override fun checkRewardVerify(): Boolean {
        return delegate?.checkRewardVerify() == true
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return delegate?.requestMediaExtraInfo()
    }

    /** 获取广告位配置信息，广告位配置为空时返回null */
    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Example: a config with slotId "a" and a delegate price of 300 gives slot_id=a, the
        // platform, type and show type, and slot_ecpm=300. A null config, including the
        // no-delegate case, gives null instead of a map.
        return if (getSlotConfig() != null) {
            hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
        } else {
            null
        }
    }

    override fun setVerifyCallback(callback: ((Boolean) -> Unit)?) {
        verifyListener = callback
    }

    override fun getVerifyCallback(): ((Boolean) -> Unit)? {
        return verifyListener
    }

    /**
     * Stores the (String, Int) listener that notifyRewardAward invokes with the award type and
     * amount.
     */
    override fun setErrorCallback(callback: ((String, Int) -> Unit)?) {
        awardListener = callback
    }

    override fun getErrorCallback(): ((String, Int) -> Unit)? {
        return awardListener
    }

    fun setLoadFailedCallback(callback: ((Int, String) -> Unit)?) {
        loadFailedListener = callback
    }

    fun getLoadFailedCallback(): ((Int, String) -> Unit)? {
        return loadFailedListener
    }

    /**
     * Same teardown as release plus the load-failed and request-success listeners, so nothing
     * registered on this wrapper stays reachable.
     */
    override fun destroy() {
        setLoadFailedCallback(null)
        setMediaRequestSuccessCallback(null)
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setVerifyCallback(null)
        setErrorCallback(null)
        delegate?.release()
        releaseDelegate()
    }

    fun setMediaRequestSuccessCallback(callback: (() -> Unit)?) {
        requestSuccessListener = callback
    }

    fun getMediaRequestSuccessCallback(): (() -> Unit)? {
        return requestSuccessListener
    }

    override fun setExposureCallback(callback: (() -> Unit)?) {
        showListener = callback
    }

    override fun getExposureCallback(): (() -> Unit)? {
        return showListener
    }

    override fun setClickCallback(callback: (() -> Unit)?) {
        clickListener = callback
    }

    override fun getClickCallback(): (() -> Unit)? {
        return clickListener
    }

    override fun setCloseCallback(callback: (() -> Unit)?) {
        closeListener = callback
    }

    override fun getCloseCallback(): (() -> Unit)? {
        return closeListener
    }

    /** 检测委派是否为空 */
    @Keep
    fun checkRewardVideoMediaNull(): Boolean {
        // True when no delegate is attached, for example after release or destroy has detached it.
        return delegate == null
    }

    /** 通知激励视频素材加载失败 */
    internal fun notifyLoadFailed(code: Int, message: String) {
        // Does nothing when no listener is set. Being internal, it can only be triggered from
        // within this module.
        loadFailedListener?.invoke(code, message)
    }

    /** 通知激励视频素材加载成功 */
    internal fun notifyRequestSuccess() {
        requestSuccessListener?.invoke()
    }

    /** 执行激励视频结束监听 */
    internal fun notifyClose() {
        MobMediaLogger.logDebug(classTarget, "执行广告关闭监听")
        // Reads through the getter, so a listener cleared by release or destroy is skipped
        // silently.
        getCloseCallback()?.invoke()
    }

    /** 执行激励视频展示监听 */
    internal fun notifyShow() {
        MobMediaLogger.logDebug(classTarget, "执行广告展示监听")
        getExposureCallback()?.invoke()
    }

    /** 执行激励视频点击监听 */
    internal fun notifyClick() {
        MobMediaLogger.logDebug(classTarget, "执行广告点击监听")
        getClickCallback()?.invoke()
    }

    /** 执行激励视频奖励校验监听 */
    internal fun notifyRewardVerify(state: Boolean) {
        MobMediaLogger.logDebug(classTarget, "执行广告奖励下发监听: AwardVerify=$state")
        getVerifyCallback()?.invoke(state)
    }

    /** 执行激励视频奖励监听 */
    internal fun notifyRewardAward(awardType: String, amount: Int) {
        MobMediaLogger.logDebug(classTarget, "执行广告价值提升奖励下发监听: AwardType=$awardType, AwardAmount=$amount")
        // Delivers through the listener stored by setErrorCallback.
        getErrorCallback()?.invoke(awardType, amount)
    }

    /** 释放激励视频：广告仍有效时缓存当前激励视频对象，否则销毁 */
    private fun releaseDelegate() {
        // A valid delegate is detached before caching, so this wrapper can no longer reach it and
        // the cache holds it under positionId. Otherwise it is destroyed. With no delegate, the
        // else branch runs and leaves the field null.
        if (delegate?.checkMediaValidity() == true) {
            val temp = delegate
            delegate = null
            MobMediaCacheManager.cacheMob(positionId, temp!!)
        } else {
            delegate?.destroy()
            delegate = null
        }
    }
}
