package ybad

/**
 * The result of one slot request: success is data set with code 200; a failure has no data and
 * the platform's error code and message.
 */
open class MediaResult<T> @JvmOverloads constructor(
    @JvmField val data: T?,
    errorCode: Int = 200,
    errorMessage: String? = ""
) {
    @JvmField
    val code: Int = errorCode

    @JvmField
    val message: String? = errorMessage
}

class RequestResult<T> @JvmOverloads constructor(
    data: T?,
    errorCode: Int = 200,
    errorMessage: String? = ""
) : MediaResult<T>(data, errorCode, errorMessage)
