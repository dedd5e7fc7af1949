// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

import anet.channel.request.Request;

/** The settings of one request: its URL (also its key) and whether stored cookies go with it. */
class TaskConfig {
    public final String key;
    private final String url;
    private final boolean cookieEnabled;

    TaskConfig(String url, boolean cookieEnabled) {
        this.url = url;
        this.key = url;
        this.cookieEnabled = cookieEnabled;
    }

    Request createRequest() {
        return new Request.Builder().setUrl(url).build();
    }

    boolean isCookieEnabled() {
        return cookieEnabled;
    }

    String getUrlString() {
        return url;
    }

    /** The URL that the request's statistics are kept under. */
    String l() {
        return url;
    }
}
