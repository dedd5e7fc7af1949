package com.yb.adsdk.polyutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. A value written as "30" arrives as an Integer, "30.5"
 * as a Float, anything else as a String, so both readers take whatever the Bundle holds.
 */
public class MetaValueUtils {

    private static Object get(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static float getMetaValue(Context context, String key, float def) {
        Object value = get(context, key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static String getMetaValue(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : String.valueOf(value);
    }
}
