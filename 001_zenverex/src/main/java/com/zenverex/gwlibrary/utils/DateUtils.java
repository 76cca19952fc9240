package com.zenverex.gwlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times (seconds since 1970 as text, or "yyyy-MM-dd HH:mm:ss") to dates and back to text.
 */
public class DateUtils {

    public static Date toDate(String time) {
        if (time == null || time.isEmpty()) return new Date(0);
        try {
            long v = Long.parseLong(time.trim());
            // 10 digits are seconds, 13 are milliseconds
            return new Date(v < 100000000000L ? v * 1000L : v);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            } catch (Exception e2) {
                return new Date(0);
            }
        }
    }

    public static Date toDate(long seconds) {
        return new Date(seconds * 1000L);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
