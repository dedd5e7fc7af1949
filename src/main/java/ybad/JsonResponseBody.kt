/*
 * Serves a stored media type, length and already-buffered source as an OkHttp ResponseBody. A
 * rewritten body can then replace the original response body.
 */
package ybad

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * A response body over the unwrapped "data" JSON (ApiResponseInterceptor).
 */
class JsonResponseBody(
    private val mediaType: String,
    private val contentLength: Long,
    private val source: BufferedSource
) : ResponseBody() {
    /**
     * MediaType.parse returns null for a string it cannot parse, which leaves the content type
     * unknown rather than throwing.
     */
    override fun contentType(): MediaType? = MediaType.parse(mediaType)

    override fun contentLength(): Long = contentLength

    override fun source(): BufferedSource = source
}
