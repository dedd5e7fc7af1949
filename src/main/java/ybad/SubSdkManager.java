package ybad;

import android.content.Context;
import android.util.Log;

import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumMap;

public class SubSdkManager {

    public Context context;
    public static SubSdkManager instance;
    public final String logTag = "ADSDK";
    public EnumMap<EnumUtil.NetWork, SubSdkState> networkInitStates = new EnumMap<>(EnumUtil.NetWork.class);
    public EnumMap<EnumUtil.Platform, SubSdkState> platformInitStates = new EnumMap<>(EnumUtil.Platform.class);

    public SubSdkManager() {

    }

    public synchronized static SubSdkManager getInstance() {
        if (instance == null) {
            instance = new SubSdkManager();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void resetChannel(EnumUtil.NetWork netWork, String channel) {
        try {
            Class<?> targetClass = Class.forName("com.anythink.core.api.ATSDK");
            Method initMethod = targetClass.getDeclaredMethod("setChannel", String.class);
            initMethod.invoke(null, channel);
            LogUtil.d("设置topon渠道");
            LogUtil.d("resetSubSDKChannel:" + targetClass.getName());
        } catch (ClassNotFoundException e) {
            Log.e("ThirdSDKManager", "com.anythink.core.api.ATSDK" + "|" + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e("ThirdSDKManager", "com.anythink.core.api.ATSDK" + "|" + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e("ThirdSDKManager", "com.anythink.core.api.ATSDK" + "|" + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e("ThirdSDKManager", "com.anythink.core.api.ATSDK" + "|" + e.getMessage());
            e.printStackTrace();
        }
    }

    // 通过反射初始化第三方SDK
    public void initSubSdk(EnumUtil.NetWork netWork, boolean isDebug, String appId, String appKey, String appSecrecy) {
        synchronized (this) {
            if (isNetWorkInited(netWork)) return;
            Class<?> targetClass = null;
            String networkInerFaceName = "com.yb.adsdk." + netWork + ".Interface";
            try {
                targetClass = Class.forName(networkInerFaceName);
                Method initMethod = targetClass.getDeclaredMethod("init", Context.class, boolean.class, String.class, String.class, String.class);
                initMethod.invoke(null, context, isDebug, appId, appKey, appSecrecy);
                networkInitStates.put(netWork, new SubSdkState(netWork));
                LogUtil.d("initSubSDK:" + targetClass.getName());
            } catch (ClassNotFoundException e) {
                Log.e("ThirdSDKManager", networkInerFaceName + "|" + e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                Log.e("ThirdSDKManager", networkInerFaceName + "|" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("ThirdSDKManager", networkInerFaceName + "|" + e.getMessage());
                Log.e("ThirdSDKManager", netWork + "|" + isDebug + "|" + appId + "|" + appKey + "|" + appSecrecy);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("ThirdSDKManager", networkInerFaceName + "|" + e.getMessage());
                Log.e("ThirdSDKManager", netWork + "|" + isDebug + "|" + appId + "|" + appKey + "|" + appSecrecy);
                e.printStackTrace();
            }

        }
    }

    public void initSubPlatform(EnumUtil.Platform platform, boolean isDebug, String appId, String appKey, String appSecrecy, String tencentWxAppId) {
        synchronized (this) {
            if (isPlatformInited(platform)) return;
            Class<?> targetClass = null;
            String platformInerFaceName = "com.yb.adsdk." + platform + ".Interface";
            String platformDebugInfo = platform + "|" + isDebug + "|" + appId + "|" + appKey + "|" + appSecrecy + "|" + tencentWxAppId;
            try {
                targetClass = Class.forName(platformInerFaceName);
                Method initPlatformMethod = targetClass.getDeclaredMethod("initPlatform", Context.class, boolean.class, String.class, String.class, String.class, String.class);
                initPlatformMethod.invoke(null, context, isDebug, appId, appKey, appSecrecy, tencentWxAppId);
                platformInitStates.put(platform, new SubSdkState(platform));
                LogUtil.d("initSubPlatform:" + targetClass.getName());
            } catch (ClassNotFoundException e) {
                Log.e("ThirdSDKManager", platformInerFaceName + "|" + e.getMessage());
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                Log.e("ThirdSDKManager", platformInerFaceName + "|" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("ThirdSDKManager", platformInerFaceName + "|" + e.getMessage());
                Log.e("ThirdSDKManager", platformDebugInfo);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("ThirdSDKManager", platformInerFaceName + "|" + e.getMessage());
                Log.e("ThirdSDKManager", platformDebugInfo);
                e.printStackTrace();
            }

        }
    }

    public synchronized void initSubSdkByName(String netWorkName, boolean isDebug, String appId, String appKey, String appSecrecy) {
        initSubSdk(EnumUtil.NetWork.valueOf(netWorkName), isDebug, appId, appKey, appSecrecy);
    }

    public synchronized boolean isNetWorkInited(EnumUtil.NetWork netWork) {
        if(networkInitStates.containsKey(netWork)) {
            return networkInitStates.get(netWork).inited;
        }
        return false;
    }

    public synchronized boolean isPlatformInited(EnumUtil.Platform platform) {
        if(platformInitStates.containsKey(platform)) {
            return platformInitStates.get(platform).inited;
        }
        return false;
    }
}
