/*
 * Wraps a banner ad object (the inner media) behind IBannerMedia. Data queries, reporting and view
 * registration go to that object, with a fixed default whenever it is null, while the show, click,
 * close, skip, fail and award callbacks live in this class. The dispatch methods fire those stored
 * callbacks. A caller attaches the inner media with setInnerMedia. Later, release or destroy
 * clears callbacks, releases the inner media and hands it to recycleMedia, which either puts a
 * still-valid object into MobMediaCacheManager under positionId or destroys it, leaving innerMedia
 * null.
 */
package com.lantarel.mob.media.type.banner

import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.banner.IBannerMedia
import com.lantarel.mob.basic.media.common.bean.MobMaterialActionType
import com.lantarel.mob.basic.media.common.bean.MobMaterialShowType
import com.lantarel.mob.basic.media.common.bean.MobMediaReadType
import com.lantarel.mob.basic.media.common.listener.MobMediaDownloadListener
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

abstract class MobBannerMediaBase(private val positionId: String) : IBannerMedia {

    /**
     * A fresh random UUID per wrapper instance; equals and hashCode depend on it, so two wrappers
     * around the same inner media compare unequal.
     */
    private val mobId = UUID.randomUUID().toString()

    private val logTag: String = "MobBannerMediaBase"
    /**
     * Null before setInnerMedia and again after recycleMedia; every forwarding method below checks
     * it with a safe call.
     */
    private var innerMedia: IBannerMedia? = null

    /**
     * getRequestInfo reads from the inner media, not from this field, and setInnerMedia does not
     * push this value on, so a value set while innerMedia is null is not passed to a media
     * attached afterwards.
     */
    private var requestInfo: MediaRequestInfo? = null
    private var loaded = false

    /**
     * The six listener fields are owned by this wrapper and are not forwarded to the inner media;
     * release clears four of them, while destroy also clears the skip and fail listeners.
     */
    private var skipListener: (() -> Unit)? = null
    private var awardListener: ((String, Int) -> Unit)? = null
    private var clickListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var failListener: ((Int, String) -> Unit)? = null
    private var showListener: (() -> Unit)? = null

    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        this.requestInfo = requestInfo
        // Stored locally and also forwarded, but only to whichever inner media is attached at this
        // moment.
        innerMedia?.setMediaRequestInfo(requestInfo)
    }

    /**
     * 获取内部媒体的请求信息
     */
    override fun getRequestInfo(): MediaRequestInfo? {
        return innerMedia?.getRequestInfo()
    }

    /**
     * 获取横幅广告内部媒体
     */
    fun getInnerMedia(): IBannerMedia? {
        return innerMedia
    }

    /**
     * 设置横幅广告内部媒体
     */
    fun setInnerMedia(innerMedia: IBannerMedia?) {
        this.innerMedia = innerMedia
    }

    /**
     * 获取广告位Id
     */
    fun getPositionId(): String {
        return positionId
    }

    /**
     * 获取广告位配置参数
     */
    override fun getSlotConfig(): MobSlotConfig? {
        return innerMedia?.getSlotConfig()
    }

    override fun setLoaded(loaded: Boolean) {
        // The comparison only skips a redundant write; the stored value ends up equal to the
        // argument either way.
        if (this.loaded != loaded) this.loaded = loaded
    }

    override fun isReady(): Boolean {
        // With no inner media the banner reports not ready, so nothing can be shown from an empty
        // wrapper.
        return innerMedia?.isReady() ?: false
    }

    /**
     * 广告媒体unique id
     */
    @Keep
    fun getMobId(): String {
        return mobId
    }

    /**
     * 媒体广告slot id
     */
    @Keep
    override fun getSlotId2(): String {
        // orEmpty turns a missing inner media or slot id into an empty string; hashCode and equals
        // use this result.
        return innerMedia?.getSlotId2().orEmpty()
    }

    /**
     * 广告价值数
     */
    @Keep
    override fun getPrice(): Int {
        // Defaults to 0 when no inner media is attached, and requestMediaSlotInfo reports this
        // same number as slot_ecpm.
        return innerMedia?.getPrice() ?: 0
    }

    /**
     * 广告价值提升奖励回调
     */
    override fun setEventListener(callback: ((String, Int) -> Unit)?) {
        awardListener = callback
    }

    /**
     * 广告价值提升奖励回调
     */
    override fun getEventListener(): ((String, Int) -> Unit)? {
        return awardListener
    }

    /**
     * 展示回调
     */
    override fun setExposureCallback(callback: (() -> Unit)?) {
        showListener = callback
    }

    /**
     * 展示回调
     */
    override fun getExposureCallback(): (() -> Unit)? {
        return showListener
    }

    /**
     * 点击回调
     */
    override fun setClickCallback(callback: (() -> Unit)?) {
        clickListener = callback
    }

    /**
     * 点击回调
     */
    override fun getClickCallback(): (() -> Unit)? {
        return clickListener
    }

    /**
     * 广告资源平台
     */
    @Keep
    override fun getSourceName(): String {
        return innerMedia?.getSourceName().orEmpty()
    }

    override fun getCacheTime(): Long {
        return innerMedia?.getCacheTime() ?: 0L
    }

    override fun isVideo(): Boolean {
        return innerMedia?.isVideo() ?: false
    }

    override fun isExpired(): Boolean {
        return innerMedia?.isExpired() ?: false
    }

    /**
     * 检测媒体缓存是否超时
     */
    override fun checkMediaCacheTimeout(): Boolean {
        return innerMedia?.checkMediaCacheTimeout() ?: false
    }

    /**
     *  获取原始广告对象
     */
    override fun getOriginalObject(): Any? {
        return innerMedia?.getOriginalObject()
    }

    override fun isBidding(): Boolean {
        return innerMedia?.isBidding() ?: false
    }

    /**
     * 上报bidding广告的竞价失败结果
     * @param failedType 竞败类型 参考 BiddingFailedType
     * @param failedReason 竞败原因 参考 BiddingFailedReason
     */
    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        winPrice: Int,
        successPlatform: String
    ) {
        innerMedia?.reportBiddingFailed(failedType, failedReason, winPrice, successPlatform)
    }

    override fun reportError(errorCode: Int, failedPlatform: String) {
        innerMedia?.reportError(errorCode, failedPlatform)
    }

    /**
     * 注册媒体下载监听
     * @param mobMediaDownloadListener
     */
    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        innerMedia?.insertMediaDownloadListener(mobMediaDownloadListener)
    }

    /**
     * 注册媒体视频播放监听
     * @param mobMediaVideoPlayListener MobMediaVideoPlayListener
     */
    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        innerMedia?.insertMediaVideoPlayListener(mobMediaVideoPlayListener)
    }

    /**
     * 广告数据读取类型
     */
    override fun getMediaReadType(): MobMediaReadType {
        // Falls back to TYPE_UNKNOWN when no inner media is attached.
        return innerMedia?.getMediaReadType() ?: MobMediaReadType.TYPE_UNKNOWN
    }

    /**
     * 广告标题
     */
    override fun getTitle(): String? {
        return innerMedia?.getTitle()
    }

    /**
     * 广告描述
     */
    override fun getDescription(): String? {
        return innerMedia?.getDescription()
    }

    /**
     * 广告app包名
     */
    override fun getPackageName(): String? {
        return innerMedia?.getPackageName()
    }


    /**
     * 广告Icon地址
     */
    override fun getIcon(): String? {
        return innerMedia?.getIcon()
    }

    /**
     * 广告大图地址
     */
    override fun getImage(): String? {
        return innerMedia?.getImage()
    }

    /**
     * 广告组图地址
     */
    override fun getImages(): ArrayList<String>? {
        return innerMedia?.getImages()
    }


    /**
     * 广告推荐动作文案
     */
    override fun getRecommendActionText(): String? {
        return innerMedia?.getRecommendActionText()
    }

    /**
     *  app应用名
     */
    override fun getAppName(): String? {
        return innerMedia?.getAppName()
    }

    /**
     * app发布者
     */
    override fun getPublisher(): String? {
        return innerMedia?.getPublisher()
    }

    /**
     * app版本名
     */
    override fun getVersionName(): String? {
        return innerMedia?.getVersionName()
    }

    /**
     * app权限地址
     */
    override fun getPermissionLink(): String? {
        return innerMedia?.getPermissionLink()
    }

    /**
     * app隐私协议地址
     */
    override fun getPrivacyLink(): String? {
        return innerMedia?.getPrivacyLink()
    }

    /**
     * app功能介绍地址
     */
    override fun getFunctionDescLink(): String? {
        return innerMedia?.getFunctionDescLink()
    }


    /**
     * 广告素材交互类型
     */
    override fun getMaterialActionType(): MobMaterialActionType {
        // Falls back to ACTION_UNKNOWN when the inner media is missing or returns null.
        return innerMedia?.getMaterialActionType()
            ?: MobMaterialActionType.ACTION_UNKNOWN
    }

    /**
     * 广告素材展示类型
     */
    override fun getMaterialShowType(): MobMaterialShowType {
        // Falls back to TYPE_NORMAL, not an unknown value, when no inner media supplies a type.
        return innerMedia?.getMaterialShowType()
            ?: MobMaterialShowType.TYPE_NORMAL
    }

    /**
     * 返回广告媒体的扩展数据
     */
    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return innerMedia?.requestMediaExtraInfo()
    }

    override fun getTemplateId(): String? {
        return innerMedia?.getTemplateId()
    }

    /**
     * 广告展示触发
     */
    fun dispatchShow() {
        MobMediaLogger.logVerbose(logTag, "执行广告展示监听")
        // Goes through the getter rather than the field, so an override of getExposureCallback
        // decides what fires; nothing happens when no callback is set.
        getExposureCallback()?.invoke()
    }

    /**
     * 广告点击触发
     */
    fun dispatchClick() {
        MobMediaLogger.logVerbose(logTag, "执行广告点击监听")
        // Same pattern as dispatchShow: logs, then invokes the click callback only if one is set.
        getClickCallback()?.invoke()
    }

    /**
     * 广告关闭触发
     */
    fun dispatchClose() {
        MobMediaLogger.logVerbose(logTag, "执行广告关闭监听")
        // Logs, then invokes the close callback if one is set; after release or destroy that
        // callback is null and this does nothing.
        getCloseCallback()?.invoke()
    }

    fun dispatchSkip() {
        // Reads the field directly and logs nothing, unlike the other dispatch methods.
        skipListener?.invoke()
    }

    /**
     * 广告失败触发
     */
    fun dispatchFail(source: Int, message: String) {
        // The fail listener is cleared only by destroy, so after release this still reaches the
        // listener.
        getFailListener()?.invoke(source, message)
    }

    /**
     * 功能描述：广告价值提升监听
     */
    fun dispatchAward(awardType: String, value: Int) {
        MobMediaLogger.logVerbose(logTag, "执行广告价值提升奖励下发监听: AwardType=$awardType, AwardAmount=$value")
        // Forwards the award type and amount unchanged to the listener registered through
        // setEventListener.
        getEventListener()?.invoke(awardType, value)
    }


    /**
     * 广告失败事件回调
     */
    fun setFailListener(listener: ((Int, String) -> Unit)?) {
        this.failListener = listener
    }

    /**
     * 广告失败事件回调
     */
    fun getFailListener(): ((Int, String) -> Unit)? {
        return failListener
    }

    fun setSkipListener(skipListener: (() -> Unit)?) {
        this.skipListener = skipListener
    }

    fun getSkipListener(): (() -> Unit)? {
        return this.skipListener
    }

    /**
     * 检测媒体是否有效
     */
    override fun checkMediaValidity() = innerMedia != null && innerMedia?.checkMediaValidity() == true

    /**
     * 检测媒体是否为空
     */
    @Keep
    fun checkBannerMediaNull() = innerMedia == null

    /**
     * 广告关闭回调
     */
    override fun setCloseCallback(callback: (() -> Unit)?) {
        closeListener = callback
    }

    /**
     * 广告关闭回调
     */
    override fun getCloseCallback(): (() -> Unit)? {
        return closeListener
    }

    /**
     * 获取广告位信息
     */
    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Each getSlotConfig call forwards to the inner media again. If there is no config, the
        // result is null; otherwise the map holds the config's four slot fields plus the current
        // price, for example slot_ecpm 0 when getPrice falls back to 0.
        return if (getSlotConfig() == null) null else
            hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
    }

    /**
     *  注册一个自定义的广告View，用来承载媒体广告
     *  @param viewContainer ViewGroup
     *  @param clickViews List<View?>
     *  @param creativeViews List<View?>
     *  @param closeView View?
     */
    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        clickViews: List<View?>,
        creativeViews: List<View?>,
        closeView: View?
    ) {
        // Binds the given container and views through the inner media; if none is attached, the
        // views get no ad behaviour.
        innerMedia?.registerMaterialInteraction(viewContainer, clickViews, creativeViews, closeView)
    }

    /**
     * 注册一个自定义的广告View，用来承载模板广告
     * @param viewContainer ViewGroup
     */
    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        innerMedia?.registerTemplateInteraction(viewContainer)
    }

    /**
     * 释放资源
     */
    override fun release() {
        // Drops the show, click, close and award callbacks first, so no callback fires through
        // this wrapper from here on; the fail and skip listeners are kept.
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setEventListener(null)

        // The inner media is released before recycleMedia decides whether it is still valid enough
        // to cache.
        innerMedia?.release()

        recycleMedia()
    }

    /**
     * 销毁资源
     */
    override fun destroy() {
        // Unlike release, destroy clears all six listeners before the inner media is released and
        // recycled.
        setFailListener(null)
        setSkipListener(null)
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setEventListener(null)

        innerMedia?.release()

        recycleMedia()
    }

    /**
     * 继续资源
     */
    override fun resume() {
        // Only forwards; with no inner media, resume does nothing.
        innerMedia?.resume()
    }

    /**
     * 广告缓存：有效的媒体放回缓存池，否则销毁
     */
    fun recycleMedia() {

        // A null inner media takes the else branch, where destroy is a no-op and the field stays
        // null.
        if (innerMedia?.checkMediaValidity() == true) {
            val mob = innerMedia
            // The reference is cleared before caching, so this wrapper stops forwarding to an
            // object now held by the cache pool.
            innerMedia = null
            // 存储到广告缓存池内
            MobMediaCacheManager.cacheMob(positionId, mob!!)
        } else {
            // An inner media that fails its validity check is destroyed here instead of being
            // cached.
            innerMedia?.destroy()
            innerMedia = null
        }

    }

    override fun hashCode(): Int {
        // Combines the two fields as 31 * hash(mobId) + hash(slot id). Because getSlotId2 becomes
        // an empty string once innerMedia is null, the same instance can hash differently before
        // and after recycleMedia.
        var result = mobId.hashCode()
        result = 31 * result + getSlotId2().hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Only another MobBannerMediaBase can be equal.
        if (other !is MobBannerMediaBase) return false

        // mobId is a random UUID per instance, so in practice only the same instance passes this
        // check, and the slot id comparison then compares an object with itself.
        if (mobId != other.mobId) return false
        if (getSlotId2() != other.getSlotId2()) return false

        return true
    }
}
