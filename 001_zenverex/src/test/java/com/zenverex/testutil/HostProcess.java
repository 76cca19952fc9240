package com.zenverex.testutil;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.FacebookSdk;
import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.gwlibrary.utils.ClickUtil;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.JL_Ota.JLOtaManager;
import com.zenverex.ota.utils.ble.OtaUpdateUtil;
import com.zenverex.ota.utils.ble.VariableData;
import com.zenverex.sdk.bluetooth.BluetoothInstance;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.virtualtouchutil1.AppConfig;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A host fact (robolectric.properties applies this shadow): each test's application starts as in a new process. The
 * services of the application before (a test before) end first ({@link HostContextImpl#newApplication}), and what
 * this one JVM would keep of that process starts afresh: the connector to its binder pool, the overlay manager
 * holding its views, the pad SDK's connected pad and its listeners, its BLE and USB helpers, command queue and
 * known-pad list, the firmware code's and the VX Box's links, the tap debounce, the shoot limit's modes, the file
 * provider's roots (the data and storage folders of the process before). Of the
 * libraries: ButterKnife's click gate is open (a test's main looper may end before the task that reopens it runs),
 * the feedback SDK (a stand-in) has no user, Nordic's DFU listener helper has no progress receiver (it keeps one, once
 * registered with the first application's broadcast manager), and the Facebook SDK, which sets itself up once per
 * JVM, holds the new application, as the new process's own set-up would.
 */
@Implements(Application.class)
public class HostProcess extends ShadowApplication {
    @RealObject
    private Application application;

    @Implementation
    protected void onCreate() {
        HostContextImpl.newApplication(application);
        ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        ReflectionHelpers.setStaticField(KeyboardManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(DfuServiceListenerHelper.class, "mProgressBroadcastReceiver", null);
        ((List<?>) ReflectionHelpers.getStaticField(BTDeviceManager.class, "listeners")).clear();
        BTDeviceManager.disconnect();
        DeviceModel.useInput = false;
        DeviceModel.useDevice = false;
        DeviceModel.useFallback = false;
        DeviceModel.disabled = false;
        DeviceModel.gamepadType = DeviceModel.GAMEPAD_T1;
        DeviceModel.modelName = DeviceModel.vendorName = DeviceModel.productName = DeviceModel.serialName = DeviceModel.rawName = "";
        GamesirDetector.devices = new ArrayList<>();
        ReflectionHelpers.setStaticField(GamesirDetector.class, "preferences", null);
        ReflectionHelpers.setStaticField(BleUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(BleCommandSender.class, "instance", null);
        QueueManager.getInstance().unregister("GTouchEventQueue");
        ReflectionHelpers.setStaticField(BluetoothInstance.class, "instance", null);
        UsbDeviceHelper oldHelper = ReflectionHelpers.getStaticField(UsbDeviceHelper.class, "sInstance");
        if (oldHelper != null) {
            oldHelper.stopRead(); // the old process's USB read thread ends with it
        }
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UsbDeviceHelper.class, "sConnectedDevice", null);
        ReflectionHelpers.setStaticField(USBDeviceManager.class, "current", new USBDeviceManager.DeviceWrap());
        ReflectionHelpers.setStaticField(OTAUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(OTAUtils.class, "bluetoothAdapter", BluetoothAdapter.getDefaultAdapter());
        OTAUtils.sendReady = OTAUtils.checkDone = false;
        OTAUtils.deviceType = 0;
        ReflectionHelpers.setStaticField(OTAUtils.class, "writeAllowed", false);
        ReflectionHelpers.setStaticField(OTAUtils.class, "sendInterval", 20);
        ReflectionHelpers.setStaticField(BluetoothBLeService.class, "connectedAddress", null);
        BluetoothBLeService.bluetoothGatt = null;
        BluetoothBLeService.writeCompleted = true;
        ReflectionHelpers.setStaticField(BluetoothLeUtils.class, "mInstance", null);
        ReflectionHelpers.setStaticField(JLOtaManager.class, "mInstance", null);
        VariableData.connect_gatt = null;
        VariableData.BleFirmwareVersion = "";
        OtaUpdateUtil.Lock = false;
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClick", 0L);
        AppConfig.SettingDefaults.macroEnabled = true;
        AppConfig.SettingDefaults.pressGunEnabled = false;
        AppConfig.SettingDefaults.shootLimitType = 3;
        AppConfig.SettingDefaults.keyTagsShown = true;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        FeedbackAPI.setUserNick(null);
        if (FacebookSdk.isInitialized()) {
            ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", application);
        }
    }
}
