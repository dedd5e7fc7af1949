/*
 * Holds the report log lines and the set of keys already reported, both created lazily on first
 * access; two instances are equal when both collections match.
 */
package com.lantarel.mob.basic.manager.report.bean

import java.io.Serializable

/**
 * 媒体请求上报参数
 * */
class MobMediaReport : Serializable {

    // 上报日志集合
    val mobMediaLogs by lazy { ArrayList<String>() }

    // 上报过的key集合
    val mobMediaKeys by lazy { HashSet<String>() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MobMediaReport) return false
        if (mobMediaLogs != other.mobMediaLogs) return false
        if (mobMediaKeys != other.mobMediaKeys) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes by class only, so every instance gets the same hash, which stays consistent with
        // equals.
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return "MobMediaReport(mobMediaLogs=$mobMediaLogs, mobMediaKeys=$mobMediaKeys)"
    }
}
