/*
 * Creates an AdAgent by reflection from an AdUnitProp: it loads the class
 * com.yb.adsdk.<network>.<type>AdAgent, named after the enum constants, and calls its no-argument
 * constructor. An empty ad key, or a class that can't be found, accessed or instantiated, yields
 * null.
 */
package ybad;

import android.util.Log;

import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polyutils.EnumUtil;

public class AdAgentFactory {

    public static String TAG = "AdAgentSimpleFactory";

    public static AdAgent createAdAgent(AdUnitProp prop){
        try {
            String netWork = prop.netWork.name();
            String adType = prop.adType.name();

            if(prop.adKey.equals("")){
                return null;
            }

            //特例
            if(prop.adType == EnumUtil.AdType.InterImage &&  (prop.netWork == EnumUtil.NetWork.aone||prop.netWork == EnumUtil.NetWork.topon||prop.netWork == EnumUtil.NetWork.tobid)){
                adType = EnumUtil.AdType.InterVideo.name();
            }

            // BannerNative units reuse the Native agent class. Example: network topon with
            // InterImage resolves to com.yb.adsdk.topon.InterVideoAdAgent.
            Class <?> clz = Class.forName("com.yb.adsdk." + netWork+"." + (prop.adType == EnumUtil.AdType.BannerNative ? EnumUtil.AdType.Native.name(): adType) + "AdAgent");
            return (AdAgent) clz.newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException:", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException:", e);
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException:", e);
        }

        return null;
    }
}
