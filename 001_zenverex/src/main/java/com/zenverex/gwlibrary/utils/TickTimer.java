package com.zenverex.gwlibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls a listener every period on the main thread with the time since start (or restart).
 */
public class TickTimer {

    public interface TickListener {
        void onTick(long ms);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long period;
    private TickListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (listener != null) {
                listener.onTick(SystemClock.uptimeMillis() - startTime);
            }
            if (running) {
                handler.postDelayed(this, period);
            }
        }
    };

    public void start(long periodMs, TickListener listener) {
        stop();
        this.period = periodMs;
        this.listener = listener;
        this.startTime = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(tick, periodMs);
    }

    /** Counts again from 0 with the same period and listener. */
    public void restart() {
        startTime = SystemClock.uptimeMillis();
        if (!running && listener != null) {
            running = true;
            handler.postDelayed(tick, period);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
