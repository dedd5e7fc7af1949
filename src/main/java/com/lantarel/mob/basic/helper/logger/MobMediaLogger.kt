/*
 * Writes log lines to android.util.Log only while the global config is in debug mode or shows
 * special logs. Each level method and its short alias checks that gate on every call, then tags
 * the line with the prefix, a dash and the caller's target.
 */
package com.lantarel.mob.basic.helper.logger

import android.util.Log
import androidx.annotation.Keep
import ybad.GlobalConfigHolder

object MobMediaLogger {
    @JvmField
    val instance = this

    @Keep
    private var defaultPrefix = "AOneMob"

    /**
     * Read on every call, so a config change takes effect on the next log line.
     */
    private fun enabled() = GlobalConfigHolder.instance.isDebugModel() || GlobalConfigHolder.instance.isShowSpecialLog()

    fun logDebug(target: String, message: String) {
        if (enabled()) {
            // For target "Splash" the tag is "AOneMob-Splash".
            Log.d("$defaultPrefix-$target", message)
        }
    }

    fun logError(target: String, message: String) {
        if (enabled()) {
            Log.e("$defaultPrefix-$target", message)
        }
    }

    fun logInfo(target: String, message: String) {
        if (enabled()) {
            Log.i("$defaultPrefix-$target", message)
        }
    }

    fun logVerbose(target: String, message: String) {
        if (enabled()) {
            Log.v("$defaultPrefix-$target", message)
        }
    }

    fun logWarn(target: String, message: String) {
        if (enabled()) {
            Log.w("$defaultPrefix-$target", message)
        }
    }

    /**
     * The short names pass straight to the full methods, so they share the same gate and tag.
     */
    fun d(target: String, message: String) = logDebug(target, message)

    fun info(target: String, message: String) = logInfo(target, message)

    fun error(target: String, message: String) = logError(target, message)
}
