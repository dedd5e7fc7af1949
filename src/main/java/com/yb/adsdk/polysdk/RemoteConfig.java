/*
 * Holds remotely tunable settings as public static fields with defaults. initData overwrites them
 * from ConfigLoader's map by matching each declared field name to a map key. Each entry carries a
 * type string of int, String or boolean that decides how its value is applied, and entries with
 * other types are skipped. Other classes read the fields directly, such as PrivacyEnter with
 * NEED_PERMANENT_PRIVACY, so they see the defaults until initData has run.
 */
package com.yb.adsdk.polysdk;

import android.util.Log;

import androidx.annotation.Keep;

import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.listener.RemoteConfigChangeListener;

import java.lang.reflect.Field;
import java.util.Map;

import ybad.ConfigEntry;
import ybad.ConfigLoader;

@Keep
public class RemoteConfig {
    public static final int FLAG_NON_EMPTY = 0x0000_0001;
    public static final int FLAG_NON_ZERO = 0x0000_0010;

    private static RemoteConfigChangeListener listener;
    public static int INTERIMAGAE_COUNT_DOWN = Integer.MAX_VALUE;
    public static int DAILY_FREE_INTER = 0;
    public static int NOVICE_FREE_INTER = 0;
    public static int LAUNCH_FREE_INTER = 0;
    // Every INTER_AD_GAP-th interstitial is a reward video; the default keeps them all interstitials.
    public static int INTER_AD_GAP = Integer.MAX_VALUE;
    /**
     * Three minutes in milliseconds, which is 180000.
     */
    public static int EX_REWARD_COOL_DOWN = 3 * 60 * 1000;
    //debug 模式
    public static boolean DEBUG_MODE = false;
    public static boolean CRAZY_NETWORK_CHECKER = false;
    public static boolean NEED_PERMANENT_PRIVACY = false;
    public static boolean WJ_ENABLE = true;
    //字符串
    //视频key
    public static String IVK = "";
    public static String RVK = "";
    //splashkey
    public static String SK = "";
    //bannerkey
    public static String BK = "";
    public static String IMK = "";
    public static String NK = "";
    public static String NAK = "";
    public static String BNK = "";
    public static String BSK = "";
    public static String DNK = "";
    //小米参数
    public static String Xiaomi_AppKey = "";

    /**
     * Builds a one-line bracketed summary of the channel and four of the key fields.
     */
    public static String dumpParam() {
        return "[um_app_channel:"+InitManager.um_app_channel+"][INTER_VIDEO_KEY:"+ IVK +"][REWARD_VIDEO_KEY:"+RVK+"][BANNER_KEY:"+ BK +"][SPLASH_KEY:"+ SK + "]";
    }


    public static void setListener(RemoteConfigChangeListener listener) {
        RemoteConfig.listener = listener;
    }

    public static void initData() {
        Map<String, ConfigEntry> config = ConfigLoader.getConfigMap();
        try {
            // The order of fields from getDeclaredFields is unspecified. A single try wraps the
            // whole loop, so the first failure, such as an int value that Integer.parseInt
            // rejects, ends the pass with the remaining fields unchanged. The message is then sent
            // to AnalysisManager and the log.
            for (Field field:RemoteConfig.class.getDeclaredFields()) {
                //如果在线参数有定义
                if (config.containsKey(field.getName())) {
                    ConfigEntry entry = config.get(field.getName());
                    if (entry.type.equals("int"))
                        field.setInt(RemoteConfig.class, Integer.parseInt(entry.value));
                    if (entry.type.equals("String"))
                        field.set(RemoteConfig.class, entry.value);
                    if (entry.type.equals("boolean")) {
                        // Only the exact strings true and false apply. Any other value leaves the
                        // field as it was.
                        if (entry.value.equals("true"))
                            field.set(RemoteConfig.class, true);
                        if (entry.value.equals("false"))
                            field.set(RemoteConfig.class, false);
                    }
                }
            }
        } catch (Exception e) {
            AnalysisManager.customEvent("RemoteConfigError", e.getMessage());
            Log.e("RemoteConfig", "RemoteConfigError:", e);
        }
    }
    
}
