// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: its entry. start() answers the
// init callback on the main looper (success when the config names an app id) and then hands out the load manager.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {

    private static volatile SdkConfig config;
    private static volatile KsLoadManager loadManager;
    static volatile boolean personalRecommend = true;
    static volatile boolean programmaticRecommend = true;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void start() {
        SdkConfig started = config;
        if (started == null) {
            return;
        }
        StandInAd.post(() -> {
            KsInitCallback callback = started.initCallback;
            if (started.appId == null || started.appId.isEmpty()) {
                if (callback != null) {
                    callback.onFail(400, "appId is empty");
                }
                return;
            }
            loadManager = new KsLoadManager();
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    /** Null until start() has succeeded. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getSDKVersion() {
        return "1.0.0-standin";
    }

    public static void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }

    public static void setProgrammaticRecommend(boolean enabled) {
        programmaticRecommend = enabled;
    }
}
