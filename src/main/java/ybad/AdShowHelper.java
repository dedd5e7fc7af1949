/*
 * shouldShowDialog decides from the count whether the notice comes first. showDialog raises the
 * count, then shows the notice on the UI thread, and when the notice is dismissed it shows the ad
 * recorded by setAdType. triggerApkDownload works on a background thread: it downloads, records
 * the download, then offers the install. apkFile names the file that
 * SDKBridge.checkAppInstalledOnStart also offers.
 */
package ybad;

import android.app.Activity;
import android.app.AlertDialog;

import com.yb.adsdk.core.Settings;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.io.File;

/**
 * The notice shown before a full-screen ad (Settings.DIALOG_CONTENT, "title_message_button"), at
 * most DIALOG_COUNT_SETTING times a day; its button starts the download of the full package
 * (EXTRA_PACKAGE_URL). The ad of the recorded type shows once the notice is gone.
 */
public class AdShowHelper {

    public enum AdType {
        inter, reward
    }

    private static AdType adType = AdType.inter;

    public static void setAdType(AdType type) {
        adType = type;
    }

    public static boolean shouldShowDialog(boolean need) {
        // For example, with DIALOG_COUNT_SETTING 3, counts 0 to 2 allow the notice and 3 stops it;
        // need false skips it in every case.
        return need && InitManager.DIALOG_COUNT < ConfigHolder.getInstance().getConfig().DIALOG_COUNT_SETTING;
    }

    public static void showDialog() {
        Activity activity = SDKBridge.getUnityPlayerActivity();
        // A DIALOG_CONTENT of "A_B_C" gives title A, message B and button C; missing parts become
        // empty through part().
        String[] content = ConfigHolder.getInstance().getConfig().DIALOG_CONTENT.split("_");
        InitManager.resetDialogCount(InitManager.DIALOG_COUNT + 1);
        // Captures the type now, so a setAdType call made while the notice is up does not change
        // which ad follows.
        final AdType type = adType;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(part(content, 0))
                .setMessage(part(content, 1))
                .setPositiveButton(part(content, 2), (dialog, which) -> triggerApkDownload())
                .setOnDismissListener(dialog -> {
                    // Dismissal follows the button tap as well as back or outside taps, so the ad
                    // shows whichever way the notice closes.
                    if (type == AdType.reward) {
                        PolyManager.getInstance().showRewardVideoOnUi();
                    } else {
                        PolyManager.getInstance().showInterVideoAd();
                    }
                })
                .show());
    }

    /**
     * Downloads the full package once (EXTRA_PACKAGE_URL, saved as EXTRA_PACKAGE_PKGNAME.apk) and
     * offers it for install.
     */
    public static void triggerApkDownload() {
        Settings settings = ConfigHolder.getInstance().getConfig();
        // Returns early when there is no URL, or when a download has already been recorded.
        if (settings.EXTRA_PACKAGE_URL.isEmpty() || InitManager.isMainAppDownLoad()) {
            return;
        }
        new Thread(() -> {
            try {
                ApkFileUtils.downloadApk(settings.EXTRA_PACKAGE_PKGNAME, HostSettings.resolve(settings.EXTRA_PACKAGE_URL));
                // Recorded only after downloadApk returns, so a failed download leaves the flag
                // unset and a later tap tries again.
                InitManager.saveMainAppDownLoad();
                ApkFileUtils.installApk(apkFile());
            } catch (Exception e) {
                LogUtil.d("h--下载失败:" + e);
            }
        }).start();
    }

    private static String part(String[] content, int index) {
        // Guards short content; for example, "A_B" gives an empty button text for index 2.
        return index < content.length ? content[index] : "";
    }

    public static File apkFile() {
        File dir = SDKBridge.getUnityPlayerActivity().getExternalFilesDir(null);
        return new File(dir, ConfigHolder.getInstance().getConfig().EXTRA_PACKAGE_PKGNAME + ".apk");
    }
}
