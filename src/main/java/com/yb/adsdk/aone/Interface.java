/*
 * Starts the AOneMob media SDK with device identifiers, debug flags and channel, then tracks each
 * platform's init callback in a map. InitManager.adSdkIsInited becomes true once every platform in
 * the map reports success. The context must be an Application, since it is cast to one.
 */
package com.yb.adsdk.aone;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.lantarel.mob.media.AOneMobMedia;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

@Keep
public class Interface {

    public static void init(Context context,boolean debug,
                            String appID,String appKey,String channel){
        // Seeded with four platforms set to false, so the flag waits for all four; a platform name
        // not seeded here is simply added to the map.
        Map<String,Boolean> initMap = new HashMap<>();
        initMap.put("KS",false);
        initMap.put("YLH",false);
        initMap.put("BQT",false);
        initMap.put("CSJ",false);
        LogUtil.d("AOneMob 平台初始化回调","初始化开始");
        AOneMobMedia.INSTANCE.insertApplication((Application) context);
        PlatformInitialParams platformInitialParams = new PlatformInitialParams();
        platformInitialParams.setTestMode(debug);
        platformInitialParams.setDebugMode(debug);
        platformInitialParams.setOaid(SDKBridge.getOAID());
        platformInitialParams.setImei(SDKBridge.getIMEI());
        platformInitialParams.setAndroidId(SDKBridge.getAndroidID());
        platformInitialParams.setChannel(channel);
        platformInitialParams.setLaunchUser(false);
        platformInitialParams.setAllowUseDevicePrivacyParams(false);

        platformInitialParams.setPlatformInitialCallback(
                (platform, isInitSuccess)-> {
                    LogUtil.d("AOneMob 平台初始化回调","platform:"+platform+" "+isInitSuccess);
                    initMap.put(platform,isInitSuccess);
                    // Rechecked on every callback; a failure leaves the flag unset until that
                    // platform later reports true.
                    if(isInit(initMap)){
                        LogUtil.d("AOneMob 平台初始化回调","初始化完成");
                        InitManager.adSdkIsInited = true;
                    }
                    return null;
                });

        AOneMobMedia.INSTANCE.initialize(appID,platformInitialParams);

    }


    /**
     * True only when every value is true; an empty map also returns true.
     */
    private static boolean isInit(Map<String, Boolean> initMap){
        boolean isInit = true;
        for (Map.Entry<String, Boolean> entry : initMap.entrySet()) {
            if(!entry.getValue()){
                isInit = false;
            }
        }
        return isInit;
    }

}
