package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

/**
 * Stand-in for the Umeng SDK's configuration entry: keeps the key and channel it was started with, and answers OAID
 * requests with the OAID this device holds ({@link #oaid}, none unless a run or test sets one).
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String appKey;
    public static String channel;
    public static String pushSecret;
    public static int deviceType;
    public static int initCount;
    public static volatile String oaid;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
        initCount++;
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(oaid);
    }
}
