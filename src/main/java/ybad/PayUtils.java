/*
 * Static helpers for a payment flow: SharedPreferences writes and reads that catch every Exception
 * and Error, readers for values kept in the jcpay_mpext preferences file, a progress dialog built
 * from resources looked up by name, a URL query-string builder, and a mapping from SDK status
 * codes to ErrorInfo. Writers return quietly on a null context, and readers fall back to a
 * default. Writes use apply, so they finish in the background without confirmation.
 */
package ybad;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class PayUtils {


    public static void showToast(final String str, final Context context) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void putIntPref(Context context, String name, String key, int value) {
        if (context == null) {
            return;
        }
        try {
            // Mode 0 is MODE_PRIVATE, so only this app can read the file.
            SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception | Error unused) {
        }
    }

    public static void putStringPref(Context context, String name, String key, String value) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
            edit.putString(key, String.valueOf(value));
            edit.apply();
        } catch (Exception | Error unused) {
        }
    }

    public static int getIntPref(Context context, String name, String key, int defaultValue) {
        if (context == null) {
            // A null context returns 0, not defaultValue, unlike the catch path below.
            return 0;
        }
        try {
            return context.getSharedPreferences(name, 0).getInt(key, defaultValue);
        } catch (Exception | Error unused) {
            return defaultValue;
        }
    }

    public static boolean isNa(Context context) {
        int i = 0;
        if (context != null) {
            try {
                i = context.getSharedPreferences("jcpay_mpext", 0).getInt("SPU_JCP_NA", 0);
            } catch (Exception | Error unused) {
            }
        }
        // True only when the stored int is exactly 1; a missing key, a null context or a failed
        // read all give false.
        return i == 1;
    }

    public static String getAccountId(Context context) {
        String accountId = "";
        // A null context leaves str null, which TextUtils.isEmpty treats as empty, so the result
        // is still the empty string.
        String str = context == null ? null : accountId;
        if (context != null) {
            try {
                str = context.getSharedPreferences("jcpay_mpext", 0).getString("SPU_JCP_ACCID", accountId);
            } catch (Exception | Error unused) {
            }
        }
        String str2 = str;
        // A non-empty stored value is decrypted by CryptoUtils with the constant key string before
        // it is returned; an empty one skips decryption.
        return !TextUtils.isEmpty(str2) ? CryptoUtils.decrypt(str2, "0123456789abecef") : accountId;
    }

    public static String getUserId(Context context) {
        String userId = "";
        // Unlike getAccountId, a null context returns null here rather than the empty string, and
        // the stored value is returned without decryption.
        String str = context == null ? null : userId;
        if (context != null) {
            try {
                str = context.getSharedPreferences("jcpay_mpext", 0).getString("SPU_JCP_USER_ID", userId);
            } catch (Exception | Error unused) {
            }
        }
        return str;
    }

    public static void saveNaTime(Context context, long time) {
        if (context != null) {
            try {
                SharedPreferences.Editor edit = context.getSharedPreferences("jcpay_mpext", 0).edit();
                edit.putLong("SPU_JCP_NA_TIMEVALUE", time);
                edit.apply();
            } catch (Exception | Error unused) {
            }
        }
    }

    public static long getNaTime(Context context) {
        Long l = 0L;
        if (context != null) {
            try {
                // A missing key, a null context or a failed read all leave the default of 0.
                l = Long.valueOf(context.getSharedPreferences("jcpay_mpext", 0).getLong("SPU_JCP_NA_TIMEVALUE", l));
            } catch (Error | Exception unused) {
            }
        }
        return l;
    }

    /**
     * 构造进度条
     *
     * @param context 上下文
     * @param msg 文字
     */
    public static Dialog showProgressDialog(Context context, String msg) {
        // The style, layout and view id are resolved by name at run time, so the host app has to
        // ship resources with exactly these names.
        int identifier = context.getResources().getIdentifier("jcpayProgressStyle", "style",
                context.getPackageName());
        Dialog dialog = new Dialog(context, identifier);
        // Neither the back key nor a touch outside closes the dialog, so the caller has to dismiss
        // the Dialog it gets back.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(context.getResources().getIdentifier("jc_pay_dialog_progress", "layout",
                context.getPackageName()));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        String str = msg;
        // A null or empty message falls back to the default waiting text.
        if (TextUtils.isEmpty(msg)) {
            str = "请稍后...";
        }
        ((TextView) dialog.findViewById(
                context.getResources().getIdentifier("jc_pay_progress_msg",
                        "id", context.getPackageName()))).setText(str);
        dialog.show();
        return dialog;
    }

    /**
     * str is the charset name given to URLEncoder; a name the platform does not support throws
     * UnsupportedEncodingException.
     */
    public static String buildQueryString(Map<String, String> map, String str)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String str2 : map.keySet()) {
            String str3 = map.get(str2);
            // A pair with a null or empty key or value is dropped. Example: with UTF-8, the map
            // a=1, b="", c="x y" gives a=1&c=x+y, in the map's key iteration order.
            if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
                String encode = URLEncoder.encode(str2, str);
                String encode2 = URLEncoder.encode(str3, str);
                // The separator goes only between pairs, so there is never a leading or trailing
                // ampersand.
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(encode);
                sb.append("=");
                sb.append(encode2);
            }
        }
        return sb.toString();
    }

    public static ErrorInfo buildErrorInfo(String str, String str2, String str3) {
        char c;
        // The case values are the hash codes of "9990", "9991" and "9999"; equals then confirms
        // the exact code, and c = 65535 marks no match. A null code throws when hashCode is
        // called.
        switch (str.hashCode()) {
            case 1754679:
                if (str.equals("9990")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 1754680:
                if (str.equals("9991")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            case 1754688:
                if (str.equals("9999")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        // c of 0, 1 and 2 maps to 9999, 9990 and 9991; any other code, including one that only
        // shares a hash, gives -9999.
        if (c == 0) {
            return new ErrorInfo("9999", "exception in sdk!", str2, str3);
        }
        if (c == 1) {
            return new ErrorInfo("9990", "https status exception!", str2, str3);
        }
        if (c == 2) {
            return new ErrorInfo("9991", "status error!", str2, str3);
        }
        return new ErrorInfo("-9999", "unkwon", str2, str3);
    }
}
