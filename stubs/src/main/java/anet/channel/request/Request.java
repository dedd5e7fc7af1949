// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.request;

import anet.channel.statist.RequestStatistic;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A GET request: URL, headers and the statistic that follows it ({@link #a}). */
public class Request {
    private final String url;
    private final Map<String, String> headers;
    public final RequestStatistic a;

    private Request(Builder builder) {
        url = builder.url;
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        a = builder.statistic != null ? builder.statistic : new RequestStatistic(url);
    }

    public String getUrlString() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Builder newBuilder() {
        Builder builder = new Builder().setUrl(url);
        builder.headers.putAll(headers);
        builder.statistic = a;
        return builder;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestStatistic statistic;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
