// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: what every ad object of the stand-in
// shares (its price, the bidding reports it received, the main-looper and placeholder-view helpers).
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class StandInAd {

    /** The eCPM that each newly made ad carries; a run or test may change it. */
    public static volatile int newAdEcpm = 500;

    /** A 1x1 orange PNG: the image of every ad, loadable without a network. */
    static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4n8UAAAPVAWrpB1skAAAAAElFTkSuQmCC";

    private static final Map<Class<?>, StandInAd> latest = new ConcurrentHashMap<>();

    final long posId;
    final int index;
    private final int ecpm = newAdEcpm;
    boolean shown;
    long shownAt;
    private long bidEcpm = -1;
    private AdExposureFailedReason exposureFailedReason;

    StandInAd(KsScene scene, int index) {
        this.posId = scene.posId;
        this.index = index;
        latest.put(getClass(), this);
    }

    /** The ad of this type that was made or shown last (null if none), for a run or test to act on. */
    public static <T extends StandInAd> T latest(Class<T> type) {
        return type.cast(latest.get(type));
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int ecpm, int lossEcpm) {
        setBidEcpm((long) ecpm, (long) lossEcpm);
    }

    public void setBidEcpm(long ecpm, long lossEcpm) {
        bidEcpm = ecpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        exposureFailedReason = reason;
    }

    /** The winning price that setBidEcpm reported, -1 before. */
    public long getBidEcpm() {
        return bidEcpm;
    }

    /** The loss that reportAdExposureFailed reported, null before. */
    public AdExposureFailedReason getExposureFailedReason() {
        return exposureFailedReason;
    }

    String title() {
        return "Kuaishou stand-in ad " + posId + "#" + index;
    }

    void markShown() {
        shown = true;
        shownAt = SystemClock.elapsedRealtime();
        latest.put(getClass(), this);
    }

    /** Passes on an event of a run or test; an ad that has not been shown has none. */
    void fire(Runnable event) {
        if (!shown) {
            throw new IllegalStateException("the ad has not been shown");
        }
        event.run();
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Runs the task once the view is in a window: at once (posted) if it is already. */
    static void onAttached(View view, Runnable task) {
        if (view.isAttachedToWindow()) {
            post(task);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                task.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The ad's own view: a solid block with its title; a tap on it is a click. */
    View placeholder(Context context, Runnable click) {
        TextView view = new TextView(context);
        view.setText(title());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFFF6A00);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(160);
        view.setOnClickListener(v -> click.run());
        return view;
    }
}
