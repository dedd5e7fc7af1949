// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A self-rendered feed ad made for its slot: a picture ad opening a web page, a video ad when the slot id names
 * "video", an app download when it names "download". Registering the app's views fires onADExposed once the container
 * is on screen; a tap on a click or creative view, or click(), fires onAdClick.
 */
public class NativeResponse extends BiddingAd {

    public enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    private final boolean video;
    private final boolean download;
    private AdInteractionListener listener;

    NativeResponse(String slotId) {
        super(slotId);
        String id = slotId.toLowerCase();
        video = id.contains("video");
        download = id.contains("download");
    }

    public String getTitle() {
        return "BQT ad " + slotId;
    }

    public String getDesc() {
        return "Feed ad of slot " + slotId;
    }

    public String getIconUrl() {
        return url("icon.png");
    }

    public String getImageUrl() {
        return url("image.png");
    }

    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    public String getBrandName() {
        return "BQT " + slotId;
    }

    public String getPublisher() {
        return download ? "Publisher of " + slotId : null;
    }

    public String getAppPackage() {
        return download ? "com.example.ad" + slotId.replaceAll("\\W", "") : null;
    }

    public String getAppVersion() {
        return download ? "1.0" : null;
    }

    public String getAppPrivacyLink() {
        return download ? url("privacy.html") : null;
    }

    public String getAppPermissionLink() {
        return download ? url("permission.html") : null;
    }

    public String getAppFunctionLink() {
        return download ? url("function.html") : null;
    }

    /** 2 download, 1 web page. */
    public int getAdActionType() {
        return download ? 2 : 1;
    }

    public MaterialType getMaterialType() {
        return video ? MaterialType.VIDEO : MaterialType.NORMAL;
    }

    public String getVideoUrl() {
        return video ? url("video.mp4") : null;
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        this.listener = listener;
        for (View view : clickViews) view.setOnClickListener(v -> click());
        for (View view : creativeViews) view.setOnClickListener(v -> click());
        whenShown(container, listener::onADExposed);
    }

    public void click() {
        if (listener != null) listener.onAdClick();
    }
}
