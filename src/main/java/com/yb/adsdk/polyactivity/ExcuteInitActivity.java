/*
 * Runs SDK start-up from a blank, title-less activity. onCreate registers it with SDKBridge,
 * starts InitManager, then branches on whether this is the first launch. Each branch prepares the
 * splash waterfall, then either advances InitFlow to show a splash or, with no splash configured,
 * ends initialization at once and advances InitFlow with 1. finishInit notifies
 * InitManager.initListener and closes the activity, so initListener must be set before this
 * activity is created.
 */
package com.yb.adsdk.polyactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.LogUtil;

import ybad.InitFlow;

public class ExcuteInitActivity extends Activity {
    public static final Object LOCK = new Object();
    public String initNote = "";

    /**
     * Synchronized on this instance, so concurrent callers deliver OnInitEnd one at a time.
     */
    public final synchronized void finishInit() {
        InitManager.initListener.OnInitEnd();
        Log.i("MainActivity", "<----------------------初始化完成----------------------->");
        finish();
    }

    /**
     * First-launch path: fires the analytics and remote-config callbacks before the splash
     * waterfall, and accepts either HAS_SPLASH_AD or HAS_FIRST_SPLASH_AD as a reason to continue
     * to a splash.
     */
    public final void startDelayedInit() {
        LogUtil.d("delayInit");

        InitManager.initListener.OnInitAnalytics();
        InitManager.initListener.OnLoadedRemoteConfig();
        SDKBridge.initSplashWaterFall(SDKBridge.getActivity());
        if (InitManager.HAS_SPLASH_AD || InitManager.HAS_FIRST_SPLASH_AD) {
            InitFlow.next();
        } else {
            LogUtil.d("开屏不启动");
            finishInit();
            InitFlow.next(1);
        }
    }

    /**
     * Later launches skip those two callbacks and require HAS_SPLASH_AD alone.
     */
    public final void startInit() {
        LogUtil.d("excuteInit");
        SDKBridge.initSplashWaterFall(SDKBridge.getActivity());
        if (InitManager.HAS_SPLASH_AD) {
            InitFlow.next();
        } else {
            LogUtil.d("开屏不启动");
            finishInit();
            InitFlow.next(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult:" + requestCode + "|" + resultCode);
        // Request code 100 is the expected return; any other code sets the result to 1 before the
        // same finishInit call.
        switch (requestCode) {
            case 100:
                Log.d("MainActivity", "Unity初始化准备");
                break;
            default:
                Log.d("MainActivity", "意外发生了");
                this.setResult(1);
                break;
        }
        finishInit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content view is set, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        super.setContentView(new View(this));

        SDKBridge.setActivity(this);
        SDKBridge.pushAgent_onAppStart(this);
        InitManager.launcher();

        this.setResult(0);
        Log.d("MainActivity", "<----------------------启动----------------------->");
        Log.i("MainActivity", "<------------------------初始化开始------------------------->");
        // Without a listener, the first callback in either init branch would fail, so the activity
        // stops here with a toast and never starts init.
        if (InitManager.initListener == null) {
            Log.e("MainActivity", "initListener is null");
            LogUtil.exShowToast(this, "初始化失败");
            finish();
            return;
        }

        if (InitManager.isFirstBlood()) {
            startDelayedInit();
        } else {
            startInit();
        }

        if (RemoteConfig.CRAZY_NETWORK_CHECKER) {
            NetErrorDialog.crazyPopStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
