/*
 * Small view helpers: whether an activity is gone or finishing, and pixel-to-dip conversion.
 */
package com.yb.adsdk.polyutils;

import android.app.Activity;
import android.content.Context;

public class UIUtils {

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static float px2dip(Context context, int px) {
        // Divides by screen density; for example, 300 px at density 2.0 gives 150.0.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
