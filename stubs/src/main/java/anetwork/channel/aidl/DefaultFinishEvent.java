// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anetwork.channel.aidl;

import anet.channel.statist.RequestStatistic;

import anetwork.channel.statist.StatisticData;

/** The end of a request: code, message, its statistic ({@link #f}) and the data made of it ({@link #j}). */
public class DefaultFinishEvent {
    public final int code;
    public final String desc;
    public final RequestStatistic f;
    private final StatisticData statisticData = new StatisticData();
    private Object context;

    public DefaultFinishEvent(int code, String desc, RequestStatistic statistic) {
        this.code = code;
        this.desc = desc;
        this.f = statistic;
    }

    /** Sets the context object the event carries. */
    public void c(Object context) {
        this.context = context;
    }

    public StatisticData j() {
        return statisticData;
    }
}
