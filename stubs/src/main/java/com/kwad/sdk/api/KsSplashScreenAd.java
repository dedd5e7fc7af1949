// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a splash ad that draws its own view.
// The view's arrival in a window is the show (onAdShowStart), its display time later the end (onAdShowEnd), a tap on
// it a click; a run or test may also click or skip (the close of a splash) with the calls below.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd extends StandInAd {

    static final long DISPLAY_MILLIS = 5000;

    private SplashScreenAdInteractionListener listener;
    private View view;

    KsSplashScreenAd(KsScene scene, int index) {
        super(scene, index);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        this.listener = listener;
        if (view == null) {
            view = placeholder(context, this::performClick);
            onAttached(view, () -> {
                markShown();
                this.listener.onAdShowStart();
                // a splash ends by itself once its display time is over
                new Handler(Looper.getMainLooper()).postDelayed(() -> this.listener.onAdShowEnd(), DISPLAY_MILLIS);
            });
        }
        return view;
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void skip() {
        fire(() -> listener.onSkippedAd());
    }

    public interface SplashScreenAdInteractionListener {

        void onAdClicked();

        void onAdShowError(int code, String message);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }
}
