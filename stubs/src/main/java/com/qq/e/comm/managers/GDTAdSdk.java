// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: its entry. start() answers on the main looper:
// success once initWithoutStart has named an app id, failure otherwise.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.ads.StandInAd;

public final class GDTAdSdk {

    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static void start(OnStartListener listener) {
        String started = appId;
        StandInAd.post(() -> {
            if (started == null || started.isEmpty()) {
                listener.onStartFailed(new IllegalStateException("appId is empty"));
            } else {
                listener.onStartSuccess();
            }
        });
    }

    public interface OnStartListener {

        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
