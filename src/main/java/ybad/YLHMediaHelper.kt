package ybad

import com.lantarel.mob.basic.bean.analysis.MobAnalysisParams
import com.qq.e.ads.rewardvideo.RewardVideoAD

/**
 * Analysis params of a loaded YLH reward video: the SDK tells its source, nothing of the promoted app.
 */
object YLHMediaHelper {

    fun buildRequestContext(ad: RewardVideoAD?): MobAnalysisParams? {
        if (ad == null) return null
        return MobAnalysisParams().apply { mediaSourceName = "YLH" }
    }
}
