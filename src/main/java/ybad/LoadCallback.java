/*
 * Declares four ad-loading callbacks for a result, an event with ErrorInfo, a code, and progress.
 */
package ybad;

//广告加载结果回调
public interface LoadCallback {

    void onResult(int code, Object arg2);

    void onEvent(int code, String arg2, ErrorInfo arg3);

    void onCode(int code);

    void onProgress(int progress);
}
