/*
 * Static per-second scheduler: start() creates one CountDownTimer whose ticks call onUpdate, which
 * counts seconds toward the automatic interstitial video, the interstitial image, the
 * novice-guidance prompt, banner reloads and a one-time APK download trigger. onPause and onResume
 * gate counting through isRuning, and pauseInterImage stops only the image counter while
 * full-screen ads play. Banner owners register with initOrigin; delayLoadBanner then sets a
 * per-owner countdown in seconds that reloads the matching banner when it reaches zero.
 */
package com.yb.adsdk.polysdk;

import android.os.CountDownTimer;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ybad.AdDisplayController;
import ybad.AdShowHelper;
import ybad.ConfigHolder;
import ybad.NoviceGuidanceManager;

@Keep
public class AdTimerManager {

    /**
     * Non-null exactly while a timer is active; start() uses this to avoid creating a second one.
     */
    private static CountDownTimer countDownTimer;
    //计时器是否处理运行状态
    private static boolean isRuning = true;
    private static int noviceGuidanceTime = 0;
    private static int currImageCount = 0;
    private static int currTime = 0;
    private static int currBannerCount = ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME / 1000;

    /**
     * Remaining seconds before a banner reload, keyed by the owner's hash code; entries stay at 0
     * once expired.
     */
    private static Map<Integer, Integer> countMap = new ArrayMap<>();
    /**
     * hashIndex maps an owner's hash code to its registration order (0 for the first, 1 for the
     * second); indexHash is the reverse map.
     */
    private static Map<Integer, Integer> hashIndex = new ArrayMap<>();
    private static Map<Integer, Integer> indexHash = new ArrayMap<>();

    /**
     * When false, the interstitial-image counter stops advancing; the video counter keeps running.
     */
    private static boolean imageFlag = true;
    /**
     * When set, the next onResume marks the full-screen display time and loads an interstitial
     * video, then clears the flag.
     */
    public static boolean isPlayed = false;

    public static void onPause() {
        AdTimerManager.isRuning = false;
    }

    public static void onResume() {
        if (isPlayed) {
            LogUtil.d("触发特殊补救");
            isPlayed = false;
            AdDisplayController.markFullScreenTime();
            SDKBridge.loadInterVideo();
        }
        AdTimerManager.isRuning = true;
    }

    /**
     * Registers an owner once, by hash code: the first gets index 0 (regular banner plus banner
     * native), the second index 1 (special banner).
     */
    public static void initOrigin(Object object) {
        if (hashIndex.containsKey(object.hashCode()))
            return;
        hashIndex.put(object.hashCode(), hashIndex.size());
        indexHash.put(indexHash.size(), object.hashCode());
        LogUtil.d("初始化hash:" + object.hashCode());
    }

    /**
     * The int hash code is boxed and goes to the (Object, int) overload; an Integer's hashCode is
     * its own value, so the key equals object.hashCode().
     */
    public static void delayLoadBanner(Object object) {
        delayLoadBanner(object.hashCode(), ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME / 1000);
    }

    /**
     * Takes a registration index, not a hash code. Example: with BANNER_REFRESH_TIME of 30000 ms,
     * that owner's countdown is set to 30 ticks.
     */
    public static void delayLoadBanner(int index) {
        if (!indexHash.containsKey(index)) {
            LogUtil.e("错误的index");
            return;
        }
        int hashCode = indexHash.get(index);
        LogUtil.d(hashCode + "延迟加载:" + ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME / 1000);
        countMap.put(hashCode, ConfigHolder.getInstance().getConfig().BANNER_REFRESH_TIME / 1000);
    }

    public static void delayLoadBanner(Object object, int time) {
        LogUtil.d(object.hashCode() + "延迟加载:" + time);
        countMap.put(object.hashCode(), time);
    }

    //计时器刷新操作
    private static void onUpdate() {
        // Ticks arrive while paused, but nothing counts until onResume sets isRuning again.
        if (AdTimerManager.isRuning) {
            AdTimerManager.currTime++;
            noviceGuidanceTime++;

            int guidanceShowTime = ConfigHolder.getInstance().getConfig().GUIDANCE_SHOW_TIME;
            // Equality fires once per count; a repeated start() resets the counter, so the prompt
            // can come again. A value of 0 or less turns it off.
            if (guidanceShowTime > 0 && noviceGuidanceTime == guidanceShowTime) {
                SDKBridge.createGuidanceBtn();
                if (!InitManager.noviceGuidanceCompleted()) {
                    Objects.requireNonNull(NoviceGuidanceManager.getInstance());
                    SDKBridge.showNoviceGuidance(0);
                    InitManager.setNoviceGuidanceComplete();
                }
            }

            if (imageFlag)
                AdTimerManager.currImageCount++;
            // Example: with COUNT_DOWN of 60000 ms the video is tried from the 61st second onward,
            // and the counter resets only when a video is actually shown.
            if (AdTimerManager.currTime > ConfigHolder.getInstance().getConfig().COUNT_DOWN / 1000) {
                if (AdDisplayController.isCoolDownPassed() && SDKBridge.isInterVideoReady()) {
                    AdTimerManager.currTime = 0;
                    SDKBridge.getUnityPlayerActivity().runOnUiThread(SDKBridge::showInterVideo);
                }
            }
            if (AdTimerManager.currImageCount > RemoteConfig.INTERIMAGAE_COUNT_DOWN / 1000) {
                if (SDKBridge.isInterImageReady()) {
                    AdTimerManager.currImageCount = 0;
                    SDKBridge.getUnityPlayerActivity().runOnUiThread(SDKBridge::showInterImage);
                }
            }

            Set<Integer> keys = countMap.keySet();

            // Each owner's countdown drops by one per tick; on reaching 0, index 0 reloads the
            // regular and native banners and index 1 reloads the special banner.
            for (Integer key : keys) {
                int remain = countMap.get(key);
                if (remain > 0) {
                    remain--;
                    if (remain == 0) {
                        LogUtil.d("到时间了:" + key);
                        LogUtil.d("序列号:" + hashIndex.get(key));
                    }
                    if (remain == 0 && hashIndex.containsKey(key)) {
                        if (hashIndex.get(key) == 0) {
                            LogUtil.d("加载普通横幅");
                            SDKBridge.getUnityPlayerActivity().runOnUiThread(SDKBridge::loadBanner);
                            SDKBridge.getUnityPlayerActivity().runOnUiThread(SDKBridge::loadBannerNative);
                        } else if (hashIndex.get(key) == 1) {
                            LogUtil.d("加载特殊横幅");
                            SDKBridge.getUnityPlayerActivity().runOnUiThread(SDKBridge::loadExBanner);
                        }
                    }
                }
                countMap.put(key, remain);
            }
            InitManager.checkVIPUser();

            // Counts only running seconds and is never reset here, so the download trigger fires
            // at most once.
            apkDownloadStart++;
            if (apkDownloadStart == InitManager.apkDownloadStartTime) {
                AdShowHelper.triggerApkDownload();
            }
        }
    }

    private static int apkDownloadStart = 0;

    public static boolean autoRestartBanner = true;

    public static void stopAutoBanner() {
        LogUtil.d("停止自动展示");
        autoRestartBanner = false;
    }

    public static void startAutoBanner() {
        LogUtil.d("开启自动展示");
        autoRestartBanner = true;
    }

    public static boolean isAutoBanner() {
        return autoRestartBanner;
    }

    //启动每秒一次的计时器；已启动时只重置计数
    public static void start() {
        // A second start while running keeps the existing timer and only resets the counters and
        // the splash timestamp, flagging the call in InitManager.execute_error.
        if (AdTimerManager.countDownTimer != null) {
            LogUtil.d("非正常启动");
            InitManager.execute_error = true;
            noviceGuidanceTime = 0;
            currImageCount = 0;
            currTime = 0;
            UnclockSplashManager.lastShowTime = System.currentTimeMillis();
            return;
        }
        // A Long.MAX_VALUE duration with a 1000 ms interval gives a one-second tick that in
        // practice never finishes.
        AdTimerManager.countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                AdTimerManager.onUpdate();
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public static void stop() {
        // Throws if start() was never called. The field is cleared, so a later start() creates a
        // new timer.
        AdTimerManager.countDownTimer.cancel();
        AdTimerManager.countDownTimer = null;
    }

    public static void resetInterVideoCountdown() {
        AdTimerManager.currTime = 0;
    }

    /**
     * Called with true when a full-screen ad shows and false when it closes, so the
     * interstitial-image countdown skips that time.
     */
    public static void pauseInterImage(boolean isPause) {
        imageFlag = !isPause;
    }
}
