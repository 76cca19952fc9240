package com.zenverex.ota.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenverex.ota.entity.ButtonEvent;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.entity.MouseEvent;
import com.zenverex.ota.thread.ArgsTask;
import com.zenverex.ota.thread.BaseTask;
import com.zenverex.ota.thread.HandlerThreadManager;
import com.zenverex.ota.thread.TaskManager;
import com.zenverex.ota.utils.ArrayStringUtils;
import com.zenverex.sdk.bluetooth.util.ByteUtils;
import com.zenverex.ota.utils.DeviceNameUtils;
import com.zenverex.ota.utils.KeyMapper;
import com.zenverex.ota.utils.SlotIdAllocator;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.UmengUtil;
import com.zenverex.ota.utils.VersionUtils;
import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * NewApi lint is suppressed for the whole class because it calls connectGatt with transport and
 * PHY arguments and calls requestConnectionPriority, both of which exist only on newer API levels,
 * and no version checks surround them.
 */
@SuppressLint("NewApi")
public class BluetoothBLeService extends Service {
    // 当前的 GATT 连接
    public static BluetoothGatt bluetoothGatt;
    /**
     * These are the values of connectionState. The retry loops in discoverServicesWithRetry and
     * enableNotification stop once it leaves STATE_CONNECTED. writeCharacteristicData writes in
     * any state except STATE_DISCONNECTED, so writes are also attempted while still connecting.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * These intent actions are sent only through LocalBroadcastManager, so receivers must register
     * with the local manager of the same process. ACTION_GATT_CONNECTING goes out just before
     * connectGatt, and ACTION_GATT_INITIALIZE_COMPLETE marks the end of the per-type notification
     * chain.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_GATT_CONNECTING = "com.example.bluetooth.le.ACTION_GATT_CONNECTING";
    public static final String ACTION_GATT_INITIALIZE_COMPLETE = "com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE";

    /**
     * Extra keys on those intents. Connection broadcasts carry the address and status. Data
     * broadcasts carry the UUID string, the raw byte array and a status, which is fixed at 0 for
     * notifications.
     */
    public static final String EXTRA_ADDRESS = "com.example.ti.ble.common.EXTRA_ADDRESS";
    public static final String EXTRA_STATUS = "com.example.ti.ble.common.EXTRA_STATUS";
    public static final String EXTRA_UUID = "com.example.ti.ble.common.EXTRA_UUID";
    public static final String EXTRA_DATA = "com.example.ti.ble.common.EXTRA_DATA";
    public static final String ACTION_DATA_NOTIFY = "com.example.ti.ble.common.ACTION_DATA_NOTIFY";
    public static final String ACTION_DATA_READ = "com.example.ti.ble.common.ACTION_DATA_READ";
    /**
     * dispatchFrame broadcasts this when a mode-switch frame changes g5Model; the new value
     * travels in the int extra named g5Model.
     */
    public static final String ACTION_G5MODEL_CHANGED = "ACTION_G5MODEL_CHANGED";

    /**
     * deviceState is 1 after each connect. It later takes byte 3 of 20-byte frames on the 0xffe1
     * characteristic that start with 10, 9, and broadcastCharacteristic compares it with 2.
     */
    public int getDeviceState() {
        return deviceState;
    }

    /**
     * 获取当前蓝牙连接地址
     */
    public static String getConnectedAddress(){ return connectedAddress;}
    /**
     * Cleared to 0 on every connect. It is set either from notify frames on the 0x865f
     * characteristic (0A 04 05 xx stores xx) or from mode-switch frames in dispatchFrame. It
     * decides whether MODE_G5 and MODE_X1 frames turn into key events.
     */
    public int g5Model;
    /**
     * These numbers serve twice: as the values of g5Model and as the sub-type byte at index 1 of
     * input frames in dispatchFrame. A frame whose byte 1 equals the current g5Model is therefore
     * the one that produces key events.
     */
    public static final int MODE_G5 = 197;
    public static final int MODE_X1 = 198;

    /**
     * Static, and updated on every connection-state callback, failures included. It names the last
     * device the stack reported on, and the status-133 retry path reconnects to it.
     */
    private static String connectedAddress;
    /**
     * False from each connect until the notification chain in onDescriptorWrite finishes for the
     * device type. While it is false, each successful version parse calls
     * enableInitialNotifications again, which restarts the chain from its first channel.
     */
    private boolean initialized;
    private static final String TAG = BluetoothBLeService.class.getSimpleName();
    public static final byte[] INIT_PAYLOAD = {0, 0x40, 0, 0};
    /**
     * A data-characteristic read equal to this single byte ends the repeated reading that
     * onCharacteristicRead does for two device types, and leads to a placeholder version being
     * broadcast.
     */
    public static final byte[] PRESS_ACK_VALUE = {0x01};
    /**
     * Shared by all instances; set true by every write completion and on connect. Volatile: the
     * writer threads spin on it while the GATT callback thread sets it.
     */
    public static volatile boolean writeCompleted = true;
    /**
     * GATT 回调
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Connection outcomes land here. Success with STATE_CONNECTED resets per-connection state,
        // rebuilds deviceInfo, broadcasts ACTION_GATT_CONNECTED and starts discovery; setup
        // continues in onServicesDiscovered. Status 133 triggers automatic reconnects while
        // reconnectCount is below 3: starting from 1 it rises to 2, then to 3, so two reconnects
        // happen before a disconnected broadcast. Any other failing status disconnects, closes and
        // broadcasts at once. connectDevice also calls this method directly with GATT_SUCCESS and
        // STATE_CONNECTED when asked for the address already connected.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice bleDevice = gatt.getDevice();
            // Stored before the status is checked, so the reconnect in the failure branch targets
            // the device of this callback.
            connectedAddress = bleDevice.getAddress();
            Logger.debug(TAG, "mGattCallback onConnectionStateChange be called status is " + status + " newState is " + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Any successful callback restores the full reconnect budget for a later
                // status-133 failure.
                reconnectCount = 1;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    deviceState = 1;
                    connectReport = true;
                    connectionState = STATE_CONNECTED;
                    // These resets must come before discovery. handleGattServices switches on the
                    // fresh filePath from initDeviceInfo and fills the characteristic fields
                    // emptied by clearCharacteristics. initialized=false lets the first version
                    // parse start the notification chain.
                    initialized = false;
                    // Set to true so that a writer waiting on this flag is not left blocked by a
                    // write whose completion was lost with the previous link.
                    writeCompleted = true;
                    g5Model = 0;
                    clearCharacteristics();
                    initDeviceInfo(bleDevice, gatt);
                    // With readRetryCount at 1, the `<= 3` checks in onCharacteristicRead allow
                    // three retries of failed reads on this connection.
                    readRetryCount = 1;
                    broadcastConnectionState(ACTION_GATT_CONNECTED, connectedAddress, status);
                    // Runs on the GATT callback thread and can sleep there for about 100 ms if
                    // discoverServices keeps refusing.
                    discoverServicesWithRetry(gatt);
                    // For the two update-mode device names compared here, notifyDeviceReady
                    // announces readiness without waiting for a version read or the notification
                    // chain.
                    if (bleDevice.getName().equals("Gamesir-DFU-T6") || bleDevice.getName().equals("Gamesir-G6_OTA")) {
                        notifyDeviceReady();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    logDebug("--1111---onConnectionStateChange  status = ACTION_GATT_DISCONNECTED");
                    connectionState = STATE_DISCONNECTED;
                    // The GATT is closed before the broadcast, so receivers already see
                    // bluetoothGatt as null.
                    closeGatt();
                    broadcastConnectionState(ACTION_GATT_DISCONNECTED, connectedAddress, status);
                }
            } else {
                if (status == 133) {
                    if (reconnectCount < 3) {
                        reconnectCount++;
                        disconnect();
                        closeGatt();
                        connectionState = STATE_DISCONNECTED;
                        // connectionState is set to STATE_DISCONNECTED first, so connectDevice
                        // skips its same-address shortcut and opens a new GATT.
                        connectDevice(connectedAddress);
                    } else {
                        disconnect();
                        closeGatt();
                        reconnectCount = 1;
                        connectionState = STATE_DISCONNECTED;
                        broadcastConnectionState(ACTION_GATT_DISCONNECTED, connectedAddress, status);
                    }
                } else {
                    disconnect();
                    closeGatt();
                    reconnectCount = 1;
                    connectionState = STATE_DISCONNECTED;
                    broadcastConnectionState(ACTION_GATT_DISCONNECTED, connectedAddress, status);
                }
            }
            Logger.debug(TAG, "status " + status+ " newState " + newState + " STATE_CONNECTED " + STATE_CONNECTED + " STATE_DISCONNECTED " + STATE_DISCONNECTED);
        }
        // 发现服务时回调
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only printed. Nothing is cached and there is no retry, so the
            // link stays up without a version read or notifications. On success, the services from
            // the live GATT are cached for the detected device type.
            Logger.error(TAG, "--2222---onServicesDiscovered  status = " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //获取设备的所有连接服务
                handleGattServices(getServices());
            } else {
                System.out.println("onServicesDiscovered received: " + status);
            }
        }
        // 读操作时回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // Each read completion, failed or not, passes the characteristic to pendingCallback on
            // the blecallback handler thread and then clears it. A callback from
            // readCharacteristicWithCallback therefore fires once, on the next read or write
            // completion. Successful reads are routed by UUID: the two version characteristics go
            // to parseCharacteristicValue, the data characteristic and unknown ones go to
            // broadcastCharacteristic, and 0x2a19 goes to the power broadcast. Failed reads are
            // retried while readRetryCount allows.
            Logger.error(TAG, "onCharacteristicRead is called " + characteristic.getUuid().toString() + " status " + status);
            // 在 "blecallback" 线程中通知等待中的回调
            HandlerThreadManager.post2("blecallback", new ArgsTask(characteristic) {
                @Override
                public void run() {
                    if (pendingCallback != null) {
                        pendingCallback.onCharacteristicChanged((BluetoothGattCharacteristic) args[0] ,true);
                        pendingCallback = null;
                    }
                }
            });
            notifying = false;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                readRetryCount = 1;
                logDebug("--3333---onCharacteristicRead  status = " + status);

                final byte[] value = characteristic.getValue();
                Logger.debug(TAG, characteristic.getUuid().toString() + " " + ByteUtils.toHexString(value, " "));
                // Both UUIDs carry version data: 0x2a26 as text, and 0x865f as a binary record
                // that also holds the MAC and power.
                if("00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())
                        || "0000865f-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    parseCharacteristicValue("KEY_CODE_FROM_SERVICE", characteristic);
                } else if ("01020304-0506-6363-2d69-6a6f61697812".equals(characteristic.getUuid().toString())) {
                    broadcastCharacteristic(ACTION_DATA_READ, characteristic, status);

                    // This applies to the two device types tested here while connectReport is
                    // still true. A value equal to PRESS_ACK_VALUE broadcasts the placeholder
                    // version 0.0-0.0. Anything else reads infoCharacteristic, whose result
                    // reaches parseCharacteristicValue, which can set a real version and clear
                    // connectReport. That second read is how these types obtain their first
                    // version and start the notification chain.
                    if ((deviceInfo.getFilePath().equals("Gamesir-G4pro") || deviceInfo.getFilePath().equals("Gamesir-X2")) && connectReport) {
                        if (ByteUtils.equalsBytes(value, PRESS_ACK_VALUE)) {
                            connectReport = false;
                            deviceInfo.setDescription("0.0-0.0");
                            broadcastDeviceState("KEY_CODE_FROM_SERVICE");
                        } else {
                            readCharacteristic(infoCharacteristic);
                        }
                    }
                } else if ("00002a19-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    // The & 0xff keeps the byte unsigned, so a raw 0xC8 stores 200 rather than
                    // -56.
                    if (value != null && value.length > 0) {
                        deviceInfo.setProgress(value[0]&0xff);
                    }
                    broadcastPower();
                } else {
                    broadcastCharacteristic(ACTION_DATA_READ, characteristic, status);
                }
                // With autoReread on, every successful read immediately asks for the same
                // characteristic again, which polls it continuously until setAutoReread(false).
                if (autoReread) {
                    readCharacteristic(characteristic);
                }
            } else {
                // Failed reads are retried while readRetryCount is 1..3, which allows three
                // retries after a connect; version reads retry through readFirmwareVersion.
                if ("00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()) || "0000865f-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    if (readRetryCount <= 3) {
                        readRetryCount++;
                        // readFirmwareVersion retries synchronously and can block this callback
                        // thread for seconds when reads keep failing to start.
                        readFirmwareVersion();
                    }
                } else if (readRetryCount <= 3) {
                    readRetryCount++;
                    readCharacteristic(characteristic);
                }
            }
        }

        // 数据回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Notifications go through the same decoding path as reads, but under
            // ACTION_DATA_NOTIFY with status 0. Unlike reads and writes, they never complete
            // pendingCallback.
            Logger.error(TAG, characteristic.getUuid().toString() + " onCharacteristicChanged " + ByteUtils.toHexString(characteristic.getValue(), " "));
            broadcastCharacteristic(ACTION_DATA_NOTIFY, characteristic, 0);
        }

        // 写操作回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Set on every completion whatever the status, so a waiting writer resumes even after
            // a failed write.
            writeCompleted = true;
            Logger.error(TAG, " onCharacteristicWrite be called data:" + ByteUtils.toHexString(characteristic.getValue(), " ") + " status:" + status);
            // Successful writes to these three characteristics each set OTAUtils' write
            // permission; other characteristics and failed writes leave it unchanged.
            if(characteristic.getUuid().toString().equals("f000ffc2-0451-4000-b000-000000000000")&&status==0){
                OTAUtils.setWriteAllowed(true);
                Logger.error(TAG, "get onCharacteristicWrite");
            }
            // 固件擦除指令的回调
            if (eraseSent && status == BluetoothGatt.GATT_SUCCESS) {
                // eraseSent stays true until writeCharacteristicData sees a write that matches
                // none of its patterns. Every successful completion until then, not only the erase
                // itself, sets sendReady.
                OTAUtils.sendReady = true;
                Logger.error(TAG, "固件擦除成功");
            }
            // 发送WRITE_END消息的回调
            if (writeEndSent && status == BluetoothGatt.GATT_SUCCESS) {
                // writeEndSent follows the same rule, so each successful completion sets checkDone
                // while that flag remains true.
                OTAUtils.checkDone = true;
                Logger.error(TAG, "SendWriteEndCommand成功");
            }
            if(characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")&&status==0){
                OTAUtils.setWriteAllowed(true);
                Logger.error(TAG, "数据接收成功");
            }
            if(characteristic.getUuid().toString().equals("0000865f-0000-1000-8000-00805f9b34fb")&&status==0){
                OTAUtils.setWriteAllowed(true);
                Logger.error(TAG, "数据接收成功");
            }
            // Runs after the OTA flags are updated and delivers the written characteristic to the
            // waiting callback once. A write started with a null callback has already cleared that
            // slot in writeCharacteristicData.
            HandlerThreadManager.post2("blecallback", new ArgsTask(characteristic) {
                @Override
                public void run() {
                    if (pendingCallback != null) {
                        pendingCallback.onCharacteristicChanged((BluetoothGattCharacteristic) args[0], true);
                        pendingCallback = null;
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            logDebug("--6666---onReadRemoteRssi  status = " + status);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            logDebug("--7777---onReliableWriteCompleted  status = " + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            logDebug("--8888---onDescriptorRead  status = " + status);
            super.onDescriptorRead(gatt, descriptor, status);
        }

        // Drives the notification chain. enableInitialNotifications sets initStep to 1 and enables
        // the first channel; each descriptor-write completion here then increments initStep and
        // enables the next channel for the device type. The step that reaches the last channel
        // normally sets initialized and broadcasts ACTION_GATT_INITIALIZE_COMPLETE. Status is
        // ignored except in one branch. When a channel's characteristic is null, no new descriptor
        // write is issued, so no further callback arrives and the chain stops at that step.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            // 按设备型号依次开启各通道的通知
            switch (deviceInfo.getFilePath()) {
                case "Gamesir-G5": {
                    // Trace: after the first channel is written, initStep becomes 2 and the touch
                    // channel is enabled. Its completion makes initStep 3, which enables the info
                    // channel and announces completion. The third completion makes initStep 4 and
                    // does nothing.
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (touchCharacteristic != null) {
                                enableNotification(touchCharacteristic, true);
                            }
                            break;
                        }
                        if (initStep == 3 && infoCharacteristic != null) {
                            enableNotification(infoCharacteristic, true);
                            initialized = true;
                            LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                        }
                    }
                    break;
                }
                // The same chain, with the joystick channel second. Once initStep passes 3, which
                // is the completion of the info channel's descriptor, a successful status sends
                // mode request 1 through the info characteristic.
                case "Gamesir-G6": {
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (joyCharacteristic != null) {
                                enableNotification(joyCharacteristic, true);
                                initialized = true;
                            }
                            break;
                        }
                        if (initStep == 3 && infoCharacteristic != null) {
                            enableNotification(infoCharacteristic, true);
                            initialized = true;
                            LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                        }
                        break;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        sendModeRequest(1);
                    }
                    break;
                }
                // initialized becomes true already at step 2. At step 4, after the info channel is
                // on, the data characteristic is read, which runs the PRESS_ACK_VALUE check in
                // onCharacteristicRead, and completion is broadcast.
                case "Gamesir-G4pro":
                case "Gamesir-X2": {
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (joyCharacteristic != null) {
                                enableNotification(joyCharacteristic, true);
                                initialized = true;
                            }
                            break;
                        }
                        if (initStep == 3 && infoCharacteristic != null) {
                            enableNotification(infoCharacteristic, true);
                        }
                        break;
                    }
                    initialized = true;
                    readCharacteristic(dataCharacteristic);
                    LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                    break;
                }
                // Follows the first case with the joystick channel second. Completion is announced
                // only when the info characteristic exists at step 3.
                case "Gamesir-T6": {
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (joyCharacteristic != null) {
                                enableNotification(joyCharacteristic, true);
                            }
                            break;
                        }
                        if (initStep == 3 && infoCharacteristic != null) {
                            enableNotification(infoCharacteristic, true);
                            initialized = true;
                            LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                        }
                    }
                    break;
                }
                // The second channel here is the 0x2a19 characteristic. Step 3 reads the data
                // characteristic instead of enabling a third channel, and announces completion
                // right away.
                case "Gamesir-VX":
                case "GameSir-VX2": {
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (batteryCharacteristic != null) {
                                enableNotification(batteryCharacteristic, true);
                            }
                            break;
                        }
                        if (initStep == 3) {
                            readCharacteristic(dataCharacteristic);
                            initialized = true;
                            LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                        }
                    }
                    break;
                }
                // No step counting here. The first descriptor completion, from the stream channel
                // enabled by enableInitialNotifications, reads the data characteristic and
                // announces completion, and any later completion would repeat this.
                case "GameSir-Z3": {
                    readCharacteristic(dataCharacteristic);
                    initialized = true;
                    Intent intent = new Intent(ACTION_GATT_INITIALIZE_COMPLETE);
                    LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(intent);
                    break;
                }
                // Announces completion on every descriptor completion for this type, then falls
                // through so the default steps still enable the remaining channels.
                case "GameSir-VX Box": {
                    initialized = true;
                    LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                }
                // VX Box 继续执行默认流程
                default: {
                    // The default chain for the remaining types enables oadImage first from
                    // enableInitialNotifications, then the stream channel at step 2, then oadBlock
                    // at step 3, which completes initialization.
                    initStep ++;
                    if (initStep <= 3) {
                        if (initStep == 2) {
                            if (streamCharacteristic != null) {
                                enableNotification(streamCharacteristic, true);
                            }
                        } else if (initStep == 3 && oadBlockCharacteristic != null) {
                            enableNotification(oadBlockCharacteristic, true);
                            initialized = true;
                            LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(new Intent(ACTION_GATT_INITIALIZE_COMPLETE));
                        }
                    }
                    Logger.debug(TAG, "--9999---onDescriptorWrite  status = " + status);
                    break;
                }
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    /**
     * One flag covers all characteristics. After readJoyCharacteristic(true), any other
     * characteristic read successfully is also re-read endlessly until the flag is cleared.
     */
    private boolean autoReread = false;
    /**
     * 动态设置自动读取
     */
    public void setAutoReread(boolean autoReread) {
        this.autoReread = autoReread;
    }

    /**
     * Position in the descriptor chain. Only enableInitialNotifications resets it to 1, and
     * onDescriptorWrite increments it.
     */
    private int initStep = 1;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceAddress;
    /**
     * writeCharacteristicData sets these from the bytes of the last started write, and
     * onCharacteristicWrite reads them to raise OTAUtils flags.
     */
    private boolean eraseSent;
    private boolean writeEndSent;
    public int connectionState = STATE_DISCONNECTED;
    /**
     * Assigned only by cacheX1Services, which sets both fields to the same service object.
     */
    private BluetoothGattService oadService, oadServiceCopy;
    private BluetoothGattCharacteristic oadImageCharacteristic = null, oadBlockCharacteristic = null;
    public BluetoothGattCharacteristic keyCharacteristic = null;
    private BluetoothGattCharacteristic streamCharacteristic = null;
    private BluetoothGattCharacteristic commandCharacteristic = null;
    private BluetoothGattCharacteristic infoCharacteristic = null;
    private BluetoothGattCharacteristic touchCharacteristic = null;
    private BluetoothGattCharacteristic joyCharacteristic = null;
    private BluetoothGattCharacteristic uartCharacteristic = null;
    private BluetoothGattCharacteristic firmwareCharacteristic;
    private BluetoothGattCharacteristic dataCharacteristic = null;
    // 电量特征 00002a19
    private BluetoothGattCharacteristic batteryCharacteristic;
    /**
     * Holds the most recent service list from a successful discovery.
     */
    private ServiceCache serviceCache = new ServiceCache();
    private int reconnectCount = 1; // 重连计数
    private int readRetryCount; // 读取失败重试计数
    /**
     * Set true on every connect. It is cleared when the first version arrives or the placeholder
     * version is broadcast, so UmengUtil.reportEvent runs at most once per connection.
     */
    private Boolean connectReport;
    private Boolean notifying;
    private boolean hasTouchData = false;
    private int deviceState = 1;
    /**
     * Set by connectDevice. dispatchKeyEvent reads its name, which selects the key mapping and
     * labels.
     */
    private BluetoothDevice remoteDevice;
    /**
     * A bit mask built from the hat value: 1 up, 2 down, 4 left, 8 right. Diagonals combine, for
     * example 9 for up-right and 6 for down-left.
     */
    public int dpadState;
    /**
     * dispatchFrame replaces this with a fresh object for each input frame before parsing. Fields
     * a parser skips keep the defaults of a new InputKeyState rather than values from the previous
     * frame.
     */
    private InputKeyState keyState;
    private final IBinder binder = new LocalBinder();

    /**
     * Hands out the result of clone(), so callers do not hold the service's own field. If cloning
     * throws, an empty FirmwareInfo is returned instead.
     */
    public FirmwareInfo getDeviceInfo() {
        try {
            return (FirmwareInfo) deviceInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return new FirmwareInfo();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * These fields carry connection data. version holds the device MAC and fileName the advertised
     * name. filePath holds the detected device type that every per-type switch tests. description
     * holds the firmware version string, and progress the power value broadcast as STATE_POWER.
     */
    private FirmwareInfo deviceInfo = new FirmwareInfo();
    /**
     * A single slot. A successful read or write start stores its callback here, replacing any
     * earlier one. The next read or write completion delivers
     * onCharacteristicChanged(characteristic, true) on the blecallback thread and clears the slot.
     */
    GattCallback pendingCallback;

    /**
     * Builds a new FirmwareInfo for each connection. The MAC bytes given to setBTMac come from
     * deviceAddress, the last address passed to connectDevice. The stored version comes from the
     * device in this callback.
     */
    private void initDeviceInfo(BluetoothDevice bleDevice, BluetoothGatt gatt) {
        Gamesir.setBTMac(parseMacAddress(bluetoothAdapter.getRemoteDevice(deviceAddress).getAddress()));
        deviceInfo = new FirmwareInfo();
        deviceInfo.setVersion(bleDevice.getAddress());
        deviceInfo.setFileName(bleDevice.getName());
        deviceInfo.setFilePath(DeviceNameUtils.detectDeviceType(bleDevice.getName()));
    }
    /**
     * Calls discoverServices once, then up to ten more times 10 ms apart while still connected,
     * and returns whether any attempt was accepted. Acceptance only means discovery started; the
     * outcome is delivered to onServicesDiscovered.
     */
    private boolean discoverServicesWithRetry(BluetoothGatt gatt) {
        boolean status = false;
        if(gatt==null){
            return status;
        }
        status = gatt.discoverServices();
        Logger.debug(TAG, "discoverServices be called 1 " + status);
        int count = 1;
        while (!status && count <= 10 && connectionState == STATE_CONNECTED) {
            try {
                Thread.sleep(10);
                status = gatt.discoverServices();
                Logger.debug(TAG, "discoverServices be called " + count + " " + status);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * 清空版本信息并在 50ms 后（仍连接时）广播初始化完成
     */
    private void notifyDeviceReady() {
        deviceInfo.setDescription("");
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
        intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", "");
        intent.putExtra("STATE_VERSION", "");
        LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(intent);

        // The task runs on the Timer's own thread 50 ms later and checks connectionState at that
        // point, so a disconnect within that window suppresses the completion broadcast.
        Timer heart = new Timer();
        heart.schedule(new TimerTask() {
            @Override
            public void run() {
                if (connectionState == STATE_CONNECTED) {
                    Intent intent = new Intent(ACTION_GATT_INITIALIZE_COMPLETE);
                    LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(intent);
                }
            }
        }, 50);
    }
    /**
     * Writes the two bytes {9, mode} to infoCharacteristic with no callback. The boolean result is
     * dropped, so the caller never learns of a failed start.
     */
    private void sendModeRequest(int mode) {
        writeInfo(new byte[]{9, (byte) mode});
    }

    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Receivers get address and status only from this helper; the early-failure broadcasts in
     * connectDevice carry no extras.
     */
    private void broadcastConnectionState(String action, String address, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Decodes and republishes one characteristic value. Null characteristics and null or empty
     * values are dropped with no broadcast. The bytes become an int array that is handled per
     * UUID. The InputListener then receives that array, which for some UUIDs has been decoded and
     * masked, while the broadcast intent carries the raw bytes. lastValue keeps the newest raw
     * value.
     */
    private void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic, int status) {
        if(characteristic==null){
            return;
        }
        final byte[] data = characteristic.getValue();
        final String uuid = characteristic.getUuid().toString();
        if (data != null && data.length > 0) {
            lastValue = data;
            int[] joyData = ByteUtils.toIntArray(data);
            Logger.debug(TAG, uuid + " not decryJoyData is " + ArrayStringUtils.joinHex(joyData, " "));
            switch (uuid) {
                // Frames from 0xffe2 may carry keyboard and mouse state; handleMouseFrame checks
                // their header.
                case "0000ffe2-0000-1000-8000-00805f9b34fb":
                    handleMouseFrame(joyData);
                    break;
                case "00002a19-0000-1000-8000-00805f9b34fb":
                    // 手柄电量
                    deviceInfo.setProgress(data[0] & 0xFF);
                    broadcastPower();
                    break;
                case "0000ffe1-0000-1000-8000-00805f9b34fb":
                    // Applies to the four types tested here, once a version is known. A 20-byte
                    // frame starting 10, 9 updates deviceState from byte 3. Frames longer than 6
                    // bytes that start 10, 5 then trigger a re-read of the same characteristic
                    // unless byte 2 equals the skip value. The skip value is 8 when the dot-less
                    // version parses to at least 132 and deviceState is 2, and 6 otherwise.
                    // Example: with 132 and deviceState 2, frame 10 5 6 … is re-read while 10 5 8
                    // … is not.
                    if ((deviceInfo.getFilePath().equals("Gamesir-VX") || deviceInfo.getFilePath().equals("GameSir-VX2") || deviceInfo.getFilePath().equals("GameSir-VX Box")  || deviceInfo.getFilePath().equals("GameSir-Z3"))
                            && !TextUtils.isEmpty(deviceInfo.getDescription())) {
                        if (joyData[0] == 10 && joyData.length == 20 && joyData[1] == 9) {
                            deviceState = joyData[3];
                        }
                        if (Integer.parseInt(VersionUtils.removeDots(deviceInfo.getDescription())) >= 132 && deviceState == 2) {
                            if (data.length > 6 && joyData[0] == 10 && joyData[1] == 5 && joyData[2] != 8) {
                                readCharacteristic(characteristic);
                            }
                        } else {
                            if (data.length > 6 && joyData[0] == 10 && joyData[1] == 5 && joyData[2] != 6) {
                                readCharacteristic(characteristic);
                            }
                        }
                    }
                    break;
                // Only 16-value frames are decoded by decryJoyData and dispatched, with every
                // value masked to 0..255 afterwards. Frames of other lengths skip dispatch but
                // still reach the listener and the broadcast below.
                case "00008655-0000-1000-8000-00805f9b34fb":
                    if(joyData.length == 16) {
                        joyData = Gamesir.decryJoyData(joyData);
                        for(int i = 0; i<joyData.length; i++) {
                            joyData[i] &= 0xFF;
                        }
                        Logger.debug(TAG, uuid + " decryJoyData is(10) " + ArrayStringUtils.joinHex(joyData, " ") + "currentG5Model is " + String.format("%02x ",g5Model));
                        dispatchFrame(joyData);
                    }
                    break;
                // Command-channel frames are masked, then dispatched only when they start with 169
                // (0xA9), which is the calibration-reply branch of dispatchFrame.
                case "00008651-0000-1000-8000-00805f9b34fb":
                    for(int i = 0; i<joyData.length; i++) {
                        joyData[i] &= 0xFF;
                    }
                    Logger.debug(TAG, uuid + " decryJoyData is " + ArrayStringUtils.joinHex(joyData, " "));
                    if(joyData[0] == 169) {
                        dispatchFrame(joyData);
                    }
                    break;
                // Touch-channel frames are decoded with decryJoytouchDataG5 at any length and are
                // always dispatched.
                case "00008656-0000-1000-8000-00805f9b34fb":
                    joyData = Gamesir.decryJoytouchDataG5(joyData);
                    for(int i = 0; i<joyData.length; i++) {
                        joyData[i] &= 0xFF;
                    }
                    dispatchFrame(joyData);
                    break;
                // Example: a notify of 0A 04 05 C5 sets g5Model to 0xC5 = 197, which equals
                // MODE_G5.
                case "0000865f-0000-1000-8000-00805f9b34fb":
                    if(joyData.length >= 4 && (joyData[0]&0xFF) == 0x0A&&(joyData[1]&0xFF) == 0x04&&(joyData[2]&0xFF) == 0x05){
                        Logger.debug(TAG, "get currentG5Model" + String.format("%02x ",joyData[3]&0xFF));
                        g5Model = joyData[3]&0xFF;
                    }
                    break;
                default:
                    break;
            }
            // The listener sees the array as the per-UUID handling left it: decoded for the
            // channels that decode, raw otherwise.
            if(dataListener!=null){
                dataListener.onValuesReceived(joyData,uuid);
            }
            final Intent intent = new Intent(action);
            intent.putExtra(EXTRA_UUID, uuid);
            intent.putExtra(EXTRA_DATA, data);
            intent.putExtra(EXTRA_STATUS, status);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Handles successful reads of the two version characteristics. For 0x865f, the record must
     * have at least 19 bytes and begin with the six MAC bytes of this connection. It is then
     * prefixed with 0xC9 to form an info frame, its version and power are stored and broadcast,
     * and the final dispatchFrame routes it to handleDeviceInfoFrame. For 0x2a26 the bytes are
     * text, with a binary fallback. Either path reports the connect event once and, while
     * initialized is false, starts the notification chain. This is the only place the chain
     * begins.
     */
    private void parseCharacteristicValue(String action, final BluetoothGattCharacteristic characteristic) {
        final byte[] data = characteristic.getValue();
        final String uuid = characteristic.getUuid().toString();
        if (data != null && data.length > 0) {
            lastValue = data;
            int[] joyData = ByteUtils.toIntArray(data);
            if(dataListener!=null){
                dataListener.onValuesReceived(joyData,uuid);
            }
            int model = -1;
            if (uuid.equals("0000865f-0000-1000-8000-00805f9b34fb")) {
                // 前 6 字节为设备地址，需与当前连接地址一致
                if (data.length >= 19 && deviceInfo.getVersion().equals(String.format("%02X:%02X:%02X:%02X:%02X:%02X",
                        data[0], data[1], data[2], data[3], data[4], data[5]).toUpperCase())) {
                    // The prefix shifts every record byte up by one, so infoFrame[19] is record
                    // byte 18 and logDeviceInfo can index from 1.
                    int[] infoFrame = new int[joyData.length + 1];
                    infoFrame[0] = 0xC9;
                    System.arraycopy(joyData, 0, infoFrame, 1, joyData.length);
                    logDeviceInfo(infoFrame);
                    // model selects the version format below. Types not listed keep -1, so no
                    // version is stored for them, though power still is.
                    switch (deviceInfo.getFilePath()) {
                        case "Gamesir-G5":
                            model = 0;
                            break;
                        case "Gamesir-G6":
                            model = 3;
                            break;
                        case "Gamesir-X2":
                            model = 2;
                            break;
                        case "Gamesir-G4pro":
                            model = 1;
                            break;
                        default:
                            break;
                    }
                    // Model 0 and 3 use decimal formats; 1 and 2 use hex. Example for model 0 with
                    // bytes 8..11 = 02 00 05 01: "%2d.%02d" of 1 and 5 gives " 1.05", trimmed to
                    // 1.05; bytes 9 and 8 give 0.02; the result is 1.05-0.02. With hex, bytes 0x12
                    // and 0x05 would give 12.05.
                    if (model == 0) {
                        deviceInfo.setDescription(String.format("%2d.%02d", data[11] & 0xFF, data[10] & 0xFF).trim() + "-"
                                + String.format("%2d.%02d", data[9] & 0xFF, data[8] & 0xFF).trim());
                    } else if (model == 1 || model == 2) {
                        deviceInfo.setDescription(String.format("%2x.%02x", data[11], data[10]).trim() + "-"
                                + String.format("%2x.%02x", data[9], data[8]).trim());
                    } else if (model == 3) {
                        deviceInfo.setDescription(String.format("%2d.%02d", data[11] & 0xFF, data[10] & 0xFF).trim());
                    }
                    // Power is record byte 18, read through the shifted frame.
                    deviceInfo.setProgress(infoFrame[19] & 0xFF);
                    broadcastDeviceState(action);
                    broadcastPower();
                    // UmengUtil.reportEvent gets the dot-stripped version string, and
                    // connectReport prevents repeats within one connection.
                    if (connectReport) {
                        connectReport = false;
                        UmengUtil.reportEvent(this, "connect", UmengUtil.parseControllerModel(deviceInfo.getFileName()), VersionUtils.removeDots(deviceInfo.getDescription()));
                    }
                    if (!initialized) {
                        enableInitialNotifications();
                    }
                    // Replacing joyData makes the dispatchFrame call at the end see the 0xC9
                    // header.
                    joyData = infoFrame;
                }
            } else if ("00002a26-0000-1000-8000-00805f9b34fb".equals(uuid)) {
                // Every Java platform must support UTF-8, so the catch below cannot run in
                // practice.
                try {
                    String firmWareStr = new String(data, "UTF-8").trim();
                    switch (deviceInfo.getFilePath()) {
                        case "GameSir-Z3":
                            model = 3;
                            break;
                        case "Gamesir-VX":
                            model = 0;
                            break;
                        case "GameSir-VX2":
                            model = 1;
                            break;
                        case "GameSir-VX Box":
                            model = 2;
                            break;
                        default:
                            break;
                    }
                    // 4 字节且不含点号时按 "主.次" 格式化
                    String version = (model == 0 || model == 1 || model == 2 || model == 3) && !firmWareStr.contains(".") && data.length == 4
                            ? StringUtils.removeSpaces(String.format("%x.%02x", data[1], data[0])) : firmWareStr;
                    // Example of the fallback: four bytes 05 01 xx xx with no dot give "%x.%02x"
                    // of 0x01 and 0x05, which is 1.05.
                    deviceInfo.setDescription(version);
                    broadcastDeviceState(action);
                    if (connectReport) {
                        connectReport = false;
                        UmengUtil.reportEvent(this, "connect", UmengUtil.parseControllerModel(deviceInfo.getFileName()), deviceInfo.getDescription());
                    }
                    if (!initialized) {
                        enableInitialNotifications();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Every value reaches dispatchFrame: the info frame for a matching 0x865f record, and
            // the raw bytes otherwise.
            dispatchFrame(joyData);
        }
    }

    /**
     * Sends the version under two extra keys on the given action, so receivers of either key get
     * the same string.
     */
    private void broadcastDeviceState(String action) {
        final Intent intent = new Intent(action);
        intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", deviceInfo.getDescription());
        intent.putExtra("STATE_VERSION", deviceInfo.getDescription());
        LocalBroadcastManager.getInstance(BluetoothBLeService.this).sendBroadcast(intent);
    }

    /**
     * Power is read from deviceInfo.progress, so callers must store it there first.
     */
    private void broadcastPower() {
        final Intent intent = new Intent("POWER_FROM_DEVICE");
        intent.putExtra("STATE_POWER", deviceInfo.getProgress());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Expects the 0xC9-prefixed info frame with at least 20 values, and only logs it. Indices 1-6
     * are the MAC, 7-12 three version pairs, 13-18 the date and time fields, and 19 power. The
     * year is bytes 14 and 13 printed as hex and parsed back as one hex number; for 0x01 and 0x02
     * that is "0102", or 258.
     */
    private void logDeviceInfo(int[] decryJoyData) {
        if (decryJoyData != null && decryJoyData.length >= 20) {
            StringBuilder builder = new StringBuilder();
            builder.append("电量、版本原始数据:");
            for (int i : decryJoyData) {
                builder.append(String.format("%02x ", (i & 0xFF)));
            }
            builder.append("\nMAC = " + String.format(" %02X %02X %02X %02X %02X %02X", decryJoyData[1], decryJoyData[2], decryJoyData[3], decryJoyData[4], decryJoyData[5], decryJoyData[6]))  // 1 - 6
                    .append("\nHW Version =" + String.format(" %02d.%02d", decryJoyData[8], decryJoyData[7]))  // 7 - 8
                    .append("\tFW Version =" + String.format(" %02d.%02d", decryJoyData[10], decryJoyData[9]))  // 9 - 10
                    .append("\tUSB Version =" + String.format(" %02d.%02d", decryJoyData[12], decryJoyData[11]))   // 11 - 12
                    .append("\n" + Integer.valueOf(String.format("%02x",decryJoyData[14]) + String.format("%02x",decryJoyData[13]),16) + "年")   // 13 - 14
                    .append(String.format("%02d月", decryJoyData[15]))   // 15
                    .append(String.format("%02d日", decryJoyData[16]))   // 16
                    .append(String.format("%02d时", decryJoyData[17]))   // 17
                    .append(String.format("%02d分", decryJoyData[18]))   // 18
                    .append(String.format(" 电量:%02d", decryJoyData[19]));    // 19
            Logger.debug(TAG, builder.toString());
        }
    }

    /**
     * Axis slots as the parsers write them: 0-1 left stick, 2-3 right stick (overwritten by touch
     * coordinates on G5 frames), 4-5 triggers, and 6-7 hat x and y in -1..1.
     */
    float[] axisValues = new float[8];
    /**
     * The current pressed state per button index, 1 or 0. Indices 100-199 are cleared at the start
     * of every parse, and each parser writes lower indices explicitly. dispatchButtonEvents
     * compares all 240 with what it last sent.
     */
    int[] buttonStates = new int[240];
    /**
     * The parsers resize this, and resizing zeroes it. G5 frames use four entries (touch flag, x,
     * y, extra button); keyboard/mouse frames use three (wheel, x, y).
     */
    int[] mouseState = new int[2];

    /***
     * 数据解析，数据分发
     * @param joyData
     */
    private void dispatchFrame(int[] joyData) {
        // Routes by byte 0. 176, 177, 178 and 161 are input frames with a sub-type in byte 1, 0xA9
        // carries calibration replies, and 0xC9 is the info frame built by
        // parseCharacteristicValue. The intent made here is sent only for a calibration result.
        // Input branches read KEY_INDEX from it, and since that extra was never put, acquireSlot
        // always receives 10000.
        if (joyData == null || joyData.length == 0) {
            return;
        }
        final Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
        switch (joyData[0]) {
            case 176:
            case 177:
            case 178:
            case 161:
                if (joyData.length < 2) {
                    break;
                }
                // A new InputKeyState is created for every input frame, even for sub-types that
                // end up not parsed.
                keyState = new InputKeyState();
                switch (joyData[1]) {
                    // Compact frames need 11 values because the hat sits at index 10.
                    case 0xC4: {
                        if (joyData.length < 11) {
                            break;
                        }
                        parseCompactFrame(joyData);
                        ButtonEvent buttonEvent = new ButtonEvent();
                        buttonEvent.setEventTime(System.currentTimeMillis());
                        buttonEvent.setGamepadIndex(SlotIdAllocator.acquireSlot(intent.getIntExtra("KEY_INDEX", 10000)));
                        dispatchButtonEvents(buttonStates,buttonEvent,null);
                        break;
                    }
                    case MODE_G5: {
                        if (joyData.length < 16) {
                            break;
                        }
                        parseG5Frame(joyData);
                        // The frame is always parsed, so axes, keyState and the listener update,
                        // but key edges are emitted only while the controller is in MODE_G5.
                        if (g5Model == MODE_G5) {
                            ButtonEvent buttonEvent = new ButtonEvent();
                            buttonEvent.setEventTime(System.currentTimeMillis());
                            buttonEvent.setGamepadIndex(SlotIdAllocator.acquireSlot(intent.getIntExtra("KEY_INDEX", 10000)));
                            dispatchButtonEvents(buttonStates, buttonEvent, null);
                        }
                        break;
                    }
                    // Keyboard/mouse frames are handled only in MODE_X1. With mouse data at offset
                    // 2, the parser reads up to index 14, hence the 15-value minimum. The slot
                    // comes from 100 rather than 10000.
                    case MODE_X1: {
                        if (g5Model == MODE_X1 && joyData.length >= 15) {
                            parseX1Frame(joyData, 2);

                            ButtonEvent buttonEvent = new ButtonEvent();
                            buttonEvent.setEventTime(System.currentTimeMillis());
                            buttonEvent.setGamepadIndex(SlotIdAllocator.acquireSlot(100));
                            dispatchButtonEvents(buttonStates, buttonEvent, null);
                        }
                        break;
                    }
                    // Byte 4 chooses the mode: 0x03 switches to MODE_X1, 0x00 to MODE_G5, and
                    // other values change nothing. The broadcast goes out only when the value
                    // actually changes.
                    case 199: // 模式切换
                        Logger.debug(TAG,"当前模式切换为 " + ArrayStringUtils.joinHex(joyData, " "));
                        if (joyData.length < 5) {
                            break;
                        }
                        if (joyData[4] == 0x03) {
                            Logger.debug(TAG, "当前为X1模式 currentG5Model is " + String.format("%02x ", g5Model));
                            if (g5Model != MODE_X1) {
                                g5Model = MODE_X1;
                                Intent modelIntent = new Intent(ACTION_G5MODEL_CHANGED);
                                modelIntent.putExtra("g5Model", g5Model);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(modelIntent);
                            }
                        }
                        if (joyData[4] == 0x00) {
                            Logger.debug(TAG, "当前为G5模式 currentG5Model is " + String.format("%02x ", g5Model));
                            if (g5Model != MODE_G5) {
                                g5Model = MODE_G5;
                                Intent modelIntent = new Intent(ACTION_G5MODEL_CHANGED);
                                modelIntent.putExtra("g5Model", g5Model);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(modelIntent);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 0xA9:
                if (joyData.length > 2 && joyData[1] == 154) {
                    switch (joyData[2]) {
                        case 152:
                            if (joyData.length > 4 && joyData[3] == 4 && joyData[4] == 1) {
                                Logger.debug("tag","Reset Calibrate Data Complete ");
                            }
                            break;
                        // Needs 8 values. Only a reply with target 0x0D and change value 0x53 is
                        // broadcast. CalibrateResult is 0 when byte 7 is 0, and byte 7 itself
                        // otherwise.
                        case 151: // 校准结果
                            if (joyData.length < 8) {
                                break;
                            }
                            int target = joyData[3];
                            int changeValue = joyData[4];
                            int calibrateOK = joyData[7];

                            Logger.debug("tag_Calibratecallback", "" + target);
                            if (target == 0x0D && changeValue == 0x53) {
                                if (calibrateOK == 0) {
                                    Logger.debug("tag", "Calibrate Fail ");
                                    intent.putExtra("CalibrateResult", 0);
                                } else {
                                    Logger.debug("tag", "Calibrate ok ");
                                    intent.putExtra("CalibrateResult", calibrateOK);
                                }
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 0xC9: // 手柄信息帧
                handleDeviceInfoFrame(joyData);
                break;
            default:
                break;
        }

    }

    /**
     * Needs the full 20 values, then stores index 19 as power and broadcasts it.
     */
    private void handleDeviceInfoFrame(int[] joyData) {
        if (joyData.length < 20) {
            return;
        }
        logDeviceInfo(joyData);
        deviceInfo.setProgress(joyData[19] & 0xFF);
        broadcastPower();
    }

    /**
     * Accepts only frames of at least 16 values with 0xA5 at index 0 and 0x01 at index 2. Mouse
     * data starts at offset 3, so the six key slots end at index 15. Input leaves through
     * dispatchButtonEvents with slot 100.
     */
    private void handleMouseFrame(int[] joyData) {
        if(joyData.length >= 16 && joyData[0]==0xa5 && joyData[2]==0x01){
            parseX1Frame(joyData,3);
            MouseEvent mouseEvent = new MouseEvent();
            mouseEvent.setWheel(mouseState[0]);
            mouseEvent.setX(mouseState[1]);
            mouseEvent.setY(mouseState[2]);
            String mouseInfo = " mouseWheel: " + mouseEvent.getWheel() + " mouseX: " + mouseEvent.getX() + " mouseY: " + mouseEvent.getY();
            ButtonEvent buttonEvent = new ButtonEvent();
            buttonEvent.setEventTime(System.currentTimeMillis());
            buttonEvent.setGamepadIndex(SlotIdAllocator.acquireSlot(100));
            dispatchButtonEvents(buttonStates,buttonEvent,null);
        }
    }

    /**
     * Returns nothing and only logs the stack's answer; without a GATT the log shows false.
     */
    public void setConnectionPriority(int connectPriority) {
        boolean status = false;
        if (bluetoothGatt != null) {
            status = bluetoothGatt.requestConnectionPriority(connectPriority);
        }
        Logger.debug(TAG, "requestConnectionPriority:" + status);
    }

    /**
     * For each gamepad slot, the last state sent for each button index, so events are emitted only
     * on change.
     */
    private SparseArray<SparseIntArray> buttonStateMap = new SparseArray<>();
    /**
     * For each of the 240 indices, it emits ACTION_DOWN when the index is pressed and was not last
     * sent as pressed. It emits ACTION_UP when the index is released but was last sent as pressed.
     * Missing entries read as 0, so an index never pressed produces no UP. Example:
     * buttonStates[43] goes 1, 1, 0 over three frames, which gives DOWN on the first, nothing on
     * the second and UP on the third, each with toAndroidKeyCode(43).
     */
    private void dispatchButtonEvents(int[] buttonStates, ButtonEvent buttonEvent,int[] mouseState){
        if(buttonStateMap.get(buttonEvent.getGamepadIndex())==null){
            SparseIntArray sparseArray = new SparseIntArray();
            buttonStateMap.put(buttonEvent.getGamepadIndex(),sparseArray);
        }
        for (int i = 0; i < buttonStates.length; i++) {
            if(buttonStates[i]==1){
                if(buttonStateMap.get(buttonEvent.getGamepadIndex()).get(i)!=1){
                    dispatchKeyEvent(KeyEvent.ACTION_DOWN,toAndroidKeyCode(i),buttonEvent);
                    buttonStateMap.get(buttonEvent.getGamepadIndex()).put(i,1);
                }
            }else{
                if(buttonStateMap.get(buttonEvent.getGamepadIndex()).get(i)!=0) {
                    dispatchKeyEvent(KeyEvent.ACTION_UP, toAndroidKeyCode(i), buttonEvent);
                    buttonStateMap.get(buttonEvent.getGamepadIndex()).put(i,0);
                }
            }
        }
    }

    /**
     * Builds a KeyEvent from the action and code and stores it in buttonEvent. g5Model is passed
     * to the mapper only when the device name contains the G5 marker string, and 0 otherwise. The
     * listener's onPairInfo fires on DOWN only, with the mapped code and its label from
     * KeyMapConfig. remoteDevice must already be set, which connectDevice does.
     */
    private void dispatchKeyEvent(int action,int keyCode, ButtonEvent buttonEvent) {
        KeyEvent keyEvent = new KeyEvent(action, keyCode);
        buttonEvent.setKeyEvent(keyEvent);
        buttonEvent.setAction(action);
        buttonEvent.setKeyCode(keyCode);
        String deviceName = remoteDevice.getName();
        int g5Model = 0;
        if(remoteDevice.getName().contains("Gamesir-G5")) g5Model = this.g5Model;
        if(dataListener!=null && action== KeyEvent.ACTION_DOWN){
            dataListener.onPairInfo(KeyMapper.mapKeyCode(deviceName, keyCode,g5Model),(String) KeyMapConfig.getKeyLabels(deviceName,this,g5Model).get(KeyMapper.mapKeyCode(deviceName, keyCode,g5Model)));
        }
        String s = "Button: action=" + action + ", key:"
                + (String) KeyMapConfig.getKeyLabels(deviceName,this,g5Model).get(KeyMapper.mapKeyCode(deviceName, keyCode,g5Model))
                + " " + KeyMapper.mapKeyCode(deviceName, keyCode,g5Model) + " KeyCode is " + keyCode;

        Logger.debug(TAG, s);
    }

    /**
     * 解析 0xC4 手柄数据帧
     */
    private void parseCompactFrame(int[] joyData) {
        // Layout: bytes 2-5 are the sticks, 6-7 the triggers, 8-9 button bits, and the low nibble
        // of byte 10 the hat. Each stick byte maps to (v-128)/128 with snapping: 0 gives -1, 255
        // gives 0.992 which snaps to 1, and 126..130 fall inside ±0.02 and become 0.
        Logger.error(TAG, "case c4");
        // Clearing 100-199 releases the keyboard indices left pressed by keyboard/mouse frames
        // once a compact frame arrives.
        for (int i = 100; i < 200; i++) {
            buttonStates[i] = 0;
        }

        int LEFT_2d_x = joyData[2];
        float LEFT_2d_x_value = (LEFT_2d_x - 128f) / 128f;
        if(LEFT_2d_x_value<-0.98){
            LEFT_2d_x_value = -1;
        }
        if(LEFT_2d_x_value>0.98){
            LEFT_2d_x_value = 1;
        }
        if(LEFT_2d_x_value>-0.02 && LEFT_2d_x_value<0.02){
            LEFT_2d_x_value = 0;
        }
        axisValues[0] = LEFT_2d_x_value;
        keyState.LX = LEFT_2d_x;
        keyState.AXIS_LX = LEFT_2d_x_value;

        int LEFT_2d_y = joyData[3];
        float LEFT_2d_y_value = (LEFT_2d_y - 128f) / 128f;
        if(LEFT_2d_y_value<-0.98){
            LEFT_2d_y_value = -1;
        }
        if(LEFT_2d_y_value>0.98){
            LEFT_2d_y_value = 1;
        }
        if(LEFT_2d_y_value>-0.02 && LEFT_2d_y_value<0.02){
            LEFT_2d_y_value = 0;
        }
        axisValues[1] = LEFT_2d_y_value;
        keyState.LY = LEFT_2d_y;
        keyState.AXIS_LY = LEFT_2d_y_value;

        int RIGHT_2d_x = joyData[4];
        float RIGHT_2d_x_value = (RIGHT_2d_x - 128f) / 128f;
        if(RIGHT_2d_x_value<-0.98){
            RIGHT_2d_x_value = -1;
        }
        if(RIGHT_2d_x_value>0.98){
            RIGHT_2d_x_value = 1;
        }
        if(RIGHT_2d_x_value>-0.02 && RIGHT_2d_x_value<0.02){
            RIGHT_2d_x_value = 0;
        }
        axisValues[2] = RIGHT_2d_x_value;
        keyState.RX = RIGHT_2d_x;
        keyState.AXIS_RX = RIGHT_2d_x_value;

        int RIGHT_2d_y = joyData[5];
        float RIGHT_2d_y_value = (RIGHT_2d_y - 128f) / 128f;
        if(RIGHT_2d_y_value<-0.98){
            RIGHT_2d_y_value = -1;
        }
        if(RIGHT_2d_y_value>0.98){
            RIGHT_2d_y_value = 1;
        }
        if(RIGHT_2d_y_value>-0.02 && RIGHT_2d_y_value<0.02){
            RIGHT_2d_y_value = 0;
        }
        axisValues[3] = RIGHT_2d_y_value;
        keyState.RY = RIGHT_2d_y;
        keyState.AXIS_RY = RIGHT_2d_y_value;

        // Triggers use normalizeAxis128 plus a floor: raw values below 128 come out negative and
        // are set to 0. Raw 0 and 127 both give 0, 200 gives 0.5625, and 255 gives 1.
        float rt_value = normalizeAxis128(joyData[6]);
        keyState.AXIS_L2 = joyData[6];
        if(rt_value>0.98){
            rt_value = 1;
        }
        if(rt_value<0.002){
            rt_value = 0;
        }
        axisValues[4] = rt_value;

        float lt_value = normalizeAxis128(joyData[7]);
        keyState.AXIS_R2 = joyData[7];
        if(lt_value>0.98){
            lt_value = 1;
        }
        if(lt_value<0.002){
            lt_value = 0;
        }
        axisValues[5] = lt_value;

        // Each bit of bytes 8 and 9 sets one buttonStates index and the matching keyState field,
        // to 1 when the bit is set and 0 when clear. For example, bit 0x01 of byte 8 drives index
        // 43.
        if ((joyData[8] & 1) == 1) {
            buttonStates[43] = 1;
            keyState.BTN_A = 1;
        } else {
            buttonStates[43] = 0;
            keyState.BTN_A = 0;
        }
        if ((joyData[8] & 2) == 2) {
            buttonStates[44] = 1;
            keyState.BTN_B = 1;
        } else {
            buttonStates[44] = 0;
            keyState.BTN_B = 0;
        }
        if ((joyData[8] & 8) == 8) {
            buttonStates[45] = 1;
            keyState.BTN_X = 1;
        } else {
            buttonStates[45] = 0;
            keyState.BTN_X = 0;
        }
        if ((joyData[8] & 16) == 16) {
            buttonStates[46] = 1;
            keyState.BTN_Y = 1;
        } else {
            buttonStates[46] = 0;
            keyState.BTN_Y = 0;
        }
        if ((joyData[8] & 64) == 64) {
            buttonStates[47] = 1;
            keyState.BTN_L1 = 1;
        } else {
            buttonStates[47] = 0;
            keyState.BTN_L1 = 0;
        }
        if ((joyData[8] & 128) == 128) {
            buttonStates[48] = 1;
            keyState.BTN_R1 = 1;
        } else {
            buttonStates[48] = 0;
            keyState.BTN_R1 = 0;
        }
        if ((joyData[8] & 4) == 4) {
            buttonStates[17] = 1;
            keyState.BTN_C = 1;
        } else {
            buttonStates[17] = 0;
            keyState.BTN_C = 0;
        }
        if ((joyData[8] & 32) == 32) {
            buttonStates[18] = 1;
            keyState.BTN_Z = 1;
        } else {
            buttonStates[18] = 0;
            keyState.BTN_Z = 0;
        }
        if ((joyData[9] & 1) == 1) {
            buttonStates[49] = 1;
            keyState.BTN_L2 = 1;
        } else {
            buttonStates[49] = 0;
            keyState.BTN_L2 = 0;
        }
        if ((joyData[9] & 2) == 2) {
            buttonStates[50] = 1;
            keyState.BTN_R2 = 1;
        } else {
            buttonStates[50] = 0;
            keyState.BTN_R2 = 0;
        }
        if ((joyData[9] & 16) == 16) {
            buttonStates[53] = 1;
            keyState.BTN_HOME = 1;
        } else {
            buttonStates[53] = 0;
            keyState.BTN_HOME = 0;
        }
        if ((joyData[9] & 4) == 4) {
            buttonStates[51] = 1;
            keyState.BTN_SELECT = 1;
        } else {
            buttonStates[51] = 0;
            keyState.BTN_SELECT = 0;
        }
        if ((joyData[9] & 8) == 8) {
            buttonStates[52] = 1;
            keyState.BTN_START = 1;
        } else {
            buttonStates[52] = 0;
            keyState.BTN_START = 0;
        }
        if ((joyData[9] & 32) == 32) {
            buttonStates[54] = 1;
            keyState.BTN_L3 = 1;
        } else {
            buttonStates[54] = 0;
            keyState.BTN_L3 = 0;
        }
        if ((joyData[9] & 64) == 64) {
            buttonStates[55] = 1;
            keyState.BTN_R3 = 1;
        } else {
            buttonStates[55] = 0;
            keyState.BTN_R3 = 0;
        }


        // Hat values 1..8 run clockwise from up; 0 and 9..15 mean idle. Up is -1 on axis 7.
        // Example: 2 gives dpadState 9 = 1|8, so indices 56 and 59 are pressed and axes 6 and 7
        // become 1 and -1.
        switch (joyData[10] & 0xf) {
            case 1:// U
                dpadState = 1;
                axisValues[6] = 0;
                axisValues[7] = -1;
                break;
            case 2: // UR
                dpadState = 9;
                axisValues[6] = 1;
                axisValues[7] = -1;
                break;
            case 3: // R
                dpadState = 8;
                axisValues[6] = 1;
                axisValues[7] = 0;
                break;
            case 4: // DR
                dpadState = 10;
                axisValues[6] = 1;
                axisValues[7] = 1;
                break;
            case 5: // D
                dpadState = 2;
                axisValues[6] = 0;
                axisValues[7] = 1;
                break;
            case 6: //DL
                dpadState = 6;
                axisValues[6] = -1;
                axisValues[7] = 1;
                break;
            case 7: // L
                dpadState = 4;
                axisValues[6] = -1;
                axisValues[7] = 0;
                break;
            case 8: // UL
                dpadState = 5;
                axisValues[6] = -1;
                axisValues[7] = -1;
                break;
            default: // idle
                dpadState = 0;
                axisValues[6] = 0;
                axisValues[7] = 0;
                break;
        }
        // The four bit tests turn the mask into the up, down, left and right indices 56-59, so a
        // diagonal presses two of them.
        if ((dpadState & 1) == 1) {
            buttonStates[56] = 1;
            keyState.DPAD_UP = 1;
        } else {
            buttonStates[56] = 0;
            keyState.DPAD_UP = 0;
        }
        if ((dpadState & 2) == 2) {
            buttonStates[57] = 1;
            keyState.DPAD_DOWN = 1;
        } else {
            buttonStates[57] = 0;
            keyState.DPAD_DOWN = 0;
        }
        if ((dpadState & 4) == 4) {
            buttonStates[58] = 1;
            keyState.DPAD_LEFT = 1;
        } else {
            buttonStates[58] = 0;
            keyState.DPAD_LEFT = 0;
        }
        if ((dpadState & 8) == 8) {
            buttonStates[59] = 1;
            keyState.DPAD_RIGHT = 1;
        } else {
            buttonStates[59] = 0;
            keyState.DPAD_RIGHT = 0;
        }
        // The listener receives the fully filled keyState once per frame.
        if(dataListener!=null){
            dataListener.onKeyStateChanged(keyState);
        }
        hasTouchData = false;
        Logger.error(TAG, "hasTouchData " + hasTouchData);
    }

    private void parseG5Frame(int[] joyData) {
        // Byte layout: bytes 2-6 pack four 10-bit stick values and 7-8 hold the triggers. 9-10 are
        // face and system buttons. 11 holds the hat plus four extra buttons, and 12 eight more.
        // 13-15 hold touch coordinates, and the low nibble of 15 four more buttons.
        Logger.debug(TAG,"正在解析G5数据 " + ArrayStringUtils.joinHex(joyData, " "));
        for (int i = 100; i < 200; i++) {
            buttonStates[i] = 0;
        }
        // Switching from a three-entry keyboard/mouse state to four entries zeroes the array, so
        // the edge checks on mouseState[0] and [3] restart.
        if(mouseState.length!=4){
            mouseState = new int[4];
        }

        // 10-bit left stick. LX is byte 2 shifted left 2 plus the top 2 bits of byte 3. LY is the
        // low 6 bits of byte 3 shifted left 4 plus the high nibble of byte 4. Example: bytes 0x80
        // and 0x00 give LX 512, which normalizeAxis512 maps to 0.
        int LEFT_2d_x = (joyData[2] << 2) + ((joyData[3] & 0xC0) >> 6);
        float LEFT_2d_x_value = normalizeAxis512(LEFT_2d_x);
        axisValues[0] = LEFT_2d_x_value;
        Logger.error(TAG, "left3dxy touchX" + LEFT_2d_x + ", stick:" + LEFT_2d_x_value);
        keyState.LX = LEFT_2d_x;
        keyState.AXIS_LX = LEFT_2d_x_value;

        int LEFT_2d_y = ((joyData[3] & 0x3F) << 4) + ((joyData[4] & 0xF0) >> 4);
        float LEFT_2d_y_value = normalizeAxis512(LEFT_2d_y);
        axisValues[1] = LEFT_2d_y_value;
        keyState.LY = LEFT_2d_y;
        keyState.AXIS_LY = LEFT_2d_y_value;
        Logger.error(TAG, "left3dxy touchY" + LEFT_2d_y + ", stick:" + LEFT_2d_y_value);

        // Right stick: X is the low nibble of byte 4 with the top 6 bits of byte 5; Y is the low 2
        // bits of byte 5 with byte 6. Both are also 0..1023, but they are scaled by
        // normalizeAxis256, whose centre is 256. Values of 507 and above saturate at 1, and 0
        // gives -1.
        int RIGHT_2d_x = ((joyData[4] & 0x0F) << 6) + ((joyData[5] & 0xFC) >> 2);
        float RIGHT_2d_x_value = normalizeAxis256(RIGHT_2d_x);
        axisValues[2] = RIGHT_2d_x_value;
        keyState.RX = RIGHT_2d_x;
        keyState.AXIS_RX = RIGHT_2d_x_value;
        Logger.error(TAG, "right3dxy touchX:" + RIGHT_2d_x + ", stick:" + RIGHT_2d_x_value);

        int RIGHT_2d_y = ((joyData[5] & 0x03) << 8) + joyData[6];
        float RIGHT_2d_y_value = normalizeAxis256(RIGHT_2d_y);
        axisValues[3] = RIGHT_2d_y_value;
        keyState.RY = RIGHT_2d_y;
        keyState.AXIS_RY = RIGHT_2d_y_value;
        Logger.error(TAG, "right3dxy touchY:" + RIGHT_2d_y + ", stick:" + RIGHT_2d_y_value);

        // Triggers here use normalizeAxis128 alone, so raw values below 126 come out negative,
        // down to -1 for raw 0.
        float rt_value = normalizeAxis128(joyData[7]);
        keyState.AXIS_L2 = joyData[7];
        axisValues[4] = rt_value;

        float lt_value = normalizeAxis128(joyData[8]);
        keyState.AXIS_R2 = joyData[8];
        axisValues[5] = lt_value;

        // Bit 0x04 of byte 9 updates mouseState[3] and BTN_C only when it differs from the
        // previous frame. Since keyState is new for each frame, BTN_C is written only on the frame
        // where the bit changes.
        if ((joyData[9] & 4) == 4) {
            if (mouseState[3] != 1) {
                mouseState[3] = 1;
                keyState.BTN_C = 1;
            }
        } else {
            if (mouseState[3] != 0) {
                mouseState[3] = 0;
                keyState.BTN_C = 0;
            }
        }
        // The same bit 0x04 also drives index 17 and BTN_Z on every frame.
        if ((joyData[9] & 4) == 4) {
            buttonStates[17] = 1;
            keyState.BTN_Z = 1;
        } else {
            buttonStates[17] = 0;
            keyState.BTN_Z = 0;
        }
        // Bit 0x20 of byte 9 sets index 18, which has no keyState field.
        if ((joyData[9] & 32) == 32) {
            buttonStates[18] = 1;
        } else {
            buttonStates[18] = 0;
        }
        if ((joyData[9] & 1) == 1) {
            buttonStates[43] = 1;
            keyState.BTN_A = 1;
        } else {
            buttonStates[43] = 0;
            keyState.BTN_A = 0;
        }
        if ((joyData[9] & 2) == 2) {
            buttonStates[44] = 1;
            keyState.BTN_B = 1;
        } else {
            buttonStates[44] = 0;
            keyState.BTN_B = 0;
        }
        if ((joyData[9] & 8) == 8) {
            buttonStates[45] = 1;
            keyState.BTN_X = 1;
        } else {
            buttonStates[45] = 0;
            keyState.BTN_X = 0;
        }
        if ((joyData[9] & 16) == 16) {
            buttonStates[46] = 1;
            keyState.BTN_Y = 1;
        } else {
            buttonStates[46] = 0;
            keyState.BTN_Y = 0;
        }
        if ((joyData[9] & 64) == 64) {
            buttonStates[47] = 1;
            keyState.BTN_L1 = 1;
        } else {
            buttonStates[47] = 0;
            keyState.BTN_L1 = 0;
        }
        if ((joyData[9] & 128) == 128) {
            buttonStates[48] = 1;
            keyState.BTN_R1 = 1;
        } else {
            buttonStates[48] = 0;
            keyState.BTN_R1 = 0;
        }
        if ((joyData[10] & 1) == 1) {
            buttonStates[49] = 1;
            keyState.BTN_L2 = 1;
        } else {
            buttonStates[49] = 0;
            keyState.BTN_L2 = 0;
        }
        if ((joyData[10] & 2) == 2) {
            buttonStates[50] = 1;
            keyState.BTN_R2 = 1;
        } else {
            buttonStates[50] = 0;
            keyState.BTN_R2 = 0;
        }
        if ((joyData[10] & 4) == 4) {
            buttonStates[51] = 1;
            keyState.BTN_SELECT = 1;
        } else {
            buttonStates[51] = 0;
            keyState.BTN_SELECT = 0;
        }
        if ((joyData[10] & 8) == 8) {
            buttonStates[52] = 1;
            keyState.BTN_START = 1;
        } else {
            buttonStates[52] = 0;
            keyState.BTN_START = 0;
        }
        if ((joyData[10] & 16) == 16) {
            buttonStates[53] = 1;
            keyState.BTN_HOME = 1;
        } else {
            buttonStates[53] = 0;
            keyState.BTN_HOME = 0;
        }
        if ((joyData[10] & 32) == 32) {
            buttonStates[54] = 1;
            keyState.BTN_L3 = 1;
        } else {
            buttonStates[54] = 0;
            keyState.BTN_L3 = 0;
        }
        if ((joyData[10] & 64) == 64) {
            buttonStates[55] = 1;
            keyState.BTN_R3 = 1;
        } else {
            buttonStates[55] = 0;
            keyState.BTN_R3 = 0;
        }
        // Bit 0x80 of byte 10 is the touch flag. It is stored in mouseState[0] and updates
        // BTN_TOUCH only on change, in the same way.
        if ((joyData[10] & 128) == 128) {
            if (mouseState[0] != 1) {
                mouseState[0] = 1;
                keyState.BTN_TOUCH = 1;
            }
        } else {
            if (mouseState[0] != 0) {
                mouseState[0] = 0;
                keyState.BTN_TOUCH = 0;
            }
        }

        // Only the low nibble of byte 11 is the hat; its high nibble holds four buttons handled
        // below.
        switch (joyData[11] & 0xf) {
            case 1:// U
                dpadState = 1;
                axisValues[6] = 0;
                axisValues[7] = -1;
                break;
            case 2: // UR
                dpadState = 9;
                axisValues[6] = 1;
                axisValues[7] = -1;
                break;
            case 3: // R
                dpadState = 8;
                axisValues[6] = 1;
                axisValues[7] = 0;
                break;
            case 4: // DR
                dpadState = 10;
                axisValues[6] = 1;
                axisValues[7] = 1;
                break;
            case 5: // D
                dpadState = 2;
                axisValues[6] = 0;
                axisValues[7] = 1;
                break;
            case 6: //DL
                dpadState = 6;
                axisValues[6] = -1;
                axisValues[7] = 1;
                break;
            case 7: // L
                dpadState = 4;
                axisValues[6] = -1;
                axisValues[7] = 0;
                break;
            case 8: // UL
                dpadState = 5;
                axisValues[6] = -1;
                axisValues[7] = -1;
                break;
            default: // idle
                dpadState = 0;
                axisValues[6] = 0;
                axisValues[7] = 0;
                break;
        }
        if ((dpadState & 1) == 1) {
            buttonStates[56] = 1;
            keyState.DPAD_UP = 1;
        } else {
            buttonStates[56] = 0;
            keyState.DPAD_UP = 0;
        }
        if ((dpadState & 2) == 2) {
            buttonStates[57] = 1;
            keyState.DPAD_DOWN = 1;
        } else {
            buttonStates[57] = 0;
            keyState.DPAD_DOWN = 0;
        }
        if ((dpadState & 4) == 4) {
            buttonStates[58] = 1;
            keyState.DPAD_LEFT = 1;
        } else {
            buttonStates[58] = 0;
            keyState.DPAD_LEFT = 0;
        }
        if ((dpadState & 8) == 8) {
            buttonStates[59] = 1;
            keyState.DPAD_RIGHT = 1;
        } else {
            buttonStates[59] = 0;
            keyState.DPAD_RIGHT = 0;
        }

        // The high nibble of byte 11 maps to indices 60-63, all of byte 12 to 64-71, and the low
        // nibble of byte 15 to 72-75.
        if ((joyData[11] & 16) == 16) {
            buttonStates[60] = 1;
            keyState.BTN_L4 = 1;
            Logger.debug(TAG, "dev b9 down");
        } else {
            buttonStates[60] = 0;
            keyState.BTN_L4 = 0;
            Logger.debug(TAG, "dev b9 up");
        }
        if ((joyData[11] & 32) == 32) {
            Logger.debug(TAG, "dev b10 down");
            buttonStates[61] = 1;
            keyState.BTN_R4 = 1;
        } else {
            Logger.debug(TAG, "dev b10 up");
            buttonStates[61] = 0;
            keyState.BTN_R4 = 0;
        }
        if ((joyData[11] & 64) == 64) {
            Logger.debug(TAG, "dev b11 down");
            buttonStates[62] = 1;
            keyState.BTN_L5 = 1;
        } else {
            buttonStates[62] = 0;
            keyState.BTN_L5 = 0;
        }
        if ((joyData[11] & 128) == 128) {
            Logger.debug(TAG, "dev b12 down");
            buttonStates[63] = 1;
            keyState.BTN_R5 = 1;
        } else {
            buttonStates[63] = 0;
            keyState.BTN_R5 = 0;
        }
        if ((joyData[12] & 1) == 1) {
            Logger.debug(TAG, "dev b1 down");
            buttonStates[64] = 1;
            keyState.BTN_A_PLUS = 1;
        } else {
            buttonStates[64] = 0;
            keyState.BTN_A_PLUS = 0;
        }
        if ((joyData[12] & 2) == 2) {
            buttonStates[65] = 1;
            keyState.BTN_X_PLUS = 1;
            Logger.debug(TAG, "dev b2 down");
        } else {
            buttonStates[65] = 0;
            keyState.BTN_X_PLUS = 0;
        }
        if ((joyData[12] & 4) == 4) {
            buttonStates[66] = 1;
            keyState.BTN_Y_PLUS = 1;
            Logger.debug(TAG, "dev b3 down");
        } else {
            buttonStates[66] = 0;
            keyState.BTN_Y_PLUS = 0;
        }
        if ((joyData[12] & 8) == 8) {
            buttonStates[67] = 1;
            keyState.BTN_B_PLUS = 1;
            Logger.debug(TAG, "dev b4 down");
        } else {
            buttonStates[67] = 0;
            keyState.BTN_B_PLUS = 0;
        }
        if ((joyData[12] & 16) == 16) {
            buttonStates[68] = 1;
            keyState.BTN_1 = 1;
            Logger.debug(TAG, "dev b5 down");
        } else {
            buttonStates[68] = 0;
            keyState.BTN_1 = 0;
        }
        if ((joyData[12] & 32) == 32) {
            buttonStates[69] = 1;
            keyState.BTN_2 = 1;
            Logger.debug(TAG, "dev b6 down");
        } else {
            buttonStates[69] = 0;
            keyState.BTN_2 = 0;
        }
        if ((joyData[12] & 64) == 64) {
            buttonStates[70] = 1;
            keyState.BTN_3 = 1;
            Logger.debug(TAG, "dev b7 down");
        } else {
            buttonStates[70] = 0;
            keyState.BTN_3 = 0;
        }
        if ((joyData[12] & 128) == 128) {
            buttonStates[71] = 1;
            keyState.BTN_4 = 1;
            Logger.debug(TAG, "dev b8 down");
        } else {
            buttonStates[71] = 0;
            keyState.BTN_4 = 0;
        }

        if ((joyData[15] & 1) == 1) {
            buttonStates[72] = 1;
            keyState.BTN_POWER = 1;
            Logger.debug(TAG, "dev b13 down");
        } else {
            buttonStates[72] = 0;
            keyState.BTN_POWER = 0;
        }
        if ((joyData[15] & 2) == 2) {
            buttonStates[73] = 1;
            keyState.BTN_MODE = 1;
            Logger.debug(TAG, "dev b14 down");
        } else {
            buttonStates[73] = 0;
            keyState.BTN_MODE = 0;
        }
        if ((joyData[15] & 4) == 4) {
            buttonStates[74] = 1;
            keyState.BTN_TURBO = 1;
            Logger.debug(TAG, "dev b15 down");
        } else {
            buttonStates[74] = 0;
            keyState.BTN_TURBO = 0;
        }
        if ((joyData[15] & 8) == 8) {
            buttonStates[75] = 1;
            keyState.BTN_CLEAR = 1;
            Logger.debug(TAG, "dev b16 down");
        } else {
            buttonStates[75] = 0;
            keyState.BTN_CLEAR = 0;
        }


        hasTouchData = true;

        // Touch X is byte 13 shifted left 2 plus the top 2 bits of byte 14. Y is the low 6 bits of
        // byte 14 shifted left 4 plus the high nibble of byte 15, which shares byte 15 with the
        // buttons above.
        mouseState[1] = (joyData[13] << 2) + ((joyData[14] & 0xC0) >> 6);
        mouseState[2] = ((joyData[14] & 0x3F) << 4) + ((joyData[15] & 0xF0) >> 4);
        // 0,0 means no touch and clears the touch flag without touching keyState. Any other point
        // replaces right-stick axes 2 and 3 with the touch position through normalizeAxis256; for
        // example, X = 256 gives 0.
        if(mouseState[1]==0 && mouseState[2] == 0){
            mouseState[0]=0;
        }else{
            axisValues[2] = normalizeAxis256(mouseState[1]);
            axisValues[3] = normalizeAxis256(mouseState[2]);
        }

        if(dataListener!=null){
            dataListener.onKeyStateChanged(keyState);
        }
        Logger.error(TAG, "touch数据 x:" + mouseState[1] + ",y:" + mouseState[2]);
        Logger.error(TAG, "touch数据->右摇杆 x:" + axisValues[2] + ",y:" + axisValues[3]);

    }

    /**
     * 解析 X1 键鼠数据，offset 为鼠标按键字节所在位置
     */
    private void parseX1Frame(int[] joyData, int offset) {
        // Byte positions relative to offset: +0 mouse buttons, +1..+2 and +3..+4 signed 16-bit
        // big-endian X and Y movement, +5 signed wheel, +6 modifier bits, and +7..+12 up to six
        // key codes.
        Logger.debug(TAG,"正在解析X1数据 " + ArrayStringUtils.joinHex(joyData, " "));
        for (int i = 100; i < 200; i++) {
            buttonStates[i] = 0;
        }
        if(mouseState.length!=3){
            mouseState = new int[3];
        }
        // Mouse buttons use indices 3, 14 and 19; bits 0x10 and 0x04 add 20 and 166.
        if ((joyData[offset] & 1) == 1) {
            Logger.error("dvc", "mouse_left");
            buttonStates[3] = 1;
        } else {
            buttonStates[3] = 0;
        }
        if ((joyData[offset] & 2) == 2) {
            Logger.error("dvc", "mouse_right");
            buttonStates[14] = 1;
        } else {
            buttonStates[14] = 0;
        }
        if ((joyData[offset] & 8) == 8) {
            Logger.error("dvc", "mouse_4");
            buttonStates[19] = 1;
        } else {
            buttonStates[19] = 0;
        }
        // For the G5 type these two bits are skipped, so index 20 keeps its last value and 166
        // stays cleared by the loop above.
        if(!deviceInfo.getFilePath().equals("Gamesir-G5")){
            if ((joyData[offset] & 16) == 16) {
                Logger.error("dvc", "mouse_5");
                buttonStates[20] = 1;
            } else {
                buttonStates[20] = 0;
            }
            if ((joyData[offset] & 4) == 4) {
                Logger.error("dvc", "mouse_wheelkey");
                buttonStates[166] = 1;
            } else {
                buttonStates[166] = 0;
            }
        }
        // The wheel byte is read as signed: 0x01 presses index 169, 0xFF (-1) presses 170, and 0
        // releases both.
        mouseState[0] = (byte) joyData[offset+5];
        if(mouseState[0]>0){
            buttonStates[169] = 1;
            buttonStates[170] = 0;
        }else if(mouseState[0]<0){
            buttonStates[169] = 0;
            buttonStates[170] = 1;
        }else{
            buttonStates[169] = 0;
            buttonStates[170] = 0;
        }
        // Example: +1 = 0xFF and +2 = 0xFE give (-1 << 8) | 254 = -2.
        mouseState[1] = (((byte) joyData[offset+1])<<8) | (joyData[offset+2] & 0xFF);
        mouseState[2] = (((byte) joyData[offset+3])<<8) | (joyData[offset+4] & 0xFF);
        Logger.error("dvc", "mouse_Wheel:" + mouseState[0] + String.format("%02x", joyData[8]) + "mouse_x:" + mouseState[1] + " mouse_y:" + mouseState[2]);

        // Keyboard indices below 100 are released here, and the key slots present in this frame
        // set them again. A key missing from all six slots therefore reads as released. The hat
        // axes are reset the same way, since some keys drive them.
        buttonStates[0] = 0;
        buttonStates[4] = 0;
        buttonStates[5] = 0;
        buttonStates[6] = 0;
        buttonStates[7] = 0;
        buttonStates[10] = 0;
        buttonStates[11] = 0;
        buttonStates[12] = 0;
        buttonStates[13] = 0;
        buttonStates[15] = 0;
        buttonStates[22] = 0;
        buttonStates[23] = 0;
        buttonStates[24] = 0;
        buttonStates[25] = 0;
        buttonStates[26] = 0;
        buttonStates[27] = 0;
        buttonStates[28] = 0;
        buttonStates[29] = 0;
        buttonStates[30] = 0;
        buttonStates[31] = 0;
        buttonStates[32] = 0;
        buttonStates[35] = 0;
        axisValues[6] = 0;
        axisValues[7] = 0;
        buttonStates[37] = 0;
        buttonStates[38] = 0;
        buttonStates[39] = 0;
        buttonStates[40] = 0;
        buttonStates[41] = 0;
        buttonStates[42] = 0;

        // The low-nibble bits set indices 2, 21, 1 and 160 with explicit release. The high-nibble
        // bits set 177-180 and rely on the clear of 100-199 at the top for release.
        int modifiers = joyData[offset+6];
        if((modifiers&1)==1){
            Logger.error("dvc", "ctrl");
            buttonStates[2] = 1;
        }else{
            buttonStates[2] = 0;
        }
        if((modifiers&16)==16){
            Logger.error("dvc", "ctrl");
            buttonStates[177] = 1;
        }
        if((modifiers&2)==2){
            Logger.error("dvc", "shift");
            buttonStates[21] = 1;
        }else{
            buttonStates[21] = 0;
        }
        if((modifiers&32)==32){
            Logger.error("dvc", "shift");
            buttonStates[178] = 1;
        }
        if((modifiers&4)==4){
            Logger.error("dvc", "alt");
            buttonStates[1] = 1;
        }else{
            buttonStates[1] = 0;
        }
        if((modifiers&64)==64){
            Logger.error("dvc", "alt");
            buttonStates[179] = 1;
        }
        if((modifiers&8)==8){
            Logger.error("dvc", "kb_win");
            buttonStates[160] = 1;
        }else{
            buttonStates[160] = 0;
        }
        if((modifiers&128)==128){
            Logger.error("dvc", "kb_win");
            buttonStates[180] = 1;
        }

        // Each of the six slots is matched against the chain below, and the first match wins; zero
        // and unknown codes set nothing. The log tags name the key for each branch. The keys
        // logged as W, S and D also set the hat axes: W to -1 and S to +1 on axis 7, and D to +1
        // on axis 6.
        for (int i = 0; i < 6; i++) {
            int key = joyData[offset+7+i];
            if (key == 0x04) {
                Logger.error("dvc", "kb_A");
                buttonStates[12] = 1;
            } else if (key == 0x05) {
                Logger.error("dvc", "kb_B");
                buttonStates[32] = 1;
            } else if (key == 0x06) {
                Logger.error("dvc", "kb_C");
                buttonStates[30] = 1;
            } else if (key == 0x07) {
                Logger.error("dvc", "kb_D");
                buttonStates[13] = 1;
                axisValues[6] = 1;
            } else if (key == 0x08) {
                Logger.error("dvc", "kb_E");
                buttonStates[26] = 1;
            } else if (key == 0x09) {
                Logger.error("dvc", "kb_F");
                buttonStates[35] = 1;
            } else if (key == 0x0A) {
                Logger.error("dvc", "kb_G");
                buttonStates[25] = 1;
            } else if (key == 0x10) {
                Logger.error("dvc", "kb_M");
                buttonStates[23] = 1;
            } else if (key == 0x14) {
                Logger.error("dvc", "kb_Q");
                buttonStates[24] = 1;
            } else if (key == 0x15) {
                Logger.error("dvc", "kb_R");
                buttonStates[29] = 1;
            } else if (key == 0x16) {
                Logger.error("dvc", "kb_S");
                buttonStates[11] = 1;
                axisValues[7] = 1;
            } else if (key == 0x1A) {
                Logger.error("dvc", "kb_W");
                buttonStates[10] = 1;
                axisValues[7] = -1;
            }else if (key == 0x1B) {
                Logger.error("dvc", "kb_X");
                buttonStates[28] = 1;
            }else if (key == 0x1D) {
                Logger.error("dvc", "kb_Z");
                buttonStates[31] = 1;
            } else if (key == 0x1E) {
                Logger.error("dvc", "kb_1");
                buttonStates[4] = 1;
            } else if (key == 0x59) {
                Logger.error("dvc", "kb_1");
                buttonStates[37] = 1;
            } else if (key == 0x1F) {
                Logger.error("dvc", "kb_2");
                buttonStates[5] = 1;
            } else if (key == 0x5A) {
                Logger.error("dvc", "kb_2");
                buttonStates[38] = 1;
            } else if (key == 0x20) {
                Logger.error("dvc", "kb_3");
                buttonStates[6] = 1;
            } else if (key == 0x5B) {
                Logger.error("dvc", "kb_3");
                buttonStates[39] = 1;
            } else if (key == 0x21) {
                Logger.error("dvc", "kb_4");
                buttonStates[7] = 1;
            } else if (key == 0x5C) {
                Logger.error("dvc", "kb_4");
                buttonStates[40] = 1;
            } else if (key == 0x22) {
                Logger.error("dvc", "kb_5");
                buttonStates[27] = 1;
            } else if (key == 0x5D) {
                Logger.error("dvc", "kb_5");
                buttonStates[41] = 1;
            } else if (key == 0x2B) {
                Logger.error("dvc", "kb_tab");
                buttonStates[0] = 1;
            } else if (key == 0x2C) {
                Logger.error("dvc", "kb_space");
                buttonStates[15] = 1;
            } else if (key == 0x2E) {
                Logger.error("dvc", "kb_=");
                buttonStates[22] = 1;
            } else if (key == 0x29) {
                Logger.error("dvc", "kb_esc");
                buttonStates[101] = 1;
            } else if (key == 0x3A) {
                Logger.error("dvc", "kb_f1");
                buttonStates[102] = 1;
            }else if (key == 0x3B) {
                Logger.error("dvc", "kb_f2");
                buttonStates[103] = 1;
            }else if (key == 0x3C) {
                Logger.error("dvc", "kb_f3");
                buttonStates[104] = 1;
            }else if (key == 0x3D) {
                Logger.error("dvc", "kb_f4");
                buttonStates[105] = 1;
            }else if (key == 0x3E) {
                Logger.error("dvc", "kb_f5");
                buttonStates[106] = 1;
            }else if (key == 0x3F) {
                Logger.error("dvc", "kb_f6");
                buttonStates[107] = 1;
            }else if (key == 0x40) {
                Logger.error("dvc", "kb_f7");
                buttonStates[108] = 1;
            }else if (key == 0x41) {
                Logger.error("dvc", "kb_f8");
                buttonStates[109] = 1;
            }else if (key == 0x42) {
                Logger.error("dvc", "kb_f9");
                buttonStates[110] = 1;
            }else if (key == 0x43) {
                Logger.error("dvc", "kb_f10");
                buttonStates[111] = 1;
            }else if (key == 0x44) {
                Logger.error("dvc", "kb_f11");
                buttonStates[112] = 1;
            }else if (key == 0x45) {
                Logger.error("dvc", "kb_f12");
                buttonStates[113] = 1;
            }else if (key == 0x46) {
                Logger.error("dvc", "kb_prtscn");
                buttonStates[114] = 1;
            }else if (key == 0x47) {
                Logger.error("dvc", "kb_scroll");
                buttonStates[115] = 1;
            }else if (key == 0x48) {
                Logger.error("dvc", "kb_pause");
                buttonStates[116] = 1;
            }else if (key == 0x35) {
                Logger.error("dvc", "kb_~");
                buttonStates[117] = 1;
            }else if (key == 0x2D) {
                Logger.error("dvc", "kb_-");
                buttonStates[118] = 1;
            }else if (key == 0x2A) {
                Logger.error("dvc", "kb_Backspace");
                buttonStates[119] = 1;
            }else if (key == 0x49) {
                Logger.error("dvc", "kb_Insert");
                buttonStates[120] = 1;
            }else if (key == 0x4A) {
                Logger.error("dvc", "kb_Home");
                buttonStates[121] = 1;
            }else if (key == 0x4B) {
                Logger.error("dvc", "kb_PgUp");
                buttonStates[122] = 1;
            }else if (key == 0x54) {
                Logger.error("dvc", "kb_/");
                buttonStates[124] = 1;
            }else if (key == 0x55) {
                Logger.error("dvc", "kb_*");
                buttonStates[125] = 1;
            }else if (key == 0x56) {
                Logger.error("dvc", "kb_-");
                buttonStates[126] = 1;
            }else if (key == 0x57) {
                Logger.error("dvc", "kb_+");
                buttonStates[127] = 1;
            }else if (key == 0x17) {
                Logger.error("dvc", "kb_t");
                buttonStates[128] = 1;
            }else if (key == 0x1C) {
                Logger.error("dvc", "kb_y");
                buttonStates[129] = 1;
            }else if (key == 0x18) {
                Logger.error("dvc", "kb_u");
                buttonStates[130] = 1;
            }else if (key == 0x0C) {
                Logger.error("dvc", "kb_i");
                buttonStates[131] = 1;
            }else if (key == 0x12) {
                Logger.error("dvc", "kb_o");
                buttonStates[132] = 1;
            }else if (key == 0x13) {
                Logger.error("dvc", "kb_p");
                buttonStates[133] = 1;
            }else if (key == 0x2F) {
                Logger.error("dvc", "kb_[");
                buttonStates[134] = 1;
            }else if (key == 0x30) {
                Logger.error("dvc", "kb_]");
                buttonStates[135] = 1;
            }else if (key == 0x4C) {
                Logger.error("dvc", "kb_Delete");
                buttonStates[136] = 1;
            }else if (key == 0x4D) {
                Logger.error("dvc", "kb_End");
                buttonStates[137] = 1;
            }else if (key == 0x4E) {
                Logger.error("dvc", "kb_PgDn");
                buttonStates[138] = 1;
            }else if (key == 0x39) {
                Logger.error("dvc", "kb_CapsLock");
                buttonStates[139] = 1;
            }else if (key == 0x0B) {
                Logger.error("dvc", "kb_h");
                buttonStates[140] = 1;
            }else if (key == 0x0D) {
                Logger.error("dvc", "kb_j");
                buttonStates[141] = 1;
            }else if (key == 0x0E) {
                Logger.error("dvc", "kb_k");
                buttonStates[142] = 1;
            }else if (key == 0x0F) {
                Logger.error("dvc", "kb_l");
                buttonStates[143] = 1;
            }else if (key == 0x31) {
                Logger.error("dvc", "kb_\\");
                buttonStates[144] = 1;
            }else if (key == 0x33) {
                Logger.error("dvc", "kb_;");
                buttonStates[145] = 1;
            }else if (key == 0x34) {
                Logger.error("dvc", "kb_'");
                buttonStates[146] = 1;
            }else if (key == 0x28) {
                Logger.error("dvc", "kb_enter");
                buttonStates[147] = 1;
            }else if (key == 0x58) {
                Logger.error("dvc", "kb_enter");
                buttonStates[176] = 1;
            }else if (key == 0x19) {
                Logger.error("dvc", "kb_v");
                buttonStates[148] = 1;
            }else if (key == 0x05) {
                Logger.error("dvc", "kb_b");
                buttonStates[149] = 1;
            }else if (key == 0x11) {
                Logger.error("dvc", "kb_n");
                buttonStates[150] = 1;
            }else if (key == 0x36) {
                Logger.error("dvc", "kb_<");
                buttonStates[151] = 1;
            }else if (key == 0x37) {
                Logger.error("dvc", "kb_>");
                buttonStates[152] = 1;
            }else if (key == 0x38) {
                Logger.error("dvc", "kb_?");
                buttonStates[153] = 1;
            }else if (key == 0x52) {
                Logger.error("dvc", "kb_up");
                buttonStates[154] = 1;
            }else if (key == 0x51) {
                Logger.error("dvc", "kb_down");
                buttonStates[155] = 1;
            }else if (key == 0x50) {
                Logger.error("dvc", "kb_left");
                buttonStates[156] = 1;
            }else if (key == 0x4F) {
                Logger.error("dvc", "kb_right");
                buttonStates[157] = 1;
            }else if (key == 0x63) {
                Logger.error("dvc", "kb_.");
                buttonStates[158] = 1;
            }else if (key == 0x65) {
                Logger.error("dvc", "kb_list");
                buttonStates[159] = 1;
            }else if (key == 0x23) {
                Logger.error("dvc", "kb_n6");
                buttonStates[161] = 1;
            }else if (key == 0x5E) {
                Logger.error("dvc", "kb_n6");
                buttonStates[42] = 1;
            }else if (key == 0x24) {
                Logger.error("dvc", "kb_n7");
                buttonStates[162] = 1;
            }else if (key == 0x5F) {
                Logger.error("dvc", "kb_n7");
                buttonStates[172] = 1;
            }else if (key == 0x25) {
                Logger.error("dvc", "kb_n8");
                buttonStates[163] = 1;
            }else if (key == 0x60) {
                Logger.error("dvc", "kb_n8");
                buttonStates[173] = 1;
            }else if (key == 0x26) {
                Logger.error("dvc", "kb_n9");
                buttonStates[164] = 1;
            }else if (key == 0x61) {
                Logger.error("dvc", "kb_n9");
                buttonStates[174] = 1;
            }else if (key == 0x27) {
                Logger.error("dvc", "kb_n0");
                buttonStates[165] = 1;
            }else if (key == 0x62) {
                Logger.error("dvc", "kb_n0");
                buttonStates[175] = 1;
            }
        }
    }

    /**
     * Starts a read of the data characteristic only while connected; the value arrives later in
     * onCharacteristicRead.
     */
    public boolean readDataCharacteristic(){
        if(connectionState == STATE_CONNECTED){
            return readCharacteristic(dataCharacteristic);
        }else{
            return false;
        }
    }

    /**
     * When not connected, the callback's onMessage(0, "") runs synchronously on the caller's
     * thread and false is returned.
     */
    public boolean readDataCharacteristicWithCallback(GattCallback callback){
        if(connectionState == STATE_CONNECTED){
            return readCharacteristicWithCallback(dataCharacteristic,callback);
        }else{
            if(callback!=null) callback.onMessage(0,"");
            return false;
        }
    }

    /**
     * Returned from onBind, so in-process clients can call the service directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothBLeService getService() {
            return BluetoothBLeService.this;
        }
    }

    /**
     * The newest non-empty raw value seen by either parse path.
     */
    private byte[] lastValue = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 解除绑定时关闭 GATT
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the GATT without calling disconnect() and without a broadcast. The base result is
        // returned, so onRebind is not requested.
        Logger.debug(TAG, "onUnbind is called");
        closeGatt();
        return super.onUnbind(intent);
    }

    /**
     * 初始化蓝牙设置
     */
    public boolean initBluetooth() {
        // The manager is looked up once and kept, while the adapter is fetched again on each call.
        // connectDevice, disconnect and the read and notify helpers refuse to act while
        // bluetoothAdapter is null.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.error(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.error(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The operation thread must exist before work is queued on BLEOperationThread; onDestroy
        // stops it.
        startOperationThread();
    }

    private void startOperationThread() {

        // Each run() blocks on the queue's take() and runs one queued Runnable. An interrupt is
        // printed, and that run() returns without running anything.
        TaskManager.getInstance().startTaskWithBase("BLEOperationThread", new BaseTask(new LinkedBlockingQueue<Runnable>()) {
            Runnable task;
            @Override
            public void run() {

                try {
                    task = (Runnable) queue.take();
                    if(task!=null){
                        task.run();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Pending tasks are dropped first and then a stop task is queued, so the stop runs after any
     * task already executing.
     */
    private void stopOperationThread(){
        TaskManager.getInstance().clearQueue("BLEOperationThread");
        TaskManager.getInstance().getQueue("BLEOperationThread").add(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().stopTask("BLEOperationThread");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeGatt();
        stopOperationThread();
    }

    /**
     * Runs on each connect before discovery so that characteristics from a previous device are not
     * reused. batteryCharacteristic, firmwareCharacteristic and oadBlockCharacteristic are not in
     * this list and keep their previous values until discovery assigns them.
     */
    private void clearCharacteristics() {
        oadImageCharacteristic = null;
        keyCharacteristic = null;
        streamCharacteristic = null;
        commandCharacteristic = null;
        infoCharacteristic = null;
        touchCharacteristic = null;
        joyCharacteristic = null;
        uartCharacteristic = null;
        dataCharacteristic = null;
    }

    /**
     * Caches the discovered services, then picks the per-type caching method by filePath. Types
     * not listed cache nothing, so no version read is started for them. A null list is logged and
     * ignored.
     */
    private void handleGattServices(final List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            Logger.error(TAG, "displayGattServices error gattServices is null");
            return;
        }
        serviceCache.setGattServices(gattServices);

        switch (deviceInfo.getFilePath()) {
            case "Gamesir-X1":
            case "DELUX-S2":
            case "GS-B05":
            case "Gamesir-Z1":
            case "Gamesir-Z2":
                cacheX1Services(gattServices);
                break;
            case "Gamesir-G5":
                cacheG5Services(gattServices);
                break;
            case "Gamesir-VX":
            case "GameSir-VX2":
            case "GameSir-Z3":
                cacheVxServices(gattServices);
                break;
            case "GameSir-VX Box":
                cacheVxBoxServices(gattServices);
                break;
            case "Gamesir-G4pro":
            case "Gamesir-X2":
                cacheG4ProServices(gattServices);
                break;
            case "Gamesir-T6":
                cacheT6Services(gattServices);
                break;
            case "Gamesir-G6":
                cacheG6Services(gattServices);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the command, info, joystick, key, stream and data characteristics, and reads the data
     * characteristic at once. This type has no direct version read. The data read result in
     * onCharacteristicRead either matches PRESS_ACK_VALUE or triggers a read of
     * infoCharacteristic, whose parse sets the version and starts the notification chain.
     */
    private void cacheG4ProServices(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            switch (uuid) {
                case "00008650-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
                        switch (characteristic.getUuid().toString()) {
                            case "00008651-0000-1000-8000-00805f9b34fb":
                                commandCharacteristic = characteristic;
                                break;
                            case "0000865f-0000-1000-8000-00805f9b34fb":
                                infoCharacteristic = characteristic;
                                firmwareCharacteristic = characteristic;
                                break;
                            case "00008655-0000-1000-8000-00805f9b34fb":
                                joyCharacteristic = characteristic;
                                break;

                        }
                    }
                    break;
                case "00000000-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_1 Characteristic " + characteristic.getUuid().toString());
                            keyCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_2 Characteristic " + characteristic.getUuid().toString());
                            streamCharacteristic = characteristic;
                        }
                    }
                    break;
                case "01020304-0506-7373-2d69-6a6f61697812":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("01020304-0506-6363-2d69-6a6f61697812")) {
                            dataCharacteristic = characteristic;
                            readCharacteristic(characteristic);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * The info characteristic is read as soon as it is found. parseCharacteristicValue then sets
     * the version and starts the chain with the command channel.
     */
    private void cacheG6Services(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            switch (uuid) {
                case "00008650-0000-1000-8000-00805f9b34fb":
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
                        if(characteristic.getUuid().toString().equals("00008651-0000-1000-8000-00805f9b34fb")){
                            commandCharacteristic = characteristic;
                        }else if("0000865f-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())){
                            infoCharacteristic = characteristic;
                            firmwareCharacteristic = characteristic;
                            readCharacteristic(characteristic);
                        }else if("00008655-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())){
                            joyCharacteristic = characteristic;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Caches the data, firmware, battery, key and stream characteristics. After the loop, the
     * battery level is read first and the firmware version only in that read's completion
     * callback, so the second read waits for the first to complete. Without a battery
     * characteristic, the firmware is read directly. If the battery read cannot be started, the
     * callback's empty onMessage runs and the firmware is not read.
     */
    private void cacheVxServices(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
            }
            switch (uuid) {
                case "01020304-0506-7373-2d69-6a6f61697812":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("01020304-0506-6363-2d69-6a6f61697812")) {
                            dataCharacteristic = characteristic;
                        }
                    }
                    break;
                case "0000180a-0000-1000-8000-00805f9b34fb": //固件
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                            firmwareCharacteristic = characteristic;
                            Logger.error(TAG, "readFireWare");
                        }
                    }
                    break;
                case "0000180f-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                            batteryCharacteristic = characteristic;
                        }
                    }
                    break;
                case "00000000-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_1 Characteristic " + characteristic.getUuid().toString());
                            keyCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_2 Characteristic " + characteristic.getUuid().toString());
                            streamCharacteristic = characteristic;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // 先读电量，读完后再读固件版本
        if(batteryCharacteristic!=null){
            readCharacteristicWithCallback(this.batteryCharacteristic, new GattCallback() {
                @Override
                public void onMessage(int what, String msg) {

                }

                @Override
                public void onDone() {

                }

                @Override
                public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, boolean reset) {
                    // Called on the blecallback thread once the battery read completes, whatever
                    // its status.
                    readCharacteristic(firmwareCharacteristic);
                }
            });
        }else{
            readCharacteristic(firmwareCharacteristic);
        }
    }
    /**
     * Like the previous method but without battery handling; the firmware version is read the
     * moment its characteristic is found.
     */
    private void cacheVxBoxServices(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
            }
            switch (uuid) {
                case "01020304-0506-7373-2d69-6a6f61697812":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("01020304-0506-6363-2d69-6a6f61697812")) {
                            dataCharacteristic = characteristic;
                        }
                    }
                    break;
                case "0000180a-0000-1000-8000-00805f9b34fb": //固件
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                            firmwareCharacteristic = characteristic;
                            Logger.error(TAG, "readFireWare");
                            readCharacteristic(characteristic);
                        }
                    }
                    break;
                case "00000000-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_1 Characteristic " + characteristic.getUuid().toString());
                            keyCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_2 Characteristic " + characteristic.getUuid().toString());
                            streamCharacteristic = characteristic;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Caches the firmware, OAD and key/stream characteristics. The firmware read starts as soon as
     * its characteristic is found, and the OAD image characteristic is the first channel of the
     * default notification chain.
     */
    private void cacheX1Services(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            Logger.error(TAG, " gattCharacteristics length is " + gattCharacteristics.size());
            switch (uuid) {
                case "0000180a-0000-1000-8000-00805f9b34fb": //固件
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                            firmwareCharacteristic = characteristic;
                            Logger.error(TAG, "readFireWare");
                            readCharacteristic(characteristic);
                        }
                    }
                    break;
                case "f000ffc0-0451-4000-b000-000000000000": // OAD
                    oadServiceCopy = oadService = gattService;
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("f000ffc1-0451-4000-b000-000000000000")) {
                            Logger.error(TAG, "find oadImage Characteristic " + characteristic.getUuid().toString());
                            oadImageCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("f000ffc2-0451-4000-b000-000000000000")) {
                            Logger.error(TAG, "find oadBlock Characteristic " + characteristic.getUuid().toString());
                            oadBlockCharacteristic = characteristic;
                        }
                    }
                    break;
                case "00000000-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_1 Characteristic " + characteristic.getUuid().toString());
                            keyCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {
                            Logger.error(TAG, "find CHIJISQ_2 Characteristic " + characteristic.getUuid().toString());
                            streamCharacteristic = characteristic;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The UART characteristic is found in a service whose UUID equals its own. It is the first
     * channel in the chain, followed by joystick and info.
     */
    private void cacheT6Services(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
            }
            switch (uuid) {
                case "00008650-0000-1000-8000-00805f9b34fb":
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
                        if (characteristic.getUuid().toString().equals("0000865f-0000-1000-8000-00805f9b34fb")) {
                            infoCharacteristic = characteristic;
                        } else if (characteristic.getUuid().toString().equals("00008655-0000-1000-8000-00805f9b34fb")) {
                            joyCharacteristic = characteristic;
                        }
                    }
                    break;
                case "8e400001-f315-4f60-9fb8-838830daea50":
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        Logger.debug(TAG, "characteristic uuid is " + characteristic.getUuid().toString());
                        if (characteristic.getUuid().toString().equals("8e400001-f315-4f60-9fb8-838830daea50")) {
                            uartCharacteristic = characteristic;
                        }
                    }
                    break;
                case "0000180a-0000-1000-8000-00805f9b34fb": //固件
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                            firmwareCharacteristic = characteristic;
                            Logger.error(TAG, "readFireWare");
                            readCharacteristic(characteristic);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the info characteristic as soon as it is found. The command characteristic is the
     * chain's first channel and the touch characteristic its second.
     */
    private void cacheG5Services(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            Logger.debug(TAG, "gattService uuid is " + uuid);
            switch (uuid) {
                case "00008650-0000-1000-8000-00805f9b34fb":
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                        switch (characteristic.getUuid().toString()) {
                            case "00008651-0000-1000-8000-00805f9b34fb":
                                commandCharacteristic = characteristic;
                                break;
                            case "0000865f-0000-1000-8000-00805f9b34fb":
                                infoCharacteristic = characteristic;
                                firmwareCharacteristic = characteristic;
                                readCharacteristic(characteristic);
                                break;
                            case "00008656-0000-1000-8000-00805f9b34fb":
                                // 触摸板数据
                                touchCharacteristic = characteristic;
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Synchronous. When the first start fails, it retries up to ten times 200 ms apart. Each
     * failing readCharacteristic already spends about 100 ms in its own retries, so a call can
     * block its thread for roughly 3 seconds. It does nothing while not connected or before a
     * firmware characteristic is cached.
     */
    public void readFirmwareVersion(){

        if(firmwareCharacteristic!=null && connectionState == STATE_CONNECTED) {
            boolean status = readCharacteristic(this.firmwareCharacteristic);
            int count = 0;
            while (!status && count < 10){
                try {
                    Thread.sleep(200);
                    count++;
                    status = readCharacteristic(this.firmwareCharacteristic);
                    Logger.error(TAG, "getFirmWare " + status);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enables the first channel for the device type and resets initStep to 1; onDescriptorWrite
     * carries on from there. A missing first characteristic leaves initStep and initialized
     * unchanged, so a later version parse tries again.
     */
    private void enableInitialNotifications() {
        //开启各型号的第一个通知通道
        switch (deviceInfo.getFilePath()) {
            case "GameSir-Z3":
            case "GameSir-VX Box":
            case "Gamesir-VX":
            case "GameSir-VX2":
                if (streamCharacteristic != null) {
                    initStep = 1;
                    enableNotification(streamCharacteristic, true);
                }
                break;
            case "Gamesir-T6":
                if (uartCharacteristic != null) {
                    initStep = 1;
                    enableNotification(uartCharacteristic, true);
                }
                break;
            case "Gamesir-G5":
                if (commandCharacteristic != null) {
                    initStep = 1;
                    enableNotification(commandCharacteristic, true);
                }
                break;
            case "Gamesir-G6":
            case "Gamesir-G4pro":
            case "Gamesir-X2":
                if (commandCharacteristic != null) {
                    initStep = 1;
                    enableNotification(commandCharacteristic, true);
                }
                break;
            default:
                if (oadImageCharacteristic != null) {
                    initStep = 1;
                    enableNotification(oadImageCharacteristic, true);
                }
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reads the address and the disconnect marker from the start intent. A null intent or
            // a null address throws inside the try, and parseMacAddress, whose result is
            // discarded, throws on many malformed addresses. The exception is printed and
            // connectDevice is skipped. The base class result is returned.
            String blueAddress = intent.getStringExtra("blue_address");
            String isDisconnect = intent.getStringExtra("disconnect");
            if ("disconnect".equals(isDisconnect)) {
                disconnect();
            } else {
                initBluetooth();
                parseMacAddress(blueAddress);
                connectDevice(blueAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 固件升级使用，给升级特征赋值
     * @param image
     */
    public void setImageValue(byte[] image) {
        // Only sets the value on the cached OAD image characteristic; nothing is sent until a
        // write uses it. The characteristic must already have been cached by cacheX1Services.
        oadImageCharacteristic.setValue(image);
    }

    /**
     * 把 "XX:XX:XX:XX:XX:XX" 格式的地址转成 6 字节
     */
    public byte[] parseMacAddress(final String address) {
        // Reads two hex digits at each 3-character step and ignores the separators. Example:
        // 12:34:56:78:9A:BC gives 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC. A shorter address leaves
        // trailing zero bytes. Non-hex digits throw NumberFormatException, and a length that cuts
        // a pair in half throws from substring.
        byte[] mac = new byte[6];
        int length = address.length();
        int k = 0;
        for (int i = 0; i < length && k < 6; i += 3, k++) {
            mac[k] = (byte) Integer.parseInt(address.substring(i, i + 1) + address.substring(i + 1, i + 2), 16);
        }
        return mac;
    }

    /**
     * A single listener that receives frames, key states and pair info, called on whatever thread
     * delivered the GATT event; null means no listener.
     */
    private InputListener dataListener;
    public void setDataListener(InputListener listener){
        this.dataListener = listener;
    }

    private void applyModelPolicy() {
        switch (deviceInfo.getFilePath()) {
            case "Gamesir-X2":
            case "Gamesir-G4pro":
                clearG4ProState();
                break;
            case "Gamesir-G5":
            case "Gamesir-T6":
            case "Gamesir-X1":
            case "DELUX-S2":
            case "GS-B05":
            case "Gamesir-Z1":
            case "Gamesir-Z2":
            case "Gamesir-VX":
            case "GameSir-VX2":
            case "GameSir-VX Box":
            case "GameSir-Z3":
            case "Gamesir-G6":
            default:
                break;
        }
    }

    /**
     * 连接蓝牙设备
     */
    public boolean connectDevice(final String address) {
        // Broadcasts ACTION_GATT_DISCONNECTED without extras and returns false when the adapter
        // was never initialised or the address is null. Asking again for the connected address
        // replays onConnectionStateChange synchronously on the existing GATT, which resets
        // per-connection state and rediscovers services. Otherwise the state becomes
        // STATE_CONNECTING, ACTION_GATT_CONNECTING is broadcast, and a direct, non-auto connection
        // is requested with PHY_LE_1M_MASK. A true result only means the request was made.
        Logger.debug("dfu","connect" + address);
        final Intent intent = new Intent(ACTION_GATT_CONNECTING);

        if (bluetoothAdapter == null || address == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            return false;
        }
        remoteDevice =  bluetoothAdapter.getRemoteDevice(address);
        if (remoteDevice == null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            return false;
        }
        // 已连接同一地址时直接回调连接成功
        if (deviceAddress != null && deviceAddress.equals(address)
                && connectionState == STATE_CONNECTED) {
            // When bluetoothGatt is null, the shortcut is skipped and a new connection is opened.
            if (bluetoothGatt != null) {
                gattCallback.onConnectionStateChange(bluetoothGatt, BluetoothGatt.GATT_SUCCESS, STATE_CONNECTED);
                return true;
            }
        }
        deviceAddress = address;
        connectionState = STATE_CONNECTING;
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The new GATT replaces the static reference, and all later reads, writes and notify calls
        // use it.
        bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_AUTO, BluetoothDevice.PHY_LE_1M_MASK);
        return true;
    }

    /**
     * 断开已有连接或取消正在进行的连接，结果通过回调异步通知
     */
    public void disconnect() {
        // Leaves connectionState and the GATT object as they are. onConnectionStateChange closes
        // the GATT and broadcasts when the link actually drops.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * 回收资源.
     */
    public void closeGatt() {
        // Closing stops further callbacks for this GATT. Nulling the static reference makes the
        // read and write helpers return false until the next connect. connectionState and
        // broadcasts are left unchanged.
        if (bluetoothGatt == null) {
            return;
        }
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * autoReread is set before the read starts, so the choice applies to this read's completion
     * and to every later successful read.
     */
    public boolean readJoyCharacteristic(boolean reread) {
        if (joyCharacteristic == null)
            return false;
        setAutoReread(reread);
        return readCharacteristic(joyCharacteristic);
    }

    /**
     * Works like readJoyCharacteristic but for the info characteristic, whose result is parsed as
     * a version record.
     */
    public boolean readInfoCharacteristic(boolean reread) {
        if(infoCharacteristic==null){
            return false;
        }
        setAutoReread(reread);
        return readCharacteristic(infoCharacteristic);
    }

    /**
     * Tries the read up to eleven times 10 ms apart on the calling thread and returns whether the
     * stack accepted one; the value arrives later in onCharacteristicRead. It checks only the
     * adapter and GATT references, not connectionState.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.warn("BleLogTag", "BluetoothAdapter not initialized");
            return false;
        }
        Logger.debug(TAG, "readCharacteristic be called");
        boolean status = bluetoothGatt.readCharacteristic(characteristic);
        int count = 1;
        while (!status && count <= 10){
            try {
                Thread.sleep(10);
                Logger.debug(TAG, "readCharacteristic be called");
                status = bluetoothGatt.readCharacteristic(characteristic);
                count++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * onDone runs right after a successful start, and the real result comes later through
     * pendingCallback.onCharacteristicChanged. When the start fails, onMessage(0, "") runs instead
     * and pendingCallback is untouched.
     */
    public boolean readCharacteristicWithCallback(BluetoothGattCharacteristic characteristic,GattCallback callback) {
        final boolean status = readCharacteristic(characteristic);
        if(status){
            pendingCallback = callback;
            if(callback!=null) callback.onDone();
        }else{
            if(callback!=null) callback.onMessage(0,"");
        }
        return status;
    }

    /**
     * Enables local notification, then writes the standard enable value to the characteristic's
     * client-configuration descriptor. The completion arrives in onDescriptorWrite, which advances
     * the chain. Retries, up to ten attempts 50 ms apart, happen only while connected and a
     * version string is known, so with an empty version a refused write is tried once. The enable
     * argument affects only the local setting; the descriptor always receives the enable value.
     */
    public void enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        notifying = true;
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.warn(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        boolean status = bluetoothGatt.writeDescriptor(descriptor);
        int count = 1;
        while (!status && count < 10 && connectionState == STATE_CONNECTED && !TextUtils.isEmpty(deviceInfo.getDescription())) {
            try {
                Thread.sleep(50);
                count++;
                status = bluetoothGatt.writeDescriptor(descriptor);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(TAG, characteristic.getUuid().toString() + " mBluetoothGatt.writeDescriptor " + (status ? "成功" : "失败"));
    }

    /**
     * 获取连接设备的所有连接服务.
     *
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getServices() {
        // Null when no GATT exists; handleGattServices treats null as nothing to cache.
        if (bluetoothGatt == null)
            return null;
        return bluetoothGatt.getServices();
    }

    /**
     * 写oadImage特征数据
     */
    public boolean writeImageBlock(final byte[] b) {
        // writeImageBlock and writeImageChunk both send to the OAD image characteristic with no
        // callback.
        return writeCharacteristicData(oadImageCharacteristic, b, null);
    }

    public boolean writeImageChunk(final byte[] b) {
        return writeCharacteristicData(oadImageCharacteristic, b, null);
    }

    /**
     * Info-channel write with an optional callback, which the next write or read completion
     * completes.
     */
    public boolean writeInfoCharacteristic(final byte[] b, GattCallback callback) {
        return writeCharacteristicData(infoCharacteristic, b, callback);
    }
    public boolean writeInfoCharacteristicWithType(final byte[] b, GattCallback callback,int type) {
        return writeCharacteristicDataWithType(infoCharacteristic, b, callback,type);
    }

    public boolean writeDataChannel(final byte[] b, GattCallback callback){
        return writeCharacteristicData(dataCharacteristic,b,callback);
    }

    public boolean writeInfo(final byte[] b) {
        return writeCharacteristicData(infoCharacteristic, b, null);
    }

    public boolean writeKeyCharacteristic(final byte[] b) {
        return writeCharacteristicData(keyCharacteristic, b, null);
    }


    /**
     * The write type set here stays on keyCharacteristic for later writeKey calls too, because it
     * is stored on the characteristic object.
     */
    public boolean writeKeyWithType(int type,final byte[] b) {
        return writeCharacteristicWithType(type,keyCharacteristic, b);
    }

    public boolean writeT6Characteristic(final byte[] b){
        return writeCharacteristicData(uartCharacteristic,b,null);

    }

    public boolean writeCommand(final byte[] b) {
        return writeCharacteristicData(commandCharacteristic, b, null);
    }

    public boolean writeKey(final byte[] b, GattCallback callback) {
        return writeCharacteristicData(keyCharacteristic, b, callback);
    }
    public boolean writeKeyData(byte[] b) {
        return writeCharacteristicData(keyCharacteristic, b, null);
    }

    public boolean writeOadBlock(final byte[] b) {
        return writeCharacteristicData(oadBlockCharacteristic, b, null);
    }

    public boolean writeCharacteristicWithType(int type, BluetoothGattCharacteristic characteristic, final byte[] b) {
        characteristic.setWriteType(type);
        return writeCharacteristicData(characteristic, b, null);
    }

    /**
     * The common write path. A null characteristic, or a disconnected state or missing GATT,
     * reports onMessage(0, "") and returns false. Otherwise it sets the value and tries
     * writeCharacteristic up to twelve times 100 ms apart on the calling thread, about 1.1 s at
     * worst. The bytes of the write then set or clear eraseSent and writeEndSent. A successful
     * start stores the callback in pendingCallback, replacing any earlier one even with null, and
     * calls onDone at once.
     */
    public boolean writeCharacteristicData(BluetoothGattCharacteristic characteristic, final byte[] b, GattCallback callback) {
        if(characteristic==null){
            Logger.debug(TAG,"bluetoothGattCharacteristic is null");
            if (callback!=null) callback.onMessage(0, "");
            return false;
        }
        if (connectionState != STATE_DISCONNECTED && bluetoothGatt != null) {
            characteristic.setValue(b);
            boolean status = bluetoothGatt.writeCharacteristic(characteristic);
            int count = 0;
            while (!status && count <= 10) {
                try {
                    Thread.sleep(100);
                    status = bluetoothGatt.writeCharacteristic(characteristic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                count++;
                Logger.error(TAG, characteristic.getUuid().toString() + " ----xxxxx writeCharacteristic retry status = " + status);
            }
            Logger.debug(TAG, characteristic.getUuid().toString() + " data is " + ByteUtils.toHexString(b, " ") + " write " + status);
            // 7 bytes starting 21, 170, 85 set writeEndSent, and 11 bytes starting 19, 170, 85, 0,
            // 0, 0, 0 set eraseSent. A successful 4-byte 19, 170, 85, 0 keeps both flags. Every
            // other write, and every failed one, clears both.
            if (status && b.length == 7 && (0xFF & b[0]) == 21 && (0xFF & b[1]) == 170 && (0xFF & b[2]) == 85) {
                writeEndSent = true;
                Logger.error(TAG, "发送了WRITE_END指令 " + ByteUtils.toHexString(b, " "));
            } else if (status && b.length == 11 && (0xFF & b[0]) == 19 && (0xFF & b[1]) == 170 && (0xFF & b[2]) == 85 && (0xFF & b[3]) == 0
                    && (0xFF & b[4]) == 0 && (0xFF & b[5]) == 0 && (0xFF & b[6]) == 0) {
                eraseSent = true;
                Logger.error(TAG, "发送了擦除固件指令");

            } else if (!(status && b.length == 4 && (0xFF & b[0]) == 19 && (0xFF & b[1]) == 170 && (0xFF & b[2]) == 85 && (0xFF & b[3]) == 0)) {
                eraseSent = false;
                writeEndSent = false;
            }
            if(status){
                this.pendingCallback = callback;
                if(callback!=null) callback.onDone();
            }
            return status;
        }
        if (callback!=null) callback.onMessage(0, "");
        Logger.debug(TAG, "mConnectionState is STATE_DISCONNECTED");
        return false;
    }

    /**
     * Repeats the null and state checks of writeCharacteristicData, so a write type is not set on
     * a null characteristic or without a link. The type remains on the characteristic afterwards.
     */
    public boolean writeCharacteristicDataWithType(BluetoothGattCharacteristic characteristic, final byte[] b, GattCallback callback,int type) {
        if(characteristic==null){
            Logger.debug(TAG,"bluetoothGattCharacteristic is null");
            if (callback!=null) callback.onMessage(0, "");
            return false;
        }
        if (connectionState != STATE_DISCONNECTED && bluetoothGatt != null) {
            characteristic.setWriteType(type);
            return writeCharacteristicData(characteristic,b,callback);
        }
        if (callback!=null) callback.onMessage(0, "");
        Logger.debug(TAG, "mConnectionState is STATE_DISCONNECTED");
        return false;
    }

    /**
     * Sends debug messages at Logger's error level.
     */
    private void logDebug(String msg) {
        Logger.error(TAG, msg);
    }

    /**
     * Centre 256 and scale 256. 0 gives -1, 256 gives 0, 506 gives 0.977, and 507 and above
     * saturate at 1. Inputs 251..261 fall inside ±0.02 and snap to 0.
     */
    private float normalizeAxis256(float value) {
        float outPut = (value - 256.f) / 256.f;
        if (outPut < -0.98) {
            outPut = -1;
        }
        if (outPut > 0.98) {
            outPut = 1;
        }
        if (outPut > -0.02 && outPut < 0.02) {
            outPut = 0;
        }
        return outPut;
    }

    /**
     * Centre 512 on a 0..1023 input. 1023 gives 0.998, which snaps to 1, and 0 gives -1. 502..522
     * fall inside ±0.02 and become 0.
     */
    private float normalizeAxis512(int raw){
        float outPut = (raw - 512.f) / 512.f;
        if(outPut<-0.98){
            outPut = -1;
        }
        if(outPut>0.98){
            outPut = 1;
        }
        if(outPut>-0.02 && outPut<0.02){
            outPut = 0;
        }
        return outPut;
    }

    /**
     * Centre 128 on a byte. 255 gives 0.992, which snaps to 1, and 0 to 2 give -1 after snapping.
     * 126..130 become 0.
     */
    private float normalizeAxis128(int raw){
        float outPut = (raw - 128.f) / 128.f;
        if(outPut<-0.98){
            outPut = -1;
        }
        if(outPut>0.98){
            outPut = 1;
        }
        if(outPut>-0.02 && outPut<0.02){
            outPut = 0;
        }
        return outPut;
    }

    private void clearG4ProState() {
    }

    /***
     * 按钮索引转 Android 键码
     * @param keyCode
     * @return
     */
    public int toAndroidKeyCode(int keyCode) {
        // Maps buttonStates indices to the integer codes used for KeyEvent and KeyMapper. Several
        // indices share a code; for example, 9 and 13 both give 32. Indices 0-75 and 101-181 are
        // listed, and any other index falls to the default 64, which is the same code as index 43.
        switch (keyCode) {
            case 0: return 61;
            case 1: return 57;
            case 2: return 113;
            case 3: return 1001;
            case 4: return 8;
            case 5: return 9;
            case 6: return 10;
            case 7: return 11;
            case 8: return 16;
            case 9: return 32;
            case 10: return 51;
            case 11: return 47;
            case 12: return 29;
            case 13: return 32;
            case 14: return 1002;
            case 15: return 62;
            case 16: return 65536;
            case 17: return 268435456;
            case 18: return 536870912;
            case 19: return 1004;
            case 20: return 1005;
            case 21: return 59;
            case 22: return 70;
            case 23: return 41;
            case 24: return 45;
            case 25: return 35;
            case 26: return 33;
            case 27: return 12;
            case 28: return 52;
            case 29: return 46;
            case 30: return 31;
            case 31: return 54;
            case 32: return 30;
            case 33: return 200;
            case 34: return 201;
            case 35: return 34;
            case 36: return 203;
            case 37: return 145;
            case 38: return 146;
            case 39: return 147;
            case 40: return 148;
            case 41: return 149;
            case 42: return 150;
            case 43: return 64;
            case 44: return 128;
            case 45: return 256;
            case 46: return 512;
            case 47: return 1024;
            case 48: return 2048;
            case 49: return 4096;
            case 50: return 8192;
            case 51: return 16;
            case 52: return 32;
            case 53: return 65536;
            case 54: return 16384;
            case 55: return 32768;
            case 56: return 1;
            case 57: return 2;
            case 58: return 4;
            case 59: return 8;
            case 60: return 196;
            case 61: return 197;
            case 62: return 198;
            case 63: return 199;
            case 64: return 188;
            case 65: return 189;
            case 66: return 190;
            case 67: return 191;
            case 68: return 192;
            case 69: return 193;
            case 70: return 194;
            case 71: return 195;
            case 72: return 200;
            case 73: return 201;
            case 74: return 202;
            case 75: return 203;
            case 101: return 111;
            case 102: return 131;
            case 103: return 132;
            case 104: return 133;
            case 105: return 134;
            case 106: return 135;
            case 107: return 136;
            case 108: return 137;
            case 109: return 138;
            case 110: return 139;
            case 111: return 140;
            case 112: return 141;
            case 113: return 142;
            case 114: return 370;
            case 115: return 116;
            case 116: return 121;
            case 117: return 68;
            case 118: return 69;
            case 119: return 67;
            case 120: return 124;
            case 121: return 374;
            case 122: return 92;
            case 123: return 143;
            case 124: return 154;
            case 125: return 155;
            case 126: return 156;
            case 127: return 157;
            case 128: return 48;
            case 129: return 53;
            case 130: return 49;
            case 131: return 37;
            case 132: return 43;
            case 133: return 44;
            case 134: return 71;
            case 135: return 72;
            case 136: return 112;
            case 137: return 123;
            case 138: return 93;
            case 139: return 115;
            case 140: return 36;
            case 141: return 38;
            case 142: return 39;
            case 143: return 40;
            case 144: return 73;
            case 145: return 74;
            case 146: return 75;
            case 147: return 66;
            case 148: return 50;
            case 149: return 30;
            case 150: return 42;
            case 151: return 55;
            case 152: return 56;
            case 153: return 76;
            case 154: return 382;
            case 155: return 381;
            case 156: return 380;
            case 157: return 379;
            case 158: return 158;
            case 159: return 401;
            case 160: return 122;
            case 161: return 13;
            case 162: return 14;
            case 163: return 15;
            case 164: return 16;
            case 165: return 7;
            case 166: return 1003;
            case 167: return 1004;
            case 168: return 1005;
            case 169: return 1006;
            case 170: return 1007;
            case 171: return 1008;
            case 172: return 151;
            case 173: return 152;
            case 174: return 153;
            case 175: return 144;
            case 176: return 160;
            case 177: return 114;
            case 178: return 60;
            case 179: return 58;
            case 180: return 284;
            case 181: return 145;
            default: return 64;
        }
    }
}
