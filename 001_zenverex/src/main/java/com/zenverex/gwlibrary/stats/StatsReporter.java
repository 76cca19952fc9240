package com.zenverex.gwlibrary.stats;

import com.zenverex.gwlibrary.event.EventReporter;

import java.util.Locale;

/**
 * Store statistics, sent through the event reporter under "stats_" + the event name in lower case.
 */
public class StatsReporter {

    public static void report(StatsEvent event, String... values) {
        EventReporter.report("stats_" + event.name().toLowerCase(Locale.ROOT), values);
    }
}
