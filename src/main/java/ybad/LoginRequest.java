/*
 * Defines the login call for the BaseRequest framework. It holds app id, token, account id, login
 * type and a Context, and adds three of them to the JSON built by super.toJson. The trimmed
 * response body is returned as the parsed result. The request never retries, sends no extra
 * headers, and turns its body string into bytes with the platform default charset.
 */
package ybad;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends BaseRequest {

    public String appId;
    public String token;
    public String accountId;
    public int loginType;

    public Context context;

    public LoginRequest(Context context, String appId, String token, String accountId, int loginType) {
        this.appId = appId;
        this.token = token;
        this.accountId = accountId;
        this.loginType = loginType;
        this.context = context;
    }

    @Override
    public Object parseResponse(Map<String, List<String>> headers, String body) {
        // Headers are ignored; only surrounding whitespace is removed from the body.
        return body.trim();
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public boolean shouldRetry(int retryCount) {
        // Returns false for every retryCount, so a failed attempt is final.
        return false;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // The token is not written into the JSON; it is exposed only through getToken. If a
            // put fails, the trace is printed and the partly filled object is still returned.
            jsonObject.put("appid", appId);
            jsonObject.put("login_type", loginType);
            jsonObject.put("accountid", accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return "https://api.login-service.example/v1/scheme/login";
    }

    @Override
    public Map<String, String> getHeaders() {
        // Null means no headers beyond those the framework adds.
        return null;
    }

    @Override
    public byte[] getBody() {
        String bodyStr = getBodyString();
        return bodyStr.getBytes();
    }
}
