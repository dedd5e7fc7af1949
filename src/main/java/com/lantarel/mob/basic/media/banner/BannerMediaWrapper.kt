/*
 * Base for banner ads that tracks per-instance show and click marking, cache age and a
 * click-triggered reward promotion, while subclasses render the banner and supply slot config and
 * request info. resetPromotionState computes the CTR and CVR pending flags on the UI thread.
 * onMediaClick then runs the click callback, handlePromotion and cacheAppInfo. A CTR promotion
 * completes at once on click. A CVR promotion shows a toast and completes only when
 * PromotionChecker calls back. Completion sets promotionDone, reports through the event listener
 * and MobEventReporter, and raises the award count chosen by promotionType.
 */
package com.lantarel.mob.basic.media.banner

import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.manager.MobMediaCacheManager
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.manager.promotion.MobMediaPromotionHelper
import com.lantarel.mob.basic.property.MobPropertyLogger
import ybad.GlobalConfigHolder
import ybad.MobEventReporter
import ybad.PromotionChecker
import ybad.ThreadUtils
import java.util.UUID

/**
 * 横幅媒体广告 包装类
 * */
abstract class BannerMediaWrapper : IBannerMedia {

    private val tag = BannerMediaWrapper::class.java.simpleName

    /**
     * Generated once per instance and returned by getSlotId2, so each wrapper keeps its own stable
     * id.
     */
    private val uuid = UUID.randomUUID().toString()

    /**
     * getTemplateId returns null while this is unset; cacheAppInfo and the CVR toast read the
     * interaction type and app fields from it.
     */
    private var analysisParams: MobAnalysisParams? = null

    /**
     * 缓存计时起点
     * */
    private var startTime = -1L

    /**
     * 标识点击事件是否已上报过
     * true=上报过
     * false=未上报
     * */
    private var clickReported = false

    /**
     * 标识展示事件是否已上报过
     * true=上报过
     * false=未上报
     * */
    private var showReported = false

    /**
     * resetPromotionState sets this to "CVR" when a CVR promotion is pending and to "CTR"
     * otherwise, including when neither is pending; both completion paths pick the award counter
     * from it.
     */
    @Volatile
    private var promotionType = ""

    @Volatile
    private var ctrPending = false

    @Volatile
    private var cvrPending = false

    fun getCtrPending(): Boolean {
        return ctrPending
    }

    fun getCvrPending(): Boolean {
        return cvrPending
    }

    /**
     * Once true, handlePromotion, isVideo and getTemplateId stop treating the ad as a promotion;
     * only setPromotionDone can clear it.
     */
    @Volatile
    private var promotionDone = false

    /**
     * 默认事件监听
     * */
    private var reportCallback: ((String, Int) -> Unit)? = null

    /**
     * 默认点击监听
     * */
    private var onClick: (() -> Unit)? = null

    /**
     * 默认关闭监听
     * */
    private var onClose: (() -> Unit)? = null

    /**
     * 默认展示监听
     * */
    private var onShow: (() -> Unit)? = null

    /**
     * 高亮试玩时间文字
     * */
    private val trialTimeColorSpan = lazy { ForegroundColorSpan(Color.parseColor("#F0FFDB74")) }

    /**
     * 高亮奖励金额文字
     * */
    private val rewardAmountColorSpan = lazy { ForegroundColorSpan(Color.parseColor("#F0FFDB74")) }

    override fun getSlotId2(): String = uuid

    /**
     * True only while a promotion is pending and not yet completed.
     */
    override fun isVideo(): Boolean = !promotionDone && (ctrPending || cvrPending)

    override fun getEventListener(): ((String, Int) -> Unit)? = reportCallback

    override fun getClickCallback(): (() -> Unit)? = onClick

    override fun getCloseCallback(): (() -> Unit)? = onClose

    override fun getExposureCallback(): (() -> Unit)? = onShow

    /**
     * Returns the award text of the pending promotion, or null when the promotion is done,
     * analysis params are unset or nothing is pending.
     */
    override fun getTemplateId(): String? {
        if (promotionDone) return null
        analysisParams ?: return null
        if (!ctrPending && !cvrPending) return null
        val cvrPromotionConfig = getRequestInfo()?.promotionCvrConfig
        val ctrPromotionConfig = getRequestInfo()?.promotionCtrConfig
        // CVR wins when both are pending. For example, a CVR config with amount 5 and unit U
        // yields "5U" even if a CTR config is also present.
        return when {
            cvrPending && cvrPromotionConfig != null -> "${cvrPromotionConfig.promotionAwardAmount}${cvrPromotionConfig.promotionAwardUnit}"
            ctrPending && ctrPromotionConfig != null -> "${ctrPromotionConfig.promotionAwardAmount}${ctrPromotionConfig.promotionAwardUnit}"
            else -> null
        }
    }

    override fun getCacheTime(): Long = startTime

    /**
     * Mirrors showReported; tryMarkShowReported is built on this, so overriding it changes how
     * repeat shows are filtered.
     */
    override fun isReady(): Boolean = showReported

    /**
     * Mirrors clickReported; tryMarkClickReported is built on this, so overriding it changes how
     * repeat clicks are filtered.
     */
    override fun isExpired(): Boolean = clickReported

    /**
     * Treats a missing timeout, or one of zero or less, as already timed out. Otherwise it
     * compares the age in milliseconds with the timeout in seconds, so startTime must come from
     * SystemClock.elapsedRealtime.
     */
    override fun checkMediaCacheTimeout(): Boolean {
        getRequestInfo()?.slotMediaCacheTimeout ?: return true
        val cacheTimeout = getRequestInfo()?.slotMediaCacheTimeout ?: 0
        if (cacheTimeout <= 0) return true
        // Example: a timeout of 30 and a startTime of 10000 give true at elapsedRealtime 45000,
        // because 35000 > 30000.
        return SystemClock.elapsedRealtime() - getCacheTime() > (getRequestInfo()?.slotMediaCacheTimeout ?: 0) * 1000
    }

    open fun setClickReported(clickReported: Boolean) {
        this.clickReported = clickReported
    }

    open fun setShowReported(showReported: Boolean) {
        this.showReported = showReported
    }

    open fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }

    fun setAnalysisParams(analysisParams: MobAnalysisParams?) {
        this.analysisParams = analysisParams
    }

    fun getAnalysisParams(): MobAnalysisParams? = analysisParams

    fun getPromotionType(): String {
        return promotionType
    }

    fun getPromotionDone(): Boolean {
        return promotionDone
    }

    /**
     * Two separate span objects are kept because setting one span object twice on the same
     * Spannable moves it instead of adding a second highlight.
     */
    fun getTrialTimeColorSpan(): ForegroundColorSpan {
        return trialTimeColorSpan.value
    }

    fun getRewardAmountColorSpan(): ForegroundColorSpan {
        return rewardAmountColorSpan.value
    }

    fun setPromotionType(promotionType: String) {
        this.promotionType = promotionType
    }

    fun setCtrPending(ctrPending: Boolean) {
        this.ctrPending = ctrPending
    }

    fun setCvrPending(cvrPending: Boolean) {
        this.cvrPending = cvrPending
    }

    fun setPromotionDone(promotionDone: Boolean) {
        this.promotionDone = promotionDone
    }

    override fun setEventListener(callback: ((String, Int) -> Unit)?) {
        reportCallback = callback
    }

    override fun setClickCallback(callback: (() -> Unit)?) {
        onClick = callback
    }

    override fun setCloseCallback(callback: (() -> Unit)?) {
        onClose = callback
    }

    override fun setExposureCallback(callback: (() -> Unit)?) {
        onShow = callback
    }

    override fun destroy() {
        release()
    }

    /**
     * 判断并标识展示事件已上报
     * @return 此前是否未上报过展示事件
     * */
    fun tryMarkShowReported(): Boolean = if (!isReady()) {
        // Only the first call returns true; later calls return false until setShowReported(false)
        // clears the flag.
        setShowReported(true)
        true
    } else false

    /**
     * 判断并标识点击事件已上报
     * @return 此前是否未上报过点击事件
     * */
    fun tryMarkClickReported(): Boolean = if (!isExpired()) {
        // Only the first call returns true; later calls return false until setClickReported(false)
        // clears the flag.
        setClickReported(true)
        true
    } else false

    /**
     * 渲染媒体广告
     * */
    abstract fun renderBanner()

    /**
     * 处理广告点击回调
     * */
    fun onMediaClick() {
        // The click callback runs before the promotion is handled. For CTR, that means it runs
        // before promotionDone is set and the reward is reported.
        getClickCallback()?.invoke()
        handlePromotion()
        cacheAppInfo()
    }

    /**
     * 处理广告关闭回调
     * */
    fun onMediaClose() {
        getCloseCallback()?.invoke()
    }

    /**
     * 处理广告展示回调
     * */
    fun onMediaShow() {
        getExposureCallback()?.invoke()
    }

    /**
     * 重置激励状态
     * */
    fun resetPromotionState() {
        // The flags are volatile, so once the UI thread sets them other threads read the new
        // values.
        ThreadUtils.runOnUiThread {
            // The flags are set on the UI thread, so a caller reading them right after this
            // returns may still see the old values.
            setCtrPending(checkCtrPromotion())
            setCvrPending(checkCvrPromotion())
            setPromotionType(if (cvrPending) "CVR" else "CTR")
        }
    }

    /**
     * 检测并缓存广告平台应用信息
     * */
    fun cacheAppInfo() {
        // Records app info only for a pending CTR promotion on a download ad with a non-empty
        // package name that is not yet installed, and only if checkInstallParams passes.
        if (ctrPending) {
            getAnalysisParams()?.let {
                val packageName = it.appPackageName
                if (!packageName.isNullOrEmpty() && it.interactionType == MobAnalysisInteraction.ACTION_DOWNLOAD && !it.appInstalled) {
                    MobPropertyLogger.error(tag, "解析到Banner广告的包名为: $packageName")
                    if (it.checkInstallParams()) {
                        MobMediaCacheManager.registerAppInfo(packageName, it.transformMediaAppInfo())
                    }
                }
            }
        }
    }

    /**
     * 检查ctr激励广告
     * */
    fun checkCtrPromotion(): Boolean = MobMediaPromotionHelper.checkCtrPromotion(getSlotConfig(), getRequestInfo())

    /**
     * 检查cvr激励广告
     * */
    fun checkCvrPromotion(): Boolean = MobMediaPromotionHelper.checkCvrPromotion(getSlotConfig(), getRequestInfo())


    /**
     * 处理激励广告
     * */
    fun handlePromotion() {
        // promotionDone stops repeat clicks from rewarding twice.
        if (promotionDone) return
        if (ctrPending || cvrPending) {
            // CVR takes precedence, so when both flags are set the CTR path is never taken.
            if (cvrPending) {
                handleMediaPromotionCvr()
            } else {
                handleMediaPromotionCtr()
            }
        }
    }

    /**
     * 处理媒体广告激励
     * */
    fun handleMediaPromotionCtr() {
        // Set before reporting, so a click that arrives during reporting stops at handlePromotion.
        promotionDone = true
        val ctrPromotionConfig = getRequestInfo()?.promotionCtrConfig
        ctrPromotionConfig?.let {
            reportPromotion("CTR", it.promotionAwardAmount)
        }
        val slotId = getSlotConfig()?.slotId
        // The counter follows promotionType, not this method; a type other than "CTR" or "CVR"
        // raises no counter.
        if (promotionType == "CTR") {
            MobMediaPromotionHelper.addCtrAwardCount(slotId)
        } else if (promotionType == "CVR") {
            MobMediaPromotionHelper.addCvrAwardCount(slotId)
        }
    }

    /**
     * 处理媒体广告激励
     * */
    fun handleMediaPromotionCvr() {
        // 提示用户试玩或浏览可获得的奖励，然后校验激励条件
        val cvrPromotionConfig = getRequestInfo()?.promotionCvrConfig
        // Without a CVR config there is no toast and no check, and promotionDone stays false.
        if (cvrPromotionConfig == null) return
        val trialTime = "${cvrPromotionConfig.promotionTrialTime}秒"
        val rewardAmount = "${cvrPromotionConfig.promotionAwardAmount}${cvrPromotionConfig.promotionAwardUnit}"
        when (getAnalysisParams()?.interactionType) {
            MobAnalysisInteraction.ACTION_BROWSE -> {
                // "浏览" is two characters, so the trial text starts at index 2, and the six
                // characters of "，可额外获得" put the reward at 8 + trialTime.length. Example: a trial
                // time of 15 gives "15秒" (length 3), so it is highlighted over 2 to 5 and the
                // reward starts at 11.
                val spannableString = SpannableString("浏览$trialTime，可额外获得${rewardAmount}奖励")
                spannableString.setSpan(
                    getTrialTimeColorSpan(), 2, 2 + trialTime.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    getRewardAmountColorSpan(), 8 + trialTime.length, 8 + trialTime.length + rewardAmount.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.TOP)
            }

            MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                // Same layout as the browse case with a two-character verb, so the same offsets
                // apply; only the text and the bottom placement differ.
                val spannableString = SpannableString("试玩$trialTime，可额外获得${rewardAmount}奖励")
                spannableString.setSpan(
                    getTrialTimeColorSpan(), 2, 2 + trialTime.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    getRewardAmountColorSpan(), 8 + trialTime.length, 8 + trialTime.length + rewardAmount.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.BOTTOM)
            }

            else -> return
        }
        // 校验媒体激励条件
        PromotionChecker.INSTANCE.startCheck(cvrPromotionConfig.promotionTrialTime, getAnalysisParams()) {
            // promotionDone is set only here, after the check succeeds. Until then each click
            // shows the toast and starts the check again.
            promotionDone = true
            reportPromotion("CVR", cvrPromotionConfig.promotionAwardAmount)
            val slotId = getSlotConfig()?.slotId
            if (promotionType == "CTR") {
                MobMediaPromotionHelper.addCtrAwardCount(slotId)
            } else if (promotionType == "CVR") {
                MobMediaPromotionHelper.addCvrAwardCount(slotId)
            }
        }
    }

    /**
     * 上报媒体相关广告激励事件
     * */
    fun reportPromotion(tag: String, count: Int) {
        // The listener receives the promotion kind and the award amount.
        getEventListener()?.invoke(tag, count)
        // The event carries the pending flags as they stand at report time.
        MobEventReporter.reportMediaPromotionReward(getSlotConfig(), analysisParams, ctrPending, cvrPending)
    }

    fun logMediaInfo(state: String, mobSlotConfig: MobSlotConfig, info: MediaRequestInfo?) {
        if (GlobalConfigHolder.isLogEnabled()) {
            val message = StringBuilder()
            // Any state other than "show" is labelled as a click.
            message.append("聚合Banner广告${if ("show" == state) "展示" else "点击"}").appendLine()
            if (info != null) {
                message.append("物理广告位ID: ${info.mediaPositionInfo.positionId}").appendLine()
                message.append("策略组: ${info.mediaPositionInfo.groupId}").appendLine()
                message.append("策略ID: ${info.mediaPositionInfo.policyId}").appendLine()
                message.append("串行组ID: ${info.tacticsId}").appendLine()
            }
            message.append("广告联盟名称: ${mobSlotConfig.slotPlatform}").appendLine()
            message.append("联盟广告位ID: ${mobSlotConfig.slotId}").appendLine()
            message.append("广告位价格: ${mobSlotConfig.slotPrice}")
            MobMediaCommonHelper.showPromptToast(message.toString())
        }
    }

    /**
     * Clears the show, click and close callbacks but keeps the event listener; destroy goes
     * through here.
     */
    override fun release() {
        setExposureCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
    }
}
