/*
 * Forwards app lifecycle and setup calls by reflection to static methods of
 * com.yb.adsdk.wjAd.WJADSBridge, so that class may be absent from the build. Each forwarder looks
 * up the class and method on every call and logs on success. When the class is missing, it logs
 * and returns instead of failing. wjAdCallback works separately: it parses one ad callback JSON
 * string into an AdUnitProp and resolves the network name through a reflective ToponEnum lookup.
 * For show and click events it then sends the result to AnalysisManager and AdEventReporter.
 */
package com.yb.adsdk.polybridge;

import android.app.Application;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ybad.AdEventReporter;

@Keep
public class WJADSBridge {
    private static final String TAG = "WJADSBridge";

    private static final String classpath = "com.hf.ASDKConfig";

    /**
     * 设置广告事件回传
     */
    public static void WJADSetReYunCallback() {
        // The lookup and call happen on every invocation, with no caching. The four checked
        // reflection exceptions are caught: a missing class is only logged and the others are
        // printed. Anything the target throws arrives wrapped in InvocationTargetException, so
        // none of these reach the caller.
        try {
            //反射获取class类对象
            Class reflectClass = Class.forName("com.yb.adsdk.wjAd.WJADSBridge");
            //获取方法
            Method method = reflectClass.getDeclaredMethod("WJADSetReYunCallback");
            //以反射的方式调用该方法
            method.invoke(null);
            LogUtil.d("WJADSBridge.WJADSetReYunCallback");
        } catch (ClassNotFoundException e) {
            LogUtil.d("WJADSBridge.WJADSetReYunCallback的方法不存在呢");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 挂钩第一个回调，作为attachBaseContext用
     *
     * @param application Application的子类的对象
     */
    public static void attachBaseContext(Application application, boolean isDebug) {
        // The target is looked up with an Application-only signature, so isDebug is accepted here
        // but not forwarded.
        try {
            //反射获取class类对象
            Class reflectClass = Class.forName("com.yb.adsdk.wjAd.WJADSBridge");
            //获取方法
            Method method = reflectClass.getDeclaredMethod("attachBaseContext", Application.class);
            //以反射的方式调用该方法
            method.invoke(null, application);
            LogUtil.d("WJADSBridge.attachBaseContext");
        } catch (ClassNotFoundException e) {
            LogUtil.d("WJADSBridge.attachBaseContext的方法不存在呢");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 代替Application的onCreate
     *
     * @param application Application的子类的对象
     */
    public static void onCreate(Application application, Class cls, String adId, String appKey, boolean isDebug, boolean needDebuggerClick, String splashLayoutName, String channel, long splashadc, long splashtimer) {
        try {
            LogUtil.d("WJADSBridge.onCreate 进入");
            //反射获取class类对象
            Class reflectClass = Class.forName("com.yb.adsdk.wjAd.WJADSBridge");
            //获取方法
            Method method = reflectClass.getDeclaredMethod("onCreate", Application.class, Class.class, String.class, String.class, boolean.class, boolean.class, String.class, String.class, long.class, long.class);
            //以反射的方式调用该方法，第三个参数传入SDK的渠道
            method.invoke(null, application, cls, SDKBridge.getChannel(), appKey, isDebug, needDebuggerClick, splashLayoutName, channel, splashadc, splashtimer);
            LogUtil.d("WJADSBridge.onCreate 完成");
        } catch (ClassNotFoundException e) {
            LogUtil.d("WJADSBridge.onCreate的方法不存在呢");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void onTerminate() {
        try {
            //反射获取class类对象
            Class reflectClass = Class.forName("com.yb.adsdk.wjAd.WJADSBridge");
            //获取方法
            Method method = reflectClass.getDeclaredMethod("onTerminate");
            //以反射的方式调用该方法
            method.invoke(null);
            LogUtil.d("WJADSBridge.onTerminate");
        } catch (ClassNotFoundException e) {
            LogUtil.d("WJADSBridge.onTerminate的方法不存在呢");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void setEnable(boolean isDebug) {
        try {
            //反射获取class类对象
            Class reflectClass = Class.forName("com.yb.adsdk.wjAd.WJADSBridge");
            //获取方法
            Method method = reflectClass.getDeclaredMethod("setEnable", boolean.class);
            //以反射的方式调用该方法
            method.invoke(null, isDebug);
            LogUtil.d("WJADSBridge.setEnable");
        } catch (ClassNotFoundException e) {
            LogUtil.d("WJADSBridge.setEnable的方法不存在呢");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //prJson为广告回调的json数据，eventName为回调事件名
    public static void wjAdCallback(String eventName, String prJson) {

        // Every key read below must exist in prJson, because Gson's get returns null for an absent
        // member. A missing adsource_id, adunit_id, adunit_format, network_placement_id or id
        // therefore ends in NullPointerException.
        Gson gson = new Gson();
        JsonObject jsonObject = gson.fromJson(prJson, JsonObject.class);
        String adsourceId = jsonObject.get("adsource_id").getAsString();
        // String.valueOf gives the element's JSON text, so network_firm_id must be a bare number:
        // 8 yields "8" and parses to 8, while a quoted "8" keeps its quotes and throws
        // NumberFormatException.
        int platform = Integer.parseInt(String.valueOf(jsonObject.get("network_firm_id")));
        String adUnitId = jsonObject.get("adunit_id").getAsString();
        // The price takes the same text route: 12.5 becomes "12.5" and then 12.5f. A2 starts empty
        // and receives the platform name below.
        String A1 = String.valueOf(jsonObject.get("adsource_price"));
        float ecpm = Float.parseFloat(A1);
        String A2 = "";
        // Only Interstitial and Native map to an AdType; any other format leaves type null, and
        // that null is passed for both type arguments of the AdUnitProp.
        String is_TMax = jsonObject.get("adunit_format").getAsString();
        EnumUtil.AdType type = null;
        if (is_TMax.equals("Interstitial")) {
            type = EnumUtil.AdType.InterImage;
        } else if (is_TMax.equals("Native")) {
            type = EnumUtil.AdType.Native;
        }
        String adNetWorkPlacementId = jsonObject.get("network_placement_id").getAsString();
        String toponShowId = jsonObject.get("id").getAsString();
        AdUnitProp adUnitProp = new AdUnitProp(0, ecpm, EnumUtil.NetWork.topon, RemoteConfig.NAK, adUnitId, type, type);
        adUnitProp.adsourceId = adsourceId;
        // adECPM takes whatever the constructor stored in ECPM, and the show report below reads
        // adECPM.
        adUnitProp.adECPM = adUnitProp.ECPM;
        // For network_firm_id 100905 the placement id is taken from ext_info.network_unit_id
        // instead, so ext_info must be present for that network.
        if (platform == 100905) {
            adNetWorkPlacementId = jsonObject.getAsJsonObject("ext_info").get("network_unit_id").getAsString();
        }
        adUnitProp.adNetWorkPlacementId = adNetWorkPlacementId;
        adUnitProp.toponShowId = toponShowId;
        try {
            // The numeric network id is mapped to a platform name through
            // ToponEnum.GetReYunNetWorkEnum(int). If that lookup fails, the stack trace is printed
            // and adPlatform keeps the value the constructor left.
            Class<?> aClass = Class.forName("com.yb.adsdk.topon.ToponEnum");
            Method getReYunNetWorkEnum = aClass.getDeclaredMethod("GetReYunNetWorkEnum", int.class);
            A2 = (String) getReYunNetWorkEnum.invoke(null, platform);
            adUnitProp.adPlatform = A2;
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
        String pf = adUnitProp.adPlatform;
        // The GroMore-to-csj rename applies only to the pf passed to AdEventReporter;
        // AnalysisManager still sees the unchanged adPlatform. Calling equals on the literal also
        // copes with a null pf.
        if ("GroMore".equals(pf)) {
            pf = "csj";
        }
        // Only onAdShowed and onAdClicked cause reports; for any other event name the JSON is
        // still parsed and nothing more happens. The show path also refreshes InitManager's status
        // and reports eCPM, while the click path sends no eCPM.
        if (eventName.equals("onAdShowed")) {
            LogUtil.d(TAG, "reyun: TRACK_SHOW_AD");
            AnalysisManager.trackAd(adUnitProp, "trackShowAd", "start");
            InitManager.refreshMonoStatus(adUnitProp);
            AdEventReporter.reportShow(pf, adUnitProp.adNetWorkPlacementId, adUnitProp.adECPM, adUnitProp.toponShowId);
        } else if (eventName.equals("onAdClicked")) {
            LogUtil.d(TAG, "reyun: TRACK_CLICK_AD");
            AnalysisManager.trackAd(adUnitProp, "trackClickAd", "1");
            AdEventReporter.reportClick(pf, adUnitProp.adNetWorkPlacementId, adUnitProp.toponShowId);
        }
    }
}
