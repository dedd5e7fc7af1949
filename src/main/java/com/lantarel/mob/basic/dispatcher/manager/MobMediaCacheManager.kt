/*
 * Holds ready media objects in per-position FIFO queues, plus a registry of promoted app info
 * keyed by package name. cacheMob appends to a position's queue, hasCachedMob reports whether that
 * queue is non-empty, and pollCachedMob takes the oldest entry but drops it if its cache time has
 * run out. registerAppInfo keeps the first valid info for each package. getAppInfoList returns
 * them in insertion order, passed through MediaAppListProvider, unless the global promote switch
 * is off.
 */
package com.lantarel.mob.basic.dispatcher.manager

import com.lantarel.mob.basic.bean.other.MobMediaAppInfo
import com.lantarel.mob.basic.media.IMob
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import ybad.GlobalConfigHolder
import ybad.MediaAppListProvider

internal object MobMediaCacheManager {
    /**
     * Exposes the object as a static field so Java callers can reach it as instance.
     */
    @JvmField
    val instance = this


    // 媒体缓存池
    val mediaCaches: ConcurrentHashMap<String, ConcurrentLinkedQueue<IMob>> by lazy { ConcurrentHashMap() }

    // 媒体推广应用信息
    var appInfoCache = LinkedHashMap<String, MobMediaAppInfo>()

    fun cacheMob(positionId: String, mob: IMob?) {
        if (positionId.isEmpty() || mob == null) {
            return
        }
        // A queue is created only for the first mob at a position; later mobs are appended to the
        // end, so polling returns the oldest first.
        if (mediaCaches.containsKey(positionId)) {
            mediaCaches[positionId]?.offer(mob)
        } else {
            val queue = ConcurrentLinkedQueue<IMob>()
            queue.offer(mob)
            mediaCaches[positionId] = queue
        }
    }

    fun hasCachedMob(positionId: String): Boolean {
        if (positionId.isEmpty()) {
            return false
        }
        if (mediaCaches.containsKey(positionId)) {
            // A position whose queue has been emptied still has a key, so the size check is what
            // decides the result.
            if ((mediaCaches[positionId]?.size ?: 0) > 0) {
                return true
            }
        }
        return false
    }

    fun pollCachedMob(positionId: String): IMob? {
        if (positionId.isEmpty()) {
            return null
        }
        // poll removes the head even when it has expired, so a stale mob is thrown away and this
        // call returns null, even if newer mobs are still queued behind it.
        var mob = if (mediaCaches.containsKey(positionId)) mediaCaches[positionId]?.poll() else null
        if (mob != null) {
            if (mob.checkMediaCacheTimeout()) {
                mob = null
            }
        }
        return mob
    }

    fun registerAppInfo(packageName: String, mobMediaAppInfo: MobMediaAppInfo) {
        if (packageName.isEmpty() || !mobMediaAppInfo.checkParamsValidity()) {
            return
        }
        // The first registration for a package wins; later valid info for the same package is
        // ignored.
        if (appInfoCache.containsKey(packageName)) {
            return
        }
        appInfoCache[packageName] = mobMediaAppInfo
    }

    fun getAppInfoList(): List<MobMediaAppInfo>? {
        val globalConfig = GlobalConfigHolder.getGlobalConfigs()
        // A missing global config counts as the switch being on; only an explicit false turns the
        // list off.
        if (globalConfig != null && !globalConfig.mediaPromoteValueSwitch) {
            return null
        }
        if (appInfoCache.isEmpty()) {
            return null
        }
        val list = mutableListOf<MobMediaAppInfo>()
        val iterator = appInfoCache.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            list.add(info.value)
        }
        // The provider gets a fresh ArrayList built from the map values, in insertion order, not
        // the map itself.
        return MediaAppListProvider.instance.withPromoApp(ArrayList(list))
    }
}
