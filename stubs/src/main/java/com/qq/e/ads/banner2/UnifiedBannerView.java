// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: a template banner, which is itself the view the
// app places. loadAD() loads it (onADReceive); once in a window it is shown (onADExposure); a tap on it is a click
// and close() its close button (onADClosed).
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.StandInAd;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.pi.LADI;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout implements IBidding, LADI {

    private final UnifiedBannerADListener listener;
    private final Ad ad;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        this.ad = new Ad(posId);
        setOnClickListener(v -> ad.event(listener::onADClicked));
    }

    public void loadAD() {
        ad.loadBanner();
    }

    public int getECPM() {
        return ad.getECPM();
    }

    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return ad.getExtraInfo();
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        ad.sendWinNotification(info);
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        ad.sendLossNotification(info);
    }

    public void destroy() {
        ad.destroy();
        removeAllViews();
    }

    public void close() {
        ad.event(listener::onADClosed);
    }

    /** The banner's state as an ad of the stand-in. */
    private final class Ad extends StandInAd {

        Ad(String posId) {
            super(posId);
        }

        void loadBanner() {
            load(() -> {
                addView(placeholder(getContext(), title(), UnifiedBannerView.this::performClick));
                onAttached(UnifiedBannerView.this, () -> {
                    markShown();
                    listener.onADExposure();
                });
                listener.onADReceive();
            }, listener::onNoAD);
        }

        void event(Runnable event) {
            fire(event);
        }
    }
}
