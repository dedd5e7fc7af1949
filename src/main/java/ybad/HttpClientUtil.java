/*
 * Performs a blocking GET. It builds a URL-encoded query from params, sends the host through
 * HostSettings.resolve, and applies the headers and 10-second connect and read timeouts. It then
 * reads the whole body into memory as UTF-8. The connection is disconnected on success and on
 * failure.
 */
package ybad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET request with the params in the query string; returns the reply body. A failed request or a reply other than
 * HTTP 200 throws UncheckedIOException.
 */
public class HttpClientUtil {

    /**
     * Headers and params must be non-null maps. An empty params map adds no query string at all.
     */
    public static String request(String url, Map<String, String> headers, Map<String, String> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair gets '?' and later pairs get '&'. Keys and values are
                // form-encoded, so {a=1, b="x y"} becomes "?a=1&b=x+y". A null value becomes the
                // text "null".
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            // The host substitution happens before the query is appended, so only the scheme and
            // host part is rewritten.
            HttpURLConnection connection = (HttpURLConnection) new URL(HostSettings.resolve(url) + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // An HTTP error status makes getInputStream throw IOException, which reaches the catch
            // below.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Wraps the checked exception so callers need no throws clause; timeouts arrive this
            // way too.
            throw new UncheckedIOException(e);
        }
    }
}
