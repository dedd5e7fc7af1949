/*
 * Base class for one ad-network placement: subclasses supply init, loadAd, isReady and showAd, and
 * report each lifecycle event through setAdStatusChange. That method keeps the shared loading and
 * cache flags, sends analytics, calls onLoadEnd and the channel listener, and around full-screen
 * ads pauses the game and the interstitial-image timer in AdTimerManager, then lifts the pause and
 * schedules a reload on close. isLoading combines the flag with lastLoadTime to apply a 10 s
 * cool-down and a 25 s timeout. Agents sort by calECPM through compareTo, highest first.
 */
package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.bytedance.applog.game.WhalerGameHelper;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polyactivity.NetErrorDialog;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.polyutils.UIUtils;

import ybad.AdCallback;
import ybad.AdDisplayController;
import ybad.AdEventReporter;
import ybad.AppUtils;
import ybad.ConfigHolder;
import ybad.NetworkUtil;
import ybad.PayEntryManager;
import ybad.PolyManager;
import ybad.UnityPauseHelper;

public abstract class AdAgent implements Comparable<AdAgent> {

    public String TAG;
    public int index;
    /**
     * Sort key used by compareTo; a larger value puts this agent earlier in a sorted list.
     */
    public double calECPM;
    public float ECPM;
    public AdUnitProp mAdUnitProp;
    /**
     * 记录上一次的加载时间
     */
    private long lastLoadTime = 0;
    /**
     * 当前状态是否是加载广告状态
     */
    private boolean isLoading = false;
    /**
     * 当前是否有缓存
     */
    private boolean isCached = false;
    /**
     * In milliseconds (10 s): after a load start, isLoading() reports true for this long even once
     * the load has ended, so loads cannot be restarted too quickly.
     */
    private static final int COOL_DOWN_TIME = 1000 * 10;
    /**
     * In milliseconds (25 s): a load that started longer ago than this no longer counts as
     * loading, so a load that never reports back cannot block new loads for good.
     */
    private static final int TIME_OUT = 1000 * 25;
    public Context mContext;
    /**
     * Gets true on onLoadAdFinished and false on onLoadAdError; it is called without a null check,
     * so it must be set before either event arrives.
     */
    public AdCallback<Boolean> onLoadEnd;
    private Activity adsActivity;
    private Activity unityActivity;
    /**
     * Set before the switch in setAdStatusChange, so it records every status, including those the
     * switch ignores.
     */
    public AdStatus mAdStatus;
    /**
     * 渠道广告事件监听
     */
    public ChannelSDKListener mChannelSDKListener;

    public abstract void init(Activity activity);

    public abstract void loadAd();

    public abstract boolean isReady();

    public abstract void showAd();

    /**
     * Poly方法，由子类单独处理
     *
     * @param adContainer 布局参数
     */
    public void loadAd(FrameLayout.LayoutParams adContainer) {
        Log.e(TAG, "请使用无参方法,loadAd(FrameLayout.LayoutParams params) 方法未进行派生");
    }

    /**
     * The default first load is an ordinary loadAd(); subclasses may override it to load
     * differently the first time.
     */
    public void firstLoadAd() {
        loadAd();
    }

    public void closeAd() {
        Log.e(TAG, "closeAd 方法未进行派生");
    }

    /**
     * Subclasses that do not override this report 0.
     */
    public double getTopEcpm() {
        LogUtil.d(TAG + "未重写getTopEcpm方法");
        return 0;
    }

    /**
     * Calls the subclass's isReady(), so the subclass must be able to answer it whenever a dump is
     * taken.
     */
    public String dump() {
        String ret = "position:" + mAdUnitProp.dump()
                + "\nstatus:[isLoading:" + isLoading + "]"
                + "[isReady:" + isReady() + "]"
                + "[isCached:" + isCached + "]";
        return ret;
    }

    /**
     * Refreshes the cached Unity activity from SDKBridge whenever UIUtils reports the cached one
     * as destroyed, so callers get the current instance.
     */
    public Activity getUnityActivity() {
        if (UIUtils.isDestroy(unityActivity)) {
            unityActivity = SDKBridge.getUnityPlayerActivity();
        }
        return unityActivity;
    }

    public void setUnityActivity(Activity unityActivity) {
        this.unityActivity = unityActivity;
    }

    @Override
    public int compareTo(AdAgent o) {
        // Arguments are reversed to sort in descending order: with calECPM 5.0 here and 3.0 in o,
        // Double.compare(3.0, 5.0) is -1, so this agent sorts first.
        return Double.compare(o.calECPM, calECPM);
    }

    public Activity getAdsActivity() {
        if (UIUtils.isDestroy(adsActivity)) {
            adsActivity = SDKBridge.getActivity();
        }
        return adsActivity;
    }

    public void setAdsActivity(Activity adsActivity) {
        this.adsActivity = adsActivity;
    }

    public boolean isCached() {
        return isCached;
    }

    /**
     * Synchronized so that the flag and the timestamp are read together. The answer depends on
     * both the flag and the time since the last onLoadAdStart.
     */
    public synchronized boolean isLoading() {
        if (isLoading) {
            //超时重置
            if (System.currentTimeMillis() - lastLoadTime > TIME_OUT) {
                Log.e(TAG, "isLoading: 超时重置");
                AnalysisManager.customEvent("LoadingAdError", "超时重置");
                // The field keeps its value; only the answer changes, so every call made after the
                // timeout returns false and sends the event again until the next status change.
                return false;
            }
        } else {
            //过于频繁
            if (System.currentTimeMillis() - lastLoadTime < COOL_DOWN_TIME) {
                Log.e(TAG, "isLoading: 加载过于频繁");
                // Example: the last load started at t = 0 s and finished; a call at t = 5 s still
                // returns true. Because lastLoadTime starts at 0, the very first call falls
                // outside the window and returns false.
                return true;
            }
        }
        return isLoading;
    }

    public void setChannelSDKListener(ChannelSDKListener channelSDKListener) {
        if (channelSDKListener != null) {
            Log.d(TAG, channelSDKListener.toString());
        } else {
            Log.d(TAG, "setChannelSDKListener" + mAdUnitProp.dump());
        }
        mChannelSDKListener = channelSDKListener;
    }

    /**
     * onDownloadPause has no case and is not tracked.
     */
    public void setDownloadStatusChange(DownloadStatus adStatus, String result) {
        switch (adStatus) {
            case onDownloadStart:
                AnalysisManager.trackAd(mAdUnitProp, "trackDownloadStart", result);
                break;
            case onDownloadFinished:
                AnalysisManager.trackAd(mAdUnitProp, "trackDownloadFinished", result);
                break;
            case onInstalled:
                AnalysisManager.trackAd(mAdUnitProp, "trackInstalled", result);
                break;
        }
    }

    public void setAdStatusChange(AdStatus adStatus) {
        setAdStatusChange(adStatus, "");
    }

    /**
     * Every status is stored in mAdStatus first; the cases then update the flags read by
     * isLoading() and isCached() and send the matching reports.
     */
    public void setAdStatusChange(AdStatus adStatus, String result) {
        mAdStatus = adStatus;
        switch (adStatus) {
            case onLoadAdStart:
                Log.d(TAG, adStatus.toString());
                isLoading = true;
                // This start time is what the cool-down and timeout in isLoading() are measured
                // from.
                lastLoadTime = System.currentTimeMillis();
                AnalysisManager.trackAd(mAdUnitProp, "trackLoadAd", "start");
                break;
            case onLoadAdFinished:
                Log.d(TAG, adStatus.toString());
                isLoading = false;
                // The cache stays marked until an onShowAd or onShowAdError clears it.
                isCached = true;
                AnalysisManager.trackAd(mAdUnitProp, "trackLoadAd", "complete");
                onLoadEnd.onResult(true);

                if (mChannelSDKListener != null) {
                    mChannelSDKListener.onChannelRequestVideoSuccess();
                }
                // A BannerNative placement is shown as soon as its load finishes, without a
                // separate show call.
                if (mAdUnitProp.adScene == EnumUtil.AdType.BannerNative) {
                    SDKBridge.showBannerNative();
                }
                break;
            case onLoadAdError:
                Log.e(TAG, adStatus.toString() + "|" + result);
                isLoading = false;
                AnalysisManager.trackAd(mAdUnitProp, "trackLoadAd", result);
                onLoadEnd.onResult(false);

                if (mChannelSDKListener != null) {
                    mChannelSDKListener.onChannelRequestVideoFailure(mAdUnitProp.adKey, result);
                }
                Log.d(TAG, "unityActivity:" + SDKBridge.getUnityPlayerActivity());
                // The network-error dialog needs a live Unity activity to attach to and appears
                // only for InterVideo or RewardVideo scenes when no network is available.
                if ((SDKBridge.getUnityPlayerActivity() != null) && !NetworkUtil.isNetworkAvailable(mContext)) {
                    if (mAdUnitProp.adScene == EnumUtil.AdType.InterVideo || mAdUnitProp.adScene == EnumUtil.AdType.RewardVideo) {
                        NetErrorDialog.popDialog(SDKBridge.getUnityPlayerActivity());
                    }
                }
                break;
            case onShowAd:
                Log.d(TAG, adStatus.toString());
                onShow(mAdUnitProp, "start");
                // The loaded ad is used up once shown, so the cache flag is cleared here.
                isCached = false;
                //1时间触发之后暂停计时器
                //2暂停游戏
                if (mAdUnitProp.adType != EnumUtil.AdType.Banner && mAdUnitProp.adType != EnumUtil.AdType.Splash) {
                    UnityPauseHelper.pauseGameIfEnabled(true);
                    AdTimerManager.pauseInterImage(true);
                }
                if (mAdUnitProp.adType == EnumUtil.AdType.Native) {
                    // While a Native ad is on screen the splash is not allowed to show; onCloseAd
                    // allows it again.
                    UnclockSplashManager.setShowSplash(false);
                }
                break;
            case onShowAdError:
                Log.e(TAG, adStatus.toString() + "|" + result);
                // A failed show is reported as a show end with "false" plus the error text, and
                // the cache is dropped.
                onShowEnd(mAdUnitProp, "false", result);
                isCached = false;
                break;
            case onShowComplete:
                Log.d(TAG, adStatus.toString());
                onShowEnd(mAdUnitProp, "true", "complete");
                break;
            case onShowSkip:
                break;
            case onClickAd:
                Log.d(TAG, adStatus.toString());
                onClick(mAdUnitProp);
                break;
            case onClickAdError:
                break;
            case onCloseAd:
                Log.d(TAG, adStatus.toString());
                SDKBridge.closeAdPauseActivity();
                // Splash, Banner and BannerNative skip the full-screen bookkeeping and the reload
                // below.
                if (mAdUnitProp.adType == EnumUtil.AdType.Splash ||
                        mAdUnitProp.adType == EnumUtil.AdType.Banner ||
                        mAdUnitProp.adType == EnumUtil.AdType.BannerNative) {

                } else {
                    // Closing a full-screen video records the display time and restarts the
                    // interstitial-video countdown, which sets when the next automatic
                    // interstitial may play.
                    if (mAdUnitProp.adScene == EnumUtil.AdType.InterVideo || mAdUnitProp.adScene == EnumUtil.AdType.RewardVideo) {
                        //标记插屏展示
                        AdDisplayController.markFullScreenTime();

                        AdTimerManager.resetInterVideoCountdown();
                        if (mAdUnitProp.adScene == EnumUtil.AdType.RewardVideo) {
                            AdDisplayController.markExRewardTime();
                        }
                        // The pay tip appears only when the pay icon and pay mode are both enabled
                        // and the user is not a temporary VIP.
                        if (InitManager.PAY_ICON_ENABLE && ConfigHolder.getInstance().getConfig().PAY_MODE) {
                            if (!InitManager.isVIPUserTemp()) {
                                //显示支付icon
                                PayEntryManager.showPayTip();
                            }
                        }
                    }
                    // Every other type requests a delayed reload for its scene, so a new ad is
                    // prepared after each close.
                    PolyManager.getInstance().delayStartLoadVideo(mAdUnitProp.adScene);
                }

                // Every type that onShowAd paused lifts the pause here.
                if (mAdUnitProp.adType != EnumUtil.AdType.Banner && mAdUnitProp.adType != EnumUtil.AdType.Splash) {
                    UnityPauseHelper.pauseGameIfEnabled(false);
                    AdTimerManager.pauseInterImage(false);
                }
                // When AppUtils allows it, an InterVideo close is followed by an interstitial
                // image about 0.5 s later, run by a one-shot CountDownTimer.
                if (mAdUnitProp.adScene == EnumUtil.AdType.InterVideo) {
                    if (AppUtils.shouldShowInterImgOnClose()) {
                        new CountDownTimer(500, 500) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                //关闭插屏之后 弹出插屏图
                                SDKBridge.showInterImage();
                            }
                        }.start();
                    }

                }
                // Pairs with onShowAd: a Native close allows the splash to show again.
                if (mAdUnitProp.adType == EnumUtil.AdType.Native) {
                    UnclockSplashManager.setShowSplash(true);
                }
                // The channel listener hears of the close last, after the pause is lifted and
                // reloads are scheduled.
                if (mChannelSDKListener != null) {
                    mChannelSDKListener.onAdClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * GroMore is reported as "csj".
     */
    public void onShow(AdUnitProp prop, String result) {
        // Refreshes state and checks deep activation and registration before sending show events
        // to the game log helper, to analytics and to AdEventReporter with this show's platform,
        // placement id, eCPM and show id.
        InitManager.refreshMonoStatus(prop);
        AnalysisManager.checkDeepActive();
        AnalysisManager.checkRegister(prop);

        WhalerGameHelper.adShow(prop.adType.toString(), prop.adKey, "常规", null);
        AnalysisManager.trackAd(prop, "trackShowAd", result);
        String adPlatform = prop.adPlatform;
        if ("GroMore".equals(adPlatform)) {
            adPlatform = "csj";
        }
        AdEventReporter.reportShow(adPlatform, prop.adNetWorkPlacementId, prop.adECPM, prop.toponShowId);
    }

    /**
     * isEnd is passed as text: "true" for a finished show, "false" for a failed one.
     */
    public void onShowEnd(AdUnitProp prop, String isEnd, String result) {
        WhalerGameHelper.adShowEnd(prop.adType.toString(), prop.adKey, "常规", isEnd, null);
        AnalysisManager.trackAd(prop, "trackShowAdend", result);
    }

    /**
     * Sends the click to the game log helper, to analytics with value "1", and to AdEventReporter,
     * with the same platform renaming as onShow.
     */
    public void onClick(AdUnitProp prop) {
        WhalerGameHelper.adButtonClick(prop.adType.toString(), prop.adKey, "常规", null);
        AnalysisManager.trackAd(prop, "trackClickAd", "1");
        String adPlatform = prop.adPlatform;
        if ("GroMore".equals(adPlatform)) {
            adPlatform = "csj";
        }
        AdEventReporter.reportClick(adPlatform, prop.adNetWorkPlacementId, prop.toponShowId);
    }

    /**
     * 下载的状态值
     */
    @Keep
    public enum DownloadStatus {
        onDownloadStart,  //开始下载
        onDownloadPause,  //暂停下载
        onDownloadFinished,  //下载完成
        onInstalled,  //安装完成
    }

    /**
     * 中介广告的状态值
     */
    @Keep
    public enum AdStatus {
        onLoadAdStart,  //开始加载广告
        onLoadAdFinished,  //加载广告完毕，可以进行播放
        onLoadAdError,  //加载广告失败
        onShowAd,  //视频展示
        onShowAdError,  //视频展示失败
        onShowComplete,  //播放完成
        onShowSkip,  //播放跳过
        onClickAd,  //点击视频
        onClickAdError,  //点击事件失败
        onCloseAd//视频关闭
    }
}
