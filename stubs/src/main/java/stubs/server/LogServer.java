package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the SDK's log server (log.adserver.example/cl/log): takes the form field "data"
 * of each upload, decodes it (Base64, then gunzip) and keeps the JSON text of every batch.
 * Answers 200 with an empty body.
 */
public class LogServer implements StandInServer.Handler {
    public static final String HOST = "log.adserver.example";
    public static final String PATH = "/cl/log";

    public final List<String> uploads = new CopyOnWriteArrayList<>();

    /** Starts a server that answers the log path with a new LogServer and points the SDK's log host at it. */
    public static LogServer start(StandInServer server) {
        LogServer logServer = new LogServer();
        server.route(PATH, logServer).pointHost(HOST);
        return logServer;
    }

    @Override
    public String handle(StandInServer.Request request) throws IOException {
        String data = formField(request.bodyText(), "data");
        if (data == null) {
            return null;
        }
        uploads.add(gunzip(Base64.getMimeDecoder().decode(data)));
        return "";
    }

    static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String gunzip(byte[] bytes) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
