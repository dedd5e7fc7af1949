/*
 * Holds process-wide SDK settings in a Kotlin object. Its plain vars have no synchronization,
 * while the platform map is a ConcurrentHashMap that platforms fill as they start. Many getters
 * are aliases that return the same field. The @get:JvmName annotations give properties Java getter
 * names that don't clash with the explicit get functions of the same name. setApplication must run
 * before any context accessor, because those accessors use !! and throw NullPointerException while
 * the application is unset.
 */
package ybad

import android.app.Application
import android.content.Context
import com.lantarel.mob.basic.IPlatform
import com.lantarel.mob.basic.bean.MobGlobalConfigs
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's global state: the application, user and device ids, debug/test/launch flags, the
 * server time offset (seconds), the global configs and the started platforms. AOneMobMedia
 * writes it under the name MobMediaConstants; every other file reads it under this name.
 */
object GlobalConfigHolder {
    /**
     * Exposes the object itself as a static field, so Java code can write
     * GlobalConfigHolder.instance as well as INSTANCE.
     */
    @JvmField
    val instance = this

    private var application: Application? = null
    private var userIdValue: String? = null
    private var imei: String? = null
    private var oaid: String? = null
    private var androidId: String? = null
    private var channel: String? = null
    private var weChartId: String? = null
    private var extraParams: String? = null
    /**
     * The media app and user ids start as empty strings rather than null, so their getters return
     * non-null types.
     */
    private var mediaAppId: String = ""
    private var mediaUserId: String = ""
    private var debugModeValue = false
    private var testMode = false
    private var launchUser = false
    private var allowUseDevicePrivacyParams = false
    /**
     * Starts as an empty array, and setAutoDownloadNetworkType replaces it with the caller's array
     * as given.
     */
    private var autoDownloadNetworkType = IntArray(0)
    private var specialLogFlag = false
    /**
     * Written only by setLocalTimeInterval and read by all five offset getters; the unit is
     * seconds.
     */
    private var timeOffsetSeconds = 0L
    private var globalConfigsValue: MobGlobalConfigs? = null

    // Platforms put themselves here once their SDK has started; the loader reads it per slot.
    @get:JvmName("platformsValue")
    val platforms: ConcurrentHashMap<String, IPlatform> = ConcurrentHashMap()

    /**
     * A live key view of the platform map, so it grows as platforms register and is never a
     * snapshot.
     */
    @get:JvmName("platformNamesValue")
    val platformNames: Set<String>
        get() = platforms.keys

    /**
     * Both this and getPlatformMap return the map itself, so callers that modify it change the
     * shared registry.
     */
    fun getPlatforms(): ConcurrentHashMap<String, IPlatform> = platforms

    fun getPlatformMap(): ConcurrentHashMap<String, IPlatform> = platforms

    fun setApplication(application: Application) {
        this.application = application
    }

    /**
     * Throws NullPointerException if setApplication has not run yet; isInitialized() and its two
     * aliases check for this.
     */
    fun getApplication(): Application = application!!

    @get:JvmName("contextValue")
    val context: Context
        get() = application!!

    fun getContext(): Context = application!!

    /**
     * Returns the application's own applicationContext, which may differ from the Application
     * object the other accessors return.
     */
    fun getAppContext(): Context = application!!.applicationContext

    fun isInitialized(): Boolean = application != null

    fun isReady(): Boolean = application != null

    fun applicationReady(): Boolean = application != null

    @get:JvmName("userIdValue")
    val userId: String?
        get() = userIdValue

    fun getUserId(): String? = userIdValue

    fun userId(): String? = userIdValue

    fun setUserId(userId: String?) {
        userIdValue = userId
    }

    fun getImei(): String? = imei

    fun setImei(imei: String?) {
        this.imei = imei
    }

    fun getOaid(): String? = oaid

    fun setOaid(oaid: String?) {
        this.oaid = oaid
    }

    fun getAndroidId(): String? = androidId

    fun setAndroidId(androidId: String?) {
        this.androidId = androidId
    }

    fun getChannel(): String? = channel

    fun setChannel(channel: String?) {
        this.channel = channel
    }

    fun setWeChartId(weChartId: String?) {
        this.weChartId = weChartId
    }

    /**
     * The third-party user id is the same field as userId, so setUserId changes both.
     */
    fun getThirdUserId(): String? = userIdValue

    fun getExtraParams(): String? = extraParams

    fun setExtraParams(extraParams: String?) {
        this.extraParams = extraParams
    }

    /**
     * Writes the same field as setExtraParams, so whichever setter runs last wins.
     */
    fun setPartnerExtraParams(extraParams: String?) {
        this.extraParams = extraParams
    }

    fun setAppId(appId: String) {
        mediaAppId = appId
    }

    fun getMediaAppId(): String = mediaAppId

    fun getMediaUserId(): String = mediaUserId

    fun setMediaUserId(mediaUserId: String) {
        this.mediaUserId = mediaUserId
    }

    @get:JvmName("debugModeValue")
    val debugMode: Boolean
        get() = debugModeValue

    fun setDebugMode(debugMode: Boolean) {
        debugModeValue = debugMode
    }

    fun isDebugMode(): Boolean = debugModeValue

    fun isDebugModel(): Boolean = debugModeValue

    fun isDebugEnabled(): Boolean = debugModeValue

    fun isLogEnabled(): Boolean = debugModeValue

    fun setTestMode(testMode: Boolean) {
        this.testMode = testMode
    }

    fun setLaunchUser(launchUser: Boolean) {
        this.launchUser = launchUser
    }

    fun isLaunchUser(): Boolean = launchUser

    fun setAllowUseDevicePrivacyParams(allow: Boolean) {
        allowUseDevicePrivacyParams = allow
    }

    fun setAutoDownloadNetworkType(types: IntArray) {
        autoDownloadNetworkType = types
    }

    fun setSpecialLogFlag(flag: Boolean) {
        specialLogFlag = flag
    }

    fun isShowSpecialLog(): Boolean = specialLogFlag

    /**
     * These four return fixed answers: the surface view is never disabled, promos are never hidden
     * or disabled, and the primary host is always used.
     */
    fun isSurfaceViewDisabled(): Boolean = false

    fun isPromoHidden(): Boolean = false

    fun isPromoDisabled(): Boolean = false

    fun usePrimaryHost(): Boolean = true

    /**
     * One value feeds every time-offset getter below, so a new interval takes effect for all
     * callers at once.
     */
    fun setLocalTimeInterval(seconds: Long) {
        timeOffsetSeconds = seconds
    }

    @get:JvmName("serverTimeOffsetValue")
    val serverTimeOffset: Long
        get() = timeOffsetSeconds

    fun getServerTimeOffset(): Long = timeOffsetSeconds

    fun getServerTimeOffsetSeconds(): Long = timeOffsetSeconds

    fun getTimeOffset(): Long = timeOffsetSeconds

    fun getTimeOffsetSeconds(): Long = timeOffsetSeconds

    @get:JvmName("globalConfigsValue")
    val globalConfigs: MobGlobalConfigs?
        get() = globalConfigsValue

    fun getGlobalConfigs(): MobGlobalConfigs? = globalConfigsValue

    fun globalConfigs(): MobGlobalConfigs? = globalConfigsValue

    /**
     * Null is accepted. Callers then see no configs; for example, the Kuaishou splash adapter
     * falls back to a 0.15 premium ratio.
     */
    fun setGlobalConfigs(configs: MobGlobalConfigs?) {
        globalConfigsValue = configs
    }
}

/**
 * Both aliases name the same singleton, so a write through one name is seen through the others.
 */
typealias MobMediaConstants = GlobalConfigHolder

typealias ServerClock = GlobalConfigHolder
