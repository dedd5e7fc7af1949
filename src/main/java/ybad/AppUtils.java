/*
 * Helpers that read the app version, compare dotted version strings, and make two random yes/no
 * decisions. One decides whether this device model is filtered, using remote config and a random
 * roll. The other decides whether to show an interstitial image on close, using configured odds.
 * The filter result is rolled once and saved through InitManager, so later calls return the saved
 * answer instead of rolling again.
 */
package ybad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.Random;

public class AppUtils {

    /**
     * Returns an empty string if the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // PackageInfo含有versionName VersionCode相关信息
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // 版本名
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isFilteredPhone() {//判断机型是否被过滤
        String localPer = InitManager.getLocalIsWjFiltersPhone();
        // An answer saved by an earlier roll wins; an empty string means no roll has been saved
        // yet.
        if (!localPer.equals("")) {//读到本地配置
            LogUtil.d("h--localSave:" + localPer);
            return Boolean.parseBoolean(localPer);
        }

        String phoneMsg = SDKBridge.getPhoneMsg().toLowerCase();
        String configValue = ConfigHolder.getInstance().getConfig().WJ_PHONE_FILTERS_LIST;
        if (configValue.equals("")) {
            return false;
        }

        try {
            // Entries are separated by '&' and end in '=probability'. With config
            // "x=0.2&default=0.5", a device whose lowercased model text appears inside the "x=0.2"
            // entry uses 0.2; otherwise it keeps the default entry's 0.5. If no entry matches and
            // there is no default, the whole string is parsed, parsing throws, and the catch
            // returns false.
            if (configValue.contains("&")) {
                String[] splitConfigs = configValue.split("&");
                for (int i = 0; i < splitConfigs.length; i++) {
                    String banPhone = splitConfigs[i].toLowerCase();//此条配置
                    if (banPhone.contains("default")) {
                        configValue = banPhone;//用default
                        continue;
                    }
                    if (banPhone.contains(phoneMsg)) {//校验到机型，赋值跳出
                        configValue = banPhone;
                        break;
                    }
                }
            } else {//不包含&只有一条配置
                // A single entry must contain "default" or the model text, otherwise the device is
                // not filtered.
                if (!(configValue.contains("default") || configValue.contains(phoneMsg)))
                    return false;
            }

            // Takes the text after the first '='; an entry without '=' throws, and the method
            // returns false without saving anything.
            String probabilityString = configValue.split("=")[1];
            float probability = Float.parseFloat(probabilityString);

            boolean isBan = rollProbability(probability);
            //写到本地保存
            InitManager.saveLocalIsWjFiltersPhone("" + isBan);
            LogUtil.d("h--isFiltersPhone config:" + configValue + "  " + isBan);

            return isBan;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Exactly 0 and 1 skip the draw. Otherwise nextFloat() lies in [0,1), so 0.3 gives true about
     * 30% of the time, values above 1 always give true, and negative values always give false.
     */
    public static boolean rollProbability(float probability) {
        if (probability == 0.0f) {
            return false;
        }

        if (probability == 1.0f) {
            return true;
        }

        Random rand = new Random();
        float randomInt = rand.nextFloat();
        LogUtil.d("h--randomWjEnable:" + randomInt + "  " + probability);
        boolean result = randomInt < probability;
        return result;
    }

    /**
     * Compares numeric parts left to right, only over the shorter length. "1.2" against "1.10"
     * compares 2 with 10 and returns true. "1.2" against "1.2.1" returns false because the extra
     * part is never read. A non-numeric part throws NumberFormatException.
     */
    public static boolean isVersionLower(String version1, String version2) {
        if (version1 == null || version2 == null || version2.equals(""))
            return false;
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");

        int len = Math.min(v1.length, v2.length);

        for (int i = 0; i < len; i++) {
            int v1Part = Integer.parseInt(v1[i]);
            int v2Part = Integer.parseInt(v2[i]);

            if (v1Part < v2Part) {
                return true;
            }
            if (v1Part > v2Part) {
                return false;
            }
        }

        return false;
    }

    /**
     * Applies the same rule as rollProbability to the configured close-time odds.
     */
    public static boolean shouldShowInterImgOnClose() {
        if (ConfigHolder.getInstance().getConfig().INTERIMG_SHOW_ON_INTERCLOSE_ODDS == 0.0f) {
            return false;
        }

        if (ConfigHolder.getInstance().getConfig().INTERIMG_SHOW_ON_INTERCLOSE_ODDS == 1.0f) {
            return true;
        }

        float probability = ConfigHolder.getInstance().getConfig().INTERIMG_SHOW_ON_INTERCLOSE_ODDS;
        Random rand = new Random();
        float randomInt = rand.nextFloat();
        // 范围为 0.0 到 1.0 之间
        boolean result = randomInt < probability;
        return result;
    }
}
