/*
 * Starts the ad aggregation layer and passes device, user and network settings on to shared
 * holders. initialize checks the app id and the Application, marks the start under a lock, and
 * hands initialThirdPlatforms to ThreadUtils.runAsync. That method applies the locally stored
 * config, starts each valid platform from it, queues a repeating refresh and requests the config
 * from the network. Platform classes are looked up from a short name and created by reflection.
 * Their start results are counted so that the caller's callback answers at most once per handled
 * list: true on the first success, or false when every platform has failed. mobInitialing,
 * mobInitialFailed and waitRequestNetworkConfig hold the state that initialize and these
 * asynchronous paths share.
 */
package com.lantarel.mob.media

import android.app.Application
import android.os.Build
import android.util.Log

import androidx.annotation.Keep

import com.lantarel.mob.basic.IPlatform
import com.lantarel.mob.basic.bean.MobPlatformConfig
import com.lantarel.mob.basic.bean.params.PlatformInitialParams
import com.lantarel.mob.basic.bean.params.inner.PlatformInitialInfo
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper
import com.lantarel.mob.basic.dispatcher.helper.MobMediaPolicyInfoManager
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.lantarel.mob.basic.helper.logger.MobMediaLogger
import com.lantarel.mob.basic.helper.toJson
import com.lantarel.mob.basic.network.MobMediaApiService

import java.util.concurrent.ExecutorService

import okhttp3.ConnectionPool
import okhttp3.Dispatcher

import ybad.MediaThreadPool
import ybad.MobEventReporter
import ybad.MobMediaConstants
import ybad.PositionConfigFetcher
import ybad.ThreadUtils

@Keep
object AOneMobMedia {

    /**
     * Tag used by every MobMediaLogger call here and by the Log.e call in insertApplication.
     */
    private const val classTarget = "AOneMobMedia"
    /**
     * Read once, when the object is first used; the comparison ignores case, so a manufacturer
     * string in any capitalisation matches.
     */
    private val deviceHonor: Boolean = "HONOR".equals(Build.MANUFACTURER, true)
    private val deviceHuaWei: Boolean = "HUAWEI".equals(Build.MANUFACTURER, true)
    /**
     * Starts true while mobInitialing is false, and that pair is the only state in which
     * initialize begins work. It turns false on the first platform success and true again when all
     * platforms fail or the awaited network config cannot be used.
     */
    internal var mobInitialFailed: Boolean = true
    /**
     * True from the moment initialize starts work until a success or a final failure is recorded;
     * while it is true, further initialize calls start nothing.
     */
    internal var mobInitialing: Boolean = false
    /**
     * Milliseconds between config refreshes: 5 * 60 * 1000 = 300000, five minutes, until a config
     * supplies its own interval in seconds.
     */
    private var refreshConfigTimeInterval: Long = 5 * 60 * 1000
    /**
     * Set when no locally stored platform list exists, so the first network result must do the
     * actual start and a network failure counts as an initialization failure;
     * handlePlatformConfigList clears it.
     */
    private var waitRequestNetworkConfig: Boolean = false

    /**
     * 检查服务器端配置的平台配置列表
     */
    private fun checkPlatformConfigList(
        platformConfigList: ArrayList<MobPlatformConfig>,
        params: PlatformInitialParams
    ) {
        // Names of entries in the new list that pass validation; any registered platform missing
        // from this set is treated as dropped.
        val nowPlatform = LinkedHashSet<String>()
        // Names already registered in the shared platforms map.
        val oldPlatform = MobMediaConstants.platforms.keys
        for (platform in platformConfigList) {
            //若广告平台配置检查成功
            if (platform.checkParamsValidity()) {
                nowPlatform.add(platform.platformName)
                //若未进行初始化，则尝试进行配置
                if (!MobMediaConstants.platforms.containsKey(platform.platformName)) {
                    // Only unregistered platforms are started, and with no callback, so a refresh
                    // never reports a result to the initialize caller; running platforms are left
                    // alone.
                    handleThirdPlatformInitialize(platform, params)
                }
            }
        }
        //移除已经失效的平台配置
        for (oldPlatformName in oldPlatform) {
            // Example: registered {A, B} and a valid new list {B, C}. C is started in the loop
            // above and A is removed here.
            if (!nowPlatform.contains(oldPlatformName)) {
                MobMediaLogger.logError(
                    classTarget,
                    "移除已经失效的平台配置: PlatformName=$oldPlatformName"
                )
                // A failed removal is printed and the loop goes on with the next name.
                try {
                    MobMediaConstants.platforms.remove(oldPlatformName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 延迟刷新聚合广告SDK平台配置
     */
    private fun delayRefreshMobMediaConfig(params: PlatformInitialParams) {
        MobMediaLogger.logInfo(
            classTarget,
            "延迟刷新聚合广告SDK平台配置: DelayTime=$refreshConfigTimeInterval"
        )
        // The block calls this method again before fetching, so each run queues the next one. The
        // delay is read when each run is queued, so a newly fetched interval changes the following
        // delay, not the one already waiting.
        ThreadUtils.runDelayed(refreshConfigTimeInterval) {
            delayRefreshMobMediaConfig(params)
            // No callback is passed, so periodic fetches never notify the initialize caller.
            requestNetworkMobMediaConfig(params)
        }
    }

    /**
     * 处理聚合广告SDK平台配置请求失败时
     */
    private fun handleMobMediaConfigRequestFailed(
        reason: String?,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        //若是在等待网络请求配置信息时，则视为初始化失败
        if (waitRequestNetworkConfig) {
            // A failure ends initialization only while the network list is still awaited; once
            // platforms were handled from a list, a failed fetch or refresh changes nothing.
            MobMediaLogger.logError(
                classTarget,
                "聚合广告SDK初始化失败: Message=$reason"
            )
            mobInitialing = false
            mobInitialFailed = true
            // On a periodic refresh the callback is null, so only the flags change.
            initialCallback?.invoke(false)
        }
    }

    /**
     * 处理各个广告平台信息
     */
    private fun handlePlatformConfigList(
        platformConfigList: ArrayList<MobPlatformConfig>,
        params: PlatformInitialParams,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        //等待网络请求标志位置否
        waitRequestNetworkConfig = false
        //聚合广告SDK平台数量
        val platformCount = platformConfigList.size
        //错误的广告平台总数
        var errorPlatformCount = 0
        //成功的广告平台总数
        var successPlatformCount = 0
        //是否已调用SdkInitialCallback结果标志位置否
        var initialResponed = false
        //遍历第三方广告平台配置数据
        for (platformConfig in platformConfigList) {
            //若配置检查与校验成功，则执行第三方广告平台初始化及配置，否则只统计错误广告平台数量、判断是否需要执行SdkInitialCallback回调并打印Error日志
            if (platformConfig.checkParamsValidity()) {
                // The result lambda captures the local counters, so counting works whether the
                // platform reports at once or later. The first true result wins, and later results
                // only update the counts.
                handleThirdPlatformInitialize(
                    platformConfig,
                    params
                ) { platformInitialResult ->
                    //若第三方广告平台初始化成功
                    if (platformInitialResult) {
                        //第三方广告平台初始化成功数量累加
                        successPlatformCount++
                        //回调SdkInitialCallback成功回调
                        if (!initialResponed) {
                            //初始化中标志位置否
                            mobInitialing = false
                            //聚合广告SDK初始化失败标志位置否
                            mobInitialFailed = false
                            //是否已调用SdkInitialCallback结果标志位置是
                            initialResponed = true
                            // Only the first success sets the flags and calls back. An empty list
                            // never enters the loop, so neither branch fires and the flags stay as
                            // they were.
                            MobMediaLogger.logInfo(
                                classTarget,
                                "聚合广告SDK初始化成功"
                            )
                            //若开发着开启了结果监听，则返回SdkInitialCallback成功回调
                            initialCallback?.invoke(true)
                        }
                    } else {
                        //第三方广告平台初始化失败数量累加
                        errorPlatformCount++
                        //若只存在第三方广告平台初始化失败，则返回SdkInitialCallback失败回调
                        if ((!initialResponed) && (successPlatformCount == 0) && (errorPlatformCount == platformCount)) {
                            //初始化中标志位置否
                            mobInitialing = false
                            //聚合广告SDK初始化失败标志位置是
                            mobInitialFailed = true
                            //是否已调用SdkInitialCallback结果标志位置是
                            initialResponed = true
                            // Example with three platforms: two report false and the third fails
                            // validation, so errorPlatformCount reaches 3 == platformCount with no
                            // success, and false is sent. If any platform had reported true first,
                            // initialResponed would block this branch.
                            MobMediaLogger.logInfo(
                                classTarget,
                                "聚合广告SDK初始化失败: PlatformCount=$platformCount, FailedCount=$errorPlatformCount"
                            )
                            //若开发着开启了结果监听，则返回SdkInitialCallback失败回调
                            initialCallback?.invoke(false)
                        }
                    }
                }
            } else {
                //第三方广告平台初始化失败数量累加
                errorPlatformCount++
                //若只存在第三方广告平台初始化失败，则返回SdkInitialCallback失败回调
                if ((!initialResponed) && (successPlatformCount == 0) && (errorPlatformCount == platformCount)) {
                    //初始化中标志位置否
                    mobInitialing = false
                    //聚合广告SDK初始化失败标志位置是
                    mobInitialFailed = true
                    //是否已调用SdkInitialCallback结果标志位置是
                    initialResponed = true
                    // Invalid entries count toward the same total, so a list in which every entry
                    // is invalid fails here without starting any platform.
                    MobMediaLogger.logInfo(
                        classTarget,
                        "聚合广告SDK初始化失败: PlatformCount=$platformCount, FailedCount=$errorPlatformCount"
                    )
                    //若开发着开启了结果监听，则返回SdkInitialCallback失败回调
                    initialCallback?.invoke(false)
                }
                MobMediaLogger.logError(
                    classTarget,
                    "第三方广告平台配置异常，请检查广告平台配置: PlatformConfig=$platformConfig"
                )
                // Reported for every invalid entry, whether or not initialization as a whole
                // succeeds.
                MobEventReporter.reportSlotException(
                    null,
                    null,
                    10003,
                    "聚合广告SDK获取到的广告平台配置信息异常: Platform=${platformConfig.platformName}"
                )
            }
        }
    }

    /**
     * 初始化单个第三方广告平台
     */
    private fun handleThirdPlatformInitialize(
        platformMobConfig: MobPlatformConfig,
        params: PlatformInitialParams,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        // The platform class is loaded by name so that only the platform SDKs bundled with the app
        // are needed. A missing class, a missing no-arg constructor or a failed cast throws here
        // and is reported instead. An unsupported name, a missing class or a failed start each
        // give the callback false.
        try {
            //加载第三方广告平台实现类
            val thirdPlatform =
                loadThirdPlatformClassName(platformMobConfig.platformName)?.takeIf { it.isNotEmpty() }?.let {
                    Class.forName(it).newInstance() as IPlatform
                }
                    ?: run {
                        // Unsupported or empty class names end here with false; the return leaves
                        // the whole method, so initial is never called.
                        initialCallback?.invoke(false)
                        return
                    }
            //执行初始化
            thirdPlatform.initial(
                PlatformInitialInfo(platformMobConfig.platformAppId).apply {
                    // A missing app key is passed as an empty string, and the app id is passed as
                    // it is.
                    platformAppKey = platformMobConfig.platformAppKey ?: ""
                }, params
            ) { platformInitialized ->
                initialCallback?.invoke(platformInitialized)
            }
        } catch (exception: Exception) {
            //初始化异常日志打印
            MobMediaLogger.logError(
                classTarget,
                "第三方广告平台初始化异常，请检查是否接入该平台广告SDK: PlatformConfig=$platformMobConfig, Exception=$exception"
            )
            exception.printStackTrace()
            //初始化异常事件上报
            MobEventReporter.reportSlotException(
                null,
                null,
                10002,
                "聚合广告SDK未检测到该广告平台的SDK: Platform=${platformMobConfig.platformName}"
            )
            // Any exception thrown while initial runs on this thread also lands here and gives the
            // callback false.
            initialCallback?.invoke(false)
        }
    }

    /**
     * 初始化聚合广告SDK平台配置
     */
    private fun initialThirdPlatforms(
        params: PlatformInitialParams,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        //从本地获取聚合广告SDK配置信息，并打印已获取的本地聚合广告SDK配置信息
        val mobMediaConfig = MobMediaDatabaseHelper.getConfig()
        // With no stored config the interval becomes 300 s * 1000 = 300000 ms; a stored
        // configRefreshInterval of 600 gives 600000 ms. The wait flag is set only when the stored
        // config or its platform list is null or empty.
        MobMediaLogger.logVerbose(
            classTarget,
            "本地聚合广告SDK平台配置为: MobMediaConfig=${mobMediaConfig?.toJson()}"
        )
        //设置等待网络请求配置信息标志位
        waitRequestNetworkConfig = mobMediaConfig?.mobPlatformConfigs.isNullOrEmpty()
        //设置SDK平台配置刷新间隔
        refreshConfigTimeInterval = (mobMediaConfig?.configRefreshInterval ?: (5 * 60L)) * 1000
        //设置广告SDK初始化信息
        MobMediaCommonHelper.applyConfig(mobMediaConfig)
        //处理各个广告平台信息
        mobMediaConfig?.mobPlatformConfigs?.let {
            // Stored platforms are started first, so an app with a saved list can report success
            // without the network. After that, the refresh is queued before the first fetch, and
            // only that first fetch carries the caller's callback, so it can finish initialization
            // when no stored list existed.
            handlePlatformConfigList(it, params, initialCallback)
        }
        //延迟刷新SDK平台配置，这里的配置信息从接口获取
        delayRefreshMobMediaConfig(params)
        //请求聚合广告SDK平台配置，这里的配置信息从接口获取
        requestNetworkMobMediaConfig(params, initialCallback)
    }

    /**
     * 加载第三方广告平台类名
     */
    private fun loadThirdPlatformClassName(platformName: String): String? {
        // Matching is exact and case-sensitive, and each supported short name maps to one class
        // that the caller casts to IPlatform.
        return when (platformName) {
            "BQT" -> "com.lantarel.mob.baiQingTeng.BQTPlatform"

            "CSJ" -> "com.lantarel.mob.chuanShanJia.CSJPlatform"

            "KS" -> "com.lantarel.mob.kuaiShou.KSPlatform"

            "YLH" -> "com.lantarel.mob.youLiangHui.YLHPlatform"

            "DM" -> "com.lantarel.mob.duoMeng.DMPlatform"

            "ZY" -> "com.lantarel.mob.zhangYu.ZYPlatform"

            else -> {
                //聚合广告平台异常
                MobMediaLogger.logError(
                    classTarget,
                    "聚合广告SDK不支持的广告平台: Platform=$platformName"
                )
                //不支持的广告平台事件上报
                MobEventReporter.reportSlotException(
                    null,
                    null,
                    10001,
                    "聚合广告SDK不支持的广告平台: Platform=$platformName, From=Initial"
                )
                // This return leaves the function from inside the when, so an unsupported name is
                // logged and reported before the caller falls back to false.
                return null
            }
        }
    }

    /**
     * 请求聚合广告 SDK 平台配置
     */
    private fun requestNetworkMobMediaConfig(
        params: PlatformInitialParams,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        // The first lambda handles a failed fetch and the second handles a result; a null or
        // invalid config is treated like a failed fetch. A valid config is applied, saved through
        // executeAsync and sets the interval as seconds times 1000, and then either does the first
        // start or only reconciles the running platforms.
        PositionConfigFetcher.fetchMobMediaConfig(
            {
                //打印聚合广告SDK平台配置请求结果日志
                MobMediaLogger.logError(
                    classTarget,
                    "聚合广告SDK平台配置请求失败"
                )
                //聚合广告SDK平台配置请求失败遍历处理
                handleMobMediaConfigRequestFailed("聚合广告SD平台配置请求失败", initialCallback)
            }, { mobMediaConfig ->
                //判断聚合广告SDK平台配置是否有效
                if (mobMediaConfig?.checkParamsValidity() == true) {
                    //打印聚合广告SDK平台配置请求结果日志
                    MobMediaLogger.logVerbose(
                        classTarget,
                        "聚合广告SDK平台配置解析成功: MobMediaConfig=$mobMediaConfig"
                    )
                    //设置聚合广告SDK初始化数据
                    MobMediaCommonHelper.applyConfig(mobMediaConfig)
                    //保存聚合广告SDK平台配置
                    MobMediaDatabaseHelper.executeAsync { MobMediaDatabaseHelper.saveConfig(mobMediaConfig) }
                    //设置聚合广告平台刷新时间间隔
                    refreshConfigTimeInterval = mobMediaConfig.configRefreshInterval * 1000
                    //处理平台信息
                    if (waitRequestNetworkConfig) {
                        //处理各个广告平台信息(Dm, Zy, Bqt, Csj ...)
                        mobMediaConfig.mobPlatformConfigs?.let {
                            // Reached when no stored list existed: this is the real start and may
                            // answer the callback.
                            handlePlatformConfigList(it, params, initialCallback)
                        }
                    } else {
                        //校验服务端平台配置信息
                        mobMediaConfig.mobPlatformConfigs?.let {
                            // Platforms were already handled from the stored list, so this only
                            // adds new platforms and removes dropped ones; the callback is not
                            // used.
                            checkPlatformConfigList(it, params)
                        }
                    }
                } else {
                    //聚合广告SDK平台配置请求失败遍历处理
                    handleMobMediaConfigRequestFailed("聚合广告SD平台配置解析失败", initialCallback)
                }
            }
        )
    }

    /**
     * 初始化聚合广告 SDK
     */
    @Synchronized
    fun initialize(aOneAppId: String, platformInitialParams: PlatformInitialParams) {
        //若是已经初始化了聚合广告平台配置，则不再初始化
        if ((!mobInitialing) && (!mobInitialFailed)) {
            // Both flags false means a success was recorded. This overload only logs, while the
            // callback overload also answers true.
            MobMediaLogger.logError(
                classTarget,
                "聚合广告SDK已成功初始化，无需再次初始化"
            )
            return
        }
        //校验AOneAppId参数是否有效
        if (aOneAppId.isNotBlank()) {
            //校验Application是否已赋值
            if (!MobMediaConstants.applicationReady()) {
                // insertApplication must run before initialize. Nothing is retried, so initialize
                // has to be called again after the Application is set.
                MobMediaLogger.logError(
                    classTarget,
                    "聚合广告SDK初始化失败: Application未赋值，请先调用insertApplication()方法"
                )
                return
            }
            //若是没有开始初始化聚合广告SDK时，则执行聚合广告SDK初始化操作
            if ((!mobInitialing) && mobInitialFailed) {
                //初始化中标志位置是
                mobInitialing = true
                //设置聚合广告SDK应用标识
                MobMediaConstants.setAppId(aOneAppId)
                // The flag is set under the lock before the asynchronous start, so a second call
                // arriving meanwhile sees mobInitialing and starts nothing. This overload passes
                // no callback.
                ThreadUtils.runAsync { initialThirdPlatforms(platformInitialParams) }
            }
        } else {
            // A blank id only logs, and the flags stay as they were.
            MobMediaLogger.logError(
                classTarget,
                "聚合广告SDK初始化失败: AOneAppId=$aOneAppId"
            )
        }
    }

    /**
     * 初始化聚合广告 SDK
     */
    @Synchronized
    fun initialize(
        aOneAppId: String,
        platformInitialParams: PlatformInitialParams,
        initialCallback: ((Boolean) -> Unit)? = null
    ) {
        //若是已经初始化了聚合广告平台配置，则不再初始化
        if ((!mobInitialing) && (!mobInitialFailed)) {
            MobMediaLogger.logError(
                classTarget,
                "聚合广告SDK已成功初始化，无需再次初始化"
            )
            // Already initialized, so true is answered at once.
            initialCallback?.invoke(true)
            return
        }
        //校验AOneAppId参数是否有效
        if (aOneAppId.isNotBlank()) {
            //校验Application是否已赋值
            if (!MobMediaConstants.applicationReady()) {
                MobMediaLogger.logError(
                    classTarget,
                    "聚合广告SDK初始化失败: Application未赋值，请先调用insertApplication()方法"
                )
                // The flags are untouched, so a later call can still start.
                initialCallback?.invoke(false)
                return
            }
            //若是没有开始初始化聚合广告SDK时，则执行聚合广告SDK初始化操作
            if ((!mobInitialing) && mobInitialFailed) {
                //初始化中标志位置是
                mobInitialing = true
                //设置聚合广告SDK应用标识
                MobMediaConstants.setAppId(aOneAppId)
                // While a start is in progress this branch is skipped and the method returns
                // without calling back; that caller's callback is never attached to the running
                // start.
                ThreadUtils.runAsync { initialThirdPlatforms(platformInitialParams, initialCallback) }
            }
        } else {
            MobMediaLogger.logError(
                classTarget,
                "聚合广告SDK初始化失败: AOneAppId=$aOneAppId"
            )
            // Blank id: false is answered and the flags stay as they were.
            initialCallback?.invoke(false)
        }
    }

    /**
     * 插入Android唯一标识
     * 用于标识唯一设备
     */
    @Keep
    fun insertAndroidId(androidId: String?) {
        // Null or empty input is ignored, leaving whatever value was stored before.
        if (!androidId.isNullOrEmpty()) MobMediaConstants.setAndroidId(androidId)
    }

    /**
     * 插入Application, 所有支持SDK需要传入此参数
     * 作用：用于获取整个应用程序上下文
     */
    @Synchronized
    fun insertApplication(application: Application) {
        // Written with android.util.Log directly instead of MobMediaLogger.
        Log.e(classTarget, "聚合广告SDK插入Application")
        // initialize checks applicationReady and stops if this has not run first.
        MobMediaConstants.setApplication(application)
        MobMediaCommonHelper.initialize(application)
    }

    /**
     * 设置打印Log, 上线前请设置为false
     */
    @Keep
    fun insertDebugMode(debugMode: Boolean) {
        MobMediaConstants.setDebugMode(debugMode)
    }

    /**
     * 插入IMEI标识
     * 用于标识唯一设备
     */
    @Keep
    fun insertImei(imei: String?) {
        // Null or empty input is ignored, leaving the stored IMEI unchanged.
        if (!imei.isNullOrEmpty()) MobMediaConstants.setImei(imei)
    }

    /**
     * 插入是否启动用户标志位
     */
    @Keep
    fun insertLaunchUser(launchUser: Boolean) {
        MobMediaConstants.setLaunchUser(launchUser)
    }

    /**
     * 设置聚合广告SDK Http链接池
     * */
    @Keep
    fun insertMediaHttpConnectionPool(connectionPool: ConnectionPool) {
        // Handed over as given; this object keeps no reference of its own.
        MobMediaApiService.setConnectionPool(connectionPool)
    }

    /**
     * 设置聚合广告SDK Http请求调度器
     * */
    @Keep
    fun insertMediaHttpDispatcher(dispatcher: Dispatcher) {
        MobMediaApiService.setDispatcher(dispatcher)
    }

    /**
     * 设置聚合广告SDK请求线程池
     * */
    @Keep
    fun insertMediaLoadExecutorService(executorService: ExecutorService) {
        MediaThreadPool.setExecutorService(executorService)
    }

    /**
     * 插入OAID标识
     * 用于标识唯一设备
     */
    @Keep
    fun insertOaid(oaid: String?) {
        // Null or empty input is ignored, leaving the stored OAID unchanged.
        if (!oaid.isNullOrEmpty()) MobMediaConstants.setOaid(oaid)
    }

    /**
     * 插入日志上报合作方额外的参数
     */
    @Keep
    fun insertPartnerExtraParams(partnerExtraParams: String?) {
        // Null or empty input is ignored, leaving the stored extra params unchanged.
        if (!partnerExtraParams.isNullOrEmpty())
            MobMediaConstants.setPartnerExtraParams(partnerExtraParams)
    }

    /**
     * 设置广告SDK用户唯一标识
     */
    @Keep
    fun insertUserId(psmid: String?) {
        // Unlike the other insert methods, null is passed on as it is.
        MobMediaConstants.setUserId(psmid)
    }

    /**
     * 获取日志开关状态
     * @return Log打印开关
     */
    @Keep
    fun loadDebugMode(): Boolean = MobMediaConstants.debugMode

    /**
     * 上报广告使用场景
     */
    fun reportMediaUsedScenarios(behaviorName: String?, usedScenarios: Int) {
        // Null or empty behavior names are dropped without reporting.
        if (behaviorName.isNullOrEmpty()) return
        MobEventReporter.reportMediaUsedScenarios(behaviorName, usedScenarios)
    }

    @Keep
    fun reportMediaUsedScenarios(behaviorName: String?, useStatus: Boolean) {
        if (behaviorName.isNullOrEmpty()) return
        // The Boolean overload goes to the WithFlag reporter rather than to the Int one.
        MobEventReporter.reportMediaUsedScenariosWithFlag(behaviorName, useStatus)
    }

    /**
     * 上报特殊广告行为
     */
    fun reportSpecialMediaAction(
        behaviorName: String?, policyId: String,
        mediaId: String, mediaType: String, aOneAdvNo: Int = -1
    ) {
        // aOneAdvNo is -1 when the caller omits it and is passed on unchanged.
        if (behaviorName.isNullOrEmpty()) return
        MobEventReporter.reportSpecialMediaShow(
            behaviorName,
            policyId,
            mediaId,
            mediaType,
            aOneAdvNo
        )
    }

    /**
     * 请求获取聚合广告平台广告策略ID
     */
    fun requestMobMediaPolicyId(mediaId: String?): String? {
        // No lookup is made for a null or empty id; null is returned.
        if (mediaId.isNullOrEmpty()) return null
        return MobMediaPolicyInfoManager.getPolicyId(mediaId)
    }

    /**
     * 更新用户特征值
     */
    fun updateUserCharacteristicValue(userCharacteristic: String?, characterValue: String?) {
        // Both values must be non-empty; otherwise nothing happens.
        if ((!userCharacteristic.isNullOrEmpty()) && (!characterValue.isNullOrEmpty())) {
            MobMediaConstants.platformNames.let {
                // userCharacteristic is used as a platform name. The value is set only if that
                // name is listed in platformNames.
                if (it.contains(userCharacteristic)) {
                    // The ?. call skips the update when the platforms map has no entry under that
                    // name.
                    MobMediaConstants.platforms[userCharacteristic]?.setUserId(characterValue)
                }
            }
        }
    }
}
