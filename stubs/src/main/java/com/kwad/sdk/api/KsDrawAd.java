// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a draw (short video) ad that draws its
// own view. The view's arrival in a window is the show (onAdShow, then its video starts), a tap on it a click; a run
// or test may also click or end the video with the calls below.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsDrawAd extends StandInAd {

    private AdInteractionListener listener;
    private View drawView;

    KsDrawAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = placeholder(context, this::performClick);
            onAttached(drawView, () -> {
                markShown();
                listener.onAdShow();
                listener.onVideoPlayStart();
            });
        }
        return drawView;
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void completeVideo() {
        fire(() -> listener.onVideoPlayEnd());
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
