// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

/** The privacy switches the app hands the SDK; a run or test reads them back from the fields. */
public final class MobadsPermissionSettings {
    public static volatile boolean appList = true;
    public static volatile boolean readDeviceID = true;
    public static volatile boolean location = true;
    public static volatile boolean storage = true;
    public static volatile boolean oaid = true;
    public static volatile boolean appUpdate = true;
    public static volatile boolean deviceInfo = true;
    public static volatile boolean runningApp = true;
    public static volatile boolean limitPersonalAds = false;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceID = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionOAID(boolean allowed) {
        oaid = allowed;
    }

    public static void setPermissionAppUpdate(boolean allowed) {
        appUpdate = allowed;
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
        deviceInfo = allowed;
    }

    public static void setPermissionRunningApp(boolean allowed) {
        runningApp = allowed;
    }

    public static void setLimitPersonalAds(boolean limited) {
        limitPersonalAds = limited;
    }
}
