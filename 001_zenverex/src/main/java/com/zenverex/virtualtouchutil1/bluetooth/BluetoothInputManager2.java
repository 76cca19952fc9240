/*
 * Keeps a shared list of game-controller records (BlueHandle) in step with classic Bluetooth, BLE,
 * SPP and platform input-device events, acting as a broadcast receiver whose onReceive sends each
 * action to the matching update. Entries enter the list through addOrUpdateHandle, which merges
 * classic and BLE addresses by prefix, and through scanInputDevices; the update*Status methods
 * rewrite one status string per matched entry. publishHandles then passes the live list to the
 * listener and asks BLE to connect each gamepad that has HID up but BLE down. Call initialize with
 * an adapter before startScan, reconnectBondedDevices or any BLE call, because these read
 * bluetoothAdapter, bleManager and deviceScanner. Call register before broadcasts can arrive and
 * unregister when done.
 */
package com.zenverex.virtualtouchutil1.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.view.InputDevice;

import androidx.core.content.ContextCompat;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.collect.ResultCallback;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;
import com.zenverex.virtualtouchutil1.entity.UploadHandle;
import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙手柄输入管理器2，接收蓝牙、BLE、SPP及USB广播并维护手柄列表
 *
 */
@SuppressLint("InlinedApi")
public class BluetoothInputManager2 extends BroadcastReceiver {

    /**
     * Custom action string added to the app-only filter in register; onReceive handles it the same
     * way as the system discovery-finished broadcast.
     */
    public static String FIND_OVER_ACTION = "find_over_action";

    /**
     * Used to register and unregister this receiver, send the "ble_find" broadcast, build BleUtils
     * and the helper, and reach GameApi for uploads.
     */
    private Context context;

    /**
     * Last handle created by scanInputDevices from the platform input-device list; a USB-detached
     * broadcast removes exactly this one entry and republishes.
     */
    private BlueHandle currentHandle;

    private String connectedName;

    /**
     * Created only by initialize or hasConnectedBleDevices when the SDK level is above 17;
     * publishHandles, connectBleDevice, addBondedBleDevices and unbindBleService rely on it
     * already existing.
     */
    private BleUtils bleManager;
    private BluetoothHandleListener listener;// 回调

    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Runs asynchronous queries for currently connected devices through a DevicesCallback;
     * initialize and startScan each replace it with a new instance.
     */
    private BluetoothDeviceHelper deviceScanner;
    /**
     * Snapshot of connected devices from the latest callback in reconnectBondedDevices or the
     * power-on branch; addOrUpdateHandle and isDeviceConnected read it for HID status, and those
     * callbacks clear it after publishing, so it is empty between callbacks.
     */
    private ArrayList<BluetoothDevice> foundDevices;

    /**
     * Copy-on-write list, so loops can iterate it while entries are removed or re-inserted;
     * addOrUpdateHandle also synchronizes on it so that concurrent calls of that method cannot
     * both add the same device.
     */
    private CopyOnWriteArrayList<BlueHandle> handles = new CopyOnWriteArrayList<BlueHandle>();

    private Boolean pendingScan = false;

    private int lastState = -1;

    private int lastBondState = -1;

    final private String tag = "BluetoothInputManager2";

    /**
     * Gate for the automatic BLE connect on "ble_find": it is set false after one attempt and set
     * back to true only when a "ble_connect" broadcast arrives.
     */
    private boolean autoConnect = true;

    // 回调接口供外部实现
    public interface BluetoothHandleListener {

        /**
         * Receives the live list itself, not a copy, so later changes made by this class show
         * through the same reference.
         */
        void onHandlesUpdated(List<BlueHandle> handles);

        /**
         * Called at the start of every addOrUpdateHandle and, after delays of 1000 or 2000 ms,
         * following connection broadcasts.
         */
        void onRefreshDevices();

        /**
         * 扫描完毕的回调
         *
         */
        void onDiscoveryFinished();

        /**
         * 连接已经改变
         */
        void onConnectionChanged();
    }

    /**
     * Stores only the context and listener; initialize must follow before any scan or BLE call,
     * and register before broadcasts are delivered.
     */
    public BluetoothInputManager2(Context context, BluetoothHandleListener listener) {
        this.context = context;
        this.listener = listener;
        handles = new CopyOnWriteArrayList<BlueHandle>();
    }

    /**
     * 开启搜索。
     *
     * @param start
     */
    public void startScan(boolean start) {
        // Turns the adapter on if it is off. When start is true it also begins BLE and classic
        // discovery; with start false it only makes sure the adapter is enabled.
        enableAndDiscover(start);

        // 搜索已经连接的设备
        if (DeviceModel.isBleGamepad(DeviceModel.getDeviceName()) || DeviceModel.isGamepad(DeviceModel.getDeviceName())) {
            // The condition uses DeviceModel's device name, not each device's name. Inside the
            // callback each device's own name is checked, the first gamepad is broadcast as
            // "ble_find" and the loop stops.
            if (!DeviceModel.isConnected()) {

                deviceScanner = new BluetoothDeviceHelper(BaseApplication.getInstance());

                if (deviceScanner != null) {
                    deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                        @Override
                        public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                            for (BluetoothDevice device : devices) {
                                if (DeviceModel.isBleGamepad(device.getName())
                                        || DeviceModel.isGamepad(device.getName())) {
                                    // This broadcast goes to this same receiver's "ble_find"
                                    // branch, which adds the device and may start a BLE connect;
                                    // the name extra is DeviceModel's stored name, while the
                                    // address and parcelable device belong to the device found.
                                    Intent it = new Intent("ble_find");
                                    it.putExtra("DEVICE_NAME", DeviceModel.getDeviceName());
                                    it.putExtra("DEVICE_ADDRESS",
                                            device.getAddress());
                                    it.putExtra("DEVICE", device);
                                    context.sendBroadcast(it);
                                    break;
                                }
                            }
                        }
                    });
                }

            }
        }

    }

    private void enableAndDiscover(boolean start) {
		 // Does nothing until initialize has stored a non-null adapter.
		 if (bluetoothAdapter == null) {
			 return;
		 }
	    	// If BT is not on, enable it.
	      if (!bluetoothAdapter.isEnabled()) {
	              // enable() only starts the power-on; the ACTION_STATE_CHANGED branch of
	              // onReceive reacts once the adapter reports STATE_ON.
	              bluetoothAdapter.enable();
	      }
		 if(start){
			 // BLE scanning is requested only above SDK 17, the same level at which initialize
			 // creates bleManager.
			 if(Build.VERSION.SDK_INT>17){
					bleManager.scanFindDevices(true);
				}
			 // Skips startDiscovery while a discovery is already running, so repeated calls do not
			 // restart it.
			 if(!bluetoothAdapter.isDiscovering()){
				 bluetoothAdapter.startDiscovery();
			 }
		 } 
	}


    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize(BluetoothAdapter adapter) {
        // The adapter is stored before the null check, so a null argument leaves bluetoothAdapter
        // null, and methods such as enableAndDiscover and reconnectBondedDevices then return
        // early.
        bluetoothAdapter = adapter;
        // The helper is created here for SDK 14 and up even when the adapter is null, and is
        // created again below once the adapter is known to exist.
        if (Build.VERSION.SDK_INT >= 14) {
            deviceScanner = new BluetoothDeviceHelper(context.getApplicationContext());
        }
        if (bluetoothAdapter == null) {
            return false;
        }
        // BleUtils is created only above SDK 17; on older levels bleManager stays null.
        if (Build.VERSION.SDK_INT > 17) {
            bleManager = new BleUtils(bluetoothAdapter, context);
        }
        deviceScanner = new BluetoothDeviceHelper(context.getApplicationContext());

        // True only means that an adapter was supplied, not that Bluetooth is switched on.
        return true;
    }

    /**
     * 从已绑定蓝牙中获取设备进行重连
     */
    public void reconnectBondedDevices() {
        if (bluetoothAdapter == null) {
            return;
        }
        // The bonded-device iterator is taken before the asynchronous query and consumed inside
        // its callback, so it reflects the bonded set as it was at call time.
        final Iterator<BluetoothDevice> it = bluetoothAdapter.getBondedDevices().iterator();

        // With the adapter off nothing is added, but scanInputDevices still runs at the end and
        // picks up controllers from the platform input-device list.
        if (bluetoothAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT > 17) {
                // Connected BLE devices are added first, so bonded classic devices can then be
                // merged into the same handle by the address-prefix pairing in addOrUpdateHandle.
                addBondedBleDevices();
            }
            if (deviceScanner != null) {
                deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                    @Override
                    public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                        // Stored so that addOrUpdateHandle marks bonded devices that also appear
                        // in this connected list as hid_connect; the snapshot is cleared after
                        // publishing.
                        foundDevices = devices;
                        while (it.hasNext()) {
                            BluetoothDevice device = it.next();
                            if (device.getName() == null) {
                                continue;
                            }

                            // A bonded device is kept only when its trimmed name contains the
                            // fixed substring or DeviceModel.isGamepad accepts it; the other name
                            // branch does nothing.
                            if (device.getName().trim().contains("Gamesir")
                                    || DeviceModel.isGamepad(device.getName().trim())) {
                                addOrUpdateHandle(device);
                            } else if (device.getName().trim().contains("Mojing")) {
                                // 不需要收藏
                            }

                        }
                        publishHandles();
                        foundDevices.clear();
                    }
                });
            } else {
                // Without a helper there is no fresh connected-device list, and this path matches
                // two fixed name substrings instead of calling isGamepad.
                while (it.hasNext()) {
                    BluetoothDevice device = it.next();
                    if (device.getName() == null) {
                        continue;
                    }
                    if (device.getName().trim().contains("Gamesir")
                            || device.getName().trim().contains("DELUX")) {
                        addOrUpdateHandle(device);
                    } else if (device.getName().trim().contains("Mojing")) {
                        //不需要收藏
                    }
                }
                publishHandles();
            }
        }
        // 查找系统已经配对的已连接的可用的HID设备
        scanInputDevices();
    }


    /**
     * Notifies the listener first. Then, for each handle whose name is a gamepad with HID status
     * hid_connect and BLE status ble_disconnect, it asks bleManager to connect that handle's BLE
     * device, so every publish repeats the request until the BLE status changes.
     */
    private void publishHandles() {
        listener.onHandlesUpdated(handles);
        for (BlueHandle bh : handles) {
            if (DeviceModel.isBleGamepad(bh.getHandlename())
                    || DeviceModel.isGamepad(bh.getHandlename())) {
                if (bh.getHid_status().equals("hid_connect")
                        && bh.getBle_status().equals("ble_disconnect")) {
                    bleManager.connect(bh.getmBluetoothDeviceBle());
                }
            }
        }
    }

    /**
     * 判断是否有已连接的蓝牙BLE设备
     *
     * @return
     */
    public boolean hasConnectedBleDevices() {
        // Above SDK 17 each call replaces bleManager with a new BleUtils before asking it for
        // connected devices; a null or empty list gives false.
        if (Build.VERSION.SDK_INT > 17) {
            bleManager = new BleUtils(bluetoothAdapter, context);
        }

        List<BluetoothDevice> connectedDevices = bleManager.getConnectedDevices();
        return connectedDevices != null && connectedDevices.size() > 0;
    }

    /**
     * Adds each device that BleUtils reports as connected, not the bonded set, through the
     * duplicate check and pairing in addOrUpdateHandle.
     */
    public void addBondedBleDevices() {
        for (BluetoothDevice bd : bleManager.getConnectedDevices()) {
            addOrUpdateHandle(bd);
        }
    }

    /*
     * Bluetooth State Receiver
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Actions are tested one after another rather than as a single else-if chain, so the
        // device block and the action blocks below are each checked for every broadcast.
        String action = intent.getAction();

        LogUtil.i("dvc", "onReceive " + action);
        // Get the BluetoothDevice object from the Intent

        final BluetoothDevice btDevice = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // EXTRA_STATE defaults to -1 when absent, which matches neither STATE_ON nor STATE_OFF.
        final int bt_state = intent.getIntExtra(
                BluetoothAdapter.EXTRA_STATE, -1);
        // When discovery finds a device
        if (btDevice != null) {
            // 已按手柄处理过的设备不再走下面的通用处理
            boolean handledAsGamepad = false;
            // Named devices that pass the gamepad name test are handled here and are then kept out
            // of the generic ACTION_FOUND check below.
            if (btDevice.getName() != null) {
                if (btDevice.getName().trim().contains("Gamesir")
                        || DeviceModel.isGamepad(btDevice.getName().trim())) {
                    handledAsGamepad = true;
                    // A discovered gamepad is added or merged, and the list is republished even if
                    // adding throws.
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                        try {
                            addOrUpdateHandle(btDevice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        publishHandles();
                    }
                    if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                        // A gamepad that has just bonded and is not found connected by HID
                        // snapshot or SPP serial name gets a BLE connect attempt.
                        if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                            if (!isDeviceConnected(btDevice)) {
                                connectBleDevice(btDevice);
                            }
                        }

                        // Runs for every bond-state change whatever the new state, and resets HID
                        // and SPP to disconnected on the matching handle when the device is not
                        // found connected.
                        if (!isDeviceConnected(btDevice)) {
                            updateHandleDisconnected(btDevice);
                            onAdapterDisabled();
                        }
                    }
                } else if (btDevice.getName().trim().contains("Mojing")) {
                    // 魔镜不需要收藏，还没想到办法过滤
                }
            }
            // 处理除TYPE_BLE外BT设备
            if (!handledAsGamepad && BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Devices that are still unmatched are kept when the address starts with the fixed
                // "85:55" prefix or the lowercased name contains the fixed substring; this name
                // test is case-insensitive, unlike the check above.
                if (btDevice.getAddress().startsWith("85:55")
                        || (btDevice.getName() != null && btDevice.getName()
                        .toLowerCase().contains(
                                "gamesir"))) {

                    addOrUpdateHandle(btDevice);
                    publishHandles();
                }
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

                // The address is captured for the delayed runnable. The HID status,
                // connection-changed callback and publish happen at once, while the upload,
                // DeviceModel flags and refresh run 2000 ms later on a Handler bound to the
                // receiving thread's looper.
                final String address = btDevice.getAddress();
                BTDeviceManager.updateConnection(btDevice,
                        BTDeviceManager.ConnectType.HID, context);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uploadHidInfo(address);
                        DeviceModel.setUseInput(true);
                        DeviceModel.rawName = btDevice.getName();
                        listener.onRefreshDevices();
                    }
                }, 2000);
                // Only handles whose classic address equals this address are updated; a device
                // without a handle changes nothing but still triggers the listener.
                updateHidStatus(address, "hid_connect");
                listener.onConnectionChanged();
                publishHandles();
            }

            String mac = btDevice.getAddress();

            // disconnect request
            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
                    .endsWith(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {

                // Marks the matching handle HID-disconnected, then clears the BTDeviceManager
                // connection, the input flag and the raw name, whichever device disconnected.
                updateHidStatus(mac, "hid_disconnect");
                BTDeviceManager.disconnect();
                DeviceModel.setUseInput(false);
                DeviceModel.rawName = null;
            }
        }

        // 处理Gamesir独代BLE设备
        if ("ble_find".equals(action)) {
            // The "DEVICE" extra is the device object put by the broadcast in startScan; the name
            // and address tests sit in try blocks, so a lookup that throws counts as no match.
            BluetoothDevice device = intent.getParcelableExtra("DEVICE");
            String deviceAddress = device.getAddress();
            Boolean isGamepadBT = false;
            // 正常函数存在空指针，try起来
            try {
                isGamepadBT = device.getName() != null
                        && (device.getName().toLowerCase().contains("gamesir") || DeviceModel
                        .isGamepad(device.getName().trim()));
            } catch (Exception e) {
                isGamepadBT = false;
            }
            Boolean isValidBT = false;
            try {
                isValidBT = device.getAddress() != null;
            } catch (Exception e) {
                isValidBT = false;
            }
            if (isGamepadBT && isValidBT) {

                addOrUpdateHandle(device);
                publishHandles();

                // Auto-connect is skipped while DeviceModel.useFallback is set, and autoConnect
                // limits it to one attempt until the next "ble_connect" resets the flag.
                if (!DeviceModel.useFallback && autoConnect) {
                    connectBleDevice(device);//连接BLE
                    autoConnect = false;
                }
            }
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // On power-on, bonded gamepads are added again with the same two-path logic as
            // reconnectBondedDevices, and the input-device list is scanned afterwards.
            if (bt_state == BluetoothAdapter.STATE_ON) {
                // 搜索已经连接的设备
                if (bluetoothAdapter != null
                        && bluetoothAdapter.getState() == bluetoothAdapter.STATE_ON) {
                    final Iterator<BluetoothDevice> it = bluetoothAdapter
                            .getBondedDevices().iterator();
                    if (deviceScanner != null) {
                        deviceScanner
                                .requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                                    @Override
                                    public void onDevicesLoaded(
                                            ArrayList<BluetoothDevice> devices) {
                                        foundDevices = devices;
                                        while (it.hasNext()) {
                                            BluetoothDevice device = it
                                                    .next();
                                            if (device != null && device.getName() != null) {
                                                if (device.getName().trim()
                                                        .contains("Gamesir")
                                                        || DeviceModel
                                                        .isGamepad(device
                                                                .getName()
                                                                .trim())) {
                                                    addOrUpdateHandle(device);
                                                } else if (device.getName()
                                                        .trim()
                                                        .contains("Mojing")) {
                                                    // 不需要收藏魔镜
                                                }
                                            }
                                        }
                                        publishHandles();
                                        foundDevices.clear();
                                    }
                                });
                    } else {
                        // This fallback path also adds devices whose name contains the third fixed
                        // substring, which the callback path ignores.
                        while (it.hasNext()) {
                            BluetoothDevice device = it
                                    .next();
                            if (device != null && device.getName() != null) {
                                if (device.getName().trim().contains("Gamesir")
                                        || DeviceModel.isGamepad(device.getName().trim())
                                        || device.getName().trim().contains("Mojing")) {
                                    addOrUpdateHandle(device);
                                }
                            }
                        }
                        publishHandles();
                    }
                    scanInputDevices();
                }
                // If the list is still empty, it is cleared and startScan(false) runs, which only
                // enables the adapter and may query connected devices without starting discovery;
                // the connected-device query above finishes asynchronously, so its additions may
                // not be counted here yet.
                if (handles.size() == 0) {
                    removeAllHandles();
                    startScan(false);
                }
            } else if (bt_state == BluetoothAdapter.STATE_OFF) {
                // Acts only if the adapter itself still reports STATE_OFF when the broadcast is
                // handled.
                if (bluetoothAdapter != null
                        && bluetoothAdapter.getState() == bluetoothAdapter.STATE_OFF) {
                    clearHandles();
                    listener.onRefreshDevices();
                    listener.onConnectionChanged();
                    onAdapterDisabled();
                }
            }
        }
        // 独代手柄BLE状态
        if ("ble_connect".equals(action)) {
            // A successful BLE link re-arms the automatic connect for the next "ble_find" and
            // records the device as the BLE connection in BTDeviceManager and DeviceModel.
            autoConnect = true;
            BluetoothDevice ble_device = intent.getParcelableExtra("DEVICE");
            updateBleStatus(ble_device.getAddress(), "ble_connect");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRefreshDevices();
                }
            }, 1000);
            listener.onConnectionChanged();
            BTDeviceManager.updateConnection(ble_device,
                    BTDeviceManager.ConnectType.BLE, context);
            // Fallback flag on, model name set to the MAC address and vendor name set to the
            // device name; "ble_disconnect" clears all three.
            DeviceModel.setUseFallback(true);
            DeviceModel.setModelName(ble_device.getAddress());
            DeviceModel.setVendorName(ble_device.getName());
            // 收集数据
            GameApi.getInstance(this.context).upload(
                    ble_device.getName(), Build.MODEL, "ble_model",
                    new ResultCallback<UploadHandle, Exception>() {
                        @Override
                        public void onSuccess(UploadHandle result) {
                            // The upload outcome is only logged: the status on success and 0 on
                            // failure.
                            LogUtil.e("Collect", result.getStatus() + "");
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            LogUtil.e("Collect", 0 + "");
                        }
                    });
        } else if ("ble_disconnect".equals(action)) {
            // Reverses the "ble_connect" bookkeeping: BLE status, BTDeviceManager connection and
            // the three DeviceModel fields.
            BluetoothDevice ble_disconnectDevice = intent.getParcelableExtra("DEVICE");
            updateBleStatus(ble_disconnectDevice.getAddress(),
                    "ble_disconnect");
            BTDeviceManager.disconnect();
            DeviceModel.setUseFallback(false);
            DeviceModel.setModelName(null);
            DeviceModel.setVendorName(null);
        }
        if ("spp_success".equals(action)) {
            LogUtil.i("dvc", "SPP_SUCCESS");
            // A connection has been established with the remote device
            String connect_driver = intent.getStringExtra("connect_driver");
            // The connect_driver extra serves as the address for updateSppStatus and becomes
            // DeviceModel's serial name, which isDeviceConnected and addOrUpdateHandle later
            // search for a device address.
            String product_name = intent.getStringExtra("connect_name");
            BluetoothDevice ble_device = intent
                    .getParcelableExtra("DEVICE");
            BTDeviceManager.updateConnection(ble_device,
                    BTDeviceManager.ConnectType.SPP, context);
            updateSppStatus(connect_driver, "spp_connect");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRefreshDevices();
                }
            }, 1000);
            listener.onConnectionChanged();
            DeviceModel.setUseDevice(true);
            DeviceModel.setSerialName(connect_driver);
            DeviceModel.setProductName(product_name);
            // 收集数据
            GameApi.getInstance(this.context).upload(
                    product_name, Build.MODEL, "spp_model",
                    new ResultCallback<UploadHandle, Exception>() {
                        @Override
                        public void onSuccess(UploadHandle result) {
                            LogUtil.e("Collect", result.getStatus() + "");
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            LogUtil.e("Collect", 0 + "");
                        }
                    });
        } else if ("spp_disconnect".equals(action)) {
            // The SPP connection was disconnected
            String disconnect_driver = intent.getStringExtra("connect_driver");
            // Undoes the "spp_success" state; with the serial name cleared, isDeviceConnected no
            // longer matches by SPP.
            updateSppStatus(disconnect_driver, "spp_disconnect");
            DeviceModel.setUseDevice(false);
            BTDeviceManager.disconnect();
            DeviceModel.setSerialName(null);
            DeviceModel.setProductName(null);
        }
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // Both the system discovery-finished broadcast and the app's FIND_OVER_ACTION end in
            // onDiscoveryFinished, so the listener may receive it from either source.
            listener.onDiscoveryFinished();
        }

        // When discovery finished
        if (FIND_OVER_ACTION.equals(action)) {
            listener.onDiscoveryFinished();
        }

        if ("blue_reconnect".equals(action)) {
            String err = intent.getStringExtra("blue_connect_err");
            String reconnect_driver = intent.getStringExtra("blue_mac");
            String reconnect_name = intent.getStringExtra("connect_name");
            // Only the attempt count is acted on, and it defaults to 1 when missing. At 7 the
            // listener refreshes after 1000 ms and is told that the connection changed, and
            // onReceive returns early, skipping the USB checks below.
            int reconnectTime = intent.getIntExtra("blue_reconnect_time", 1);
            if (reconnectTime == 7) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRefreshDevices();
                    }
                }, 1000);
                listener.onConnectionChanged();
                return;
            }
        }

        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            // An attached USB device is picked up through the platform input-device list, not from
            // the USB intent's extras.
            scanInputDevices();
        }
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            // Only the last handle created by scanInputDevices is removed, whichever USB device
            // was detached.
            if (currentHandle != null) {
                handles.remove(currentHandle);
                publishHandles();
            }
        }
    }

    /**
     * Passes the device straight to BleUtils; bleManager must already exist.
     */
    public void connectBleDevice(BluetoothDevice device) {
        bleManager.connect(device);
    }

    /**
     * Sends the device to the connected-device helper's connect rather than to BLE.
     */
    public void registerScanDevice(BluetoothDevice device) {
        deviceScanner.connect(device);
    }

    public void register() {
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter();
        IntentFilter ownFilter = new IntentFilter(); // this app's own broadcasts
        // System Bluetooth and USB actions go into one filter, and the app's custom action strings
        // into ownFilter, so the two sets are registered separately below.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Register for broadcasts about SPP connection status.
        ownFilter.addAction("spp_success");
        ownFilter.addAction("spp_disconnect");
        ownFilter.addAction("blue_reconnect"); // 蓝牙重连
        // BLE状态
        ownFilter.addAction("ble_connect");
        ownFilter.addAction("ble_disconnect");
        // 独代BLE搜索状态
        ownFilter.addAction("ble_find");
        // Register for broadcasts when discovery has finished
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        ownFilter.addAction(FIND_OVER_ACTION);

        // From API 33 the exported flag can be given for the system's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        // This app's own custom actions such as "ble_find" are taken only from this app, on every
        // API level (below 33 through the app's own signature permission that ContextCompat names).
        ContextCompat.registerReceiver(context, this, ownFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A single call removes both registrations, since register registered this same receiver
     * object twice.
     */
    public void unregister() {
        context.unregisterReceiver(this);
    }

    /**
     * Delegates unbinding to BleUtils with this manager's context; bleManager must exist.
     */
    public void unbindBleService() {
        bleManager.unbindService(context);
    }

    public void scanInputDevices() {
        // First removes every handle that has no classic device, including those this method
        // created on earlier scans, so repeated scans do not pile up copies; removing inside the
        // for-each works because the list is copy-on-write.
        for (BlueHandle bh : handles) {
            if (bh.getmBluetoothDevice() == null) {
                handles.remove(bh);
            }
        }
        // Walks the platform's input device ids; dev_num tracks the position in devIds so that the
        // neighbouring ids can be looked up.
        int[] devIds = InputDevice.getDeviceIds();
        List<Integer> devid_list = new ArrayList<Integer>();
        devid_list.clear();
        int dev_num = 0;
        for (int i : devIds) {
            InputDevice idev = InputDevice.getDevice(i);
            if (idev.getName().trim().contains("Gamesir")
                    || DeviceModel.isGamepad(idev.getName().trim())) {
                // For a gamepad-named device, a handle is created only when the previous device's
                // source mask and the next device's mask equal the two fixed values, so the first
                // and last ids never qualify.
                InputDevice idev_pre = dev_num > 0 ? InputDevice.getDevice(devIds[dev_num - 1]) : null;
                if (idev_pre != null && (dev_num + 1) < devIds.length) {
                    InputDevice idev_next = InputDevice.getDevice(devIds[dev_num + 1]);
                    //keyboard==257 pad==16778513
                    if ((idev_pre.getSources() == 16778513) && (idev_next.getSources() == 257)) {
                        // The handle has no BluetoothDevice and three disconnected statuses, so
                        // the next scan's cleanup removes it before adding it again.
                        currentHandle = new BlueHandle();
                        currentHandle.setHandlename(idev.getName());
                        currentHandle.setmBluetoothDevice(null);
                        currentHandle.setHid_status("hid_disconnect");
                        currentHandle.setSpp_status("spp_disconnect");
                        currentHandle.setUsb_status("usb_disconnect");
                        handles.add(currentHandle);
                        publishHandles();
                    }
                }
            } else if (idev.getName().trim().contains("Mojing")) {
                // 魔镜不需要收藏
            }
            //comfirm 3rd ctrl 16778513
            if (idev.getName().trim().contains("Gamesir-G3w")
                    && idev.getSources() == 16778513) {
                // This check is independent of the neighbour rule above and adds its own handle
                // whatever the neighbouring devices are.
                currentHandle = new BlueHandle();
                currentHandle.setHandlename(idev.getName());
                currentHandle.setmBluetoothDevice(null);
                currentHandle.setHid_status("hid_disconnect");
                currentHandle.setSpp_status("spp_disconnect");
                currentHandle.setUsb_status("usb_disconnect");
                try {
                    handles.add(currentHandle);
                    publishHandles();

                } catch (Exception e) {

                }
            }
            // Incremented for every id, matching or not, so dev_num always equals the current loop
            // index.
            dev_num++;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public CopyOnWriteArrayList<BlueHandle> getHandles() {
        return handles;
    }

    /**
     * A device counts as connected when its address is in the latest foundDevices snapshot, or
     * inside DeviceModel's serial name while SPP use is on; BLE state is not consulted.
     */
    public boolean isDeviceConnected(BluetoothDevice device) {
        boolean connected = false;

        if (foundDevices != null && foundDevices.size() > 0) {
            for (int i = 0; i < foundDevices.size(); i++) {
                if (foundDevices.get(i).getAddress()
                        .equals(device.getAddress())) {
                    connected = true;
                }
            }
        }

        if (DeviceModel.getUseDevice()) {
            if (DeviceModel.getSerialName() != null) {

                // Uses contains rather than equals, so a serial name that embeds the address still
                // matches.
                if (DeviceModel.getSerialName().contains(device.getAddress())) {

                    connected = true;
                }
            }
        }

        return connected;
    }

    @SuppressLint("NewApi")
    public void addOrUpdateHandle(BluetoothDevice device) {

        // The whole lookup, build and add sequence holds the list's lock, so concurrent calls of
        // this method cannot both add the same device.
        synchronized (handles) {
            // The listener is told to refresh before any change, even when the call later returns
            // without adding anything.
            listener.onRefreshDevices();

            String device_mac = device.getAddress();

            // First pass: an exact match on the same kind of address returns at once with nothing
            // changed, while a match on the paired address reuses that handle so the classic and
            // BLE halves share one entry.
            BlueHandle blueHandle = null;
            for (int i = 0; i < handles.size(); i++) {
                if (device_mac.startsWith("85")) {
                    // Classic
                    if (handles.get(i).getmBluetoothDevice() != null) {
                        if (handles.get(i).getmBluetoothDevice().getAddress() != null
                                && device_mac.equals(handles.get(i)
                                .getmBluetoothDevice().getAddress())) {
                            return;
                        }
                    }
                    if (handles.get(i).getmBluetoothDeviceBle() != null) {
                        // Only the leading "85" is swapped. The result is only compared with the
                        // BLE address already stored in this handle.
                        String pairedAddress = "86" + device.getAddress().substring(2);
                        try {
                            if (pairedAddress.equals(handles.get(i)
                                    .getmBluetoothDeviceBle().getAddress())) {
                                blueHandle = handles.get(i);
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }

                } else if (device_mac.startsWith("86")) {
                    // BLE
                    if (handles.get(i).getmBluetoothDeviceBle() != null) {
                        if (handles.get(i).getmBluetoothDeviceBle().getAddress() != null
                                && device_mac.equals(handles.get(i)
                                .getmBluetoothDeviceBle().getAddress())) {
                            return;
                        }
                    }

                    // For "86:11:22:33:44:55" this builds "85:11:22:33:44:55" and compares it with
                    // each handle's classic address; a handle without a classic device throws
                    // inside the try and is skipped.
                    String pairedAddress = "85" + device.getAddress().substring(2);
                    try {
                        if (pairedAddress.equals(handles.get(i).getmBluetoothDevice()
                                .getAddress())) {
                            blueHandle = handles.get(i);
                            break;
                        }
                    } catch (Exception e) {
                    }

                }
            }
            // No match creates a new handle; a reused handle has its name, devices and all four
            // statuses overwritten below.
            if (blueHandle == null) {
                blueHandle = new BlueHandle();
            }
            if (device.getName() != null) {
                blueHandle.setHandlename(device.getName().trim());
            } else {
                // Unnamed devices get a fixed placeholder name.
                blueHandle.setHandlename("Gamesir");
            }
            // An "86" address is kept as the BLE device, and the classic device comes from
            // getRemoteDevice with the prefix swapped to "85"; if that throws, the classic device
            // keeps its previous value.
            if (device.getAddress().startsWith("86")) {
                blueHandle.setmBluetoothDeviceBle(device);
                try {
                    String deviceMac = "85" + device.getAddress().substring(2);
                    blueHandle.setmBluetoothDevice(bluetoothAdapter
                            .getRemoteDevice(deviceMac));
                } catch (Exception e) {
                    LogUtil.e("BluetoothInputManager2", e.toString());
                }
            } else if (device.getAddress().startsWith("F")
                    || device.getAddress().startsWith("E")
                    || device.getAddress().startsWith("D")
                    || device.getAddress().startsWith("C")
                    || device.getAddress().startsWith("B")
                    || device.getAddress().startsWith("A")
                    || device.getAddress().startsWith("02")) {
                // Both the listed prefixes and every other address store the same device as both
                // classic and BLE device, so the two branches end the same way.
                blueHandle.setmBluetoothDevice(device);
                blueHandle.setmBluetoothDeviceBle(device);
            } else {
                blueHandle.setmBluetoothDevice(device);
                blueHandle.setmBluetoothDeviceBle(device);
            }

            // All four statuses are reset, then raised below from three sources: foundDevices for
            // HID, the BleUtils connected list for BLE and DeviceModel's serial name for SPP.
            blueHandle.setHid_status("hid_disconnect");
            blueHandle.setSpp_status("spp_disconnect");
            blueHandle.setUsb_status("usb_disconnect");
            blueHandle.setBle_status("ble_disconnect");

            // For a BLE address the paired classic address is searched: "86:AA:BB:CC:DD:EE"
            // becomes HID-connected when "85:AA:BB:CC:DD:EE" is contained in a snapshot address.
            if (foundDevices != null && foundDevices.size() > 0) {

                for (int i = 0; i < foundDevices.size(); i++) {

                    if (device_mac.startsWith("86")) {
                        String pairedAddress = "85" + device_mac.substring(2);
                        if (foundDevices.get(i).getAddress().contains(pairedAddress)) {
                            blueHandle.setHid_status("hid_connect");
                        }
                    } else {
                        if (foundDevices.get(i).getAddress()
                                .contains(device_mac)) {
                            blueHandle.setHid_status("hid_connect");
                        }
                    }
                }
            }

            if (Build.VERSION.SDK_INT > 17) {
                if (bleManager != null) {
                    if (bleManager.getConnectedDevices() != null) {
                        for (BluetoothDevice ble : bleManager
                                .getConnectedDevices()) {
                            // BLE is marked connected only when the incoming device itself is in
                            // BleUtils' list, compared by exact address.
                            if (device.getAddress().equals(ble.getAddress())) {
                                blueHandle.setBle_status("ble_connect");
                            }
                        }
                    }
                }
            }

            if (DeviceModel.getUseDevice()) {
                if (DeviceModel.getSerialName() != null) {
                    if (DeviceModel.getSerialName().contains(device.getAddress())) {
                        blueHandle.setSpp_status("spp_connect");
                    }
                }
            }

            // Final duplicate check by classic address. A reused handle is already in the list and
            // matches itself, so it returns here after being updated in place; a new handle
            // returns here if another entry holds the same classic device.
            for (int i = 0; i < handles.size(); i++) {
                if (handles.get(i).getmBluetoothDevice() != null) {
                    if (blueHandle.getmBluetoothDevice().getAddress() != null
                            && handles
                            .get(i)
                            .getmBluetoothDevice()
                            .getAddress()
                            .equals(blueHandle.getmBluetoothDevice()
                                    .getAddress())) {
                        return;
                    }
                }

            }

            // Reached only for a new handle whose classic address no other entry holds.
            handles.add(blueHandle);
        }

    }

    /**
     * 接收BT状态通知，更新handle
     *
     * @param device
     */
    public void updateHandleDisconnected(BluetoothDevice device) {
        // Each handle whose classic address matches is re-inserted at the same index with its name
        // refreshed from the device and HID and SPP reset to disconnected; BLE and USB status keep
        // their values.
        for (int i = 0; i < handles.size(); i++) {
            if (handles.get(i).getmBluetoothDevice() != null) {
                if (device.getAddress().equals(handles.get(i).getmBluetoothDevice().getAddress())) {
                    BlueHandle handle = handles.get(i);
                    handles.remove(i);
                    handle.setHandlename(device.getName().trim());
                    handle.setHid_status("hid_disconnect");
                    handle.setSpp_status("spp_disconnect");
                    handle.setmBluetoothDevice(device);
                    handles.add(i, handle);
                }
            }
        }
        try {
            // Publishing is wrapped so that an exception from the listener or a BLE connect does
            // not reach onReceive.
            publishHandles();
        } catch (Exception e) {

        }
    }

    public void updateHidStatus(String mac, String status) {

        // Sets the status on every handle whose classic address equals mac, keeping each at its
        // index, then republishes, which may trigger BLE connects for handles now at hid_connect.
        for (int i = 0; i < handles.size(); i++) {
            if (handles.get(i).getmBluetoothDevice() != null) {
                if (mac.equals(handles.get(i).getmBluetoothDevice().getAddress())) {
                    BlueHandle handle = handles.get(i);
                    handles.remove(i);
                    handle.setHid_status(status);
                    LogUtil.e("MAC", handle.getHid_status());
                    LogUtil.e("MAC", handle.getSpp_status());
                    handles.add(i, handle);
                }
            }
        }
        try {
            publishHandles();
        } catch (Exception e) {

        }
    }

    public void updateBleStatus(String mac, String status) {
        BlueHandle handle;
        for (int i = 0; i < handles.size(); i++) {
            if (handles.get(i).getmBluetoothDeviceBle() != null) {
                if (mac.equals(handles.get(i).getmBluetoothDeviceBle()
                        .getAddress())) {
                    handle = handles.get(i);
                    // If the first matching handle already has this status the loop stops early,
                    // but the list is still republished.
                    if (handle.getBle_status().equals(status)) {
                        break;
                    }
                    handles.remove(i);
                    handle.setBle_status(status);
                    handles.add(i, handle);
                }
            }
        }
        try {
            publishHandles();
        } catch (Exception e) {

        }
    }

    public void updateSppStatus(String mac, String status) {
        for (int i = 0; i < handles.size(); i++) {
            if (handles.get(i).getmBluetoothDevice() != null) {
                // Here mac is the connect_driver extra, compared by equals with each classic
                // address; this publish is not wrapped in a try.
                if (mac.equals(handles.get(i).getmBluetoothDevice().getAddress())) {
                    BlueHandle handle = handles.get(i);
                    handles.remove(i);
                    handle.setSpp_status(status);
                    handles.add(i, handle);
                }
            }
        }
        publishHandles();
    }

    /**
     * Empties the list without notifying the listener; removeAllHandles does the same.
     */
    public void clearHandles() {
        handles.clear();
    }

    public void removeAllHandles() {
        handles.clear();
    }

    public void uploadHidInfo(final String hid_mac) {
        if (deviceScanner != null) {
            deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                @Override
                public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                    // Finds hid_mac among the currently connected devices and uploads the first
                    // match's trimmed name with the phone model under "hid_model"; the result is
                    // only logged.
                    if (devices.size() > 0) {
                        for (int i = 0; i < devices.size(); i++) {
                            LogUtil.e("MAC", devices.get(i).getAddress());
                            if (devices.get(i).getAddress().equals(hid_mac)) {
                                // 收集数据
                                GameApi.getInstance(context).upload(
                                        devices.get(i).getName().trim(),
                                        Build.MODEL,
                                        "hid_model",
                                        new ResultCallback<UploadHandle, Exception>() {
                                            @Override
                                            public void onSuccess(
                                                    UploadHandle result) {
                                                LogUtil.e("Collect", result.getStatus()
                                                        + "");
                                            }

                                            @Override
                                            public void onFailure(Exception ex) {
                                                LogUtil.e("Collect", 0 + "");
                                            }
                                        });
                                break;
                            }
                        }
                    }
                    // The list handed to the callback is cleared after use.
                    devices.clear();
                }
            });
        }
    }

    /**
     * Empty hook, called when a gamepad's bond change leaves it unconnected and when the adapter
     * turns off.
     */
    public void onAdapterDisabled() {

    }

}
