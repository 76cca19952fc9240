package com.zenverex.utility;

/**
 * The utility module's logger, over android.util.Log.
 */
public class Log {

    private static final Log LOGGER = new Log();

    public static Log getLogger() {
        return LOGGER;
    }

    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
