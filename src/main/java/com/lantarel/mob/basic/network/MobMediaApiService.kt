/*
 * Builds the ad server endpoint URLs and two lazily created OkHttp clients that share one
 * connection pool and one dispatcher. Each URL getter chooses the primary or backup base through
 * GlobalConfigHolder.usePrimaryHost() on every read, appends a fixed path and passes the result
 * through HostSettings.resolve. mediaHttpClient adds request and response interceptors, while
 * defaultHttpClient adds none, and both bypass any system proxy. setConnectionPool and
 * setDispatcher affect a client only if they are called before that client is first read, because
 * each lazy client uses the pool and dispatcher held at the moment it is built.
 */
package com.lantarel.mob.basic.network

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import ybad.ApiResponseInterceptor
import ybad.CollectionUtils
import ybad.GlobalConfigHolder
import ybad.HostSettings
import ybad.RequestInterceptor

object MobMediaApiService {
    /**
     * The bases end in a slash because the paths below are appended with no separator, so
     * apiBaseUrl plus AD_LIST_PATH gives the base followed directly by qm/newad/ad/list.
     */
    private const val apiBaseUrl = "http://s.adserver.example/"
    private const val apiBaseUrlBackup = "http://s.adserver.example/"
    private const val logBaseUrl = "http://log.adserver.example/"
    private const val logBaseUrlBackup = "http://log.adserver.example/"

    // 具体接口路径
    private const val PLATFORM_CONFIG_PATH = "qm/newad/platform/config" // 广告源
    private const val AD_LIST_PATH = "qm/newad/ad/list" // 广告位
    private const val LOG_PATH = "cl/log" // 日志

    // 获取广告源接口完整地址
    val platformConfigUrl: String
        get() = HostSettings.resolve("${if (GlobalConfigHolder.usePrimaryHost()) apiBaseUrl else apiBaseUrlBackup}$PLATFORM_CONFIG_PATH")

    // 获取日志接口完整地址
    val logUrl: String
        get() = HostSettings.resolve("${if (GlobalConfigHolder.usePrimaryHost()) logBaseUrl else logBaseUrlBackup}$LOG_PATH")

    // 获取广告位接口完整地址
    val adListUrl: String
        get() = HostSettings.resolve("${if (GlobalConfigHolder.usePrimaryHost()) apiBaseUrl else apiBaseUrlBackup}$AD_LIST_PATH")

    /**
     * 自定义线程工厂：为线程指定业务名称（避免默认线程名混乱）
     */
    private fun newDispatcherThread(runnable: Runnable): Thread {
        // Every thread in the dispatcher pool gets this same name.
        return Thread(runnable, "AdSdk-HttpRequestDispatcher")
    }

    /**
     * OkHttp请求分发器（Dispatcher）：控制所有HTTP请求的线程池和并发策略，使用自定义线程命名
     */
    private var dispatcher: Dispatcher = Dispatcher(
        Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(), // 线程数=CPU核心数
            ::newDispatcherThread // 自定义线程命名工厂
        )
    )

    /**
     * 连接池（ConnectionPool）：控制HTTP连接复用策略，减少TCP握手开销
     */
    private var connectionPool: ConnectionPool = ConnectionPool(
        5, // 最大空闲连接数
        5, // 空闲连接存活时间
        TimeUnit.MINUTES
    )

    /**
     * 替换连接池，忽略空值
     */
    fun setConnectionPool(pool: ConnectionPool?) {
        // A null argument keeps the current pool. Replacing the pool after a client has been built
        // does not change that client.
        pool?.let { connectionPool = it }
    }

    /**
     * 替换请求分发器，忽略空值
     */
    fun setDispatcher(newDispatcher: Dispatcher?) {
        // The default dispatcher runs calls on a fixed pool sized by availableProcessors() when
        // the object is initialised, for example 8 threads on an 8-core device. A null argument
        // keeps the current dispatcher.
        newDispatcher?.let { dispatcher = it }
    }


    /**
     * RequestInterceptor is added first, so it sees each outgoing request before
     * ApiResponseInterceptor. Responses pass back through them in reverse order.
     */
    private val mediaHttpClientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder()
            .followRedirects(true) // 允许跟随重定向
            .followSslRedirects(true) // 允许 HTTP 与 HTTPS 之间的重定向
            .retryOnConnectionFailure(true)  // 开启自动重试
            // 连接超时：10秒（建立TCP连接的最大时长）
            .connectTimeout(10, TimeUnit.SECONDS)
            // 读取超时：20秒（等待服务器返回数据的最大时长）
            .readTimeout(20, TimeUnit.SECONDS)
            // 写入超时：20秒（发送请求数据的最大时长）
            .writeTimeout(20, TimeUnit.SECONDS)
            // 添加拦截器
            .addInterceptor(RequestInterceptor())
            // 添加拦截器
            .addInterceptor(ApiResponseInterceptor())
            .connectionPool(connectionPool)
            .dispatcher(dispatcher)
            // 禁用系统代理
            .proxy(Proxy.NO_PROXY)
            .proxySelector(object : ProxySelector() {
                // Returning a single NO_PROXY entry sends every URI directly, even where a proxy
                // is configured on the device.
                override fun select(uri: URI?) = CollectionUtils.listOf(Proxy.NO_PROXY)
                // There is no proxy to mark as failed, so this callback does nothing.
                override fun connectFailed(
                    uri: URI?,
                    address: SocketAddress?,
                    exception: IOException?
                ) = Unit
            })
            .build()
    }

    /**
     * OkHttpClient（默认配置）
     * 延迟初始化 - 确保首次使用时才创建实例
     */
    private val defaultHttpClientLazy: Lazy<OkHttpClient> = lazy {
        // The settings match the media client except that this client has no interceptors, so
        // responses reach the caller unprocessed.
        OkHttpClient.Builder()
            .followRedirects(true)  // 允许跟随重定向
            .followSslRedirects(true) // 允许 HTTP 与 HTTPS 之间的重定向
            // 连接超时：10秒（建立连接的最大时长）
            .connectTimeout(10, TimeUnit.SECONDS)
            // 读取超时：20秒（等待服务器返回数据的最大时长）
            .readTimeout(20, TimeUnit.SECONDS)
            // 写入超时：20秒（发送请求数据的最大时长）
            .writeTimeout(20, TimeUnit.SECONDS)
            // 开启自动重试
            .retryOnConnectionFailure(true)
            .connectionPool(connectionPool)
            .dispatcher(dispatcher)
            // 禁用系统代理
            .proxy(Proxy.NO_PROXY)
            .proxySelector(object : ProxySelector() {
                override fun select(uri: URI?) = CollectionUtils.listOf(Proxy.NO_PROXY)
                override fun connectFailed(
                    uri: URI?,
                    address: SocketAddress?,
                    exception: IOException?
                ) = Unit
            })
            .build()
    }

    /**
     * OkHttpClient（默认配置）
     * 延迟初始化 - 确保首次使用时才创建实例
     */
    val defaultHttpClient: OkHttpClient
        get() = defaultHttpClientLazy.value

    /**
     * The first read builds the client. Kotlin's default lazy is synchronized, so concurrent first
     * reads still get a single instance.
     */
    val mediaHttpClient: OkHttpClient
        get() = mediaHttpClientLazy.value
}
