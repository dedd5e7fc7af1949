/*
 * Shows a full-screen splash with the app icon and label while a splash ad loads, then hands
 * control to InitFlow. For the "aone" network, loading waits until the ad SDK is initialised,
 * polling every 200 ms for up to 6 s; otherwise loading starts at once. A second 6 s timer polls
 * readiness every 200 ms and shows the ad as soon as it is ready. When that timer expires, the ad
 * is shown if ready, otherwise the activity leaves. The ad listener also leaves when the ad
 * finishes or when failures reach the configured count, and resuming after a stop leaves too.
 */
package com.yb.adsdk.polyactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yb.adsdk.R;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;

import ybad.InitFlow;

public class SplashActivity extends Activity {

    /**
     * SDKBridge receives this container to render the splash ad into.
     */
    public FrameLayout FrameLayout;

    /**
     * Counts load failures reported to the listener; it is compared with
     * SDKBridge.getSplashAdAgetCount().
     */
    public int failCount = 0;

    public CountDownTimer timeoutTimer;

    /**
     * Set in onStop, so the next onResume sends the user on instead of waiting for the ad.
     */
    public boolean isStopped;

    @Override
    public void finish() {
        super.finish();
        // 屏蔽启动/退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKBridge.pushAgent_onAppStart(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_ad_show);
        FrameLayout = findViewById(R.id.splash_ad_container);
        ImageView appLogo = findViewById(R.id.app_logo);
        TextView appName = findViewById(R.id.app_name);
        appLogo.setImageResource(getApplicationInfo().icon);
        String name  = getResources().getString(getApplicationInfo().labelRes);
        appName.setText(name);
        SDKBridge.setSplashContainer(FrameLayout);
        SDKBridge.setSplashActivity(this);
        failCount = 0;
        registerAdListener();


        // For "aone" the ad load may have to wait up to 6 s for SDK init, followed by the separate
        // 6 s ad timeout. Calling cancel() inside onTick stops both later ticks and onFinish. If
        // init never completes, onFinish loads anyway.
        if (InitManager.NETWORK.equals(EnumUtil.NetWork.aone.name()) && !InitManager.adSdkIsInited) {
            new CountDownTimer(6000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (InitManager.adSdkIsInited) {
                        SDKBridge.loadSplash();
                        SplashActivity.startCountdown(SplashActivity.this);
                        this.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    SDKBridge.loadSplash();
                    SplashActivity.startCountdown(SplashActivity.this);
                }
            }.start();
        } else {
            SDKBridge.loadSplash();
            startCountdownTimer();
        }


    }

    public final ChannelSDKListener createAdListener() {
        return new ChannelSDKListener() {
            @Override
            public void onChannelRequestVideoSuccess() {

            }

            @Override
            public void onChannelRequestVideoFailure(String s, String s1) {
                // A count of 0 leaves on the first failure. Otherwise the activity leaves when the
                // number of failures equals the count; for example, with a count of 3 it leaves on
                // the third failure.
                int agetCount = SDKBridge.getSplashAdAgetCount();
                SplashActivity.incrementFailCount(SplashActivity.this);
                if (agetCount == 0 || agetCount == SplashActivity.getFailCount(SplashActivity.this)) {
                    SplashActivity.jumpToMain(SplashActivity.this);
                }
            }

            @Override
            public void onChannelRewarded(boolean isComplete) {

            }

            @Override
            public void onChannelShowSplashFinished() {
                Log.d("SplashActivity", "onChannelShowSplashFinished");
                SplashActivity.jumpToMain(SplashActivity.this);
            }

            @Override
            public void onAdClose() {

            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // This check runs before super.onResume; on the first resume isStopped is still false, so
        // nothing happens.
        if (isStopped) {
            this.goToMainActivity();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    // 需要跳转到主Activity时实现的方法
    public final void goToMainActivity() {
        Log.d("SplashActivity", "goToMainActivity");
        // Cancelling the timer keeps it from calling showSplash or leaving again after this
        // activity has finished.
        this.failCount = 0;
        cancelTimer();
        finish();
        InitFlow.next();

    }

    public final void registerAdListener() {
        SDKBridge.setAdListener(createAdListener(), EnumUtil.AdType.Splash);
    }

    public final void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    public final void startCountdownTimer() {
        timeoutTimer = new CountDownTimer(6000L, 200) {
            public void onTick(long millisUntilFinished) {
                // Cancelling inside onTick prevents onFinish, so the ad is shown only once from
                // this timer.
                if (SDKBridge.isSplashReady()) {
                    SplashActivity.cancelCountdown(SplashActivity.this);
                    SDKBridge.showSplash();
                }
            }

            public void onFinish() {
                LogUtil.d("开屏超时");
                SplashActivity.cancelCountdown(SplashActivity.this);
                if (!SDKBridge.isSplashReady()) {
                    SplashActivity.jumpToMain(SplashActivity.this);
                } else if (SDKBridge.isSplashReady()) {
                    SDKBridge.showSplash();
                }
            }
        }.start();
    }

    /**
     * These static helpers give the anonymous listener and timer classes access to the enclosing
     * instance's members.
     */
    public static void startCountdown(SplashActivity splashActivity) {
        splashActivity.startCountdownTimer();
    }

    public static void cancelCountdown(SplashActivity splashActivity) {
        splashActivity.cancelTimer();
    }

    public static void jumpToMain(SplashActivity splashActivity) {
        splashActivity.goToMainActivity();
    }

    public static int getFailCount(SplashActivity splashActivity) {
        return splashActivity.failCount;
    }

    /**
     * Returns the count before the increment, but the field is already updated, so a getFailCount
     * call made afterwards sees the new value.
     */
    public static int incrementFailCount(SplashActivity splashActivity) {
        return splashActivity.failCount++;
    }

}
