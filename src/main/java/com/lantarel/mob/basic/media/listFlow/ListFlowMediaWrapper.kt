/*
 * Base for feed ad wrappers that tracks one-shot request and report flags, the load time used for
 * cache expiry, host callbacks, and the state of promotion rewards tied to clicks. A subclass
 * renders the ad, and resetPromotionState re-renders it and works out CTR or CVR eligibility from
 * slotConfig and requestInfo. onMediaClick then runs the click callback, pays out the promotion,
 * and may cache download package info. A CTR reward is settled at once. A CVR reward shows a
 * colored toast and settles only when PromotionChecker calls back. Payouts go through notifyEvent
 * and the per-slot award counters in MobMediaPromotionHelper.
 */
package com.lantarel.mob.basic.media.listFlow

import android.graphics.Color
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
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
import java.util.UUID
import ybad.GlobalConfigHolder
import ybad.MobEventReporter
import ybad.PromotionChecker
import ybad.SpanHelper
import ybad.ThreadUtils

/**
 * 信息流广告的Wrapper类-包装基类
 */
abstract class ListFlowMediaWrapper: IListFlowMedia {

    /**
     * 日志TAG
     */
    protected val logTag: String = ListFlowMediaWrapper::class.java.simpleName

    /**
     * 唯一标识
     */
    private val uuid: String = UUID.randomUUID().toString()

    /**
     * The id is a random UUID made when the wrapper is built, so each instance returns its own
     * value no matter which slot it serves.
     */
    override fun getSlotId2(): String = uuid

    /**
     * 请求状态跟踪
     */
    private var expired: Boolean = false

    /**
     * This flag only changes from false to true, through tryRequest, and nothing here sets it
     * back.
     */
    override fun isExpired(): Boolean = expired

    /**
     * 上报状态跟踪
     */
    private var ready: Boolean = false

    override fun isReady(): Boolean = ready

    /**
     * 用于广告缓存有效期判断的时间戳
     */
    private var loadTime: Long = -1L

    /**
     * The value is compared with SystemClock.elapsedRealtime in checkMediaCacheTimeout, so callers
     * should pass a value from that same clock.
     */
    open fun setLoadTime(loadTime: Long) {
        this.loadTime = loadTime
    }

    /**
     * This returns -1 until setLoadTime has been called.
     */
    override fun getCacheTime(): Long = loadTime

    /**
     * 广告事件回调
     */
    private var exposureCallback: (() -> Unit)? = null
    private var clickCallback: (() -> Unit)? = null
    private var closeCallback: (() -> Unit)? = null

    override fun getExposureCallback(): (() -> Unit)? = exposureCallback

    /**
     * The exposure, click and close callbacks are each stored as a single field, so setting one
     * again replaces the earlier callback.
     */
    override fun setExposureCallback(noArgAction: (() -> Unit)?) {
        exposureCallback = noArgAction
    }

    override fun getClickCallback(): (() -> Unit)? = clickCallback

    override fun setClickCallback(noArgAction: (() -> Unit)?) {
        clickCallback = noArgAction
    }

    override fun getCloseCallback(): (() -> Unit)? = closeCallback

    override fun setCloseCallback(noArgAction: (() -> Unit)?) {
        closeCallback = noArgAction
    }

    /**
     * 促活奖励回调
     */
    private var errorCallback: ((String, Int) -> Unit)? = null

    override fun getErrorCallback(): ((String, Int) -> Unit)? = errorCallback

    /**
     * The callback gets the reward type ("CTR" or "CVR") and the award amount from notifyEvent,
     * not an error.
     */
    override fun setErrorCallback(value: ((String, Int) -> Unit)?) {
        errorCallback = value
    }

    /**
     * 媒体广告的扩展参数
     */
    var analysisParams: MobAnalysisParams? = null

    /**
     * CTR奖励是否有效
     */
    @Volatile
    var ctrEligible = false

    /**
     * CVR奖励是否有效
     */
    @Volatile
    var cvrEligible = false

    /**
     * 促活奖励类型
     */
    @Volatile
    var promotionType = ""

    /**
     * 促活已结算
     */
    @Volatile
    var promotionSettled = false

    /**
     * Two separate span objects are needed because Android moves a span object if it is set again
     * on the same Spannable. With a single object, only the second colored region would keep the
     * color.
     */
    val trialTimeColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#F0FFDB74")) }
    val rewardAmountColorSpan by lazy { ForegroundColorSpan(Color.parseColor("#F0FFDB74")) }

    abstract fun renderMedia()

    /**
     * 回调后处理促活奖励及下载包信息
     */
    fun onMediaClick() {
        // The host callback runs first, then the reward is applied, and package caching comes
        // last.
        clickCallback?.invoke()
        applyPromotion()
        cacheDownloadPackage()
    }

    /**
     * 运行广告关闭回调
     */
    fun runCloseCallback() {
        closeCallback?.invoke()
    }

    /**
     * 运行广告展示回调
     */
    fun runShowCallback() {
        exposureCallback?.invoke()
    }
    
    /**
     * 回调促活奖励并上报
     */
    fun notifyEvent(adType: String, code: Int) {
        // The Int passed on is the configured award amount. The report then sends the current
        // eligibility flags with the slot and analysis params.
        errorCallback?.invoke(adType, code)
        MobEventReporter.reportMediaPromotionReward(slotConfig, analysisParams, ctrEligible, cvrEligible)
    }

    /**
     * 首次调用时标记上报状态并返回true
     */
    fun tryReport(): Boolean {
        // Only the first call returns true. Every later call returns false, which lets callers
        // report the ad once.
        if (!ready) {
            ready = true
            return true
        }
        return false
    }

    /**
     * 是否满足促活奖励的条件 - ctr
     */
    fun checkCtrPromotion() = MobMediaPromotionHelper.checkCtrPromotion(slotConfig, requestInfo)

    /**
     * 是否满足促活奖励的条件 - cvr
     */
    fun checkCvrPromotion() = MobMediaPromotionHelper.checkCvrPromotion(slotConfig, requestInfo)

    /**
     * 重置促活状态
     */
    fun resetPromotionState() {
        // Inside the posted block, renderMedia runs before the flags are recomputed, so rendering
        // still sees the old eligibility. When both checks pass, promotionType becomes "CVR".
        ThreadUtils.post {
            renderMedia()
            ctrEligible = checkCtrPromotion()
            cvrEligible = checkCvrPromotion()
            promotionType = if (cvrEligible) "CVR" else "CTR"
        }
    }

    /**
     * 应用用户行为触发的促活奖励
     */
    fun applyPromotion() {
        // 已结算则忽略
        if (promotionSettled) return
        // CVR takes priority. If both flags are true, only the CVR toast path runs, and
        // applyCtrPromotion is reached only when cvrEligible is false.
        if (ctrEligible || cvrEligible) {
            if (cvrEligible) {
                showCvrPromotionToast()
            } else {
                applyCtrPromotion()
            }
        }
    }

    /**
     * 应用CTR促活奖励
     */
    fun applyCtrPromotion() {
        // The reward is marked settled before notifying, so a repeat click returns early in
        // applyPromotion.
        promotionSettled = true
        // With no promotionCtrConfig, nothing is reported, but the award counter below still goes
        // up.
        requestInfo?.promotionCtrConfig?.let { notifyEvent("CTR", it.promotionAwardAmount) }
        val slotId = slotConfig?.slotId
        // The counter follows promotionType, not the method name. If promotionType is still the
        // empty default, no counter goes up.
        when (promotionType) {
            "CTR" -> {
                MobMediaPromotionHelper.addCtrAwardCount(slotId)
            }
            "CVR" -> {
                MobMediaPromotionHelper.addCvrAwardCount(slotId)
            }
        }
    }

    /**
     * 显示CVR促活奖励的Toast提示卡
     */
    fun showCvrPromotionToast() {
        // Without promotionCvrConfig, no toast or check happens and the reward stays unsettled.
        requestInfo?.promotionCvrConfig?.let { cvrConfig ->
            val trialTimeH = "${cvrConfig.promotionTrialTime}秒"
            val awardAmountH = "${cvrConfig.promotionAwardAmount}${cvrConfig.promotionAwardUnit}"
            when (analysisParams?.interactionType) {
                // 下载行为
                MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                    val toastPrefixH = "试玩"
                    val toastCenterH = "，可额外获得"
                    val toastSuffixH = "奖励"
                    // Example with promotionTrialTime 15: trialTimeH is "15秒" (3 chars) and the
                    // prefix has 2 chars, so the time region is 2 to 5. The six-char middle part
                    // then puts the amount region at 11.
                    val toastInfoH = SpannableString(toastPrefixH + trialTimeH + toastCenterH + awardAmountH + toastSuffixH)
                    var startSplicingIndex = toastPrefixH.length

                    // 拼接试玩时间段 - 进行染色
                    val trialTimeRegionStart = startSplicingIndex
                    val trialTimeRegionEnd = startSplicingIndex + trialTimeH.length
                    SpanHelper.setSpan(
                        trialTimeH, trialTimeRegionStart, toastInfoH,
                        trialTimeColorSpan, trialTimeRegionStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    startSplicingIndex = trialTimeRegionEnd

                    // 拼接中间一段的文本 不染色
                    startSplicingIndex += toastCenterH.length

                    // 拼接奖励的数额 - 进行染色
                    val rewardAmountRegionStart = startSplicingIndex
                    SpanHelper.setSpan(
                        awardAmountH, rewardAmountRegionStart, toastInfoH,
                        rewardAmountColorSpan, rewardAmountRegionStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    // 展示提示
                    MobMediaCommonHelper.showMediaPromotionToast(toastInfoH, Gravity.BOTTOM)

                    // 发起校验
                    PromotionChecker.INSTANCE.startCheck(cvrConfig.promotionTrialTime, analysisParams) {
                        // promotionSettled becomes true only here, after the check passes. Until
                        // then, each further onMediaClick shows the toast and starts another check.
                        promotionSettled = true
                        // The award amount comes from the cvrConfig captured when the toast was
                        // built.
                        notifyEvent("CVR", cvrConfig.promotionAwardAmount)
                        val slotId = slotConfig?.slotId
                        when (promotionType) {
                            "CTR" -> {
                                MobMediaPromotionHelper.addCtrAwardCount(slotId)
                            }
                            "CVR" -> {
                                MobMediaPromotionHelper.addCvrAwardCount(slotId)
                            }
                        }
                    }
                }
                // 浏览行为
                MobAnalysisInteraction.ACTION_BROWSE -> {
                    val toastPrefixH = "浏览"
                    val toastCenterH = "，可额外获得"
                    val toastSuffixH = "奖励"
                    // The text uses the same layout as the download case with a different prefix,
                    // so the index arithmetic gives the same offsets.
                    val toastInfoH = SpannableString(toastPrefixH + trialTimeH + toastCenterH + awardAmountH + toastSuffixH)
                    var startSplicingIndex = toastPrefixH.length

                    // 拼接试玩时间段 - 进行染色
                    val trialTimeRegionStart = startSplicingIndex
                    val trialTimeRegionEnd = startSplicingIndex + trialTimeH.length
                    SpanHelper.setSpan(
                        trialTimeH, trialTimeRegionStart, toastInfoH,
                        trialTimeColorSpan, trialTimeRegionStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    startSplicingIndex = trialTimeRegionEnd

                    // 拼接中间一段的文本 不染色
                    startSplicingIndex += toastCenterH.length

                    // 拼接奖励的数额 - 进行染色
                    val rewardAmountRegionStart = startSplicingIndex
                    SpanHelper.setSpan(
                        awardAmountH, rewardAmountRegionStart, toastInfoH,
                        rewardAmountColorSpan, rewardAmountRegionStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    // 展示提示
                    MobMediaCommonHelper.showMediaPromotionToast(toastInfoH, Gravity.TOP)

                    // 发起校验
                    PromotionChecker.INSTANCE.startCheck(cvrConfig.promotionTrialTime, analysisParams) {
                        // This has the same settlement steps as the download branch. Any change to
                        // one should be made in the other as well.
                        promotionSettled = true
                        notifyEvent("CVR", cvrConfig.promotionAwardAmount)
                        val slotId = slotConfig?.slotId
                        when (promotionType) {
                            "CTR" -> {
                                MobMediaPromotionHelper.addCtrAwardCount(slotId)
                            }
                            "CVR" -> {
                                MobMediaPromotionHelper.addCvrAwardCount(slotId)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 首次调用时标记请求状态并返回true
     */
    fun tryRequest(): Boolean {
        // This is a one-shot guard like tryReport. Only the first caller gets true, and the
        // instance is then marked expired.
        if (!expired) {
            expired = true
            return true
        }
        return false
    }

    /**
     * 缓存下载包的相关信息
     */
    fun cacheDownloadPackage() {
        // 只在CTR的情况下 缓存下载包的信息
        if (ctrEligible) {
            // Caching needs ctrEligible, so a CVR-only ad never registers its package here.
            analysisParams?.apply {
                // 获取包名 判断是否是下载包 以及 应用是不是已经安装了 - 解析包名后 存储包名和对应的媒体广告信息
                val packageName = appPackageName
                // A package is registered only when it has a name, is a download ad, and is not
                // yet installed. It is then keyed by package name in MobMediaCacheManager.
                if (!packageName.isNullOrEmpty() && interactionType == MobAnalysisInteraction.ACTION_DOWNLOAD && !appInstalled) {
                    MobPropertyLogger.error(logTag, "解析到信息流广告的包名为: $packageName")
                    if (checkInstallParams()) {
                        val mediaAppInfo = transformMediaAppInfo()
                        MobMediaCacheManager.registerAppInfo(packageName, mediaAppInfo)
                    }
                }
            }
        }
    }

    /**
     * 是否存在未结算的促活奖励
     */
    override fun isReady2(): Boolean {
        // A reward is pending only while it is unsettled and at least one eligibility flag is set.
        if (promotionSettled) return false
        return ctrEligible || cvrEligible
    }

    /**
     * 获取未结算的促活奖励文案
     */
    override fun getPromotionRewardText(): String? {
        var rewardText: String? = null
        // The method returns null when the reward is settled, when analysisParams is null, or when
        // neither flag is set.
        if (!promotionSettled && analysisParams != null) {
            if (!ctrEligible && !cvrEligible) {
                return null
            }
            val cvrConfig = requestInfo?.promotionCvrConfig
            val ctrConfig = requestInfo?.promotionCtrConfig
            // The CVR text wins. The CTR text is used when CVR is not eligible or its config is
            // missing, and if neither config matches, the result is null. For example, amount 100
            // with its unit gives "100" followed by the unit.
            if (cvrEligible && cvrConfig != null) {
                rewardText = "${cvrConfig.promotionAwardAmount}${cvrConfig.promotionAwardUnit}"
            } else if (ctrEligible && ctrConfig != null) {
                rewardText = "${ctrConfig.promotionAwardAmount}${ctrConfig.promotionAwardUnit}"
            }
        }
        return rewardText
    }

    /**
     * 判断广告缓存是否超时 - 未配置有效期时视为超时
     */
    override fun checkMediaCacheTimeout() : Boolean {
        // A null or non-positive timeout skips the age check, so the ad counts as timed out.
        if (requestInfo?.slotMediaCacheTimeout != null && (requestInfo?.slotMediaCacheTimeout ?: 0) > 0) {
            // If setLoadTime was never called, loadTime is -1 and the age is the whole
            // elapsedRealtime plus one.
            val durationTime = SystemClock.elapsedRealtime() - loadTime
            // 广告未过期
            if (durationTime <= ((requestInfo?.slotMediaCacheTimeout ?: 0) * 1000)) {
                return false
            }
        }
        return true
    }

    override fun destroy() {
        // Destroying does nothing beyond release here.
        release()
    }

    override fun release() {
        // Only the exposure, click and close callbacks are cleared. The reward callback and the
        // promotion flags stay as they are.
        exposureCallback = null
        clickCallback = null
        closeCallback = null
    }

    /**
     * 打印广告聚合相关信息
     */
    fun logAggregateInfo(state: String, mobSlotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) {
        // Nothing is built or shown unless debug is enabled.
        if (GlobalConfigHolder.isDebugEnabled()) {
            StringBuilder().apply {
                // Only state "show" is labeled as an impression. Any other value is labeled as a
                // click.
                append("聚合信息流广告${if (state == "show") "展示" else "点击"}")
                append('\n')
                // 聚合情况下的
                requestInfo?.let {
                    append("物理广告位ID: ${it.mediaPositionInfo.positionId}")
                    append('\n')
                    append("策略组: ${it.mediaPositionInfo.groupId}")
                    append('\n')
                    append("策略ID: ${it.mediaPositionInfo.policyId}")
                    append('\n')
                    append("串行组ID: ${it.tacticsId}")
                    append('\n')
                }
                // 联盟广告位
                append("广告联盟名称: ${mobSlotConfig.slotPlatform}")
                append('\n')
                append("联盟广告位ID: ${mobSlotConfig.slotId}")
                append('\n')
                append("广告位价格: ${mobSlotConfig.slotPrice}")
            }.apply {
                // In this second apply, this is the finished StringBuilder, whose text is shown as
                // a prompt toast.
                MobMediaCommonHelper.showPromptToast(this.toString())
            }
        }
    }
}
