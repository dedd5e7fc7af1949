/*
 * Wraps an inner draw-feed media object that is attached with setDrawMedia. Most query, reporting,
 * listener and view-registration calls are forwarded to it, and a fixed fallback is returned when
 * none is attached. The show, click, close, error and dismiss callbacks stay in this wrapper and
 * are fired only through the notify methods. Both release and destroy clear callbacks, then call
 * release on the inner media, then hand it to releaseDrawMedia. That method returns a still-valid
 * inner media to MobMediaCacheManager under positionId and destroys any other one.
 */
package com.lantarel.mob.media.type.drawFeed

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
import com.lantarel.mob.basic.media.drawFeed.IDrawFeedMedia

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import ybad.BiCallback
import ybad.NoArgAction
import ybad.UnitValue

/**
 * positionId is the cache key that releaseDrawMedia uses when it returns a still-valid inner media
 * to the cache.
 */
abstract class MobDrawFeedMediaBase(private val positionId: String) : IDrawFeedMedia {

    /**
     * Null before setDrawMedia and after releaseDrawMedia; while null, every forwarding method
     * returns its fallback value or does nothing.
     */
    private var drawMedia: IDrawFeedMedia? = null
    private var requestInfo: MediaRequestInfo? = null
    private var loaded = false
    /**
     * These callbacks are never passed to the inner media; they run only when a notify method
     * below is called.
     */
    private var showListener: NoArgAction<UnitValue>? = null
    private var clickListener: NoArgAction<UnitValue>? = null
    private var closeListener: NoArgAction<UnitValue>? = null
    private var errorListener: BiCallback<in Int, in String, UnitValue>? = null
    private var dismissListener: NoArgAction<UnitValue>? = null

    private val classTag = MobDrawFeedMediaBase::class.java.simpleName

    /**
     * Generated once per instance, so it stays the same for the whole life of the wrapper.
     */
    private val mobId: String = UUID.randomUUID().toString()

    /**
     * With no inner media attached the error report is dropped silently.
     */
    override fun reportError(errorCode: Int, failedPlatform: String) {
        drawMedia?.reportError(errorCode, failedPlatform)
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        code: Int,
        successPlatform: String
    ) {
        drawMedia?.reportBiddingFailed(failedType, failedReason, code, successPlatform)
    }

    /**
     * The value is stored here but reaches only the inner media attached at this moment;
     * setDrawMedia does not forward it later, so calling this first means a media attached
     * afterwards never receives it.
     */
    override fun setMediaRequestInfo(requestInfo: MediaRequestInfo?) {
        this.requestInfo = requestInfo
        drawMedia?.setMediaRequestInfo(requestInfo)
    }

    /**
     * The previous inner media is replaced without being released, cached or destroyed.
     */
    fun setDrawMedia(drawMedia: IDrawFeedMedia?) {
        this.drawMedia = drawMedia
    }

    override fun setExposureCallback(mobShowCallback: NoArgAction<UnitValue>?) {
        this.showListener = mobShowCallback
    }

    override fun setLoaded(loaded: Boolean) {
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    @Keep
    fun checkDrawFeedMediaNull(): Boolean {
        return this.drawMedia == null
    }

    override fun checkMediaCacheTimeout(): Boolean {
        // Returns false when there is no inner media, so a missing media is not reported as timed
        // out.
        return this.drawMedia?.checkMediaCacheTimeout() ?: false
    }

    override fun checkMediaValidity(): Boolean {
        return this.drawMedia?.checkMediaValidity() ?: false
    }

    fun setErrorListener(errorListener: BiCallback<in Int, in String, UnitValue>?) {
        this.errorListener = errorListener
    }

    override fun setClickCallback(mobClickCallback: NoArgAction<UnitValue>?) {
        this.clickListener = mobClickCallback
    }

    fun setDismissListener(callback: NoArgAction<UnitValue>?) {
        this.dismissListener = callback
    }

    @Keep
    override fun getSourceName(): String {
        return drawMedia?.getSourceName() ?: ""
    }

    override fun setCloseCallback(mobCloseCallback: NoArgAction<UnitValue>?) {
        this.closeListener = mobCloseCallback
    }

    /**
     * Unlike release, this also clears the error and dismiss listeners.
     */
    override fun destroy() {
        setErrorListener(null)
        setDismissListener(null)
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)

        //release origin obj
        drawMedia?.release()
        // The inner media has already been released at this point, yet releaseDrawMedia still
        // caches it if it reports itself valid.
        releaseDrawMedia()
    }

    override fun isReady(): Boolean = drawMedia?.isReady() ?: false

    override fun getRequestInfo(): MediaRequestInfo? = drawMedia?.getRequestInfo()

    override fun getAppName(): String? = drawMedia?.getAppName()

    override fun getDescription(): String? = drawMedia?.getDescription()

    override fun getFunctionDescLink(): String? = drawMedia?.getFunctionDescLink()

    override fun getIcon(): String? = drawMedia?.getIcon()

    override fun getImage(): String? = drawMedia?.getImage()

    override fun getImages(): ArrayList<String>? = drawMedia?.getImages()

    /**
     * Each of the three type getters falls back to its UNKNOWN constant when no inner media is
     * attached.
     */
    override fun getMaterialActionType(): MobMaterialActionType =
        drawMedia?.getMaterialActionType() ?: MobMaterialActionType.ACTION_UNKNOWN

    override fun getMaterialShowType(): MobMaterialShowType =
        drawMedia?.getMaterialShowType() ?: MobMaterialShowType.TYPE_UNKNOWN

    override fun getMediaReadType(): MobMediaReadType =
        drawMedia?.getMediaReadType() ?: MobMediaReadType.TYPE_UNKNOWN

    @Keep
    fun getMobId(): String = mobId

    override fun getOriginalObject(): Any? = drawMedia?.getOriginalObject()

    override fun getPackageName(): String? = drawMedia?.getPackageName()

    override fun getPermissionLink(): String? = drawMedia?.getPermissionLink()

    override fun getPrivacyLink(): String? = drawMedia?.getPrivacyLink()

    override fun getPublisher(): String? = drawMedia?.getPublisher()

    /**
     * The fixed default text is used only when there is no inner media.
     */
    override fun getRecommendActionText(): String = drawMedia?.getRecommendActionText() ?: "查看详情"

    override fun getTitle(): String? = drawMedia?.getTitle()

    override fun getVersionName(): String? = drawMedia?.getVersionName()

    override fun getExposureCallback(): NoArgAction<UnitValue>? = showListener

    /**
     * A cache time of 0 is returned when there is no inner media.
     */
    override fun getCacheTime(): Long = drawMedia?.getCacheTime() ?: 0L

    override fun insertMediaDownloadListener(mobMediaDownloadListener: MobMediaDownloadListener) {
        drawMedia?.insertMediaDownloadListener(mobMediaDownloadListener)
    }

    override fun insertMediaVideoPlayListener(mobMediaVideoPlayListener: MobMediaVideoPlayListener) {
        drawMedia?.insertMediaVideoPlayListener(mobMediaVideoPlayListener)
    }

    @Keep
    override fun getSlotId2(): String = drawMedia?.getSlotId2() ?: ""

    override fun getClickCallback(): NoArgAction<UnitValue>? = clickListener

    override fun isBidding(): Boolean = drawMedia?.isBidding() ?: false

    override fun isExpired(): Boolean = drawMedia?.isExpired() ?: false

    override fun getCloseCallback(): NoArgAction<UnitValue>? = closeListener

    /**
     * Without an inner media the price is 0, and requestMediaSlotInfo then reports it as
     * slot_ecpm.
     */
    @Keep
    override fun getPrice(): Int = drawMedia?.getPrice() ?: 0

    override fun getSlotConfig(): MobSlotConfig? = drawMedia?.getSlotConfig()

    fun getDrawMedia(): IDrawFeedMedia? = drawMedia

    /**
     * Returns the same error listener object that notifyError invokes.
     */
    fun getErrorListener(): BiCallback<Int, String, UnitValue>? = errorListener

    override fun registerMaterialInteraction(
        viewContainer: ViewGroup,
        bottomView: FrameLayout?,
        clickableViews: List<View>,
        createView: List<View>
    ) {
        drawMedia?.registerMaterialInteraction(viewContainer, bottomView, clickableViews, createView)
    }

    override fun registerTemplateInteraction(viewContainer: ViewGroup) {
        drawMedia?.registerTemplateInteraction(viewContainer)
    }

    /**
     * Only the close, exposure and click callbacks are cleared, so notifyError and notifyDismiss
     * still reach their listeners after release.
     */
    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)

        //release origin obj
        drawMedia?.release()
        releaseDrawMedia()
    }

    override fun requestMediaExtraInfo(): MutableMap<String, Any>? =
        drawMedia?.requestMediaExtraInfo()

    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Stays null when there is no slot config, which includes every case where no inner media
        // is attached.
        var slotInfo: HashMap<String, Any?>? = null
        if (getSlotConfig() != null) {
            // Each getSlotConfig call queries the inner media again. For example, a config with
            // slotId "a" and a price of 120 gives slot_id "a" and slot_ecpm 120.
            slotInfo = hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
        }
        return slotInfo
    }

    override fun resume() {
        drawMedia?.resume()
    }

    fun getDismissListener(): NoArgAction<UnitValue>? = dismissListener

    fun getPositionId(): String = positionId

    // A still valid media goes back to the cache, any other one is destroyed.
    fun releaseDrawMedia() {
        // When drawMedia is null the comparison is false, so the else branch runs; destroy is then
        // skipped through the safe call and the field stays null.
        if (drawMedia?.checkMediaValidity() == true) {
            val tempMedia = drawMedia
            // The field is cleared before caching, so this wrapper stops forwarding to a media
            // that the cache now holds.
            drawMedia = null
            MobMediaCacheManager.instance.cacheMob(positionId, tempMedia as IMob)
        } else {
            // An invalid media is destroyed and dropped, which makes every later forwarding call
            // return its fallback.
            drawMedia?.destroy()
            drawMedia = null
        }
    }

    fun notifyDismiss() {
        // Does nothing if no dismiss listener is set or after destroy has cleared it.
        dismissListener?.invoke()
    }

    fun notifyError(errorCode: Int, errorMessage: String) {
        // The code and message are passed through unchanged to the stored listener.
        errorListener?.invoke(errorCode, errorMessage)
    }

    fun notifyClose() {
        MobMediaLogger.instance.logVerbose(classTag, "执行广告关闭监听")
        // The callback is read through getCloseCallback, so a subclass that overrides that getter
        // decides which callback runs.
        getCloseCallback()?.invoke()
    }

    fun notifyShow() {
        MobMediaLogger.instance.logVerbose(classTag, "执行广告展示监听")
        // Uses the same callback that getExposureCallback returns, which is null after release or
        // destroy.
        getExposureCallback()?.invoke()
    }

    fun notifyClick() {
        MobMediaLogger.instance.logVerbose(classTag, "执行广告点击监听")
        // A verbose log line is written before the click callback runs, even when no callback is
        // set.
        getClickCallback()?.invoke()
    }
}
