// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A self-rendered ad made for its code id: a large picture opening a web page, a video when the code id names "video",
 * an app download when it names "download". Registering the app's views fires onAdShow once the container is on
 * screen; a tap on a click view (or click()) fires onAdClicked, on a creative view onAdCreativeClick.
 */
public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final Context context;
    final String codeId;
    final boolean video;
    final boolean download;
    private final Map<String, Object> extra = new HashMap<>();
    private AdInteractionListener listener;
    private View container;

    TTNativeAd(Context context, String codeId, String requestId, boolean video) {
        this.context = context;
        this.codeId = codeId;
        this.video = video;
        download = codeId.toLowerCase().contains("download");
        extra.put("request_id", requestId);
        if (download) extra.put("package_name", "com.example.csj." + codeId.toLowerCase());
    }

    public String getTitle() {
        return "CSJ ad " + codeId;
    }

    public String getDescription() {
        return "Ad of code id " + codeId;
    }

    public TTImage getIcon() {
        return new TTImage(StandIn.url(codeId, "icon.png"));
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(StandIn.url(codeId, "image.png")));
    }

    /** 4 download, 2 web page. */
    public int getInteractionType() {
        return download ? 4 : 2;
    }

    /** 5 video, 3 large picture. */
    public int getImageMode() {
        return video ? 5 : 3;
    }

    public ComplianceInfo getComplianceInfo() {
        return download ? new ComplianceInfo(codeId) : null;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extra;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> imageViews, List<View> clickViews,
                                           List<View> creativeViews, List<View> closeViews, View dislikeView,
                                           AdInteractionListener listener) {
        this.container = container;
        this.listener = listener;
        for (View view : clickViews) view.setOnClickListener(v -> listener.onAdClicked(v, this));
        for (View view : creativeViews) view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        StandIn.onScreen(container, () -> listener.onAdShow(this));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.emptyList(), clickViews, creativeViews, null, dislikeView,
                listener);
    }

    public void click() {
        if (listener != null) listener.onAdClicked(container, this);
    }

    public void destroy() {
        listener = null;
    }
}
