// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the SDK's version.
package com.qq.e.comm.managers.status;

public final class SDKStatus {

    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return "1.0.0-standin";
    }
}
