/*
 * Keeps two activities in static fields here: the launcher-side activity set by the launcher, and
 * the splash activity. The game's Unity activity is stored in PolyManager instead, and the pay,
 * customer-service, guidance and install calls all open on it. The device-id getters read through
 * getContext(), which returns InitManager.mContext, so they depend on that being set. Analytics
 * calls go to AnalysisManager, and network and platform inits go to SubSdkManager. Waterfall,
 * splash and listener calls go to PolyManager, and ad loads and shows go to AdDisplayController or
 * PolyManager. The A/B group and the update prompt read stored preferences and the ConfigHolder
 * settings.
 */
package com.yb.adsdk.polybridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.yb.adsdk.R;
import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.listener.BannerCloseListener;
import com.yb.adsdk.core.Settings;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.push.UMPushConfig;
import com.yb.pay.listener.PayListener;

import ybad.AdDisplayController;
import ybad.AdShowHelper;
import ybad.ApkFileUtils;
import ybad.AppUtils;
import ybad.ConfigHolder;
import ybad.CustomerServiceHelper;
import ybad.DeviceBrandHelper;
import ybad.DeviceIds;
import ybad.NoviceGuidanceManager;
import ybad.PayEntryManager;
import ybad.PolyManager;
import ybad.SubSdkManager;

/**
 * The static facade between the host (launcher, start-up activities, game) and the SDK's parts.
 * Each member hands on to the part that does the work.
 */
@Keep
public class SDKBridge {
    /** The activity that covers the game while an interstitial shows (AdPauseActivity). */
    public static Activity mAdActivity;

    /**
     * Set by BaseLauncherActivity.onCreate before it starts the init flow; getActivity returns
     * whatever was set last.
     */
    private static Activity activity;
    private static Activity splashActivity;

    /**
     * Key in the InitManager.CONFIG preferences under which getABGroupId stores the drawn group.
     */
    private static final String KEY_AB_GROUP = "ab_group";

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    /**
     * The Unity activity is not held in a field here: this getter and setUnitPlayerActivity read
     * and write PolyManager's copy.
     */
    public static Activity getUnityPlayerActivity() {
        return PolyManager.getUnityActivity();
    }

    public static void setUnitPlayerActivity(Activity a) {
        PolyManager.setUnityActivity(a);
    }

    public static Context getContext() {
        return InitManager.mContext;
    }

    /**
     * The channel InitManager holds; each initSubSdk call below passes it on.
     */
    public static String getChannel() {
        return InitManager.um_app_channel;
    }

    /**
     * OAID, IMEI and Android id all go through DeviceIds with getContext(), that is
     * InitManager.mContext.
     */
    public static String getOAID() {
        return DeviceIds.getOaid(getContext());
    }

    public static String getIMEI() {
        return DeviceIds.getImei(getContext());
    }

    public static String getAndroidID() {
        return DeviceIds.getAndroidId(getContext());
    }

    /** The device id the pay and tracking services key on: the OAID, else the Android id. */
    public static String getDeviceId() {
        String oaid = getOAID();
        // A null OAID and an empty one both fall back to the Android id.
        return oaid == null || oaid.isEmpty() ? getAndroidID() : oaid;
    }

    public static String getPhoneMsg() {
        return DeviceBrandHelper.getBrand();
    }

    /**
     * The user's A/B group, one of the "|"-separated groups of abSetting: drawn once, then kept in
     * the user's config so later launches load the same group file.
     */
    public static String getABGroupId(Context context, String abSetting) {
        // split takes a regex, so the pipe is escaped; for example "A|B|C" gives three groups, and
        // a setting with no pipe gives a single group.
        String[] groups = abSetting.split("\\|");
        SharedPreferences sp = context.getSharedPreferences(InitManager.CONFIG, Context.MODE_PRIVATE);
        String group = sp.getString(KEY_AB_GROUP, "");
        // A stored group is reused only while the setting still lists it. If the setting drops it,
        // a new group is drawn and overwrites it.
        for (String g : groups) {
            if (g.equals(group)) {
                return group;
            }
        }
        // Math.random() is below 1, so the index stays within 0..length-1; for example, with 3
        // groups a draw of 0.7 gives 2.1, which becomes index 2.
        group = groups[(int) (Math.random() * groups.length)];
        // commit() writes synchronously, so the group is on disk before this returns.
        sp.edit().putString(KEY_AB_GROUP, group).commit();
        return group;
    }

    /**
     * Fixed answers: no user counts as white, and isNeedShowPrivacyPolicy below always returns
     * true.
     */
    public static boolean isWhiteUser() {
        return false;
    }

    public static boolean isNeedShowPrivacyPolicy() {
        return true;
    }

    public static void pushAgent_onAppStart(Activity a) {
    }

    public static void setPushConfig(UMPushConfig config) {
        AnalysisManager.setPushConfig(config);
    }

    /**
     * The app, channel and platform go to AnalysisManager here; each init* call below then starts
     * one analytics or push service there.
     */
    public static void initAnalysisManager(Application application, String app, String channel, String platform) {
        AnalysisManager.init(application, app, channel, platform);
    }

    public static void initUMAnalysis(String umKey, String messageSecret) {
        AnalysisManager.initUM(umKey, messageSecret);
    }

    public static void initTTAnalysis(String key) {
        AnalysisManager.initTT(key);
    }

    public static void initReyunAnalysis(Application application, String key) {
        AnalysisManager.initReyun(application, key);
    }

    public static void initGBAnalysis() {
        AnalysisManager.initGB();
    }

    public static void initUMPush() {
        AnalysisManager.initUMPush();
    }

    public static void retention() {
        AnalysisManager.retention();
    }

    /**
     * Tells of a newer version when the settings ask for it (NEED_UPDATE and LATEST_VERSION above
     * the app's); the button opens LATEST_VERSION_URL, and a forced update offers no other way.
     */
    public static void showUpdateDialog(Activity a) {
        Settings settings = ConfigHolder.getInstance().getConfig();
        // Both conditions must hold to show the dialog; for example, NEED_UPDATE true with
        // LATEST_VERSION not above the app's version name returns at once.
        if (!settings.NEED_UPDATE || !AppUtils.isVersionLower(AppUtils.getVersionName(a), settings.LATEST_VERSION)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(a)
                .setTitle(R.string.update_title)
                .setMessage(a.getString(R.string.update_msg, settings.LATEST_VERSION))
                .setCancelable(!settings.FORCE_UPDATE)
                .setPositiveButton(R.string.update_now, (dialog, which) ->
                        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.LATEST_VERSION_URL))));
        // Only a non-forced prompt gets a later button; with FORCE_UPDATE, setCancelable(false)
        // also ignores back presses and outside taps.
        if (!settings.FORCE_UPDATE) {
            builder.setNegativeButton(R.string.update_later, null);
        }
        builder.show();
    }

    /**
     * Pay and customer service open on the activity stored by setUnitPlayerActivity.
     */
    public static void openPayActivity(PayListener listener) {
        PayEntryManager.openVipPay(getUnityPlayerActivity(), listener);
    }

    public static void openKFActivity() {
        CustomerServiceHelper.openCustomerService(getUnityPlayerActivity());
    }

    public static void regesiter() {
        PolyManager.getInstance().checkFirstLaunch();
    }

    /**
     * SubSdkManager gets the same context PolyManager was started with, for the network init calls
     * further down.
     */
    public static void initPolySDK(Context context, String appKey, String channel) {
        PolyManager.getInstance().init(context, appKey, channel);
        SubSdkManager.getInstance().setContext(context);
    }

    public static void initPolyAdProp(String network) {
        PolyManager.getInstance().loadFromConfig(network);
    }

    /** The waterfall file downloaded at start-up (InitUtils), or null: the props built from RemoteConfig then. */
    public static String wfJson;

    public static void initWaterFall(Activity a) {
        // A downloaded waterfall file takes precedence; without one, PolyManager builds its agents
        // from its props. The banner is set up in either case.
        if (wfJson != null) {
            PolyManager.getInstance().init(a, wfJson);
        } else {
            PolyManager.getInstance().initAgentsFromProps(a);
        }
        PolyManager.getInstance().initBanner(a);
    }

    public static void initSplashWaterFall(Activity a) {
        PolyManager.getInstance().initSplash(a);
    }

    /**
     * Each network init passes its own EnumUtil.NetWork tag, RemoteConfig.DEBUG_MODE and the
     * channel. Networks given only an app id pass an empty key, except xiaomi, which takes
     * RemoteConfig.Xiaomi_AppKey.
     */
    public static void initAOne(String appId, String appKey) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.aone, RemoteConfig.DEBUG_MODE, appId, appKey, getChannel());
    }

    public static void initTopon(String appId, String appKey) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.topon, RemoteConfig.DEBUG_MODE, appId, appKey, getChannel());
    }

    public static void initTobid(String appId, String appKey) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.tobid, RemoteConfig.DEBUG_MODE, appId, appKey, getChannel());
    }

    public static void initMobrain(String appId) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.mobrain, RemoteConfig.DEBUG_MODE, appId, "", getChannel());
    }

    public static void initOppo(String appId) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.oppo, RemoteConfig.DEBUG_MODE, appId, "", getChannel());
    }

    public static void init233(String appId) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.two, RemoteConfig.DEBUG_MODE, appId, "", getChannel());
    }

    public static void initxiaomi(String appId) {
        SubSdkManager.getInstance().initSubSdk(EnumUtil.NetWork.xiaomi, RemoteConfig.DEBUG_MODE, appId, RemoteConfig.Xiaomi_AppKey, getChannel());
    }

    public static void initOppoPlatform(String appSecret) {
        // Platform init with only the secret; the other three strings go as empty.
        SubSdkManager.getInstance().initSubPlatform(EnumUtil.Platform.oppo, RemoteConfig.DEBUG_MODE, "", "", appSecret, "");
    }

    /**
     * Registers the listener with PolyManager for the given ad type only.
     */
    public static void setAdListener(ChannelSDKListener listener, EnumUtil.AdType type) {
        PolyManager.getInstance().setChannelListener(listener, type);
    }

    public static int getSplashAdAgetCount() {
        return PolyManager.getInstance().getSplashAgentCount();
    }

    /**
     * The splash container is stored in PolyManager, and getSplashContainer reads it back from
     * there.
     */
    public static void setSplashContainer(FrameLayout container) {
        PolyManager.getInstance().setAdContainer(container);
    }

    public static FrameLayout getSplashContainer() {
        return PolyManager.getInstance().getAdContainer();
    }

    public static void setSplashActivity(Activity a) {
        splashActivity = a;
    }

    public static void loadSplash() {
        PolyManager.getInstance().loadSplash();
    }

    public static boolean isSplashReady() {
        return PolyManager.getInstance().isSplashReady();
    }

    public static void showSplash() {
        PolyManager.getInstance().showSplash();
    }

    /** Starts the loads of the full-screen ads: inter video (or reward, by INTER_AD_GAP), reward video, inter image. */
    public static void preloadAd(Activity a) {
        loadInterVideo();
        loadRewardVideo();
        AdDisplayController.showVideoAd();
    }

    // AdDisplayController's names don't tell what its bodies do: each member below names the body it uses.

    public static void loadInterVideo() {
        AdDisplayController.showInterstitialTimed();
    }

    public static void loadRewardVideo() {
        AdDisplayController.showRewardInterstitial();
    }

    public static boolean isInterVideoReady() {
        return AdDisplayController.isInterVideoReady();
    }

    public static void showInterVideo() {
        AdDisplayController.showInterVideo();
    }

    public static boolean isRewardVideoReady() {
        return AdDisplayController.isFullScreenReady();
    }

    public static void showRewardVideo() {
        AdDisplayController.showRewardVideo();
    }

    public static boolean isInterImageReady() {
        return AdDisplayController.isExtraReady();
    }

    public static void showInterImage() {
        AdDisplayController.showFloatingIcon();
    }

    public static void loadBanner() {
        AdDisplayController.showExtraBanner();
    }

    public static void showBanner() {
        AdDisplayController.startBannerAutoShow();
    }

    public static void stopBanner() {
        AdDisplayController.stopBannerAd();
    }

    /**
     * Unlike loadBanner and showBanner, this goes straight to PolyManager instead of
     * AdDisplayController.
     */
    public static void loadBannerNative() {
        PolyManager.getInstance().loadBannerNativeOnUi();
    }

    /** Shows the loaded native banner, unless the user is a VIP. */
    public static void showBannerNative() {
        AdDisplayController.showFloatAdAlt();
    }

    /** The native ad's size and gravity, which loadNative needs. */
    public static void setNativeLayoutParams(FrameLayout.LayoutParams params) {
        PolyManager.getInstance().setNativeLayoutParams(params);
    }

    public static void loadNative() {
        AdDisplayController.showPreloadAd();
    }

    public static boolean isNativeReady() {
        return AdDisplayController.isRewardVideoReady();
    }

    /** Shows the native ad when one is ready, else loads one. */
    public static void showNative() {
        AdDisplayController.showInterCustom();
    }

    /** Loads the special banner (BSK). */
    public static void loadExBanner() {
        AdDisplayController.showNativeAd();
    }

    public static void setBannerCloseListener(BannerCloseListener listener) {
        // Writes PolyManager's public field directly; a later call replaces the earlier listener.
        PolyManager.getInstance().bannerCloseListener = listener;
    }

    /**
     * Finishes the cover activity and clears the field, so a repeated call does nothing and the
     * finished activity is not kept.
     */
    public static void closeAdPauseActivity() {
        if (mAdActivity != null) {
            mAdActivity.finish();
            mAdActivity = null;
        }
    }

    /**
     * Guidance button and steps are drawn on the Unity activity from PolyManager.
     */
    public static void createGuidanceBtn() {
        NoviceGuidanceManager.getInstance().createGuidanceBtn(getUnityPlayerActivity());
    }

    public static void showNoviceGuidance(int step) {
        NoviceGuidanceManager.getInstance().showNoviceGuidance(getUnityPlayerActivity(), step);
    }

    /**
     * True exactly when InitManager.isVIPUserTemp() is false, so VIP users skip the splash.
     */
    public static boolean isNeedShowSplash() {
        return !InitManager.isVIPUserTemp();
    }

    public static void openSplashActivity(Activity a) {
        AdDisplayController.openSplash(a, false);
    }

    /** A downloaded full package (AdShowHelper.triggerApkDownload) is offered for install until it is installed. */
    public static void checkAppInstalledOnStart() {
        // Checks only once a download has been recorded; before that there is no file to offer.
        if (!InitManager.isMainAppDownLoad()) {
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException while Main_Package_name is not
            // installed, and only then is the downloaded file offered again.
            getContext().getPackageManager().getPackageInfo(InitManager.Main_Package_name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // apkFile() resolves under the Unity activity's external files dir, so the path
            // depends on the activity set by setUnitPlayerActivity.
            ApkFileUtils.installApk(AdShowHelper.apkFile());
        }
    }
}
