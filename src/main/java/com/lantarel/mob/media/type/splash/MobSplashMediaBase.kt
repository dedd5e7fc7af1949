/*
 * Wraps one underlying ISplashMedia for a splash ad position. It forwards reporting, query and
 * show calls to that media, and returns false, 0, "" or null whenever no media is attached. The
 * wrapper keeps the exposure, click, close, failure and dismiss callbacks itself, and the dispatch
 * and notify methods fire them. release and destroy clear the callbacks, call release on the
 * media, then call recycleMedia. recycleMedia either returns a still-valid media to
 * MobMediaCacheManager under positionId or destroys it, and media is null afterwards in both
 * cases. setMedia must run first, or every forwarding call does nothing.
 */
package com.lantarel.mob.media.type.splash

import android.app.Activity
import android.view.ViewGroup
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.view.splash.ISplashMedia
import java.util.UUID
import ybad.BiCallback
import ybad.NoArgAction
import ybad.UnitValue

/**
 * 开屏广告基类
 */
abstract class MobSplashMediaBase(@JvmField val positionId: String) : ISplashMedia {
    //原始广告
    @JvmField
    var media: ISplashMedia? = null
    //媒体请求信息
    @JvmField
    var requestInfo: MediaRequestInfo? = null
    //是否已加载: only setLoaded writes it
    @JvmField
    var loaded = false
    // 展示事件回调
    @JvmField
    var showListener: NoArgAction<UnitValue>? = null
    //点击事件回调
    @JvmField
    var clickListener: NoArgAction<UnitValue>? = null
    //关闭事件回调
    @JvmField
    var closeListener: NoArgAction<UnitValue>? = null
    //广告失败监听
    @JvmField
    var failureListener: BiCallback<in Int, in String, UnitValue>? = null
    /**
     * Dismiss callback, fired only by invokeDismiss. Only destroy clears it; release leaves it in
     * place.
     */
    @JvmField
    var dismissListener: NoArgAction<UnitValue>? = null
    //日志tag
    @JvmField
    val logTag = MobSplashMediaBase::class.java.simpleName
    //广告id
    @get:Keep
    val mobId: String = UUID.randomUUID().toString()

    /**
     * 上报失败
     *
     * @param errorCode error
     */
    override fun reportError(errorCode: Int, failedPlatform: String) {
        // This does nothing when no media is attached, so the error is not recorded anywhere.
        this.media?.reportError(errorCode, failedPlatform)
    }

    /**
     * 上报竞价失败
     *
     * @param failedType     失败方类型
     * @param failedReason   失败原因
     * @param secondPrice    第二方出价
     * @param successPlatform 胜出方
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        secondPrice: Int,
        successPlatform: String
    ) {
        this.media?.reportBiddingFailed(failedType, failedReason, secondPrice, successPlatform)
    }

    /**
     * 设置媒体请求信息
     */
    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        // The value is kept on the wrapper even when media is null. getRequestInfo reads from
        // media, not from this field.
        this.requestInfo = requestInfo
        // Only a media already attached receives this value.
        media?.setMediaRequestInfo(requestInfo)
    }

    /**
     * 设置广告源
     */
    fun setMedia(media: ISplashMedia?) {
        // This only swaps the reference. The previous media is neither released nor recycled, and
        // the stored requestInfo is not passed to the new one, so call setMediaRequestInfo after
        // setMedia if the media needs it.
        this.media = media
    }

    override fun setExposureCallback(exposureCallback: NoArgAction<UnitValue>?) {
        showListener = exposureCallback
    }

    /**
     * 设置是否成功
     */
    override fun setLoaded(loaded: Boolean) {
        // The check skips a write when the value is unchanged. The result is the same as always
        // assigning.
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    /**
     * 通知广告失败
     *
     * @param code    code
     * @param message 信息
     */
    fun notifyFailure(code: Int, message: String) {
        // This does nothing when no failure listener is set.
        failureListener?.invoke(code, message)
    }

    /**
     * 设置广告失败回调
     */
    fun setFailureListener(errorCallback: BiCallback<in Int, in String, UnitValue>?) {
        failureListener = errorCallback
    }

    override fun setClickCallback(clickCallback: NoArgAction<UnitValue>?) {
        clickListener = clickCallback
    }

    @Keep
    override fun getSourceName(): String {
        return media?.getSourceName() ?: ""
    }

    override fun setCloseCallback(closeCallback: NoArgAction<UnitValue>?) {
        closeListener = closeCallback
    }

    override fun checkMediaCacheTimeout(): Boolean {
        // The null check short-circuits, so with no media this returns false and the !! is not
        // reached.
        return media != null && media!!.checkMediaCacheTimeout()
    }


    override fun checkMediaValidity(): Boolean {
        return media != null && media!!.checkMediaValidity()
    }

    @Keep
    fun checkSplashMediaState(): Boolean {
        // True only while a media is attached. After release or destroy, recycleMedia sets media
        // to null, so this becomes false.
        return media != null
    }

    fun setDismissListener(dismissListener: NoArgAction<UnitValue>?) {
        this.dismissListener = dismissListener
    }

    /**
     * destroy differs from release only in also clearing failureListener and dismissListener. The
     * callbacks are cleared before the media is handed to recycleMedia.
     */
    override fun destroy() {
        failureListener = null
        dismissListener = null
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        // The media is released before recycleMedia checks its validity. A released media that
        // still reports valid is therefore put into the cache.
        media?.release()
        recycleMedia()
    }

    override fun isReady(): Boolean {
        return media != null && media!!.isReady()
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return media?.getRequestInfo()
    }

    override fun getExposureCallback(): NoArgAction<UnitValue>? {
        return showListener
    }

    override fun getCacheTime(): Long {
        // Returns 0 when no media is attached, in the same way as getPrice.
        return if (media == null) 0 else media!!.getCacheTime()
    }

    @Keep
    override fun getSlotId2(): String {
        return media?.getSlotId2() ?: ""
    }

    override fun getClickCallback(): NoArgAction<UnitValue>? {
        return clickListener
    }

    override fun isBidding(): Boolean {
        return media != null && media!!.isBidding()
    }

    override fun isExpired(): Boolean {
        return media != null && media!!.isExpired()
    }

    override fun getCloseCallback(): NoArgAction<UnitValue>? {
        return closeListener
    }


    @Keep
    override fun getPrice(): Int {
        return if (media == null) 0 else media!!.getPrice()
    }

    override fun getSlotConfig(): MobSlotConfig? {
        return media?.getSlotConfig()
    }

    fun getFailureListener(): BiCallback<in Int, in String, UnitValue>? {
        return failureListener
    }

    fun getDismissListener(): NoArgAction<UnitValue>? {
        return dismissListener
    }

    /**
     * Unlike destroy, this keeps failureListener and dismissListener, so notifyFailure and
     * invokeDismiss still work afterwards.
     */
    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        media?.release()
        recycleMedia()
    }

    /**
     * 请求媒体额外的信息
     */
    override fun requestMediaExtraInfo(): Map<String, Any?>? {
        return media?.requestMediaExtraInfo()
    }

    /**
     * 请求插槽中的请求信息
     */
    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Returns null when there is no media or the media has no slot config. Otherwise the map
        // holds five keys.
        val config = getSlotConfig()
        var params: HashMap<String, Any?>? = null
        if (config != null) {
            params = HashMap()
            // Each key calls getSlotConfig again and reads from media. slot_ecpm comes from
            // getPrice, which is 0 if media has become null.
            params.put("slot_id", getSlotConfig()?.slotId)
            params.put("slot_platform", getSlotConfig()?.slotPlatform)
            params.put("slot_type", getSlotConfig()?.slotType)
            params.put("slot_show_type", getSlotConfig()?.slotShowType)
            params.put("slot_ecpm", getPrice())
        }
        return params
    }

    fun getPositionId(): String {
        return positionId
    }

    override fun show(activity: Activity) {
        media?.show(activity)
    }

    override fun show(viewGroup: ViewGroup) {
        media?.show(viewGroup)
    }

    fun getMedia(): ISplashMedia? {
        return media
    }

    // 仍有效的广告放回缓存，否则直接销毁
    fun recycleMedia() {
        // A local copy is used so the checks and the call below act on one instance, even though
        // this.media is set to null.
        val cache = media
        if (cache == null) {
            return
        }
        if (cache.checkMediaValidity()) {
            // media is cleared before caching, so this wrapper no longer refers to an instance the
            // cache may hand out again.
            this.media = null
            MobMediaCacheManager.cacheMob(positionId, cache)
        } else {
            // An invalid media is destroyed and dropped, and is never cached.
            cache.destroy()
            this.media = null
        }
    }

    fun dispatchClick() {
        MobMediaLogger.d(logTag, "执行广告点击监听")
        // The log line is written even when no click callback is set. In that case nothing is
        // invoked.
        val listener = getClickCallback()
        listener?.invoke()
    }

    fun dispatchClose() {
        MobMediaLogger.d(logTag, "执行广告关闭监听")
        val listener = getCloseCallback()
        listener?.invoke()
    }

    fun invokeDismiss() {
        // Unlike the other dispatch methods, this writes no log before invoking the callback.
        dismissListener?.invoke()
    }

    fun dispatchShow() {
        MobMediaLogger.d(logTag, "执行广告展示监听")
        val listener = getExposureCallback()
        listener?.invoke()
    }
}
