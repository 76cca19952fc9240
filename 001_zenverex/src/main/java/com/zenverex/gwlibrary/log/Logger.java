package com.zenverex.gwlibrary.log;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. Debug and info output can be switched off with setEnabled.
 */
public class Logger {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void log(String tag, Object msg) {
        if (enabled) Log.d(tag, text(msg));
    }

    public static void d(String tag, Object msg) {
        if (enabled) Log.d(tag, text(msg));
    }

    public static void debug(String tag, Object msg) {
        if (enabled) Log.d(tag, text(msg));
    }

    public static void i(String tag, Object msg) {
        if (enabled) Log.i(tag, text(msg));
    }

    public static void info(String tag, Object msg) {
        if (enabled) Log.i(tag, text(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }
}
