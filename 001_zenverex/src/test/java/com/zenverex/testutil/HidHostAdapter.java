package com.zenverex.testutil;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * The phone's Bluetooth adapter with a link up: the hidden getConnectionState() that Robolectric
 * leaves "disconnected" answers as Android does while a device (a pad on the HID profile) is
 * connected. Use with @Config(shadows = HidHostAdapter.class).
 */
@Implements(BluetoothAdapter.class)
public class HidHostAdapter extends ShadowBluetoothAdapter {
    @Implementation
    protected int getConnectionState() {
        return BluetoothAdapter.STATE_CONNECTED;
    }
}
