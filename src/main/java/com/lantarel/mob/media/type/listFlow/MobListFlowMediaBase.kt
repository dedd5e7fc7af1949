/*
 * Wraps another IListFlowMedia and passes nearly every query and action through to it, returning
 * null, 0, false, an empty string or a default enum value while no wrapped object is attached. The
 * host registers callbacks on this wrapper, and the dispatch methods fire them when something
 * reports a click, close, show, completion, award or error. The wrapped object is attached with
 * setMedia. release and destroy clear the callbacks, release the wrapped object, and then hand it
 * to recycleMedia, which either caches it under positionId or destroys it. Each instance's
 * identity comes from a per-instance random id plus the wrapped object's slot id.
 */
package com.lantarel.mob.media.type.listFlow

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.IMob
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import com.lantarel.mob.basic.media.listFlow.IListFlowMedia
import java.util.UUID

/**
 * [IListFlowMedia] 实现
 */
abstract class MobListFlowMediaBase(private val positionId: String) : IListFlowMedia {
    /**
     * 核心基础数据
     */
    private val logTag = "MobListFlowMediaBase"
    /**
     * Generated once per instance, so two separate wrappers almost never share it; equals and
     * hashCode both depend on it.
     */
    private val mobId = UUID.randomUUID().toString() // 获取随机的字符串
    /**
     * Only written by setMediaRequestInfo; getRequestInfo reads the wrapped object's value, not
     * this field.
     */
    private var requestInfo: MediaRequestInfo? = null // 广告请求数据信息

    /**
     * 事件回调
     */
    private var completeListener: (() -> Unit)? = null // 完成
    private var showListener: (() -> Unit)? = null // 展示
    private var clickListener: (() -> Unit)? = null // 点击
    private var closeListener: (() -> Unit)? = null // 关闭
    /**
     * Holds the (String, Int) callback that setErrorCallback stores and getErrorCallback returns;
     * dispatchAward invokes it.
     */
    private var awardListener: ((String, Int) -> Unit)? = null // 奖励下发
    /**
     * Separate from the callback above: set through setErrorListener and fired by dispatchError
     * with a code and message.
     */
    private var errorListener: ((Int, String) -> Unit)? = null // 异常监听
    /**
     * All forwarding goes through this field; recycleMedia sets it back to null.
     */
    private var media: IListFlowMedia? = null // 被包装的广告对象
    private var loaded = false

    /**
     * Does the same as release, but also clears the error and completion listeners, which release
     * leaves in place.
     */
    override fun destroy() {
        errorListener = null
        completeListener = null
        setExposureCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
        setErrorCallback(null)
        media?.release()
        recycleMedia()
    }

    /**
     * Two wrappers are equal only if they share mobId, so in practice only an instance compared
     * with itself passes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobListFlowMediaBase) return false
        if (mobId != other.mobId) return false
        // The slot id comes from the wrapped object; once recycleMedia clears it, the slot id
        // reads as an empty string.
        if (getSlotId2() != other.getSlotId2()) return false
        return true
    }

    override fun getAppName(): String? {
        return media?.getAppName()
    }

    override fun getCacheTime(): Long {
        return media?.getCacheTime() ?: 0L
    }

    override fun getClickCallback(): (() -> Unit)? {
        return clickListener
    }

    override fun getCloseCallback(): (() -> Unit)? {
        return closeListener
    }

    override fun getDescription(): String? {
        return media?.getDescription()
    }

    /**
     * Returns the award callback, typed (String, Int); the (Int, String) error listener is reached
     * through getErrorListener instead.
     */
    override fun getErrorCallback(): ((String, Int) -> Unit)? {
        return awardListener
    }

    override fun getExposureCallback(): (() -> Unit)? {
        return showListener
    }

    override fun getFunctionDescLink(): String? {
        return media?.getFunctionDescLink()
    }

    override fun getIcon(): String? {
        return media?.getIcon()
    }

    override fun getImage(): String? {
        return media?.getImage()
    }

    override fun getImages(): ArrayList<String>? {
        return media?.getImages()
    }

    override fun getMaterialActionType(): MobMaterialActionType {
        return media?.getMaterialActionType() ?: MobMaterialActionType.ACTION_UNKNOWN
    }

    override fun getMaterialShowType(): MobMaterialShowType {
        return media?.getMaterialShowType() ?: MobMaterialShowType.TYPE_NORMAL
    }

    override fun getMediaReadType(): MobMediaReadType {
        return media?.getMediaReadType() ?: MobMediaReadType.TYPE_UNKNOWN
    }

    @Keep
    fun getMobId(): String {
        return mobId
    }

    override fun getOriginalObject(): Any? {
        return media?.getOriginalObject()
    }

    override fun getPackageName(): String? {
        return media?.getPackageName()
    }

    override fun getPermissionLink(): String? {
        return media?.getPermissionLink()
    }

    @Keep
    override fun getPrice(): Int {
        return media?.getPrice() ?: 0
    }

    override fun getPrivacyLink(): String? {
        return media?.getPrivacyLink()
    }

    override fun getPublisher(): String? {
        return media?.getPublisher()
    }

    override fun getRecommendActionText(): String? {
        return media?.getRecommendActionText()
    }

    /**
     * Delegates to the wrapped object, so this returns null once the media is detached, even if
     * setMediaRequestInfo stored a value locally.
     */
    override fun getRequestInfo(): MediaRequestInfo? {
        return media?.getRequestInfo()
    }

    override fun getSlotConfig(): MobSlotConfig? {
        return media?.getSlotConfig()
    }

    @Keep
    override fun getSlotId2(): String {
        return media?.getSlotId2() ?: ""
    }

    @Keep
    override fun getSourceName(): String {
        return media?.getSourceName() ?: ""
    }

    override fun getTitle(): String? {
        return media?.getTitle()
    }

    override fun getVersionName(): String? {
        return media?.getVersionName()
    }

    /**
     * Matches equals by combining the same two fields. Because the slot id changes to an empty
     * string when the media is detached, the hash of the same instance can differ before and after
     * release.
     */
    override fun hashCode(): Int {
        var value = mobId.hashCode()
        // Standard 31-multiplier mix: with mobId hash h and slot id hash s, the result is 31*h +
        // s, overflowing as Int arithmetic.
        value = 31 * value + getSlotId2().hashCode()
        return value
    }

    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        media?.insertMediaDownloadListener(mobMediaDownloadListener)
    }

    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        media?.insertMediaVideoPlayListener(mobMediaVideoPlayListener)
    }

    override fun isBidding(): Boolean {
        return media?.isBidding() ?: false
    }

    override fun isExpired(): Boolean {
        return media?.isExpired() ?: false
    }

    override fun isReady(): Boolean {
        return media?.isReady() ?: false
    }

    override fun isReady2(): Boolean {
        return media?.isReady2() ?: false
    }

    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        container: FrameLayout?,
        clickViews: ArrayList<View>,
        creativeViews: ArrayList<View>,
        closeView: View?
    ) {
        media?.registerMaterialInteraction(
            viewContainer, container, clickViews, creativeViews, closeView
        )
    }

    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        media?.registerTemplateInteraction(viewContainer)
    }

    /**
     * Callbacks are cleared before the wrapped object is released, so nothing fires into host code
     * during teardown. The error and completion listeners are kept.
     */
    override fun release() {
        setExposureCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
        setErrorCallback(null)
        media?.release()
        recycleMedia()
    }

    override fun checkMediaCacheTimeout(): Boolean {
        return media?.checkMediaCacheTimeout() ?: false
    }

    override fun checkMediaValidity(): Boolean {
        return media?.checkMediaValidity() ?: false
    }

    override fun getPromotionRewardText(): String? {
        return media?.getPromotionRewardText()
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        failedPrice: Int, successPlatform: String
    ) {
        media?.reportBiddingFailed(failedType, failedReason, failedPrice, successPlatform)
    }

    override fun reportError(errorCode: Int, failedPlatform: String) {
        media?.reportError(errorCode, failedPlatform)
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return media?.requestMediaExtraInfo()
    }

    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // getSlotConfig is non-null only while media is attached, so slot_ecpm then carries the
        // wrapped price. For example, a price of 120 gives "slot_ecpm" to 120.
        return if (getSlotConfig() != null) {
            hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
        } else {
            // No wrapped object or no slot config yields null rather than an empty map.
            null
        }
    }

    override fun resume() {
        // Both branches evaluate to Unit; the elvis only covers the case of no wrapped object.
        return media?.resume() ?: Unit
    }

    override fun setClickCallback(callback: (() -> Unit)?) {
        this.clickListener = callback
    }

    override fun setCloseCallback(callback: (() -> Unit)?) {
        this.closeListener = callback
    }

    /**
     * Stores into the award slot, the same one getErrorCallback and dispatchAward use.
     */
    override fun setErrorCallback(
        callback: ((String, Int) -> Unit)?
    ) {
        this.awardListener = callback
    }

    override fun setExposureCallback(callback: (() -> Unit)?) {
        this.showListener = callback
    }

    override fun setLoaded(loaded: Boolean) {
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    /**
     * Kept locally and also pushed to the wrapped object if one is attached. A later setMedia does
     * not re-send it.
     */
    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        this.requestInfo = requestInfo
        media?.setMediaRequestInfo(requestInfo)
    }

    // 获取/删除资源对象 {{

    fun setMedia(media: IListFlowMedia?) {
        // Replaces any current wrapped object without releasing or recycling it; call release or
        // recycleMedia first to return the old one.
        this.media = media
    }

    fun getMedia(): IListFlowMedia? {
        return media
    }

    @Keep
    fun checkListFlowMediaNull(): Boolean {
        return media == null
    }

    fun getErrorListener(): ((Int, String) -> Unit)? {
        return errorListener
    }

    fun setErrorListener(listener: ((Int, String) -> Unit)?) {
        this.errorListener = listener
    }

    fun getCompleteListener(): (() -> Unit)? {
        return completeListener
    }

    fun setCompleteListener(listener: (() -> Unit)?) {
        this.completeListener = listener
    }

    fun getPositionId(): String {
        return positionId
    }

    // 移除资源: 仍有效的广告放回缓存, 否则销毁
    fun recycleMedia() {
        // Covers both the null and the invalid case: with no media the comparison is null != true,
        // so destroy is a no-op and the field stays null.
        if (media?.checkMediaValidity() != true) {
            media?.destroy()
            media = null
        } else {
            // The field is cleared before caching, so this wrapper stops forwarding to an object
            // that now belongs to the cache.
            val temp = media
            media = null
            // The still-valid media is stored under this wrapper's positionId, letting a later
            // request for that position reuse it instead of loading again.
            MobMediaCacheManager.cacheMob(getPositionId(), temp as IMob)
        }
    }
    // }}

    // 执行事件传递 {{

    // 广告点击
    fun dispatchClick() {
        MobMediaLogger.d(logTag, "执行广告点击监听")
        getClickCallback()?.invoke()
    }


    // 广告关闭
    fun dispatchClose() {
        MobMediaLogger.d(logTag, "执行广告关闭监听")
        getCloseCallback()?.invoke()
    }

    // 执行完成监听
    fun dispatchComplete() {
        getCompleteListener()?.invoke()
    }

    // 执行广告价值提升奖励下发监听
    fun dispatchAward(awardType: String, awardAmount: Int) {
        MobMediaLogger.d(
            logTag, "执行广告价值提升奖励下发监听: AwardType=${awardType}, AwardAmount=${awardAmount}"
        )
        // Reads the award slot through getErrorCallback, so whatever was set through
        // setErrorCallback receives the award type and amount.
        getErrorCallback()?.invoke(awardType, awardAmount)
    }

    // 广告展示
    fun dispatchShow() {
        MobMediaLogger.d(logTag, "执行广告展示监听")
        getExposureCallback()?.invoke()
    }


    // 广告异常
    fun dispatchError(exceptionCode: Int, message: String) {
        // No log line here, unlike the other dispatchers; it does nothing if no error listener was
        // set or destroy has cleared it.
        getErrorListener()?.invoke(exceptionCode, message)
    }

    // }}
}
