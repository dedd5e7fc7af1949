// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.util;

import android.util.Log;

import java.util.Arrays;

/** Log lines as "[seq] message key values"; levels are android.util.Log's less one (2 = DEBUG). */
public final class ALog {
    private ALog() {
    }

    public static boolean isPrintLog(int level) {
        return Log.isLoggable("anet", level + 1);
    }

    public static void i(String tag, String message, String seq, Object... keyValues) {
        Log.i(tag, line(message, seq, keyValues));
    }

    public static void e(String tag, String message, String seq, Object... keyValues) {
        Log.e(tag, line(message, seq, keyValues));
    }

    private static String line(String message, String seq, Object... keyValues) {
        return "[" + seq + "] " + message + (keyValues.length > 0 ? " " + Arrays.toString(keyValues) : "");
    }
}
