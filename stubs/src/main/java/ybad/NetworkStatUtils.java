// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

import anet.channel.statist.RequestStatistic;

/** Which requests get a monitor record besides their statistic: failed or degraded ones. */
final class NetworkStatUtils {
    private NetworkStatUtils() {
    }

    static boolean isMonitorRequired(RequestStatistic statistic) {
        return statistic.ret != 1 || statistic.degraded != 0;
    }
}
