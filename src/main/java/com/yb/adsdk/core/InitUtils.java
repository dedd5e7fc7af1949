/*
 * Drives SDK start-up in two paths. On the Application side, genInitListener or normalInit set up
 * analytics, ad networks and ad props. On the activity side, start, login, startPermissionChecker
 * and needActivityInit move a flow forward through InitFlow. The activity path shows a login
 * screen and starts the region lookup and settings downloads, then hands InitFlow the permission
 * step, which opens PermissionsActivity or calls InitFlow.next. Shared static state includes
 * isInit, the PERMISSIONS list that startPermissionChecker may shorten, and loginBut, which
 * setLoginText stores for removeLoginView.
 */
package com.yb.adsdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.yb.adsdk.R;
import com.yb.adsdk.listener.InitListener;
import com.yb.adsdk.listener.LifeCycleListener;
import com.yb.adsdk.plugin.PermissionsChecker;
import com.yb.adsdk.polyactivity.ExcuteInitActivity;
import com.yb.adsdk.polyactivity.PermissionsActivity;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polybridge.WJADSBridge;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.PrivacyEnter;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.process.InitType;
import com.yb.adsdk.push.UMPushConfig;
import com.yb.core.AppMonitor;
import com.yb.ysdk.ysdkAntiAddictActivity;

import java.io.IOException;

import okhttp3.Response;
import ybad.AppUtils;
import ybad.CustomerServiceHelper;
import ybad.YsdkCallbacks;
import ybad.GbAnalysisHelper;
import ybad.InitFlow;
import ybad.IpRegionUtil;
import ybad.PayEntryManager;
import ybad.AdDisplayController;
import ybad.ConfigHolder;
import ybad.ConfigUtil;
import ybad.SettingDownloadCallback;
import ybad.SettingDownloader;

@Keep
public class InitUtils {
    /**
     * Passed to PermissionsChecker and PermissionsActivity. When HAS_FILTER_PERMISSION is set,
     * startPermissionChecker swaps in a list without the fine-location entry, and the swap lasts
     * for the rest of the process.
     */
    private static String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private static final int PERMISSIONS_ACTIVITY_CODE = 0;

    /**
     * Set only by normalInit, after analytics and ad props are set up, so a second normalInit call
     * just logs and returns; the genInitListener callbacks never set it.
     */
    public static boolean isInit = false;
    /**
     * Holds the button from the last setLoginText call that passed one; removeLoginView depends on
     * it having been set.
     */
    private static TextView loginBut;
    private static LifeCycleListener mLifeCycleListener;

    @Deprecated
    public static void exit() {
        AppMonitor.get().exit();
    }

    /**
     * The callbacks split normalInit's work by phase: analytics run on OnInitAnalytics, and ad
     * props once remote config has loaded.
     */
    public static InitListener genInitListener(Application application) {
        return new InitListener() {
            @Override
            public void OnInitAnalytics() {
                InitUtils.initAnalytics(application);
            }

            @Override
            public void OnLoadedRemoteConfig() {
                InitUtils.initAdProp(application);
                LogUtil.d("首次开关:" + RemoteConfig.WJ_ENABLE);

                // The WJ bridge is turned off when remote config disables it or the user counts as
                // a temporary VIP; initAnalytics repeats this check after RemoteConfig.initData.
                if (!RemoteConfig.WJ_ENABLE || InitManager.isVIPUserTemp()) {
                    WJADSBridge.setEnable(false);
                    LogUtil.d("关了");
                }
            }

            @Override
            public void OnInitEnd() {

                LogUtil.d("MainApplication:" + RemoteConfig.dumpParam());

                LogUtil.d("===================MainApplication:Init Complete===================");
            }
        };
    }

    public static synchronized void initAdProp(Context context) {
        //广告模块
        SDKBridge.initPolyAdProp(InitManager.NETWORK);
    }

    public static synchronized void initAnalytics(Application application) {

        SDKBridge.setPushConfig(new UMPushConfig().setXiaomiPushConfig(InitManager.mi_app_id, InitManager.mi_app_key));

        SDKBridge.initAnalysisManager(application, InitManager.PROJECT_NAME, SDKBridge.getChannel(), InitManager.PLATFORM);
        // Third-party analytics start only when custom deep activation is off or the user already
        // counts as deep; otherwise only the analysis manager is set up here.
        if (!InitManager.CUSTOM_DEEP_ACTIVE || InitManager.isDeepUser()) {
            SDKBridge.initUMAnalysis(InitManager.um_app_key, InitManager.um_message_secret);
            SDKBridge.initTTAnalysis(InitManager.TT_TRACK_APP_KEY);
            SDKBridge.initReyunAnalysis(application, InitManager.REYUN_KEY);
            if (InitManager.AQY_ENABLE) {
                LogUtil.d("爱奇艺激活中");
                // The OAID arrives through a callback and is stored even when it is null or empty;
                // that case is only logged as a failure.
                UMConfigure.getOaid(application.getApplicationContext(), new OnGetOaidListener() {
                    @Override
                    public void onGetOaid(String s) {
                        InitManager.AQY_OAID = s;
                        if (s == null || s.isEmpty()) {
                            LogUtil.d("爱奇艺激活失败");
                        } else {
                            LogUtil.d("爱奇艺激活成功oaid=" + InitManager.AQY_OAID);
                        }
                    }
                });
            }
        }
        //白名单用户处理


        if (SDKBridge.isWhiteUser()) {
            LogUtil.d("白名单用户,立即初始化头条统计");
            Toast.makeText(SDKBridge.getContext(), "白名单用户初始化头条统计", Toast.LENGTH_LONG).show();
            SDKBridge.initTTAnalysis(InitManager.TT_TRACK_APP_KEY);
        }


        if (InitManager.IS_NEED_GB_ANALYSIS) {
            SDKBridge.initGBAnalysis();
        }

        if (InitManager.PUSH_ENABLE) {
            SDKBridge.initUMPush();
        }


        SDKBridge.initPolySDK(application.getApplicationContext(), InitManager.PROJECT_NAME, SDKBridge.getChannel());

        // NETWORK is split on "|", and entry i gets the key ConfigUtil.getItem returns from
        // RemoteConfig.NAK for index i. For example, "topon|aone" gives topon index 0 and aone
        // index 1. The checks are independent ifs, so an oppo entry runs both initOppoPlatform and
        // initOppo, and unknown names are skipped.
        String[] arrayNetwork = InitManager.NETWORK.split("\\|");
        for (int i = 0; i < arrayNetwork.length; i++) {
            String appKey = ConfigUtil.getItem(RemoteConfig.NAK, i);
            if (arrayNetwork[i].equals(EnumUtil.NetWork.oppo.name())) {
                SDKBridge.initOppoPlatform(InitManager.APP_SECRET);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.topon.name())) {
                SDKBridge.initTopon(appKey, InitManager.TOPON_APP_KEY);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.aone.name())) {
                SDKBridge.initAOne(appKey, "");
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.tobid.name())) {
                SDKBridge.initTobid(appKey, InitManager.TOPON_APP_KEY);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.mobrain.name())) {
                SDKBridge.initMobrain(appKey);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.oppo.name())) {
                SDKBridge.initOppo(appKey);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.two.name())) {
                SDKBridge.init233(appKey);
            }
            if (arrayNetwork[i].equals(EnumUtil.NetWork.xiaomi.name())) {
                SDKBridge.initxiaomi(appKey);
            }
        }

        // initData runs before the WJ check, so the check sees whatever it loads.
        RemoteConfig.initData();
        LogUtil.d("多次执行");
        if (!RemoteConfig.WJ_ENABLE || InitManager.isVIPUserTemp()) {
            WJADSBridge.setEnable(false);
            LogUtil.d("关了");
        }
        SDKBridge.retention();
    }

    private static void initPolyAndWaterFall() {

        // The isInitWaterfall flag makes waterfall setup happen once per process; needActivityInit
        // still preloads on every call.
        if (InitManager.isInitWaterfall) {
            return;
        }
        LogUtil.d("initUtils  initPolyAndWaterFall");

        //瀑布流
        SDKBridge.initWaterFall(SDKBridge.getActivity());
        SDKBridge.preloadAd(SDKBridge.getActivity());

        InitManager.isInitWaterfall = true;

    }

    private static void isNeedShowAntiAddictTips() {

        // With the tips switch on, the permission screen opens even when the permission check
        // chose not to open it; otherwise the flow moves on at once.
        if (InitManager.antiAddict_tips_swicth) {
            PermissionsActivity.startActivityForResult(SDKBridge.getActivity(), PERMISSIONS_ACTIVITY_CODE, PERMISSIONS);
        } else {
            InitFlow.next();
        }
    }

    /**
     * The given activity is stored as both the current and the Unity player activity before any UI
     * helper uses it. The method ends with InitFlow.next, so it completes one step of the flow.
     */
    public static void needActivityInit(Activity activity) {
        SDKBridge.setActivity(activity);
        SDKBridge.setUnitPlayerActivity(activity);

        //支付入口初始化
        PayEntryManager.initPayEntry(activity);
        //客服入口初始化
        CustomerServiceHelper.showKfIcon(activity);
        //隐私协议初始化
        PrivacyEnter.init(activity);
        //数据相关定时器
        AdTimerManager.start();
        if (InitManager.IS_NEED_GB_ANALYSIS) {
            GbAnalysisHelper.startReport();
        }
        //广告预加载开始
        initPolyAndWaterFall();
        // Preloads on each call, even when initPolyAndWaterFall returned early because the
        // waterfall was already set up.
        SDKBridge.preloadAd(activity);
        //更新弹框判断
        SDKBridge.showUpdateDialog(activity);
        //开始逻辑流程
        InitFlow.next();
    }

    public static synchronized void normalInit(Application application) {

        // synchronized holds the class lock, so only one thread at a time can pass this check and
        // set isInit.
        if (isInit) {
            Log.i("InitUtils", "twice init!!!");
            return;
        }

        initAnalytics(application);
        initAdProp(application);

        isInit = true;
    }

    /**
     * Opens the given activity class with no transition animation; nothing here reads a result.
     */
    public static void onActivityResult(Activity activity, Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void removeLoginView() {
        try {
            SDKBridge.getActivity().runOnUiThread(() -> {
                // The button's parent is removed from its grandparent ViewGroup on the UI thread.
                // Only exceptions thrown while posting are caught and printed; those inside the
                // posted code are not caught here.
                ViewGroup parent = (ViewGroup) (loginBut.getParent().getParent());
                parent.removeView((View) loginBut.getParent());
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLoginText(TextView button, String t) {
        try {
            if (button != null) {
                loginBut = button;
            }
            // An empty text only records the button. login passes "" this way to store the button
            // without showing its row.
            if (t.equals("")) {
                return;
            }
            SDKBridge.getActivity().runOnUiThread(() -> {
                ((View) (loginBut.getParent())).setVisibility(View.VISIBLE);
                loginBut.setText(t);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserName(TextView textView1) {
        try {
            // A random number from 0 to 999999999; for example, 0.4 gives "400000000", which is
            // shown as the user name.
            String userName = "" + ((int) (Math.random() * 1000000000));
            SDKBridge.getActivity().runOnUiThread(() -> textView1.setText(userName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSplash() {
        AdDisplayController.openSplash(SDKBridge.getActivity(), true);
    }

    @SuppressLint("ResourceType")
    public static void start(Activity activity) {
        activity.setContentView(R.layout.login_view);
        activity.findViewById(R.id.age_tip_imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(SDKBridge.getActivity().getString(R.string.age_tip_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });
        //logo 点击事件定义完成，判断是否第一次登陆 开启登陆动画或跳过
        if (InitManager.isFirstBlood() && InitManager.login_switch) {
            activity.findViewById(R.id.login_content).setVisibility(View.VISIBLE);
            login(activity);
        } else {
            activity.findViewById(R.id.login_content).setVisibility(View.INVISIBLE);
            start();
        }
    }

    private static void login(Activity activity) {
        setUserName((TextView) activity.findViewById(R.id.et_username));
        setLoginText((TextView) activity.findViewById(R.id.btn_login), "");
        // One one-second delay: onTick does nothing, and onFinish moves on to start.
        CountDownTimer mTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                InitUtils.start();
            }
        };
        mTimer.start();
    }

    public static void startAntiAddict() {
        // The in-app anti-addiction screen opens only when the pop-up is enabled and the level is
        // High; every other case goes to the YSDK guest login.
        if (ConfigHolder.getInstance().getConfig().antiAddictPopUp) {
            if (ConfigHolder.getInstance().getConfig().getAntiAddictLv() == EnumUtil.AntiAddictLv.High) {
                Intent intent = new Intent(SDKBridge.getActivity(), ysdkAntiAddictActivity.class);
                SDKBridge.getActivity().startActivity(intent);
            } else {
                startYSDKAntiAddict();
            }
        } else {
            startYSDKAntiAddict();
        }
    }


    public static void startInitActivity(Activity activity, String aliyun_app_name) {

        SDKBridge.setActivity(activity);
        // Only a warning toast: with both splash flags on, a first-splash network other than
        // bytedance or qq is flagged, and start-up still continues.
        if (InitManager.HAS_FIRST_SPLASH_AD && InitManager.HAS_SPLASH_AD &&
                !InitManager.FIRST_SPLASH_NET_WORK.equals(EnumUtil.NetWork.bytedance.name()) && !InitManager.FIRST_SPLASH_NET_WORK.equals(EnumUtil.NetWork.qq.name())) {
            LogUtil.exShowToast(activity, "首次开屏广告平台配置错误");
        }
        // The region check runs on its own thread. haveGetCityMsg is set after SAFE_CITY is saved,
        // and then the pay entry and service icon are rebuilt on the UI thread.
        new Thread(() -> {
            boolean res = IpRegionUtil.isAllowedRegion(activity);
            InitManager.SAFE_CITY = res;
            InitManager.saveCityStatus(InitManager.SAFE_CITY);
            LogUtil.d("安全城市:" + InitManager.SAFE_CITY);
            InitManager.haveGetCityMsg = true;

            SDKBridge.getActivity().runOnUiThread(() -> PayEntryManager.initPayEntry(SDKBridge.getUnityPlayerActivity()));
            SDKBridge.getActivity().runOnUiThread(() -> CustomerServiceHelper.showKfIcon(SDKBridge.getUnityPlayerActivity()));
        }).start();
        // ExcuteInitActivity is started for a result with request code 0 and no animation, and the
        // given name is passed as the "name" extra.
        Intent intent = new Intent(activity, ExcuteInitActivity.class);
        intent.putExtra("name", aliyun_app_name);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(0, 0);
    }


    public static void startPermissionChecker() {
        // With the permission step switched off, the flow moves straight on and PERMISSIONS stays
        // unchanged.
        if (!InitManager.show_permissions_procress) {
            InitFlow.next();
            return;
        }
        if (InitManager.HAS_FILTER_PERMISSION) {
            PERMISSIONS = new String[]{
                    "android.permission.INTERNET",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_NETWORK_STATE",
                    "android.permission.READ_PHONE_STATE"
            };
        }
        // Returning users under strict verification skip the permission check. Everyone else sees
        // the screen when a permission is missing or on a first run.
        if (!InitManager.isFirstBlood() && ConfigHolder.getInstance().getConfig().strictPermissionVerify) {
            isNeedShowAntiAddictTips();
        } else {
            //判断是否 缺少权限 或者 第一次进入
            PermissionsChecker checker = new PermissionsChecker(SDKBridge.getActivity());

            if (checker.lacksPermissions(true, PERMISSIONS) || InitManager.isFirstBlood()) {
                PermissionsActivity.startActivityForResult(SDKBridge.getActivity(), PERMISSIONS_ACTIVITY_CODE, PERMISSIONS);
            } else {
                isNeedShowAntiAddictTips();
            }
        }
    }

    public static void startYSDKAntiAddict() {
        // The listeners are set after init and before login, so the guest login's callbacks reach
        // YsdkCallbacks.
        YSDKApi.init(false);
        YsdkCallbacks callbacks = new YsdkCallbacks();
        YSDKApi.setUserListener(callbacks);
        YSDKApi.setAntiAddictListener(callbacks);
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * The app's cloud settings and waterfall file, fetched on OkHttp's threads while the flow goes on: the settings
     * replace the defaults that ConfigHolder hands out, and the pay entry waits for them; the waterfall waits for
     * initWaterFall. A failed download leaves the defaults and the props from RemoteConfig.
     */
    private static void downloadSettings(Activity activity) {
        String version = AppUtils.getVersionName(activity);
        SettingDownloader.getInstance().downloadSettings(InitManager.PROJECT_NAME, version, new SettingDownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                // isRemoteConfig is set only after the parsed settings are stored, and then the
                // pay entry is rebuilt on the UI thread.
                ConfigHolder.getInstance().setConfig(new Gson().fromJson(response.body().charStream(), Settings.class));
                InitManager.isRemoteConfig = true;
                SDKBridge.getActivity().runOnUiThread(() -> PayEntryManager.initPayEntry(SDKBridge.getUnityPlayerActivity()));
            }

            @Override
            public void onFailure(Response response) {
            }
        });
        SettingDownloader.getInstance().downloadWf(InitManager.PROJECT_NAME, version, new SettingDownloadCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The raw body is kept as text; a read error leaves wfJson unchanged.
                    SDKBridge.wfJson = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Response response) {
            }
        });
    }

    private static void start() {
        // The city lookup runs on a separate thread, and the downloads start without waiting for
        // it.
        new Thread(() -> {
            IpRegionUtil.requestCityName(SDKBridge.getActivity(), 0);
        }).start();
        downloadSettings(SDKBridge.getActivity());

        InitManager.isAdUser();
        // Hands the flow to InitFlow's permission step while the lookup and downloads above may
        // still be running.
        InitFlow.setStep(InitType.PermissionChecker);
    }
}
