package com.zenverex.gwlibrary.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Threads for the app's background work. getHandler() and getMainHandler() post to the main
 * thread; getHandler(name) and getHandlerThread(name) give one named thread per name, made on
 * first use. post/dispatch run a task off the main thread: tasks with the same name go to the
 * same worker, in the order given, on a fixed pool of workers.
 */
public class TaskDispatcher {

    private static final int WORKERS = 4;
    private static TaskDispatcher instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, HandlerThread> threads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public synchronized HandlerThread getHandlerThread(String name) {
        HandlerThread thread = threads.get(name);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name);
            thread.start();
            threads.put(name, thread);
            handlers.remove(name);
        }
        return thread;
    }

    public synchronized Handler getHandler(String name) {
        HandlerThread thread = getHandlerThread(name);
        Handler handler = handlers.get(name);
        if (handler == null) {
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }

    /** Stops a named thread; queued tasks on it are dropped. */
    public synchronized void quit(String name) {
        HandlerThread thread = threads.remove(name);
        handlers.remove(name);
        if (thread != null) {
            thread.quitSafely();
        }
    }

    private Handler worker(String name) {
        int slot = Math.abs((name == null ? 0 : name.hashCode()) % WORKERS);
        return getHandler("TaskDispatcher-" + slot);
    }

    public static void post(String name, Runnable task) {
        getInstance().worker(name).post(task);
    }

    public static void dispatch(String name, Runnable task) {
        getInstance().worker(name).post(task);
    }
}
