package com.zenverex.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.entity.BtDevice;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The classic-Bluetooth (SPP) link of a pad: pairs and opens an RFCOMM socket on the serial port
 * profile, records the pad in BTDeviceManager as SPP, and reads its frames on a thread until the
 * link drops.
 */
public class GamesirConnector {
    private static final String TAG = "GamesirConnector";
    /** The Serial Port Profile's service UUID. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BtDevice device;
    private static volatile boolean deviceFound;
    private static volatile boolean discovering;
    private static BluetoothSocket socket;
    private static Thread readThread;

    public static void setDevice(BtDevice d) {
        device = d;
    }

    public static BtDevice getDevice() {
        return device;
    }

    public static void setDeviceFound(boolean found) {
        deviceFound = found;
    }

    public static boolean isDeviceFound() {
        return deviceFound;
    }

    public static void setDiscovering(boolean d) {
        discovering = d;
    }

    public static boolean isDiscovering() {
        return discovering;
    }

    /** Connects the pad with this address (from GamesirService's "blue_mac" extra). */
    public static void connect(Service service, String mac) {
        BluetoothInstance.init(service);
        if (BluetoothInstance.getInstance().getCallback() == null) {
            BluetoothInstance.getInstance().setCallback(new SppLinkCallback(service));
        }
        if (TextUtils.isEmpty(mac) || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            Logger.debug(TAG, "connect: no valid address " + mac);
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        BluetoothDevice remote = adapter.getRemoteDevice(mac);
        connect(new BtDevice(remote.getName(), remote), service);
    }

    public static synchronized void connect(final BtDevice d, final Service service) {
        if (d == null || d.getDevice() == null) {
            return;
        }
        device = d;
        close();
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = d.getDevice().createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                } catch (IOException | SecurityException e) {
                    Logger.debug(TAG, "connect failed: " + e.getMessage());
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return;
                }
                synchronized (GamesirConnector.class) {
                    socket = s;
                }
                BTDeviceManager.updateConnection(d.getDevice(), BTDeviceManager.ConnectType.SPP, service);
                BluetoothCallback callback = BluetoothInstance.getInstance() == null ? null : BluetoothInstance.getInstance().getCallback();
                if (callback != null) {
                    callback.onConnected(d.getAddress());
                }
                readFrames(s);
            }
        }, "GamesirConnector");
        readThread.start();
    }

    private static void readFrames(BluetoothSocket s) {
        byte[] buffer = new byte[64];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                BluetoothCallback callback = BluetoothInstance.getInstance() == null ? null : BluetoothInstance.getInstance().getCallback();
                if (callback != null) {
                    callback.onData(Arrays.copyOf(buffer, n));
                }
            }
        } catch (IOException e) {
            Logger.debug(TAG, "read ended: " + e.getMessage());
        }
        onDisconnected();
    }

    public static synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    public static void onDisconnected() {
        close();
        if (BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.SPP) {
            BTDeviceManager.disconnect();
        }
        BluetoothCallback callback = BluetoothInstance.getInstance() == null ? null : BluetoothInstance.getInstance().getCallback();
        if (callback != null) {
            callback.onDisconnected();
        }
    }
}
