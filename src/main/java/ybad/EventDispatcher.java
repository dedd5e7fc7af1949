/*
 * Wraps data, code and message in a MediaResult and passes it to the callback synchronously on the
 * caller's thread.
 */
package ybad;

import kotlin.jvm.functions.Function1;

public final class EventDispatcher {

    /**
     * 处理结果分发
     */
    public static void dispatch(Object data, int code, String msg, Function1 callback) {
        MediaResult mediaResult = new MediaResult<>(data, code, msg);
        callback.invoke(mediaResult);
    }

}
