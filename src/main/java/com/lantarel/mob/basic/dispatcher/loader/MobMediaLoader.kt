/*
 * Runs one ad-position request across its traffic tactics and ends it by handing either an ad or
 * an error code to the callback on the UI thread. load first starts an optional Bidding tactic,
 * whose slots are all requested together. It then walks executeTacticsQueue one tactic at a time,
 * requesting every slot of a tactic through the subclass's startPlatformRequest on a TaskExecutor
 * thread. Slot outcomes return through onThirdPartySuccess or onThirdPartyRequestFailed, which
 * route by tactic type, while delayed Runnables posted through ThreadUtils cut a tactic or the
 * whole position short. Ads that arrive late or lose an auction gather in the price-ordered
 * resultCache or go to MobSlotCacheManager, and the responded flag stops further tactics once a
 * result has gone out.
 */
package com.lantarel.mob.basic.dispatcher.loader

import android.app.Activity
import com.lantarel.mob.basic.IPlatform
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.MobTacticsConfig
import com.lantarel.mob.basic.bean.bidding.BiddingFailedReason
import com.lantarel.mob.basic.bean.bidding.BiddingFailedType
import com.lantarel.mob.basic.bean.params.SlotRequestParams
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.dispatcher.IMobMediaCallback
import com.lantarel.mob.basic.dispatcher.helper.MobMediaPolicyInfoManager
import com.lantarel.mob.basic.dispatcher.manager.MobSlotCacheManager
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.media.IMob
import com.lantarel.mob.basic.property.MobPropertyLogger
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import ybad.GlobalConfigHolder
import ybad.MediaPositionInfo
import ybad.MobEventReporter
import ybad.MobPositionLog
import ybad.RequestContext
import ybad.SlotLog
import ybad.TaskExecutor
import ybad.ThreadUtils

/**
 * Subclasses supply only startPlatformRequest; positionLog collects this request's monitoring data
 * and is reported through MobEventReporter when the request ends, and callback receives the
 * outcome on the UI thread.
 */
@Suppress("UNCHECKED_CAST")
abstract class MobMediaLoader<T>(
    val activity: Activity,
    private val positionLog: MobPositionLog,
    val positionConfig: MobPositionConfig,
    private val callback: IMobMediaCallback<T?>
) {
    private val logTag: String = "AOneMob"


    /**
     * 本次请求可用的流量策略配置
     */
    val validTacticsConfigs: CopyOnWriteArrayList<MobTacticsConfig> by lazy {
        // Nothing in this class adds to this list; processPositionConfig copies its contents into
        // executeTacticsQueue in list order, so a tactic left out of it is never run.
        CopyOnWriteArrayList()
    }

    /**
     * 本次请求的流量策略配置执行队列
     */
    val executeTacticsQueue: ConcurrentLinkedQueue<MobTacticsConfig> by lazy {
        // processNextTactics takes tactics from here one at a time; when it runs dry the waterfall
        // is over and the result comes from resultCache, from a pending Bidding phase, or the
        // request fails.
        ConcurrentLinkedQueue()
    }

    /**
     * 已执行完毕的并行流量策略ID
     */
    val parallelFailedCache: HashSet<String> by lazy { HashSet() }

    /**
     * 请求结果缓存, 优先级队列、按价格从大到小排序
     */
    val resultCache: PriorityBlockingQueue<IMob> by lazy {
        // The head of the queue is the highest price, so poll() returns the best-paying result. A null
        // price counts as 0.
        PriorityBlockingQueue<IMob>(10) { o1, o2 ->
            val price1 = o1?.price ?: 0
            val price2 = o2?.price ?: 0
            // Example: comparing a 30 ad with an 80 ad returns 80 - 30 = 50, so the 30 ad sorts
            // after the 80 ad.
            price2 - price1
        }
    }

    /**
     * 物理广告位信息
     */
    val mediaPositionInfo: MediaPositionInfo by lazy {
        // Built from positionConfig on first use and then shared by every slot's MediaRequestInfo
        // and by the positionId key used in updateLastStartIndex.
        MediaPositionInfo(
            positionConfig.positionId,
            positionConfig.positionName,
            positionConfig.groupId,
            positionConfig.groupName,
            positionConfig.policyId,
            positionConfig.policyName
        )
    }

    // --------------------------------------------------------------------------------
    // 动态模式
    // --------------------------------------------------------------------------------

    /**
     * 流量策略瀑布流起始位置
     */
    var startIndex = -1

    // --------------------------------------------------------------------------------
    // 私有变量 - 并行策略请求结果定时检测
    // --------------------------------------------------------------------------------

    /**
     * 并行流量策略配置中代码位数量
     */
    private var parallelSlotCount = 0

    /**
     * 是否已处理并行流量策略请求结果
     */
    private var parallelCheckDone = false

    /**
     * 并行流量策略已完成请求的代码位数量
     */
    private var parallelDoneCount = 0

    /**
     * 并行流量策略请求结果定时检测任务Runnable
     */
    private var parallelTimeoutTask: Runnable? = null

    // --------------------------------------------------------------------------------
    // 私有变量 - 广告位请求结果
    // --------------------------------------------------------------------------------

    /**
     * 广告位请求是否已有结果返回
     */
    @Volatile
    private var responded = false

    // --------------------------------------------------------------------------------
    // Bidding流量策略定时检测
    // --------------------------------------------------------------------------------

    /**
     * Bidding流量策略配置
     */
    var biddingTacticsConfig: MobTacticsConfig? = null

    /**
     * 是否存在Bidding流量策略
     */
    private var hasBiddingConfig = false

    /**
     * Bidding流量策略代码位数量
     */
    private var biddingSlotCount = 0

    /**
     * Bidding流量策略定时检测任务Runnable
     */
    private var biddingTimeoutTask: Runnable? = null

    /**
     * Bidding流量策略请求是否已完成
     */
    private var biddingFinished = false

    /**
     * Bidding流量策略已请求失败的代码位数量
     */
    private var biddingDoneCount = 0

    /**
     * 等待Bidding请求
     */
    private var waitingForBidding = false

    // --------------------------------------------------------------------------------
    // 私有变量 - 广告位请求超时
    // --------------------------------------------------------------------------------

    private var positionTimeoutTask: Runnable? = null

    // --------------------------------------------------------------------------------
    // 瀑布流起始位置计算信息
    // --------------------------------------------------------------------------------

    /**
     * 是否直接以成交的流量策略位置计算下次起始位置
     */
    var directDealMode = false

    /**
     * 保存的最后一次流量策略配置信息
     */
    private var lastTacticsConfig: MobTacticsConfig? = null


    /**
     * 开始请求广告平台
     * @param platform IPlatform
     * @param requestContext RequestContext<T?>
     */
    abstract fun startPlatformRequest(
        platform: IPlatform,
        requestContext: RequestContext<T?>
    )

    /**
     * 开始请求代码位配置
     * @param slotConfig MobSlotConfig
     * @param parentConfig MobTacticsConfig
     * @param slotRequestParams SlotRequestParams
     */
    private fun requestSlotConfig(
        slotConfig: MobSlotConfig,
        parentConfig: MobTacticsConfig,
        slotRequestParams: SlotRequestParams
    ) {
        // 创建代码位功能数据监控记录对象
        slotConfig.mobSlotLog = SlotLog(slotConfig, parentConfig, positionConfig)

        // 创建请求广告参数对象，初始化请求参数
        val requestInfo = MediaRequestInfo(mediaPositionInfo).apply {
            // Each slot request carries its tactic's ID, type, index and timeout plus
            // position-wide settings; onThirdPartyRequestFailed later routes on this tacticsType.
            tacticsId = parentConfig.tacticsId
            tacticsType = parentConfig.tacticsType
            tacticsIndex = parentConfig.tacticsIndex
            slotRequestTimeout = parentConfig.requestTimeout
            promotionCvrConfig = positionConfig.promotionCvrConfig
            promotionCtrConfig = positionConfig.promotionCtrConfig
            biddingMinimumPrice = positionConfig.biddingMinimumPrice
            positionConfigVerify = positionConfig.positionConfigVerify
            slotMediaCacheTimeout = positionConfig.slotMediaCacheTimeout
            slotMediaRequestCount = positionConfig.slotMediaRequestCount
        }

        // 检查平台数据是否支持
        if (!GlobalConfigHolder.getPlatforms().containsKey(slotConfig.slotPlatform)) {
            // An unsupported platform is counted as a failed slot, so the tactic's done-counter
            // still advances; without that, a Parallel tactic with no timeout could not reach its
            // slot count and move on.
            MobEventReporter.reportSlotException(slotConfig, requestInfo,
                10006,
                "聚合广告SDK不支持的广告平台: SlotPlatform=${slotConfig.slotPlatform}, From=Loader"
            )
            // 第三方广告平台请求失败
            onThirdPartyRequestFailed(slotConfig, requestInfo, slotRequestParams)
            return
        }

        // 检查代码位是否被锁定请求
        if (MobSlotCacheManager.isSlotLocked(slotConfig, positionConfig)) {
            // A locked slot is handled the same way: it is reported with code 10010 and counted as
            // a failure instead of being requested.
            MobEventReporter.reportSlotException(slotConfig, requestInfo,
                10010,
                "代码位连续请求失败，已限制代码位请求: SlotId=${slotConfig.slotId}, Platform=${slotConfig.slotPlatform}"
            )
            // 第三方广告平台请求失败
            onThirdPartyRequestFailed(slotConfig, requestInfo, slotRequestParams)
            return
        }

        val platform = GlobalConfigHolder.getPlatforms()[slotConfig.slotPlatform] as IPlatform? ?: return

        MobPropertyLogger.info(logTag, "请求第三方位广告配置: TacticsId=${parentConfig.tacticsId}, TacticsType=${parentConfig.tacticsType}, SlotKey=${slotConfig.key}")

        // 开始请求平台
        TaskExecutor.execute {
            // 创建代码位请求上下文
            val requestContext = RequestContext(activity, slotConfig, slotRequestParams, requestInfo) { response ->
                if (response.data != null && response.code == 200) {
                    // 代码位请求成功，清除代码位请求失败记录
                    MobSlotCacheManager.clearRequestFailure(slotConfig)
                    // 代码位拉取广告请求成功
                    onThirdPartySuccess(response.data, slotConfig, parentConfig)
                } else {
                    // 代码位请求失败记录
                    MobSlotCacheManager.recordRequestFailure(slotConfig, parentConfig, positionConfig)
                    // 第三方广告平台请求失败
                    onThirdPartyRequestFailed(slotConfig, requestInfo, slotRequestParams)
                }
            }
            // The tactic's counters advance only when the RequestContext callback above fires, and
            // only code 200 with non-null data counts as success; any other response records a
            // slot failure in MobSlotCacheManager.
            startPlatformRequest(platform, requestContext)
        }
    }

    /**
     * 第三方广告请求失败
     * @param slotConfig MobSlotConfig
     * @param requestInfo MediaRequestInfo
     * @param slotRequestParams SlotRequestParams
     */
    @Synchronized
    fun onThirdPartyRequestFailed(
        slotConfig: MobSlotConfig,
        requestInfo: MediaRequestInfo,
        slotRequestParams: SlotRequestParams
    ) {
        MobPropertyLogger.error(logTag, "第三方广告位请求失败: TacticsId=${requestInfo.tacticsId}, TacticsType=${requestInfo.tacticsType}, SlotKey=${slotConfig.key}")
        // Only "Bidding" and "Parallel" are routed; a failure under any other tactic type is
        // logged and otherwise ignored.
        when (requestInfo.tacticsType) {
            "Bidding" -> {
                // Bidding流量策略，记录请求失败
                onBiddingRequestFailed()
            }
            "Parallel" -> {
                // Parallel流量策略，记录请求失败
                onParallelRequestFailed(requestInfo, slotRequestParams)
            }
        }
    }

    // --------------------------------------------------------------------------------
    // 竞价请求成功逻辑
    // --------------------------------------------------------------------------------

    /**
     * 定时检查Bidding流量策略请求结果
     * @param config MobTacticsConfig
     */
    private fun checkBiddingResultTimeout(
        config: MobTacticsConfig
    ) {
        // Runs when the Bidding timeout elapses. It acts only if the waterfall has already run out
        // and set waitingForBidding; otherwise the Bidding ads in resultCache are left to compete
        // with waterfall ads, and biddingFinished is not changed here.
        MobPropertyLogger.verbose(logTag, "定时检查Bidding流量策略请求结果: CacheCount=${resultCache.size}")
        // 等待Bidding请求时处理请求结果
        if (waitingForBidding) {
            if (resultCache.isNotEmpty()) {
                // 从缓存中获取到一条数据
                val mob = resultCache.poll()
                // poll returns the highest-priced cached ad, which may come from either the
                // Bidding tactic or a late Parallel slot.
                if (mob != null) {
                    MobPropertyLogger.info(logTag, "从Bidding流量策略请求结果中获取到广告: SlotKey=${mob.slotConfig?.key}, TacticsId=${config.tacticsId}")
                    // 处理广告回调
                    onMediaRequestSuccess(mob as T?)
                }
            } else {
                // Waiting for Bidding with nothing cached means no slot filled in time, so the
                // position fails with 10005.
                val message = "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionID=${positionConfig.positionId}"
                onMediaRequestFailed(10005, message)
            }
        }
    }

    /**
     * 处理流量策略配置
     *
     * @param config MobTacticsConfig
     * @param params SlotRequestParams
     */
    private fun dispatchTacticsConfig(
        config: MobTacticsConfig,
        params: SlotRequestParams
    ) {
        // A tactic that fails checkParamsValidity is skipped and the next one is tried at once, so
        // a queue holding only invalid tactics ends in the exhausted-queue branch of
        // processNextTactics.
        if (!config.checkParamsValidity()) {
            processNextTactics(params)
            return
        }

        // Kept so that updateLastStartIndex can derive the next start index from the last tactic
        // that was actually dispatched.
        lastTacticsConfig = config

        // 并行流量策略处理逻辑
        processParallelTactics(config, params)
    }

    /**
     * 开始加载: 处理广告位配置
     */
    fun load(slotRequestParams: SlotRequestParams) = processPositionConfig(slotRequestParams)

    /**
     * 处理广告位配置
     *
     * @param slotRequestParams SlotRequestParams
     */
    fun processPositionConfig(
        slotRequestParams: SlotRequestParams
    ) {
        if (GlobalConfigHolder.isDebugMode()) {
            MobMediaCommonHelper.showPromptToast("开始处理广告位配置: ${positionConfig.positionId}")
        }

        MobMediaLogger.logInfo(logTag, "开始处理广告位配置: ${positionConfig.positionId}")

        // 重置策略执行队列，将验证后的策略执行队列加入当前的策略执行队列中
        if (validTacticsConfigs.isNotEmpty()) {
            // Skipped when validTacticsConfigs is empty; the dynamic-mode, start-index and
            // direct-deal fields are then not written to positionLog.
            resetTacticsQueue()
        }

        // Computed once per load; later steps read this flag instead of validating
        // biddingTacticsConfig again.
        hasBiddingConfig = hasBiddingTactics()

        // With neither a valid Bidding tactic nor any queued tactic there is nothing to request,
        // so the position fails at once with 10004.
        if (!hasBiddingConfig && executeTacticsQueue.isEmpty()) {
            val message = "聚合广告位策略配置信息异常: PositionId=${positionConfig.positionId}"
            onMediaRequestFailed(10004, message)
            return
        }

        // An empty queue here means Bidding is the only tactic, so its first ad is delivered
        // directly instead of joining resultCache.
        waitingForBidding = executeTacticsQueue.isEmpty()

        // 如果有Bidding流量策略，则优先执行Bidding策略
        if (hasBiddingConfig) {
            biddingTacticsConfig?.let {
                // Bidding starts first so that its slots are in flight while the waterfall runs.
                processBiddingConfig(it, slotRequestParams)
            }
        }

        // 如果还有流量策略待执行，则执行下一条流量策略请求
        if (executeTacticsQueue.isNotEmpty()) {
            // This call dispatches a single tactic; later tactics are started from the Parallel
            // completion paths, not from a loop here.
            processNextTactics(slotRequestParams)
        }

        // 如果不需要等待Bidding请求完成，则添加广告位请求超时处理
        if (!waitingForBidding && positionConfig.positionRequestTimeout > 0) {
            // Armed only when waitingForBidding is false at this point; in a Bidding-only request
            // the Bidding timeout ends the request instead.
            MobPropertyLogger.info(logTag, "延时处理广告位瀑布流请求超时功能: Timeout=${positionConfig.positionRequestTimeout}")
            positionTimeoutTask = Runnable {
                handleRequestTimeout()
            }
            // handleRequestTimeout does nothing once a result was delivered, so this task is never
            // cancelled on success.
            ThreadUtils.postDelayed(
                positionConfig.positionRequestTimeout.toLong(),
                positionTimeoutTask!!
            )
        }
    }

    // --------------------------------------------------------------------------------
    // Bidding竞价流量策略配置处理逻辑
    // --------------------------------------------------------------------------------

    /**
     * 处理Bidding流量策略配置
     *
     * @param config MobTacticsConfig
     * @param params SlotRequestParams
     */
    private fun processBiddingConfig(
        config: MobTacticsConfig,
        params: SlotRequestParams
    ) {
        MobPropertyLogger.info(logTag, "处理Bidding流量策略配置: TacticsId=" + config.tacticsId)

        // 如果代码位为空，不执行Bidding流量策略请求
        if (config.mobSlotConfigs.isEmpty()) {
            // A Bidding tactic without slots returns here without posting a timeout or resetting
            // the Bidding counters.
            return
        }

        // Bidding流量策略一次请求所有的代码位
        processBiddingTactics(config, params)
    }

    /**
     * When requestTimeout is positive, the timeout check is posted before any slot is requested.
     * The counters are reset here because onBiddingRequestFailed compares biddingDoneCount with
     * biddingSlotCount.
     */
    private fun processBiddingTactics(config: MobTacticsConfig, params: SlotRequestParams) {
        if (config.requestTimeout > 0) {
            MobPropertyLogger.verbose(logTag, "添加Bidding流量策略请求结果定时检测: RequestTimeout=${config.requestTimeout}")
            biddingTimeoutTask = Runnable {
                checkBiddingResultTimeout(config)
            }
            ThreadUtils.postDelayed(config.requestTimeout.toLong(), biddingTimeoutTask!!)
        }
        biddingSlotCount = config.mobSlotConfigs.size
        biddingFinished = false
        biddingDoneCount = 0
        // Each slot is first served from MobSlotCacheManager, and only a miss issues a platform
        // request. A hit calls onBiddingSuccess, which sets biddingFinished, so failures of the
        // remaining slots are no longer counted.
        for (slot in config.mobSlotConfigs) {
            if (!tryLoadBiddingFromCache(slot)) {
                requestSlotConfig(slot, config, params)
            }
        }
    }

    /**
     * Marks a cached ad for this slot as loaded and hands it to onBiddingSuccess; returns false
     * when the cache has none, so the caller requests the slot.
     */
    private fun tryLoadBiddingFromCache(slot: MobSlotConfig): Boolean {
        val cachedResult = MobSlotCacheManager.pollCachedMob(slot)
        if (cachedResult != null) {
            cachedResult.setLoaded(true)
            MobPropertyLogger.info(logTag, "从缓存中获取到Bidding流量策略的广告缓存: SlotKey=" + cachedResult.slotConfig?.key)
            onBiddingSuccess(cachedResult as T?)
            return true
        }
        return false
    }

    /**
     * The first Bidding success ends the Bidding phase: the timeout check is removed and later
     * Bidding failures are ignored by onBiddingRequestFailed.
     */
    private fun onBiddingSuccess(o: T?) {
        MobPropertyLogger.info(
            logTag,
            "Bidding流量策略配置请求成功，移除Bidding策略结果定时检查方法"
        )
        biddingFinished = true
        cancelTask(biddingTimeoutTask)
        // If the waterfall already ran out, the ad is delivered at once after reportError receives
        // the position's biddingMinimumPrice; otherwise it joins resultCache to compete with
        // waterfall ads.
        if (waitingForBidding) {
            if (o is IMob) {
                o.reportError(positionConfig.biddingMinimumPrice, "")
            }
            onMediaRequestSuccess(o)
        } else if (o is IMob) {
            resultCache.offer(o)
        }
    }

    /**
     * Counts failed Bidding slots, and only the failure that brings the count to the slot count
     * closes the phase. Example: with 3 slots and no success, the third failure sets
     * biddingFinished, removes the timeout and, if the waterfall is waiting, fails the position
     * with 10005.
     */
    @Synchronized
    private fun onBiddingRequestFailed() {
        // Bidding全部请求完成，但是没有任何需要填充的数据, 需要抛出异常
        if (!biddingFinished) {
            biddingDoneCount++
            MobPropertyLogger.error(
                logTag,
                "Bidding流量策略配置请求失败，当前已完成的Bidding策略数量为: Count=$biddingDoneCount, Size=$biddingSlotCount"
            )
            if (biddingDoneCount >= biddingSlotCount) {
                MobPropertyLogger.error(
                    logTag,
                    "Bidding流量策略配置全部请求失败，立即移除Bidding流量策略请求结果定时检测: WaitBiddingRequest=$waitingForBidding"
                )
                biddingFinished = true
                cancelTask(biddingTimeoutTask)
                // 如果已经告知需要等待Bidding流量策略配置完成，则执行策略回调逻辑
                if (waitingForBidding) {
                    val message =
                        "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionID=${positionConfig.positionId}"
                    onMediaRequestFailed(10005, message)
                }
            }
        }
    }

    // --------------------------------------------------------------------------------
    // 流量策略配置处理
    // --------------------------------------------------------------------------------

    /**
     * 处理流量策略配置
     *
     * @param slotRequestParams SlotRequestParams
     */
    private fun processNextTactics(
        slotRequestParams: SlotRequestParams
    ) {
        // 如果已经响应广告位请求结果，则停止流量策略执行逻辑
        if (responded) {
            MobPropertyLogger.error(logTag, "已响应请求广告位请求回调，暂停广告位策略执行~")
            return
        }

        // 从待执行位置策略中获取下一条待执行位置策略，如果没有则视为策略执行完成
        val currentConfig: MobTacticsConfig? = executeTacticsQueue.poll()
        // A null poll means the waterfall is exhausted: deliver the best cached ad, keep waiting
        // for a Bidding phase still in flight, or fail with 10005.
        if (currentConfig == null) {
            // 再无可执行的流量策略，需要验证缓存中是否还有数据待展示
            if (resultCache.isEmpty()) {
                // 无广告数据
                if(hasBiddingConfig && !biddingFinished){
                    // No failure is reported here; with waitingForBidding set, the next Bidding
                    // success, the last Bidding failure or the Bidding timeout ends the request.
                    waitingForBidding = true
                    val message = "聚合广告位策略执行完成，无第三方广告平台进行填充，等待Bidding请求完成: PositionID=${positionConfig.positionId}"
                    MobPropertyLogger.error(logTag, message)

                } else {
                    val message = "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionID=${positionConfig.positionId}"
                    onMediaRequestFailed(10005, message)
                }
            } else {
                // 从缓存结果中获取到一条数据
                val mob = resultCache.poll()
                // The highest-priced cached ad is delivered directly, without going through
                // selectWinningMob, after reportError receives biddingMinimumPrice.
                mob?.reportError(positionConfig.biddingMinimumPrice, "")
                onMediaRequestSuccess(mob as T?)
            }
            // 更新瀑布流起始位置
            updateLastStartIndex()
        } else {
            // dispatchTacticsConfig validates the tactic and, if it is valid, always starts it
            // through processParallelTactics.
            dispatchTacticsConfig(currentConfig, slotRequestParams)
        }
    }

    // --------------------------------------------------------------------------------
    // 并行流量策略配置处理逻辑
    // --------------------------------------------------------------------------------

    /**
     * 处理并行流量策略配置
     *
     * @param config MobTacticsConfig
     * @param params SlotRequestParams
     */
    private fun processParallelTactics(
        config: MobTacticsConfig,
        params: SlotRequestParams
    ) {
        MobPropertyLogger.info(logTag, "处理并行流量策略配置: TacticsConfig=$config")

        // 如果代码位为空，相当于请求失败，跳转到下一条流量策略请求
        if (config.mobSlotConfigs.isEmpty()) {
            MobPropertyLogger.verbose(
                logTag,
                "并行流量策略配置异常，检查下一条广告位流量策略配置: TacticsId=${config.tacticsId}, TacticsType=${config.tacticsType}"
            )
            // A tactic without slots counts as failed, so the waterfall moves straight to the next
            // tactic.
            processNextTactics(params)
            return
        }

        // A cached ad for any of the tactic's slots resolves the position at once through
        // onMediaResolved, so no slot is requested and no timeout is posted.
        if (tryLoadParallelFromCache(config)) {
            return
        }

        // 初始化并行流量策略请求结果定时检测参数
        parallelSlotCount = config.mobSlotConfigs.size
        // These counters are shared by whichever Parallel tactic is running and are reset for each
        // one; late callbacks from tactics already recorded in parallelFailedCache are filtered
        // out before they reach them.
        parallelCheckDone = false
        parallelDoneCount = 0
        // 如果代码位不为空则进行请求逻辑
        if (config.requestTimeout > 0) {
            MobPropertyLogger.info(logTag, "添加并行流量策略请求结果定时检测: RequestTimeout=" + config.requestTimeout)
            // The timeout moves on to the next tactic even if some slots are still pending; their
            // later successes then land in resultCache through onParallelSuccess.
            parallelTimeoutTask = Runnable { onParallelTacticsFinished(config.tacticsId, params) }
            // 开启定时检测
            ThreadUtils.postDelayed(config.requestTimeout.toLong(), parallelTimeoutTask!!)
        }
        // All slots are requested at once: the first success resolves the tactic, while the
        // timeout or the last failure moves on to the next tactic.
        for (slotConfig in config.mobSlotConfigs) {
            requestSlotConfig(slotConfig, config, params)
        }
    }

    /**
     * Looks up all of the tactic's slots in MobSlotCacheManager together and resolves with the
     * returned ad; returns false on a miss, so the caller makes real requests.
     */
    private fun tryLoadParallelFromCache(config: MobTacticsConfig): Boolean {
        val cachedResult = MobSlotCacheManager.pollCachedMobForSlots(config.mobSlotConfigs)
        if (cachedResult != null) {
            cachedResult.setLoaded(true)
            MobPropertyLogger.info(
                logTag,
                "从缓存中获取到并行流量策略的广告缓存: SlotKey=" + cachedResult.slotConfig?.key + ", TacticsId=" + config.tacticsId + ", TacticsIndex=" + config.tacticsIndex
            )
            onMediaResolved(cachedResult as T?)
            return true
        }
        return false
    }

    /**
     * 第三方广告请求的请求成功结果返回
     * @param t T?
     * @param slotConfig MobSlotConfig
     * @param mobTacticsConfig MobTacticsConfig
     */
    @Synchronized
    fun onThirdPartySuccess(
        t: T?,
        slotConfig: MobSlotConfig,
        mobTacticsConfig: MobTacticsConfig
    ) {
        MobPropertyLogger.info(logTag, "第三方广告位请求成功: TacticsId=${mobTacticsConfig.tacticsId}, TacticsType=${mobTacticsConfig.tacticsType}, SlotKey=${slotConfig.key}")
        // 广告位请求已响应，将请求结果缓存
        if (responded) {
            // Once a result has been delivered, new ads go to MobSlotCacheManager for later
            // requests instead of this loader's resultCache.
            MobPropertyLogger.info(logTag, "本次流量策略配置请求已响应请求回调，将请求结果存储到缓存中")
            if (t is IMob) {
                // 缓存数据
                MobSlotCacheManager.cacheMob(t)
            }
            return
        }
        // A success under a tactic type other than Bidding or Parallel is neither delivered nor
        // cached.
        when (mobTacticsConfig.tacticsType) {
            "Bidding" -> {
                // Bidding流量策略，移除流量策略结果定时检查方法
                onBiddingSuccess(t)
            }
            "Parallel" -> {
                // Parallel流量策略，移除并行策略结果定时检查方法并处理广告平台逻辑
                onParallelSuccess(t, mobTacticsConfig)
            }
        }
    }

    /**
     * There are two cases. If the tactic was already closed by its timeout or by all slots
     * failing, its ID is in parallelFailedCache and the ad only joins resultCache for later
     * tactics to compete against. Otherwise this is the tactic's first win: it cancels the timeout
     * and competes against resultCache in onMediaResolved.
     */
    private fun onParallelSuccess(t: T?, config: MobTacticsConfig) {
        MobPropertyLogger.info(logTag, "并行流量策略配置请求成功，检查是否已执行并行策略结果定时检查方法")
        if (parallelFailedCache.contains(config.tacticsId)) {
            MobPropertyLogger.info(logTag, "并行策略已执行定时检查方法，将结果缓存到Loader的缓存中")
            // 当前并行策略已执行完成，将请求结果加入缓存中
            if (t is IMob) {
                resultCache.offer(t)
            }
        } else {
            // 如果没执行定时检查，则移除本次定时检查，并开始广告竞胜
            MobPropertyLogger.info(logTag, "并行策略未执行定时检查方法，移除并行策略结果定时检查方法并处理广告位竞价逻辑")
            // parallelCheckDone stops a later all-failed count in onParallelRequestFailed from
            // advancing the waterfall after this win.
            parallelCheckDone = true
            parallelDoneCount++
            cancelTask(parallelTimeoutTask)
            // 并行流量策略竞胜
            onMediaResolved(t)
        }
    }

    /**
     * Failures of a closed tactic are ignored. Otherwise the failure that brings the count to the
     * slot count closes the tactic early, unless a success already set parallelCheckDone. Example:
     * with 2 slots both failing, the second failure cancels the timeout and moves on without
     * waiting.
     */
    @Synchronized
    private fun onParallelRequestFailed(info: MediaRequestInfo, params: SlotRequestParams) {
        if (parallelFailedCache.contains(info.tacticsId)) {
            // 并行流量策略已执行完毕
            MobPropertyLogger.info(
                logTag,
                "并行流量策略配置已响应请求失败，不需要处理: TacticsId=${info.tacticsId}, TacticsType=${info.tacticsType}"
            )
        } else {
            parallelDoneCount++
            MobPropertyLogger.error(
                logTag,
                "并行流量策略配置请求失败，当前已完成的并行策略数量为: Count=$parallelDoneCount, Size=$parallelSlotCount"
            )
            if (parallelDoneCount >= parallelSlotCount && !parallelCheckDone) {
                // 并行流量策略配置全部请求失败
                MobPropertyLogger.error(logTag, "并行流量策略配置全部请求失败，立即移除并行流量策略请求结果定时检测，执行并行流量策略请求结果检测")
                cancelTask(parallelTimeoutTask)
                onParallelTacticsFinished(info.tacticsId, params)
            }
        }
    }

    /**
     * Tasks are posted only when the matching requestTimeout is positive, so the Runnable can be
     * null here.
     */
    private fun cancelTask(runnable: Runnable?) {
        if (runnable != null) {
            ThreadUtils.removeCallbacks(runnable)
        }
    }

    /**
     * 并行流量策略定时检查方法
     *
     * @param tacticId String
     * @param slotRequestParams SlotRequestParams
     */
    @Synchronized
    private fun onParallelTacticsFinished(tacticId: String, slotRequestParams: SlotRequestParams) {
        // The set's add acts as a once-only guard: the timeout task and the all-failed path can
        // both reach this point for the same tactic, and only the first one advances the
        // waterfall.
        if (!parallelFailedCache.add(tacticId)) return
        MobPropertyLogger.verbose(logTag, "本次并行流量策略执行完毕，检查下一条广告位流量策略配置: TacticsId=$tacticId")
        processNextTactics(slotRequestParams)
    }

    /**
     * 广告竞价，返回价格最高的广告
     * @param winMob IMob
     * @return IMob
     */
    private fun selectWinningMob(winMob: IMob): IMob {
        // A linear maximum search over resultCache that starts from winMob. Iteration order does
        // not affect the winner except on equal prices, where the current holder is kept because
        // only a strictly higher price replaces it.
        MobPropertyLogger.info(logTag, "开始广告竞价: 参与竞价的广告配置请求结果: Count=${resultCache.size}")

        if (resultCache.isEmpty()) {
            return winMob
        }

        var mob: IMob = winMob
        // 拿到所有存储到缓存中的竞价数据，逐一进行比较找到竞胜者并记录失败者
        val failures = HashSet<IMob>()
        var hasValidCache = false // 是否替换竞胜者中的标志位
        // Tracks the highest price among all losers, which is passed to a Bidding winner as the
        // second price; it stays 0 when no loser is priced above 0.
        var maxPriceExclude = 0
        var maxPriceSourceName = ""

        // Example: winMob at 50 with cached ads at 80 and 30 ends with the 80 ad winning, failures
        // {50, 30}, maxPriceExclude 50 and hasValidCache true. Iterating does not remove anything
        // from the queue.
        for (cacheMob in resultCache) {
            if (cacheMob.price > mob.price) {
                failures.add(mob) // 本轮广告竞胜失败，放入失败集合
                if (mob.price > maxPriceExclude) {
                    maxPriceExclude =
                        mob.price // 记录竞价失败者的最高价格
                    maxPriceSourceName = mob.sourceName
                }
                mob = cacheMob
                // Set once any cached ad overtakes, which means the winner sits in resultCache and
                // winMob has to be stored elsewhere.
                hasValidCache = true
            } else {
                failures.add(cacheMob)
                if (cacheMob.price > maxPriceExclude) {
                    maxPriceExclude = cacheMob.price
                    maxPriceSourceName = cacheMob.sourceName
                }
            }
        }
        MobPropertyLogger.verbose(
            logTag,
            "竞价成功的广告价格为: eCPM=${mob.price}, " +
                "TacticsId=${mob.requestInfo?.tacticsId}, " +
                "TacticsType=${mob.requestInfo?.tacticsType}, " +
                "SlotKey=${mob.slotConfig?.key},"
        )
        // 竞胜广告上报竞价结果，如果竞胜者来自缓存，则将其从缓存中移除并缓存原广告
        settleLosingMob(mob, maxPriceExclude, maxPriceSourceName, winMob, hasValidCache)

        // Losers are reported on a background thread through ThreadUtils.runAsync, so the report
        // does not hold up delivery of the winner.
        handleBiddingFailedMedias(failures, mob)
        return mob
    }

    /**
     * 结算广告位竞价结果
     * @param mob IMob
     * @param exclusionPrice Int
     * @param exclusionSourceName String
     * @param winMob IMob
     * @param hasValidCache Boolean
     */
    private fun settleLosingMob(
        mob: IMob,
        exclusionPrice: Int,
        exclusionSourceName: String,
        winMob: IMob,
        hasValidCache: Boolean
    ) {
        // Only a Bidding winner is given the highest losing price and its source; a waterfall
        // winner gets no report here.
        if (mob.requestInfo?.tacticsType == "Bidding") {
            mob.reportError(exclusionPrice, exclusionSourceName)
        }
        // The winner is taken out of resultCache so that recycleNonBiddingMedias does not also
        // cache it, and the displaced winMob goes to MobSlotCacheManager for a later request.
        if (hasValidCache) {
            resultCache.remove(mob)
            MobSlotCacheManager.cacheMob(winMob)
        }
    }

    /**
     * 处理竞价失败的广告
     * @param failureMobList HashSet<IMob>
     * @param mob IMob
     */
    private fun handleBiddingFailedMedias(failureMobList: HashSet<IMob>, mob: IMob) {
        if (failureMobList.isEmpty()) return

        ThreadUtils.runAsync {
            for (failureMob in failureMobList) {
                MobPropertyLogger.verbose(
                    logTag,
                    "竞价失败的广告价格为: eCPM=${failureMob.price}, " +
                        "TacticsId=${failureMob.requestInfo?.tacticsId}, " +
                        "TacticsType=${failureMob.requestInfo?.tacticsType}, " +
                        "SlotKey=${failureMob.slotConfig?.key}"
                )

                // Only Bidding losers are reported; waterfall losers get no loss notice.
                if (failureMob.requestInfo?.tacticsType == "Bidding") {
                    // 如果是竞胜输给了其他平台则上报对应失败的原因
                    // 如果是竞胜输给了自己的流量策略则上报对应失败的原因
                    val verbose: BiddingFailedType =
                        if (failureMob.sourceName == mob.sourceName) {
                            // A loser with the same sourceName as the winner lost to its own
                            // partner: LossToOwnBidding if the winner is also Bidding,
                            // LossToOwnSlot if the winner came from a waterfall slot. Any other
                            // source gives LossToOtherPartner, and the reason is always LowPrice
                            // with the winner's price and source.
                            if (mob.requestInfo?.tacticsType == "Bidding") {
                                BiddingFailedType.LossToOwnBidding
                            } else {
                                BiddingFailedType.LossToOwnSlot
                            }
                        } else {
                            BiddingFailedType.LossToOtherPartner
                        }
                    failureMob.reportBiddingFailed(
                        verbose,
                        BiddingFailedReason.LowPrice,
                        mob.price,
                        mob.sourceName
                    )
                }
            }
        }
    }

    /**
     * 是否存在Bidding策略配置
     * @return Boolean
     */
    private fun hasBiddingTactics(): Boolean {
        // A null biddingTacticsConfig counts as having no Bidding tactic.
        return biddingTacticsConfig?.checkParamsValidity() ?: false
    }

    /**
     * 处理策略配置请求结果
     *
     * @param o T?
     */
    private fun onMediaRequestSuccess(
        o: T?
    ) {
        // Set first, so that processNextTactics, handleRequestTimeout and onThirdPartySuccess
        // treat the request as answered.
        responded = true
        positionLog.recordRequestResult(true)
        // The cast requires o to be a non-null IMob.
        val mob = o as IMob
        MobMediaLogger.logError(
            logTag,
            "物理广告位请求完成，请求结果:成功, PositionId=${positionConfig.positionId}, TacticsId=${mob.requestInfo?.tacticsId}, SlotKey=${mob.slotConfig?.key}"
        )
        // 请求成功，回调结果
        ThreadUtils.runOnUiThread {
            // The listener runs on the UI thread, while recycling and position reporting continue
            // on the calling thread.
            callback.mediaRequestSuccess(o)
        }
        // 回收其他的广告对象
        recycleNonBiddingMedias()
        // 上报广告位请求日志
        MobEventReporter.reportPositionRequest(positionLog)
    }

    /**
     * 请求广告位请求失败
     * @param code Int
     * @param message String
     */
    private fun onMediaRequestFailed(code: Int, message: String) {
        // Follows the same steps as onMediaRequestSuccess on the failure path, including recycling
        // leftover non-Bidding ads. This class fails with 10004 when there is no usable tactic and
        // with 10005 when nothing fills.
        responded = true
        positionLog.recordRequestResult(false)
        MobMediaLogger.logError(
            logTag,
            "物理广告位请求完成，请求结果:失败, PositionId=${positionConfig.positionId}"
        )
        // 请求失败，回调结果
        ThreadUtils.runOnUiThread {
            callback.mediaRequestFailed(code, message)
        }
        recycleNonBiddingMedias()
        MobEventReporter.reportPositionRequest(positionLog)
    }

    /**
     * 将所有的非Bidding广告结果存入代码位缓存
     */
    private fun recycleNonBiddingMedias() {
        // Iterates without removing anything; non-Bidding leftovers go to MobSlotCacheManager,
        // while Bidding ads and entries without requestInfo are skipped.
        if (resultCache.isEmpty()) return

        for (m in resultCache) {
            if (m.requestInfo == null) continue
            if (m.requestInfo?.tacticsType != "Bidding") {
                MobSlotCacheManager.cacheMob(m)
            }
        }
    }

    /**
     * 处理广告位请求超时
     */
    @Synchronized
    private fun handleRequestTimeout() {
        // The responded check covers timeouts that fire after delivery, since positionTimeoutTask
        // is never cancelled.
        if (responded) {
            MobPropertyLogger.info(
                logTag,
                "广告位请求已响应，忽略广告位请求超时功能: Timeout=${positionConfig.positionRequestTimeout}"
            )
        } else {
            MobPropertyLogger.info(
                logTag,
                "处理广告位瀑布流请求超时: Timeout=${positionConfig.positionRequestTimeout}，CacheCount=${resultCache.size}"
            )
            // With an empty cache the timeout does nothing and the waterfall keeps running; only a
            // cached ad cuts the request short here.
            if (resultCache.isNotEmpty()) {
                // 有广告数据
                val mob = resultCache.poll()
                if (mob != null) {
                    // A cached Bidding ad passes biddingMinimumPrice to reportError before
                    // delivery, while a cached waterfall ad is delivered without a report.
                    if (mob.requestInfo?.tacticsType == "Bidding") {
                        mob.reportError(positionConfig.biddingMinimumPrice, "")
                    }
                    MobPropertyLogger.info(
                        logTag,
                        "从请求缓存结果中获取到广告: SlotKey=${mob.slotConfig?.key}, TacticsId=${mob.requestInfo?.tacticsId}, TacticsType=${mob.requestInfo?.tacticsType}"
                    )
                    onMediaRequestSuccess(mob as T?)
                }
            }
        }
    }

    /**
     * 重置策略执行队列
     */
    private fun resetTacticsQueue() {
        // Copies the dynamic-mode settings into positionLog before queueing, so startIndex and
        // directDealMode must be set before load for the log to show them.
        positionLog.recordDynamicMode(if (positionConfig.dynamicModeSwitch) 1 else 0)
        // 将瀑布流起始位置记录到广告位日志中
        positionLog.recordStartIndex(startIndex)
        positionLog.recordDirectDealMode(if (directDealMode) 1 else 0)
        // 将可用的流量策略加入执行队列
        executeTacticsQueue.addAll(validTacticsConfigs)
    }

    /**
     * Runs when the waterfall is exhausted and uses the last dispatched tactic instead of a deal
     * position. Example: a last tacticsIndex of 5 with distanceDealBast 2 stores 3 for this
     * position and policy, while index 1 stores 0 after clamping.
     */
    private fun updateLastStartIndex() {
        // 动态模式下更新下一次请求瀑布流起始位置
        if (positionConfig.dynamicModeSwitch) {
            lastTacticsConfig?.let {
                // 最后执行的流量策略位置减去成交距离，作为下次起始位置
                val newIndex = max(0, it.tacticsIndex - positionConfig.distanceDealBast)
                MobPropertyLogger.info(
                    logTag,
                    "下次广告策略瀑布流请求起始位置为: TacticsIndex=$newIndex"
                )
                MobMediaPolicyInfoManager.putPolicyInfo(
                    mediaPositionInfo.positionId,
                    positionConfig.policyId,
                    newIndex
                )
            }
        }
    }

    /**
     * 处理广告位请求结果
     *
     * @param mob T?
     */
    private fun onMediaResolved(mob: T?) {
        // The ad that triggered resolution competes against everything in resultCache before
        // anything is delivered.
        val media = mob as IMob
        val winner = selectWinningMob(media)

        // 记录竞胜广告是否为Bidding广告
        positionLog.recordBiddingResult(if (winner.isBidding) 1 else 0)

        // 如果是动态模式，则记录下一次瀑布流请求起始位置
        if (positionConfig.dynamicModeSwitch) {
            // For a Bidding winner, the start index is computed from the triggering ad rather than
            // from the winner.
            if (winner.requestInfo?.tacticsType == "Bidding") {
                updateNextStartIndex(media)
            } else {
                updateNextStartIndex(winner)
            }
        }
        onMediaRequestSuccess(winner as T?)
    }

    /**
     * Moves the next waterfall start relative to where the deal happened; nothing is stored when
     * the ad has no requestInfo.
     */
    private fun updateNextStartIndex(mob: IMob) {
        val bean: MediaRequestInfo? = mob.requestInfo
        if (bean != null) {
            MobPropertyLogger.info(
                logTag,
                "广告交易成功的位置信息: PolicyId=${positionConfig.policyId}, TacticsId=${bean.tacticsId}, TacticsIndex=${bean.tacticsIndex}"
            )
            positionLog.recordDealTacticsIndex(bean.tacticsIndex)
            val newIndex: Int
            // Direct mode starts distanceDealBast tactics before the deal; for example, a deal at
            // index 6 with distanceDealBast 2 gives 4.
            if (directDealMode) {
                // 直接以成交的流量策略位置计算
                newIndex = bean.tacticsIndex - positionConfig.distanceDealBast
            } else {
                // offset is how far past startIndex the deal happened; with startIndex still at
                // its initial -1, offset is tacticsIndex + 1.
                val offset: Int = bean.tacticsIndex - startIndex
                val distance: Int
                // A deal later than expected slides the start forward by distanceSlideRatioDown
                // times the excess, rounded up and capped at distanceSlideMax. Example: startIndex
                // 2, distanceDealBast 1, ratio 0.5, cap 3 and a deal at 6 give offset 4; 0.5 × 3 =
                // 1.5 rounds up to 2, so the new start is 4.
                if (offset > positionConfig.distanceDealBast) {
                    distance =
                        min(
                            positionConfig.distanceSlideMax,
                            ceil(
                                abs(
                                    positionConfig.distanceSlideRatioDown.toDouble() * (offset - positionConfig.distanceDealBast)
                                )
                            ).toInt()
                        )
                } else if (offset < positionConfig.distanceDealBast) {
                    // A deal earlier than expected slides the start back by distanceSlideRatioUp
                    // times the shortfall, rounded up and capped at distanceSlideMax. Example:
                    // startIndex 4, distanceDealBast 1, ratio 2, cap 3 and a deal at 4 give offset
                    // 0 and origin -2, so the distance is -2 and the new start is 2.
                    val origin: Double =
                        positionConfig.distanceSlideRatioUp.toDouble() * (offset - positionConfig.distanceDealBast)
                    val default: Int = (ceil(abs(origin))).toInt()
                    distance =
                        -(if (abs(
                                origin
                            ) > positionConfig.distanceSlideMax.toDouble()
                        ) positionConfig.distanceSlideMax else default)
                } else {
                    // A deal exactly distanceDealBast past the start keeps the start where it is.
                    distance = 0
                }
                MobPropertyLogger.info(
                    logTag,
                    "广告交易成功的滑动距离: Offset=$offset, Distance=$distance"
                )
                newIndex = startIndex + distance
            }
            // Clamped to 0, so -1 is stored as 0. This local shadows the startIndex property,
            // which is left unchanged; the new value only reaches MobMediaPolicyInfoManager.
            val startIndex = max(0, newIndex)
            MobPropertyLogger.info(
                logTag,
                "下次广告策略瀑布流请求起始位置为: TacticsIndex=$startIndex"
            )
            // 保存下次动态瀑布流起始位置
            MobMediaPolicyInfoManager.putPolicyInfo(
                positionConfig.positionId, positionConfig.policyId, startIndex
            )
        }
    }
}
