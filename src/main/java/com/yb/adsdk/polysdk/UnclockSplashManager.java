/*
 * Decides whether to show a splash screen when the app returns to the foreground. onStop records
 * whether the app left for another app. onStart waits 500 ms and then runs executStor, which opens
 * the splash only if every condition holds. IsPay and setShowSplash suppress the next check.
 */
package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.os.CountDownTimer;

import androidx.annotation.Keep;

import com.yb.adsdk.polybridge.SDKBridge;

@Keep
public class UnclockSplashManager {
    public static long lastShowTime;
    private static boolean isShowSplash;
    private static boolean isNeedShowSplash;
    /**
     * 10000 ms, measured from the previous executStor call, because lastShowTime is updated
     * whether or not the splash opened.
     */
    private static int COOL_DOWN_TIME = 1 * 10 * 1000;

    public static void IsPay() {
        isShowSplash = true;
    }

    public static void onStart(Activity activity) {
        new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                executStor(activity);
            }
        }.start();
    }

    public static void executStor(Activity activity) {
        SDKBridge.checkAppInstalledOnStart();

        if (InitManager.HAS_UNLOCK_SPLASH_AD &&
                !isShowSplash &&
                isNeedShowSplash &&
                SDKBridge.isNeedShowSplash() &&
                System.currentTimeMillis() - lastShowTime > COOL_DOWN_TIME) {
            SDKBridge.openSplashActivity(activity);
        }
        lastShowTime = System.currentTimeMillis();
        // The suppression flag lasts for one check only, since it is cleared after every run.
        isShowSplash = false;
    }


    public static void onStop(boolean fromOtherApp) {
        isNeedShowSplash = fromOtherApp && SDKBridge.isNeedShowSplash();
    }

    public static void setShowSplash(boolean isShowSplash) {
        UnclockSplashManager.isShowSplash = isShowSplash;
    }
}
