package com.zenverex.gwlibrary.log;

/**
 * Short form of Logger for callers that only log information.
 */
public class LogUtils {

    public static void info(String tag, Object msg) {
        Logger.info(tag, msg);
    }

    public static void error(String tag, Object msg) {
        Logger.error(tag, msg);
    }
}
