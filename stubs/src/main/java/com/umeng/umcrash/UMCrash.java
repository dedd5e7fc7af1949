package com.umeng.umcrash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Umeng's crash reporter: keeps each custom log ("type: message") in {@link #logs}. */
public class UMCrash {

    public static final List<String> logs = new CopyOnWriteArrayList<>();

    public static void generateCustomLog(String message, String type) {
        logs.add(type + ": " + message);
    }
}
