/*
 * Shows the yl_activity_kf screen and closes it when its close button is tapped.
 */
package com.yb.customerservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.yb.adsdk.R;

public class CustomerServiceActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yl_activity_kf);
        findViewById(R.id.btn_kf_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceActivity.this.finish();
                // Zero for both animations makes the activity disappear without the default exit
                // transition.
                CustomerServiceActivity.this.overridePendingTransition(0,0);
            }
        });
    }
}
