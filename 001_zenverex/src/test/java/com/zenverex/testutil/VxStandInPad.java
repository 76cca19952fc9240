package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A VX adapter on Robolectric's Bluetooth shadows (use with @Config(shadows = PadGatt.class)): it
 * offers the battery (180f), firmware (180a, version text) and key (0000 service, ffe1 key channel
 * and ffe2 mouse stream) channels, and keeps five key-map pages per console and slot. On its key
 * channel it answers a protocol switch (0A 09 05 p) with the protocol, a page request (0A 05 07 mode
 * slot page) with that page in 20-byte frames of 12 entries closed by an 8-byte frame (one frame a
 * read, as the VX is read), a write query (0A 04 04) with its ready frame, and stores the page
 * frames (0A 06 len mode slot page offset data) it is written. Answers come on its own thread, a
 * read's answer some 20 ms later, as over the air (300 ms for a protocol switch).
 */
public class VxStandInPad extends StandInPad {
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID KEY_SERVICE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
    public static final UUID KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID STREAM = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private final String version;
    private final ExecutorService vxRadio = Executors.newSingleThreadExecutor();
    /** The pages the pad holds: "mode-slot" to page (0..4) to its entries ("%02x"). */
    public final Map<String, Map<Integer, List<String>>> keyMaps = new HashMap<>();
    /** The frames the key channel gives on the next reads. */
    private final LinkedList<byte[]> keyReads = new LinkedList<>();
    /** How long the pad takes over each of those answers (ms). */
    private final LinkedList<Long> keyDelays = new LinkedList<>();
    public volatile int protocol = 1;

    public VxStandInPad(String address, String name, String version) {
        super(address, name, 1, 40);
        this.version = version;
        shadowOf(device).setGattConnectionInterceptor(this::acceptVx);
    }

    /** Puts a key map on the pad, as if written before: page index to its entries. */
    public void hold(int mode, int slot, Map<Integer, List<String>> pages) {
        synchronized (keyMaps) {
            keyMaps.put(mode + "-" + slot, new HashMap<>(pages));
        }
    }

    public Map<Integer, List<String>> held(int mode, int slot) {
        synchronized (keyMaps) {
            return keyMaps.get(mode + "-" + slot);
        }
    }

    private void acceptVx(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service(shadow, BATTERY_SERVICE, BATTERY));
        shadow.addDiscoverableService(service(shadow, DEVICE_INFO, FIRMWARE));
        shadow.addDiscoverableService(service(shadow, KEY_SERVICE, KEY, STREAM));
        vxRadio.execute(() -> {
            pause(50);
            shadow.notifyConnection(newGatt.getDevice().getAddress());
        });
    }

    @Override
    boolean onRead(BluetoothGatt from, BluetoothGattCharacteristic c) {
        if (c == null) {
            return false;
        }
        final byte[] value;
        long delay = 20;
        if (c.getUuid().equals(BATTERY)) {
            value = new byte[]{80};
        } else if (c.getUuid().equals(FIRMWARE)) {
            value = version.getBytes(StandardCharsets.UTF_8);
        } else if (c.getUuid().equals(KEY)) {
            synchronized (keyReads) {
                value = keyReads.isEmpty() ? new byte[]{0x0a, 0x00, 0x00} : keyReads.removeFirst();
                delay = keyDelays.isEmpty() ? delay : keyDelays.removeFirst();
            }
        } else {
            value = new byte[20];
        }
        final long latency = delay;
        vxRadio.execute(() -> {
            // An answer takes a connection interval or two, as over the air.
            pause(latency);
            c.setValue(value);
            callback(from).onCharacteristicRead(from, c, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    @Override
    boolean onWrite(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] value) {
        final byte[] copy = value == null ? new byte[0] : value.clone();
        writes.add(c.getUuid().toString().substring(4, 8) + ":" + hex(copy));
        if (c.getUuid().equals(KEY)) {
            onKeyCommand(copy);
        }
        vxRadio.execute(() -> {
            c.setValue(copy);
            callback(from).onCharacteristicWrite(from, c, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    private void onKeyCommand(byte[] v) {
        if (v.length < 4 || v[0] != 0x0a) {
            return;
        }
        if (v[1] != 0x06) {
            // A new request replaces what the key channel had left to give.
            synchronized (keyReads) {
                keyReads.clear();
                keyDelays.clear();
            }
        }
        if (v[1] == 0x09 && v[2] == 0x05) {
            protocol = v[3];
            byte[] frame = new byte[20];
            frame[0] = 0x0a;
            frame[1] = 0x09;
            frame[2] = 0x05;
            frame[3] = (byte) protocol;
            // Changing protocol takes the VX a while.
            answer(frame, 300);
        } else if (v[1] == 0x05 && v[2] == 0x07 && v.length >= 6) {
            answerPage(v[3], v[4], v[5]);
        } else if (v[1] == 0x04 && v[2] == 0x04) {
            byte[] frame = new byte[20];
            frame[0] = 0x0a;
            frame[1] = 0x04;
            frame[2] = 0x05;
            answer(frame, 20);
        } else if (v[1] == 0x06 && v.length >= 8 && (v[2] & 0xff) > 8) {
            storeFrame(v);
        }
    }

    /** A page in frames of 12 entries: 0A 05 len mode slot page offset data sum, padded to 20 bytes. */
    private void answerPage(byte mode, byte slot, byte page) {
        List<String> entries;
        synchronized (keyMaps) {
            Map<Integer, List<String>> pages = keyMaps.get(mode + "-" + slot);
            entries = pages == null ? null : pages.get((int) page);
        }
        List<byte[]> frames = new ArrayList<>();
        int count = entries == null ? 0 : entries.size();
        for (int offset = 0; offset < count; offset += 12) {
            int n = Math.min(12, count - offset);
            byte[] frame = new byte[20];
            frame[0] = 0x0a;
            frame[1] = 0x05;
            frame[2] = (byte) (8 + n);
            frame[3] = mode;
            frame[4] = slot;
            frame[5] = page;
            frame[6] = (byte) offset;
            for (int i = 0; i < n; i++) {
                frame[7 + i] = (byte) Integer.parseInt(entries.get(offset + i), 16);
            }
            frame[7 + n] = sum(frame, 7 + n);
            frames.add(frame);
        }
        byte[] end = new byte[20];
        end[0] = 0x0a;
        end[1] = 0x05;
        end[2] = 0x08;
        end[3] = mode;
        end[4] = slot;
        end[5] = page;
        end[6] = (byte) 0xff;
        end[7] = sum(end, 7);
        frames.add(end);
        synchronized (keyReads) {
            for (byte[] frame : frames) {
                keyReads.add(frame);
                keyDelays.add(20L);
            }
        }
    }

    /** A written frame: its entries go to the page at their offset (the offset byte wraps past 255). */
    private void storeFrame(byte[] v) {
        int length = v[2] & 0xff;
        int page = v[5];
        int offset = v[6] & 0xff;
        synchronized (keyMaps) {
            Map<Integer, List<String>> pages = keyMaps.computeIfAbsent(v[3] + "-" + v[4], k -> new HashMap<>());
            List<String> entries = pages.get(page);
            if (entries == null || offset == 0) {
                entries = new ArrayList<>();
                pages.put(page, entries);
            }
            for (int i = 7; i < length - 1 && i < v.length; i++) {
                entries.add(String.format("%02x", v[i] & 0xff));
            }
        }
    }

    private void answer(byte[] frame, long delay) {
        frame[frame.length - 1] = sum(frame, frame.length - 1);
        synchronized (keyReads) {
            keyReads.add(frame);
            keyDelays.add(delay);
        }
    }

    private static byte sum(byte[] frame, int end) {
        int s = 0;
        for (int i = 0; i < end; i++) {
            s += frame[i];
        }
        return (byte) (s & 0xff);
    }

    private static BluetoothGattCallback callback(BluetoothGatt g) {
        return shadowOf(g).getGattCallback();
    }

    @Override
    public void shutdown() {
        super.shutdown();
        vxRadio.shutdownNow();
    }
}
