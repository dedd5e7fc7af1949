// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.statist;

import org.json.JSONException;
import org.json.JSONObject;

/** Timings and outcome of one request. */
public class RequestStatistic {
    public final String url;
    public String ip;
    public int degraded;
    public int ret;
    public int statusCode;
    public long reqStart = System.currentTimeMillis();
    public long start = reqStart;
    public long sendBeforeTime;
    public long rspEnd;
    public long lastProcessTime;
    public long oneWayTime;
    public long retryCostTime;
    public long callbackTime;
    public JSONObject extra;

    public RequestStatistic(String url) {
        this.url = url;
    }

    public void putExtra(String key, Object value) {
        try {
            if (extra == null) {
                extra = new JSONObject();
            }
            extra.put(key, value);
        } catch (JSONException e) {
            // a key is never null here
        }
    }

    @Override
    public String toString() {
        return "RequestStatistic{url=" + url + ", ret=" + ret + ", statusCode=" + statusCode + ", degraded=" + degraded
                + ", oneWayTime=" + oneWayTime + ", extra=" + extra + "}";
    }
}
