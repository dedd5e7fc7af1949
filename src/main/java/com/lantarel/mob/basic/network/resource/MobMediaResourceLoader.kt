/*
 * Fetches media bytes by URL on one background thread. It answers from a lazily opened disk cache
 * first, and otherwise downloads with the shared HTTP client and stores the bytes under the URL.
 * The callback runs on the worker thread.
 */
package com.lantarel.mob.basic.network.resource

import com.lantarel.mob.basic.network.MobMediaApiService
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ybad.Callback2
import ybad.GlobalConfigHolder
import ybad.MobDiskCache
import ybad.StreamUtils

object MobMediaResourceLoader {
    // Disk cache in the internal cache dir, falling back to the external one
    private val mobMediaByteCache: Lazy<MobDiskCache> = lazy {
        val file = GlobalConfigHolder.context.cacheDir ?: GlobalConfigHolder.context.externalCacheDir
        MobDiskCache(
            file,
            1
        )
    }

    /**
     * With one worker, loads run one at a time in submit order, so a later load of the same URL
     * finds the bytes an earlier one cached.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1) {
        Thread(it, "AOneMob-ResourceLoader")
    }

    /**
     * First access opens the disk cache, and later reads reuse it.
     */
    val cache: MobDiskCache
        get() {
            return mobMediaByteCache.value
        }

    /**
     * The callback gets bytes only on success. A failed status, null body, null read or thrown
     * error leaves it uncalled.
     */
    private fun fetchBytes(url: String, ci: Callback2<ByteArray, Unit>?) {
        val cacheBytes = cache[url]
        if (cacheBytes != null) {
            ci?.invoke(cacheBytes)
            return
        }

        var response: Response? = null
        try {
            val request: Request = Request.Builder()
                .url(url)
                .build()

            response = MobMediaApiService.defaultHttpClient.newCall(request).execute()
            if (response.isSuccessful) {
                val body: ResponseBody? = response.body()
                if (body != null) {
                    val stream: InputStream = body.byteStream()
                    val bytes: ByteArray? = StreamUtils.readAllBytes(stream)
                    if (bytes != null) {
                        cache.put(url, bytes)
                        ci?.invoke(bytes)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Runs whether reading succeeded or threw.
            response?.close()
        }
    }

    fun loadAsync(url: String, ci: Callback2<ByteArray, Unit>?) {
        executor.submit { fetchBytes(url, ci) }
    }
}
