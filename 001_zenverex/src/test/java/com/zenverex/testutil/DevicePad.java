package com.zenverex.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.os.Process;

import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.USBService;
import com.zenverex.sdk.usb.UsbDeviceConnectBroadcast;
import com.zenverex.sdk.usb.UsbDeviceHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * A stand-in gamepad for the device SDK's tests, on Robolectric's Bluetooth and USB shadows: it
 * advertises itself to running BLE scans under its name, can be paired with the phone, and as a
 * USB HID pad it is attached with one HID interface (an interrupt IN and OUT endpoint).
 */
public class DevicePad {
    public final String address;
    public final String name;
    public final BluetoothDevice device;

    public DevicePad(String address, String name) {
        this.address = address;
        this.name = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /**
     * The pad connected over BLE, as BluetoothLeService's connection callback tells the SDK (that service can't
     * start here, its GATT UUIDs are hidden): the connection, and the pad named for the game watch's checks.
     */
    public void bleConnected() {
        BTDeviceManager.updateConnection(device, BTDeviceManager.ConnectType.BLE, RuntimeEnvironment.getApplication());
        DeviceModel.setUseFallback(true);
        DeviceModel.setVendorName(name);
        DeviceModel.setModelName(address);
    }

    /** Pairs the pad with the phone. */
    public void pair() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        java.util.Set<BluetoothDevice> bonded = new java.util.HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
    }

    /** Answers every running BLE scan with an advertisement of the pad (flags and its name). */
    public int advertise() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[3 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ClassParameter.from(byte[].class, record));
        ScanResult result = new ScanResult(device, scanRecord, -45, System.nanoTime());
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        int n = 0;
        for (ScanCallback cb : new ArrayList<>(shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            n++;
        }
        return n;
    }

    /**
     * This JVM as the app's ":touch" process, where the pad SDK reaches the USB service (its USB
     * helper binds it only outside the main process).
     */
    public static void touchProcess(Application app) {
        ActivityManager.RunningAppProcessInfo touch = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":touch", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(touch));
    }

    /**
     * The app's USB service as the pad SDK reaches it in the ":touch" process: the SDK's USB helper
     * binds it on its first use (off the main thread, as the SDK's callers are) and the host
     * delivers the bind; returns the running service.
     */
    public static USBService startUsbService(Application app) {
        touchProcess(app);
        Thread first = new Thread(() -> UsbDeviceHelper.getInstance(app), "usb-helper");
        first.start();
        waitFor(() -> !first.isAlive(), 10000);
        return HostContextImpl.service(USBService.class);
    }

    /**
     * Attaches the pad as a USB HID device (vendor/product ids given), with permission granted,
     * and returns it.
     */
    public static UsbDevice attachUsb(String productName, int vendorId, int productId) {
        UsbEndpoint in = ReflectionHelpers.callConstructor(UsbEndpoint.class,
                ClassParameter.from(int.class, 0x81 | UsbConstants.USB_DIR_IN),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_INT),
                ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 1));
        UsbEndpoint out = ReflectionHelpers.callConstructor(UsbEndpoint.class,
                ClassParameter.from(int.class, 0x02),
                ClassParameter.from(int.class, UsbConstants.USB_ENDPOINT_XFER_INT),
                ClassParameter.from(int.class, 64), ClassParameter.from(int.class, 1));
        UsbInterface hid = ReflectionHelpers.callConstructor(UsbInterface.class,
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, "HID"), ClassParameter.from(int.class, UsbConstants.USB_CLASS_HID),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(hid, "setEndpoints",
                ClassParameter.from(Parcelable[].class, new Parcelable[]{in, out}));
        UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(usb, "mVendorId", vendorId);
        ReflectionHelpers.setField(usb, "mProductId", productId);
        ReflectionHelpers.setField(usb, "mProductName", productName);
        ReflectionHelpers.setField(usb, "mInterfaces", new UsbInterface[]{hid});
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(usb, true);
        return usb;
    }

    /**
     * Pulls the pad out: the USB shadow drops it and the detach broadcast goes out; returns once the
     * app has dropped the pad and its receiver's threads have ended, with the app's link to the pad
     * closed (the app itself never closes it on a detach; a device's transfers would fail).
     */
    public static void detachUsb(Application app, UsbDevice usb) {
        // a person unplugs once the app has done the pad commands it queued (a reconnect ends in a USB read)
        waitFor(DevicePad::commandsDone, 10000);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usb);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        waitFor(() -> USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.NOT, 10000);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(UsbDeviceConnectBroadcast.class.getName() + "$")) {
                try {
                    t.join(10000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        waitFor(DevicePad::commandsDone, 10000);
        USBService service = HostContextImpl.service(USBService.class);
        if (service != null) {
            service.disconnect();
        }
    }

    /** True when the app's pad command queue is empty and each of its workers waits for a command. */
    private static boolean commandsDone() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey().getName().equals("GTouchEventQueue")
                    && Arrays.stream(t.getValue()).noneMatch(f -> f.getMethodName().equals("take"))) {
                return false;
            }
        }
        BlockingQueue<Object> queue = QueueManager.getInstance().getQueue("GTouchEventQueue");
        return queue == null || queue.isEmpty();
    }

    /** Runs the main looper until the condition holds or the time is up; true when it held. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return StandInPad.waitFor(condition, timeoutMs);
    }
}
