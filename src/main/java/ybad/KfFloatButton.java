/*
 * Shows a non-draggable floating icon after a configurable delay, and swaps it for an arrow popup
 * once it rests at the screen edge for a while. All state is static: startShowTimer counts
 * one-second ticks until InitManager.KFBTN_START_SHOW, then initViews builds the icon and arrow
 * popups and starts the edge timer. The edge timer checks every 500 ms whether the icon sits
 * unmoved and visible in edge mode, switching to the arrow after 14 such ticks. Clicking the icon
 * switches to the arrow and opens the Kf activity; clicking the arrow resets the position and the
 * count.
 */
package ybad;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.yb.adsdk.R;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;

public class KfFloatButton {
    /**
     * Static fields shared by every timer and click handler; the views and popups stay null until
     * initViews runs.
     */
    public static FloatingPopup kfIconPopup;
    public static ImageView arrowView;
    public static int startShowCount;
    public static FloatingPopup kfArrowPopup;
    public static ImageView kfIconView;
    public static int tickCount;
    public static CountDownTimer showTimer;
    /**
     * Counts consecutive edge-timer ticks with the icon unmoved at the edge, and is reset whenever
     * that check fails or the position is reset.
     */
    public static int edgeCounter;
    /**
     * The last recorded top of the icon view, used to detect movement between edge-timer ticks.
     */
    public static int topPosition;
    public static CountDownTimer edgeTimer;

    /**
     * Returns the value it stores so callers can use it inline.
     */
    public static int setTopPosition(int topPosition) {
        KfFloatButton.topPosition = topPosition;
        return topPosition;

    }

    public static CountDownTimer getShowTimer() {
        return showTimer;
    }

    public static void initViews(Activity activity) {
        KfFloatButton.kfIconView = new ImageView(activity);
        KfFloatButton.kfIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        KfFloatButton.kfIconView.setImageResource(R.drawable.yl_kf_icon);
        KfFloatButton.kfIconView.setOnClickListener(v -> onKfIconClick());
        KfFloatButton.kfIconPopup = new FloatingPopup.Builder()
                .setActivity(activity)
                .setTouchable(true)
                .setRadius(0f)
                .setPosition(InitManager.KF_BTN_POS_TOP)
                .setCanDrag(false)
                .setSize(InitManager.KF_BTN_SIZE)
                .setContentView(KfFloatButton.kfIconView)
                .build();
        // The top is recorded right after the popup is built, giving the edge timer its first
        // reference position.
        KfFloatButton.topPosition = KfFloatButton.kfIconPopup.getView().getTop();
        KfFloatButton.arrowView = new ImageView(activity);
        KfFloatButton.arrowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The arrow starts hidden; the popups trade places through switchTo and resetTo.
        KfFloatButton.arrowView.setVisibility(View.GONE);
        KfFloatButton.arrowView.setImageResource(R.drawable.bg_jt2);
        KfFloatButton.arrowView.setOnClickListener(v -> onArrowClick());
        KfFloatButton.kfArrowPopup = new FloatingPopup.Builder()
                .setActivity(activity)
                .setTouchable(true)
                .setRadius(0f)
                .setPosition(InitManager.KF_BTN_POS_TOP)
                .setCanDrag(false)
                .setSize(InitManager.KF_BTN_SIZE)
                .setContentView(KfFloatButton.arrowView)
                .build();
        // The edge timer starts only here, after kfIconPopup exists, which its else branch relies
        // on since it reads the icon view without a null check.
        KfFloatButton.startEdgeTimer();
    }


    public static int getTopPosition() {
        return KfFloatButton.topPosition;
    }

    public static void startShowTimer(Activity activity) {
        if (!InitManager.KF_ICON_ENABLE) {
            return;
        }
        startShowCount = InitManager.KFBTN_START_SHOW;
        // Values below 1 are raised to 1 so the equality test in onTick can be met; with a setting
        // of 3 the views appear on the third tick, one second apart.
        if (startShowCount <= 0) startShowCount = 1;
        // A Long.MAX_VALUE duration keeps the timer ticking, so only the cancel in onTick stops
        // it.
        KfFloatButton.showTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                KfFloatButton.tickCount++;
                if (KfFloatButton.tickCount == startShowCount) {
                    KfFloatButton.initViews(activity);
                    // Cancelling stops the ticking once the views are built.
                    getShowTimer().cancel();
                }

            }

            @Override
            public void onFinish() {
            }
        };
        KfFloatButton.showTimer.start();
    }

    public static FloatingPopup getArrowPopup() {
        return KfFloatButton.kfArrowPopup;
    }

    public static void startEdgeTimer() {
        KfFloatButton.edgeTimer = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long l) {
                // Counts only while the icon is in edge mode, visible and at the same top as last
                // seen; 14 ticks at 500 ms means about seven seconds without movement.
                if (KfFloatButton.kfIconPopup != null && KfFloatButton.kfIconPopup.getMode() == FloatingPopup.Mode.edge
                        && getTopPosition() == KfFloatButton.kfIconPopup.getView().getTop() && KfFloatButton.kfIconPopup.getView().getVisibility() == View.VISIBLE
                ) {
                    KfFloatButton.edgeCounter++;
                    // after 14 idle ticks at the edge the icon is swapped for the arrow
                    if (KfFloatButton.edgeCounter == 14) {
                        KfFloatButton.edgeCounter = 0;
                        KfFloatButton.kfIconPopup.switchTo(KfFloatButton.kfIconPopup, getArrowPopup());
                    }
                } else {
                    // Any movement or any other mode records the new top and restarts the count.
                    setTopPosition(KfFloatButton.kfIconPopup.getView().getTop());
                    KfFloatButton.edgeCounter = 0;
                }
            }

            @Override
            public void onFinish() {
            }
        };
        KfFloatButton.edgeTimer.start();
    }

    public static void onKfIconClick() {
        // The icon is replaced by the arrow before the Kf activity opens through SDKBridge.
        KfFloatButton.kfIconPopup.switchTo(KfFloatButton.kfIconPopup, KfFloatButton.kfArrowPopup);
        openKfActivity();
    }

    public static void openKfActivity() {
        SDKBridge.openKFActivity();
    }


    /**
     * Records the current top again and zeroes the counter, so the edge countdown starts fresh
     * after resetTo; does nothing before initViews.
     */
    public static void resetEdgePosition() {
        if (KfFloatButton.kfIconPopup != null) {
            KfFloatButton.topPosition = KfFloatButton.kfIconPopup.getView().getTop();
            KfFloatButton.kfIconPopup.resetTo(KfFloatButton.kfIconPopup, KfFloatButton.kfArrowPopup);
            KfFloatButton.edgeCounter = 0;
        }
    }

    public static void onArrowClick() {
        resetEdgePosition();
    }
}
