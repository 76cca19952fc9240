package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * A G6-family pad on Robolectric's Bluetooth shadows: it accepts the GATT connection, offers its
 * 8650 service (8651 command, 865f info, 8655 sticks), answers the info read with its address,
 * version and battery, acknowledges every write, and on the switch-to-update command (03 01 on
 * 865f) restarts as "Gamesir-G6_OTA" and shows up in BLE scans; there its DfuBootloader takes an
 * image, and it comes back running it, at the version the image starts with (text up to a 0 byte).
 * Its answers come on its own thread, as the Bluetooth stack's do.
 * It keeps a key map a page (180 entries, 120 on a T6): a key-map read (0A 05 05 page sum on 865f)
 * is answered with the page in notifications 0A 05 len page offset entries(14) sum, len the
 * frame's length; a written frame (0A 06 len page offset entries sum) is stored at its offset when
 * its length and sum hold, and answered 0A 06 07 00 (offset + entries) page sum.
 */
public class StandInPad {
    static volatile StandInPad current;

    public static final UUID SERVICE = UUID.fromString("00008650-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND = UUID.fromString("00008651-0000-1000-8000-00805f9b34fb");
    public static final UUID INFO = UUID.fromString("0000865f-0000-1000-8000-00805f9b34fb");
    public static final UUID STICKS = UUID.fromString("00008655-0000-1000-8000-00805f9b34fb");
    /** The touch channel that a G5 has besides the others. */
    public static final UUID TOUCH = UUID.fromString("00008656-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public final String name;
    public final BluetoothDevice device;
    private volatile int major;
    private volatile int minor;
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    /** Every value written to the pad, as "uuid-prefix:hex". */
    public final List<String> writes = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean inUpdateMode;
    public volatile BluetoothDevice updateModeDevice;
    /** What runs in its DFU mode (G6, T6). */
    public final DfuBootloader dfu = new DfuBootloader(this::boot);
    private volatile BluetoothGatt gatt;
    /** The key maps the pad holds, by page (a G6 keeps its own on page 197; "%02x" entries). */
    public final Map<Integer, List<String>> keyPages = new HashMap<>();
    /** A G5's second firmware part (given in its info frame at 9/8). */
    private int secondMajor;
    private int secondMinor;

    public StandInPad(String address, String name, int major, int minor) {
        this.address = address;
        this.name = name;
        this.major = major;
        this.minor = minor;
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        current = this;
    }

    /** A G5, whose info frame also gives the version of its second firmware part. */
    public StandInPad(String address, String name, int major, int minor, int secondMajor, int secondMinor) {
        this(address, name, major, minor);
        this.secondMajor = secondMajor;
        this.secondMinor = secondMinor;
    }

    /** Connects the firmware code to the pad, as the firmware screen does. */
    public void connect() {
        com.zenverex.ota.sdk.OTAUtils.getInstance().connect(RuntimeEnvironment.getApplication(), device);
    }

    /** A service of readable, writable, notifying channels, each with its notification descriptor. */
    protected static BluetoothGattService service(ShadowBluetoothGatt shadow, UUID uuid, UUID... channels) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID channel : channels) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(channel,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadow.allowCharacteristicNotification(c);
        }
        return service;
    }

    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        UUID[] channels = name.startsWith("Gamesir-G5") ? new UUID[]{COMMAND, INFO, STICKS, TOUCH} : new UUID[]{COMMAND, INFO, STICKS};
        shadow.addDiscoverableService(service(shadow, SERVICE, channels));
        radio.execute(() -> {
            pause(50);
            shadow.notifyConnection(newGatt.getDevice().getAddress());
        });
    }

    /** The info frame: address, then version major/minor at 11/10 and the battery at 18. */
    private byte[] infoFrame(BluetoothDevice from) {
        byte[] frame = new byte[20];
        String[] parts = from.getAddress().split(":");
        for (int i = 0; i < 6; i++) {
            frame[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        frame[8] = (byte) secondMinor;
        frame[9] = (byte) secondMajor;
        frame[10] = (byte) minor;
        frame[11] = (byte) major;
        frame[18] = 80;
        return frame;
    }

    boolean onRead(BluetoothGatt from, BluetoothGattCharacteristic c) {
        if (!c.getUuid().equals(INFO)) {
            return true;
        }
        final byte[] value = infoFrame(from.getDevice());
        radio.execute(() -> {
            c.setValue(value);
            callback(from).onCharacteristicRead(from, c, BluetoothGatt.GATT_SUCCESS);
        });
        return true;
    }

    /**
     * Robolectric answers service discovery, an MTU request and a descriptor write at once, on the
     * caller's thread. A pad that answers them later, on its own thread as over the air, runs the
     * answer itself and returns true.
     */
    boolean later(Runnable answer) {
        return dfu.later(answer);
    }

    boolean onWrite(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] value) {
        if (DfuBootloader.takes(c)) {
            return dfu.onWrite(from, c, value);
        }
        final byte[] copy = value == null ? new byte[0] : value.clone();
        writes.add(c.getUuid().toString().substring(4, 8) + ":" + hex(copy));
        radio.execute(() -> {
            c.setValue(copy);
            callback(from).onCharacteristicWrite(from, c, BluetoothGatt.GATT_SUCCESS);
            if (c.getUuid().equals(INFO) && Arrays.equals(copy, new byte[]{0x03, 0x01})) {
                restartInUpdateMode(from);
            }
            // A G5 answers the mode query (0A 04 04) with its 5-byte mode report (0A 04 05, G5 mode 197, sum).
            if (c.getUuid().equals(INFO) && name.startsWith("Gamesir-G5") && Arrays.equals(copy, new byte[]{0x0a, 0x04, 0x04, 0x12})) {
                c.setValue(new byte[]{0x0a, 0x04, 0x05, (byte) 0xc5, (byte) 0xd8});
                callback(from).onCharacteristicChanged(from, c);
            }
        });
        if (c.getUuid().equals(INFO) && copy.length >= 5 && copy[0] == 0x0a && (copy[1] == 0x05 || copy[1] == 0x06)) {
            // A connection interval later, as over the air: at once, its notification would overwrite the
            // next frame, which the app puts into this characteristic as this write completes.
            radio.execute(() -> {
                pause(20);
                onKeyMapCommand(from, c, copy);
            });
        }
        return true;
    }

    /** The page's entries, all "00" until written. */
    private List<String> keyPage(int page) {
        return keyPages.computeIfAbsent(page, p -> new ArrayList<>(Collections.nCopies(name.startsWith("Gamesir-T6") ? 120 : 180, "00")));
    }

    private void onKeyMapCommand(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] v) {
        int page = v[3] & 0xff;
        int sum = 0;
        for (int i = 0; i < v.length - 1; i++) {
            sum += v[i];
        }
        if ((byte) sum != v[v.length - 1]) {
            return;
        }
        List<String> entries;
        synchronized (keyPages) {
            entries = keyPage(page);
            if (v[1] == 0x06 && (v[2] & 0xff) == v.length && v.length > 6) {
                int offset = v[4] & 0xff;
                for (int i = 5; i < v.length - 1 && offset + i - 5 < entries.size(); i++) {
                    entries.set(offset + i - 5, String.format("%02x", v[i] & 0xff));
                }
                answer(from, c, new byte[]{0x0a, 0x06, 0x07, 0, (byte) (offset + v.length - 6), (byte) page, 0});
                return;
            }
            if (v[1] != 0x05 || v[2] != 0x05 || v.length != 5) {
                return;
            }
            entries = new ArrayList<>(entries);
        }
        for (int offset = 0; offset < entries.size(); offset += 14) {
            int n = Math.min(14, entries.size() - offset);
            byte[] frame = new byte[6 + n];
            frame[0] = 0x0a;
            frame[1] = 0x05;
            frame[2] = (byte) frame.length;
            frame[3] = (byte) page;
            frame[4] = (byte) offset;
            for (int i = 0; i < n; i++) {
                frame[5 + i] = (byte) Integer.parseInt(entries.get(offset + i), 16);
            }
            answer(from, c, frame);
        }
    }

    /** A notification on the channel, its last byte the sum of the others. */
    private void answer(BluetoothGatt from, BluetoothGattCharacteristic c, byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) sum;
        c.setValue(frame);
        callback(from).onCharacteristicChanged(from, c);
    }

    /** The pad drops the link and comes back under its update-mode name and a new address. */
    private void restartInUpdateMode(BluetoothGatt from) {
        pause(100);
        shadowOf(from).notifyDisconnection(from.getDevice().getAddress());
        String otaAddress = address.substring(0, address.length() - 2) + "FE";
        BluetoothDevice ota = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(otaAddress);
        shadowOf(ota).setName(name.startsWith("Gamesir-G6") ? "Gamesir-G6_OTA" : name + "_OTA");
        shadowOf(ota).setGattConnectionInterceptor(dfu::accept);
        updateModeDevice = ota;
        inUpdateMode = true;
    }

    /** Starts the image its bootloader took: back in its normal mode, at the image's version. */
    void boot(byte[] image) {
        String[] version = version(image).split("\\.");
        major = Integer.parseInt(version[0]);
        minor = Integer.parseInt(version[1]);
        inUpdateMode = false;
    }

    /** The version an image starts with: its text up to the first 0 byte. */
    static String version(byte[] image) {
        int end = 0;
        while (end < image.length && image[end] != 0) {
            end++;
        }
        return new String(image, 0, end, StandardCharsets.US_ASCII);
    }

    /** Advertises: hands the pad (or its update-mode self) to every running LE scan. */
    public void advertise() {
        BluetoothDevice d = inUpdateMode ? updateModeDevice : device;
        for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            cb.onLeScan(d, -40, new byte[0]);
        }
    }

    /**
     * Holds the answers of this class's radio thread until the latch is counted down (a subclass's
     * own answer thread runs on): over the air they come a connection interval or more later, after
     * a screen that asks in its onCreate has reached onResume.
     */
    public CountDownLatch holdAnswers() {
        CountDownLatch held = new CountDownLatch(1);
        radio.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    /** Sends a notification on one of the pad's characteristics. */
    public void notify(UUID uuid, byte[] value) {
        BluetoothGatt g = gatt;
        radio.execute(() -> {
            BluetoothGattCharacteristic c = g.getService(SERVICE).getCharacteristic(uuid);
            c.setValue(value);
            callback(g).onCharacteristicChanged(g, c);
        });
    }

    private static BluetoothGattCallback callback(BluetoothGatt g) {
        return shadowOf(g).getGattCallback();
    }

    /** Runs the main looper until the condition holds or the time is up; true when it held. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * As waitFor, but the main looper's clock moves on 100 ms each round, for screens that wait on
     * posted delays or lay out on later frames.
     */
    public static boolean waitForWithClock(BooleanSupplier condition, long timeoutMs) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    protected static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void shutdown() {
        current = null;
        radio.shutdownNow();
        dfu.shutdown();
    }
}
