// Stand-in for the JC pay SDK's base network request, which cannot be had: what a request states, and its body as the
// text of its JSON.
package ybad;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest {

    public abstract Object parseResponse(Map<String, List<String>> headers, String body);

    public abstract String getAppId();

    public abstract boolean shouldRetry(int retryCount);

    public abstract String getToken();

    public abstract Context getContext();

    public abstract int getMethod();

    public abstract String getUrl();

    public abstract Map<String, String> getHeaders();

    public abstract byte[] getBody();

    public JSONObject toJson() {
        return new JSONObject();
    }

    public String getBodyString() {
        return toJson().toString();
    }
}
