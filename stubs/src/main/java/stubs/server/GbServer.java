package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GB attribution server (api.example): /is_ad_user answers the plan id of a device that a run or
 * test has made an ad user ({@link #planIds}, device id to plan id) and no plan id otherwise; /ad_event and
 * /life_event keep each event's fields in {@link #adEvents} and {@link #lifeEvents}.
 */
public class GbServer implements StandInServer.Handler {

    public final Map<String, String> planIds = new ConcurrentHashMap<>();
    public final List<Map<String, String>> adEvents = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> lifeEvents = new CopyOnWriteArrayList<>();

    /** Serves GB on {@code server} and points the SDK's GB host at it. */
    public static GbServer serve(StandInServer server) {
        GbServer gb = new GbServer();
        server.route("/", gb).pointHost("api.example");
        return gb;
    }

    @Override
    public String handle(StandInServer.Request request) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (request.query != null) {
            for (String pair : request.query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        switch (request.path) {
            case "/is_ad_user":
                String planId = planIds.get(String.valueOf(params.get("device_id")));
                return planId == null ? "{\"code\":200,\"message\":\"not an ad user\",\"data\":{}}"
                        : "{\"code\":200,\"message\":\"ad user\",\"data\":{\"plan_id\":\"" + planId + "\"}}";
            case "/ad_event":
                adEvents.add(params);
                return "{\"code\":200,\"message\":\"ok\"}";
            case "/life_event":
                lifeEvents.add(params);
                return "{\"code\":200,\"message\":\"ok\"}";
            default:
                return null;
        }
    }
}
