package com.zenverex.sdk.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * A USB HID pad: one HID interface of a UsbDevice with its interrupt IN and OUT endpoints.
 * open asks for the USB permission when needed, claims the interface and reports the attach (or
 * the failure as a detach) to the listener; read and write move reports over the endpoints.
 */
public class UsbHidDevice {
    public static final String ACTION_USB_PERMISSION = "com.zenverex.sdk.usb.USB_PERMISSION";
    private static final int DEFAULT_TIMEOUT = 500;

    private final UsbDevice usbDevice;
    private final UsbInterface usbInterface;
    private final UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /** The interrupt IN endpoint is read through a queued request, as HID input reports are. */
    private UsbRequest inRequest;

    public UsbHidDevice(UsbDevice usbDevice, UsbInterface usbInterface, UsbManager usbManager) {
        this.usbDevice = usbDevice;
        this.usbInterface = usbInterface;
        this.usbManager = usbManager;
        for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = usbInterface.getEndpoint(i);
            if (ep.getDirection() == UsbConstants.USB_DIR_IN && inEndpoint == null) {
                inEndpoint = ep;
            } else if (ep.getDirection() == UsbConstants.USB_DIR_OUT && outEndpoint == null) {
                outEndpoint = ep;
            }
        }
    }

    /**
     * The first HID interface (class 3, two endpoints or more) of an attached device with these
     * ids; vendor and product id 0 take any device. Null when none is attached.
     */
    public static UsbHidDevice factory(Context context, int vendorId, int productId) {
        UsbManager manager = (UsbManager) context.getApplicationContext().getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return null;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if ((vendorId != 0 && device.getVendorId() != vendorId) || (productId != 0 && device.getProductId() != productId)) {
                continue;
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID && usbInterface.getEndpointCount() >= 2) {
                    return new UsbHidDevice(device, usbInterface, manager);
                }
            }
        }
        return null;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public String getProductName() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && usbDevice != null ? usbDevice.getProductName() : "";
    }

    public void open(final Context context, final UsbDeviceListener listener) {
        if (usbManager.hasPermission(usbDevice)) {
            openNow(listener);
            return;
        }
        final Context app = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                app.unregisterReceiver(this);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) || usbManager.hasPermission(usbDevice)) {
                    openNow(listener);
                } else if (listener != null) {
                    listener.onDeviceDetached(UsbHidDevice.this);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, new IntentFilter(ACTION_USB_PERMISSION));
        }
        Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(app.getPackageName());
        usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(app, 0, permission, PendingIntent.FLAG_MUTABLE));
    }

    private void openNow(UsbDeviceListener listener) {
        UsbDeviceConnection c = usbManager.openDevice(usbDevice);
        if (c != null && c.claimInterface(usbInterface, true)) {
            connection = c;
            if (inEndpoint != null) {
                UsbRequest request = new UsbRequest();
                inRequest = request.initialize(c, inEndpoint) ? request : null;
            }
            if (listener != null) {
                listener.onDeviceAttached(this);
            }
        } else {
            if (c != null) {
                c.close();
            }
            if (listener != null) {
                listener.onDeviceDetached(this);
            }
        }
    }

    public boolean IsConnected() {
        return connection != null;
    }

    public void close() {
        if (inRequest != null) {
            inRequest.close();
            inRequest = null;
        }
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }

    public byte[] read(int length) {
        return read(length, DEFAULT_TIMEOUT);
    }

    /** One input report of at most length bytes; a zero-filled buffer when nothing came. */
    public byte[] read(int length, int timeout) {
        byte[] buffer = new byte[length];
        if (connection == null || inEndpoint == null) {
            return buffer;
        }
        if (inRequest != null) {
            ByteBuffer in = ByteBuffer.wrap(buffer);
            if (!inRequest.queue(in)) {
                return buffer;
            }
            try {
                UsbRequest done = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? connection.requestWait(timeout) : connection.requestWait();
                int n = in.position();
                return done == inRequest && n > 0 && n < length ? Arrays.copyOf(buffer, n) : buffer;
            } catch (TimeoutException e) {
                inRequest.cancel();
                connection.requestWait();
                return new byte[length];
            }
        }
        int n = connection.bulkTransfer(inEndpoint, buffer, length, timeout);
        return n > 0 && n < length ? Arrays.copyOf(buffer, n) : buffer;
    }

    public boolean write(byte[] data) {
        if (connection == null || outEndpoint == null || data == null) {
            return false;
        }
        return connection.bulkTransfer(outEndpoint, data, data.length, DEFAULT_TIMEOUT) >= 0;
    }
}
