package ybad

import com.kwad.sdk.api.KsInterstitialAd
import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams

/**
 * Analysis params of a Kuaishou interstitial ad. The interstitial exposes no material (title, app,
 * package), so the params of a held ad stay at their defaults; no ad gives none.
 */
object KsAdInfoParser {

    fun parse(ad: KsInterstitialAd?): MobAnalysisParams? = ad?.let { MobAnalysisParams() }
}
