package ybad

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.lantarel.mob.basic.bean.analysis.MobAnalysisInteraction
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper

/**
 * Builds MobAnalysisParams from a loaded CSJ reward video: its interaction type, the app facts of its
 * compliance info and, for a download ad, the package named in its media extra info and whether it is
 * installed. The interaction codes read as CsjFeedMediaWrapper.renderMedia reads them.
 */
object CSJAdInfoExtractor {

    fun extract(ad: TTRewardVideoAd?): MobAnalysisParams? {
        if (ad == null) return null
        val params = MobAnalysisParams()
        params.interactionType = when (ad.interactionType) {
            4 -> MobAnalysisInteraction.ACTION_DOWNLOAD
            2, 3 -> MobAnalysisInteraction.ACTION_BROWSE
            5 -> MobAnalysisInteraction.ACTION_CALL_PHONE
            else -> MobAnalysisInteraction.ACTION_UNKNOWN
        }
        ad.complianceInfo?.let {
            params.appName = it.appName
            params.appVersionName = it.appVersion
            params.appDeveloperName = it.developerName
            params.appPrivacyLink = it.privacyUrl
            params.appPermissionLink = it.permissionUrl
            params.appFunctionDescLink = it.functionDescUrl
        }
        params.mediaSourceName = ad.mediaExtraInfo?.get("soft_ad_source")?.toString()
        if (ad.interactionType == 4) {
            params.appPackageName = ad.mediaExtraInfo?.get("package_name") as? String
            if (!params.appPackageName.isNullOrEmpty()) {
                params.appInstalled = MobMediaCommonHelper.isPackageInstalled(params.appPackageName)
            }
        }
        return params
    }
}
