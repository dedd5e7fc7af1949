// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.statist;

import anet.channel.statist.RequestStatistic;

/** The figures of a request that are reported: copied from its statistic by {@link #filledBy}. */
public class StatisticData {
    public String url;
    public int resultCode;
    public boolean isDegraded;
    public long oneWayTime;

    public void filledBy(RequestStatistic statistic) {
        url = statistic.url;
        resultCode = statistic.statusCode;
        isDegraded = statistic.degraded != 0;
        oneWayTime = statistic.oneWayTime;
    }
}
