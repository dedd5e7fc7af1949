/*
 * Callback that reports a failure either as an exception or as a message.
 */
package ybad;

public interface ErrorCallback {
    void onError(Exception exception);

    void onError(String str);
}
