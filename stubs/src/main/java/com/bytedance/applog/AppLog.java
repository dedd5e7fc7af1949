package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance AppLog: keeps the settings it was started with and, once started, every event it is given
 * in {@link #events}; events sent before {@link #init} are dropped, as the SDK has nowhere to send them.
 */
public class AppLog {

    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static InitConfig config;
    public static int initCount;

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        initCount++;
        if (initConfig.logger != null) {
            initConfig.logger.log("AppLog started: " + initConfig.appId, null);
        }
    }

    public static void onEventV3(String name, JSONObject params) {
        if (initCount > 0) {
            events.add(new Event(name, params));
        }
    }
}
