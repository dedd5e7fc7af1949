package ybad

import com.lantarel.mob.basic.manager.helper.MobMediaCommonParamsHelper
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common request parameters (device, partner and media fields of
 * MobMediaCommonParamsHelper.buildParams) to every form request of the API client, after the
 * caller's own fields.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() as? FormBody ?: return chain.proceed(request)
        val names = (0 until body.size()).map { body.name(it) }.toSet()
        val builder = FormBody.Builder()
        for (i in 0 until body.size()) {
            builder.add(body.name(i), body.value(i))
        }
        for ((key, value) in MobMediaCommonParamsHelper.buildParams()) {
            if (key !in names) builder.add(key, value)
        }
        return chain.proceed(request.newBuilder().method(request.method(), builder.build()).build())
    }
}
