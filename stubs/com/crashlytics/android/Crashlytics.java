package com.crashlytics.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the Crashlytics crash-reporting SDK (com.crashlytics.android.Crashlytics), which no
 * registry serves. Keeps what it is given instead of sending it: the started context, the custom
 * keys, the logged exceptions and the log lines ("priority/tag: message").
 */
public class Crashlytics {

    public static volatile Context startedWith;
    public static final Map<String, String> strings = new ConcurrentHashMap<String, String>();
    public static final List<Throwable> exceptions = new CopyOnWriteArrayList<Throwable>();
    public static final List<String> logs = new CopyOnWriteArrayList<String>();

    public static void start(Context context) {
        startedWith = context;
    }

    public static void setString(String key, String value) {
        strings.put(key, value);
    }

    public static void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public static void log(int priority, String tag, String msg) {
        logs.add(priority + "/" + tag + ": " + msg);
    }
}
