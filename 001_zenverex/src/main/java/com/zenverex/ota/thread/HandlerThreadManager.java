package com.zenverex.ota.thread;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One HandlerThread per name; work posted under a name runs there in order.
 */
public class HandlerThreadManager {
    private static final Map<String, Handler> handlers = new HashMap<>();

    public static synchronized void post2(String name, Runnable task) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        handler.post(task);
    }
}
