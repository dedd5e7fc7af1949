// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** SDK entry: init() answers on the main looper, success when the config names an app id. */
public final class TTAdSdk {
    static final String VERSION = "6.0-standin";
    private static final TTAdManager MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        StandIn.post(() -> {
            if (adConfig.appId == null || adConfig.appId.isEmpty()) {
                callback.fail(4000, "no app id");
                return;
            }
            config = adConfig;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    /** The config of the last successful init (its privacy answers), or null before one. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
