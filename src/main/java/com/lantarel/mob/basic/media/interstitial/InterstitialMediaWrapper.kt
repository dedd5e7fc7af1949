/*
 * Wraps one interstitial ad and gives it a unique id, the host's show, click, close and event
 * callbacks, and the reward-promotion logic. Platform code calls handleShow, handleClick and
 * handleClose. Each one invokes the stored callback first. Show and click then go to
 * dispatchPromotion, which picks the CVR or CTR branch. resetPromotionState sets the shared
 * @Volatile mode flags on a worker thread, and dispatch reads them. A reward sets dismissed, which
 * silences any later dispatch for this instance. The show and click flags make each event report
 * only once, and they back isReady and isExpired.
 */
package com.lantarel.mob.basic.media.interstitial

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
import ybad.ThreadUtils

/**
 * 插屏聚合广告的包装层：处理各类回调、推广奖励的提示与日志输出。
 */
abstract class InterstitialMediaWrapper : IInterstitialMedia {

    /**
     * 日志的标签
     */
    protected val tag = InterstitialMediaWrapper::class.java.simpleName

    /**
     * 聚合的唯一标识
     */
    private val slotId2: String = UUID.randomUUID().toString()

    /**
     * A random UUID is generated once per instance, so every wrapper has its own id, even for the
     * same slot config.
     */
    override fun getSlotId2(): String = slotId2

    /**
     * 聚合插屏广告事件的监听器
     */
    private var eventListener: ((String, Int) -> Unit)? = null

    /**
     * 广告的触发点击的回调监听器
     */
    private var clickCallback: (() -> Unit)? = null

    /**
     * 广告展示的回调监听器
     */
    private var showCallback: (() -> Unit)? = null

    /**
     * 广告关闭的回调监听器
     */
    private var closeCallback: (() -> Unit)? = null


    /**
     * The host callback runs before the promotion prompt. Once dismissed is set, only the callback
     * still fires.
     */
    fun handleShow() {
        getExposureCallback()?.invoke()
        dispatchPromotion("show")
    }

    override fun setExposureCallback(callback: (() -> Unit)?) {
        this.showCallback = callback
    }

    override fun setClickCallback(callback: (() -> Unit)?) {
        this.clickCallback = callback
    }

    override fun getExposureCallback(): (() -> Unit)? {
        return showCallback
    }

    /**
     * The order is host callback, then the promotion click handling (which may grant a CTR reward
     * at once), then the install-info record, which only acts in CTR mode.
     */
    fun handleClick() {
        getClickCallback()?.invoke()
        dispatchPromotion("click")
        handleDownloadInstall()
    }

    override fun getClickCallback(): (() -> Unit)? {
        return clickCallback
    }

    override fun setCloseCallback(closeCallback: (() -> Unit)?) {
        this.closeCallback = closeCallback
    }

    override fun getCloseCallback(): (() -> Unit)? {
        return closeCallback
    }

    /**
     * Close only forwards to the host; it starts no promotion handling.
     */
    fun handleClose() {
        getCloseCallback()?.invoke()
    }

    /**
     * 广告停止后续交互的标志位
     */
    @Volatile
    var dismissed = false

    /**
     * This listener also receives promotion rewards: notifyEvent calls it with the type text
     * ("CTR" or "CVR") and the award amount.
     */
    override fun setErrorCallback(errorCallback: ((String, Int) -> Unit)?) {
        this.eventListener = errorCallback
    }

    override fun getErrorCallback(): ((String, Int) -> Unit)? {
        return eventListener
    }

    /**
     * 注入到聚合插屏广告的额度奖励配置：插屏广告的 CVR 推广模式
     */
    @Volatile
    var cvrMode = false

    /**
     * 注入到聚合插屏广告的额度奖励配置：插屏广告的 CTR 推广模式
     */
    @Volatile
    var ctrMode = false

    /**
     * 点击事件是否已经上报的标志位，isExpired 返回此值。
     */
    private var clickReported = false

    /**
     * 注入到聚合插屏广告的每个时间段的主动上报的分析数据的实例
     */
    var analysisParams: MobAnalysisParams? = null

    /**
     * 展示事件是否已经上报的标志位，isReady 返回此值。
     */
    private var showReported = false

    /**
     * 推广奖励的类型："CTR" 或 "CVR"
     */
    @Volatile
    var promotionType: String = ""

    /**
     * 推广提示中试玩或浏览时长的高亮颜色
     */
    private val trialTimeColorSpan by lazy {
        ForegroundColorSpan(Color.parseColor("#F0FFDB74"))
    }

    /**
     * 推广提示中奖励额度的高亮颜色
     */
    private val rewardAmountColorSpan by lazy {
        ForegroundColorSpan(Color.parseColor("#F0FFDB74"))
    }

    /**
     * 设置点击事件是否已经上报的标志位
     */
    open fun setClickReported(clickReported: Boolean) {
        this.clickReported = clickReported
    }

    /**
     * 点击事件是否已经上报
     */
    override fun isExpired(): Boolean {
        return clickReported
    }

    open fun setShowReported(showReported: Boolean) {
        this.showReported = showReported
    }

    override fun isReady(): Boolean {
        return showReported
    }

    /**
     * Clearing all four callbacks makes later handle* calls do nothing for the host. The reported
     * flags, mode flags and analysisParams are left as they are.
     */
    override fun release() {
        setCloseCallback(null)
        setExposureCallback(null)
        setClickCallback(null)
        setErrorCallback(null)
    }

    override fun destroy() {
        release()
    }

    /**
     * The result starts as timed out. It becomes false only when a positive slotMediaCacheTimeout
     * is set, treated as seconds, and the time since cacheTime is within it. Example: timeout 30
     * gives 30000 ms, and cacheTime 20000 ms ago returns false. A null or 0 timeout always returns
     * true.
     */
    override fun checkMediaCacheTimeout(): Boolean {
        var isMediaCacheTimeout = true
        requestInfo?.slotMediaCacheTimeout?.let {
            if ((requestInfo?.slotMediaCacheTimeout ?: 0) > 0) {
                // 单位毫秒
                val mediaCacheTime = (requestInfo?.slotMediaCacheTimeout ?: 0) * 1000
                // 当前时间与素材缓存时间差
                val currentDiffTime = SystemClock.elapsedRealtime() - cacheTime
                // 如果当前与素材包缓存时间超过了广告位配置的时间，就过期
                if (currentDiffTime <= mediaCacheTime) {
                    isMediaCacheTimeout = false
                }
            }
        }
        return isMediaCacheTimeout
    }

    /**
     * 点击之后记录待安装应用的信息
     */
    private fun handleDownloadInstall() {
        // Each guard returns early: CTR mode must be on, analysis data must exist, the package
        // name must be non-empty, the interaction must be a download, and the app must not already
        // be installed.
        if (!ctrMode) return
        val analysisParams = analysisParams ?: return
        val packageName = analysisParams.appPackageName
        if (packageName.isNullOrEmpty()) return
        // 只有主体为下载应用时，才携带安装包名进行上报
        if (analysisParams.interactionType != MobAnalysisInteraction.ACTION_DOWNLOAD) return
        // 只有聚合项目没有安装检测到该应用时，执行安装时才进行调用
        if (analysisParams.appInstalled) return

        MobPropertyLogger.error(tag, "解析到插屏广告的包名为: $packageName")

        // The app info is registered with the cache manager only when the install parameters pass
        // their own check.
        if (analysisParams.checkInstallParams()) {
            MobMediaCacheManager.registerAppInfo(packageName, analysisParams.transformMediaAppInfo())
        }
    }


    /**
     * The work is posted through ThreadUtils, so callers return before the flags change. A
     * dispatch that runs before this task finishes sees the old modes. onMediaReady runs first,
     * then CTR is cleared and CVR is recomputed. promotionType is only set when CVR is eligible;
     * otherwise it keeps its previous value.
     */
    fun resetPromotionState() {
        // The flags are @Volatile so the values set are visible to whichever thread dispatches
        // next.
        ThreadUtils.execute {
            onMediaReady()
            ctrMode = false
            cvrMode = isPromotionEligible()
            if (cvrMode) promotionType = "CVR"
        }
    }

    /**
     * When both modes are true, CVR wins. When neither is true, nothing happens.
     */
    fun dispatchPromotion(type: String) {
        if (dismissed) return
        if (ctrMode || cvrMode) {
            if (cvrMode) {
                handleCvrPromotion(type)
            } else {
                handleCtrPromotion(type)
            }
        }
    }

    /**
     * The call site passes the trial-time text (for example "15秒") as clickCoin and the award text
     * as typeName. Any interaction other than browse or download shows no prompt.
     */
    private fun showClickPromptSpan(clickCoin: String, typeName: String) {
        val analysisParams = analysisParams ?: return
        val showClickContent = when (analysisParams.interactionType) {
            MobAnalysisInteraction.ACTION_BROWSE -> {
                "点击广告后浏览$clickCoin，可额外获得$typeName"
            }

            MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                "点击广告后试玩$clickCoin，可额外获得$typeName"
            }

            else -> return
        }
        // The prefix before clickCoin is 7 characters, so the first span starts at 7. The text
        // between the two values is 6 characters, so the second span starts at 7 + length + 6 = 13
        // + length. With "15秒" (3 characters) the spans are 7..10 and 16 onward.
        val spannableString = SpannableString(showClickContent)
        spannableString.setSpan(
            trialTimeColorSpan, 7, 7 + clickCoin.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            rewardAmountColorSpan, 13 + clickCoin.length, 13 + clickCoin.length + typeName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.TOP)
    }

    private fun handleCtrPromotion(type: String) {
        // Invalid CTR parameters stop here. A null analysisParams skips the check and continues.
        if ((analysisParams != null) && !analysisParams!!.checkCtrParamsValidity()) {
            return
        }
        val promotionCtrConfig = requestInfo?.promotionCtrConfig ?: return
        // The award text is the amount followed by the unit. For example, 50 with a two-character
        // unit gives a 4-character typeName.
        val typeName = "${promotionCtrConfig.promotionAwardAmount}${promotionCtrConfig.promotionAwardUnit}"
        if (type == "show") {
            // The fixed lead text (9 characters) plus the 6-character joiner puts the award at
            // offset 15. In the 50-unit example the highlight covers 15..19.
            val spannableString = SpannableString("${"点击广告并安装应用"}，可额外获得$typeName")
            spannableString.setSpan(
                rewardAmountColorSpan, 15, 15 + typeName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.CENTER)
        } else if (type == "click") {
            // dismissed is set before anything else, so later show or click dispatches for this
            // instance return at once and the reward fires once. The counter that is incremented
            // follows promotionType, not the mode flags; an empty promotionType increments
            // neither.
            dismissed = true
            notifyEvent("CTR", promotionCtrConfig.promotionAwardAmount)
            val slotId = getSlotConfig()?.slotId
            if (promotionType == "CTR") {
                MobMediaPromotionHelper.addCtrAwardCount(slotId)
            } else if (promotionType == "CVR") {
                MobMediaPromotionHelper.addCvrAwardCount(slotId)
            }
        }
    }

    /** 针对一个插屏聚合广告实体类来说，点击之后的奖励消息只需要触发一次即可 */
    fun handleCvrPromotion(type: String) {
        if ((analysisParams != null) && !analysisParams!!.checkCvrParamsValidity()) {
            return
        }
        val promotionCvrConfig = requestInfo?.promotionCvrConfig ?: return
        // typeName is the trial duration in seconds and clickCoin the award text. Their meanings
        // are the reverse of the parameter names in showClickPromptSpan.
        val typeName = "${promotionCvrConfig.promotionTrialTime}秒"
        val clickCoin = "${promotionCvrConfig.promotionAwardAmount}${promotionCvrConfig.promotionAwardUnit}"
        if (type == "show") {
            showClickPromptSpan(typeName, clickCoin)
        } else if (type == "click") {
            // A CVR click only starts the timed check. The reward comes later, from the
            // PromotionChecker completion in showPromotionToast.
            showPromotionToast(promotionCvrConfig.promotionTrialTime, typeName, promotionCvrConfig.promotionAwardAmount, clickCoin)
        }
    }


    /**
     * 点击之后展示试玩或浏览的奖励提示，并在检查通过后分发奖励
     */
    fun showPromotionToast(preTime: Int, typeName: String, clickCoin: Int, resourceName: String) {
        // Download and browse build the same text shape but place the toast at the bottom or the
        // top. Any other interaction type shows nothing and starts no check.
        val analysisParams = analysisParams ?: return
        when (analysisParams.interactionType) {
            MobAnalysisInteraction.ACTION_DOWNLOAD -> {
                val showClickContent = "试玩$typeName，可额外获得${resourceName}奖励"
                val spannableString = SpannableString(showClickContent)
                // "试玩" and "浏览" are 2 characters and the joiner "，可额外获得" is 6. The time span is
                // therefore 2..2+len and the award starts at 8+len. With "30秒" the spans are 2..5
                // and 11 onward.
                spannableString.setSpan(
                    trialTimeColorSpan, 2, 2 + typeName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    rewardAmountColorSpan,
                    8 + typeName.length,
                    8 + typeName.length + resourceName.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.BOTTOM)
                // PromotionChecker gets the trial seconds and the analysis data. Its callback sets
                // dismissed, sends a "CVR" event with the amount, and bumps the counter that
                // promotionType selects. dismissed is only set here, so a click before the
                // callback runs reaches this method again.
                PromotionChecker.INSTANCE.startCheck(preTime, analysisParams) {
                    dismissed = true
                    notifyEvent("CVR", clickCoin)
                    val slotId = getSlotConfig()?.slotId
                    if (promotionType == "CTR") {
                        MobMediaPromotionHelper.addCtrAwardCount(slotId)
                    } else if (promotionType == "CVR") {
                        MobMediaPromotionHelper.addCvrAwardCount(slotId)
                    }
                }
            }

            MobAnalysisInteraction.ACTION_BROWSE -> {
                val showClickContent = "浏览$typeName，可额外获得${resourceName}奖励"
                val spannableString = SpannableString(showClickContent)
                spannableString.setSpan(
                    trialTimeColorSpan, 2, 2 + typeName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                spannableString.setSpan(
                    rewardAmountColorSpan,
                    8 + typeName.length,
                    8 + typeName.length + resourceName.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                MobMediaCommonHelper.showMediaPromotionToast(spannableString, Gravity.TOP)
                PromotionChecker.INSTANCE.startCheck(preTime, analysisParams) {
                    dismissed = true
                    notifyEvent("CVR", clickCoin)
                    val slotId = getSlotConfig()?.slotId
                    if (promotionType == "CTR") {
                        MobMediaPromotionHelper.addCtrAwardCount(slotId)
                    } else if (promotionType == "CVR") {
                        MobMediaPromotionHelper.addCvrAwardCount(slotId)
                    }
                }
            }

            else -> return
        }
    }


    /**
     * Subclasses receive this call on the worker thread at the start of resetPromotionState,
     * before the mode flags are recomputed.
     */
    abstract fun onMediaReady()

    /**
     * 分发推广奖励事件，并上报推广奖励数据
     * @param errorCode 推广奖励的类型
     * @param localCode 奖励的额度
     */
    protected fun notifyEvent(errorCode: String, localCode: Int) {
        // The listener is called before the reward report. The report carries the mode flags as
        // they stand at this moment.
        getErrorCallback()?.invoke(errorCode, localCode)
        MobEventReporter.reportMediaPromotionReward(getSlotConfig(), analysisParams, ctrMode, cvrMode)
    }

    /**
     * 检查当前广告位是否满足推广条件
     */
    fun isPromotionEligible(): Boolean {
        // Eligibility comes entirely from the promotion helper, using this ad's slot config and
        // requestInfo.
        return MobMediaPromotionHelper.checkCvrPromotion(getSlotConfig(), requestInfo)
    }

    /** 仅在首次调用时标记展示事件已上报并返回 true */
    fun tryMarkShowReported(): Boolean {
        // Returns true only on the first call and false afterwards, so the show is reported once.
        if (!isReady()) {
            // The first caller flips the flag and gets true. Every later call sees isReady as true
            // and gets false.
            setShowReported(true)
            return true
        }
        return false
    }

    fun tryMarkClickReported(): Boolean {
        // Returns true only on the first call, so the click is reported once; afterwards
        // isExpired stays true.
        if (!isExpired()) {
            // The first caller flips the flag and gets true. Every later call sees isExpired as
            // true and gets false.
            setClickReported(true)
            return true
        }
        return false
    }

    /**
     * 在聚合广告实体类完成相应的流程之后，手动调用对应的日志的输出。
     * @param action 区分展示还是点击的标识符
     * @param mobSlotConfig 聚合广告的广告位配置信息
     * @param requestInfo 可能为空的广告位的物理配置信息的对象
     */
    fun logAggregateInfo(action: String, mobSlotConfig: MobSlotConfig, requestInfo: MediaRequestInfo?) {
        // Nothing is built outside debug mode. Any action other than "show" is labelled as a
        // click.
        if (GlobalConfigHolder.isDebugMode()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append("${"聚合插屏广告"}${if (action == "show") "展示" else "点击"}").append('\n')
            // The physical position, group, policy and tactics lines appear only when requestInfo
            // is non-null. The platform, slot id and price lines always appear.
            requestInfo?.run {
                stringBuilder.append("物理广告位ID: ${mediaPositionInfo.positionId}").append('\n')
                stringBuilder.append("策略组: ${mediaPositionInfo.groupId}").append('\n')
                stringBuilder.append("策略ID: ${mediaPositionInfo.policyId}").append('\n')
                stringBuilder.append("串行组ID: ${requestInfo.tacticsId}").append('\n')
            }
            stringBuilder.append("广告联盟名称: ${mobSlotConfig.slotPlatform}").append('\n')
            stringBuilder.append("联盟广告位ID: ${mobSlotConfig.slotId}").append('\n')
            stringBuilder.append("广告位价格: ${mobSlotConfig.slotPrice}")
            MobMediaCommonHelper.showPromptToast(stringBuilder.toString())
        }
    }
}
