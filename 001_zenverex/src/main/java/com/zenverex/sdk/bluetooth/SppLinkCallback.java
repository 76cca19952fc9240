package com.zenverex.sdk.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.entity.BtDevice;

import java.util.Arrays;

/**
 * GamesirService's side of the classic-Bluetooth (SPP) link: tells the app's screens of the link
 * with the "spp_success" / "spp_disconnect" broadcasts they listen for (connect_driver is the
 * pad's address, connect_name its name, DEVICE the pad), and closes the link when released.
 */
public class SppLinkCallback implements BluetoothCallback {
    private static final String TAG = "SppLinkCallback";
    private final Context context;
    private String address;

    public SppLinkCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onConnected(String address) {
        this.address = address;
        BtDevice device = GamesirConnector.getDevice();
        Intent intent = new Intent("spp_success");
        intent.putExtra("connect_driver", address);
        if (device != null && address.equals(device.getAddress())) {
            intent.putExtra("connect_name", device.getName());
            intent.putExtra("DEVICE", device.getDevice());
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void onData(byte[] frame) {
        // No decoder of the SPP pad's frames is in the tree: they are only logged.
        Logger.debug(TAG, "frame " + Arrays.toString(frame));
    }

    @Override
    public void onDisconnected() {
        if (address == null) {
            return;
        }
        Intent intent = new Intent("spp_disconnect");
        intent.putExtra("connect_driver", address);
        address = null;
        context.sendBroadcast(intent);
    }

    @Override
    public void release() {
        GamesirConnector.close();
    }
}
