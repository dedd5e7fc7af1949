package ybad;

import android.content.Context;

import com.reyun.tracking.sdk.Tracking;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;

/**
 * Reports each ad show and click to Reyun's ad events, under Reyun's platform names, once the user has agreed to
 * the privacy policy. The agreement is kept across launches.
 */
public class AdEventReporter {
    private static final String PREFS = "privacy_config";
    private static final String KEY_AGREED = "ad_event_privacy_agreed";

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).commit();
    }

    private static boolean isPrivacyAgreed() {
        return SDKBridge.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void reportShow(String platform, String placement, double ecpm, String showId) {
        if (!isPrivacyAgreed()) {
            LogUtil.d("未同意隐私协议，不上报广告展示");
            return;
        }
        Tracking.setAdShow(platform, placement, ecpm, showId);
    }

    public static void reportClick(String platform, String placement, String showId) {
        if (!isPrivacyAgreed()) {
            LogUtil.d("未同意隐私协议，不上报广告点击");
            return;
        }
        Tracking.setAdClick(platform, placement, showId);
    }
}
