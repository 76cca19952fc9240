/*
 * An Android bound service that owns one open USB HID device and exchanges raw reports with it.
 * connect opens the device with a listener. On attach, that listener marks the device connected in
 * USBDeviceManager, queries the firmware and protocol versions, publishes them and then forwards
 * the event to the caller's listener. On detach, it marks the device disconnected. read and write
 * reach the device only while it reports connected; otherwise they return a zero-filled buffer or
 * false. Clients obtain the instance through LocalBinder.
 */
package com.zenverex.sdk.usb;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.model.BTEventData;

public class USBService extends Service {

    private final IBinder binder = new  LocalBinder();
    private static final String CLASS_TAG = USBService.class.getName();
    private UsbHidDevice usbHidDevice;

    public static final int CMD_144 = 0x90;
    public static final int CMD_146 = 0x92;
    public static final int CMD_147 = 0x93;
    public static final int CMD_ACK = 0x9E;
    public static final int CMD_VERSION_REPLY = 0x9F;

    public class LocalBinder extends Binder {
        public USBService getService() {
            return USBService.this;
        }
    }

    @Override
    public @Nullable
    IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Returns false only for a null device. Otherwise it returns true right after calling open,
     * and attach or detach is reported later through the listener.
     */
    public boolean connect(UsbHidDevice device, final UsbDeviceListener listener) {
        if (device == null)
            return false;

        usbHidDevice = device;
        usbHidDevice.open(this, new UsbDeviceListener() {
            @Override
            public void onDeviceAttached(UsbHidDevice device) {
                USBDeviceManager.updateConnection(device, true);

                // Runs before the caller's listener, so current already carries the version data
                // when that listener is called.
                publishDeviceInfo();

                if (listener != null) {
                    listener.onDeviceAttached(device);
                }

                Logger.info(CLASS_TAG, "USB Connect success!");
            }

            @Override
            public void onDeviceDetached(UsbHidDevice device) {
                USBDeviceManager.updateConnection(device, false);

                if (listener != null) {
                    listener.onDeviceDetached(device);
                }
                Logger.info(CLASS_TAG,"USB Connect Failed!");
            }
        });
        return true;
    }

    protected void publishDeviceInfo() {
        String productName = null;
        if (usbHidDevice != null && usbHidDevice.getUsbDevice() != null && Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP) {
            productName = usbHidDevice.getUsbDevice().getProductName();
        }
        // Names containing this fixed marker skip the device queries, and both versions are
        // published as "0.0".
        if(productName != null && productName.toLowerCase().contains("GAMESIR DFU".toLowerCase())) {
            BTEventData data = new BTEventData();
            data.setVersion("0.0");
            data.setSubVersion("0.0");
            USBDeviceManager.publishInfo(data);
        } else {
            String firmware = readFirmwareVersion();
            String protocol = readProtocolVersion();
            BTEventData data = new BTEventData();
            data.setVersion(firmware);
            data.setSubVersion(protocol);
            USBDeviceManager.publishInfo(data);
        }

    }


    /**
     * Makes up to three attempts, each writing a two-byte command and reading up to 64 bytes with
     * a 500 ms timeout. An exception in one attempt is printed and the next attempt runs. After
     * three failures the result is "0.0".
     */
    private String readFirmwareVersion() {

        // 返回字节对应十进制
        String ver = "0.0";
        for (int i = 0; i < 3; i++) {
            byte[] cmd = new byte[2];
            cmd[0] = 0x01;
            cmd[1] = 0x01;
            byte[] bytes;
            try {
                write(cmd);
                bytes = read(64, 500);
                // A reply counts only if its first byte matches and it is exactly 20 bytes long.
                // The version is bytes 12 and 11 as unsigned decimals, so bytes[12]=2 and
                // bytes[11]=10 give "2.10". While disconnected, read returns 64 zero bytes, which
                // fail this check.
                if((bytes[0]&0xFF) == 0xC9 &&bytes.length == 20){
                    byte[] mc = new byte[2];
                    mc[0] = bytes[11];
                    mc[1] = bytes[12];
                    ver= (mc[1]&0xFF)+"."+(mc[0]&0xFF);
                    return ver;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ver;
    }


    /**
     * Follows the same three-attempt pattern with a different command. The reply must carry
     * CMD_VERSION_REPLY in byte 1, and bytes 2 and 3 form the version, so 1 and 3 give "1.3". A
     * reply too short to index throws inside the try and counts as a failed attempt.
     */
    private String readProtocolVersion() {
        // 返回字节对应十进制
        String ver = "0.0";
        for (int i = 0; i < 3; i++) {
            try {
                byte[] cmd = new byte[2];
                cmd[0] = (byte) 0x20;
                cmd[1] = (byte) 0x9F;
                write(cmd);
                byte[] bytes = read(64, 500);
                if(((bytes[1] & 0xFF ) == CMD_VERSION_REPLY) && bytes.length>=4 ) {
                    return (bytes[2] & 0xFF ) + "." + (bytes[3] & 0xFF);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ver;
    }

    public boolean connect(UsbHidDevice device) {
        return connect(device, null);
    }

    /**
     * Closes the device and drops the reference. It does not call
     * USBDeviceManager.updateConnection itself.
     */
    public void disconnect() {
        if (usbHidDevice != null) {
            usbHidDevice.close();
            usbHidDevice = null;
        }
    }

    public boolean isConnected() {
        // Returns false when no device is held. read and write also check for null before
        // calling this.
        return usbHidDevice != null && usbHidDevice.IsConnected();
    }


    public void destroy() {
        disconnect();
    }

    /**
     * Closes the held device and opens it again, so its state (and the version queries) start
     * afresh.
     */
    public void reset() {
        // The device is copied to a local first because disconnect clears the field. The reconnect
        // passes no listener, so a listener given to an earlier connect is not attached again.
        UsbHidDevice device = usbHidDevice;
        if (device != null) {
            disconnect();
            connect(device);
        }
    }

    /**
     * Without a connected device, returns a zero-filled array of the requested length, so callers
     * cannot tell a failure from an all-zero report by the result alone. The timeout overload
     * below behaves the same way.
     */
    public byte[] read(int length) {
        if (usbHidDevice == null) {
            Logger.warn(CLASS_TAG, "Read data fail mUsbHidDevice is null");
            return new byte[length];
        }
        if (!isConnected()) {
            Logger.warn(CLASS_TAG, "Read data fail is not connected");
            return new byte[length];
        }

        return usbHidDevice.read(length);
    }

    public byte[] read(int length, int timeout) {
        if (usbHidDevice == null) {
            Logger.warn(CLASS_TAG, "Read data fail mUsbHidDevice is null");
            return new byte[length];
        }
        if (!isConnected()) {
            Logger.warn(CLASS_TAG, "Read data fail is not connected");
            return new byte[length];
        }
        return usbHidDevice.read(length , timeout);
    }

    /**
     * Returns false without writing when no device is held or it reports not connected. Otherwise
     * it returns the device's own write result.
     */
    public boolean write(byte[] data) {
        if (usbHidDevice == null) {
            Logger.warn(CLASS_TAG, "Write data fail mUsbHidDevice is null");
            return false;
        }

        if (!isConnected()) {
            Logger.warn(CLASS_TAG, "Write data fail is not connected");
            return false;
        }
        return usbHidDevice.write(data);
    }
}
