// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.session;

import anet.channel.RequestCb;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** The HTTP connector: sends the request on the calling thread and reports to the callback. */
public final class b {
    private b() {
    }

    public static void a(Request request, RequestCb cb) {
        RequestStatistic statistic = request.a;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            statistic.statusCode = code;
            cb.onResponseCode(code, connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            cb.onDataReceive(out.toByteArray());
            statistic.rspEnd = System.currentTimeMillis();
            statistic.ret = code > 0 && code < 400 ? 1 : 0;
            cb.onFinish(code, connection.getResponseMessage(), statistic);
        } catch (Exception e) {
            statistic.rspEnd = System.currentTimeMillis();
            statistic.ret = 0;
            cb.onFinish(-1, String.valueOf(e), statistic);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
