// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the app's privacy and personalisation choices.
package com.qq.e.comm.managers.setting;

public final class GlobalSetting {

    /**
     * Only stored in this stub and never read, so no choice changes behaviour, unlike the Tencent
     * SDK.
     */
    static volatile boolean agreeReadDeviceId;
    static volatile boolean agreeReadAndroidId;
    static volatile boolean agreePrivacyStrategy;
    static volatile boolean enableCollectAppInstallStatus;
    static volatile int personalizedState;

    private GlobalSetting() {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
        agreeReadDeviceId = agree;
    }

    public static void setAgreeReadAndroidId(boolean agree) {
        agreeReadAndroidId = agree;
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        enableCollectAppInstallStatus = enable;
    }

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
