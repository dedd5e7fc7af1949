/*
 * Records uncaught exceptions as a JSON log, then passes them on to the handler that was installed
 * before this one. uncaughtException sets the shared crashing flag. recordException writes the
 * stack trace into a string, and collectExceptionInfo builds a map of crash fields, serializes it
 * with toJson and saves it through MobMediaDatabaseHelper, keyed by the JSON's hash code.
 */
package com.lantarel.mob.basic.handler

import com.lantarel.mob.basic.database.MobMediaDatabaseHelper
import com.lantarel.mob.basic.helper.toJson
import ybad.GlobalConfigHolder
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 应用奔溃记录信息
 */
internal class MobMediaCrashHandler(var previousHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    /**
     * 应用奔溃记录信息
     */
    private fun recordException(thread: Thread, e: Throwable) {
        val info = StringWriter()
        e.printStackTrace(PrintWriter(info))
        collectExceptionInfo(thread, e, info)
    }

    private fun collectExceptionInfo(thread: Thread, e: Throwable, info: StringWriter) {
        val exception = HashMap<String, Any?>()
        exception["event_name"] = "SDKCrashReport"
        // The GlobalConfigHolder offset is multiplied by 1000, so an offset of 2 moves the
        // millisecond timestamp by 2000.
        exception["crash_time"] =
            System.currentTimeMillis() + GlobalConfigHolder.getTimeOffset() * 1000
        exception["crash_type"] = e::class.java.name
        // When there is no cause, Kotlin's nullable toString stores the text "null".
        exception["crash_cause"] = e.cause.toString()
        exception["crash_stack"] = info.toString()
        exception["crash_thread"] = "${thread.id}:${thread.name}"
        val logInfo = exception.toJson()
        MobMediaDatabaseHelper.saveLog(logInfo.hashCode().toString(), logInfo)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        crashing = true
        recordException(thread, throwable)
        // The current default is this handler itself when none was set before it.
        if (previousHandler == null) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler()?.takeIf { it !== this }
        }
        // If no earlier handler is found, the exception ends here once it has been logged.
        previousHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        internal var crashing = false
    }
}
