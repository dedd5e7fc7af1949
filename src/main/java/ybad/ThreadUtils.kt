/*
 * Gives the SDK three places to run work, each made on first use: the main thread through one
 * Handler, a cached pool of daemon threads, and a single daemon thread for delayed background
 * work. MediaThreadPool keeps a separate, host-replaceable executor for platform requests.
 * TaskExecutor looks that executor up on every call, so a replacement applies from the next task
 * on.
 */
package ybad

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * Main-thread posts (cancelled with removeCallbacks) and the SDK's background executors.
 */
object ThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val backgroundExecutor: ExecutorService by lazy {
        Executors.newCachedThreadPool(daemonFactory("AOneMob-Async"))
    }

    private val delayExecutor: ScheduledExecutorService by lazy {
        Executors.newSingleThreadScheduledExecutor(daemonFactory("AOneMob-Delay"))
    }

    /**
     * Every thread from one factory gets the same name. Daemon threads do not keep the process
     * alive.
     */
    internal fun daemonFactory(name: String) = ThreadFactory { runnable ->
        Thread(runnable, name).apply { isDaemon = true }
    }

    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    fun postDelayed(delayMillis: Long, runnable: Runnable) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Only takes off a Runnable passed to post or postDelayed, matched by identity; blocks posted
     * through runOnMainThread are wrapped and can't be found this way.
     */
    fun removeCallbacks(runnable: Runnable) {
        mainHandler.removeCallbacks(runnable)
    }

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    fun runOnMainThread(block: () -> Unit) {
        // On the main thread the block runs synchronously before this returns; from any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun runOnUiThread(block: () -> Unit) = runOnMainThread(block)

    fun runInMainThread(block: () -> Unit) = runOnMainThread(block)

    fun runAsync(block: () -> Unit) {
        backgroundExecutor.execute(block)
    }

    fun execute(block: () -> Unit) {
        backgroundExecutor.execute(block)
    }

    /**
     * Runs on the single delay thread, not the main thread, so one slow block holds back every
     * block due after it.
     */
    fun runDelayed(delayMillis: Long, block: () -> Unit) {
        delayExecutor.schedule(block, delayMillis, TimeUnit.MILLISECONDS)
    }
}

fun runOnMainThread(block: () -> Unit) = ThreadUtils.runOnMainThread(block)

/**
 * The executor that runs the platform requests; the host may replace it
 * (AOneMobMedia.insertMediaLoadExecutorService).
 */
object MediaThreadPool {
    @Volatile
    private var executorService: ExecutorService? = null

    @JvmStatic
    fun setExecutorService(executorService: ExecutorService) {
        // The earlier executor is dropped without being shut down; tasks already given to it still
        // run there.
        this.executorService = executorService
    }

    @JvmStatic
    fun getExecutorService(): ExecutorService = executorService ?: synchronized(this) {
        executorService ?: Executors.newCachedThreadPool(ThreadUtils.daemonFactory("AOneMob-Load"))
            .also { executorService = it }
    }
}

object TaskExecutor {
    fun execute(block: () -> Unit) {
        MediaThreadPool.getExecutorService().execute(block)
    }
}
