// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ybad.HostSettings;

/** Main-looper delivery, exposure on attach, and material URLs on the SDK's media host (a run points it locally). */
final class StandIn implements View.OnAttachStateChangeListener {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Runnable shown;

    private StandIn(Runnable shown) {
        this.shown = shown;
    }

    static void post(Runnable event) {
        MAIN.post(event);
    }

    /** Runs {@code shown} once {@code view} is on screen. */
    static void onScreen(View view, Runnable shown) {
        if (view.isAttachedToWindow()) post(shown);
        else view.addOnAttachStateChangeListener(new StandIn(shown));
    }

    static String url(String codeId, String name) {
        return HostSettings.resolve("http://media.example/csj/" + codeId + "/" + name);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        shown.run();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
