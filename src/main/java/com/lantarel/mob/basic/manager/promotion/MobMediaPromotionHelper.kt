package com.lantarel.mob.basic.manager.promotion

import com.lantarel.mob.basic.bean.MobMediaPromotionConfig
import com.lantarel.mob.basic.bean.MobSlotConfig
import com.lantarel.mob.basic.bean.params.inner.MediaRequestInfo
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import ybad.GlobalConfigHolder

/**
 * Media value promotion (CTR/CVR rewards): decides whether a slot's ad may offer a promotion
 * award and counts the awards paid per slot for the day (kept in the DB, reset each day).
 */
internal object MobMediaPromotionHelper {
    private val ctrAwardCounts = ConcurrentHashMap<String, Int>()
    private val cvrAwardCounts = ConcurrentHashMap<String, Int>()

    /**
     * Loads today's award counts from the DB.
     */
    fun initialize() {
        MobMediaDatabaseHelper.executeAsync {
            MobMediaDatabaseHelper.getCtrMap()?.let { ctrAwardCounts.putAll(it) }
            MobMediaDatabaseHelper.getCvrMap()?.let { cvrAwardCounts.putAll(it) }
        }
    }

    fun checkCtrPromotion(slotConfig: MobSlotConfig?, requestInfo: MediaRequestInfo?): Boolean =
        checkPromotion(slotConfig, requestInfo?.promotionCtrConfig, ctrAwardCounts)

    fun checkCvrPromotion(slotConfig: MobSlotConfig?, requestInfo: MediaRequestInfo?): Boolean =
        checkPromotion(slotConfig, requestInfo?.promotionCvrConfig, cvrAwardCounts)

    /**
     * The switch in the global configs is on, the position's promotion config is valid, the show
     * ratio (percent) is hit, and the slot has had fewer awards today than its platform's limit.
     */
    private fun checkPromotion(
        slotConfig: MobSlotConfig?,
        config: MobMediaPromotionConfig?,
        counts: Map<String, Int>
    ): Boolean {
        if (slotConfig == null || config == null || !config.checkParamsValidity()) return false
        if (GlobalConfigHolder.getGlobalConfigs()?.mediaPromoteValueSwitch != true) return false
        if (Random.nextInt(100) >= config.promotionShowRatio) return false
        val limit = config.promotionPlatformCount
            ?.firstOrNull { it.mediaPlatform == slotConfig.slotPlatform }
            ?.mediaCountLimit ?: return false
        return (counts[slotConfig.slotId] ?: 0) < limit
    }

    fun addCtrAwardCount(slotId: String?) {
        if (slotId.isNullOrEmpty()) return
        val count = ctrAwardCounts.merge(slotId, 1, Int::plus) ?: 1
        MobMediaDatabaseHelper.executeAsync { MobMediaDatabaseHelper.saveCtr(slotId, count) }
    }

    fun addCvrAwardCount(slotId: String?) {
        if (slotId.isNullOrEmpty()) return
        val count = cvrAwardCounts.merge(slotId, 1, Int::plus) ?: 1
        MobMediaDatabaseHelper.executeAsync { MobMediaDatabaseHelper.saveCvr(slotId, count) }
    }
}
