/*
 * Posts form requests to the ad server and parses the JSON answers with Gson. Both fetch methods
 * build a form and call post. post runs the request asynchronously on the shared media client and
 * turns network errors, non-success codes, empty bodies and parse errors into onFailed messages.
 * The parse step returns the callback to run instead of running it, so a parse error is caught but
 * an exception thrown by the caller's own callback is not.
 */
package ybad

import com.google.gson.Gson
import com.lantarel.mob.basic.bean.MobMediaConfig
import com.lantarel.mob.basic.bean.MobPositionConfig
import com.lantarel.mob.basic.dispatcher.helper.MobMediaPolicyInfoManager
import com.lantarel.mob.basic.network.MobMediaApiService
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

/**
 * Requests the platform config (qm/newad/platform/config) and the position configs
 * (qm/newad/ad/list) from the ad server. The body is a form whose second field is the request's
 * keyword (ApiResponseInterceptor reports it); RequestInterceptor adds the common params and
 * ApiResponseInterceptor hands back the envelope's "data" object.
 */
object PositionConfigFetcher {
    /**
     * Lets Java callers reach the object as a field.
     */
    @JvmField
    val instance = this

    private val gson = Gson()

    fun fetchMobMediaConfig(onFailed: (String) -> Unit, onSuccess: (MobMediaConfig?) -> Unit) {
        val body = FormBody.Builder()
            .add("media_sdk_version", "1.2.2.2")
            .add("media_app_id", GlobalConfigHolder.getMediaAppId())
            .build()
        // A null config from Gson, as for a JSON null, still reaches onSuccess. Only the position
        // request validates its result.
        post(MobMediaApiService.platformConfigUrl, body, onFailed) { json ->
            val config = gson.fromJson(json, MobMediaConfig::class.java)
            ({ onSuccess(config) })
        }
    }

    fun fetchPositionConfig(positionId: String, onFailed: (String) -> Unit, onSuccess: (MobPositionConfig) -> Unit) {
        val body = FormBody.Builder()
            .add("media_app_id", GlobalConfigHolder.getMediaAppId())
            .add("position_id", positionId)
            .build()
        post(MobMediaApiService.adListUrl, body, onFailed) { json ->
            val config = gson.fromJson(json, MobPositionConfig::class.java)
            // A config must parse and pass checkParamsValidity. Only then is its policy id stored
            // for this position, and that happens before onSuccess runs.
            if (config != null && config.checkParamsValidity()) {
                MobMediaPolicyInfoManager.putPolicyId(positionId, config.policyId)
                ({ onSuccess(config) })
            } else {
                ({ onFailed("广告位策略配置无效: PositionId=$positionId") })
            }
        }
    }

    /**
     * This alias and the next one forward to fetchPositionConfig unchanged.
     */
    fun fetch(positionId: String, onFailed: (String) -> Unit, onSuccess: (MobPositionConfig) -> Unit) =
        fetchPositionConfig(positionId, onFailed, onSuccess)

    fun requestPositionConfig(positionId: String, onFailed: (String) -> Unit, onSuccess: (MobPositionConfig) -> Unit) =
        fetchPositionConfig(positionId, onFailed, onSuccess)

    private fun post(url: String, body: FormBody, onFailed: (String) -> Unit, parse: (String) -> () -> Unit) {
        val request = Request.Builder().url(url).post(body).build()
        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread.
        MobMediaApiService.mediaHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailed(e.message ?: "请求失败")
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    // use closes the response whether reading succeeds or throws.
                    response.use {
                        if (!it.isSuccessful) null else it.body()?.string()
                    }
                } catch (e: IOException) {
                    onFailed(e.message ?: "请求失败")
                    return
                }
                // json is null for a non-success code or a missing body. For example, a 500 reply
                // reports Code=500.
                if (json == null) {
                    onFailed("请求失败: Code=${response.code()}")
                    return
                }
                // Parsing errors fail the request; the caller's callback runs outside the catch.
                val next = try {
                    parse(json)
                } catch (e: Exception) {
                    { onFailed("无法解析接口返回数据: ${e.message}") }
                }
                next()
            }
        })
    }
}
