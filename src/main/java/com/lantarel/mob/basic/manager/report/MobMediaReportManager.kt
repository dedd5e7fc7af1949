/*
 * Queues log strings in memory and uploads them in batches of up to 20 from one background thread,
 * optionally keeping a copy in the database until an upload succeeds. Callers add logs through
 * insertMobMediaWaitQueue, and initialize must run once to reload stored logs and start the
 * thread. Each upload takes one of two semaphore permits and sends gzip-compressed, Base64-encoded
 * JSON as a form field. ReportCallback returns the permit when the request ends; on success it
 * deletes the stored copies by key, and on failure it queues the logs again.
 */
package com.lantarel.mob.basic.manager.report

import android.os.SystemClock
import android.util.Base64
import com.lantarel.mob.basic.database.MobMediaDatabaseHelper
import com.lantarel.mob.basic.handler.MobMediaCrashHandler
import com.lantarel.mob.basic.helper.network.MobMediaNetworkConnectionHelper
import com.lantarel.mob.basic.helper.toJson
import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import com.lantarel.mob.basic.manager.report.bean.MobMediaReport
import com.lantarel.mob.basic.network.MobMediaApiService
import com.lantarel.mob.basic.property.MobPropertyLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Semaphore
import java.util.zip.GZIPOutputStream

object MobMediaReportManager {
    /**
     * A batch is sent as soon as the queue holds this many logs, and no batch takes more than this
     * many.
     */
    private const val MAX_ITEMS_ONCE = 20

    private val logTag = "AOneMob"

    private val mediaLoggerReportThread by lazy { ReportThread() }
    private val mediaLoggerReportQueue by lazy { ConcurrentLinkedQueue<String>() }

    private var initialized = false
    /**
     * Elapsed-realtime time of the most recent insert, including logs queued again after a failed
     * upload; it decides both when a partial batch is sent and how long the thread sleeps.
     */
    private var lastInsertTime = 0L
    private var reportInterval = 1000L

    /**
     * Allows at most two uploads in flight; the permit is taken on the report thread and released
     * on the network callback thread.
     */
    private val uploadSemaphore = Semaphore(2)

    private class ReportThread : Thread(
        "AOneMob-ReportThread"
    ) {
        override fun run() {
            while (true) {
                // Checking availablePermits first keeps the thread from building a batch it could
                // not send.
                if (mediaLoggerReportQueue.isNotEmpty() && uploadSemaphore.availablePermits() > 0) {
                    if (MobMediaNetworkConnectionHelper.connected && !MobMediaCrashHandler.crashing) {
                        if (mediaLoggerReportQueue.size >= MAX_ITEMS_ONCE) {
                            if (uploadSemaphore.tryAcquire()) {
                                collectBatch()
                            }
                        } else if (SystemClock.elapsedRealtime() - lastInsertTime >= 60000L) {
                            if (uploadSemaphore.tryAcquire()) {
                                collectBatch()
                            }
                        }
                    }
                }
                // The sleep grows with idle time; for example, 200 seconds after the last insert
                // the thread sleeps 180000 ms, and after 400 seconds it sleeps 300000 ms.
                reportInterval = when {
                    SystemClock.elapsedRealtime() - lastInsertTime > 300000L -> 300000L
                    SystemClock.elapsedRealtime() - lastInsertTime > 180000L -> 180000L
                    SystemClock.elapsedRealtime() - lastInsertTime > 60000L -> 60000L
                    else -> 1000L
                }
                // wakeReportThread interrupts this sleep; the exception is caught, so the loop
                // runs again at once with a new interval.
                try {
                    sleep(reportInterval)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun collectBatch() {
            val report = MobMediaReport()
            // The count is fixed from the queue size before polling, so logs added during the loop
            // wait for the next batch.
            for (i in 0 until MAX_ITEMS_ONCE.coerceAtMost(mediaLoggerReportQueue.size)) {
                val log = mediaLoggerReportQueue.poll()
                // Null is returned when the queue is already empty, so a batch can hold fewer logs
                // than the count.
                if (log.isNullOrEmpty()) {
                    continue
                }
                report.mobMediaLogs.add(log)
                // The key is the String hashCode, the same key insertMobMediaWaitQueue uses when
                // saving, so a successful upload can delete the stored row.
                report.mobMediaKeys.add(
                    log.hashCode().toString()
                )
            }
            uploadReport(report)
        }
    }

    @Synchronized
    fun insertMobMediaWaitQueue(params: String, save: Boolean = false) {
        if (params.isEmpty()) {
            return
        }
        // Only logs inserted with save set are written to the database; logs queued again after a
        // failed upload are added without saving.
        if (save) {
            MobMediaDatabaseHelper.executeAsync {
                MobMediaDatabaseHelper.saveLog(
                    params.hashCode().toString(), params
                )
            }
        }
        val offset = SystemClock.elapsedRealtime() - lastInsertTime
        lastInsertTime = SystemClock.elapsedRealtime()
        mediaLoggerReportQueue.offer(params)
        // After more than 60 seconds with no insert, the thread may be sleeping up to 300 seconds,
        // so it is woken and drops back to 1-second polling.
        if (offset > 60000L) {
            wakeReportThread()
        }
    }

    private fun uploadReport(report: MobMediaReport) {
        if (!mediaLoggerReportThread.isAlive) {
            // 如果上报线程已经停止，则停止上报
            return
        }
        MobPropertyLogger.error(
            logTag, "批量上报日志数量: ReportSize=${report.mobMediaLogs.size}, HashCode=${report.hashCode()}"
        )
        // The log list is sent under the key "mlo", together with the shared short parameters.
        val params = hashMapOf<String, Any?>().apply {
            put("mlo", report.mobMediaLogs)
            putAll(MobMediaCommonParamsHelper.buildShortParams())
        }
        val paramsStr = params.toJson()
        val baos = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(baos)
        try {
            gzip.write(paramsStr.toByteArray())
            // finish writes the gzip trailer, so the bytes read from baos on the next line form a
            // complete stream.
            gzip.finish()
            val builder = FormBody.Builder()
                .add(
                    "data", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
                )
            val request = Request.Builder().url(MobMediaApiService.logUrl).post(builder.build()).build()
            // The call is asynchronous, so the permit is released by ReportCallback rather than
            // here.
            MobMediaApiService.defaultHttpClient.newCall(request).enqueue(
                ReportCallback(report, paramsStr)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            MobPropertyLogger.error(
                logTag,
                "上报日志异常: Error=${e.message}, WaitCount=${mediaLoggerReportQueue.size}, MobMediaReportLog=${paramsStr}"
            )
            // Reaching this point means no callback will run, so the logs are queued again and the
            // permit is released here.
            for (log in report.mobMediaLogs) {
                insertMobMediaWaitQueue(log)
            }
            // 释放信号量
            releaseUploadPermit()
        } finally {
            try {
                gzip.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class ReportCallback(
        private val report: MobMediaReport,
        private val paramsStr: String
    ) : Callback {
        /**
         * Queuing again updates lastInsertTime, so a batch under 20 logs waits another 60 seconds
         * before it is retried.
         */
        override fun onFailure(call: Call, exception: IOException) {
            for (log in report.mobMediaLogs) {
                insertMobMediaWaitQueue(log)
            }
            MobPropertyLogger.error(
                logTag,
                "上报日志失败: Error=${exception.message}, WaitCount=${mediaLoggerReportQueue.size}, MobMediaReportLog=${paramsStr}"
            )
            releaseUploadPermit()
        }

        override fun onResponse(call: Call, response: Response) {
            // Only status 200 counts as success; any other code queues the whole batch again, the
            // same as a network failure.
            if (response.code() == 200) {
                handleMobMediaReportSuccess(report)
                MobPropertyLogger.error(
                    logTag, "上报日志成功: ReportSize=${report.mobMediaLogs.size}, WaitCount=${mediaLoggerReportQueue.size}"
                )
            } else {
                for (log in report.mobMediaLogs) {
                    insertMobMediaWaitQueue(log)
                }
                MobPropertyLogger.error(
                    logTag,
                    "上报日志失败: ResponseCode=${response.code()}, WaitCount=${mediaLoggerReportQueue.size}, MobMediaReportLog=${paramsStr}"
                )
            }
            // The response is closed before the permit is returned, on both the success and the
            // failure branch.
            response.close()
            releaseUploadPermit()
        }
    }

    /**
     * Each deletion is passed to the database executor separately, one for each key in the batch.
     */
    private fun handleMobMediaReportSuccess(report: MobMediaReport) {
        for (hashCode in report.mobMediaKeys) {
            MobMediaDatabaseHelper.executeAsync {
                MobMediaDatabaseHelper.removeLog(hashCode)
            }
        }
    }

    /**
     * Stored logs are requeued with save=false so they are not written a second time; logs that
     * were queued before the start are already in the queue and are not queued twice.
     */
    fun initialize() {
        // The flag makes later calls do nothing, so the thread is started only once.
        if (!initialized) {
            initialized = true
            MobMediaDatabaseHelper.executeAsync {
                val logList = MobMediaDatabaseHelper.getLogList()
                if (logList != null && logList.isNotEmpty()) {
                    for (log in logList) {
                        if (log.isNotEmpty() && !mediaLoggerReportQueue.contains(log)) {
                            insertMobMediaWaitQueue(log, false)
                        }
                    }
                }
            }
            // The thread starts without waiting for the stored logs to load, and they join the
            // queue as the database task inserts them.
            mediaLoggerReportThread.start()
        }
    }

    private fun wakeReportThread() {
        try {
            // Only a sleeping thread is interrupted; a thread that is building or sending a batch
            // is left to finish.
            if (mediaLoggerReportThread.state == Thread.State.TIMED_WAITING) {
                mediaLoggerReportThread.interrupt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logFollowRedirects() {
        // Only reads the client's redirect setting and logs it.
        val followRedirects = MobMediaApiService.defaultHttpClient.followRedirects()
        MobPropertyLogger.info(logTag, "DefaultHttpClient Follow Redirects $followRedirects")
    }

    // 释放上传许可
    private fun releaseUploadPermit() {
        uploadSemaphore.release()
    }
}
