// Stand-in for the HTTP library (anet), which cannot be had: only the members that the ybad pieces of it call.
package anet.channel.appmonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every committed statistic, for whoever reports them. */
public class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();

    public final List<Object> committed = new CopyOnWriteArrayList<>();

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void commitStat(Object statistic) {
        committed.add(statistic);
    }
}
