package com.zenverex.gwlibrary.event;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a usage event with its values (in order, as "p0", "p1", ...) to the analytics service.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void report(String event, String... values) {
        Map<String, String> map = new HashMap<>();
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i < values.length; i++) {
            map.put("p" + i, values[i] == null ? "" : values[i]);
            line.append('|').append(values[i]);
        }
        Logger.info(TAG, line.toString());
        if (BaseApplication.getContext() != null) {
            MobclickAgent.onEvent(BaseApplication.getContext(), event, map);
        }
    }
}
