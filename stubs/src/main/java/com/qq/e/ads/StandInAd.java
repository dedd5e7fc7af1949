// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: what every ad object of the stand-in shares
// (its price and validity, the bid outcome it was sent, the main-looper and placeholder-view helpers).
package com.qq.e.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public abstract class StandInAd implements IBidding, LADI {

    /** The eCPM that each newly made ad carries; a run or test may change it. */
    public static volatile int newAdEcpm = 500;

    /** A 1x1 blue PNG: the image of every ad, loadable without a network. */
    public static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOQy/8PAAI7AY0HOyB5AAAAAElFTkSuQmCC";

    private static final Map<Class<?>, StandInAd> latest = new ConcurrentHashMap<>();

    protected final String posId;
    private final int ecpm = newAdEcpm;
    private final Map<String, Object> extraInfo = new HashMap<>();
    protected boolean loaded;
    protected boolean shown;
    private boolean destroyed;
    private Map<String, Object> winNotice;
    private Map<String, Object> lossNotice;

    protected StandInAd(String posId) {
        this.posId = posId;
        extraInfo.put("request_id", UUID.randomUUID().toString());
        latest.put(getClass(), this);
    }

    /** The ad of this type that was made or shown last (null if none), for a run or test to act on. */
    public static <T extends StandInAd> T latest(Class<T> type) {
        return type.cast(latest.get(type));
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Posts onNoAd when there is no slot id, else marks this loaded and posts onLoaded. */
    protected final void load(Runnable onLoaded, Consumer<AdError> onNoAd) {
        if (posId == null || posId.isEmpty()) {
            post(() -> onNoAd.accept(new AdError(400, "posId is empty")));
            return;
        }
        post(() -> {
            loaded = true;
            onLoaded.run();
        });
    }

    protected final void markShown() {
        shown = true;
        latest.put(getClass(), this);
    }

    /** Passes on an event of a run or test; an ad that has not been shown has none. */
    protected final void fire(Runnable event) {
        if (!shown) {
            throw new IllegalStateException("the ad has not been shown");
        }
        event.run();
    }

    /** Runs the task once the view is in a window: at once (posted) if it is already. */
    public static void onAttached(View view, Runnable task) {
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

    /** An ad's own view: a solid block with its title; a tap on it is a click. */
    public static View placeholder(Context context, String title, Runnable click) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1E6FFF);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(160);
        view.setOnClickListener(v -> click.run());
        return view;
    }

    protected String title() {
        return "Tencent stand-in ad " + posId;
    }

    public int getECPM() {
        return ecpm;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        winNotice = info;
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        lossNotice = info;
    }

    /** What sendWinNotification was given, null before. */
    public Map<String, Object> getWinNotice() {
        return winNotice;
    }

    /** What sendLossNotification was given, null before. */
    public Map<String, Object> getLossNotice() {
        return lossNotice;
    }
}
