/*
 * Full-screen, title-less activity that holds the screen while an ad is handled: it matches the
 * Unity activity's orientation, registers itself in SDKBridge.mAdActivity while open, and shows a
 * resume button after about 1.4 s. Tapping that button is the only way out, since the back key is
 * consumed; finish() clears the registration.
 */
package com.yb.adsdk.polysdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yb.adsdk.R;
import com.yb.adsdk.polybridge.SDKBridge;

public class AdPauseActivity extends Activity {

    public boolean isLandscape() {
        boolean orientation = false;
        try {
            Resources mResources = SDKBridge.getUnityPlayerActivity().getResources();
            orientation = mResources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    @Override
    public void finish() {
        // Clears the shared reference before finishing, so SDKBridge stops seeing this activity as
        // open; the zero transition removes the closing animation.
        SDKBridge.mAdActivity = null;
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != 26) {//8.0系统不设置
            // Orientation follows the Unity activity; if reading it throws, isLandscape returns
            // false and portrait is used.
            if (isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        setContentView(R.layout.ad_pause_activity);
        SDKBridge.mAdActivity = this;
        findViewById(R.id.ad_pause_activity_onresume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdPauseActivity.this.finish();
            }
        });
        findViewById(R.id.ad_pause_activity_onresume).setVisibility(View.INVISIBLE);
        // Hides the resume button for 1.4 s; onFinish then shows it, ignoring any error if the
        // view cannot be found.
        new CountDownTimer(1400, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    findViewById(R.id.ad_pause_activity_onresume).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the activity can only be left through the resume
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
