package com.zenverex.gwlibrary.utils.gengine;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and settles its promise on the main thread, so done/fail
 * callbacks may touch views.
 */
public class TaskEngine {

    private static TaskEngine instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized TaskEngine getInstance() {
        if (instance == null) {
            instance = new TaskEngine();
        }
        return instance;
    }

    public Promise<Void, Throwable, Void> submit(final Runnable task) {
        final DeferredObject<Void, Throwable, Void> deferred = new DeferredObject<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.resolve(null);
                        }
                    });
                } catch (final Throwable t) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deferred.reject(t);
                        }
                    });
                }
            }
        });
        return deferred.promise();
    }
}
