/*
 * Shows a draggable floating pay button after a configured delay, and folds it toward a second
 * small floating popup once it has rested at the screen edge. init counts seconds with a 1 s timer
 * and then calls CreatBtn. CreatBtn builds both popups from InitManager sizes and positions and
 * starts changeStatus, a 500 ms watcher. Tapping the pay button collapses it and opens the pay
 * screen through SDKBridge, and tapping the second popup calls payBtnTip. All state is static, so
 * the fields hold a single button set, and DelPayBtn drops it.
 */
package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.yb.adsdk.R;
import com.yb.adsdk.polybridge.SDKBridge;

import ybad.FloatingPopup;

@Keep
public class PayBtnManager {
    private static int time;
    private static CountDownTimer countDownTimer = null;
    private static CountDownTimer countDownTimer_hidehalf = null;
    /**
     * Seconds counted by init's timer. It is shared and only zeroed by resetPaybtnShowSecond, so a
     * count left from an earlier run carries into the next init.
     */
    public static int second_count = 0;

    public static FloatingPopup mPayBtn;
    public static ImageView imageView;
    public static ImageView show_img;
    private static FloatingPopup mShowBtn;
    /**
     * Consecutive 500 ms ticks the button has spent at the edge, visible and unmoved. Reaching 14
     * triggers a collapse.
     */
    public static int change_status_count = 0;
    /**
     * Top coordinate seen on the previous tick, compared each tick to detect that the button was
     * dragged.
     */
    private static int endTopPos;

    public static void CreatBtn(Activity activity) {
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.yl_pay_icon);
        imageView.setOnClickListener(v -> clickAction());

        PayBtnManager.mPayBtn = new FloatingPopup.Builder()
                .setContext(activity)
                .setDraggable(true)
                .setLeft(0.0F)
                .setTop(InitManager.PAY_BTN_POS_TOP)
                .setHalfHide(false)
                .setSize(InitManager.PAY_BTN_SIZE)
                .setView(imageView)
                .build();
        // Taken right after build so that the watcher's first comparison has a baseline.
        endTopPos = PayBtnManager.mPayBtn.getView().getTop();
        PayBtnManager.changeStatus();

        PayBtnManager.show_img = new ImageView(activity);
        PayBtnManager.show_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The second popup starts hidden, using the same left, top and size values as the pay
        // button.
        PayBtnManager.show_img.setVisibility(View.GONE);
        PayBtnManager.show_img.setImageResource(R.drawable.bg_jt2);
        PayBtnManager.show_img.setOnClickListener(v -> showBtnClickAction());

        PayBtnManager.mShowBtn = new FloatingPopup.Builder()
                .setContext(activity)
                .setDraggable(true)
                .setLeft(0.0F)
                .setTop(InitManager.PAY_BTN_POS_TOP)
                .setHalfHide(false)
                .setSize(InitManager.PAY_BTN_SIZE)
                .setView(PayBtnManager.show_img)
                .build();
    }

    public static void DelPayBtn(){
        // Cancels the edge watcher. Its ticks also check mPayBtn for null, so they stay harmless
        // once the references below are cleared.
        if (PayBtnManager.countDownTimer_hidehalf != null) {
            PayBtnManager.countDownTimer_hidehalf.cancel();
        }
        if (PayBtnManager.mPayBtn != null) {
            // imageView is expected to be set whenever mPayBtn is, because CreatBtn assigns both.
            PayBtnManager.imageView.setImageDrawable(null);
            PayBtnManager.imageView.setClickable(false);
            PayBtnManager.imageView = null;
            PayBtnManager.mPayBtn = null;
        }
        if (PayBtnManager.show_img != null) {
            PayBtnManager.show_img.setImageDrawable(null);
            PayBtnManager.show_img.setClickable(false);
            PayBtnManager.show_img = null;
            PayBtnManager.mShowBtn = null;
        }
    }

    public static void changeStatus() {
        // A Long.MAX_VALUE duration makes the timer tick every 500 ms until it is cancelled. The
        // 14 quiet ticks needed for a collapse come to about 7 seconds.
        PayBtnManager.countDownTimer_hidehalf = new CountDownTimer(Long.MAX_VALUE, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Collapse the button after it has rested at the edge, visible and unmoved, for 14 ticks
                if (mPayBtn != null
                        && mPayBtn.getState() == FloatingPopup.Mode.edge
                        && mPayBtn.getView().getVisibility() == View.VISIBLE
                        && endTopPos == mPayBtn.getView().getTop()) {
                    ++change_status_count;
                    if (change_status_count == 14) {
                        change_status_count = 0;
                        PayBtnManager.mPayBtn.collapse(mPayBtn, mShowBtn);
                    }
                } else {
                    // Any move, hide or change away from the edge state records the new top and
                    // restarts the count, so a dragged button waits another full 14 ticks.
                    if (PayBtnManager.mPayBtn != null) {
                        endTopPos = PayBtnManager.mPayBtn.getView().getTop();
                    }
                    change_status_count = 0;
                }
            }

            @Override
            public void onFinish() {
            }
        };
        PayBtnManager.countDownTimer_hidehalf.start();
    }

    private static void clickAction() {
        // A tap on the pay button both folds it and opens the pay screen.
        PayBtnManager.mPayBtn.collapse(PayBtnManager.mPayBtn, PayBtnManager.mShowBtn);
        openPay();
    }

    public static void showBtnClickAction() {
        PayBtnManager.payBtnTip();
    }

    public static void init(Activity activity) {
        if (!InitManager.PAY_ICON_ENABLE) {
            return;
        }
        // Delay in seconds. Zero or a negative value is raised to 1 so that the button still
        // appears.
        time = InitManager.PAYBTN_START_SHOW;
        if (time <= 0) {
            time = 1;
        }
        final int startSecond = time;

        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second_count = second_count + 1;
                // Creation happens on the tick where the count equals startSecond. With a delay of
                // 3 and second_count at 0, that is the third tick, after which the timer stops
                // itself. Because the count is incremented before the test, a count already at or
                // past startSecond never matches.
                if (second_count == startSecond) {
                    PayBtnManager.CreatBtn(activity);
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();

    }

    public static void openPay() {
        SDKBridge.openPayActivity(null);
    }

    public static void payBtnTip() {
        if (PayBtnManager.mPayBtn != null) {
            // Refreshes the baseline and zeroes the count, so after showTip the watcher gives the
            // button a full 14 ticks before collapsing it again.
            endTopPos = PayBtnManager.mPayBtn.getView().getTop();
            PayBtnManager.mPayBtn.showTip(PayBtnManager.mPayBtn, PayBtnManager.mShowBtn);
            PayBtnManager.change_status_count = 0;
        }
    }

    public static void resetPaybtnShowSecond() {
        // Makes the next init wait its full delay counted from zero.
        PayBtnManager.second_count = 0;
    }

}
