/*
 * Watches connectivity broadcasts and reduces them to one status code. It stops all downloads
 * whenever the device is offline or on mobile data, and passes the status to one optional
 * listener. A lazily created singleton holds the context used to register the receiver, so
 * register and unregister must be called in pairs.
 */
package com.zenverex.gameworld.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_DISCONNECTED = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_WIFI = 3;

    public interface NetworkStateListener {
        void onNetworkChanged(int status);
    }

    static NetworkMonitor instance;

    /**
     * The first context passed is kept for the process; contexts passed in later calls are
     * ignored.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    private Context context;

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    public void register() {
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        // Throws IllegalArgumentException if the receiver is not registered at that moment.
        context.unregisterReceiver(networkReceiver);
    }

    private NetworkStateListener stateListener;

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                int status = NETWORK_NONE;
                NetworkInfo mobileInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // devices without a mobile or wifi radio report no NetworkInfo for that type
                boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
                boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
                // Mobile is checked before wifi, so with both connected the status is
                // NETWORK_MOBILE and downloads stop; wifi returning does not resume them here.
                if (!mobileConnected && !wifiConnected) {
                    status = NETWORK_DISCONNECTED;
                    DownloadManager2.getInstance().stopAll();
                } else if (mobileConnected) {
                    status = NETWORK_MOBILE;
                    DownloadManager2.getInstance().stopAll();
                } else if (wifiConnected) {
                    status = NETWORK_WIFI;
                }
                if (stateListener != null && status != NETWORK_NONE) {
                    stateListener.onNetworkChanged(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces any earlier listener, so only the most recently set one hears changes.
     */
    public void setStateListener(NetworkStateListener listener) {
        this.stateListener = listener;
    }
}
