// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: a native (self-rendered) ad, a web ad
// with one image whose material the app draws itself. Once the app's registered container is in a window the ad is
// shown (onAdShow); a tap on a registered view, or performClick(), is a click.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd extends StandInAd {

    private AdInteractionListener listener;
    private VideoPlayListener videoPlayListener;
    private View container;

    KsNativeAd(KsScene scene, int index) {
        super(scene, index);
    }

    /** 2: the ad opens a web page (1 would be an app download). */
    public int getInteractionType() {
        return 2;
    }

    public String getAppName() {
        return null;
    }

    public String getProductName() {
        return title();
    }

    public String getAdDescription() {
        return "An ad of slot " + posId + " from the Kuaishou stand-in";
    }

    public String getAppIconUrl() {
        return IMAGE;
    }

    public List<KsImage> getImageList() {
        return new ArrayList<>(Collections.singletonList(new KsImage(IMAGE)));
    }

    public String getIntroductionInfoUrl() {
        return null;
    }

    public String getActionDescription() {
        return "查看详情";
    }

    /** 2: a single image (1 video, 3 group of images, 8 live). */
    public int getMaterialType() {
        // Also fixed whatever the ad, where the SDK reports the material each ad carries.
        return 2;
    }

    public String getAppPrivacyUrl() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getCorporationName() {
        return null;
    }

    public String getPermissionInfoUrl() {
        return null;
    }

    public String getAppPackageName() {
        return null;
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           AdInteractionListener listener) {
        register(container, clickViews.keySet(), listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        register(container, clickViews, listener);
    }

    private void register(ViewGroup container, Iterable<View> clickViews, AdInteractionListener listener) {
        this.listener = listener;
        this.container = container;
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        onAttached(container, () -> {
            markShown();
            listener.onAdShow(this);
        });
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        // The config is ignored here, so its sound and auto-play settings change nothing, unlike
        // the SDK, which applies them; once attached the view just reports ready, then start.
        View videoView = placeholder(context, this::performClick);
        onAttached(videoView, () -> {
            if (videoPlayListener != null) {
                videoPlayListener.onVideoPlayReady();
                videoPlayListener.onVideoPlayStart();
            }
        });
        return videoView;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

    public void performClick() {
        fire(() -> listener.onAdClicked(container, this));
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {

        void onVideoPlayStart();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayReady();

        void onVideoPlayResume();

        void onVideoPlayPause();
    }
}
