package com.zenverex.gwlibrary.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * NetworkMonitor for screens that say "available" / "unavailable".
 */
public class NetworkStateMonitor extends NetworkMonitor {

    public interface Listener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private final Map<Listener, OnNetworkChangeListener> adapters = new HashMap<>();

    public NetworkStateMonitor(Context context) {
        super(context);
    }

    public void register(final Listener listener) {
        if (listener == null || adapters.containsKey(listener)) return;
        OnNetworkChangeListener adapter = new OnNetworkChangeListener() {
            @Override
            public void onNetworkConnected() {
                listener.onNetworkAvailable();
            }

            @Override
            public void onNetworkDisconnected() {
                listener.onNetworkUnavailable();
            }
        };
        adapters.put(listener, adapter);
        addListener(adapter);
    }

    public void unregister(Listener listener) {
        OnNetworkChangeListener adapter = adapters.remove(listener);
        if (adapter != null) {
            removeListener(adapter);
        }
    }
}
