// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A splash ad made for its code id. Its view fires onSplashAdShow once on screen and onSplashAdClick when tapped (or
 * on click()); skip() and close() end it with close type 1 (skipped) and 2 (count-down over).
 */
public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    /** The last splash ad made, for a run or test to act on. */
    public static volatile CSJSplashAd latest;

    private final Map<String, Object> extra = new HashMap<>();
    private final TextView view;
    private SplashAdListener listener;

    CSJSplashAd(Context context, String codeId, String requestId) {
        extra.put("request_id", requestId);
        view = new TextView(context);
        view.setText("CSJ splash " + codeId);
        view.setOnClickListener(v -> click());
        StandIn.onScreen(view, () -> {
            if (listener != null) listener.onSplashAdShow(this);
        });
        latest = this;
    }

    public View getSplashView() {
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void click() {
        if (listener != null) listener.onSplashAdClick(this);
    }

    public void skip() {
        if (listener != null) listener.onSplashAdClose(this, 1);
    }

    public void close() {
        if (listener != null) listener.onSplashAdClose(this, 2);
    }
}
