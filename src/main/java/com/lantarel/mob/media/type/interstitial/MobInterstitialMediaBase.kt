/*
 * Wraps a delegate IInterstitialMedia and keeps its own slots for request, show, click, close and
 * award listeners. The notify methods invoke these slots. Queries and actions forward to the
 * delegate, and without one they fall back to 0, false, "" or null. release clears the event
 * listeners and passes the delegate to releaseDelegate, which returns it to the cache under
 * positionId if it is still valid and destroys it otherwise. destroy does the same and also clears
 * the two request listeners. getMobId exposes a random id made once per instance.
 */
package com.lantarel.mob.media.type.interstitial

import android.app.Activity
import androidx.annotation.Keep
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.interstitial.IInterstitialMedia
import java.util.UUID

abstract class MobInterstitialMediaBase(
    private val positionId: String
) : IInterstitialMedia {

    private val tag = MobInterstitialMediaBase::class.java.simpleName
    /**
     * Generated once when the wrapper is constructed, so getMobId returns the same value for this
     * instance's whole life.
     */
    private val uuid = UUID.randomUUID().toString()

    private var loaded = false

    /**
     * Set by the subclass on a load or cache hit; cleared only through releaseDelegate.
     */
    var delegate: IInterstitialMedia? = null

    private var requestFailedListener: ((Int, String) -> Unit)? = null
    private var requestSuccessListener: (() -> Unit)? = null
    private var showListener: (() -> Unit)? = null
    private var clickListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var awardListener: ((String, Int) -> Unit)? = null
    private var requestInfo: MediaRequestInfo? = null

    fun getPositionId(): String {
        return positionId
    }

    fun getRequestFailedListenerOrNull(): ((Int, String) -> Unit)? {
        return requestFailedListener
    }

    fun getRequestSuccessListenerOrNull(): (() -> Unit)? {
        return requestSuccessListener
    }

    /**
     * The award listener is stored and returned under the error-callback name; notifyAward reads
     * it from here.
     */
    override fun getErrorCallback(): ((String, Int) -> Unit)? {
        return awardListener
    }

    override fun reportError(globalCode: Int, failedSdkName: String) {
        delegate?.reportError(globalCode, failedSdkName)
    }

    override fun reportBiddingFailed(
        failedType: BiddingFailedType,
        failedReason: BiddingFailedReason,
        realPrice: Int,
        successSdkName: String
    ) {
        delegate?.reportBiddingFailed(failedType, failedReason, realPrice, successSdkName)
    }

    override fun setMediaRequestInfo(mobMediaRequestInfo: MediaRequestInfo?) {
        // The value is forwarded only to the delegate present at this moment, while getRequestInfo
        // reads from the delegate rather than from this field.
        requestInfo = mobMediaRequestInfo
        delegate?.setMediaRequestInfo(mobMediaRequestInfo)
    }

    fun notifyAward(fieldName: String, fieldValue: Int) {
        MobMediaLogger.logVerbose(
            tag,
            "执行广告价值提升奖励下发监听: AwardType=$fieldName, AwardAmount=$fieldValue"
        )
        // Example: an award named "coin" with amount 5 reaches the listener as ("coin", 5).
        getErrorCallback()?.invoke(fieldName, fieldValue)
    }

    override fun setErrorCallback(awardListener: ((String, Int) -> Unit)?) {
        this.awardListener = awardListener
    }

    override fun setExposureCallback(showListener: (() -> Unit)?) {
        this.showListener = showListener
    }

    override fun setClickCallback(clickListener: (() -> Unit)?) {
        this.clickListener = clickListener
    }

    override fun setLoaded(loaded: Boolean) {
        if (this.loaded != loaded) {
            this.loaded = loaded
        }
    }

    fun notifyRequestFailed(globalCode: Int, errorMessage: String) {
        requestFailedListener?.invoke(globalCode, errorMessage)
    }

    fun setRequestFailedListener(requestFailedListener: ((Int, String) -> Unit)?) {
        this.requestFailedListener = requestFailedListener
    }

    override fun setCloseCallback(closeListener: (() -> Unit)?) {
        this.closeListener = closeListener
    }

    override fun getCacheTime(): Long {
        // With no delegate the cache time is 0, and both cache checks below report false.
        return delegate?.getCacheTime() ?: 0
    }

    override fun checkMediaCacheTimeout(): Boolean {
        return delegate?.checkMediaCacheTimeout() ?: false
    }

    override fun checkMediaValidity(): Boolean {
        return delegate?.checkMediaValidity() ?: false
    }

    fun setRequestSuccessListener(requestSuccessListener: (() -> Unit)?) {
        this.requestSuccessListener = requestSuccessListener
    }

    override fun destroy() {
        // Unlike release, destroy also drops the request success and failure listeners, so a later
        // load would notify nobody.
        requestFailedListener = null
        requestSuccessListener = null
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setErrorCallback(null)
        // The delegate's own release runs before releaseDelegate, so the validity check there sees
        // the delegate in its released state.
        delegate?.release()
        releaseDelegate()
    }

    override fun isBidding(): Boolean {
        return delegate?.isBidding() ?: false
    }

    override fun isExpired(): Boolean {
        return delegate?.isExpired() ?: false
    }

    override fun isReady(): Boolean {
        return delegate?.isReady() ?: false
    }

    override fun getRequestInfo(): MediaRequestInfo? {
        return delegate?.getRequestInfo()
    }

    @Keep
    fun getMobId(): String {
        return uuid
    }

    override fun getExposureCallback(): (() -> Unit)? {
        return showListener
    }

    override fun getClickCallback(): (() -> Unit)? {
        return clickListener
    }

    override fun getCloseCallback(): (() -> Unit)? {
        return closeListener
    }

    @Keep
    override fun getPrice(): Int {
        return delegate?.getPrice() ?: 0
    }

    override fun getSlotConfig(): MobSlotConfig? {
        return delegate?.getSlotConfig()
    }

    @Keep
    override fun getSourceName(): String {
        return delegate?.getSourceName() ?: ""
    }

    @Keep
    override fun getSlotId2(): String {
        return delegate?.getSlotId2() ?: ""
    }

    /**
     * The request listeners survive release, so the same wrapper can be loaded again with them
     * still attached.
     */
    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setErrorCallback(null)
        delegate?.release()
        releaseDelegate()
    }

    override fun requestMediaExtraInfo(): Map<String, Any>? {
        return delegate?.requestMediaExtraInfo()
    }

    @Keep
    fun requestMediaSlotInfo(): HashMap<String, Any?>? {
        // Returns null when there is no slot config. Otherwise each entry reads the config again,
        // and slot_ecpm comes from getPrice.
        getSlotConfig()?.let {
            return hashMapOf(
                "slot_id" to getSlotConfig()?.slotId,
                "slot_platform" to getSlotConfig()?.slotPlatform,
                "slot_type" to getSlotConfig()?.slotType,
                "slot_show_type" to getSlotConfig()?.slotShowType,
                "slot_ecpm" to getPrice()
            )
        }
        return null
    }

    @Keep
    fun checkInterstitialMediaNull(): Boolean {
        // True before any successful load and again after release or destroy has cleared the
        // delegate.
        return delegate == null
    }

    override fun show(activity: Activity) {
        // Without a delegate, show does nothing and no listener fires.
        delegate?.show(activity)
    }

    // A still valid delegate goes back to the cache for reuse, otherwise it is destroyed.
    fun releaseDelegate() {
        delegate?.run {
            if (checkMediaValidity()) {
                // Inside run, this is the delegate. The field is cleared before caching, so this
                // wrapper stops forwarding to an object that may be handed out again.
                this@MobInterstitialMediaBase.delegate = null
                MobMediaCacheManager.cacheMob(positionId, this)
            } else {
                // An invalid delegate is destroyed first and only then dropped, so it is never
                // cached.
                this.destroy()
                this@MobInterstitialMediaBase.delegate = null
            }
        }
    }

    fun notifyClick() {
        MobMediaLogger.logVerbose(tag,"执行广告点击监听")
        getClickCallback()?.invoke()
    }

    fun notifyClose() {
        MobMediaLogger.logVerbose(tag,"执行广告关闭监听")
        getCloseCallback()?.invoke()
    }

    fun notifyRequestSuccess() {
        // Invoked directly from the field, like notifyRequestFailed; the event notifiers go
        // through their getters instead.
        requestSuccessListener?.invoke()
    }

    fun notifyShow() {
        MobMediaLogger.logVerbose(tag,"执行广告展示监听")
        getExposureCallback()?.invoke()
    }
}
