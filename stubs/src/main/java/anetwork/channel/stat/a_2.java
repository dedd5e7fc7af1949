// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.stat;

import anetwork.channel.statist.StatisticData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The latest statistic data of each URL. */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private final Map<String, StatisticData> byUrl = new ConcurrentHashMap<>();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(String url, StatisticData data) {
        if (url != null && data != null) {
            byUrl.put(url, data);
        }
    }
}
