package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A pad of each family the firmware screen flashes besides the G6 (StandInPad), on Robolectric's
 * Bluetooth shadows (use with @Config(shadows = PadGatt.class)); its name says the family, as it
 * does to the app. Answers come on its own thread. Its version is given as the app shows it: text
 * on 2a26 (T6, X1), else in the 865f info frame (G5: two decimal pairs; G4pro: two hex pairs).
 * - T6 (8650, its UART 8e400001, 180a): 01 on the UART restarts it for Nordic's DFU as
 *   "Gamesir-DFU-T6" (at ...:FE), where its DfuBootloader takes an image; it comes back running it,
 *   its version the text the image starts with.
 * - X1, TI OAD (180a, f000ffc0 with ffc1/ffc2, the ffe1/ffe2 service): it runs the image whose
 *   version field its version text is in hex (image B when odd); a write on ffc1 is answered with
 *   its image report (version LE, length in words LE, the letter 4 times), and a 12-byte one
 *   announces an image (version, length, letters, CRC); ffc2 takes its blocks (number LE, 16 bytes,
 *   CRC-16/MODBUS of those 18 LE). When the image's CRC (its bytes from 16) matches the announced
 *   one, it checks it for 0.5 s and restarts on it.
 * - G5 (8650 with 8651, 865f, 8656): IAP frames on 8651 (A9 9A cmd len offset-LE data sum), each
 *   answered A9 9A cmd len offset: 80 writes (at 37FE its ID), 82 checks against what it holds,
 *   83 ends.
 * - G4pro (8650, 01020304 data): a data read gives its work area (0 for area 2, 1 for area 1);
 *   12 AA 55 01 there restarts it in area 1 as "Gamesir-G4pro_OTA" (at ...:FE); on 865f 13 AA 55
 *   (byte 13: 2 BLE, 8 BR/EDR) erases, 14 AA 55 adds 16 bytes, 15 AA 55 sum-LE32 keeps the image
 *   when the sum matches.
 */
public class FirmwarePad extends StandInPad {
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID UART = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");
    private static final UUID OAD = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    private static final UUID IMAGE = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    private static final UUID BLOCK = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    private static final UUID KEY_SERVICE = UUID.fromString("00000000-0000-1000-8000-00805f9b34fb");
    private static final UUID KEY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID STREAM = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID DATA_SERVICE = UUID.fromString("01020304-0506-7373-2d69-6a6f61697812");
    private static final UUID DATA = UUID.fromString("01020304-0506-6363-2d69-6a6f61697812");

    private final ExecutorService air = Executors.newSingleThreadExecutor();
    private final String dfuAddress;
    private volatile BluetoothGatt link;
    /** Its version as the app shows it. */
    private volatile String version;
    /** X1: the running image's version field, the announced image and the blocks that came. */
    private int imageVersion;
    private byte[] header;
    private final ByteArrayOutputStream blocks = new ByteArrayOutputStream();
    /** G5: its flash and ID word; G4pro: its work area and the images it keeps, by target. */
    public final byte[] flash = new byte[0x3800];
    private final byte[] id = new byte[2];
    private volatile int area = 2;
    private int target;
    public final Map<Integer, byte[]> images = new HashMap<>();

    public FirmwarePad(String address, String name, String version) {
        super(address, name, 0, 0);
        this.version = version;
        imageVersion = is("Gamesir-X1") ? Integer.parseInt(version, 16) : 0;
        dfuAddress = address.substring(0, address.length() - 2) + "FE";
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    private boolean is(String family) {
        return name.startsWith(family);
    }

    private void accept(BluetoothGatt g) {
        ShadowBluetoothGatt s = shadowOf(g);
        link = g;
        if (is("Gamesir-T6")) {
            s.addDiscoverableService(service(s, SERVICE, INFO, STICKS));
            s.addDiscoverableService(service(s, UART, UART));
        } else if (is("Gamesir-X1")) {
            s.addDiscoverableService(service(s, OAD, IMAGE, BLOCK));
            s.addDiscoverableService(service(s, KEY_SERVICE, KEY, STREAM));
        } else if (is("Gamesir-G5")) {
            s.addDiscoverableService(service(s, SERVICE, COMMAND, INFO, TOUCH));
        } else {
            s.addDiscoverableService(service(s, SERVICE, COMMAND, INFO, STICKS));
            s.addDiscoverableService(service(s, DATA_SERVICE, DATA));
        }
        if (is("Gamesir-T6") || is("Gamesir-X1")) {
            s.addDiscoverableService(service(s, DEVICE_INFO, FIRMWARE));
        }
        air.execute(() -> {
            pause(50);
            s.notifyConnection(g.getDevice().getAddress());
        });
    }

    @Override
    boolean onRead(BluetoothGatt from, BluetoothGattCharacteristic c) {
        UUID u = c.getUuid();
        byte[] value = new byte[20];
        if (u.equals(FIRMWARE)) {
            value = version.getBytes(StandardCharsets.UTF_8);
        } else if (u.equals(DATA)) {
            value = new byte[]{(byte) (area == 1 ? 1 : 0)};
            // 300 ms later: G4ProUpdater sends this read first, then sets its callback and waits.
            air.execute(() -> pause(300));
        } else if (u.equals(INFO) && !is("Gamesir-T6")) {
            String[] parts = from.getDevice().getAddress().split(":");
            for (int i = 0; i < 6; i++) {
                value[i] = (byte) Integer.parseInt(parts[i], 16);
            }
            // Two pairs, each major at the higher index (G5 decimal, G4pro hex): 11.10-9.8.
            String[] pairs = version.split("[.-]");
            for (int i = 0; i < 4; i++) {
                value[11 - i] = (byte) Integer.parseInt(pairs[i], is("Gamesir-G5") ? 10 : 16);
            }
            value[18] = 80;
        }
        answer(from, c, value, true);
        return true;
    }

    @Override
    boolean onWrite(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] value) {
        if (DfuBootloader.takes(c)) {
            return dfu.onWrite(from, c, value);
        }
        byte[] v = value == null ? new byte[0] : value.clone();
        UUID u = c.getUuid();
        writes.add(u.toString().substring(4, 8) + ":" + hex(v));
        air.execute(() -> {
            c.setValue(v);
            shadowOf(from).getGattCallback().onCharacteristicWrite(from, c, BluetoothGatt.GATT_SUCCESS);
        });
        if (u.equals(UART) && v.length == 1 && v[0] == 1) {
            air.execute(() -> restart("Gamesir-DFU-T6", dfuAddress));
        } else if (u.equals(IMAGE)) {
            if (v.length == 12) {
                header = v;
                blocks.reset();
            }
            answer(from, c, imageReport(), false);
        } else if (u.equals(BLOCK)) {
            oadBlock(v);
        } else if (u.equals(COMMAND) && v.length > 6 && (v[0] & 0xff) == 0xa9) {
            iap(from, c, v);
        } else if (v.length > 3 && v[1] == (byte) 0xaa && v[2] == 0x55) {
            g4pro(v);
        }
        return true;
    }

    private byte[] imageReport() {
        byte letter = (byte) ((imageVersion & 1) == 1 ? 'B' : 'A');
        return new byte[]{(byte) imageVersion, (byte) (imageVersion >> 8), (byte) 0x80, 0, letter, letter, letter, letter};
    }

    private void oadBlock(byte[] v) {
        if (header == null || v.length != 20 || ((v[19] & 0xff) << 8 | (v[18] & 0xff)) != crc16(v, 0, 18)
                || ((v[1] & 0xff) << 8 | (v[0] & 0xff)) != blocks.size() / 16) {
            return;
        }
        int length = ((header[3] & 0xff) << 8 | (header[2] & 0xff)) * 4;
        blocks.write(v, 2, 16);
        byte[] image = blocks.toByteArray();
        if (image.length == length && ((header[9] & 0xff) << 8 | (header[8] & 0xff)) == crc16(image, 16, length)) {
            air.execute(() -> {
                // The boot loader checks the image and starts it.
                pause(500);
                imageVersion = (image[5] & 0xff) << 8 | (image[4] & 0xff);
                version = String.format("%04x", imageVersion);
                shadowOf(link).notifyDisconnection(link.getDevice().getAddress());
            });
        }
    }

    private void iap(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] v) {
        int cmd = v[2] & 0xff;
        int len = v[3] & 0xff;
        int offset = (v[5] & 0xff) << 8 | (v[4] & 0xff);
        int sum = 0;
        for (int i = 2; i < 6 + len && 6 + len < v.length; i++) {
            sum += v[i];
        }
        if (cmd == 0x80 || cmd == 0x82) {
            byte[] target = offset == 0x37fe ? id : flash;
            int at = offset == 0x37fe ? 0 : offset;
            if ((byte) sum != v[6 + len] || at + len > target.length) {
                return;
            }
            if (cmd == 0x80) {
                System.arraycopy(v, 6, target, at, len);
            } else if (!Arrays.equals(Arrays.copyOfRange(v, 6, 6 + len), Arrays.copyOfRange(target, at, at + len))) {
                return;
            }
        } else if (cmd != 0x83) {
            return;
        }
        byte[] reply = new byte[20];
        System.arraycopy(v, 0, reply, 0, 6);
        answer(from, c, reply, false);
    }

    private void g4pro(byte[] v) {
        if (v[0] == 0x12 && v[3] == 1 && area == 2) {
            area = 1;
            air.execute(() -> restart("Gamesir-G4pro_OTA", dfuAddress));
        } else if (v[0] == 0x12) {
            area = 2;
        } else if (v[0] == 0x13 && v.length >= 15) {
            target = v[13];
            blocks.reset();
        } else if (v[0] == 0x14 && v.length == 19) {
            blocks.write(v, 3, 16);
        } else if (v[0] == 0x15 && v.length == 7) {
            long sum = 0;
            for (byte b : blocks.toByteArray()) {
                sum += b & 0xff;
            }
            long sent = (v[3] & 0xffL) | (v[4] & 0xffL) << 8 | (v[5] & 0xffL) << 16 | (v[6] & 0xffL) << 24;
            if (sum == sent) {
                images.put(target, blocks.toByteArray());
            }
        }
    }

    @Override
    void boot(byte[] image) {
        version = version(image);
        inUpdateMode = false;
    }

    /** Drops the link and comes back (advertising) under another name and address. */
    private void restart(String newName, String newAddress) {
        pause(100);
        shadowOf(link).notifyDisconnection(link.getDevice().getAddress());
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(newAddress);
        shadowOf(d).setName(newName);
        shadowOf(d).setGattConnectionInterceptor(is("Gamesir-T6") ? dfu::accept : this::accept);
        updateModeDevice = d;
        inUpdateMode = true;
    }

    /** A read's answer (onCharacteristicRead) or a notification, some ms later as over the air. */
    private void answer(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, boolean read) {
        air.execute(() -> {
            pause(5);
            c.setValue(value);
            if (read) {
                shadowOf(g).getGattCallback().onCharacteristicRead(g, c, BluetoothGatt.GATT_SUCCESS);
            } else {
                shadowOf(g).getGattCallback().onCharacteristicChanged(g, c);
            }
        });
    }

    /** CRC-16/MODBUS (as the OAD image and its blocks carry it). */
    static int crc16(byte[] b, int from, int to) {
        int crc = 0xffff;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
            }
        }
        return crc;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        air.shutdownNow();
    }
}
