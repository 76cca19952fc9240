package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A VX Box receiver: the VX channels (firmware version on 2a26, key channel ffe1, stream ffe2 in
 * the service the code names), answering discovery, the MTU request and descriptor writes on its
 * own thread some ms later, as over the air (the box's BLE layer waits for those answers). On its
 * key channel it takes an MCU image as McuUpdater sends it: A5 len 86 ver sum16 len16 sum announces
 * it (answered A5 06 86 00 00 sum, so the packets may go), A5 len 88 data sum carries it, and a
 * 0x88 frame with no data closes it, answered A5 06 88 result 00 sum (result 0 when the length and
 * the 16-bit sum match the announcement and its flash works, else 1). It keeps four config slots per console: a read
 * (A5 05 C5 console sum) is answered A5 14 C5 with the first four bytes of each slot's config and a
 * sum; a config comes in packets A4 len C8 n data(15) sum, the one with under 15 data bytes last,
 * and is kept in the slot its fifth byte names (console in the low nibble, slot in the high) when
 * the packets are whole and in order and its length field (bytes 2-3, little-endian) is its length
 * (0 for a switched-off slot), answered A5 07 C8 result(0 kept, else 1) and its first two bytes.
 */
public class VxBoxStandInPad extends VxStandInPad {
    private static final UUID STREAM = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream mcu = new ByteArrayOutputStream();
    private int announcedLength;
    private int announcedSum;
    /** The MCU image the box took (complete once mcuResult is set). */
    public volatile byte[] mcuImage;
    /** The result the box answered to the closing frame: 0 taken, 1 refused, -1 none yet. */
    public volatile int mcuResult = -1;
    /** A box whose flash fails refuses every MCU image it takes. */
    public volatile boolean flashFails;
    /** How long the box takes over each answer on its stream channel (ms). */
    public volatile long answerMs = 300;
    /** The configs the box holds: console type to its four slots (null where none was kept). */
    public final Map<Integer, byte[][]> configs = new HashMap<>();
    private final ByteArrayOutputStream config = new ByteArrayOutputStream();
    private int configPacket;
    private boolean configWhole;

    public VxBoxStandInPad(String address, String name, String version) {
        super(address, name, version);
    }

    @Override
    boolean later(Runnable answer) {
        air.execute(() -> {
            pause(30);
            answer.run();
        });
        return true;
    }

    @Override
    boolean onWrite(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] value) {
        boolean taken = super.onWrite(from, c, value);
        if (c.getUuid().equals(KEY) && value != null && value.length >= 4 && (value[0] & 0xff) == 0xa5) {
            onMcuFrame(from, value.clone());
        }
        if (c.getUuid().equals(KEY) && value != null && value.length == 5 && (value[0] & 0xff) == 0xa5
                && (value[2] & 0xff) == 0xc5 && summed(value)) {
            answerConfigRead(from, value[3]);
        }
        if (c.getUuid().equals(KEY) && value != null && value.length >= 5 && (value[0] & 0xff) == 0xa4
                && (value[2] & 0xff) == 0xc8) {
            onConfigPacket(from, value.clone());
        }
        return taken;
    }

    private static boolean summed(byte[] v) {
        int sum = 0;
        for (int i = 0; i < v.length - 1; i++) {
            sum += v[i] & 0xff;
        }
        return (byte) sum == v[v.length - 1];
    }

    private void answerConfigRead(BluetoothGatt from, int console) {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0xa5;
        frame[1] = 20;
        frame[2] = (byte) 0xc5;
        synchronized (configs) {
            byte[][] slots = configs.get(console);
            for (int slot = 0; slots != null && slot < 4; slot++) {
                if (slots[slot] != null) {
                    System.arraycopy(slots[slot], 0, frame, 3 + slot * 4, 4);
                }
            }
        }
        stream(from, frame);
    }

    private void onConfigPacket(BluetoothGatt from, byte[] v) {
        byte[] frame;
        boolean whole;
        synchronized (config) {
            int n = v[3] & 0xff;
            if (n == 1) {
                config.reset();
                configWhole = true;
                configPacket = 0;
            }
            configWhole &= summed(v) && (v[1] & 0xff) == v.length && n == configPacket + 1;
            configPacket = n;
            config.write(v, 4, v.length - 5);
            if (v.length - 5 == 15) {
                return;
            }
            frame = config.toByteArray();
            whole = configWhole;
        }
        int length = frame.length < 5 ? -1 : (frame[2] & 0xff) | (frame[3] & 0xff) << 8;
        boolean kept = whole && (length == frame.length || length == 0);
        if (kept) {
            synchronized (configs) {
                configs.computeIfAbsent(frame[4] & 0x0f, k -> new byte[4][])[(frame[4] >> 4) & 0x0f] = frame;
            }
        }
        stream(from, new byte[]{(byte) 0xa5, 0x07, (byte) 0xc8, (byte) (kept ? 0 : 1),
                frame.length > 1 ? frame[0] : 0, frame.length > 1 ? frame[1] : 0, 0});
    }

    private void onMcuFrame(BluetoothGatt from, byte[] v) {
        int type = v[2] & 0xff;
        if (type == 0x86 && v.length >= 8) {
            synchronized (mcu) {
                mcu.reset();
                announcedSum = ((v[4] & 0xff) << 8) | (v[5] & 0xff);
                announcedLength = ((v[6] & 0xff) << 8) | (v[7] & 0xff);
                mcuImage = null;
                mcuResult = -1;
            }
            reply(from, 0x86, 0);
        } else if (type == 0x88) {
            // The data runs from byte 3 to the checksum.
            int dataLength = v.length - 4;
            if (dataLength > 0) {
                synchronized (mcu) {
                    mcu.write(v, 3, dataLength);
                }
                return;
            }
            int result;
            synchronized (mcu) {
                mcuImage = mcu.toByteArray();
                int sum = 0;
                for (byte b : mcuImage) {
                    sum += b & 0xff;
                }
                result = !flashFails && mcuImage.length == announcedLength && (sum & 0xffff) == announcedSum ? 0 : 1;
            }
            mcuResult = result;
            reply(from, 0x88, result);
        }
    }

    /** An answer on the stream channel, answerMs after the frame it answers. */
    private void reply(BluetoothGatt from, int type, int result) {
        stream(from, new byte[]{(byte) 0xa5, 0x06, (byte) type, (byte) result, 0, 0});
    }

    /** A frame on the stream channel, its last byte set to the sum of the others, answerMs later. */
    private void stream(BluetoothGatt from, byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) sum;
        air.execute(() -> {
            pause(answerMs);
            for (BluetoothGattService service : from.getServices()) {
                BluetoothGattCharacteristic stream = service.getCharacteristic(STREAM);
                if (stream != null) {
                    stream.setValue(frame);
                    shadowOf(from).getGattCallback().onCharacteristicChanged(from, stream);
                    return;
                }
            }
        });
    }

    @Override
    public void shutdown() {
        super.shutdown();
        air.shutdownNow();
    }
}
