package com.zenverex.gwlibrary.utils;

/**
 * Drops taps within 1000 ms of the last accepted one.
 */
public class ClickUtils {

    public static final long INTERVAL = 1000;

    public static boolean canClick() {
        return ClickUtil.canClick(INTERVAL);
    }
}
