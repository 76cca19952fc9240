/*
 * Gates every Android log call behind the static enabled flag and prefixes each tag with
 * TAG_PREFIX, so a tag "OTA" is logged as "G-Crux/ OTA". The level methods call android.util.Log
 * directly, and the short aliases at the end only forward to them. logList renders a whole list
 * into one INFO line using a buffer shared between calls.
 */
package com.zenverex.ota.sdk;

import android.util.Log;

import java.util.List;

public class Logger {
    public static final String TAG_PREFIX = "G-Crux/ ";

    /**
     * Off by default, so nothing is logged until some caller sets it to true; it is read without
     * locking.
     */
    public static boolean enabled = false;
    /**
     * Created lazily by logList and reused across calls; only logList touches it, and that method
     * is synchronized so two threads never mix their text in it.
     */
    private static StringBuilder listBuffer;

    /**
     * VERBOSE级别
     */
    public static void logVerbose(String tag, String msg) {
        if (enabled) {
            Log.v(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * VERBOSE级别
     */
    public static void logVerbose(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.v(TAG_PREFIX + tag, msg, tr);
        }
    }

    /**
     * DEBUG级别
     */
    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * DEBUG级别
     */
    public static void logDebug(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.d(TAG_PREFIX + tag, msg, tr);
        }
    }

    /**
     * INFO级别
     */
    public static void logInfo(String tag, String msg) {
        if (enabled) {
            Log.i(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * INFO级别
     */
    public static synchronized void logList(String tag, List msg) {
        if (enabled) {
            if (listBuffer == null) {
                listBuffer = new StringBuilder();
            }
            if (msg == null) {
                Log.i(TAG_PREFIX + tag, "msg is null");
            } else {
                // Integers print as two-digit hex with a trailing space, e.g. [1, 10, 255] gives
                // "01 0a ff "; other elements use toString, and an empty list logs an empty line.
                for (Object o : msg) {
                    if (o instanceof Integer) {
                        listBuffer.append(String.format("%02x ", o));
                    } else {
                        listBuffer.append(o.toString() + " ");
                    }
                }
                Log.i(TAG_PREFIX + tag, listBuffer.toString());
                // Clearing after each call keeps the next list from being appended to this one's
                // text.
                listBuffer.delete(0, listBuffer.length());
            }
        }
    }

    /**
     * INFO级别
     */
    public static void logInfo(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.i(TAG_PREFIX + tag, msg, tr);
        }
    }

    /**
     * WARN级别
     */
    public static void logWarn(String tag, String msg) {
        if (enabled) {
            Log.w(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * WARN级别
     */
    public static void logWarn(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.w(TAG_PREFIX + tag, msg, tr);
        }
    }

    /**
     * ERROR级别
     */
    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * ERROR级别
     */
    public static void logError(String tag, String msg, Throwable tr) {
        if (enabled) {
            Log.e(TAG_PREFIX + tag, msg, tr);
        }
    }

    /**
     * Short names that the callers use; each goes to the matching level above.
     */
    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * Despite the generic name, this goes to DEBUG, not INFO.
     */
    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void w(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }
}
