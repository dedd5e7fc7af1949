/*
 * An Activity with no behaviour beyond the platform base class.
 */
package com.yb.adsdk.push;

import android.app.Activity;

public class PushReceiveActivity extends Activity {
}
