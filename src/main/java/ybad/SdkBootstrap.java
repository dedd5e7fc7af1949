/*
 * Initializes SDK flags and reads an ID from OpenIdProvider. initialize stores whether the
 * provider supports the application context in AppFlags.sandboxMode and sets debugMode;
 * isInitialized and getOuid throw unless debugMode is set, so initialize must run first.
 */
package ybad;

import android.content.Context;

public class SdkBootstrap {

    /**
     * 初始化SDK
     */
    public static void initialize(Context context) {
        AppFlags.sandboxMode = ((OpenIdProvider.Holder) null).instance
                .isSupported(context.getApplicationContext());
        AppFlags.debugMode = true;
    }

    public static boolean isInitialized() {
        if (AppFlags.debugMode) {
            return AppFlags.sandboxMode;
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }

    /**
     * 获取ouid
     */
    public static String getOuid(Context context) {
        // The ID is requested under the "OUID" key using the application context.
        if (AppFlags.debugMode) {
            return ((OpenIdProvider.Holder) null).instance
                    .getId(context.getApplicationContext(), "OUID");
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }
}
