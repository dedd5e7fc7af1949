/*
 * Data record for one ad placement: network, ad type, scene, eCPM, order index, app id and key set
 * at construction, plus per-show fields (source, placement id, show id, platform, eCPM) that
 * AdAgent's show and click reports read. dump() formats it for logs.
 */
package com.yb.adsdk.polysdk;

import android.util.Log;

import androidx.annotation.Keep;

import com.yb.adsdk.polyutils.EnumUtil;

@Keep
public class AdUnitProp {

    public EnumUtil.NetWork netWork;
    public EnumUtil.AdType adType;
    public EnumUtil.AdType adScene;
    public float ECPM;
    public int index;

    public String appId;
    public String adKey;

    public AdUnitProp(int index, float ecpm, EnumUtil.NetWork netWork, String appId, String key, EnumUtil.AdType type, EnumUtil.AdType scene) {
        // Index 0 is stored as 1, so an index of 0 never appears; for example, 0 becomes 1 and 3
        // stays 3.
        this.index = index == 0 ? 1 : index;
        this.appId = appId;
        ECPM = ecpm;
        this.netWork = netWork;
        adKey = key;
        adType = type;
        adScene = scene;
    }

    /**
     * These are not set in the constructor and stay null or 0 until assigned.
     */
    public String adsourceId;
    public String adNetWorkPlacementId;

    public String toponShowId;

    public String adPlatform;
    public double adECPM;

    public void dump(String tag) {
        Log.d(tag, netWork.toString() + "/" + adType + ":" + adKey);
    }

    /**
     * Calls netWork.toString(), so netWork must be non-null before dumping.
     */
    public String dump() {
        return "[netWork:" + netWork.toString() + "]" +
                "[adType:" + adType + "]" +
                "[index:" + index + "]" +
                "[appId:" + appId + "]" +
                "[adKey:" + adKey + "]" +
                "[adScene:" + adScene + "]";
    }

}
