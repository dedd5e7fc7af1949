/*
 * Completes a network request. It finalizes the statistic's timings and hands the finish event to
 * the listener and the session callback. Then, when a statistic exists, it logs the statistic and
 * commits it to AppMonitor. Every Throwable raised inside the outer try is caught and discarded.
 */
package ybad;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.RequestMonitor;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;

class RequestFinishTask implements Runnable {

    final NetworkSession session;
    final DefaultFinishEvent finishEvent;
    final anetwork.channel.aidl.d listener;

    RequestFinishTask(NetworkSession session, DefaultFinishEvent finishEvent, anetwork.channel.aidl.d listener) {
        this.session = session;
        this.finishEvent = finishEvent;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.finishEvent != null) {
            this.finishEvent.c(null);
        }
        try {
            long finishTime = System.currentTimeMillis();
            RequestStatistic statistic = this.finishEvent.f;
            if (statistic != null) {
                // Example: start 1000, rspEnd 1800, finish 2000 and retryCostTime 300 give
                // lastProcessTime 200 and oneWayTime 1300.
                statistic.lastProcessTime = finishTime - statistic.rspEnd;
                statistic.oneWayTime = statistic.retryCostTime + (finishTime - statistic.start);
                this.finishEvent.j().filledBy(statistic);
            }
            this.listener.c(this.finishEvent);
            if (this.session.callback != null) {
                this.session.callback.t();
            }
            if (statistic != null) {
                // Measures the listener and session callback calls made since finishTime was
                // taken.
                statistic.callbackTime = System.currentTimeMillis() - finishTime;
                // A statistic is logged as an error unless ret is 1 and statusCode is positive.
                // Successes are logged at info level only when ALog allows level 2.
                if (statistic.ret != 1 || statistic.statusCode <= 0) {
                    ALog.e("anet.Repeater", statistic.toString(), this.session.logTag);
                } else if (ALog.isPrintLog(2)) {
                    ALog.i("anet.Repeater", statistic.toString(), this.session.logTag);
                }
                List bucketInfo = GlobalAppRuntimeInfo.getBucketInfo();
                if (bucketInfo != null) {
                    int len = bucketInfo.size();
                    // Bucket info is a flat key/value list read in pairs. With five entries the
                    // loop runs for i=0 and i=2, so the unpaired fifth element is skipped.
                    for (int i = 0; i < len - 1; i += 2) {
                        statistic.putExtra((String) bucketInfo.get(i), bucketInfo.get(i + 1));
                    }
                }
                AppMonitor.getInstance().commitStat(statistic);
                // RequestMonitor copies are committed here when monitoring is required, and again
                // below when the address check succeeds, so one statistic can yield two copies.
                if (NetworkStatUtils.isMonitorRequired(statistic)) {
                    RequestMonitor requestMonitor = new RequestMonitor(statistic);
                    AppMonitor.getInstance().commitStat(requestMonitor);
                }
                // Exceptions from the address check are caught locally, so the last step still
                // runs.
                try {
                    String ip = statistic.ip;
                    String firstIP = null;
                    if (statistic.extra != null) {
                        firstIP = statistic.extra.optString("firstIp");
                    }
                    if (anet.channel.strategy.utils.c.b(ip) || anet.channel.strategy.utils.c.b(firstIP)) {
                        RequestMonitor requestMonitor = new RequestMonitor(statistic);
                        AppMonitor.getInstance().commitStat(requestMonitor);
                    }
                } catch (Exception e) {
                }
                anetwork.channel.stat.a_2.a().a(this.session.config.l(), this.finishEvent.j());
            }
        } catch (Throwable throwable) {
        }
    }
}
