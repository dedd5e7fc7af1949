/*
 * Wraps a reward-video ad with host callbacks, once-only show and click flags, a cache-expiry
 * check and an extra-reward promotion flow. A host registers callbacks through the setters.
 * handleShow, handleClick, handleClose and notifyReward forward ad events to them, and release
 * clears them. resetPromotionFlags decides on the main thread whether CVR mode is active, and
 * reportPromotion then routes each "show" or "click" to the CVR or CTR handler. When an award is
 * granted, finished is set, the award goes out through the status callback and is counted for the
 * slot, and later promotion reports are ignored.
 */
package com.lantarel.mob.basic.media.rewardVideo

import android.graphics.Color
import android.os.SystemClock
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
import com.lantarel.mob.basic.media.interstitial.InterstitialMediaWrapper
import java.util.UUID
import ybad.BiCallback
import ybad.Callback2
import ybad.GlobalConfigHolder
import ybad.MobEventReporter
import ybad.NoArgAction
import ybad.PromotionChecker
import ybad.runOnMainThread
import ybad.setSpan

abstract class RewardVideoMediaWrapper : IRewardVideoMedia {
    private val logTag = InterstitialMediaWrapper::class.java.simpleName
    private var clickReported = false
    private var showReported = false
    /**
     * Random per-instance identifier returned by getSlotId2, so two wrappers for the same slot
     * still have distinct ids.
     */
    private val uuid: String = UUID.randomUUID().toString()

    /**
     * Set when a promotion award is granted; reportPromotion returns at once afterwards, so later
     * show and click events get no promotion handling.
     */
    @Volatile
    var finished = false

    /**
     * Marked volatile so that writes from the main-thread block in resetPromotionFlags are seen by
     * readers on other threads. When true and cvrActive is false, promotion events go to the CTR
     * handler. It also gates reportDownloadIfNeeded.
     */
    @Volatile
    var ctrActive = false

    @Volatile
    var cvrActive = false
    /**
     * When true, handleClick skips the promotion click report but still runs the click callback
     * and the download check.
     */
    var clickHandled = false
    private var rewardCallback: Callback2<Boolean, Unit>? = null
    private var showCallback: NoArgAction<Unit>? = null
    private var clickCallback: NoArgAction<Unit>? = null
    private var closeCallback: NoArgAction<Unit>? = null
    private var statusCallback: BiCallback<String, Int, Unit>? = null

    /**
     * Label of the active promotion mode. Award counting picks its counter by this value, and a
     * value other than "CTR" or "CVR" counts nothing.
     */
    @Volatile
    var promotionType: String = ""
    var analysisParams: MobAnalysisParams? = null

    abstract fun showMedia()
    /**
     * Readiness here means the show has already been reported; it reads the same flag that
     * tryMarkShowReported sets.
     */
    override fun isReady() = showReported

    open fun setShowReported(showReported: Boolean) {
        this.showReported = showReported
    }

    /**
     * Returns true only on the first call that flips the flag. Later calls return false, so
     * callers can use this to report the show once.
     */
    fun tryMarkShowReported(): Boolean {
        if (!isReady()) {
            setShowReported(true)
            return true
        }
        return false
    }

    override fun destroy() {
        release()
    }

    /**
     * Clears all five registered callbacks so no further events reach the host; the promotion
     * flags and once-only flags keep their values.
     */
    override fun release() {
        setExposureCallback(null)
        setClickCallback(null)
        setCloseCallback(null)
        setVerifyCallback(null)
        setErrorCallback(null)
    }

    override fun getVerifyCallback() = rewardCallback

    override fun getErrorCallback() = statusCallback

    /**
     * Expiry here is the click flag: once a click is reported, the wrapper counts as expired.
     */
    override fun isExpired() = clickReported

    open fun setClickReported(clickReported: Boolean) {
        this.clickReported = clickReported
    }

    /**
     * Same once-only pattern as tryMarkShowReported, so callers can report the click once.
     */
    fun tryMarkClickReported(): Boolean {
        if (!isExpired()) {
            setClickReported(true)
            return true
        }
        return false
    }

    override fun getExposureCallback() = showCallback

    override fun getClickCallback() = clickCallback

    override fun getCloseCallback() = closeCallback

    override fun setVerifyCallback(callback: Callback2<Boolean, Unit>?) {
        rewardCallback = callback
    }

    override fun getSlotId2(): String {
        return uuid
    }

    override fun setErrorCallback(callback: BiCallback<String, Int, Unit>?) {
        statusCallback = callback
    }

    override fun setExposureCallback(callback: NoArgAction<Unit>?) {
        showCallback = callback
    }

    override fun setClickCallback(callback: NoArgAction<Unit>?) {
        clickCallback = callback
    }

    override fun setCloseCallback(callback: NoArgAction<Unit>?) {
        closeCallback = callback
    }

    /**
     * Returns true when the cached ad counts as timed out. A missing request info, a missing
     * timeout, or a timeout of zero or less counts as timed out. Otherwise the timeout in seconds
     * is compared with the milliseconds elapsed since getCacheTime(). For a timeout of 30 and a
     * cache time 40,000 ms ago, 40000 > 30000 gives true; at 20,000 ms it gives false.
     */
    override fun checkMediaCacheTimeout() = getRequestInfo()?.slotMediaCacheTimeout?.let {
        val cacheSeconds = getRequestInfo()?.slotMediaCacheTimeout ?: 0
        if (cacheSeconds > 0) {
            val period = (SystemClock.elapsedRealtime() - getCacheTime()) > (getRequestInfo()?.slotMediaCacheTimeout ?: 0) * 1000
            if (period) {
                true
            } else {
                false
            }
        } else {
            true
        }
    } ?: true

    fun handleClose() {
        getCloseCallback()?.invoke()
    }

    /**
     * The host's exposure callback fires before the subclass shows the media, and the "show"
     * promotion prompt comes last.
     */
    fun handleShow() {
        getExposureCallback()?.invoke()
        showMedia()
        reportPromotion("show")
    }

    /**
     * The click callback always fires. The promotion click report is skipped when clickHandled is
     * set, and the download check runs either way.
     */
    fun handleClick() {
        getClickCallback()?.invoke()
        if (!clickHandled) {
            reportPromotion("click")
        }
        reportDownloadIfNeeded()
    }

    fun notifyReward(success: Boolean) {
        getVerifyCallback()?.invoke(success)
    }

    /**
     * Registers the advertised app with the cache manager only when all of these hold: CTR mode is
     * active, a package name is present, the interaction is a download, the app is not installed,
     * and the install params pass their check.
     */
    fun reportDownloadIfNeeded() {
        if (ctrActive) {
            analysisParams?.let { params ->
                val pkgName = params.appPackageName
                if (!pkgName.isNullOrEmpty() && params.interactionType == MobAnalysisInteraction.ACTION_DOWNLOAD && !params.appInstalled) {
                    if (params.checkInstallParams()) {
                        MobMediaCacheManager.registerAppInfo(
                            pkgName,
                            params.transformMediaAppInfo()
                        )
                    }
                }
            }
        }
    }

    /**
     * Delegates the CVR eligibility decision for this slot and request to the promotion helper;
     * resetPromotionFlags stores the result in cvrActive.
     */
    fun checkPromotionValid() = MobMediaPromotionHelper.checkCvrPromotion(
        getSlotConfig(),
        getRequestInfo()
    )

    /**
     * Turns CTR off and turns CVR on only if the slot passes the eligibility check. promotionType
     * is set only when CVR becomes active; otherwise it keeps its previous value.
     */
    fun resetPromotionFlags() {
        // The flags are set only when the posted block runs on the main thread. Until then, a
        // reportPromotion call still sees the old values.
        runOnMainThread {
            ctrActive = false
            cvrActive = checkPromotionValid()
            if (cvrActive) promotionType = "CVR"
        }
    }

    /**
     * CVR takes precedence when both flags are set. Nothing happens once finished is set or when
     * neither mode is active.
     */
    fun reportPromotion(status: String) {
        if (finished) return
        if (ctrActive || cvrActive) {
            if (cvrActive) {
                handleCvrPromotion(status)
            } else {
                handleCtrPromotion(status)
            }
        }
    }

    /**
     * Returns early only when analysisParams exists and fails the CTR check. A null analysisParams
     * passes, because null == false is false. Without a CTR config in the request info, nothing
     * happens.
     */
    fun handleCtrPromotion(status: String) {
        if (analysisParams?.checkCtrParamsValidity() == false) return
        getRequestInfo()?.let { info ->
            info.promotionCtrConfig?.let { config ->
                val awardText = "${config.promotionAwardAmount}${config.promotionAwardUnit}"
                if (status == "show") {
                    val clickBtnTips = "点击广告并安装应用，可额外获得${awardText}"
                    val spannable = SpannableString(clickBtnTips)
                    // The prefix 点击广告并安装应用，可额外获得 is 9 + 1 + 5 = 15 characters, so awardText begins
                    // at index 15.
                    setSpan(
                        awardText,
                        15,
                        spannable,
                        rewardAmountColorSpan,
                        15,
                        18
                    )
                    MobMediaCommonHelper.showMediaPromotionToast(spannable, Gravity.CENTER)
                } else if (status == "click") {
                    // A CTR award is granted at click time. finished is set first, so no promotion
                    // event is handled after this one.
                    finished = true
                    notifyStatus("CTR", config.promotionAwardAmount)
                    // Counting follows promotionType: "CTR" and "CVR" each pick their own counter,
                    // and any other value counts nothing.
                    getSlotConfig()?.slotId.let {
                        if (promotionType == "CTR") {
                            MobMediaPromotionHelper.addCtrAwardCount(it)
                        } else if (promotionType == "CVR") {
                            MobMediaPromotionHelper.addCvrAwardCount(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same null-tolerant validity gate as the CTR path, with the CVR check. The trial
     * time gets a 秒 suffix, so 30 becomes "30秒". A show only prompts the user; a click prompts and
     * starts the trial check that grants the award.
     */
    fun handleCvrPromotion(status: String) {
        if (analysisParams?.checkCvrParamsValidity() == false) return
        getRequestInfo()?.let { info ->
            info.promotionCvrConfig?.let { config ->
                val trialTime = "${config.promotionTrialTime}秒"
                val awardText = "${config.promotionAwardAmount}${config.promotionAwardUnit}"
                if (status == "show") {
                    showClickPromptToast(trialTime, awardText)
                } else if (status == "click") {
                    showRewardPromptToast(
                        config.promotionTrialTime,
                        trialTime,
                        config.promotionAwardAmount,
                        awardText
                    )
                }
            }
        }
    }

    /**
     * 转化聚合激励视频广告[试玩]
     * 点击广告后试玩
     */
    fun showClickPromptToast(trialTime: String, awardText: String) {
        // Only download and browse interactions get a prompt; any other or null interaction type
        // shows nothing.
        when (analysisParams?.interactionType) {
            /**
             * 下载
             */
            MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                val clickBtnTips = "点击广告后试玩${trialTime}，可额外获得${awardText}哦"
                val spannable = SpannableString(clickBtnTips)
                // For trialTime "30秒": the prefix 点击广告后试玩 is 7 characters, so the time starts at
                // 7. After 3 time characters and the 6 characters of ，可额外获得, the award starts at
                // 13 + 3 = 16.
                setSpan(
                    trialTime,
                    7,
                    spannable,
                    trialTimeColorSpan,
                    7,
                    18
                )
                setSpan(
                    awardText,
                    13 + trialTime.length,
                    spannable,
                    rewardAmountColorSpan,
                    13 + trialTime.length,
                    18
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannable, Gravity.TOP)
            }
            /**
             * 浏览
             */
            MobAnalysisInteraction.ACTION_BROWSE -> {
                val clickBtnTips = "点击广告后浏览${trialTime}，可额外获得${awardText}哦"
                val spannable = SpannableString(clickBtnTips)
                // The offsets are the same as in the download case, since 点击广告后浏览 is also 7
                // characters.
                setSpan(
                    trialTime,
                    7,
                    spannable,
                    trialTimeColorSpan,
                    7,
                    18
                )
                setSpan(
                    awardText,
                    13 + trialTime.length,
                    spannable,
                    rewardAmountColorSpan,
                    13 + trialTime.length,
                    18
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannable, Gravity.TOP)
            }
            else -> {

            }
        }
    }

    /**
     * 转化聚合激励视频广告[试玩]
     * 完成试玩
     */
    fun showRewardPromptToast(
        promotionTrialTime: Int,
        trialTime: String,
        promotionAwardAmount: Int,
        awardText: String
    ) {
        // Unlike the show prompt, this starts the trial check. The CVR award is granted only from
        // the block passed to PromotionChecker, not at click time. Unknown interaction types start
        // no check.
        when (analysisParams?.interactionType) {
            /**
             * 下载
             */
            MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                val clickBtnTips = "试玩${trialTime}，可额外获得${awardText}奖励"
                val spannable = SpannableString(clickBtnTips)
                // 试玩 is 2 characters, so the time starts at 2. With "30秒", the award starts at 2 +
                // 3 + 6 = 11, which equals 8 + trialTime.length.
                setSpan(
                    trialTime,
                    2,
                    spannable,
                    trialTimeColorSpan,
                    2,
                    18
                )
                setSpan(
                    awardText,
                    8 + trialTime.length,
                    spannable,
                    rewardAmountColorSpan,
                    8 + trialTime.length,
                    18
                )
                //CVR逻辑检测
                PromotionChecker.INSTANCE.startCheck(promotionTrialTime, analysisParams) {
                    // When this block runs, it sets finished, sends the CVR award and counts it by
                    // promotionType, like the CTR click path.
                    finished = true
                    notifyStatus("CVR", promotionAwardAmount)
                    getSlotConfig()?.slotId.let {
                        if (promotionType == "CTR") {
                            MobMediaPromotionHelper.addCtrAwardCount(it)
                        } else if (promotionType == "CVR") {
                            MobMediaPromotionHelper.addCvrAwardCount(it)
                        }
                    }
                }
                // The download prompt appears at the bottom, while the browse prompt below appears
                // at the top.
                MobMediaCommonHelper.showMediaPromotionToast(spannable, Gravity.BOTTOM)
            }
            /**
             * 浏览
             */
            MobAnalysisInteraction.ACTION_BROWSE -> {
                val clickBtnTips = "浏览${trialTime}，可额外获得${awardText}奖励"
                val spannable = SpannableString(clickBtnTips)
                // 浏览 is 2 characters like 试玩, so these offsets match the download case.
                setSpan(
                    trialTime,
                    2,
                    spannable,
                    trialTimeColorSpan,
                    2,
                    18
                )
                setSpan(
                    awardText,
                    8 + trialTime.length,
                    spannable,
                    rewardAmountColorSpan,
                    8 + trialTime.length,
                    18
                )
                //CVR逻辑检测
                PromotionChecker.INSTANCE.startCheck(promotionTrialTime, analysisParams) {
                    finished = true
                    notifyStatus("CVR", promotionAwardAmount)
                    getSlotConfig()?.slotId.let {
                        if (promotionType == "CTR") {
                            MobMediaPromotionHelper.addCtrAwardCount(it)
                        } else if (promotionType == "CVR") {
                            MobMediaPromotionHelper.addCvrAwardCount(it)
                        }
                    }
                }
                MobMediaCommonHelper.showMediaPromotionToast(spannable, Gravity.TOP)
            }
            else -> {

            }
        }
    }

    /**
     * Sends the mode label and award amount through the callback registered with setErrorCallback.
     * It then reports the reward event with the CTR and CVR flags as they stand at that moment.
     */
    fun notifyStatus(status: String, awardAmount: Int) {
        getErrorCallback()?.invoke(status, awardAmount)
        MobEventReporter.reportMediaPromotionReward(
            getSlotConfig(),
            analysisParams,
            ctrActive,
            cvrActive
        )
    }

    /**
     * Created on first use and reused for every prompt; both spans use the same colour.
     */
    val trialTimeColorSpan: ForegroundColorSpan by lazy {
        ForegroundColorSpan(Color.parseColor("#F0FFDB74"))
    }

    val rewardAmountColorSpan: ForegroundColorSpan by lazy {
        ForegroundColorSpan(Color.parseColor("#F0FFDB74"))
    }

    /**
     * Does nothing outside debug mode. Any logType other than "show" is labelled as a click. The
     * four request-info lines appear only when requestInfo is not null.
     */
    fun logDebugInfo(logType: String, slotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) {
        if (GlobalConfigHolder.isDebugMode()) {
            val log = buildString {
                append("聚合激励视频广告${if (logType == "show") "展示" else "点击"}").append('\n')
                requestInfo?.let {
                    append("物理广告位ID: ${it.mediaPositionInfo.positionId}").append('\n')
                    append("策略组: ${it.mediaPositionInfo.groupId}").append('\n')
                    append("策略ID: ${it.mediaPositionInfo.policyId}").append('\n')
                    append("串行组ID: ${it.tacticsId}").append('\n')
                }
                append("广告联盟名称: ${slotConfig.slotPlatform}").append('\n')
                append("联盟广告位ID: ${slotConfig.slotId}").append('\n')
                append("广告位价格: ${slotConfig.slotPrice}")
            }
            MobMediaCommonHelper.showPromptToast(log)
        }
    }
}
