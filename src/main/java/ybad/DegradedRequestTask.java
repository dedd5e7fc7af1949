/*
 * Wraps one request built from a pending task's config as a cancellable task. When run, it merges
 * stored cookies for the URL into the request's Cookie header and hands the request to the session
 * layer with a DegradedRequestCallback bound to this task.
 */
package ybad;

import android.text.TextUtils;

import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.util.StringUtils;

public class DegradedRequestTask implements CancelableTask {
    
    PendingTask source;
    
    private Request request;
    
    /**
     * The field is volatile so that a cancel on another thread is seen by run. A cancel that
     * arrives before run makes run return without sending anything.
     */
    private volatile boolean canceled = false;
    
    /**
     * cancel forwards to this handle only when it is non-null. Otherwise, the flag alone stops the
     * task.
     */
    volatile Cancelable cancelable = null;
    
    int retryCount = 0;
    
    int attemptCount = 0;
    
    public DegradedRequestTask(PendingTask source) {
        this.source = source;
        request = source.config.createRequest();
    }
    
    @Override
    public void cancel() {
        canceled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
    
    @Override
    public void run() {
        // has been canceled
        if (canceled) {
            return;
        }
        // Append the stored cookies to the request's Cookie header.
        if (source.config.isCookieEnabled()) {
            String cookie = CookieHelper.getCookie(source.config.getUrlString());
            if (!TextUtils.isEmpty(cookie)) {
                Request.Builder rb = request.newBuilder();
                String headerCookie = request.getHeaders().get("Cookie");
                if (!TextUtils.isEmpty(headerCookie)) {
                    // Any existing header value comes first, joined by "; ". For example, header
                    // "a=1" and stored "b=2" give "a=1; b=2".
                    cookie = StringUtils.concatString(headerCookie, "; ", cookie);
                }
                rb.addHeader("Cookie", cookie);
                request = rb.build();
            }
        }
        request.a.degraded = 2;
        request.a.sendBeforeTime = System.currentTimeMillis() - request.a.reqStart;
        //发送降级请求
        anet.channel.session.b.a(request, new DegradedRequestCallback(this));
    }
}
