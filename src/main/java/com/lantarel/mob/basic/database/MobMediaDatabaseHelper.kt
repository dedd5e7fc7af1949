/*
 * Stores ad SDK data in an InformationDbHelper table as title, value and type rows: one platform
 * config, per-slot CTR and CVR integers, per-position MediaPolicyInfo JSON, and log strings. Each
 * save queries the row and calls update if it exists; if update returns false it deletes the row
 * and inserts again, and a missing row is inserted directly. Every save and get method, and
 * removeLog, is @Synchronized on this object, so work run on the executor and direct calls do not
 * interleave.
 */
package com.lantarel.mob.basic.database

import com.lantarel.mob.basic.bean.MobMediaConfig
import com.lantarel.mob.basic.bean.params.inner.MediaPolicyInfo
import com.lantarel.mob.basic.helper.toJson
import com.lantarel.mob.basic.property.MobPropertyLogger

import ybad.GlobalConfigHolder
import ybad.InformationDbHelper

import java.util.concurrent.Executors

/**
 * 数据库帮助类
 *
 */
object MobMediaDatabaseHelper {

    val TAG: String = MobMediaDatabaseHelper::class.java.simpleName

    val sqliteHelper: InformationDbHelper by lazy {
        InformationDbHelper(GlobalConfigHolder.getContext())
    }


    /**
     * Set by saveConfig before the database write, so it holds the new config even when that write
     * returns false; getConfig returns it only while checkParamsValidity is true.
     */
    private var cachedConfig: MobMediaConfig? = null

    /**
     * These strings go in the type column to tell row kinds apart; CONFIG_KEY is also the title of
     * the single config row.
     */
    private const val CONFIG_KEY = "AONE_MOB_MEDIA_CONFIG"

    private const val LOGGER_KEY = "AONE_MOB_MEDIA_LOGGER"

    private const val PROMOTION_CTR_KEY = "AONE_MEDIA_PROMOTION_CTR"

    private const val PROMOTION_CVR_KEY = "AONE_MEDIA_PROMOTION_CVR"

    private const val POLICY_INFO_KEY = "AONE_MEDIA_POLICY_INFO"


    /**
     * One named worker thread, so tasks passed to executeAsync run one at a time in the order they
     * were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor {
        run ->
        Thread(run, "AOneMob-Database")
    }

    /**
     * Catches every Throwable and prints its stack trace, so a failing task's error is shown
     * instead of only being stored in the discarded Future that submit returns.
     */
    private fun runSafely(run: () -> Unit) {
        try {
            run.invoke()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 删除日志
     * @param key
     */
    @Synchronized
    fun removeLog(key: String) {
        sqliteHelper.deleteByTitleAndType(key, LOGGER_KEY)
    }

    /**
     * 异步执行操作
     */
    fun executeAsync(run: () -> Unit) {
        executor.submit {
            runSafely(run)
        }
    }

    /**
     * 保存SDK平台配置参数
     * @param mobMediaConfig
     */
    @Synchronized
    fun saveConfig(mobMediaConfig: MobMediaConfig): Boolean {
        cachedConfig = mobMediaConfig

        MobPropertyLogger.verbose(TAG, "写入聚合广告SDK平台配置: MobMediaConfig=$mobMediaConfig")

        // A row whose time is 0 is handled like a missing one: insert is called without deleting
        // that row first.
        val information = sqliteHelper.queryByTitle(CONFIG_KEY)

        // 如果已有数据
        if (information != null && information.time != 0L) {

            // 如果更新失败，则删除旧数据
            if (!sqliteHelper.updateValueByTitle(CONFIG_KEY, mobMediaConfig.toJson())) {

                // Delete then insert, so the value is still written as a fresh row when update
                // reports failure; the insert result becomes the method's result.
                sqliteHelper.deleteByTitle(CONFIG_KEY)

                return sqliteHelper.insertInformation(CONFIG_KEY, mobMediaConfig.toJson(), CONFIG_KEY)

            } else {
                return true
            }

        } else {

            return sqliteHelper.insertInformation(CONFIG_KEY, mobMediaConfig.toJson(), CONFIG_KEY)
        }
    }

    /**
     * 保存slotId对应的CTR点击率
     * @param slotId
     * @param ctr
     */
    @Synchronized
    fun saveCtr(slotId: String, ctr: Int): Boolean {
        // Unlike saveConfig and saveLog, any existing row counts here, whatever its time value;
        // saveCtr("s1", 12) on an existing row calls update with "12".
        val information = sqliteHelper.queryByTitleAndType(slotId, PROMOTION_CTR_KEY)
        if (information != null) {
            // 如果更新失败，则删除旧数据
            if (!sqliteHelper.updateByTitleAndType(slotId, ctr.toString(), PROMOTION_CTR_KEY)) {

                sqliteHelper.deleteByTitleAndType(slotId, PROMOTION_CTR_KEY)
                return sqliteHelper.insertInformation(slotId, ctr.toString(), PROMOTION_CTR_KEY)
            } else {
                return true
            }
        } else {
            return sqliteHelper.insertInformation(slotId, ctr.toString(), PROMOTION_CTR_KEY)
        }
    }

    /**
     * 保存POLICY_INFO_KEY对应的MediaPolicyInfo
     * @param positionId
     * @param policyInfo
     */
    @Synchronized
    fun savePolicyInfo(positionId: String, policyInfo: MediaPolicyInfo): Boolean {
        val information = sqliteHelper.queryByTitleAndType(positionId, POLICY_INFO_KEY)
        if (information != null) {
            // 如果更新失败，则删除旧数据
            if (!sqliteHelper.updateByTitleAndType(positionId, policyInfo.toJson(), POLICY_INFO_KEY)) {

                sqliteHelper.deleteByTitleAndType(positionId, POLICY_INFO_KEY)
                return sqliteHelper.insertInformation(positionId, policyInfo.toJson(), POLICY_INFO_KEY)
            } else {
                return true
            }
        } else {
            return sqliteHelper.insertInformation(positionId, policyInfo.toJson(), POLICY_INFO_KEY)
        }
    }

    /**
     * 保存日志到数据库
     * @param key
     * @param params
     */
    @Synchronized
    fun saveLog(key: String, params: String): Boolean {

        // Keyed by title, so saving the same key again calls update for that log instead of adding
        // a second entry.
        val information = sqliteHelper.queryByTitleAndType(key, LOGGER_KEY)

        if (information != null && information.time != 0L) {

            // 如果更新失败，则删除旧数据
            if (!sqliteHelper.updateByTitleAndType(key, params, LOGGER_KEY)) {

                sqliteHelper.deleteByTitleAndType(key, LOGGER_KEY)

                return sqliteHelper.insertInformation(key, params, LOGGER_KEY)

            } else {

                return true
            }
        } else {
            return sqliteHelper.insertInformation(key, params, LOGGER_KEY)
        }
    }


    /**
     * 获取今日点击率列表
     * @return
     */
    @Synchronized
    fun getCtrMap(): HashMap<String, Int>? {
        // Returns null when no CTR rows exist, but an empty map when rows exist and none of them
        // is from today.
        val informationList = sqliteHelper.queryListByType(PROMOTION_CTR_KEY)

        if (informationList != null && informationList.isNotEmpty()) {

            val ctrMap = HashMap<String, Int>()
            informationList.forEach {

                // Rows with an empty title or value are skipped and, unlike stale rows, left in
                // the table.
                if (it.title.isNotEmpty() && it.value.isNotEmpty()) {

                    // 判断是否是当日的,如果是则返回，如果不是则删除
                    if (it.checkTimeToday()) {
                        // Values were written with Int.toString in saveCtr, so "15" becomes 15; a
                        // value that is not an integer string makes toInt throw
                        // NumberFormatException out of this method.
                        ctrMap[it.title] = it.value.toInt()
                    } else {
                        // 删除非当日点击率数据
                        sqliteHelper.deleteByTitleAndType(it.title, PROMOTION_CTR_KEY)
                    }
                }
            }
            return ctrMap

        } else {
            return null
        }
    }

    /**
     * 保存slotId对应的CVR转化率
     * @param slotId
     * @param cvr
     */
    @Synchronized
    fun saveCvr(slotId: String, cvr: Int): Boolean {
        val information = sqliteHelper.queryByTitleAndType(slotId, PROMOTION_CVR_KEY)
        if (information != null) {
            // 如果更新失败，则删除旧数据
            if (!sqliteHelper.updateByTitleAndType(slotId, cvr.toString(), PROMOTION_CVR_KEY)) {

                sqliteHelper.deleteByTitleAndType(slotId, PROMOTION_CVR_KEY)
                return sqliteHelper.insertInformation(slotId, cvr.toString(), PROMOTION_CVR_KEY)
            } else {
                return true
            }
        } else {
            return sqliteHelper.insertInformation(slotId, cvr.toString(), PROMOTION_CVR_KEY)
        }
    }

    /**
     * 获得今日转化率列表
     */
    @Synchronized
    fun getCvrMap(): HashMap<String, Int>? {
        val informationList = sqliteHelper.queryListByType(PROMOTION_CVR_KEY)

        if (informationList != null && informationList.isNotEmpty()) {

            val cvrMap = HashMap<String, Int>()
            informationList.forEach {

                if (it.title.isNotEmpty() && it.value.isNotEmpty()) {

                    // 判断是否是当日的,如果是则返回，如果不是则删除
                    if (it.checkTimeToday()) {
                        cvrMap[it.title] = it.value.toInt()
                    } else {
                        // 删除非当日转化率数据
                        sqliteHelper.deleteByTitleAndType(it.title, PROMOTION_CVR_KEY)
                    }
                }
            }

            return cvrMap

        } else {
            return null
        }
    }

    /**
     * 获取SDK平台配置参数
     */
    @Synchronized
    fun getConfig(): MobMediaConfig? {
        // A cached config that fails checkParamsValidity is not cleared; the database is read
        // instead.
        if (cachedConfig?.checkParamsValidity() == true) {
            return cachedConfig
        }

        val information = sqliteHelper.queryByTitle(CONFIG_KEY)

        MobPropertyLogger.verbose(TAG, "从数据库中获取聚合广告SDK平台配置: Information=$information")

        if (information != null && information.value.isNotEmpty()) {

            // The parsed config is returned without being stored in cachedConfig, so until
            // saveConfig runs each call parses the stored JSON again.
            val config = information.transformValue(MobMediaConfig::class.java)
            if (config != null && config.checkParamsValidity()) {
                return config
            }
        }

        // Null covers a missing row, an empty value, a parse that yields null, and a config that
        // fails checkParamsValidity.
        return null
    }

    /**
     * 查询日志列表
     * @return
     */
    @Synchronized
    fun getLogList(): ArrayList<String>? {

        val loggerList = sqliteHelper.queryListByType(LOGGER_KEY)

        MobPropertyLogger.verbose(TAG, "从数据库中获取聚合广告SDK日志列表: Count=${loggerList?.size}")

        if (loggerList != null && loggerList.isNotEmpty()) {
            val valueList = ArrayList<String>()
            loggerList.forEach {
                if (it.value.isNotEmpty()) {
                    valueList += it.value
                }
            }
            // May be empty when every log row has an empty value; null only when there are no log
            // rows at all.
            return valueList

        } else {
            return null
        }
    }

    /**
     * 查询策略信息列表
     * @return
     */
    @Synchronized
    fun getPolicyInfoList(): ArrayList<MediaPolicyInfo>? {

        val policyInfoList = sqliteHelper.queryListByType(POLICY_INFO_KEY)

        if (policyInfoList != null && policyInfoList.isNotEmpty()) {
            val valueList = ArrayList<MediaPolicyInfo>()
            policyInfoList.forEach {
                // Logged at error level for each row before the empty checks, so rows that are
                // then skipped are logged too.
                MobPropertyLogger.error(TAG, "从数据库中获取到动态信息流起始配置信息: PolicyId=${it.title}, TacticsId=${it.value}")
                if (it.title.isNotEmpty() && it.value.isNotEmpty()) {
                    // A row whose JSON transformValue turns into null is left out of the list but
                    // stays in the table.
                    val info = it.transformValue(MediaPolicyInfo::class.java)
                    if (info != null) {
                        valueList += info
                    }
                }
            }
            return valueList

        } else {
            return null
        }
    }

}
