package com.zenverex.sdk.input;

import com.zenverex.sdk.input.listener.KeyEventListener;

/**
 * Holds the one listener of a screen that wants the pad's events while it is in front; it gets
 * them as one of the injection service's workers.
 */
public class KeyEventManager {

    private static KeyEventManager instance;
    private KeyEventListener listener;

    public static synchronized KeyEventManager getInstance() {
        if (instance == null) {
            instance = new KeyEventManager();
        }
        return instance;
    }

    public synchronized void setListener(KeyEventListener listener) {
        removeListener();
        this.listener = listener;
        WorkerManager.getInstance().addWorker(listener);
    }

    public synchronized void removeListener() {
        if (listener != null) {
            WorkerManager.getInstance().removeWorker(listener);
            listener = null;
        }
    }

    public KeyEventListener getListener() {
        return listener;
    }
}
