package ybad;

/**
 * One result handed back by a finished step (AdAgent.onLoadEnd: whether the load succeeded).
 */
public interface AdCallback<T> {
    void onResult(T result);
}
