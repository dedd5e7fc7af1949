// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel;

import anet.channel.statist.RequestStatistic;

import java.util.List;
import java.util.Map;

/** What {@code anet.channel.session.b.a} reports of one request, in this order. */
public interface RequestCb {
    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceive(byte[] data);

    void onFinish(int code, String message, RequestStatistic statistic);
}
