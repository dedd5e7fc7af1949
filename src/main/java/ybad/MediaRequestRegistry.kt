package ybad

import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

/**
 * Analysis params of a loaded YLH interstitial: the SDK tells its source, nothing of the promoted app.
 */
object MediaRequestRegistry {

    fun findRequestParams(ad: UnifiedInterstitialAD?): MobAnalysisParams? {
        if (ad == null) return null
        return MobAnalysisParams().apply { mediaSourceName = "YLH" }
    }
}
