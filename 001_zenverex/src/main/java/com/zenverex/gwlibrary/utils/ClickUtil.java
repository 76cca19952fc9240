package com.zenverex.gwlibrary.utils;

import android.os.SystemClock;

/**
 * Drops taps that come within the given interval of the last accepted one.
 */
public class ClickUtil {

    private static long lastClick = 0;

    public static synchronized boolean canClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < intervalMs) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
