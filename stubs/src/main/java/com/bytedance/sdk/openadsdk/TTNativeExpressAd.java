// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A template ad made for its code id (a video when the code id names "video"). render() answers onRenderSuccess on the
 * main looper; its view fires onAdShow once on screen and onAdClicked when tapped (or on click()); dismiss() and
 * dislike() close it, playVideo() plays its video through.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final AdSlot slot;
    private final boolean video;
    private final Map<String, Object> extra = new HashMap<>();
    private final TextView view;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    TTNativeExpressAd(Context context, AdSlot slot, String requestId) {
        this.slot = slot;
        video = slot.codeId.toLowerCase().contains("video");
        extra.put("request_id", requestId);
        view = new TextView(context);
        view.setText("CSJ ad " + slot.codeId);
        view.setOnClickListener(v -> click());
        StandIn.onScreen(view, () -> {
            if (listener != null) listener.onAdShow(view, getInteractionType());
        });
    }

    public void render() {
        StandIn.post(() -> {
            if (listener != null) listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /** 5 video, 3 large picture. */
    public int getImageMode() {
        return video ? 5 : 3;
    }

    /** 2 web page. */
    public int getInteractionType() {
        return 2;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void click() {
        if (listener != null) listener.onAdClicked(view, getInteractionType());
    }

    public void dismiss() {
        if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
    }

    /** The viewer opens the dislike choices and picks the first. */
    public void dislike() {
        if (dislikeCallback == null) return;
        dislikeCallback.onShow();
        dislikeCallback.onSelected(0, "not interested", false);
    }

    public void playVideo() {
        if (videoListener == null) return;
        videoListener.onVideoLoad();
        videoListener.onVideoAdStartPlay();
        videoListener.onProgressUpdate(15000, 15000);
        videoListener.onVideoAdComplete();
    }

    public void destroy() {
        listener = null;
        videoListener = null;
        dislikeCallback = null;
    }
}
