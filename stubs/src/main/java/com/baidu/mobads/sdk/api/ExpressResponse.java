// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A template feed ad made for its slot. render() answers onAdRenderSuccess on the main looper; its view fires
 * onAdExposed once on screen, and onAdClick when tapped (or on click()).
 */
public class ExpressResponse extends BiddingAd {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    private final TextView view;
    private ExpressInteractionListener listener;

    ExpressResponse(Context context, String slotId) {
        super(slotId);
        view = new TextView(context);
        view.setText("BQT ad " + slotId);
        view.setOnClickListener(v -> click());
        whenShown(view, () -> {
            if (listener != null) listener.onAdExposed();
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        post(() -> {
            if (listener != null) listener.onAdRenderSuccess(view, 360f, 240f);
        });
    }

    public void click() {
        if (listener != null) listener.onAdClick();
    }
}
