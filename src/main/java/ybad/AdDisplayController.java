/*
 * Static entry points that decide whether, when and which ad to load or show through the
 * PolyManager singleton, checking InitManager first (most methods against isVIPUserTemp(), a few
 * against isPayUser()). The three static fields are shared state read and written across calls.
 * lastFullScreenTime drives the full-screen cooldown. interAdCounter picks between interstitial
 * video and reward video and counts launch-time free passes. showInterVideo is the main pacing
 * path; readiness queries such as isInterVideoReady use the same counter rule so their answer
 * matches what a following show call would play.
 */
package ybad;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.yb.adsdk.polyactivity.SplashActivity;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdTimerManager;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.LogUtil;

/**
 * 广告展示控制器
 * 负责所有广告对外展示功能和状态查询
 */
public class AdDisplayController {

    /**
     * Millisecond timestamp of the last full-screen attempt, or 0 if there has been none.
     * showInterVideo and isCoolDownPassed compare it with COOL_DOWN, and several paths reset it
     * even when no ad is shown.
     */
    public static long lastFullScreenTime = 0;
    public static long lastExRewardTime = 0;
    /**
     * Starts at 1 and rises only in showInterVideo. With INTER_AD_GAP = 3, counts 1 and 2 choose
     * interstitial video and 3 chooses reward video. A gap of 0 would make every modulo throw
     * ArithmeticException.
     */
    public static int interAdCounter = 1;

    // ==================== 广告展示入口 ====================

    public static void showFloatAd() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().loadDrawNativeOnUi();
    }

    public static void showNativeAd() {
        // Gated on isPayUser(), like addBanner and updateBannerLayout; the other show methods are
        // gated on isVIPUserTemp().
        if (InitManager.isPayUser()) return;
        PolyManager.getInstance().loadBannerAgents();
    }

    public static void showVideoAd() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().loadInterImage();
    }

    public static void showInterstitialTimed() {
        if (InitManager.isVIPUserTemp()) return;
        if (!PolyManager.getInstance().isInitialized()) return;
        // Seeds the cooldown clock only on the first call, so an earlier timestamp is never pushed
        // later here.
        if (lastFullScreenTime == 0) {
            lastFullScreenTime = System.currentTimeMillis();
        }
        // Preloads whichever format the next showInterVideo call will pick for the current
        // interAdCounter; this method does not change the counter.
        if (interAdCounter % RemoteConfig.INTER_AD_GAP != 0) {
            PolyManager.getInstance().loadInterVideo();
        } else {
            PolyManager.getInstance().loadRewardVideo();
        }
    }

    public static void showPreloadAd() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().loadNativeInfoFlowOnUi();
    }

    public static void showRewardInterstitial() {
        if (InitManager.isVIPUserTemp()) return;
        if (!PolyManager.getInstance().isInitialized()) return;
        PolyManager.getInstance().loadRewardVideo();
    }

    public static void showBannerExtra() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().loadSplash();
    }

    public static void markExRewardTime() {
        lastExRewardTime = System.currentTimeMillis();
    }

    public static void markFullScreenTime() {
        lastFullScreenTime = System.currentTimeMillis();
    }

    public static void startBannerAutoShow() {
        AdTimerManager.startAutoBanner();
        PolyManager.getInstance().showBanner();
    }

    public static void showCustomAd() {
        if (InitManager.isVIPUserTemp()) return;
        if (PolyManager.getInstance().isBannerNativeReady()) {
            PolyManager.getInstance().loadBannerNativeOnUi();
        } else {
            PolyManager.getInstance().showBannerNativeOnUi();
        }
    }

    public static void showOpenAd() {
        if (InitManager.isVIPUserTemp()) return;
        if (PolyManager.getInstance().isDrawNativeReady()) {
            PolyManager.getInstance().showDrawNativeOnUi();
        } else {
            PolyManager.getInstance().loadDrawNativeOnUi();
        }
    }

    public static void refreshAds() {
        PolyManager.getInstance().showBannerAgentOnUi();
    }

    // ==================== 激励广告流程 ====================

    public static void tryExRewardAd() {
        // Gated only by lastExRewardTime, which markExRewardTime sets; with the timestamp still 0
        // the first call always passes.
        if (lastExRewardTime + RemoteConfig.EX_REWARD_COOL_DOWN <= System.currentTimeMillis()) {
            // Also restarts the full-screen cooldown, so a showInterVideo right after this waits
            // the whole COOL_DOWN.
            lastFullScreenTime = System.currentTimeMillis();
            showRewardVideo();
        } else {
            LogUtil.d("Ex激励冷却中:" + (lastExRewardTime + RemoteConfig.EX_REWARD_COOL_DOWN - System.currentTimeMillis()));
        }
    }

    public static void showFloatingIcon() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().showInterImageAd();
    }

    public static void showInterVideo() {
        if (InitManager.isVIPUserTemp()) return;
        // Checks readiness of the same format chosen by the modulo below, so the check and the ad
        // that is shown agree.
        if (!isInterVideoReady()) {
            LogUtil.d("还没有准备好:showInterVideo");
            return;
        }
        // A call made during cooldown returns without touching any counter or timestamp.
        if (lastFullScreenTime + ConfigHolder.getInstance().getConfig().COOL_DOWN > System.currentTimeMillis()) {
            LogUtil.d("全屏冷却中:" + (lastFullScreenTime + ConfigHolder.getInstance().getConfig().COOL_DOWN - System.currentTimeMillis()));
            return;
        }
        // Free stages run in order: lifetime novice quota, then daily quota, then per-launch
        // counter. Each one uses up the call, restarts the cooldown and shows nothing. With
        // NOVICE_FREE_INTER = 2 and a lifetime count of 0, the first two eligible calls only raise
        // that count.
        if (InitManager.getLifeInterCount() < RemoteConfig.NOVICE_FREE_INTER) {
            LogUtil.d("新手快乐时光:" + InitManager.getLifeInterCount());
            lastFullScreenTime = System.currentTimeMillis();
            InitManager.addLifeInterCount();
            return;
        }
        if (InitManager.getTodayInterCount() < RemoteConfig.DAILY_FREE_INTER) {
            LogUtil.d("每日快乐时光:" + InitManager.getTodayInterCount());
            lastFullScreenTime = System.currentTimeMillis();
            InitManager.addInterCount();
            return;
        }
        // With LAUNCH_FREE_INTER = 2, counter values 1 and 2 are skipped and the counter reaches
        // 3. With INTER_AD_GAP = 3, the next eligible call then takes the reward-video branch.
        if (interAdCounter <= RemoteConfig.LAUNCH_FREE_INTER) {
            LogUtil.d("快乐时光!!:" + interAdCounter);
            lastFullScreenTime = System.currentTimeMillis();
            interAdCounter++;
            return;
        }
        lastFullScreenTime = System.currentTimeMillis();
        AdTimerManager.isPlayed = true;
        // When shouldShowDialog is true, the ad type is recorded and a dialog opens instead of the
        // ad being played directly.
        boolean isShow = AdShowHelper.shouldShowDialog(true);
        if (interAdCounter % RemoteConfig.INTER_AD_GAP != 0) {
            if (!isShow) {
                PolyManager.getInstance().showInterVideoAd();
            } else {
                AdShowHelper.setAdType(AdShowHelper.AdType.inter);
                AdShowHelper.showDialog();
            }
        } else {
            if (!isShow) {
                PolyManager.getInstance().showRewardVideoOnUi();
            } else {
                AdShowHelper.setAdType(AdShowHelper.AdType.reward);
                AdShowHelper.showDialog();
            }
        }
        // Both counters advance whether the ad or the dialog was shown, so the next call picks its
        // format from the new count.
        InitManager.addLifeInterCount();
        interAdCounter++;
    }

    public static void showInterCustom() {
        if (InitManager.isVIPUserTemp()) return;
        if (PolyManager.getInstance().isNativeReady()) {
            PolyManager.getInstance().showNativeOnUi();
        } else {
            PolyManager.getInstance().loadNativeInfoFlowOnUi();
        }
    }

    public static void showRewardVideo() {
        // Users passing isVIPUserTemp() get grantReward() at once, with no ad.
        if (InitManager.isVIPUserTemp()) {
            PolyManager.getInstance().grantReward();
        } else if (!AdShowHelper.shouldShowDialog(InitManager.REWAEDAD_NEED_SHOWDIALOG)) {
            PolyManager.getInstance().showRewardVideoOnUi();
        } else {
            AdShowHelper.setAdType(AdShowHelper.AdType.reward);
            AdShowHelper.showDialog();
        }
    }

    // ==================== 其他展示功能 ====================

    public static void showFullScreenExtra() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().showSplash();
    }

    public static void stopBannerAd() {
        PolyManager.getInstance().closeBanner();
        AdTimerManager.stopAutoBanner();
    }

    public static void stopBannerAndClear() {
        PolyManager.getInstance().closeBannerOnUi();
        AdTimerManager.stopAutoBanner();
    }

    public static void resetBanner() {
        PolyManager.getInstance().closeBanner();
        AdTimerManager.delayLoadBanner(0);
    }

    public static void showAdAt(int width, int height) {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().showNativeSized(width, height);
    }

    /**
     * 打开开屏
     */
    public static void openSplash(Activity activity, boolean finishIfVip) {
        // For these users the splash is skipped, and the caller may ask for its own activity to be
        // finished.
        if (InitManager.isVIPUserTemp()) {
            if (finishIfVip) activity.finish();
            return;
        }
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("splashKey", RemoteConfig.SK);
        // The result comes back to the calling activity's onActivityResult with request code 100.
        // overridePendingTransition(0, 0) turns off the open animation.
        activity.startActivityForResult(intent, 100);
        activity.overridePendingTransition(0, 0);
    }

    public static void addBanner(FrameLayout.LayoutParams layoutParams) {
        if (InitManager.isPayUser()) return;
        PolyManager.getInstance().showBannerWithParams(layoutParams);
    }

    public static void loadBannerDelayed(AdAgent agent, int delay) {
        if (InitManager.isVIPUserTemp()) return;
        AdTimerManager.delayLoadBanner(agent, delay);
    }

    public static void reloadBanner() {
        PolyManager.getInstance().closeBannerOnUi();
        AdTimerManager.delayLoadBanner(1);
    }

    public static void updateBannerLayout(FrameLayout.LayoutParams layoutParams) {
        if (InitManager.isPayUser()) return;
        PolyManager.getInstance().loadBanner(layoutParams);
    }

    // ==================== 状态查询 ====================

    public static int getAdStatus() {
        // Returns 0 for users passing isVIPUserTemp(), and the agent count otherwise.
        if (InitManager.isVIPUserTemp()) return 0;
        return PolyManager.getInstance().getSplashAgentCount();
    }

    public static boolean isAdReady() {
        // The ready checks below return true for users passing isVIPUserTemp(), so callers go on,
        // and the matching show methods then return early or grant the reward.
        if (InitManager.isVIPUserTemp()) return true;
        return PolyManager.getInstance().isBannerNativeReady();
    }

    public static boolean isRewardReady() {
        if (InitManager.isVIPUserTemp()) return true;
        return PolyManager.getInstance().isDrawNativeReady();
    }

    /**
     * 检测插屏广告是否准备好了   插屏图片
     */
    public static boolean isExtraReady() {
        if (InitManager.isVIPUserTemp()) return true;
        return PolyManager.getInstance().isInterImageReady();
    }

    /**
     * 粗略判断一下是否可以直接展示全屏广告。返回为true的时，仍可能因为需要加载而不能立即显示
     **/
    public static boolean isCoolDownPassed() {
        // Uses strict greater-than, so at exactly lastFullScreenTime + COOL_DOWN this is false.
        // showInterVideo already proceeds at that instant.
        return System.currentTimeMillis() > lastFullScreenTime + ConfigHolder.getInstance().getConfig().COOL_DOWN;
    }

    public static boolean isInterVideoReady() {
        if (InitManager.isVIPUserTemp()) return true;
        if (!PolyManager.getInstance().isInitialized()) return false;
        // Same counter rule as showInterVideo: interAdCounter 2 with gap 3 checks interstitial
        // video, 3 checks reward video.
        if (interAdCounter % RemoteConfig.INTER_AD_GAP != 0) {
            return PolyManager.getInstance().isInterVideoReady();
        } else {
            return PolyManager.getInstance().isRewardVideoReady();
        }
    }

    public static boolean isRewardVideoReady() {
        if (InitManager.isVIPUserTemp()) return true;
        return PolyManager.getInstance().isNativeReady();
    }

    /**
     * 检测全屏广告是否准备好了
     */
    public static boolean isFullScreenReady() {
        if (InitManager.isVIPUserTemp()) return true;
        if (!PolyManager.getInstance().isInitialized()) return false;
        return PolyManager.getInstance().isRewardVideoReady();
    }

    public static boolean isBannerReady() {
        if (InitManager.isVIPUserTemp()) return true;
        return PolyManager.getInstance().isSplashReady();
    }

    public static void showExtraBanner() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().loadBanner();
    }

    public static void showFloatAdAlt() {
        if (InitManager.isVIPUserTemp()) return;
        PolyManager.getInstance().showBannerNativeOnUi();
    }
}
