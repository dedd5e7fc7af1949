/*
 * Manages two kinds of per-slot state: queues of cached media objects, keyed by the slot config's
 * key, and the failure counts and lock timestamps used to stop requesting a slot for a while.
 * pollCachedMobForSlots walks the slot list in order and returns the first fresh cached mob.
 * recordRequestFailure counts failures until the position's limit is reached, then stamps a lock
 * time and reports it. isSlotLocked treats the slot as locked until the cooling time has passed,
 * and clearRequestFailure resets the count after a success.
 */
package com.lantarel.mob.basic.dispatcher.manager

import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.MobTacticsConfig
import com.lantarel.mob.basic.media.IMob
import com.lantarel.mob.basic.property.MobPropertyLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import ybad.MobEventReporter

internal object MobSlotCacheManager {

    private val logTag = MobSlotCacheManager::class.java.simpleName

    // 媒体缓存池
    private val mobCaches: ConcurrentHashMap<String, ConcurrentLinkedQueue<IMob>> by lazy { ConcurrentHashMap() }

    /**
     * 缓存媒体对象
     * @param [mob][IMob] 媒体对象
     */
    fun cacheMob(mob: IMob?) {
        // A mob without a valid slot config is silently not cached.
        val slotConfig = mob?.getSlotConfig()
        if (mob == null || slotConfig == null || !slotConfig.checkParamsValidity()) {
            return
        }
        val key = slotConfig.key
        if (mobCaches.containsKey(key)) {
            mobCaches[key]?.offer(mob)
        } else {
            // With a null key the mob is dropped, not cached.
            key?.let {
                val queue = ConcurrentLinkedQueue<IMob>()
                queue.offer(mob)
                mobCaches[it] = queue
            }
        }
    }

    /**
     * 轮询代码位列表，提取并获取已缓存的媒体对象
     * @param list [MobSlotConfig] 代码位配置列表
     * @return [IMob] 媒体对象，null表示无已缓存的媒体对象
     */
    fun pollCachedMobForSlots(list: ArrayList<MobSlotConfig>?): IMob? {
        if (list.isNullOrEmpty()) {
            return null
        }
        // List order is the priority order: slots are tried one by one and the first fresh mob is
        // returned; expired mobs met along the way are removed.
        list.forEach {
            val mob = pollCachedMob(it)
            if (mob != null) {
                return mob
            }
        }
        return null
    }

    /**
     * 提取已缓存的媒体对象
     * @param config [MobSlotConfig]
     * @return [IMob] 媒体对象，null表示无已缓存的媒体对象
     */
    internal fun pollCachedMob(config: MobSlotConfig?): IMob? {
        if (config == null || !config.checkParamsValidity()) {
            return null
        }
        val key = config.key
        // As in the position cache, an expired head is discarded and null is returned without
        // looking further down the queue.
        var mob = if (mobCaches.containsKey(key)) mobCaches[key]?.poll() else null
        if (mob != null) {
            if (mob.checkMediaCacheTimeout()) {
                mob = null
            }
        }
        return mob
    }

    // 代码位冷却时间缓存池（记录锁定时的时间戳）
    private val slotLockedCache: ConcurrentHashMap<String, Long> by lazy { ConcurrentHashMap() }

    // 代码位请求失败次数缓存池
    private val slotFailedCache: ConcurrentHashMap<String, Int> by lazy { ConcurrentHashMap() }

    /**
     * 判定代码位是否锁定
     * @param mobSlotConfig [MobSlotConfig] 代码位配置
     * @param mobPositionConfig [MobPositionConfig] 广告位
     * @return [Boolean] 代码位是否锁定，true表示锁定，false表示未锁定
     */
    fun isSlotLocked(
        mobSlotConfig: MobSlotConfig, mobPositionConfig: MobPositionConfig
    ): Boolean {
        // Only slotSmartDrop 0 exempts a slot here, while failures are counted only when it is 1.
        if (mobSlotConfig.slotSmartDrop == 0) {
            return false
        }
        if (slotLockedCache.containsKey(mobSlotConfig.slotId)) {
            // If the stamp is gone by the time it is read, the fallback makes the interval about
            // 0, so the slot counts as locked unless the cooling time is 0.
            val interval = System.currentTimeMillis() - (slotLockedCache[mobSlotConfig.slotId]
                ?: System.currentTimeMillis())
            // The cooling time is in seconds. Example: 30 s cooling and a lock at 1,000,000 ms; at
            // 1,025,000 the interval is 25,000 < 30,000, so the slot stays locked; at 1,030,000
            // the stamp is removed and the slot is free.
            if (interval >= mobPositionConfig.slotRequestCoolingTime * 1000) {
                slotLockedCache.remove(mobSlotConfig.slotId)
                return false
            } else {
                return true
            }
        }
        return false
    }

    /**
     * 记录代码位请求失败并提交代码位锁定上报
     * @param mobSlotConfig [MobSlotConfig] 代码位配置
     * @param mobTacticsConfig [MobTacticsConfig] 策略配置
     * @param mobPositionConfig [MobPositionConfig] 广告位
     */
    fun recordRequestFailure(
        mobSlotConfig: MobSlotConfig?,
        mobTacticsConfig: MobTacticsConfig?,
        mobPositionConfig: MobPositionConfig?
    ) {
        if (mobSlotConfig == null || mobPositionConfig == null) {
            return
        }
        if (mobSlotConfig.slotSmartDrop == 1) {
            // Example with a limit of 3: the first two failures store counts of 1 and 2; the third
            // reaches 3, clears the count and locks the slot. A limit of 1 or less locks on the
            // first failure.
            val failedCount = (slotFailedCache[mobSlotConfig.slotId] ?: 0) + 1
            if (failedCount >= mobPositionConfig.slotRequestFailedLimit) {
                slotFailedCache.remove(mobSlotConfig.slotId)
                // This timestamp is what isSlotLocked measures the cooling time against.
                slotLockedCache[mobSlotConfig.slotId] = System.currentTimeMillis()
                // 代码位锁定上报
                MobEventReporter.reportSlotSmartDrop(
                    mobSlotConfig, mobTacticsConfig, mobPositionConfig
                )
                MobPropertyLogger.error(
                    logTag,
                    "代码位请求失败次数超限，开始限制代码位请求: SlotID=${mobSlotConfig.slotId}, SlotPlatform=${mobSlotConfig.slotPlatform}, FailedCount=$failedCount, LimitCount=${mobPositionConfig.slotRequestFailedLimit}"
                )
            } else {
                slotFailedCache[mobSlotConfig.slotId] = failedCount
                MobPropertyLogger.error(
                    logTag,
                    "代码位请求失败次数未超限，暂不限制代码位请求: SlotID=${mobSlotConfig.slotId}, SlotPlatform=${mobSlotConfig.slotPlatform}, FailedCount=$failedCount, LimitCount=${mobPositionConfig.slotRequestFailedLimit}"
                )
            }
        }
    }

    /**
     * 清除代码位请求失败
     * @param mobSlotConfig [MobSlotConfig] 代码位配置
     */
    fun clearRequestFailure(mobSlotConfig: MobSlotConfig) {
        // A success only clears the failure count; a lock already in place lasts until its cooling
        // time runs out.
        if (mobSlotConfig.slotSmartDrop == 1 && slotFailedCache.containsKey(mobSlotConfig.slotId)) {
            slotFailedCache.remove(mobSlotConfig.slotId)
            MobPropertyLogger.error(
                logTag,
                "代码位请求成功，移除代码位请求失败记录: SlotID=${mobSlotConfig.slotId}, SlotPlatform=${mobSlotConfig.slotPlatform}"
            )
        }
    }
}
