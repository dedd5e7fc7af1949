// Stand-in for a part of the OAID library that the ybad pieces of it name but that cannot be had.
package ybad;

import android.util.Log;

/** Logs the failures of the OAID lookups. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable throwable) {
        Log.w("OAID", String.valueOf(throwable));
    }
}
