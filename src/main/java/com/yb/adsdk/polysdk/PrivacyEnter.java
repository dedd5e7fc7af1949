/*
 * Places two fixed overlay buttons that open the privacy policy and the user agreement through an
 * ACTION_VIEW intent, and can blank them after a configured time. init does nothing unless
 * RemoteConfig.NEED_PERMANENT_PRIVACY is true, so RemoteConfig.initData has to run first for a
 * remote value to count. Each button is a non-draggable DragView positioned from InitManager
 * values. When DESTORY_PERMANENT_PRIVACY_TIME is positive, a 1 s timer calls
 * destoryPrivacyBtnCountDown until it reports the buttons cleared.
 */
package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.yb.adsdk.R;

import ybad.ConfigHolder;
import ybad.DragView;

@Keep
public class PrivacyEnter {

    private static DragView mSonnyJackDragView;
    private static DragView mSonnyJackDragView2;

    /**
     * Ticks counted across all init calls and compared in destoryPrivacyBtnCountDown.
     */
    private static int currTime = 0;

    public static void ClickPrivacy(Activity activity){
        // The URL comes from a string resource. startActivity throws ActivityNotFoundException if
        // no app can handle the view intent.
        Uri uri = Uri.parse(activity.getString(R.string.PrivacyPolicy));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void ClickAgreement(Activity activity){
        Uri uri = Uri.parse(activity.getString(R.string.UserProtocal));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void init(Activity activity) {
        if(RemoteConfig.NEED_PERMANENT_PRIVACY) {
            //隐私政策
            ImageView privacy = new ImageView(activity);
            privacy.setScaleType(ImageView.ScaleType.CENTER_CROP);
            privacy.setImageResource(R.drawable.privacy_btn);
            // The listener captures the activity, so a tap opens the link from the activity that
            // built the button.
            privacy.setOnClickListener(v -> ClickPrivacy(activity));
            mSonnyJackDragView = new DragView.Builder()
                    .setContext(activity)
                    .setLeft(InitManager.PRIVACY_BTN_POS_LEFT)
                    .setTop(InitManager.PRIVACY_BTN_POS_TOP)
                    .setDraggable(false)
                    .setPixel(InitManager.PRIVACY_BTN_PIXEL)
                    .setView(privacy)
                    .build();
            //用户协议
            ImageView agreement = new ImageView(activity);
            agreement.setScaleType(ImageView.ScaleType.CENTER_CROP);
            agreement.setImageResource(R.drawable.agreement_btn);
            agreement.setOnClickListener(v -> ClickAgreement(activity));
            mSonnyJackDragView2 = new DragView.Builder()
                    .setContext(activity)
                    .setLeft(InitManager.AGREEMENT_BTN_POS_LEFT)
                    .setTop(InitManager.AGREEMENT_BTN_POS_TOP)
                    .setDraggable(false)
                    .setPixel(InitManager.AGREEMENT_BTN_PIXEL)
                    .setView(agreement)
                    .build();

            // Read once here to decide whether to start the timer at all. Each tick reads the
            // value again, so the limit that applies is the one current at that tick.
            long desttoryPavcyBtnTime = ConfigHolder.getInstance().getConfig().DESTORY_PERMANENT_PRIVACY_TIME;
            if(desttoryPavcyBtnTime > 0 ) {
                // Ticks once a second and stops on the tick that clears the buttons.
                new CountDownTimer(Long.MAX_VALUE,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (PrivacyEnter.destoryPrivacyBtnCountDown(privacy, agreement)) {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        }
    }


    /**
     * The limit uses integer division. For example, 10000 ms clears on the 11th tick and 1500 ms
     * on the 2nd. Only the image and clickability are removed, and the views stay attached.
     * currTime is static and never reset, so a second init continues the old count. Returns
     * whether this tick cleared the buttons.
     */
    public static boolean destoryPrivacyBtnCountDown(ImageView img1, ImageView img2) {
        currTime++;
        if (currTime > ConfigHolder.getInstance().getConfig().DESTORY_PERMANENT_PRIVACY_TIME / 1000) {
            img1.setImageDrawable(null);
            img1.setClickable(false);
            img2.setImageDrawable(null);
            img2.setClickable(false);
            return true;
        }
        return false;
    }
}
