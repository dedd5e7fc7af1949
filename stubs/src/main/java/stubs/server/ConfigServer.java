package stubs.server;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the settings host (config.example) on a {@link StandInServer}: it answers
 * &lt;appId&gt;/&lt;version&gt;_setting.json and &lt;appId&gt;/&lt;version&gt;_wf.json with the file a run or test gives it
 * under that path in {@link #files}, and 404 for any other path.
 */
public class ConfigServer {
    public static final String HOST = "config.example";

    /** The files served, by path under the host, e.g. "aone_demo/1.0_setting.json". */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    public final StandInServer server;

    public ConfigServer() throws IOException {
        server = new StandInServer().route("/", request -> files.get(request.path.substring(1))).pointHost(HOST);
    }

    public void stop() {
        server.stop();
    }
}
