package com.lantarel.mob.basic.helper.logger;

import android.util.Log;

import androidx.annotation.Keep;

import ybad.GlobalConfigHolder;
import ybad.Intrinsics;

/**
 * Every level logs only while debug mode or the special-log flag is on. The flags are read on each
 * call, so changing them takes effect at once.
 */
public final class MobMediaLogger {
    public static final MobMediaLogger instance = new MobMediaLogger();
    @Keep
    private static String defaultPrefix = "AOneMob";

    public final void logDebug(String target, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(message, "message");

        if (GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()) {
            // Android log tags take the form "AOneMob-" followed by target.
            Log.d(defaultPrefix + "-" + target, message);
        }

    }

    public final void logError(String target, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(message, "message");

        if (GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()) {
            Log.e(defaultPrefix + "-" + target, message);
        }
    }

    public final void logInfo(String target, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(message, "message");

        if (GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()) {
            Log.i(defaultPrefix + "-" + target, message);
        }
    }

    public final void logVerbose(String target, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(message, "message");

        if (GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()) {
            Log.v(defaultPrefix + "-" + target, message);
        }
    }

    public final void logWarn(String target, String message) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(message, "message");

        if (GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()) {
            Log.w(defaultPrefix + "-" + target, message);
        }
    }
}
