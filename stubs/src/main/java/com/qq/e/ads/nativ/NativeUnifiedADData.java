// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: one native ad, a web ad with one image whose
// material the app draws itself. Once the container it is bound to is in a window it is shown (onADExposed); a tap on
// a bound view, or performClick(), is a click. A bound media view starts its video when it is in a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.StandInAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData extends StandInAd {

    private final int index;
    private NativeADEventListener listener;
    private NativeADMediaListener mediaListener;
    private boolean videoMute;

    NativeUnifiedADData(String posId, int index) {
        super(posId);
        this.index = index;
        loaded = true;
    }

    @Override
    protected String title() {
        return super.title() + "#" + index;
    }

    public String getTitle() {
        return title();
    }

    public String getDesc() {
        return "An ad of slot " + posId + " from the Tencent stand-in";
    }

    public String getIconUrl() {
        return IMAGE;
    }

    public String getImgUrl() {
        return IMAGE;
    }

    public List<String> getImgList() {
        return new ArrayList<>(Collections.singletonList(IMAGE));
    }

    public boolean isAppAd() {
        return false;
    }

    /** 1: two images and two texts (2 video, 3 three images, 4 one image). */
    public int getAdPatternType() {
        return 1;
    }

    public String getButtonText() {
        return "查看详情";
    }

    /** Null: a web ad names no app. */
    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        View shownWith = container;
        for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(v -> performClick());
                    shownWith = shownWith == null ? view : shownWith;
                }
            }
        }
        if (shownWith != null) {
            onAttached(shownWith, () -> {
                markShown();
                listener.onADExposed();
            });
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        onAttached(mediaView, () -> {
            listener.onVideoInit();
            listener.onVideoReady();
            listener.onVideoStart();
        });
    }

    public void setVideoMute(boolean mute) {
        videoMute = mute;
    }

    public void resumeVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void performClick() {
        fire(listener::onADClicked);
    }
}
