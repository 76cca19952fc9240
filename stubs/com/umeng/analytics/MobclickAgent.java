// Stand-in for Umeng analytics (com.umeng.analytics, not served by Maven): keeps the reported page times and events in memory and in the log; nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static UMAnalyticsConfig config;

    public static class UMAnalyticsConfig {
        public final Context context;
        public final String appKey;
        public final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig cfg) {
        config = cfg;
        Log.d(TAG, "start channel=" + (cfg == null ? null : cfg.channel));
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, System.currentTimeMillis());
        record("pageStart " + page);
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        record("pageEnd " + page + (start == null ? "" : " " + (System.currentTimeMillis() - start) + "ms"));
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        record("event " + eventId + " " + values);
    }

    private static void record(String line) {
        events.add(line);
        Log.d(TAG, line);
    }

    /** What was reported so far, oldest first. */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
