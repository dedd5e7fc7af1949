package com.yb.adsdk.juzhen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yb.adsdk.core.InitUtils;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.MetaValueUtils;
import com.yb.adsdk.process.InitType;
import com.yb.core.AppMonitor;

import ybad.InitFlow;

/**
 * The launcher: starts the SDK (user state, config asset, init listener), shows the login screen
 * and runs the start-up flow; when init has ended it starts the game activity that the manifest
 * names in the meta-data GAME_ACTIVITY.
 */
public class BaseLauncherActivity extends Activity {
    public static final String CONFIG_ASSET = "base.json";
    public static final String GAME_ACTIVITY = "GAME_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplication().unregisterActivityLifecycleCallbacks(AppMonitor.get());
        getApplication().registerActivityLifecycleCallbacks(AppMonitor.get());
        AppMonitor.get().onActivityCreated(this, savedInstanceState);

        InitManager.init(getApplication());
        InitManager.initData(getApplication(), CONFIG_ASSET);
        InitManager.initListener = InitUtils.genInitListener(getApplication());
        // A first launch defers analytics and ad props until privacy consent (ExcuteInitActivity).
        if (!InitManager.isFirstBlood()) {
            InitUtils.normalInit(getApplication());
        }
        SDKBridge.setActivity(this);
        InitUtils.start(this);
    }

    /**
     * PermissionsActivity and ExcuteInitActivity both answer with request code 0. The first
     * answers while InitFlow stands at ExecuteInitActivity; ExcuteInitActivity answers once the
     * flow has gone past it, and then the game starts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || InitFlow.currentStep.ordinal() <= InitType.ExecuteInitActivity.ordinal()) {
            return;
        }
        String game = MetaValueUtils.getMetaValue(this, GAME_ACTIVITY);
        try {
            InitUtils.onActivityResult(this, Class.forName(game));
            finish();
        } catch (ClassNotFoundException e) {
            Log.e("BaseLauncherActivity", "game activity not found: " + game, e);
        }
    }
}
