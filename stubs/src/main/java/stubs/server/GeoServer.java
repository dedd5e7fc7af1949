package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the geo lookup (geo.example/async/async) on a {@link StandInServer}: it answers the address its callers
 * appear under and that address's city, looked up in a table of address ranges (one "startIp endIp cityCode city" a
 * line, from a data file), as the script line holding one flat JSON object (cip, cid, cname) that the SDK reads. Every
 * caller here comes over the loopback, so the server is told the address they appear under, as behind a NAT.
 */
public class GeoServer {
    public static final String HOST = "geo.example";

    private final List<String[]> ranges = new ArrayList<>();
    private final String callerIp;
    public final StandInServer server;

    public GeoServer(String table, String callerIp) throws IOException {
        for (String line : table.split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                ranges.add(line.trim().split("\\s+", 4));
            }
        }
        this.callerIp = callerIp;
        server = new StandInServer().route("/async/async", request -> answer()).pointHost(HOST);
    }

    private String answer() {
        long ip = toLong(callerIp);
        String cid = "CN";
        String city = "未知";
        for (String[] range : ranges) {
            if (toLong(range[0]) <= ip && ip <= toLong(range[1])) {
                cid = range[2];
                city = range[3];
                break;
            }
        }
        return "var returnCitySN = {\"cip\": \"" + callerIp + "\", \"cid\": \"" + cid + "\", \"cname\": \"" + city + "\"};";
    }

    private static long toLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    public void stop() {
        server.stop();
    }
}
