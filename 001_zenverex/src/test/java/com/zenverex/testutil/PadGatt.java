package com.zenverex.testutil;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's GATT client shadow, with the reads and writes handed to the stand-in pad that
 * answers them, and discovery, MTU, descriptor writes and the disconnect's report to a pad that
 * answers those later (use with @Config(shadows = PadGatt.class)).
 */
@Implements(BluetoothGatt.class)
public class PadGatt extends ShadowBluetoothGatt {
    @RealObject
    private BluetoothGatt gatt;

    @Implementation
    protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.onRead(gatt, characteristic);
    }

    @Implementation
    protected boolean discoverServices() {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.later(() -> super.discoverServices()) || super.discoverServices();
    }

    @Implementation
    protected boolean requestMtu(int mtu) {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.later(() -> super.requestMtu(mtu)) || super.requestMtu(mtu);
    }

    @Implementation
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.later(() -> super.writeDescriptor(descriptor)) || super.writeDescriptor(descriptor);
    }

    /** Android reports a disconnect later; Robolectric inside disconnect(), before it marks the link down. */
    @Implementation
    protected void disconnect() {
        StandInPad pad = StandInPad.current;
        if (pad == null || !pad.later(() -> super.disconnect())) {
            super.disconnect();
        }
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.onWrite(gatt, characteristic, characteristic.getValue());
    }

    @Implementation
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        StandInPad pad = StandInPad.current;
        return pad != null && pad.onWrite(gatt, characteristic, value) ? 0 : 201;
    }
}
