/*
 * Collects device, app and SDK values into sorted maps for requests. The init block checks a
 * vendor build class by reflection once and stores the result in harmonyFlag. That flag chooses
 * both the system type code and where the API and platform versions are read from. Screen size and
 * density come from the system Resources unless the override constants are nonzero. buildParams
 * and buildShortParams read the same sources, but the long form stores every value as a String,
 * while the short form keeps sty as an Int and dti as a number.
 */
package com.lantarel.mob.basic.manager.helper

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import ybad.GlobalConfigHolder
import java.util.Locale
import java.util.TreeMap

internal object MobMediaCommonParamsHelper {

    /**
     * Resources.getSystem gives system-level display metrics and configuration rather than the
     * app's own. It is fetched on first use and shared by the size, density and orientation
     * getters.
     */
    private val resourcesLazy: Lazy<Resources> = lazy {
        Resources.getSystem()
    }


    private val cachedApiVersion = ""

    private val cachedPlatformVersion = ""
    // 1 on HarmonyOS, 0 otherwise
    private var harmonyFlag = -1
    /**
     * Runs once, on first use of the object. The brand is compared ignoring case. A missing class
     * or method, or any other failure, sets harmonyFlag to 0, and then the standard Android values
     * are used.
     */
    init {
        harmonyFlag = try {
            @SuppressLint("PrivateApi") val clz = Class.forName("com.huawei.system.BuildEx")
            val method = clz.getMethod("getOsBrand")
            val result = method.invoke(clz)
            if (result is String && "Harmony".equals(result, ignoreCase = true)) 1 else 0
        } catch (e: Exception) {
            0
        }

    }

    private const val heightOverride = 0
    private const val widthOverride = 0
    private const val densityOverride = 0

    private val cachedPackageName = ""


    private val cachedVersionName = ""


    val widthPixels: Int
        get() {
            // A nonzero override replaces the measured value. With 0, the width comes from the
            // system display metrics, for example 1080.
            return if (widthOverride != 0) {
                widthOverride
            } else {
                getResources().displayMetrics.widthPixels
            }

        }

    val heightPixels: Int
        get() {
            return if (heightOverride != 0) {
                heightOverride
            } else {
                getResources().displayMetrics.heightPixels
            }
        }

    val densityDPI: Int
        get() {
            return if (densityOverride != 0) {
                densityOverride
            } else {
                getResources().displayMetrics.densityDpi
            }
        }


    val packageName: String
        get() {
            // ifEmpty treats an empty cached name as missing, so the application's package name is
            // read again on every access.
            return cachedPackageName.ifEmpty {
                GlobalConfigHolder.getApplication().packageName
            }
        }

    val versionName: String
        get() {
            // Looks up PackageInfo for packageName with no flags. A null versionName becomes "",
            // and a failed lookup is printed and also gives "".
            return cachedVersionName.ifEmpty {
                try {
                    GlobalConfigHolder
                        .getApplication()
                        .packageManager
                        .getPackageInfo(packageName, 0)
                        .versionName.orEmpty()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
        }

    fun getResources(): Resources =
        resourcesLazy.value

    internal fun buildParams(): Map<String, String> {
        // TreeMap keeps the keys in string order, so the map iterates alphabetically whatever
        // order the entries are added in.
        val map = TreeMap<String, String>()
        // "2" when harmonyFlag is 1 and "1" otherwise.
        map["system_type"] = (if (harmonyFlag == 1) 2 else 1).toString()
        map["system_api"] = if (harmonyFlag == 1) getHarmonyApiVersion() else Build.VERSION.SDK_INT.toString()
        map["system_display"] = Build.DISPLAY
        map["system_version"] =  if (harmonyFlag == 1) getHarmonyPlatformVersion() else Build.VERSION.RELEASE
        map["device_brand"] = Build.BRAND
        map["device_model"] = Build.MODEL
        val locale = Locale.getDefault()
        // Language and country are joined with a hyphen, so zh and CN give zh-CN. A locale with no
        // country gives a value ending in a bare hyphen, such as en-.
        map["device_language"] = locale.language + "-" + locale.country
        // Width, an asterisk, then height, for example 1080*2340.
        map["device_screen"] = widthPixels.toString() + "*" + heightPixels
        map["device_dpi"] = densityDPI.toString()
        map["device_orientation"] = orientation
        map["device_oaid"] = GlobalConfigHolder.getOaid().orEmpty()
        map["device_imei"] = GlobalConfigHolder.getImei().orEmpty()
        map["device_android_id"] = GlobalConfigHolder.getAndroidId().orEmpty()
        // Whole seconds since the epoch. The offset is added unchanged, so 1000000 with an offset
        // of -5 sends 999995.
        val cachedTime = System.currentTimeMillis() / 1000
        map["device_time"] = (cachedTime + GlobalConfigHolder.getTimeOffset()).toString()
        map["partner_package_name"] = packageName
        map["partner_version_name"] = versionName
        map["partner_channel"] = GlobalConfigHolder.getChannel().orEmpty()
        map["partner_user_id"] = GlobalConfigHolder.getUserId().orEmpty()
        // The boolean is sent as "1" or "0".
        map["partner_launch_user"] = if (GlobalConfigHolder.isLaunchUser()) "1" else "0"
        map["partner_extra_params"] = GlobalConfigHolder.getExtraParams().orEmpty()
        map["media_app_id"] = GlobalConfigHolder.getMediaAppId()
        map["media_user_id"] = GlobalConfigHolder.getMediaUserId()
        map["media_sdk_mode"] = "Release"
        map["media_sdk_time"] = "2024-04-24 09:44"
        map["media_sdk_version"] = "1.2.2.2"
        return map
    }

    @SuppressLint("PrivateApi")
    fun getHarmonyApiVersion(): String {
        if (cachedApiVersion.isEmpty()) {
            // Calls the hidden SystemProperties.get(String) through reflection. A result that is
            // not a String, an empty result, or any reflection failure all give "".
            try {
                @SuppressLint("PrivateApi")val hwClz = Class.forName("android.os.SystemProperties")
                @SuppressLint("PrivateApi")val hwGetMethod = hwClz.getDeclaredMethod("get", String::class.java)
                @SuppressLint("PrivateApi")val hwGetPropertyResult = hwGetMethod.invoke(hwClz, "hw_sc.build.os.apiversion")
                return hwGetPropertyResult.let { it as? String }?.takeIf { it.isNotEmpty() } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    @SuppressLint("PrivateApi")
    fun getHarmonyPlatformVersion(): String {
        if (cachedPlatformVersion.isEmpty()) {
            try {
                @SuppressLint("PrivateApi")val hwClz = Class.forName("android.os.SystemProperties")
                @SuppressLint("PrivateApi")val hwGetMethod = hwClz.getDeclaredMethod("get", String::class.java)
                @SuppressLint("PrivateApi")val hwGetPropertyResult = hwGetMethod.invoke(hwClz, "hw_sc.build.platform.version")
                // Same lookup as getHarmonyApiVersion, but for the platform version property, and
                // it has the same "" fallbacks.
                return hwGetPropertyResult.let { it as? String }?.takeIf { it.isNotEmpty() } ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ""
    }

    val orientation: String
        get() {
            val orientation = getResources().configuration.orientation
            // Any value other than ORIENTATION_LANDSCAPE, including undefined, is reported as
            // Portrait.
            return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                "Landscape"
            } else {
                "Portrait"
            }
        }

    // Same parameters as buildParams under abbreviated keys
    internal fun buildShortParams(): Map<String, Any> {
        val map = TreeMap<String, Any>()
        // The branch result is converted to text, so SDK_INT 33 becomes "33", the same text that
        // system_api holds.
        map["sap"] = (if (harmonyFlag == 1) getHarmonyApiVersion() else Build.VERSION.SDK_INT).toString()
        // Stored as an Int, unlike system_type in buildParams, which is a String.
        map["sty"] =  if (harmonyFlag == 1) 2 else 1
        map["sdi"] = Build.DISPLAY
        map["sve"] = if (harmonyFlag == 1) getHarmonyPlatformVersion() else Build.VERSION.RELEASE
        map["dbr"] = Build.BRAND
        map["dmo"] = Build.MODEL
        val locale = Locale.getDefault()
        map["dla"] = locale.language + "-" + locale.country
        map["dsc"] = widthPixels.toString() + "*" + heightPixels
        map["ddp"] = densityDPI.toString()
        map["dor"] = orientation
        val cachedTime = System.currentTimeMillis() / 1000
        // Kept as a number rather than text, unlike device_time.
        map["dti"] = cachedTime + GlobalConfigHolder.getTimeOffset()
        map["doa"] = GlobalConfigHolder.getOaid().orEmpty()
        map["dim"] = GlobalConfigHolder.getImei().orEmpty()
        map["dai"] = GlobalConfigHolder.getAndroidId().orEmpty()
        map["ppn"] = packageName
        map["pvn"] = versionName
        map["pch"] = GlobalConfigHolder.getChannel().orEmpty()
        map["pui"] = GlobalConfigHolder.getUserId().orEmpty()
        map["plu"] = if (GlobalConfigHolder.isLaunchUser()) "1" else "0"
        map["pep"] = GlobalConfigHolder.getExtraParams().orEmpty()
        map["mai"] = GlobalConfigHolder.getMediaAppId()
        map["mui"] = GlobalConfigHolder.getMediaUserId()
        // The version, mode and time strings match the constants in buildParams and must be
        // changed together with them.
        map["msv"] = "1.2.2.2"
        map["msm"] = "Release"
        map["mst"] = "2024-04-24 09:44"
        return map
    }


}
