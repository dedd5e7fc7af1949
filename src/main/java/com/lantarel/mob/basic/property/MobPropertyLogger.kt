/*
 * Gates Android logging behind marker paths in the external cache directory. The directory turns
 * on every level, and a file inside it also turns on verboseSpecial. Each flag is computed once on
 * first use and kept, so adding or removing markers later changes nothing until the process
 * restarts. Tags join the prefix and the caller's target with a hyphen.
 */
package com.lantarel.mob.basic.property

import android.util.Log
import androidx.annotation.Keep
import java.io.File
import ybad.GlobalConfigHolder

object MobPropertyLogger {
    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this


    @Keep
    private var defaultPrefix = "AOneMobProperty"

    // Special logging is on when the marker file exists inside the log directory
    private val showSpecialLogFlag: Lazy<Boolean> =
        lazy {
            // When the holder is not ready, false is cached for the rest of the process, even if
            // the holder becomes ready later.
            if (!GlobalConfigHolder.isReady()) {
                return@lazy false
            }
            val specialFlag = File(
                "${GlobalConfigHolder.context.externalCacheDir}/AOnePropertyLog",
                "AOneSpecialLog.txt"
            ).exists()
            if (specialFlag) {
                // The holder flag is set only when the file exists.
                GlobalConfigHolder.setSpecialLogFlag(true)
            }
            specialFlag
        }

    // Debug logging is on when the log directory exists in the external cache dir
    private val debugModelFlag: Lazy<Boolean> =
        lazy {
            if (!GlobalConfigHolder.isReady()) {
                return@lazy false
            }
            File(GlobalConfigHolder.context.externalCacheDir, "AOnePropertyLog").exists()
        }

    fun isDebugModel(): Boolean {
        return debugModelFlag.value
    }

    fun isShowSpecialLog(): Boolean {
        return showSpecialLogFlag.value
    }

    fun debug(target: String, message: String) {
        if (isDebugModel()) {
            Log.d("$defaultPrefix-$target", message)
        }
    }

    fun error(target: String, message: String) {
        if (isDebugModel()) {
            Log.e("$defaultPrefix-$target", message)
        }
    }

    fun info(target: String, message: String) {
        if (isDebugModel()) {
            Log.i("$defaultPrefix-$target", message)
        }
    }

    fun verboseSpecial(target: String, message: String) {
        // Short-circuit order means the special flag, and its side effect on the holder, is only
        // evaluated once debug mode is on.
        if (isDebugModel() && isShowSpecialLog()) {
            Log.v("$defaultPrefix-$target", message)
        }
    }

    fun verbose(target: String, message: String) {
        if (isDebugModel()) {
            Log.v("$defaultPrefix-$target", message)
        }
    }

    fun warn(target: String, message: String) {
        if (isDebugModel()) {
            Log.w("$defaultPrefix-$target", message)
        }
    }
}
