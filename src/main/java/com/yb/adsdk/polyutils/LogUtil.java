/*
 * Static logging and toast helpers that share two global switches. logEnable gates the debug logs
 * and logShowToast, and toastEnable gates showToast. The error logs and exShowToast ignore both
 * switches. Both switches start off, so a call to either setter changes output for every caller.
 */
package com.yb.adsdk.polyutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

@Keep
public class LogUtil {
    private static String TAG = "GBLog";
    private static String TT_TAG = "TTLog";
    private static boolean logEnable = false;
    private static boolean toastEnable = false;

    /**
     * Written whatever logEnable says, unlike d and tt_d.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }


    public static void e(String msg,Exception e){
        Log.e(TAG,msg,e);
    }

    /**
     * Shows a long toast only when logEnable is set, not toastEnable. If makeText or show throws,
     * for example on a thread without a Looper, the same toast is posted to the UI thread instead.
     * That fallback needs the context to be an Activity, since it is cast to one.
     */
    public static void logShowToast(final Context context, final String msg) {
        if (context == null) {
            Log.e(TAG, "logShowToast:context is null");
            return;
        }
        if (logEnable) {
            try {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
    public static void exShowToast(final Context context, final String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            Log.e(TAG, "logShowToast:context is null");
        }
    }

    public static void d(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }

    /**
     * The TAG parameter hides the field, so the message goes out under the caller's tag.
     */
    public static void d(String TAG,String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }
    public static void tt_d(String msg) {
        if (logEnable) {
            Log.d(TT_TAG, msg);
        }
    }
    public static void setLogEnable(boolean logEnable){
        LogUtil.logEnable = logEnable;
    }
    /**
     * Only "debug" or "beta" turn logging on; any other value, including other capitalisations,
     * turns it off, and a null argument throws NullPointerException.
     */
    public static void setLogEnable(String debug){
        logEnable = (debug.equals("debug")||debug.equals("beta"));
    }
    public static boolean isLogEnable(){
        return logEnable;
    }

    public static boolean isToastEnable() {
        return toastEnable;
    }

    public static void setToastEnable(boolean toastEnable) {
        LogUtil.toastEnable = toastEnable;
    }

    /**
     * Same UI-thread fallback as logShowToast, but gated by toastEnable instead.
     */
    public static void showToast(Context activity,String msg){
        if (toastEnable){
            try {
                Toast.makeText(activity
                        , msg, Toast.LENGTH_LONG).show();
            }catch (Exception e)
            {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity
                                , msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
