/*
 * Runs the Bluetooth LE link to one controller and turns its GATT traffic into input state. The
 * flow starts when onStartCommand or connect opens a GATT connection. The connection callback
 * starts service discovery, and mapServices then picks characteristics by UUID according to the
 * device name and starts a chain of reads, writes and subscriptions. Each value that is read or
 * notified goes through decodeAndEnqueue into the static dataQueue. One consumer thread takes each
 * entry and runs dispatchKeyData, which updates the shared keyStates, axisValues, touchAxes and
 * hatState arrays and passes them to InputDispatcher, or stores and broadcasts battery and version
 * info. initialize must succeed before connect, because connect refuses to run while
 * bluetoothAdapter is null.
 */
package com.zenverex.sdk.bluetooth.ble;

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
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.GattTask;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.FileUtils;
import com.zenverex.gwlibrary.utils.StringUtils;
import com.zenverex.sdk.Constants;
import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;
import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.util.ByteUtils;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.bluetooth.command.StickData;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Clients can start the service with an intent carrying blue_address, plus a disconnect extra to
 * drop the link, or they can bind through LocalBinder and call its public methods directly. Both
 * paths share the single bluetoothGatt connection and the callback fields below.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {

    private static final boolean DEBUG_MODE = false;

    /**
     * Only gates the building of the logBuffer text while touch points are decoded in
     * dispatchKeyData; decoding itself does not depend on it.
     */
    private static final boolean VERBOSE_ON = true;

    /**
     * When false, as here, logDebug sends every callback trace through Logger.e instead of Log.v.
     */
    private static final boolean DISABLE_LOG = false;
    /**
     * These values are compared directly with newState in onConnectionStateChange, so they must
     * stay equal to the platform's BluetoothProfile disconnected (0) and connected (2) values.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    public final static String actionGattConnected = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String actionGattDisconnected = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String actionGattServicesDiscovered = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";

    private final static String TAG = "BluetoothLeService";

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The one open GATT connection. connect sets it, and disconnect and close set it back to null.
     * Every read, write and notification helper returns early while it is null.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * The previous keyboard packet kept by isNewEvent, which compares its bytes 8 to 16 with those
     * of the next packet.
     */
    private int[] lastKeyData;
    private long lastKeyTime;
    /**
     * Eight floats sent on every dispatch: 0 to 3 are the stick axes, 4 and 5 the triggers, and 6
     * and 7 the d-pad x and y, each -1, 0 or 1.
     */
    float[] axisValues = new float[8];
    /**
     * A d-pad bitmask set from the decoded direction nibble: 1 up, 2 down, 4 left, 8 right.
     * Diagonals combine two bits, so up plus right is 9.
     */
    public int hatState;
    /**
     * Button states, 0 or 1, with 200 slots sent whole on each dispatch. Slot 172 is the
     * exception: it holds a modifier*1000+key combination code from keyboard packets.
     */
    int[] keyStates = new int[200];
    /**
     * Its length follows the last packet type. Mouse packets use 3 slots, 0xc5 gamepad packets use
     * 4, and two-point touch packets use 6 (a flag, x and y for each point). It is reallocated
     * whenever the length does not match.
     */
    int[] touchAxes = new int[6];
    /**
     * Decides whether touchAxes or null goes to InputDispatcher at the end of the gamepad branch
     * of dispatchKeyData.
     */
    private boolean touchEnabled = false;
    private boolean readingEnabled = true;

    /**
     * An empty string means no device. connect compares the requested address with it, and
     * mapServices and onDescriptorWrite use it to look up the device name that picks the
     * characteristic layout.
     */
    private String connectedAddress = "";
    private int connectionState = STATE_DISCONNECTED;

    private boolean reservedFlag = false;
    /**
     * readCallback and changedCallback fire once and are then cleared. writeCallback is not
     * cleared after a successful write, so it fires for every later write until clearWriteCallback
     * or a failed write. notifyCallback fires for every touch-UUID notification.
     */
    private CharacteristicCallback readCallback = null;
    private CharacteristicCallback writeCallback = null;
    private CharacteristicCallback notifyCallback = null;
    private CharacteristicCallback changedCallback = null;

    private void sendActionBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // On connect the code stores the address as the last device, broadcasts ble_connect
            // with the BluetoothDevice, and starts service discovery. Nothing is read or written
            // until onServicesDiscovered maps the characteristics.
            if (newState == STATE_CONNECTED) {
                logDebug("--1111---onConnectionStateChange  status = ACTION_GATT_CONNECTED");

                BleUtils.saveLastConnectionDevice(getApplicationContext(), gatt.getDevice().getAddress());

                connectionState = STATE_CONNECTED;

                Intent statusInMyApplication = new Intent("ble_connect");
                statusInMyApplication.putExtra("DEVICE", gatt.getDevice());
                sendBroadcast(statusInMyApplication);

                bluetoothGatt.discoverServices();

                // Registers the device with BTDeviceManager as a BLE link. dispatchKeyData and
                // decodeAndEnqueue later call BTDeviceManager.getCurrentDevice() when they compare
                // packet bytes with its MAC address.
                BTDeviceManager.updateConnection(gatt.getDevice(), BTDeviceManager.ConnectType.BLE, BluetoothLeService.this.getApplicationContext());

                DeviceModel.setUseFallback(true);

                DeviceModel.setVendorName(gatt.getDevice().getName());
                DeviceModel.setModelName(gatt.getDevice().getAddress());
                // Resets the decode counters for the new link, so earlier per-connection decode
                // state does not carry over.
                decodeState = 0;
                ctrlCount = 0;
                shiftCount = 0;

            } else if (newState == STATE_DISCONNECTED) {
                logDebug("--1111---onConnectionStateChange  status = ACTION_GATT_DISCONNECTED");

                // Clearing connectedAddress and resetting connectionState lets connect() accept
                // the same or another address again. Without this, connect would return true and
                // do nothing.
                connectedAddress = "";
                BleUtils.saveLastConnectionDevice(getApplicationContext(), "");

                connectionState = STATE_DISCONNECTED;

                Intent statusInMyApplication = new Intent("ble_disconnect");
                statusInMyApplication.putExtra("DEVICE", gatt.getDevice());
                sendBroadcast(statusInMyApplication);
                // Sends two broadcasts: ble_disconnect carries the device, and the plain
                // BLEDEVICE_IS_DISCONNECTED intent carries no extras.
                sendBroadcast(new Intent("BLEDEVICE_IS_DISCONNECTED"));

                BTDeviceManager.disconnect();
                // Stops the battery/firmware polling thread that mapServices starts for the first
                // name group, so it stops issuing reads on a closed connection.
                stopPolling();
                DeviceModel.setUseFallback(false);
                gatt.discoverServices();
                gatt.disconnect();
                // Closing here releases the connection even after disconnect() has already set
                // bluetoothGatt to null, because disconnect() itself never calls close.
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            logDebug("--2222---onServicesDiscovered  status = " + status);
            // getServices reads from the bluetoothGatt field and returns null when it is null;
            // mapServices returns at once on null, so a discovery that races with close() does
            // nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> services = getServices();
                BluetoothLeService.this.mapServices(gatt, services);
            } else {
                System.out.println("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         final BluetoothGattCharacteristic characteristic, int status) {
            // A failed read ends here with no re-read, so a failure also stops the handle-data
            // poll loop.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                String dataStr = StringUtils.toHexString(value);
                logDebug("--3333---onCharacteristicRead  " + characteristic.getUuid().toString() + " readed value:" + dataStr);

                // Builds a space-separated hex dump such as "c9 1 ff " only for the log line
                // below.
                StringBuilder byteString = new StringBuilder();
                for (byte byteChar : characteristic.getValue()) {
                    byteString.append(Integer.toHexString((int) byteChar & 0xff) + " ");
                }
                Logger.i("liushen", "read" + byteString.toString());

                // The read callback runs on the TaskDispatcher "blecallback" channel, under the
                // service lock, and is cleared after its first success. This pairs each
                // readCharacteristicWithCallback call with one result.
                TaskDispatcher.dispatch("blecallback", new GattTask(characteristic) {
                    @Override
                    public void run() {
                        Logger.i("BluetoothLeService", "readCallBack == null " + (readCallback == null));
                        synchronized (BluetoothLeService.this) {
                            if (readCallback != null) {
                                readCallback.onResult((BluetoothGattCharacteristic) this.args[0], true);
                                readCallback = null;
                            }
                        }
                    }
                });

                // Reading this characteristic decodes the value and reads it again at once, giving
                // a poll loop. The loop runs while readingEnabled is true; writes clear the flag
                // for their duration, and stopRead clears it for good.
                if (GattUuids.handleDataUuid.equals(characteristic.getUuid().toString())) {
                    decodeAndEnqueue("KEY_CODE_FROM_SERVICE", characteristic);
                    if (readingEnabled) {
                        readCharacteristic(characteristic);
                    }
                } else if (GattUuids.notifyUuid.equals(characteristic.getUuid().toString())) {
                    decodeAndEnqueue("KEY_CODE_FROM_SERVICE", characteristic);
                    if (hidCharacteristic != null) {
                        if (BleCommandSender.getInverted()) {
                            if (characteristic.getValue()[0] == 9) {
                                setNotification(hidCharacteristic, (characteristic.getValue()[1] == 0x04) ? false : true);
                            }
                        } else {
                            setNotification(hidCharacteristic, true);
                        }
                    } else {
                        // notifyCharacteristic, which holds the handleDataUuid characteristic, has
                        // no descriptor to subscribe through, so it is read instead. Its read
                        // result then restarts itself as the poll loop.
                        if (notifyCharacteristic.getDescriptors().size() == 0) {
                            readCharacteristic(notifyCharacteristic);
                        } else {
                            setNotification(notifyCharacteristic, true);
                        }
                    }
                } else if ("00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                    String ver = "";
                    BTEventData d = BTDeviceManager.getInfo();
                    try {
                        ver = (new String(value, "UTF-8").trim());
                        if (!ver.contains(".") && value.length == 4) {
                            ver = String.format("%x.%02x", value[1], value[0]);
                        }
                    } catch (UnsupportedEncodingException e) {
                        ver = String.format("%x.%02x", value[1], value[0]);
                        e.printStackTrace();
                    }
                    // Updates the stored device info and broadcasts it as JSON under
                    // KEY_CODE_FROM_SERVICE_STATE_DATA; the other info branches below do the same.
                    d.setSoftwareVersion(ver);
                    BTDeviceManager.updateInfo(d);
                    //通知ui界面
                    Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
                    intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(d));
                    sendBroadcast(intent);
                } else if ("01020304-0506-6363-2d69-6a6f61697812".equals(characteristic.getUuid().toString())) {
                    if (DeviceModel.getActiveName().toLowerCase().contains("Gamesir-G4Pro".toLowerCase())) {
                        if (ByteUtils.equalsBytes(value, dataHeader) || ByteUtils.equalsBytes(value, enableByte)) {
                            BTEventData d = BTDeviceManager.getInfo();
                            d.setSoftwareVersion("0.0");
                            d.setBluetoothVersion("0.0");
                            BTDeviceManager.updateInfo(d);
                            //通知ui界面
                            Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
                            intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(d));
                            sendBroadcast(intent);
                        }
                        writeAndLog(writeCharacteristic, new byte[]{(byte) 0x01});
                    }
                }

                // This is a separate if, not part of the chain above. A device-id read is handled
                // on its own, and afterwards one more stream is started according to the device
                // family.
                if ((characteristic.getUuid()).toString().equals(GattUuids.deviceIdUuid)) {
                    String name = DeviceModel.getActiveName();

                    // For the names matched here, the value is a version and goes through
                    // bytesToVersion. The test is case-sensitive for the first pattern and
                    // lower-cased for the second.
                    if (name != null && (name.contains("Gamesir-VX_") || name.toLowerCase().contains("GameSir-VX2_".toLowerCase()))) {
                        String sold_version = bytesToVersion(value);
                        BTEventData data = BTDeviceManager.getInfo();
                        data.setSoftwareVersion(sold_version);
                        BTDeviceManager.updateInfo(data);
                        //通知ui界面
                        Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
                        intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(data));
                        sendBroadcast(intent);
                    } else {
                        // For every other name, the raw bytes are taken as a UTF-8 device id and
                        // stored in BTDeviceManager, then the current info is broadcast. A
                        // decoding failure skips the store and the broadcast.
                        String devName = null;
                        try {
                            devName = new String(characteristic.getValue(), "UTF-8");
                            Logger.i("x1 firmware", "onCharacteristicRead: " + devName);
                            BTDeviceManager.setDeviceId(devName);
                            Logger.i("x1 firmware", "MCU:" + BTDeviceManager.getDeviceIndex());
                            BTEventData data = BTDeviceManager.getInfo();
                            Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
                            intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(data));
                            sendBroadcast(intent);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }

                    // The next stream depends on the family. X1 devices subscribe to
                    // notifyCharacteristic, non-T6 devices subscribe to the touch characteristic,
                    // and T6 devices read notifyCharacteristic, which starts the poll loop.
                    if (DeviceModel.isX1Family()) {
                        setNotification(notifyCharacteristic, true);
                    } else {
                        if (!DeviceModel.isT6()) {
                            if (touchCharacteristic != null) {
                                setNotification(touchCharacteristic, true);
                            }
                        } else {
                            if (notifyCharacteristic != null) {
                                readCharacteristic(notifyCharacteristic);
                            }
                        }
                    }
                }
            }
        }

        // Every notification is decoded with the NOTIFY action, which lets decodeAndEnqueue pass
        // repeated values that it would drop on the read path.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            logDebug("--4444---onCharacteristicChanged " + characteristic.getUuid().toString() + " value:" + StringUtils.toHexString(characteristic.getValue()));
            decodeAndEnqueue("KEY_CODE_FROM_SERVICE_NOTIFY", characteristic);
            if ((characteristic.getUuid()).toString().equals(GattUuids.touchUuid)) {
                if (notifyCallback != null) {
                    // The dispatch key is the byte array's identity string ("[B@..."), not its
                    // contents, so each notification gets its own key. notifyCallback is not
                    // cleared here and fires for every touch notification.
                    TaskDispatcher.dispatch(characteristic.getValue().toString(),
                            new GattTask(characteristic) {
                                @Override
                                public void run() {
                                    if (notifyCallback != null) {
                                        notifyCallback.onResult(
                                                (BluetoothGattCharacteristic) this.args[0],
                                                true);
                                    }

                                }
                            });
                }

            }
            if (changedCallback != null) {
                TaskDispatcher.dispatch(characteristic.getValue().toString(),
                        new GattTask(characteristic) {
                            @Override
                            public void run() {
                                if (changedCallback != null) {
                                    changedCallback.onResult(
                                            (BluetoothGattCharacteristic) this.args[0],
                                            true);
                                    // changedCallback is cleared after its first run, so
                                    // writeDataWithCallbacks gets exactly one notification back
                                    // per registration.
                                    changedCallback = null;
                                }
                            }
                        });
            }

            byte[] value = characteristic.getValue();
            // Battery level characteristic: byte 0 is read unsigned, so 0xFF stores 255 rather
            // than -1.
            if ("00002a19-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                BTEventData d = BTDeviceManager.getInfo();
                d.setBattery(value[0] & 0xFF);
                BTDeviceManager.updateInfo(d);
                //通知ui界面
                Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
                intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(d));
                sendBroadcast(intent);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] value = characteristic.getValue();
            String dataStr = StringUtils.toHexString(value);
            logDebug("--5555---onCharacteristicWrite " + characteristic.getUuid().toString() + " write value:" + dataStr);
            // writeCallback is dispatched whatever the status, and it stays set, so it fires for
            // every later write until cleared.
            TaskDispatcher.dispatch("blecallback", new GattTask(characteristic) {
                @Override
                public void run() {

                    if (writeCallback != null) {
                        writeCallback.onResult((BluetoothGattCharacteristic) this.args[0],
                                true);
                    }

                }
            });

            // Writes whose first byte is 0x04 end here, after the callback, and start no follow-up
            // read or subscription.
            if (value[0] == 0x04) {
                return;
            }

            if (characteristic.getUuid().toString().equals(GattUuids.notifyUuid)) {
                // 回值为单字节1时需要重新读取一次
                if (value[0] == 0x01 && value.length == 1) {
                    // mapServices writes the single byte 0x01 to this characteristic, and this
                    // branch turns that echo into a read. The read result then enables
                    // notifications in onCharacteristicRead.
                    readCharacteristic(writeCharacteristic);
                    return;
                }
                // The same subscription rule as the read path: the HID characteristic when one was
                // found, otherwise the handle-data characteristic by notification or by the poll
                // loop.
                if (hidCharacteristic != null) {
                    if (BleCommandSender.getInverted()) {
                        if (characteristic.getValue()[0] == 9) {
                            setNotification(hidCharacteristic, (characteristic.getValue()[1] == 0x04) ? false : true);
                        }
                    } else {
                        setNotification(hidCharacteristic, true);
                    }
                } else {
                    if (notifyCharacteristic.getDescriptors().size() == 0) {
                        readCharacteristic(notifyCharacteristic);
                    } else {
                        setNotification(notifyCharacteristic, true);
                    }
                }

            } else if ((characteristic.getService().getUuid()).toString().equals(GattUuids.touchServiceUuid)) {
                setNotification(touchCharacteristic, true);
            }
        }

        // The RSSI, reliable-write and descriptor-read callbacks only log and call the base
        // implementation.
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

        // Runs after each notification-descriptor write from setNotification. Follow-up steps
        // start here, so each step begins only after the previous descriptor write has completed.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            logDebug("--9999---onDescriptorWrite  status = " + status);
            if (bluetoothAdapter == null || connectedAddress == null) {
                return;
            }
            // The device is looked up by connectedAddress, not from the gatt argument, so the name
            // tests follow the address recorded by connect.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(connectedAddress);

            if (device.getName() != null && (device.getName().toLowerCase().contains("Gamesir-VX_".toLowerCase())
                    || device.getName().toLowerCase().contains("GameSir-VX2_".toLowerCase()))) {
                // For the names matched here, the vendor characteristic is read after each
                // descriptor write.
                readCharacteristic(vendorCharacteristic);
            }

            if (device.getName() != null && device.getName().toLowerCase().contains("Gamesir-G4Pro".toLowerCase())) {
                // For this name, subscribing the handle-data characteristic is followed by a
                // subscription on writeCharacteristic.
                if (descriptor.getCharacteristic().getUuid().toString().equals(GattUuids.handleDataUuid)) {
                    setNotification(writeCharacteristic, true);
                }
            }
            super.onDescriptorWrite(gatt, descriptor, status);
        }
    };
    /**
     * The single consumer of dataQueue, created the first time decodeAndEnqueue runs. It loops
     * forever, and an interrupt is only printed, so nothing shown stops it.
     */
    Thread decodeThread = null;
    int decodeState = 0;
    int ctrlCount = 0;
    int shiftCount = 0;

    /**
     * A read already in flight is still decoded, but no new read follows it. Any later read or
     * write call sets readingEnabled back to true.
     */
    public void stopRead() {
        readingEnabled = false;
        Logger.i("BleLogTag", "stopRead() isRunning = " + readingEnabled);
    }

    /**
     * The last raw value seen. Reads that return an equal array are dropped so the poll loop does
     * not flood the queue with an unchanged state.
     */
    private byte[] lastValue = null;

    /**
     * Converts the characteristic bytes to ints, applies per-device decoding, masks every entry to
     * 0..255 and queues the array. The consumer thread then hands it to dispatchKeyData. Empty or
     * null values are ignored.
     */
    private void decodeAndEnqueue(String action, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();

        Logger.e("before_decode:", FileUtils.bytesToHex(value));

        if (value != null && value.length > 0) {

            if (Arrays.equals(value, lastValue) && !action.equals("KEY_CODE_FROM_SERVICE_NOTIFY")) {
                return;
            }
            lastValue = value;

            int[] values = new int[value.length];

            for (int i = 0; i < values.length; i++) {
                // The copy sign-extends, so 0xC9 is held as -55 until the masking loop below. That
                // is why the 0xC9 test further down masks with 0xFF.
                values[i] = value[i];
            }

            // Shifting the most significant bits right by 32 keeps the first eight hex digits of
            // the UUID; for example 00002a19-... gives 0x00002a19. Characteristics that share
            // those digits with GattUuids.prefixUuid skip decoding and reset decodeState.
            if ((characteristic.getUuid().getMostSignificantBits() >> 32) != shortUuidPrefix) {
                if (values.length == 16) {
                    // A 16-byte value goes through decryJoyData.
                    values = Gamesir.decryJoyData(values);
                } else if (GattUuids.notifyUuid.equals(characteristic.getUuid().toString())
                        && values.length >= 19) {
                    // 回值以本机蓝牙地址开头时补上0xc9类型头
                    if (BTDeviceManager.getCurrentDevice().device.getAddress().toUpperCase()
                            .equals(String.format("%02X:%02X:%02X:%02X:%02X:%02X", value[0], value[1], value[2], value[3], value[4], value[5]).toUpperCase())) {
                        // Prepending 0xc9 turns a 19-byte reply into 20 bytes, the minimum the
                        // 0xc9 branch of dispatchKeyData needs. The MAC then sits at data[1..6]
                        // and the version bytes start at data[7].
                        int[] nValues = new int[values.length + 1];
                        nValues[0] = 0xc9;
                        System.arraycopy(values, 0, nValues, 1, values.length);
                        values = nValues;
                    }
                } else if (values.length == 20) {
                    if ((values[0] & 0xFF) != 0xC9) {
                        if (DeviceModel.getActiveName().toLowerCase().contains("g5"))
                            values = Gamesir.decryJoytouchDataG5(values);
                        else
                            values = Gamesir.decryJoytouchData(values);
                    } else if (!BTDeviceManager.getCurrentDevice().device.getAddress().toUpperCase()
                            .equals(String.format("%02X:%02X:%02X:%02X:%02X:%02X", value[1], value[2], value[3], value[4], value[5], value[6]).toUpperCase())) {
                        values = Gamesir.decryJoytouchDataG5(values);
                    }
                    // Touch packet types get 0xc4 inserted at index 1, so a 20-byte packet becomes
                    // 21 bytes. The 0xc4 case in dispatchKeyData reads 21 bytes as two touch
                    // points.
                    if (values[0] == 0xb0 || values[0] == 0xb1 || values[0] == 0xb2) {
                        int[] nValues = new int[values.length + 1];
                        nValues[0] = values[0];
                        nValues[1] = 0xc4;
                        for (int i = 1; i < values.length; i++) {
                            nValues[i + 1] = values[i];
                        }
                        values = nValues;
                    }
                }
            } else {
                decodeState = 0;
            }

            for (int i = 0; i < values.length; i++) {
                // After this mask every entry is 0..255, so the type comparisons in
                // dispatchKeyData such as == 0xa5 match the unsigned byte values.
                values[i] = values[i] & 0xff;
            }

            // When decodeState is 2, a leading 37 is rewritten to 0xA1, so the packet goes to the
            // gamepad branch of dispatchKeyData.
            if (decodeState == 2) {
                if (values[0] == 37) {
                    values[0] = 0xA1;
                }
            }

            if (decodeThread == null) {
                decodeThread = new Thread(new Runnable() {
                    Object item;

                    @Override
                    public void run() {
                        while (true) {
                            try {
                                item = dataQueue.take();
                                dispatchKeyData((int[]) item);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                decodeThread.start();
            }

            // The queued array is handed over to the consumer thread. dispatchKeyData may change
            // it in place, for example by setting data[3] for keyboard packets.
            dataQueue.add(values);
        }
    }

    /**
     * Rebuilt for each touch packet and only filled while VERBOSE_ON is set.
     */
    private String logBuffer = "";

    int detectMode(int[] ints) {
        if (ints.length != 16) return 0;
        int[] data_int = new int[ints.length];
        for (int i = 0; i < ints.length; i++) {
            data_int[i] = ints[i];
        }
        data_int = Gamesir.decryJoyData(data_int);
        for (int i = 0; i < data_int.length; i++) {
            data_int[i] = data_int[i] & 0xff;
        }

        int[] data_int2 = new int[ints.length];
        for (int i = 0; i < ints.length; i++) {
            data_int2[i] = ints[i];
        }
        data_int2 = Gamesir.decryJoyDataYuneec(data_int2);
        for (int i = 0; i < data_int2.length; i++) {
            data_int2[i] = data_int2[i] & 0xff;
        }

        Logger.e("sdk", "data_int[0]:" + data_int[0]);
        if (data_int[0] == 161) {
            ctrlCount++;
        }
        Logger.e("sdk", "data_int2[0]:" + data_int2[0]);
        if (data_int2[0] == 37) {
            shiftCount++;
        }
        if (ctrlCount >= 5) {
            return 1;
        } else if (shiftCount >= 5) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * The modifier byte of the previous keyboard packet. A combination code is written only when
     * the modifier byte changes.
     */
    private int lastModifierByte = 0;

    /**
     * Branches on the first byte. 0xa5 is keyboard and mouse, 0xc9 is battery and version, and
     * 0xa1 or 0xb0 to 0xb2 are gamepad reports split by the subtype in data[1]. Any other type is
     * dropped. Only the consumer thread calls it, so the state arrays have a single writer.
     */
    private void dispatchKeyData(int[] data) {
        final Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
        int type = data[0];
        if (type == 0xa5) {
            // 键盘鼠标数据
            if (data.length < 18) {
                return;
            }
            if (isNewEvent(data)) {
                // Forcing data[3] to 1 sets the first button bit and clears the others for this
                // packet. isNewEvent keeps a reference to this same array, so the next comparison
                // sees the forced value.
                data[3] = 1;
            }
            // Mouse packets use three slots: [1] and [2] are the two 16-bit movement values and
            // [0] is the signed byte 8.
            if (touchAxes.length != 3) {
                touchAxes = new int[3];
            }

            // The low bits of data[3] map to slots 3, 14 and 166, which are logged as left, right
            // and wheel key.
            if ((data[3] & 0x1) == 0x1) {
                Logger.e("dvc", "mouse_left");
                keyStates[3] = 1;
            } else {
                keyStates[3] = 0;
            }
            if ((data[3] & 0x02) == 0x02) {
                Logger.e("dvc", "mouse_right");
                keyStates[14] = 1;
            } else {
                keyStates[14] = 0;
            }
            if ((data[3] & 0x4) == 0x4) {
                Logger.e("dvc", "mouse_wheelkey");
                keyStates[166] = 1;
            } else {
                keyStates[166] = 0;
            }

            // Big-endian 16-bit values, made signed by subtracting 65536 when the top bit is set.
            // For example, bytes 0xFF 0xFE give 65534 and then -2.
            touchAxes[1] = ((((data[4] & 0xff) << 8) | data[5] & 0xff));
            touchAxes[2] = ((((data[6] & 0xff) << 8) | data[7] & 0xff));
            touchAxes[1] = (touchAxes[1] & 0x8000) > 0 ? (touchAxes[1] - 65536) : touchAxes[1];
            touchAxes[2] = (touchAxes[2] & 0x8000) > 0 ? (touchAxes[2] - 65536) : touchAxes[2];
            // Byte 8 is read as a signed 8-bit value, so 0xFF gives -1 and 0x01 gives 1.
            touchAxes[0] = (data[8] & 0x80) > 0 ? (data[8] - 256) : data[8];
            Logger.e("dvc", "mouse_x:" + touchAxes[1] + " mouse_y:" + touchAxes[2]);

            // A 0x01 in any of the first four key slots skips the whole keyboard update, so the
            // key states of the previous packet stay as they were.
            if (data[10] != 0x01 && data[11] != 0x01 && data[12] != 0x01 && data[13] != 0x01) {
                // Clears every slot this branch can set before the pressed keys are marked again,
                // so a key missing from the report reads as released. Slot 166 is skipped because
                // it comes from the mouse byte above.
                keyStates[0] = 0;
                keyStates[4] = 0;
                keyStates[5] = 0;
                keyStates[6] = 0;
                keyStates[7] = 0;
                keyStates[10] = 0;
                keyStates[11] = 0;
                keyStates[12] = 0;
                keyStates[13] = 0;
                keyStates[15] = 0;
                keyStates[22] = 0;
                keyStates[23] = 0;
                keyStates[24] = 0;
                keyStates[25] = 0;
                keyStates[26] = 0;
                keyStates[27] = 0;
                keyStates[28] = 0;
                keyStates[29] = 0;
                keyStates[30] = 0;
                keyStates[31] = 0;
                keyStates[32] = 0;
                keyStates[35] = 0;
                axisValues[6] = 0;
                axisValues[7] = 0;
                for (int i = 100; i < 200; i++) {
                    if (i != 166) {
                        keyStates[i] = 0;
                    }
                }
                // Bits 3 to 7 of data[3] go to slots 167 to 171.
                keyStates[167] = ((data[3] & 8) == 8) ? 1 : 0;
                keyStates[168] = ((data[3] & 16) == 16) ? 1 : 0;
                keyStates[169] = ((data[3] & 32) == 32) ? 1 : 0;
                keyStates[170] = ((data[3] & 64) == 64) ? 1 : 0;
                keyStates[171] = ((data[3] & 128) == 128) ? 1 : 0;

                // Each modifier is tested on two bits of data[9]: 1 or 16 sets slot 2 (ctrl), 2 or
                // 32 slot 21 (shift), 4 or 64 slot 1 (alt), and 8 or 128 slot 160.
                if (((data[9] & 1) == 1) || ((data[9] & 16) == 16)) {
                    Logger.e("dvc", "ctrl");
                    keyStates[2] = 1;
                } else {
                    keyStates[2] = 0;
                }
                if (((data[9] & 2) == 2) || ((data[9] & 32) == 32)) {
                    Logger.e("dvc", "shift");
                    keyStates[21] = 1;
                } else {
                    keyStates[21] = 0;
                }
                if (((data[9] & 4) == 4) || ((data[9] & 64) == 64)) {
                    Logger.e("dvc", "alt");
                    keyStates[1] = 1;
                } else {
                    keyStates[1] = 0;
                }
                if (((data[9] & 128) == 128) || ((data[9] & 8) == 8)) {
                    Logger.e("dvc", "kb_win");
                    keyStates[160] = 1;
                } else {
                    keyStates[160] = 0;
                }

                // 组合键：修饰键*1000+键值
                if (lastModifierByte != data[9] && data[10] != 0) {
                    keyStates[172] = data[9] != 0 ? (data[9] * 1000 + data[10]) : 0;
                }
                lastModifierByte = data[9];

                // Each of the six key slots, bytes 10 to 15, is matched separately, so several
                // keys can be down at once. Codes logged as A, D, W and S also drive d-pad axes 6
                // and 7, and when two of them conflict the later slot wins.
                for (int i = 0; i < 6; i++) {
                    if (data[10 + i] == 0x04) {
                        Logger.e("dvc", "kb_A");
                        keyStates[12] = 1;
                        axisValues[6] = -1;
                    } else if (data[10 + i] == 0x05) {
                        Logger.e("dvc", "kb_B");
                        keyStates[32] = 1;
                    } else if (data[10 + i] == 0x06) {
                        Logger.e("dvc", "kb_C");
                        keyStates[30] = 1;
                    } else if (data[10 + i] == 0x07) {
                        Logger.e("dvc", "kb_D");
                        keyStates[13] = 1;
                        axisValues[6] = 1;
                    } else if (data[10 + i] == 0x08) {
                        Logger.e("dvc", "kb_E");
                        keyStates[26] = 1;
                    } else if (data[10 + i] == 0x09) {
                        Logger.e("dvc", "kb_F");
                        keyStates[35] = 1;
                    } else if (data[10 + i] == 0x0A) {
                        Logger.e("dvc", "kb_G");
                        keyStates[25] = 1;
                    } else if (data[10 + i] == 0x10) {
                        Logger.e("dvc", "kb_M");
                        keyStates[23] = 1;
                    } else if (data[10 + i] == 0x14) {
                        Logger.e("dvc", "kb_Q");
                        keyStates[24] = 1;
                    } else if (data[10 + i] == 0x15) {
                        Logger.e("dvc", "kb_R");
                        keyStates[29] = 1;
                    } else if (data[10 + i] == 0x16) {
                        Logger.e("dvc", "kb_S");
                        keyStates[11] = 1;
                        axisValues[7] = 1;
                    } else if (data[10 + i] == 0x1A) {
                        Logger.e("dvc", "kb_W");
                        keyStates[10] = 1;
                        axisValues[7] = -1;
                    } else if (data[10 + i] == 0x1B) {
                        Logger.e("dvc", "kb_X");
                        keyStates[28] = 1;
                    } else if (data[10 + i] == 0x1D) {
                        Logger.e("dvc", "kb_Z");
                        keyStates[31] = 1;
                    } else if (data[10 + i] == 0x1E || data[10 + i] == 0x59) {

                        Logger.e("dvc", "kb_1");
                        keyStates[4] = 1;
                    } else if (data[10 + i] == 0x1F || data[10 + i] == 0x5A) {

                        Logger.e("dvc", "kb_2");
                        keyStates[5] = 1;
                    } else if (data[10 + i] == 0x20 || data[10 + i] == 0x5B) {

                        Logger.e("dvc", "kb_3");
                        keyStates[6] = 1;
                    } else if (data[10 + i] == 0x21 || data[10 + i] == 0x5C) {

                        Logger.e("dvc", "kb_4");
                        keyStates[7] = 1;
                    } else if (data[10 + i] == 0x22 || data[10 + i] == 0x5D) {

                        Logger.e("dvc", "kb_5");
                        keyStates[27] = 1;
                    } else if (data[10 + i] == 0x2B) {

                        Logger.e("dvc", "kb_tab");
                        keyStates[0] = 1;
                    } else if (data[10 + i] == 0x2C) {

                        Logger.e("dvc", "kb_space");
                        keyStates[15] = 1;
                    } else if (data[10 + i] == 0x2E) {

                        Logger.e("dvc", "kb_=");
                        keyStates[22] = 1;
                    } else if (data[10 + i] == 0x29) {

                        Logger.e("dvc", "kb_esc");
                        keyStates[101] = 1;
                    } else if (data[10 + i] == 0x3A) {

                        Logger.e("dvc", "kb_f1");
                        keyStates[102] = 1;
                    } else if (data[10 + i] == 0x3B) {

                        Logger.e("dvc", "kb_f2");
                        keyStates[103] = 1;
                    } else if (data[10 + i] == 0x3C) {

                        Logger.e("dvc", "kb_f3");
                        keyStates[104] = 1;
                    } else if (data[10 + i] == 0x3D) {

                        Logger.e("dvc", "kb_f4");
                        keyStates[105] = 1;
                    } else if (data[10 + i] == 0x3E) {

                        Logger.e("dvc", "kb_f5");
                        keyStates[106] = 1;
                    } else if (data[10 + i] == 0x3F) {

                        Logger.e("dvc", "kb_f6");
                        keyStates[107] = 1;
                    } else if (data[10 + i] == 0x40) {

                        Logger.e("dvc", "kb_f7");
                        keyStates[108] = 1;
                    } else if (data[10 + i] == 0x41) {

                        Logger.e("dvc", "kb_f8");
                        keyStates[109] = 1;
                    } else if (data[10 + i] == 0x42) {

                        Logger.e("dvc", "kb_f9");
                        keyStates[110] = 1;
                    } else if (data[10 + i] == 0x43) {

                        Logger.e("dvc", "kb_f10");
                        keyStates[111] = 1;
                    } else if (data[10 + i] == 0x44) {

                        Logger.e("dvc", "kb_f11");
                        keyStates[112] = 1;
                    } else if (data[10 + i] == 0x45) {

                        Logger.e("dvc", "kb_f12");
                        keyStates[113] = 1;
                    } else if (data[10 + i] == 0x46) {

                        Logger.e("dvc", "kb_prtscn");
                        keyStates[114] = 1;
                    } else if (data[10 + i] == 0x47) {

                        Logger.e("dvc", "kb_scroll");
                        keyStates[115] = 1;
                    } else if (data[10 + i] == 0x48) {

                        Logger.e("dvc", "kb_pause");
                        keyStates[116] = 1;
                    } else if (data[10 + i] == 0x35) {

                        Logger.e("dvc", "kb_~");
                        keyStates[117] = 1;
                    } else if (data[10 + i] == 0x2D) {

                        Logger.e("dvc", "kb_-");
                        keyStates[118] = 1;
                    } else if (data[10 + i] == 0x2A) {

                        Logger.e("dvc", "kb_Backspace");
                        keyStates[119] = 1;
                    } else if (data[10 + i] == 0x49) {

                        Logger.e("dvc", "kb_Insert");
                        keyStates[120] = 1;
                    } else if (data[10 + i] == 0x4A) {

                        Logger.e("dvc", "kb_Home");
                        keyStates[121] = 1;
                    } else if (data[10 + i] == 0x4B) {

                        Logger.e("dvc", "kb_PgUp");
                        keyStates[122] = 1;
                    } else if (data[10 + i] == 0x54) {

                        Logger.e("dvc", "kb_/");
                        keyStates[124] = 1;
                    } else if (data[10 + i] == 0x55) {

                        Logger.e("dvc", "kb_*");
                        keyStates[125] = 1;
                    } else if (data[10 + i] == 0x56) {

                        Logger.e("dvc", "kb_-");
                        keyStates[126] = 1;
                    } else if (data[10 + i] == 0x57) {

                        Logger.e("dvc", "kb_+");
                        keyStates[127] = 1;
                    } else if (data[10 + i] == 0x17) {

                        Logger.e("dvc", "kb_t");
                        keyStates[128] = 1;
                    } else if (data[10 + i] == 0x1C) {

                        Logger.e("dvc", "kb_y");
                        keyStates[129] = 1;
                    } else if (data[10 + i] == 0x18) {

                        Logger.e("dvc", "kb_u");
                        keyStates[130] = 1;
                    } else if (data[10 + i] == 0x0C) {

                        Logger.e("dvc", "kb_i");
                        keyStates[131] = 1;
                    } else if (data[10 + i] == 0x12) {

                        Logger.e("dvc", "kb_o");
                        keyStates[132] = 1;
                    } else if (data[10 + i] == 0x13) {

                        Logger.e("dvc", "kb_p");
                        keyStates[133] = 1;
                    } else if (data[10 + i] == 0x2F) {

                        Logger.e("dvc", "kb_[");
                        keyStates[134] = 1;
                    } else if (data[10 + i] == 0x30) {

                        Logger.e("dvc", "kb_]");
                        keyStates[135] = 1;
                    } else if (data[10 + i] == 0x4C) {

                        Logger.e("dvc", "kb_Delete");
                        keyStates[136] = 1;
                    } else if (data[10 + i] == 0x4D) {

                        Logger.e("dvc", "kb_End");
                        keyStates[137] = 1;
                    } else if (data[10 + i] == 0x4E) {

                        Logger.e("dvc", "kb_PgDn");
                        keyStates[138] = 1;
                    } else if (data[10 + i] == 0x39) {

                        Logger.e("dvc", "kb_CapsLock");
                        keyStates[139] = 1;
                    } else if (data[10 + i] == 0x0B) {

                        Logger.e("dvc", "kb_h");
                        keyStates[140] = 1;
                    } else if (data[10 + i] == 0x0D) {

                        Logger.e("dvc", "kb_j");
                        keyStates[141] = 1;
                    } else if (data[10 + i] == 0x0E) {

                        Logger.e("dvc", "kb_k");
                        keyStates[142] = 1;
                    } else if (data[10 + i] == 0x0F) {

                        Logger.e("dvc", "kb_l");
                        keyStates[143] = 1;
                    } else if (data[10 + i] == 0x31) {

                        Logger.e("dvc", "kb_\\");
                        keyStates[144] = 1;
                    } else if (data[10 + i] == 0x33) {

                        Logger.e("dvc", "kb_;");
                        keyStates[145] = 1;
                    } else if (data[10 + i] == 0x34) {

                        Logger.e("dvc", "kb_'");
                        keyStates[146] = 1;
                    } else if (data[10 + i] == 0x28 || data[10 + i] == 0x58) {
                        Logger.e("dvc", "kb_enter");
                        keyStates[147] = 1;
                    } else if (data[10 + i] == 0x19) {

                        Logger.e("dvc", "kb_v");
                        keyStates[148] = 1;
                    } else if (data[10 + i] == 0x05) {

                        Logger.e("dvc", "kb_b");
                        keyStates[149] = 1;
                    } else if (data[10 + i] == 0x11) {

                        Logger.e("dvc", "kb_n");
                        keyStates[150] = 1;
                    } else if (data[10 + i] == 0x36) {

                        Logger.e("dvc", "kb_<");
                        keyStates[151] = 1;
                    } else if (data[10 + i] == 0x37) {

                        Logger.e("dvc", "kb_>");
                        keyStates[152] = 1;
                    } else if (data[10 + i] == 0x38) {

                        Logger.e("dvc", "kb_?");
                        keyStates[153] = 1;
                    } else if (data[10 + i] == 0x52) {

                        Logger.e("dvc", "kb_up");
                        keyStates[154] = 1;
                    } else if (data[10 + i] == 0x51) {

                        Logger.e("dvc", "kb_down");
                        keyStates[155] = 1;
                    } else if (data[10 + i] == 0x50) {

                        Logger.e("dvc", "kb_left");
                        keyStates[156] = 1;
                    } else if (data[10 + i] == 0x4F) {

                        Logger.e("dvc", "kb_right");
                        keyStates[157] = 1;
                    } else if (data[10 + i] == 0x63) {

                        Logger.e("dvc", "kb_.");
                        keyStates[158] = 1;
                    } else if (data[10 + i] == 0x65) {

                        Logger.e("dvc", "kb_list");
                        keyStates[159] = 1;
                    } else if (data[10 + i] == 0x23 || data[10 + i] == 0x5E) {

                        Logger.e("dvc", "kb_n6");
                        keyStates[161] = 1;
                    } else if (data[10 + i] == 0x24 || data[10 + i] == 0x5F) {

                        Logger.e("dvc", "kb_n7");
                        keyStates[162] = 1;
                    } else if (data[10 + i] == 0x25 || data[10 + i] == 0x60) {

                        Logger.e("dvc", "kb_n8");
                        keyStates[163] = 1;
                    } else if (data[10 + i] == 0x26 || data[10 + i] == 0x61) {

                        Logger.e("dvc", "kb_n9");
                        keyStates[164] = 1;
                    } else if (data[10 + i] == 0x27 || data[10 + i] == 0x62) {

                        Logger.e("dvc", "kb_n0");
                        keyStates[165] = 1;
                    }

                }
            }
            // Keyboard and mouse packets always pass the 3-slot touchAxes, whatever the
            // touchEnabled flag says.
            InputDispatcher.processData(keyStates, axisValues, touchAxes, 100, DeviceModel.getActiveName());
            return;
        }
        // Needs 20 bytes, with the battery at index 19. Packets from devices where isVxBox or
        // isVxBoxOta is true are ignored.
        if (type == 0xc9) {
            // 电量与版本信息
            if (DeviceModel.isVxBox() | DeviceModel.isVxBoxOta()) {
                return;
            }
            if (data.length < 20) {
                return;
            }

            StringBuilder log = new StringBuilder();

            log.append("电量、版本原始数据:");
            for (int i : data) {
                log.append(
                        String.format("%02x ", (i & 0xff))
                );
            }
            log.append("\n数据解析\n");

            // Each version is a byte pair with the higher index first. For example, data[8]=1 and
            // data[7]=16 log " 01.16".
            log.append("硬件版本 =" + String.format(" %02d.%02d", data[8], data[7]));

            log.append("\t蓝牙版本 =" + String.format(" %02d.%02d", data[10], data[9]));
            log.append("\t软件版本 =" + String.format(" %02d.%02d", data[12], data[11]));
            // The year is a 16-bit value with data[14] as the high byte. Both bytes are printed as
            // hex, joined and parsed back, so 0x01 and 0x02 give 0x0102 = 258.
            log.append(
                    "\n"
                            + Integer.valueOf(
                            String.format("%02x", data[14])
                                    + String.format("%02x", data[13])
                            , 16
                    ) + "年"
            );
            log.append(
                    String.format("%02d月", data[15])
            );
            log.append(
                    String.format("%02d日", data[16])
            );
            log.append(
                    String.format("%02d时", data[17])
            );
            log.append(
                    String.format("%02d分", data[18])
            );

            log.append(
                    String.format(" 电量:%02d", data[19])
            );

            String name = DeviceModel.getActiveName();

            BTEventData event = new BTEventData();
            // For this name test the versions are formatted in hex and otherwise in decimal. For
            // example, bytes 1 and 16 give " 01.10" in hex and " 01.16" in decimal. The leading
            // space is kept in the stored strings.
            if (name != null && (name.toLowerCase().contains("Gamesir-G4Pro_".toLowerCase())
                    || name.toLowerCase().contains("GameSir-X2_".toLowerCase()))) {
                //这两款设备按16进制显示版本
                event.setHardwareVersion(String.format(" %02x.%02x", data[8], data[7]));
                event.setBluetoothVersion(String.format(" %02x.%02x", data[10], data[9]));
                event.setSoftwareVersion(String.format(" %02x.%02x", data[12], data[11]));
                event.setBattery(data[19]);
            } else {
                //其他设备按10进制显示版本
                event.setHardwareVersion(String.format(" %02d.%02d", data[8], data[7]));
                event.setBluetoothVersion(String.format(" %02d.%02d", data[10], data[9]));
                event.setSoftwareVersion(String.format(" %02d.%02d", data[12], data[11]));
                event.setBattery(data[19]);
            }
            // A new BTEventData with only these fields set is passed to updateInfo, not the object
            // from getInfo, and then broadcast as JSON.
            BTDeviceManager.updateInfo(event);
            intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", new Gson().toJson(event));
            sendBroadcast(intent);
            return;
        }
        // Types 0xb0 to 0xb2 reach this switch with 0xc4 already inserted by decodeAndEnqueue, so
        // data[1] selects the layout for every gamepad type.
        if (type != 0xa1 && type != 0xb0 && type != 0xb1 && type != 0xb2) {
            return;
        }

        switch (data[1]) {
            case 0xc4:

                // 8-bit sticks centre at 128. For example, 0 gives -1, 128 gives 0, and 255 gives
                // 0.992, which is snapped to 1.
                axisValues[0] = normalizeAxis128(data[2]);
                axisValues[1] = normalizeAxis128(data[3]);
                axisValues[2] = normalizeAxis128(data[4]);
                axisValues[3] = normalizeAxis128(data[5]);

                // When isRightStickDisabled is true, the right stick axes are forced to 0 after
                // decoding.
                if (DeviceModel.isRightStickDisabled()) {
                    axisValues[2] = 0;
                    axisValues[3] = 0;
                }

                // Triggers use the same mapping, so a released trigger (raw 0) gives -1, which the
                // 0.002 floor turns into 0. Raw 192 gives 0.5, so only the upper half of the raw
                // range produces a positive value.
                float leftTrigger = normalizeAxis128(data[6]);
                if (leftTrigger > 0.98) leftTrigger = 1;
                axisValues[4] = leftTrigger < 0.002 ? 0 : leftTrigger;
                float rightTrigger = normalizeAxis128(data[7]);
                if (rightTrigger > 0.98) rightTrigger = 1;
                axisValues[5] = rightTrigger < 0.002 ? 0 : rightTrigger;

                // Bits 0, 1, 3, 4, 6 and 7 of data[8] map to slots 0 to 5. Bits 2 and 5 are not
                // read.
                if ((data[8] & 1) == 1) {
                    if (keyStates[0] != 1) {
                        keyStates[0] = 1;
                    }
                } else {
                    if (keyStates[0] != 0) {
                        keyStates[0] = 0;
                    }
                }
                if ((data[8] & 2) == 2) {
                    if (keyStates[1] != 1) {
                        keyStates[1] = 1;
                    }
                } else {
                    if (keyStates[1] != 0) {
                        keyStates[1] = 0;
                    }
                }
                if ((data[8] & 8) == 8) {
                    if (keyStates[2] != 1) {
                        keyStates[2] = 1;
                    }
                } else {
                    if (keyStates[2] != 0) {
                        keyStates[2] = 0;
                    }
                }
                if ((data[8] & 16) == 16) {
                    if (keyStates[3] != 1) {
                        keyStates[3] = 1;
                    }
                } else {
                    if (keyStates[3] != 0) {
                        keyStates[3] = 0;
                    }
                }
                if ((data[8] & 64) == 64) {
                    if (keyStates[4] != 1) {
                        keyStates[4] = 1;
                    }
                } else {
                    if (keyStates[4] != 0) {
                        keyStates[4] = 0;
                    }
                }
                if ((data[8] & 128) == 128) {
                    if (keyStates[5] != 1) {
                        keyStates[5] = 1;
                    }
                } else {
                    if (keyStates[5] != 0) {
                        keyStates[5] = 0;
                    }
                }
                // data[9] bits 0 to 6 map in order to slots 6, 7, 8, 9, 16, 14 and 15.
                if ((data[9] & 1) == 1) {
                    if (keyStates[6] != 1) {
                        keyStates[6] = 1;
                    }
                } else {
                    if (keyStates[6] != 0) {
                        keyStates[6] = 0;
                    }
                }
                if ((data[9] & 2) == 2) {
                    if (keyStates[7] != 1) {
                        keyStates[7] = 1;
                    }
                } else {
                    if (keyStates[7] != 0) {
                        keyStates[7] = 0;
                    }
                }
                if ((data[9] & 4) == 4) {
                    if (keyStates[8] != 1) {
                        keyStates[8] = 1;
                    }
                } else {
                    if (keyStates[8] != 0) {
                        keyStates[8] = 0;
                    }
                }
                if ((data[9] & 8) == 8) {
                    if (keyStates[9] != 1) {
                        keyStates[9] = 1;
                    }
                } else {
                    if (keyStates[9] != 0) {
                        keyStates[9] = 0;
                    }
                }
                if ((data[9] & 16) == 16) {
                    if (keyStates[16] != 1) {
                        keyStates[16] = 1;
                    }
                } else {
                    if (keyStates[16] != 0) {
                        keyStates[16] = 0;
                    }
                }
                if ((data[9] & 32) == 32) {
                    if (keyStates[14] != 1) {
                        keyStates[14] = 1;
                    }
                } else {
                    if (keyStates[14] != 0) {
                        keyStates[14] = 0;
                    }
                }
                if ((data[9] & 64) == 64) {
                    if (keyStates[15] != 1) {
                        keyStates[15] = 1;
                    }
                } else {
                    if (keyStates[15] != 0) {
                        keyStates[15] = 0;
                    }
                }

                // The low nibble of data[10] gives the d-pad direction: odd values 1, 3, 5 and 7
                // are up, right, down and left, and even values 2 to 8 are the diagonals. Anything
                // else, 0 included, centres it.
                switch (data[10] & 0x0f) {
                    case 1:	//上
                        hatState = 1;
                        axisValues[6] = 0;
                        axisValues[7] = -1;
                        break;

                    case 3:	//右
                        hatState = 8;
                        axisValues[6] = 1;
                        axisValues[7] = 0;
                        break;

                    case 5:	//下
                        hatState = 2;
                        axisValues[6] = 0;
                        axisValues[7] = 1;
                        break;

                    case 7:	//左
                        hatState = 4;
                        axisValues[6] = -1;
                        axisValues[7] = 0;
                        break;


                    case 2:	//右上
                        hatState = 9;
                        axisValues[6] = 1;
                        axisValues[7] = -1;
                        break;
                    case 4:	//右下
                        hatState = 10;
                        axisValues[6] = 1;
                        axisValues[7] = 1;
                        break;

                    case 6:	//左下
                        hatState = 6;
                        axisValues[6] = -1;
                        axisValues[7] = 1;
                        break;
                    case 8:	//左上
                        hatState = 5;
                        axisValues[6] = -1;
                        axisValues[7] = -1;
                        break;

                    default:
                        hatState = 0;
                        axisValues[6] = 0;
                        axisValues[7] = 0;
                }

                // Slots 10 to 13 mirror the hatState bits up, down, left and right, so a diagonal
                // presses two of them.
                if ((hatState & 1) == 1) {
                    if (keyStates[10] != 1) {
                        keyStates[10] = 1;
                    }
                } else {
                    if (keyStates[10] != 0) {
                        keyStates[10] = 0;
                    }
                }
                if ((hatState & 2) == 2) {
                    if (keyStates[11] != 1) {
                        keyStates[11] = 1;
                    }
                } else {
                    if (keyStates[11] != 0) {
                        keyStates[11] = 0;
                    }
                }
                if ((hatState & 4) == 4) {
                    if (keyStates[12] != 1) {
                        keyStates[12] = 1;
                    }
                } else {
                    if (keyStates[12] != 0) {
                        keyStates[12] = 0;
                    }
                }
                if ((hatState & 8) == 8) {
                    if (keyStates[13] != 1) {
                        keyStates[13] = 1;
                    }
                } else {
                    if (keyStates[13] != 0) {
                        keyStates[13] = 0;
                    }
                }

                // Only 21-byte packets, the touch types after the 0xc4 insertion, carry two touch
                // points: bytes 12 to 15 and 17 to 20.
                if (data.length == 21) {
                    int touchX, touchY;

                    touchEnabled = true;

                    if (touchAxes.length != 6) {
                        touchAxes = new int[6];
                    }

                    for (int i = 0; i < touchAxes.length; i++) {
                        touchAxes[i] = 0;
                    }
                    if (VERBOSE_ON) {
                        logBuffer = "\n";
                    }

                    // Each point packs two 12-bit values into three bytes. For bytes 0x34, 0xA2,
                    // 0x56, x = (0x2 << 8) + 0x34 = 564 and y = (0xA0 << 4) + 0x56 = 2646. The
                    // byte cast does not change the masked nibbles.
                    int t1_0 = (data[12] & 0xff);
                    int t1_1 = (byte) (data[13] & 0xff);
                    int t1_2 = (data[14] & 0xff);
                    int t1_s = data[15];
                    if (VERBOSE_ON) {
                        logBuffer += "EVNETID1 : ";
                    }

                    touchX = ((t1_1 & 0xf) << 8) + t1_0;
                    touchY = ((t1_1 & 0xf0) << 4) + t1_2;
                    if (VERBOSE_ON) {
                        logBuffer += "TAXIS1_0:" + t1_0 + " TAXIS1_1:" + t1_1 + " TAXIS1_2:" + t1_2;
                        logBuffer += "\n";
                        logBuffer += "T1X:" + touchX + " T1Y:" + touchY;
                    }
                    touchAxes[1] = touchX;
                    touchAxes[2] = touchY;

                    t1_0 = (data[17] & 0xff);
                    t1_1 = (byte) (data[18] & 0xff);
                    t1_2 = (data[19] & 0xff);
                    t1_s = data[20];
                    if (VERBOSE_ON) {
                        logBuffer += "EVNETID2 : ";
                    }

                    touchX = ((t1_1 & 0xf) << 8) + t1_0;
                    touchY = ((t1_1 & 0xf0) << 4) + t1_2;
                    if (VERBOSE_ON) {
                        logBuffer += "TAXIS2_0:" + t1_0 + " TAXIS2_1:" + t1_1 + " TAXIS2_2:" + t1_2;
                        logBuffer += "\n";
                        logBuffer += "T2X:" + touchX + " T2Y:" + touchY;
                    }
                    touchAxes[4] = touchX;
                    touchAxes[5] = touchY;

                    // The packet type sets the two touch flags: 0xB0 sets neither, 0xB1 sets the
                    // first point's, and 0xB2 sets both.
                    if (data[0] == 0xB0) {
                        touchAxes[0] = 0;
                        touchAxes[3] = 0;
                    }
                    if (data[0] == 0xB1) {
                        touchAxes[0] = 1;
                        touchAxes[3] = 0;
                    }
                    if (data[0] == 0xB2) {
                        touchAxes[0] = 1;
                        touchAxes[3] = 1;
                    }
                } else {
                    // A 0xc4 packet of any other length sends null touch data to InputDispatcher.
                    touchEnabled = false;
                }
                break;
            case 0xc5:
                // 10位摇杆精度数据
                if (touchAxes.length != 4) {
                    touchAxes = new int[4];
                }
                // Four 10-bit stick values are packed across bytes 2 to 6. For example, byte 2 =
                // 0x80 with the top two bits of byte 3 clear gives 512, which normalizes to 0.
                axisValues[0] = normalizeAxis512((data[2] << 2) + ((data[3] & 0xc0) >> 6));
                axisValues[1] = normalizeAxis512(((data[3] & 0x3f) << 4) + ((data[4] & 0xf0) >> 4));
                axisValues[2] = normalizeAxis512(((data[4] & 0xf) << 6) + ((data[5] & 0xfc) >> 2));
                axisValues[3] = normalizeAxis512(((data[5] & 3) << 8) + data[6]);

                // Trigger bytes 7 and 8 use the same 8-bit mapping and floor as the 0xc4 layout.
                float leftTrigger2 = normalizeAxis128(data[7]);
                if (leftTrigger2 > 0.98) leftTrigger2 = 1;
                axisValues[4] = leftTrigger2 < 0.002 ? 0 : leftTrigger2;
                float rightTrigger2 = normalizeAxis128(data[8]);
                if (rightTrigger2 > 0.98) rightTrigger2 = 1;
                axisValues[5] = rightTrigger2 < 0.002 ? 0 : rightTrigger2;

                // Bit 2 of data[9] sets touch flag slot 3, and bit 7 of data[10] sets slot 0. The
                // other bits follow the 0xc4 button map one byte later.
                if ((data[9] & 4) == 4) {
                    if (touchAxes[3] != 1) {
                        touchAxes[3] = 1;
                    }
                } else {
                    if (touchAxes[3] != 0) {
                        touchAxes[3] = 0;
                    }
                }
                if ((data[9] & 1) == 1) {
                    if (keyStates[0] != 1) {
                        keyStates[0] = 1;
                    }
                } else {
                    if (keyStates[0] != 0) {
                        keyStates[0] = 0;
                    }
                }
                if ((data[9] & 2) == 2) {
                    if (keyStates[1] != 1) {
                        keyStates[1] = 1;
                    }
                } else {
                    if (keyStates[1] != 0) {
                        keyStates[1] = 0;
                    }
                }
                if ((data[9] & 8) == 8) {
                    if (keyStates[2] != 1) {
                        keyStates[2] = 1;
                    }
                } else {
                    if (keyStates[2] != 0) {
                        keyStates[2] = 0;
                    }
                }
                if ((data[9] & 16) == 16) {
                    if (keyStates[3] != 1) {
                        keyStates[3] = 1;
                    }
                } else {
                    if (keyStates[3] != 0) {
                        keyStates[3] = 0;
                    }
                }
                if ((data[9] & 64) == 64) {
                    if (keyStates[4] != 1) {
                        keyStates[4] = 1;
                    }
                } else {
                    if (keyStates[4] != 0) {
                        keyStates[4] = 0;
                    }
                }
                if ((data[9] & 128) == 128) {
                    if (keyStates[5] != 1) {
                        keyStates[5] = 1;
                    }
                } else {
                    if (keyStates[5] != 0) {
                        keyStates[5] = 0;
                    }
                }
                if ((data[10] & 1) == 1) {
                    if (keyStates[6] != 1) {
                        keyStates[6] = 1;
                    }
                } else {
                    if (keyStates[6] != 0) {
                        keyStates[6] = 0;
                    }
                }
                if ((data[10] & 2) == 2) {
                    if (keyStates[7] != 1) {
                        keyStates[7] = 1;
                    }
                } else {
                    if (keyStates[7] != 0) {
                        keyStates[7] = 0;
                    }
                }
                if ((data[10] & 4) == 4) {
                    if (keyStates[8] != 1) {
                        keyStates[8] = 1;
                    }
                } else {
                    if (keyStates[8] != 0) {
                        keyStates[8] = 0;
                    }
                }
                if ((data[10] & 8) == 8) {
                    if (keyStates[9] != 1) {
                        keyStates[9] = 1;
                    }
                } else {
                    if (keyStates[9] != 0) {
                        keyStates[9] = 0;
                    }
                }
                if ((data[10] & 16) == 16) {
                    if (keyStates[16] != 1) {
                        keyStates[16] = 1;
                    }
                } else {
                    if (keyStates[16] != 0) {
                        keyStates[16] = 0;
                    }
                }
                if ((data[10] & 32) == 32) {
                    if (keyStates[14] != 1) {
                        keyStates[14] = 1;
                    }
                } else {
                    if (keyStates[14] != 0) {
                        keyStates[14] = 0;
                    }
                }
                if ((data[10] & 64) == 64) {
                    if (keyStates[15] != 1) {
                        keyStates[15] = 1;
                    }
                } else {
                    if (keyStates[15] != 0) {
                        keyStates[15] = 0;
                    }
                }
                if ((data[10] & 128) == 128) {
                    if (touchAxes[0] != 1) {
                        touchAxes[0] = 1;
                    }
                } else {
                    if (touchAxes[0] != 0) {
                        touchAxes[0] = 0;
                    }
                }

                // The low nibble of data[11] is the d-pad, read as in the 0xc4 case. Its high
                // nibble, bits 4 to 7, maps to slots 29 to 32.
                switch (data[11] & 0x0f) {
                    case 1:	//上
                        hatState = 1;
                        axisValues[6] = 0;
                        axisValues[7] = -1;
                        break;

                    case 3:	//右
                        hatState = 8;
                        axisValues[6] = 1;
                        axisValues[7] = 0;
                        break;

                    case 5:	//下
                        hatState = 2;
                        axisValues[6] = 0;
                        axisValues[7] = 1;
                        break;

                    case 7:	//左
                        hatState = 4;
                        axisValues[6] = -1;
                        axisValues[7] = 0;
                        break;


                    case 2:	//右上
                        hatState = 9;
                        axisValues[6] = 1;
                        axisValues[7] = -1;
                        break;
                    case 4:	//右下
                        hatState = 10;
                        axisValues[6] = 1;
                        axisValues[7] = 1;
                        break;

                    case 6:	//左下
                        hatState = 6;
                        axisValues[6] = -1;
                        axisValues[7] = 1;
                        break;
                    case 8:	//左上
                        hatState = 5;
                        axisValues[6] = -1;
                        axisValues[7] = -1;
                        break;

                    default:
                        hatState = 0;
                        axisValues[6] = 0;
                        axisValues[7] = 0;
                }

                if ((hatState & 1) == 1) {
                    if (keyStates[10] != 1) {
                        keyStates[10] = 1;
                    }
                } else {
                    if (keyStates[10] != 0) {
                        keyStates[10] = 0;
                    }
                }
                if ((hatState & 2) == 2) {
                    if (keyStates[11] != 1) {
                        keyStates[11] = 1;
                    }
                } else {
                    if (keyStates[11] != 0) {
                        keyStates[11] = 0;
                    }
                }
                if ((hatState & 4) == 4) {
                    if (keyStates[12] != 1) {
                        keyStates[12] = 1;
                    }
                } else {
                    if (keyStates[12] != 0) {
                        keyStates[12] = 0;
                    }
                }
                if ((hatState & 8) == 8) {
                    if (keyStates[13] != 1) {
                        keyStates[13] = 1;
                    }
                } else {
                    if (keyStates[13] != 0) {
                        keyStates[13] = 0;
                    }
                }
                if ((data[11] & 16) == 16) {
                    if (keyStates[29] != 1) {
                        keyStates[29] = 1;
                    }
                } else {
                    if (keyStates[29] != 0) {
                        keyStates[29] = 0;
                    }
                }
                if ((data[11] & 32) == 32) {
                    if (keyStates[30] != 1) {
                        keyStates[30] = 1;
                    }
                } else {
                    if (keyStates[30] != 0) {
                        keyStates[30] = 0;
                    }
                }
                if ((data[11] & 64) == 64) {
                    if (keyStates[31] != 1) {
                        keyStates[31] = 1;
                    }
                } else {
                    if (keyStates[31] != 0) {
                        keyStates[31] = 0;
                    }
                }
                if ((data[11] & 128) == 128) {
                    if (keyStates[32] != 1) {
                        keyStates[32] = 1;
                    }
                } else {
                    if (keyStates[32] != 0) {
                        keyStates[32] = 0;
                    }
                }
                // data[12] bits 0 to 7 map to slots 21 to 28, and the low nibble of data[15] maps
                // to slots 33 to 36.
                if ((data[12] & 1) == 1) {
                    if (keyStates[21] != 1) {
                        keyStates[21] = 1;
                    }
                } else {
                    if (keyStates[21] != 0) {
                        keyStates[21] = 0;
                    }
                }
                if ((data[12] & 2) == 2) {
                    if (keyStates[22] != 1) {
                        keyStates[22] = 1;
                    }
                } else {
                    if (keyStates[22] != 0) {
                        keyStates[22] = 0;
                    }
                }
                if ((data[12] & 4) == 4) {
                    if (keyStates[23] != 1) {
                        keyStates[23] = 1;
                    }
                } else {
                    if (keyStates[23] != 0) {
                        keyStates[23] = 0;
                    }
                }
                if ((data[12] & 8) == 8) {
                    if (keyStates[24] != 1) {
                        keyStates[24] = 1;
                    }
                } else {
                    if (keyStates[24] != 0) {
                        keyStates[24] = 0;
                    }
                }
                if ((data[12] & 16) == 16) {
                    if (keyStates[25] != 1) {
                        keyStates[25] = 1;
                    }
                } else {
                    if (keyStates[25] != 0) {
                        keyStates[25] = 0;
                    }
                }
                if ((data[12] & 32) == 32) {
                    if (keyStates[26] != 1) {
                        keyStates[26] = 1;
                    }
                } else {
                    if (keyStates[26] != 0) {
                        keyStates[26] = 0;
                    }
                }
                if ((data[12] & 64) == 64) {
                    if (keyStates[27] != 1) {
                        keyStates[27] = 1;
                    }
                } else {
                    if (keyStates[27] != 0) {
                        keyStates[27] = 0;
                    }
                }
                if ((data[12] & 128) == 128) {
                    if (keyStates[28] != 1) {
                        keyStates[28] = 1;
                    }
                } else {
                    if (keyStates[28] != 0) {
                        keyStates[28] = 0;
                    }
                }
                if ((data[15] & 1) == 1) {
                    if (keyStates[33] != 1) {
                        keyStates[33] = 1;
                    }
                } else {
                    if (keyStates[33] != 0) {
                        keyStates[33] = 0;
                    }
                }
                if ((data[15] & 2) == 2) {
                    if (keyStates[34] != 1) {
                        keyStates[34] = 1;
                    }
                } else {
                    if (keyStates[34] != 0) {
                        keyStates[34] = 0;
                    }
                }
                if ((data[15] & 4) == 4) {
                    if (keyStates[35] != 1) {
                        keyStates[35] = 1;
                    }
                } else {
                    if (keyStates[35] != 0) {
                        keyStates[35] = 0;
                    }
                }
                if ((data[15] & 8) == 8) {
                    if (keyStates[36] != 1) {
                        keyStates[36] = 1;
                    }
                } else {
                    if (keyStates[36] != 0) {
                        keyStates[36] = 0;
                    }
                }

                // The touch point is two 10-bit values packed across bytes 13 to 15; the high
                // nibble of byte 15 is part of y. A point at 0,0 clears flag slot 0 and leaves the
                // sticks alone. Any other point replaces right stick axes 2 and 3.
                touchEnabled = true;
                touchAxes[1] = (data[13] << 2) + ((data[14] & 0xc0) >> 6);
                touchAxes[2] = ((data[14] & 0x3f) << 4) + ((data[15] & 0xf0) >> 4);
                if (touchAxes[1] == 0 && touchAxes[2] == 0) {
                    touchAxes[0] = 0;
                    break;
                }
                axisValues[2] = normalizeAxis512(touchAxes[1]);
                axisValues[3] = normalizeAxis512(touchAxes[2]);
                break;
            // Rebuilds the packet in the 0xa5 keyboard layout: byte 1 is 20, bytes 2 to 16 copy
            // data[1..15], byte 17 is the plain unmasked sum of bytes 0 to 15, and bytes 18 and 19
            // copy data[16..17]. The consumer thread takes it from the queue later, so this pass
            // ends without a dispatch.
            case 0xc6:
                // 转成0xa5键盘鼠标包重新入队
                if (data.length < 18) {
                    break;
                }
                int[] packet = new int[20];
                packet[0] = 0xa5;
                packet[1] = 20;
                System.arraycopy(data, 1, packet, 2, 15);
                packet[17] = 0;
                for (int i = 0; i < 16; i++) {
                    packet[17] += packet[i];
                }
                packet[18] = data[16];
                packet[19] = data[17];
                dataQueue.add(packet);
                return;
            case 0xc7:

                if (data[2] != 1) {
                    final int version = data[2];
                }
                // Bytes 3 to 8 describe the left stick and bytes 9 to 14 the right one. A shorter
                // packet reuses the left record for both. DeviceModel.disabled is true when either
                // record is valid, and listeners are notified without an input dispatch.
                StickData leftStick = new StickData(Arrays.copyOfRange(data, 3, 9));
                StickData rightStick = data.length > 14 ? new StickData(Arrays.copyOfRange(data, 9, 15)) : leftStick;

                if (!leftStick.valid && !rightStick.valid) {
                    DeviceModel.disabled = false;
                } else {
                    DeviceModel.disabled = true;
                }
                BTDeviceManager.notifyListeners();
                return;
            default:
                break;
        }
        // Reached by 0xc4, 0xc5 and unknown subtypes. An unknown subtype sends the previous state
        // unchanged.
        InputDispatcher.processData(keyStates, axisValues, touchEnabled ? touchAxes : null, 100, DeviceModel.getActiveName());
    }

    /**
     * Returns false for device index 12 and up, and for the first packet. Otherwise it returns
     * true only when bytes 8 to 16 changed and the stored packet's byte 3 is 1. It keeps the
     * caller's array rather than a copy, so the data[3] = 1 written after a true result also
     * counts for the next call.
     */
    private synchronized boolean isNewEvent(int[] data) {

        if (BTDeviceManager.getDeviceIndex() >= 12) {
            return false;
        }

        if (lastKeyData == null) {
            lastKeyData = data.clone();
            lastKeyTime = System.currentTimeMillis();
            return false;
        } else {
            if (!Arrays.equals(Arrays.copyOfRange(data, 8, 17), Arrays.copyOfRange(lastKeyData, 8, 17))) {

                if (lastKeyData[3] == 1) {
                    lastKeyTime = System.currentTimeMillis();
                    lastKeyData = data;
                    return true;
                }
            }

            lastKeyData = data;
            return false;
        }
    }

    /**
     * Compares by identity, so a caller clears changedCallback only if it is still the callback
     * that caller registered.
     */
    public void clearChangedCallback(CharacteristicCallback callback) {
        if (changedCallback == callback) {

            changedCallback = null;
        }
    }

    public void clearWriteCallback() {

        writeCallback = null;
    }

    public void clearReadCallback() {

        readCallback = null;
    }

    /**
     * In-process binding: getService returns this instance, and the bound client calls connect,
     * read and write on it directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, make sure that BluetoothGatt.close() is called
        // such that resources are cleaned up properly.
        close();
        // The base implementation returns false, so the system does not call onRebind on later
        // binds.
        return super.onUnbind(intent);
    }

    private BluetoothGattCharacteristic unusedDataCharacteristic = null;
    private BluetoothGattCharacteristic unusedAuxCharacteristic = null;
    /**
     * Holds the characteristic whose UUID is GattUuids.handleDataUuid. It is the target of the
     * read poll loop and of handle-data subscriptions.
     */
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    /**
     * Holds the GattUuids.notifyUuid characteristic. writeData and the 0x01 handshake write to it.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic hidCharacteristic = null;
    private BluetoothGattCharacteristic touchCharacteristic = null;
    /**
     * Both are set only for the first name group in mapServices and are read every 10 seconds by
     * the polling thread.
     */
    BluetoothGattCharacteristic batteryLevelCharacteristic;
    BluetoothGattCharacteristic firmwareRevisionCharacteristic;
    /**
     * The target of writeExtra. When DeviceModel.usesExtraChannel() is true,
     * hasWriteCharacteristic checks this field instead of writeCharacteristic.
     */
    private BluetoothGattCharacteristic extraCharacteristic = null;
    private BluetoothGattCharacteristic vendorCharacteristic = null;

    /**
     * Gets the system BluetoothManager once and the adapter on every call. It returns false when
     * either is missing, and connect stays refused until it succeeds.
     */
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Logger.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Logger.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Picks characteristics by the name of the device at connectedAddress. The first name group
     * records the vendor, firmware and battery characteristics and starts polling. The second
     * records the handle-data and notifyUuid characteristics and reads the vendor one. Every other
     * name starts the default chain of writes and reads.
     */
    @SuppressLint("NewApi")
    private void mapServices(BluetoothGatt gatt, List<BluetoothGattService> services) {
        if (null == services) {
            return;
        }
        // The device is looked up by the recorded address, so mapping follows what connect stored,
        // not the gatt argument.
        if (bluetoothAdapter != null && connectedAddress != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(connectedAddress);
            if (device.getName() != null && (device.getName().contains("Gamesir-VX_") || device.getName().toLowerCase().contains("GameSir-VX2_".toLowerCase()))) {
                for (BluetoothGattService gattService : services) {
                    String uuid = gattService.getUuid().toString();
                    Logger.i("BluetoothLeService", "gattService uuid is " + uuid);
                    List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                    // Logs every characteristic UUID of each service before the switch picks the
                    // ones it needs.
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        Logger.i("BluetoothLeService", "characteristic uuid is " + characteristic.getUuid().toString());
                    }
                    switch (uuid) {
                        case "01020304-0506-7373-2d69-6a6f61697812":
                            for (BluetoothGattCharacteristic c : characteristics) {
                                if (c.getUuid().toString().equals("01020304-0506-6363-2d69-6a6f61697812")) {
                                    vendorCharacteristic = c;
                                }
                            }
                            break;
                        case "0000180a-0000-1000-8000-00805f9b34fb":
                            for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                                if (c.getUuid().toString().equals("00002a26-0000-1000-8000-00805f9b34fb")) {
                                    firmwareRevisionCharacteristic = c;
                                }
                            }
                            break;
                        case "0000180f-0000-1000-8000-00805f9b34fb":
                            for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                                if (c.getUuid().toString().equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                                    batteryLevelCharacteristic = c;
                                }
                            }
                            break;
                    }
                }
                // A background thread reads battery and firmware every 10 seconds. Exceptions are
                // swallowed and the loop goes on until polling is stopped or restarted.
                startPolling();
            } else if (device.getName() != null && device.getName().toLowerCase().contains("Gamesir-G4Pro".toLowerCase())) {
                for (BluetoothGattService gattService : services) {
                    String uuid = gattService.getUuid().toString();
                    if (GattUuids.servicesUuid.equals(uuid)) {
                        for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                            // In this branch too, the handle-data characteristic goes into
                            // notifyCharacteristic and the notifyUuid one into
                            // writeCharacteristic.
                            if (c.getUuid().toString().equals(GattUuids.handleDataUuid)) {
                                notifyCharacteristic = c;
                            } else if (c.getUuid().toString().equals(GattUuids.notifyUuid)) {
                                writeCharacteristic = c;
                            }
                        }
                    } else if ("01020304-0506-7373-2d69-6a6f61697812".equals(uuid)) {
                        for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                            if (c.getUuid().toString().equals("01020304-0506-6363-2d69-6a6f61697812")) {
                                vendorCharacteristic = c;
                                // The read result reaches the vendor branch of
                                // onCharacteristicRead, which writes 0x01 to writeCharacteristic.
                                // That write's echo then leads to the subscription steps in
                                // onCharacteristicWrite.
                                readCharacteristic(c);
                            }
                        }
                    }
                }
            } else {
                for (BluetoothGattService gattService : services) {
                    String uuid = gattService.getUuid().toString();
                    if (GattUuids.servicesUuid.equals(uuid)) {
                        for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                            if (c.getUuid().toString().equals(GattUuids.handleDataUuid)) {
                                notifyCharacteristic = c;
                            } else if (c.getUuid().toString().equals(GattUuids.prefixUuid)) {
                            } else if (c.getUuid().toString().equals(GattUuids.hidUuid)) {
                                hidCharacteristic = c;
                                // HID-type names subscribe the HID characteristic at once, unless
                                // the inverted flag is set. In that case the subscription waits
                                // for a reply handled in onCharacteristicRead or
                                // onCharacteristicWrite.
                                if (DeviceModel.isHidDevice(gatt.getDevice().getName())
                                        && !BleCommandSender.getInverted()) {
                                    setNotification(c, true);
                                }
                            } else if (c.getUuid().toString().equals(GattUuids.notifyUuid)) {
                                writeCharacteristic = c;
                                // Starts the handshake: a single 0x01 byte echoed back in
                                // onCharacteristicWrite causes a read of this characteristic, and
                                // that read enables notifications.
                                writeAndLog(c, new byte[]{(byte) 0x01});
                            }
                        }
                    } else if (GattUuids.touchServiceUuid.equals(uuid)) {
                        for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                            if (c.getUuid().toString().equals(GattUuids.touchUuid)) {
                                touchCharacteristic = c;
                            } else if (c.getUuid().toString().equals(GattUuids.extraUuid)) {
                                extraCharacteristic = c;
                                // Written directly, not through writeAndLog, so the
                                // hasWriteCharacteristic gate does not apply. The write's
                                // completion subscribes the touch characteristic in
                                // onCharacteristicWrite.
                                writeCharacteristicValue(c, Constants.EXTRA_INIT_COMMAND);
                            }
                        }
                    } else if (GattUuids.infoServiceUuid.equals(uuid)) {
                        for (BluetoothGattCharacteristic c : gattService.getCharacteristics()) {
                            if (c.getUuid().toString().equals(GattUuids.deviceIdUuid)) {
                                // The device-id read result picks the final stream in
                                // onCharacteristicRead. Several operations go out back to back
                                // here, and the retry loops in the read and write helpers retry a
                                // call the stack refuses.
                                readCharacteristic(c);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Same rule as the inline firmware-revision parsing. The trimmed UTF-8 text is used when it
     * has a dot or the array is not 4 bytes; otherwise bytes 1 and 0 are printed as hex, so {0x05,
     * 0x01, 0x00, 0x00} gives "1.05".
     */
    String bytesToVersion(byte[] bytes) {
        StringBuilder version = new StringBuilder(new String(bytes, StandardCharsets.UTF_8).trim());
        if (!version.toString().contains(".") && bytes.length == 4) {
            version = new StringBuilder(String.format("%x.%02x", bytes[1], bytes[0]));
        }
        return version.toString();
    }

    /**
     * The field doubles as a stop token: a polling thread keeps running only while this field
     * still refers to it. Because the field is volatile, a clear from another thread is seen on
     * the next loop check.
     */
    private volatile Thread pollingThread = null;

    private void stopPolling() {
        // The field is cleared before the interrupt, so a thread that wakes early also fails the
        // identity check and exits.
        Thread t = pollingThread;
        pollingThread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void startPolling() {
        // Stopping first means a second discovery replaces the old thread rather than running two
        // pollers.
        stopPolling();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (pollingThread == Thread.currentThread()) {
                    try {
                        // The two reads are issued back to back. If the second is refused while
                        // the first is pending, readCharacteristicWithCallback retries it up to 10
                        // times, 10 ms apart.
                        readCharacteristic(batteryLevelCharacteristic);
                        readCharacteristic(firmwareRevisionCharacteristic);
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        break;
                    } catch (Exception e) {
                    }
                }
            }
        });
        pollingThread = thread;
        thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // deviceAddress is stored on both paths. A null intent throws inside the try and is
            // only printed.
            deviceAddress = intent.getStringExtra("blue_address");
            String cmd = intent.getStringExtra("disconnect");
            if ("disconnect".equals(cmd)) {
                disconnect();
            } else {
                initialize();
                connect(deviceAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads two hex digits every third character. For example, "AA:BB:CC:DD:EE:FF" gives {0xAA,
     * 0xBB, ...}, where 0xAA parses to 170 and is stored as the byte -86. Parsing stops after six
     * bytes or at the end of the string.
     */
    public byte[] macToBytes(String mac) {
        byte[] addr = new byte[6];
        int j = 0, num = 0;
        for (int i = 0; i < mac.length() && j < 6; i += 3, ++j) {
            num = Integer.parseInt(mac.substring(i, i + 1) + mac.substring(i + 1, i + 2), 16);
            addr[j] = (byte) num;
        }
        return addr;
    }

    String deviceAddress;

    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // A call for the address already recorded, or made while connecting or connected, returns
        // true without doing anything. The state returns to disconnected through the callback,
        // or through close(), after which no callback comes.
        if (connectedAddress.equals(address)) {
            return true;
        }
        if (connectionState == STATE_CONNECTING || connectionState == STATE_CONNECTED) {
            return true;
        }

        // setBTMac receives the address bytes before the device lookup and the block checks, so a
        // call that later returns false has still passed them on.
        Gamesir.setBTMac(macToBytes(address));

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }
        if (DeviceModel.isConnectBlocked()) {
            return false;
        }

        try {

            // Names matching these patterns connect at once, without looking at the bond state.
            if (device.getName() != null && (device.getName().toLowerCase().contains("GameSir-VX Box_OTA".toLowerCase())
                    || (!device.getName().toLowerCase().contains("-g4pro")
                    && device.getName().toLowerCase().contains("-g4"))
                    || device.getName().toLowerCase().contains("-g3")
                    || device.getName().toLowerCase().contains("-t1"))) {
                // autoConnect is false, so this is a direct connection attempt. This five-argument
                // connectGatt overload needs API 26, which the class-level NewApi suppression
                // covers.
                bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_AUTO, BluetoothDevice.PHY_LE_1M_MASK);
                connectedAddress = address;
                connectionState = STATE_CONNECTING;
                return true;
            }

            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                // An unbonded device only starts bonding through BondReflector. No GATT connection
                // is opened, the state stays disconnected and the method returns true, so a later
                // call tries again.
                Log.e("ClsUtils", "connect: " + BondReflector.createBond(BluetoothDevice.class, device));

            } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                // When requiresAppReady is true, a bonded device connects only once
                // BaseApplication reports the app ready. Any other bond state, such as bonding in
                // progress, does nothing and returns true.
                if (DeviceModel.requiresAppReady()) {
                    if (!BaseApplication.isAppReady()) {
                        return false;
                    }
                }
                bluetoothGatt = device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_AUTO, BluetoothDevice.PHY_LE_1M_MASK);
                connectedAddress = address;
                connectionState = STATE_CONNECTING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.d(TAG, "BluetoothAdapter not initialized");
            return;
        }
        try {
            // Removes the bond before disconnecting. A reflection failure is printed and the
            // disconnect goes ahead.
            BondReflector.removeBond(BluetoothDevice.class, bluetoothGatt.getDevice());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bluetoothGatt.disconnect();
        // Setting the field to null here makes a later close() return early. The disconnect
        // callback closes the gatt object itself and resets connectedAddress and connectionState.
        bluetoothGatt = null;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        if (bluetoothGatt == null) {
            return;
        }
        // Also resets the address and state right away, because no disconnect callback is
        // delivered after close.
        bluetoothGatt.close();
        bluetoothGatt = null;
        connectedAddress = "";
        connectionState = STATE_DISCONNECTED;
        stopPolling();
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read
     * result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to read from.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return this.readCharacteristicWithCallback(characteristic, null);
    }

    /**
     * Reads whatever characteristic writeCharacteristic holds, which is the notifyUuid one, and
     * hands the result to the given callback once.
     */
    public boolean readWriteCharacteristic(CharacteristicCallback readCallback) {
        return this.readCharacteristicWithCallback(this.writeCharacteristic, readCallback);
    }

    public boolean readExtraCharacteristic(CharacteristicCallback readCallback) {
        return this.readCharacteristicWithCallback(this.extraCharacteristic, readCallback);
    }

    private synchronized boolean readWithCallback(byte[] data, BluetoothGattCharacteristic characteristic, CharacteristicCallback readCallback) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.d("BleLogTag", "BluetoothAdapter not initialized");
            return false;
        }
        readingEnabled = true;
        this.readCallback = readCallback;
        characteristic.setValue(data);
        return bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Holds the service lock while retrying a refused read up to 10 more times, 10 ms apart, so it
     * can block for about 100 ms. The callback is stored only when the read was accepted, so a
     * refused read leaves the earlier callback in place.
     */
    public boolean readCharacteristicWithCallback(BluetoothGattCharacteristic characteristic, CharacteristicCallback readCallback) {
        boolean isRead;
        synchronized (this) {
            if (bluetoothAdapter == null
                    || bluetoothGatt == null) {
                Logger.d("BleLogTag", "BluetoothAdapter not initialized");

                return false;

            }
            int count = 1;
            // Every read, the poll loop's own included, sets readingEnabled back to true.
            readingEnabled = true;
            isRead = this.bluetoothGatt.readCharacteristic(characteristic);
            while (!isRead && count <= 10) {
                try {
                    Thread.sleep(10);
                    Logger.i(TAG, "readCharacteristic be called");
                    isRead = this.bluetoothGatt.readCharacteristic(characteristic);
                    count++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (isRead) {
                synchronized (this) {
                    this.readCallback = readCallback;
                }
            }

        }
        return isRead;
    }

    /**
     * Enabling sets the local flag, then writes an enable value to each descriptor, choosing
     * notification over indication when the properties allow both. If the characteristic supports
     * neither, the descriptor is written with its current value. Disabling only clears the local
     * flag. Each descriptor write completes in onDescriptorWrite.
     */
    public void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null || characteristic.getUuid() == null) {
            Logger.d(TAG, "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        if (enabled) {
            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                if (descriptor != null) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }
                    bluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    public List<BluetoothGattService> getServices() {
        if (bluetoothGatt == null) {
            return null;
        }
        return bluetoothGatt.getServices();
    }

    /**
     * The check depends on the channel the device uses, not on the characteristic being written.
     * writeCharacteristicValue still refuses a null target.
     */
    public boolean hasWriteCharacteristic() {
        if (DeviceModel.usesExtraChannel()) {
            return extraCharacteristic != null;
        } else {
            return writeCharacteristic != null;
        }
    }

    public boolean writeData(byte[] data) {
        return this.writeAndLog(this.writeCharacteristic, data);
    }

    /**
     * The callback is stored before the write and stays set after success, so it also receives
     * later write completions.
     */
    public boolean writeDataWithCallback(byte[] data, CharacteristicCallback writeCallback) {
        this.writeCallback = writeCallback;
        return this.writeAndLog(this.writeCharacteristic, data);
    }

    public boolean writeDataWithCallbacks(byte[] data, CharacteristicCallback writeCallback, CharacteristicCallback changedCallback) {
        this.writeCallback = writeCallback;
        // changedCallback is cleared after the first notification it receives, while writeCallback
        // stays set.
        this.changedCallback = changedCallback;
        return writeAndLog(this.writeCharacteristic, data);
    }

    public boolean writeExtra(byte[] data) {
        return writeExtraWithCallback(data, null);
    }

    /**
     * notifyCallback stays set after a successful write and fires for every later touch
     * notification. A write that fails at once calls it with (null, false) and clears it.
     */
    public synchronized boolean writeExtraWithCallback(byte[] data, CharacteristicCallback callback) {
        this.notifyCallback = callback;
        boolean isWritten = writeAndLog(this.extraCharacteristic, data);
        if (!isWritten && this.notifyCallback != null) {
            notifyCallback.onResult(null, false);
            notifyCallback = null;
        }
        return isWritten;
    }

    private synchronized boolean writeAndLog(BluetoothGattCharacteristic c,
                                             byte[] data) {
        // The poll loop is paused only while this call runs. BluetoothGatt writes return once
        // queued, so a poll read that completes inside this window is not re-issued.
        this.readingEnabled = false;
        if (this.hasWriteCharacteristic()) {
            boolean writeState = this.writeCharacteristicValue(c, data);
            StringBuilder byteString = new StringBuilder();
            for (byte byteChar : data) {
                byteString.append(Integer.toHexString((int) byteChar & 0xff) + " ");
            }
            Logger.i("liushen", "write byte:" + byteString.toString() + " write state:" + writeState);

            this.readingEnabled = true;
            return writeState;
        } else {
            // With no write characteristic, writeCallback is told (null, false) and cleared, so
            // callers are not left waiting for a completion.
            Logger.i("liushen", "write data fail, no init");
            if (writeCallback != null) {
                writeCallback.onResult(null, false);
                writeCallback = null;
            }
        }
        return false;
    }

    private boolean writeCharacteristicValue(BluetoothGattCharacteristic c,
                                             byte[] data) {
        if ((bluetoothGatt == null) || (c == null)) {
            Log.e("czw", "lost connection!");
            return false;
        }
        if (c.getService() == null) {
            return false;
        }
        // The characteristic is looked up again by service and characteristic UUID on the current
        // bluetoothGatt, so the write goes through that connection's own characteristic object.
        BluetoothGattService gattService = bluetoothGatt.getService(c
                .getService().getUuid());
        if (gattService == null) {

            Log.e("czw", "service not found!");
            return false;
        }
        BluetoothGattCharacteristic character = gattService.getCharacteristic(c
                .getUuid());
        if (character == null) {
            Log.e("czw", "char not found!");
            return false;
        }
        character.setValue(data);
        // The default write type waits for a response, which is what triggers
        // onCharacteristicWrite and the handshake steps there.
        character.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        boolean status = this.bluetoothGatt.writeCharacteristic(character);
        int count = 0;
        // Retries a refused write up to 11 more times, 15 ms apart, so it can block for about 165
        // ms. Callers are synchronized, so they hold the service lock throughout.
        while (!status && count <= 10) {
            try {
                Thread.sleep(15);
                status = this.bluetoothGatt.writeCharacteristic(character);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            count++;
        }
        return status;
    }

    /**
     * A 6-int stick record: the code, a type that marks the record valid only when it is 0x03, and
     * x and y as big-endian signed 16-bit values. For example, 0xFF 0x38 gives 65336 and then
     * -200.
     */
    private class StickData {
        public static final int TYPE_ONE = 0x23;
        public static final int TYPE_TWO = 0x33;
        public static final int TYPE_THREE = 0x03;
        int code = 0;
        boolean valid = false;
        int xValue;
        int yValue;

        private StickData() {
        }

        public StickData(int[] buff) {
            code = buff[0];
            if (buff[1] == TYPE_THREE) {
                valid = true;
            } else {
                valid = false;
            }
            xValue = Integer.parseInt(String.format("%02x%02x", buff[2], buff[3]), 16);
            yValue = Integer.parseInt(String.format("%02x%02x", buff[4], buff[5]), 16);
            xValue = (xValue & 0x8000) > 0 ? (xValue - 65536) : xValue;
            yValue = (yValue & 0x8000) > 0 ? (yValue - 65536) : yValue;
        }
    }

    //打印log debug
    private void logDebug(String debug) {
        if (DISABLE_LOG) {
            Log.v(TAG, debug);
        } else {
            Logger.e(TAG, debug);
        }
    }

    /**
     * Maps 0..255 to about -1..1 around 128. Values past ±0.98 snap to ±1 and values within ±0.02
     * snap to 0. For example, 130 gives 0.0156 and then 0, 140 gives 0.094, and 255 gives 0.992
     * and then 1.
     */
    private float normalizeAxis128(int val) {
        float value = (val - 128f) / 128f;

        if (value < -0.98) {
            value = -1;
        }

        if (value > 0.98) {
            value = 1;
        }

        if (value > -0.02 && value < 0.02) {
            value = 0f;
        }
        return value;
    }

    /**
     * The same mapping for 10-bit values centred at 512: 1023 gives 0.998 and then 1, 520 gives
     * 0.0156 and then 0, and 0 gives -1.
     */
    private float normalizeAxis512(int val) {
        float value = (val - 512f) / 512f;

        if (value < -0.98) {
            value = -1;
        }

        if (value > 0.98) {
            value = 1;
        }

        if (value > -0.02 && value < 0.02) {
            value = 0f;
        }
        return value;
    }

    /**
     * The first 32 bits of GattUuids.prefixUuid. decodeAndEnqueue compares each characteristic
     * UUID with this prefix to decide whether the value needs device decoding.
     */
    public static final long shortUuidPrefix = UUID.fromString(GattUuids.prefixUuid).getMostSignificantBits() >> 32;
    public static final UUID primaryServiceUuid = UUID.fromString(GattUuids.servicesUuid);
    public static final UUID secondaryServiceUuid = UUID.fromString(GattUuids.touchServiceUuid);

    /**
     * The vendor characteristic read compares its value with these two arrays by content before
     * reporting the "0.0" versions.
     */
    public static final byte[] dataHeader = {(byte) 0x00, (byte) 0x40, (byte) 0x00, (byte) 0x00};
    public static final byte[] enableByte = {(byte) 0x01};
    /**
     * Static and unbounded, so every instance shares it. decodeAndEnqueue adds decoded int arrays,
     * the consumer thread takes them, and the 0xc6 case adds its rebuilt packet back.
     */
    public static final LinkedBlockingQueue<Object> dataQueue = new LinkedBlockingQueue<>();
}
