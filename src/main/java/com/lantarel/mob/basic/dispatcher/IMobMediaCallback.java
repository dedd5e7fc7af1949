/*
 * Generic callback for a media request: it reports either a failure with an int code and message,
 * or success with a result of type T.
 */
package com.lantarel.mob.basic.dispatcher;

import androidx.annotation.Keep;

@Keep
public interface IMobMediaCallback<T> {
    public abstract void mediaRequestFailed(int code, String message);

    public abstract void mediaRequestSuccess(T result);
}
