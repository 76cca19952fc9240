package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The Nordic legacy DFU bootloader that a G6 or T6 stand-in runs in its DFU mode, on Robolectric's
 * GATT shadow: it offers only the DFU service 1530 (control point 1531, write and notify; packet
 * 1532, write without response). Start (01 04, then the SoftDevice, bootloader and application
 * sizes, UINT32 LE, on the packet channel) is answered 10 01 01; receive (03) is answered 10 03 01
 * once the application's bytes have come in packets; validate (04) 10 04 01; on activate (05) it
 * keeps the image, drops the link and hands the image to the pad, which starts it. Answers come on
 * its own thread.
 */
public class DfuBootloader {
    private static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID CONTROL = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final Consumer<byte[]> start;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int op;
    private int size = -1;
    private volatile BluetoothGatt link;
    /** The image it keeps, once activated. */
    public volatile byte[] image;

    DfuBootloader(Consumer<byte[]> start) {
        this.start = start;
    }

    /** The link to the pad in DFU mode: only the DFU service. */
    void accept(BluetoothGatt g) {
        link = g;
        ShadowBluetoothGatt s = shadowOf(g);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic control = new BluetoothGattCharacteristic(CONTROL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        control.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(control);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        s.allowCharacteristicNotification(control);
        s.addDiscoverableService(service);
        air.execute(() -> {
            StandInPad.pause(50);
            s.notifyConnection(g.getDevice().getAddress());
        });
    }

    /**
     * While it runs, discovery, MTU and descriptor writes are answered later, on its thread (StandInPad#later): a
     * connection interval or more on, as over the air, when the asking thread has gone on to wait for the answer
     * (Nordic's BaseDfuImpl#enableCCCD misses one that comes before).
     */
    boolean later(Runnable answer) {
        if (link == null) {
            return false;
        }
        Thread asking = Thread.currentThread();
        air.execute(() -> {
            do {
                StandInPad.pause(10);
            } while (asking != Thread.currentThread() && asking.getState().compareTo(Thread.State.WAITING) < 0);
            answer.run();
        });
        return true;
    }

    /** True for its own channels. */
    static boolean takes(BluetoothGattCharacteristic c) {
        return c.getUuid().equals(CONTROL) || c.getUuid().equals(PACKET);
    }

    boolean onWrite(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        byte[] v = value.clone();
        air.execute(() -> {
            if (c.getUuid().equals(PACKET)) {
                StandInPad.pause(10); // a packet a connection interval, as over the air
            }
            c.setValue(v);
            shadowOf(g).getGattCallback().onCharacteristicWrite(g, c, BluetoothGatt.GATT_SUCCESS);
            if (c.getUuid().equals(CONTROL)) {
                op = v[0];
                if (op == 1) {
                    received.reset();
                    size = -1;
                } else if (op == 4) {
                    answer(g, 4);
                } else if (op == 5) {
                    image = received.toByteArray();
                    link = null;
                    shadowOf(g).notifyDisconnection(g.getDevice().getAddress());
                    start.accept(image);
                }
            } else if (op == 1 && size < 0 && v.length == 12) {
                size = (v[8] & 0xff) | (v[9] & 0xff) << 8 | (v[10] & 0xff) << 16 | (v[11] & 0xff) << 24;
                answer(g, 1);
            } else if (op == 3) {
                received.write(v, 0, v.length);
                if (received.size() == size) {
                    answer(g, 3);
                }
            }
        });
        return true;
    }

    /** Notifies success of the request on the control point: 10 op 01. */
    private static void answer(BluetoothGatt g, int request) {
        BluetoothGattCharacteristic control = g.getService(SERVICE).getCharacteristic(CONTROL);
        control.setValue(new byte[]{0x10, (byte) request, 1});
        shadowOf(g).getGattCallback().onCharacteristicChanged(g, control);
    }

    void shutdown() {
        air.shutdownNow();
    }
}
