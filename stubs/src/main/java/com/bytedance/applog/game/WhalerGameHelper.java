/*
 * Records each ad event as one space-joined string and ignores the extra map.
 */
package com.bytedance.applog.game;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for AppLog's game ad events: keeps each one ("adShow type key position ...") in {@link #events}. */
public class WhalerGameHelper {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void adShow(String adType, String adKey, String position, Map<String, Object> extra) {
        events.add("adShow " + adType + " " + adKey + " " + position);
    }

    public static void adShowEnd(String adType, String adKey, String position, String result, Map<String, Object> extra) {
        events.add("adShowEnd " + adType + " " + adKey + " " + position + " " + result);
    }

    public static void adButtonClick(String adType, String adKey, String position, Map<String, Object> extra) {
        events.add("adButtonClick " + adType + " " + adKey + " " + position);
    }
}
