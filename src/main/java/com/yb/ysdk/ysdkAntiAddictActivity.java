package com.yb.ysdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.yb.adsdk.R;
import com.yb.core.AppMonitor;

/**
 * The in-app anti-addiction screen for level High: it tells the player that play is limited and
 * leads only out of the game.
 */
public class ysdkAntiAddictActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysdk_anti_addict);
        findViewById(R.id.anti_addict_exit).setOnClickListener(v -> AppMonitor.get().exit());
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
