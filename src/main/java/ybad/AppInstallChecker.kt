package ybad

import com.bytedance.sdk.openadsdk.TTNativeAd

/**
 * Finds the app a CSJ download ad installs: the ad names its package under "package_name" in its media
 * extra info. Null when the ad names none.
 */
object AppInstallChecker {

    fun resolvePackageName(ad: TTNativeAd?): String? = ad?.mediaExtraInfo?.get("package_name") as? String
}
