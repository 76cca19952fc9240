package com.zenverex.gwlibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity while it has listeners and tells them when the network comes or goes.
 * The receiver is registered with the first listener and removed with the last.
 */
public class NetworkMonitor {

    public interface OnNetworkChangeListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final Context context;
    private final List<OnNetworkChangeListener> listeners = new ArrayList<>();
    private Boolean lastConnected;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            boolean connected = isConnected();
            if (lastConnected != null && lastConnected == connected) {
                return;
            }
            lastConnected = connected;
            for (OnNetworkChangeListener l : new ArrayList<>(listeners)) {
                if (connected) l.onNetworkConnected();
                else l.onNetworkDisconnected();
            }
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addListener(OnNetworkChangeListener listener) {
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        if (!registered) {
            lastConnected = isConnected();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void removeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
