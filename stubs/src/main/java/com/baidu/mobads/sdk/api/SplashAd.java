// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A splash ad for one slot. load() fills it (onADLoaded on the main looper, onAdFailed without a slot id); show(container)
 * puts its view in the container, which fires onAdPresent and onAdExposed once on screen; click() (or a tap) and
 * close() are the viewer's acts.
 */
public class SplashAd extends BiddingAd {

    /** The last splash ad made, for a run or test to act on. */
    public static volatile SplashAd latest;

    private final SplashInteractionListener listener;
    private boolean ready;
    private boolean shown;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.listener = listener;
        latest = this;
    }

    public void setAppSid(String appSid) {
    }

    public void load() {
        post(() -> {
            if (slotId == null || slotId.isEmpty()) {
                listener.onAdFailed("no ad place id");
                return;
            }
            ready = true;
            listener.onADLoaded();
        });
    }

    public boolean isReady() {
        return ready && !shown;
    }

    public void show(ViewGroup container) {
        if (!isReady()) return;
        shown = true;
        TextView view = new TextView(container.getContext());
        view.setText("BQT splash " + slotId);
        view.setOnClickListener(v -> click());
        container.addView(view);
        whenShown(view, () -> {
            listener.onAdPresent();
            listener.onAdExposed();
        });
    }

    public void click() {
        listener.onAdClick();
    }

    public void close() {
        listener.onAdDismissed();
    }

    public void destroy() {
        ready = false;
    }
}
