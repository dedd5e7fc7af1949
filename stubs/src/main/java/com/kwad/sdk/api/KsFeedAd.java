// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a template feed ad that draws its own
// view. The view's arrival in a window is the show (onAdShow), a tap on it a click; a run or test may also click or
// close (the "not interested" button) with the calls below.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd extends StandInAd {

    private AdInteractionListener listener;
    private KsAdVideoPlayConfig videoPlayConfig;
    private View feedView;

    KsFeedAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        videoPlayConfig = config;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = placeholder(context, this::performClick);
            onAttached(feedView, () -> {
                markShown();
                listener.onAdShow();
            });
        }
        return feedView;
    }

    public void performClick() {
        fire(() -> listener.onAdClicked());
    }

    public void close() {
        fire(() -> listener.onDislikeClicked());
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
