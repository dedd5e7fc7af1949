/*
 * Unwraps a JSON envelope of code, message and data from successful HTTP responses as an OkHttp
 * interceptor. When code is 200 and data is present, the body is replaced by only the data object,
 * re-serialized as JSON. Any other code, or a body that cannot be parsed, ends in an IOException,
 * so callers see a network failure. Parse failures and codes other than 20008 and 20009 are
 * reported with the request URL and the form value at index 1, tagged -2 and -1.
 */
package ybad

import com.lantarel.mob.basic.helper.common.MobMediaCommonHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okio.Okio

/**
 * @description 解包/校验接口公共的返回结构的拦截器
 */
class ApiResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        // Unsuccessful or bodiless responses pass through untouched.
        if (!response.isSuccessful || response.body() == null) {
            return response
        }
        val body = response.body()
        val stream = body?.byteStream()
        // Reading the text consumes the original stream, so a successful response must be rebuilt
        // with a new body.
        val json = stream?.let { InputStreamReader(it, Charsets.UTF_8).readText() }
        try {
            val element = Gson().fromJson(json, JsonObject::class.java)
            val code = element["code"].asInt
            val message = element["message"].asString
            if (code == 200 && element.has("data")) {
                // asJsonObject throws if data is an array or primitive, and the catch below treats
                // that as a parse failure.
                val data = element["data"].asJsonObject.toString()
                val bytes = data.toByteArray(Charsets.UTF_8)
                response = response.newBuilder()
                    .body(JsonResponseBody(
                        mediaType = "application/json",
                        contentLength = bytes.size.toLong(),
                        source = Okio.buffer(Okio.source(ByteArrayInputStream(bytes)))
                    ))
                    .build()
            } else {
                if (code == 20009) {
                    MobMediaCommonHelper.showPromptToast("当前应用版本过低\n请更新到最新版本")
                } else if (code != 20008) {
                    // Reporting is skipped silently if the request body is null, is not a FormBody
                    // or has fewer than two fields.
                    runCatching {
                        val path = request.url().toString()
                        val body = request.body()!!
                        val keyword = (body as FormBody).value(1)
                        MobEventReporter.reportNetworkException(path, keyword, -1, "接口返回数据异常: $json")
                    }
                }

                // Anything other than a 200 carrying data is a failure
                throw IOException("接口返回数据异常: $message \r\n $element")
            }
        } catch (e: Throwable) {
            // Rethrows the envelope failure from the else branch unchanged, so it is not reported
            // a second time as a parse failure with -2.
            if (e is IOException) throw e
            e.printStackTrace()
            runCatching {
                val path = request.url().toString()
                val body = request.body()!!
                val keyword = (body as FormBody).value(1)
                MobEventReporter.reportNetworkException(path, keyword, -2, "无法解析接口返回数据: $json")
            }
            throw IOException("无法解析接口返回数据: $json", e)
        }
        return response
    }
}
