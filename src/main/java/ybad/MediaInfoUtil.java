package ybad;

import com.yb.adsdk.polysdk.InitManager;

import java.util.Map;

/**
 * Reads the slot info that the Mob*Media objects report (requestMediaSlotInfo: slot_id,
 * slot_platform, slot_ecpm ...) in the form the agents report it.
 */
public class MediaInfoUtil {

    /**
     * The reporting name of the slot's platform: csj, Baidu, ks, ylh; "" when unknown.
     */
    public static String getAdPlatform(Map<String, Object> info) {
        Object platform = info == null ? null : info.get("slot_platform");
        if (platform == null) {
            return "";
        }
        switch (platform.toString()) {
            case "CSJ":
                return "csj";
            case "BQT":
                return "Baidu";
            case "KS":
                return "ks";
            case "YLH":
                return "ylh";
            default:
                return platform.toString();
        }
    }

    public static String getPlacementId(Map<String, Object> info) {
        Object id = info == null ? null : info.get("slot_id");
        return id == null ? "" : id.toString();
    }

    public static double getEcpm(Map<String, Object> info) {
        Object ecpm = info == null ? null : info.get("slot_ecpm");
        return ecpm instanceof Number ? ((Number) ecpm).doubleValue() : 0;
    }

    /**
     * 1 when this native ad shows without a working close button: rolled with the probability
     * native_no_close, else 0.
     */
    public static int getCloseMode() {
        return Math.random() < InitManager.native_no_close ? 1 : 0;
    }
}
