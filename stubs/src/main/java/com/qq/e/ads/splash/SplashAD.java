// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: a splash ad. A fetch loads it (onADLoaded);
// showing it puts its view into the app's container and fires onADPresent, onADExposure and a first onADTick. A tap
// on the view, or performClick(), is a click; close() is the end of the splash (onADDismissed).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.ads.StandInAd;

public class SplashAD extends StandInAd {

    /** How long a loaded splash ad stays good, and how long its countdown runs. */
    private static final long VALID_MILLIS = 30 * 60 * 1000L;
    private static final long SHOW_MILLIS = 5000L;

    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        super(posId);
        this.listener = listener;
    }

    public void fetchAdOnly() {
        load(() -> listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS), listener::onNoAD);
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        markShown();
        container.addView(placeholder(container.getContext(), title(), this::performClick),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(SHOW_MILLIS);
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }

    public void performClick() {
        fire(listener::onADClicked);
    }

    public void close() {
        fire(listener::onADDismissed);
    }
}
