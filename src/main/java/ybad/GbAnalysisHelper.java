package ybad;

import com.yb.adsdk.polynet.AdMonitorEvent;
import com.yb.adsdk.polynet.LifeMonitorEvent;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends the GB monitor events. Ad events are stored in adevent.db first and sent by the report loop, which also
 * polls the GB ad-user API until the user has a plan id; life events are sent at once. All network work runs on
 * one background thread.
 */
public class GbAnalysisHelper {
    public static final int EVENT_START = 1;
    public static final int EVENT_REGISTER = 2;
    public static final int EVENT_RETENTION = 3;
    public static final int EVENT_DEEP_ACTIVE = 4;
    public static final int EVENT_AD_SHOW = 5;

    private static final long REPORT_PERIOD_MS = 10 * 1000;
    private static final long POLL_INTERVAL_MS = 60 * 1000;

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GbReport");
        thread.setDaemon(true);
        return thread;
    });
    private static boolean started;

    /**
     * Starts the report loop once per process: at once, then every REPORT_PERIOD_MS.
     */
    public static synchronized void startReport() {
        if (started) {
            return;
        }
        started = true;
        executor.scheduleWithFixedDelay(GbAnalysisHelper::reportOnce, 0, REPORT_PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    private static void reportOnce() {
        try {
            if (!InitManager.isAdUser()
                    && System.currentTimeMillis() - InitManager.GB_AD_USER_API_LAST_TIME >= POLL_INTERVAL_MS) {
                AdUserManager.pollAdUser();
            }
            try (AdEventDbHelper db = new AdEventDbHelper(InitManager.mContext)) {
                for (Map.Entry<Long, TimedMonitorEvent> entry : db.queryAll().entrySet()) {
                    Map<String, String> params = entry.getValue().getEvent().toMap();
                    params.put("send_time", String.valueOf(entry.getValue().getSendTime()));
                    if (!send("ad_event", params)) {
                        break;
                    }
                    db.delete(entry.getKey());
                }
            }
        } catch (Exception e) {
            // An exception would end the scheduled loop; the events stay stored for the next round.
            LogUtil.e("GB上报错误", e);
        }
    }

    public static void report(AdMonitorEvent event) {
        TimedMonitorEvent timedEvent = new TimedMonitorEvent(event, System.currentTimeMillis());
        try (AdEventDbHelper db = new AdEventDbHelper(InitManager.mContext)) {
            db.insert(timedEvent);
        }
        LogUtil.d("GB事件入库:" + timedEvent);
    }

    public static void sendLifeEvent(LifeMonitorEvent event, Runnable onSent) {
        executor.execute(() -> {
            try {
                if (send("life_event", event.toMap()) && onSent != null) {
                    onSent.run();
                }
            } catch (Exception e) {
                LogUtil.e("GB生命周期事件上报错误", e);
            }
        });
    }

    private static boolean send(String path, Map<String, String> params) throws Exception {
        GeneralResponse response = new GeneralResponse(AdUserManager.requestApi(path, new HashMap<>(), params));
        return response.getCode() == 200;
    }
}
