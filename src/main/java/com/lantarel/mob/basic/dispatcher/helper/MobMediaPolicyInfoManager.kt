/*
 * Keeps per-position policy records in an in-memory map that is backed by the database.
 * putPolicyInfo updates the map at once and saves the record asynchronously, initialize loads
 * saved records into the map once, and getPolicyInfo reads only the map. A second map holds policy
 * IDs in memory only and is never saved.
 */
package com.lantarel.mob.basic.dispatcher.helper

import com.lantarel.mob.basic.bean.params.inner.MediaPolicyInfo
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper

internal object MobMediaPolicyInfoManager {

    // 已初始化标识
    private var initialized = false

    // 策略信息缓存
    private val policyInfoCache:HashMap<String,MediaPolicyInfo> by lazy { HashMap() }

    // 策略ID缓存
    private val policyIdCache: HashMap<String, String> by lazy { HashMap() }

    /**
     * 设置策略信息
     */
    fun putPolicyInfo(positionId: String?, policyId: String?, type: Int = -1) {
        // The default type of -1 counts as missing, so callers must pass a type or nothing is
        // stored.
        if (positionId.isNullOrEmpty() || policyId.isNullOrEmpty() || type == -1) {
            return
        }
        val info = MediaPolicyInfo(positionId, policyId, type)
        // The map is updated before the asynchronous save, so getPolicyInfo sees the new record
        // right away, whether or not the database write has finished.
        synchronized(policyInfoCache) { policyInfoCache[positionId] = info }
        MobMediaDatabaseHelper.executeAsync {
            MobMediaDatabaseHelper.savePolicyInfo(positionId, info)
        }
    }

    /**
     * 获取策略信息
     */
    fun getPolicyInfo(positionId: String?): MediaPolicyInfo? {
        if (positionId.isNullOrEmpty())
            return null
        return synchronized(policyInfoCache) { policyInfoCache[positionId] }
    }

    /**
     * 设置策略ID
     */
    fun putPolicyId(positionId: String?, policyId: String?) {
        if (positionId.isNullOrEmpty() || policyId.isNullOrEmpty())
            return
        policyIdCache[positionId] = policyId
    }

    /**
     * 获取策略ID
     */
    fun getPolicyId(positionId: String?): String? {
        if (positionId.isNullOrEmpty())
            return null
        return policyIdCache[positionId]
    }

    /**
     * 初始化
     */
    fun initialize() {
        if (initialized)
            return
        // The flag is set before the asynchronous load runs, so a second call returns at once even
        // while the first load is still going.
        initialized = true
        MobMediaDatabaseHelper.executeAsync {
            MobMediaDatabaseHelper.getPolicyInfoList()?.forEach {
                // Each loaded record replaces any cached record with the same positionId,
                // including one put after initialize was called.
                synchronized(policyInfoCache) { policyInfoCache[it.positionId] = it }
            }
        }
    }
}
