package com.zenverex.virtualtouchutil1.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.vtouch.interaction.IBTDeviceCallBack;

/**
 * Binder 1 of the pool: the pad as BTDeviceManager and USBDeviceManager hold it. Connection
 * changes go to registered callbacks as statusChange (-1 when none is connected, else the
 * connection type's ordinal and the pad's name; a pad joined over USB comes first) and info
 * changes as deviceInforCallBack (JSON of BTEventData).
 */
public class DeviceInterfaceBinder extends BluetoothInterface.BluetoothInterfaceStub {
    private static final String LISTENER_KEY = "DeviceInterfaceBinder";

    private final Context context;
    private final RemoteCallbackList<IBTDeviceCallBack> callbacks = new RemoteCallbackList<>();
    private final Gson gson = new Gson();

    private final BTDeviceManager.DeviceListener deviceListener = new BTDeviceManager.DeviceListener(LISTENER_KEY) {
        @Override
        public void onInfoChanged(BTEventData info) {
            broadcastInfo(info);
        }

        @Override
        public void onDeviceChanged(BTDeviceManager.DeviceWrap device) {
            broadcastStatus();
        }
    };

    private final USBDeviceManager.DeviceListener usbListener = new USBDeviceManager.DeviceListener(LISTENER_KEY) {
        @Override
        public void onInfo(BTEventData info) {
            broadcastInfo(info);
        }

        @Override
        public void onDevice(USBDeviceManager.DeviceWrap device) {
            broadcastStatus();
        }
    };

    public DeviceInterfaceBinder(Context context) {
        this.context = context;
        BTDeviceManager.addListener(deviceListener);
        USBDeviceManager.addListener(usbListener);
    }

    void release() {
        BTDeviceManager.removeListener(LISTENER_KEY);
        USBDeviceManager.removeListener(LISTENER_KEY);
        callbacks.kill();
    }

    private synchronized void broadcastStatus() {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                notifyStatus(callbacks.getBroadcastItem(i));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private synchronized void broadcastInfo(BTEventData info) {
        String json = gson.toJson(info);
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                callbacks.getBroadcastItem(i).deviceInforCallBack(json);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private static void notifyStatus(IBTDeviceCallBack callback) throws RemoteException {
        USBDeviceManager.DeviceWrap usb = USBDeviceManager.getCurrent();
        BTDeviceManager.DeviceWrap device = BTDeviceManager.getCurrentDevice();
        if (usb.connectType == USBDeviceManager.ConnectType.USB) {
            callback.statusChange(usb.connectType.ordinal(), usb.getDisplayName());
        } else if (device == null || device.type == BTDeviceManager.ConnectType.NOT) {
            callback.statusChange(-1, "");
        } else {
            callback.statusChange(device.type.ordinal(), device.getDisplayName());
        }
    }

    @Override
    public synchronized void registerDeivceCallback(IBTDeviceCallBack callback) throws RemoteException {
        if (callback == null) {
            return;
        }
        callbacks.register(callback);
        // the new client learns the current state at once; the broadcasts' lock keeps a change
        // made meanwhile from reaching it before this older state
        notifyStatus(callback);
        if (USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.USB) {
            callback.deviceInforCallBack(gson.toJson(USBDeviceManager.getCurrent().getInfo()));
        } else if (BTDeviceManager.getCurrentDevice().getInfo() != null) {
            callback.deviceInforCallBack(gson.toJson(BTDeviceManager.getInfo()));
        }
    }

    @Override
    public void unregisterDeviceCallback(IBTDeviceCallBack callback) {
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    @Override
    public void disconnect() {
        BTDeviceManager.DeviceWrap current = BTDeviceManager.getCurrentDevice();
        if (current.device != null) {
            BleUtils.getInstance(context).disconnect(current.device);
        }
        BTDeviceManager.disconnect();
    }

    private void startActivity(String className, String address) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (address != null) {
            intent.putExtra("blue_address", address);
        }
        context.startActivity(intent);
    }

    /**
     * The test screen as the handle list chooses it: the new name format first, then "g5" in any
     * case, else the generic screen.
     */
    @Override
    public void openTestActivity() {
        String name = USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.USB
                ? USBDeviceManager.getCurrent().getDisplayName() : BTDeviceManager.getCurrentDevice().getDisplayName();
        String screen = DeviceModel.isNewNameFormat(name) ? "BlueTestX1Activity"
                : name.toLowerCase().contains("g5") ? "BlueTestG5Activity" : "BlueTestActivity1";
        Intent intent = new Intent();
        intent.setClassName(context, "com.zenverex.virtualtouchutil1.gamepadtest." + screen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceName", name);
        context.startActivity(intent);
    }

    /**
     * A USB pad (an X2 Type-C) gets its key layout screen; a G-series pad over BLE its config
     * library, as the play tab's config card opens it (its key-map editor is opened from there).
     */
    @Override
    public void openButtonCustomizationActivity() {
        if (USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.USB) {
            startActivity("com.zenverex.virtualtouchutil1.x2typec.X2TypecKeyCustomActivity", null);
        } else {
            startActivity("com.zenverex.ota.configManager.ui.BroadSettingActivity", getLastConnectionDeviceMAC());
        }
    }

    @Override
    public void openRockerDeadZoneSettingActivity() {
        startActivity("com.zenverex.ota.ota.ui.OTAActivity", getLastConnectionDeviceMAC());
    }

    /**
     * Reconnects to the last pad when one is remembered, else scans and connects the first
     * supported pad found.
     */
    @Override
    public void scanAutoConnect() {
        BleUtils bleUtils = BleUtils.getInstance(context);
        String last = BleUtils.getLastConnectionDevice(context);
        if (!TextUtils.isEmpty(last)) {
            bleUtils.connect(last);
        } else {
            bleUtils.scanLeDevices(true);
        }
    }

    @Override
    public boolean isUSBConnected() {
        return USBDeviceManager.getCurrent().isConnected();
    }

    @Override
    public void connectUSBDevice() {
        UsbDeviceHelper.autoConnect(context);
    }

    @Override
    public void disconnectUSBDevice() {
        UsbDeviceHelper.getInstance(context).disconnect();
    }

    @Override
    public String getLastConnectionDeviceMAC() {
        BTDeviceManager.DeviceWrap current = BTDeviceManager.getCurrentDevice();
        if (current.type == BTDeviceManager.ConnectType.NOT) {
            return "";
        }
        String address = current.getAddress();
        return TextUtils.isEmpty(address) ? BleUtils.getLastConnectionDevice(context) : address;
    }

    @Override
    public String getFirmware() {
        return BTDeviceManager.getVersion();
    }

    @Override
    public String getBattery() {
        return String.valueOf(BTDeviceManager.getInfo().getBattery());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
