// Stand-in for a part of the HTTP library (anet) that the ybad pieces of it name but that cannot be had.
package ybad;

import anet.channel.RequestCb;
import anet.channel.statist.RequestStatistic;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

/** Hands what the degraded request gives to the callback of its pending task. */
class DegradedRequestCallback implements RequestCb {
    private final DegradedRequestTask task;

    DegradedRequestCallback(DegradedRequestTask task) {
        this.task = task;
    }

    @Override
    public void onResponseCode(int code, Map<String, List<String>> headers) {
        if (task.source.callback != null) {
            task.source.callback.onResponseCode(code, headers);
        }
    }

    @Override
    public void onDataReceive(byte[] data) {
        if (task.source.callback != null) {
            task.source.callback.onDataReceive(data);
        }
    }

    @Override
    public void onFinish(int code, String message, RequestStatistic statistic) {
        if (task.source.callback != null) {
            task.source.callback.onFinish(new DefaultFinishEvent(code, message, statistic));
        }
    }
}
