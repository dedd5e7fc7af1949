package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Umeng analytics agent: keeps every event and error it is given in {@link #events} and
 * {@link #errors}, in order, where a run or test can read them.
 */
public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL
    }

    public static class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();
    public static final List<Object> errors = new CopyOnWriteArrayList<>();
    public static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        events.add(new Event(eventId, params));
    }

    public static void reportError(Context context, String error) {
        errors.add(error);
    }

    public static void reportError(Context context, Throwable error) {
        errors.add(error);
    }
}
