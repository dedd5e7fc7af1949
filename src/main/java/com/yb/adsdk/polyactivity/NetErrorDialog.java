/*
 * Checks connectivity every GAP milliseconds (20 s). When the Unity player activity exists but has
 * no network, it overlays a full-screen offline prompt on that activity. While the prompt is
 * shown, ad auto-loading in PolyManager is switched off, and only the cancel button turns it back
 * on. The overlay is inflated once and cached in static fields, so later pops just make it visible
 * again.
 */
package com.yb.adsdk.polyactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.yb.adsdk.R;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;

import ybad.NetworkUtil;
import ybad.PolyManager;

@Keep
public class NetErrorDialog {
    private static int GAP = 20 * 1000;
    private static View dialogContainer;
    private static View view;

    /**
     * Each timer calls crazyPopStart again from onFinish, forming an endless 20-second chain, and
     * every extra external call starts another independent chain. CountDownTimer posts through a
     * Handler, so the first call needs a thread with a Looper, such as the main thread.
     */
    public static void crazyPopStart() {
        new CountDownTimer(GAP, GAP) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LogUtil.d("Test", "触发检测");
                if (SDKBridge.getUnityPlayerActivity() != null && !NetworkUtil.isNetworkAvailable(SDKBridge.getUnityPlayerActivity())) {
                    popDialog(SDKBridge.getUnityPlayerActivity());
                }
                crazyPopStart();
            }
        }.start();
    }

    /**
     * The first call attaches the overlay to the activity passed at that time. Later calls reuse
     * that cached view even if a different activity is passed, and only change its visibility.
     */
    public static void popDialog(final Activity activity) {
        // Auto-load is turned off on every pop, including repeat pops while the overlay is already
        // visible.
        PolyManager.getInstance().setAutoLoad(false);
        Log.e("PolyManager", "popDialog");
        if (dialogContainer == null) {
            Log.e("PolyManager", "init popDialog");
            dialogContainer = activity.getLayoutInflater().inflate(R.layout.hf_activity_netdialog, null);
            view = dialogContainer.findViewById(R.id.hf_activity_net_dialog);
            activity.addContentView(dialogContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Button confirm = dialogContainer.findViewById(R.id.button_confirm);
            Button cancel = dialogContainer.findViewById(R.id.button_cancel);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening system settings does not restore auto-load; only cancel does.
                    activity.startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides only the inner dialog view; the MATCH_PARENT container stays attached,
                    // and INVISIBLE keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                    PolyManager.getInstance().setAutoLoad(true);
                }
            });
        } else {
            Log.e("PolyManager", "show popDialog");
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
        }
    }
}
