package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the Umeng SDK's device info: the device id is the device's Android id. */
public class DeviceConfig {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
