/*
 * Manages Bluetooth LE GATT connections for normal data exchange and for firmware update transfer,
 * keyed by device address, through a lazily created singleton. Each connection goes from
 * onConnectionStateChange to service discovery, then characteristic lookup, then initGatt on a
 * single worker thread, which negotiates the MTU and enables notifications before reporting
 * success. Every read or write on a connection holds that connection's connectionLock, issues one
 * GATT request while holding its responseLock, and waits there until the matching callback or
 * disconnect calls notify. The per-gatt maps, the shared status fields and the registered callback
 * maps are filled on connect and cleared by disconnect. A boot-mode scan path finds devices whose
 * advertised model and name match, then keeps reconnecting until a notify callback reports a ready
 * gatt.
 */
package com.zenverex.ota.utils.ble;

import android.app.Activity;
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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.zenverex.ota.utils.ble.JL_Ota.JLBLEStatus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothLeUtils {
    private final static String TAG = BluetoothLeUtils.class.getSimpleName();
    private static final int Connect_Boot_Gatt_TimeOut = 0;
    /**
     * Single callback object handed to every connectGatt call, so all connections share its
     * handlers and the outer class's maps, told apart by the gatt argument.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        private static final int MSG_DISCOVERY_TIMEOUT = 0;
        // Built with the no-argument Handler constructor, so it is bound to the looper of the
        // thread that first creates the singleton; it tears down a connection whose service
        // discovery has not finished within mOptions.connectTimeout.
        private Handler timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISCOVERY_TIMEOUT) {
                    Log.i(TAG, "DiscoveryServices_TIMEOUT");
                    String address = (String) msg.obj;
                    closegatt(address);
                }
            }

        };

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Checking the address list keeps a repeated connected event for a tracked address
                // from registering maps, callbacks and a second discovery.
                if (!isGattConnected(device.getAddress())) {
                    Log.i(TAG, "STATE_CONNECTED");
                    String deviceAddress = device.getAddress();
                    // The address goes into the connected list before discovery because every send
                    // and read method refuses to proceed, and every retry loop stops, once the
                    // address is missing from it.
                    mConnectedAddressList.add(deviceAddress);
                    gattMap.put(deviceAddress, gatt);
                    // Starts an empty list of expected reply types for this gatt; sends append to
                    // it and onCharacteristicChanged removes matched entries.
                    writeTypes.put(gatt, new Vector<>());
                    //获取连接状态，进行回调
                    iteratorBleConnCallbackList = getBleConnCallbackList().entrySet().iterator();
                    while (iteratorBleConnCallbackList.hasNext()) {
                        BleConnCallback mBleConnCallback = iteratorBleConnCallbackList.next().getValue();
                        mBleConnCallback.onDeviceConnected(device);
                    }
                    Log.i(TAG, "STATE_CONNECTED discoverServices:" + gatt.discoverServices());
                    // The timeout message carries the address so the handler can close the right
                    // connection; onServicesDiscovered cancels it on success.
                    timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_DISCOVERY_TIMEOUT, gatt.getDevice().getAddress()), mOptions.connectTimeout);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect from a gatt other than the one stored for this address is closed
                // here directly, because closegatt only closes the stored gatt.
                if (gattMap.get(device.getAddress()) != gatt) {
                    gatt.close();
                }
                closegatt(device.getAddress());
                Log.i(TAG, "STATE_DISCONNECTED bledisconnect:" + device.getName());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // removeMessages with only the what code clears every pending discovery timeout in
                // this handler, not just the one for this gatt.
                timeoutHandler.removeMessages(MSG_DISCOVERY_TIMEOUT);
                // The three shared status fields start as failure so a later check only passes
                // after a callback has written a real success.
                writeDescriptorstatus = BluetoothGatt.GATT_FAILURE;
                writeStatus = BluetoothGatt.GATT_FAILURE;
                readstauts = BluetoothGatt.GATT_FAILURE;
                Log.i(TAG, "onServicesDiscovered getServices size:" + gatt.getServices().size());
                BluetoothGattService bgs = null;
                // The first UUID in uuid_services that the device offers wins; the order of the
                // array sets the priority.
                for (UUID uuid_service : mOptions.uuid_services) {
                    bgs = gatt.getService(uuid_service);
                    if (bgs != null)
                        break;
                }
                if (null != bgs) {
                    Log.i(TAG, "onServicesDiscovered bgs:" + bgs);
                    BluetoothGattCharacteristic cha_write = null;
                    for (UUID uuid_write_cha : mOptions.uuid_write_chas) {
                        cha_write = bgs.getCharacteristic(uuid_write_cha);
                        if (cha_write != null)
                            break;
                    }
                    // Without a write characteristic this return also skips the OTA lookup and
                    // initGatt, so no lock is stored and every send or read on this gatt returns
                    // false.
                    if (null == cha_write) {
                        return;
                    }
                    // Writable characteristics are switched to write without response; the send
                    // methods still wait on responseLock, which onCharacteristicWrite releases.
                    if ((cha_write.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                        //设置回复形式 命令发送后不需要回复
                        cha_write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    }
                    writeCharacteristics.put(gatt, cha_write);
                }
                // Unlike the main service, each listed OTA service is searched, and a later match
                // overwrites the OTA characteristics stored for this gatt.
                for (UUID uuid_ota_service : mOptions.uuid_ota_services) {
                    BluetoothGattService otabs = gatt.getService(uuid_ota_service);
                    if (otabs != null) {
                        BluetoothGattCharacteristic otacha_write = null;
                        for (UUID uuid_ota_write_cha : mOptions.uuid_ota_write_chas) {
                            otacha_write = otabs.getCharacteristic(uuid_ota_write_cha);
                            if (otacha_write != null)
                                break;
                        }
                        if (otacha_write != null) {
                            if ((otacha_write.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                                otacha_write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                            otawriteCharacteristics.put(gatt, otacha_write);
                        }
                        // The OTA notify characteristic is kept even if it cannot be written;
                        // writeOtaData with isWrite false writes to it.
                        BluetoothGattCharacteristic otacha_notify = null;
                        for (UUID uuid_ota_notify_cha : mOptions.uuid_ota_notify_chas) {
                            otacha_notify = otabs.getCharacteristic(uuid_ota_notify_cha);
                            if (otacha_notify != null)
                                break;
                        }
                        if (otacha_notify != null) {
                            if ((otacha_notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                                otacha_notify.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            }
                            otanotifyCharacteristics.put(gatt, otacha_notify);
                        }
                    }
                }
                // initGatt blocks while waiting for MTU and descriptor callbacks, so it runs on
                // the single worker thread instead of the binder thread that delivers these
                // callbacks, which must stay free to deliver them.
                singleThread.execute(() -> initGatt(gatt));
            } else {
                closegatt(gatt.getDevice().getAddress());
            }
        }

        // Finishes setting up a discovered connection in a fixed order: store a fresh lock set,
        // request a 512-byte MTU and wait, enable notifications on every notify-capable
        // characteristic, then report ready or close.
        private void initGatt(BluetoothGatt gatt) {
            LockHolder lock = new LockHolder();
            // The lock must be stored before requestMtu, because onMtuChanged and
            // onDescriptorWrite return early when no lock exists and would then never wake this
            // thread.
            lockMap.put(gatt, lock);
            // requestMtu is called while holding mtuLock, so onMtuChanged cannot run its notify
            // until wait has released the lock; a quick reply therefore cannot be lost.
            synchronized (lock.mtuLock) {
                Log.i(TAG, "requestMtu");
                boolean mtuRequested = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mtuRequested = gatt.requestMtu(512);
                }
                try {
                    if (mtuRequested) {
                        // The wait is bounded by connectTimeout (10000 ms by default) so a device
                        // that never answers the MTU request does not stall initialisation; on
                        // older platforms no request is made and there is no wait.
                        lock.mtuLock.wait(mOptions.connectTimeout);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Starts as false so that, if openAllCharacteristicNotify finds no notify-capable
            // characteristic, the check below fails and the connection is closed.
            notifyStatus.put(gatt, false);
            openAllCharacteristicNotify(gatt);
            // Both values hold the result of the last descriptor write and the last
            // setCharacteristicNotification call made during setup, so readiness depends on the
            // final characteristic enabled.
            if (writeDescriptorstatus == BluetoothGatt.GATT_SUCCESS && notifyStatus.get(gatt)) {
                //蓝牙已经打开，APP可以知道，以便发送数据
                Iterator<Map.Entry<Object, BleNotifyCallback>> iteratorBleNotifyCallbackList = getDataNotifyCallbackList().entrySet().iterator();
                while (iteratorBleNotifyCallbackList.hasNext()) {
                    BleNotifyCallback mDataListener = iteratorBleNotifyCallbackList.next().getValue();
                    mDataListener.onNotifySuccess(gatt);
                }
                if (mJLBLEStatus != null) {
                    mJLBLEStatus.onDeviceConnected(gatt.getDevice());
                }
            } else {
                closegatt(gatt.getDevice().getAddress());
                Log.i(TAG, "app 主动 bledisconnect 通知打开失败");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite:" + Arrays.toHexString(characteristic.getValue()) + " status:" + status);
            // writeStatus is one field for all connections; the sender that woke last reads
            // whatever write result arrived most recently.
            writeStatus = status;
            LockHolder lock = lockMap.get(gatt);
            if (lock == null) {
                return;
            }

            // Wakes the sender blocked in responseLock.wait; the sender held the lock while
            // calling writeCharacteristic, so this notify runs only after that wait has begun.
            synchronized (lock.responseLock) {
                lock.responseLock.notify();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] rawValue = characteristic.getValue();
            Log.i(TAG, "uuid:" + characteristic.getUuid()
                    + " mac:" + gatt.getDevice().getAddress() + " rawData:"
                    + ((rawValue != null) ? Arrays.toHexString(rawValue) : ""));
            // Notifications from an OTA notify characteristic go straight to the OTA listener and
            // skip the length check and type filter below.
            if (Arrays.ArraysContain(mOptions.uuid_ota_notify_chas, characteristic.getUuid())) {
                if (mJLOtaNotifyListener != null) {
                    mJLOtaNotifyListener.onCharacteristicChanged(gatt, characteristic);
                }
                return;
            }
            if (rawValue == null || rawValue.length < 3) {
                return;
            }
            // Byte 2 of the packet is read as the message type; packets shorter than three bytes
            // are dropped by the check above.
            int changetype = rawValue[2] & 0x00FF;

            // Types in this fixed list pass straight through; any other type must match an entry
            // that a send recorded in writeTypes for this gatt.
            if (changetype != 0x00
                    && changetype != 0x01
                    && changetype != 0x03
                    && changetype != 0x80
                    && changetype != 0xb3
                    && changetype != 0xb8
                    && changetype != 0x07
                    && changetype != 0x08) {
                Vector<Integer> writeType = writeTypes.get(gatt);
                if (writeType == null || writeType.size() == 0) {
                    return;
                }
                // Only the first matching entry is removed, so one reply consumes one recorded
                // send; for example with recorded types [0x20, 0x30] and a reply of type 0x30,
                // index 0 misses but is not last, index 1 matches and is removed, while a reply of
                // 0x40 reaches the last index unmatched and is dropped.
                for (int i = 0; i < writeType.size(); i++) {
                    if (changetype == writeType.get(i)) {
                        writeType.remove(i);
                        break;
                    } else {
                        if (i == writeType.size() - 1) {
                            return;
                        }
                    }
                }
            }
            // Marks that a reply arrived after sendheartData cleared this flag; sendheartData
            // returns this value after its delay.
            devicesconnectionStatus.put(gatt, true);
            onCharacteristicChangedTypes.put(gatt, changetype);

            // Types 0x86 and 0x88 are not in the pass-through list, so they only reach this branch
            // after matching a recorded send.
            if ((Arrays.ArraysContain(mOptions.uuid_ota_write_chas, characteristic.getUuid())
                    || changetype == 0x86
                    || changetype == 0x88)
                    && mdatalistener != null) {
                mdatalistener.onChange(rawValue);
            } else {
                synchronized (characteristic.getUuid()) {
                    // Packets that neither go to the OTA data listener nor come from a
                    // characteristic in uuid_read_chas are accepted by the filter but delivered to
                    // no one.
                    if(Arrays.ArraysContain(mOptions.uuid_read_chas,characteristic.getUuid())){
                        Iterator<Map.Entry<Object, BleNotifyCallback>> iteratorBleNotifyCallbackList = getDataNotifyCallbackList().entrySet().iterator();
                        while (iteratorBleNotifyCallbackList.hasNext()) {
                            BleNotifyCallback mDataListener = iteratorBleNotifyCallbackList.next().getValue();
                            mDataListener.onChanged(characteristic);
                        }
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.i(TAG, "onDescriptorWrite:" + descriptor.getUuid() + " status:" + status);
            // A descriptor write for a gatt without a lock set leaves writeDescriptorstatus
            // untouched, so the earlier value remains.
            LockHolder lock = lockMap.get(gatt);
            if (lock == null) {
                return;
            }
            writeDescriptorstatus = status;
            synchronized (lock.responseLock) {
                lock.responseLock.notify();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Only the characteristic requested by readCharacteristic for this gatt is handled;
            // UUIDs are compared as strings and any other read result is ignored.
            BluetoothGattCharacteristic requested = requestReadTypes.get(gatt);
            if (requested == null) {
                return;
            }
            if (requested.getUuid().toString().compareTo(characteristic.getUuid().toString()) != 0) {
                return;
            }
            Log.i(TAG, "onCharacteristicRead:" + Arrays.toHexString(characteristic.getValue()) + " status:" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // mReadCallback is a single field, set by the most recent readCharacteristic call
                // across all connections.
                mReadCallback.onReadSuccess(characteristic);
            }
            readstauts = status;
            LockHolder lock = lockMap.get(gatt);
            synchronized (lock.responseLock) {
                lock.responseLock.notify();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // The stored and logged value is mtu - 3, the ATT payload size, so a negotiated 512 is
            // stored as 509, while the listeners below receive the raw 512.
            LockHolder lock = lockMap.get(gatt);
            Log.i(TAG, "onMtuChanged:" + (mtu - 3) + " status:" + status);
            if (lock == null) {
                return;
            }

            // Storing the MTU and notifying inside mtuLock lets getGattMtu, which reads under the
            // same lock, never see a half-finished update.
            synchronized (lock.mtuLock) {
                mGattMTUs.put(gatt, mtu - 3);
                lock.mtuLock.notify();
            }
            //实现所有接口中的回调
            iteratorBleConnCallbackList = getBleConnCallbackList().entrySet().iterator();
            while (iteratorBleConnCallbackList.hasNext()) {
                BleConnCallback mBleConnCallback = iteratorBleConnCallbackList.next().getValue();
                mBleConnCallback.onMtuChanged(gatt, mtu);
            }
            if (mJLBLEStatus != null) {
                mJLBLEStatus.onMtuChanged(gatt, mtu);
            }
        }
    };
    /**
     * Context passed to connectGatt, the system service lookup and the scan timeout toast.
     */
    private final Context mContext;
    /**
     * Shared by all connections; replaced whenever registerBleConnCallback is called with options,
     * and required before connect or discovery since both read it.
     */
    private Options mOptions;
    private BluetoothManager mBluetoothManager;
    /**
     * Created once by getInstance; later calls ignore their context argument.
     */
    private static BluetoothLeUtils mInstance;
    /**
     * Iterator fields reused by each loop that walks the callback maps instead of a local
     * variable.
     */
    private Iterator<Map.Entry<Object, BleNotifyCallback>> iteratorBleNotifyCallbackList;
    private Iterator<Map.Entry<Object, BleConnCallback>> iteratorBleConnCallbackList;
    /**
     * Result of the most recent descriptor write; initGatt treats only GATT_SUCCESS as a
     * successful notification setup.
     */
    private int writeDescriptorstatus = -1;
    /**
     * The standard Client Characteristic Configuration descriptor UUID, written to turn on
     * notifications for a characteristic.
     */
    private final UUID descriptoruuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    //单只是为了连接boot时和非升级蓝牙异步回调的阻断
    private ExecutorService connectBootDeviceSingleThread = Executors.newSingleThreadExecutor();
    /**
     * Guarded by the connectBootDeviceSingleThread monitor; it is true while a boot connect loop
     * is running so further scan hits are ignored.
     */
    private boolean boot_connecting;
    //连接的gatt
    private HashMap<String, BluetoothGatt> gattMap = new HashMap<>();
    //存放当前已经连接的gatt地址
    private Vector<String> mConnectedAddressList = new Vector<>();
    //每条消息可靠性的回调
    private HashMap<BluetoothGatt, Boolean> devicesconnectionStatus = new HashMap<>();
    //存放连接的gatt的写入特征
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> writeCharacteristics = new HashMap<>();
    //存放连接的gatt的写入特征
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> otawriteCharacteristics = new HashMap<>();
    //存放连接的gatt的写入特征
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> otanotifyCharacteristics = new HashMap<>();
    //存放每个gatt的当前通知的类型
    private HashMap<BluetoothGatt, Integer> onCharacteristicChangedTypes = new HashMap<>();
    //存放对于Characteristic的通知类型列表
    private HashMap<BluetoothGatt, Vector<Integer>> writeTypes = new HashMap<>();
    /**
     * The characteristic a pending readCharacteristic asked for, used by onCharacteristicRead to
     * pick out the reply it awaits.
     */
    private HashMap<BluetoothGatt, BluetoothGattCharacteristic> requestReadTypes = new HashMap<>();
    //存放MTU
    private HashMap<BluetoothGatt, Integer> mGattMTUs = new HashMap<>();
    //用来存放回调
    private final Map<Object, BleConnCallback> mBleConnCallbackList = new ConcurrentHashMap<>();
    //用来存放回调
    private final Map<Object, BleNotifyCallback> mBleNotifyCallbackList = new ConcurrentHashMap<>();
    //用来存放回调
    private final Map<Object, BleReadCallback> mReadCallbackList = new ConcurrentHashMap<>();
    //串行处理消息
    private ExecutorService singleThread = Executors.newSingleThreadExecutor();
    //每个gatt有一套锁，用于初始化、读写  他们是串行的
    private HashMap<BluetoothGatt, LockHolder> lockMap = new HashMap<>();
    /**
     * Holds the return value of the most recent local setCharacteristicNotification call for each
     * gatt; initGatt reads it after setup.
     */
    private HashMap<BluetoothGatt, Boolean> notifyStatus = new HashMap<>();
    /**
     * Written by onCharacteristicWrite and read by every send method once woken; it is not kept
     * per connection.
     */
    private int writeStatus;
    /**
     * Written by onCharacteristicRead and returned by readCharacteristic as its success flag.
     */
    private int readstauts;
    private BleReadCallback mReadCallback;
    /**
     * Set by stopOta and cleared by startOta; while set, writeOtaData reports failure even after a
     * good write.
     */
    private boolean otaStop;
    private McuDataListener mdatalistener;
    private JLOtaNotifyListener mJLOtaNotifyListener;
    private JLBLEStatus mJLBLEStatus;
    /**
     * Private so that instances come only from getInstance; the BluetoothManager is looked up once
     * here.
     */
    private BluetoothLeUtils(Context context) {
        mContext = context;
        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    //打开所有特征的通知
    private void openAllCharacteristicNotify(BluetoothGatt gatt) {
        // Scans only services listed in uuid_services or uuid_ota_services, and enables
        // characteristics one at a time because setCharacteristicNotification blocks until each
        // descriptor write is acknowledged.
        List<BluetoothGattService> gattServices = gatt.getServices();
        Log.i(TAG,"openAllCharacteristicNotify gattServices size:"+gattServices.size());
        for (BluetoothGattService bluetoothGattService : gattServices) {
            if (Arrays.ArraysContain(mOptions.uuid_services, bluetoothGattService.getUuid())
                    || Arrays.ArraysContain(mOptions.uuid_ota_services, bluetoothGattService.getUuid())) {
                Log.i(TAG,"openAllCharacteristicNotify gattService.Uuid:"+bluetoothGattService.getUuid());
                List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {

                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) {
                        bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    }
                    if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                        setCharacteristicNotification(gatt, bluetoothGattCharacteristic, true);
                    }
                }
            }
        }
    }

    /**
     * The descriptor, when present, is written with the notification-enable value and acknowledged
     * before the local callback routing is switched; the enabled flag is used only for the local
     * gatt.setCharacteristicNotification call.
     */
    public void setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        final BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(descriptoruuid);
        if (clientConfig != null) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            LockHolder lock = lockMap.get(gatt);
            // Without a lock set there is nothing to wait on, so the descriptor write is skipped,
            // though the local enable below still runs.
            if (lock == null) {
                return;
            }
            synchronized (lock.connectionLock) {
                // A connection removed by disconnect is not written to; disconnect also notifies
                // responseLock so a write already waiting here is released.
                if (!mConnectedAddressList.contains(gatt.getDevice().getAddress())) {
                    return;
                }
                Log.e(TAG, "Notification multiPackage Lock");
                synchronized (lock.responseLock) {
                    Log.w(TAG, "Notification synchronized");
                    boolean b = gatt.writeDescriptor(clientConfig);
                    Log.i(TAG,"setCharacteristicNotification:"+b);
                    try {
                        lock.responseLock.wait();
                        // The 15 ms pause after the acknowledgement spaces consecutive GATT
                        // requests on the same connection.
                        SystemClock.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.w(TAG, "Notification synchronized release");
            }
            Log.e(TAG, "Notification multiPackage unLock");
        }
        boolean notificationStatus = gatt.setCharacteristicNotification(characteristic, enabled);
        notifyStatus.put(gatt, notificationStatus);
    }

    //用于重要数据发送 比如心跳，这些包不需要管队列，直接发 且要知道具体成功与否
    public boolean sendheartData(BluetoothGatt gatt, byte[] heartData) {
        // Sends one packet on the main write characteristic, waits for the write callback, then
        // waits a fixed 3000 ms and returns whether any accepted notification arrived in that
        // time.
        if (gatt != null) {
            LockHolder lock = lockMap.get(gatt);
            if (lock == null) {
                return false;
            }
            synchronized (lock.connectionLock) {
                if (!isGattConnected(gatt.getDevice().getAddress())) {
                    return false;
                }
                Log.e(TAG, "sendheartData LongPackageLock");
                BluetoothGattCharacteristic writingCharacteristic = writeCharacteristics.get(gatt);
                if (writingCharacteristic == null) {
                    return false;
                }
                // Cleared before writing so that only a reply that arrives after this send can set
                // it back to true in onCharacteristicChanged.
                devicesconnectionStatus.put(gatt, false);
                synchronized (lock.responseLock) {
                    Log.w(TAG, "sendheartData synchronized:" + Arrays.toHexString(heartData));
                    writingCharacteristic.setValue(heartData);
                    // The type byte at index 2 is recorded only for packets longer than three
                    // bytes; a shorter packet's reply must be of a pass-through type to be
                    // accepted.
                    if (heartData.length > 3) {
                        writeTypes.get(gatt).add(heartData[2] & 0x00ff);
                    }
                    boolean b = gatt.writeCharacteristic(writingCharacteristic);
                    Log.w(TAG, "sendheartData heart:" + b);
                    try {
                        lock.responseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.w(TAG, "sendheartData synchronized release");
            }
            Log.e(TAG, "sendheartData LongPackage unLock");
            // The sleep runs outside both locks, so other operations on this connection can
            // proceed while the reply window is open.
            SystemClock.sleep(3000);
        }
        // With a null gatt this looks up the null key, which is absent, so the method returns
        // false.
        final Boolean replied = devicesconnectionStatus.get(gatt);
        if (replied == null) {
            return false;
        } else {
            return replied;
        }
    }

    //用于超大数据发送 遇到响应失败会中断并返回失败
    public boolean multiSendBleData(String address, final byte[][] datas) {
        // Sends each packet in order under one hold of connectionLock, so no other operation on
        // this connection can interleave with the sequence.
        final BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return false;
        }
        LockHolder lock = lockMap.get(gatt);
        if (lock == null) {
            return false;
        }
        synchronized (lock.connectionLock) {
            if (!isGattConnected(address)) {
                return false;
            }
            Log.e(TAG, "multiSendBleData LongPackageLock");
            // Each packet takes responseLock separately, waits for its own write callback, and
            // stops the loop at the first packet whose write status is not GATT_SUCCESS.
            for (byte[] data : datas) {
                synchronized (lock.responseLock) {
                    Log.i(TAG, "send" + Arrays.toHexString(data));
                    final BluetoothGattCharacteristic writingCharacteristic = writeCharacteristics.get(gatt);
                    if (writingCharacteristic == null) {
                        return false;
                    }
                    writingCharacteristic.setValue(data);
                    if (data.length > 3) {
                        writeTypes.get(gatt).add(data[2] & 0x00ff);
                    }
                    Log.w(TAG, "sendBleData synchronized");

                    // writeCharacteristic returns false while the stack is busy, so the call is
                    // retried every 15 ms until accepted, and the loop stops once the address has
                    // been removed by disconnect.
                    while (!gatt.writeCharacteristic(writingCharacteristic)) {
                        if (mConnectedAddressList.contains(address)) {
                            //需要循环写入直到成功
                            Log.i(TAG, "sendBleData failed");
                            SystemClock.sleep(15);
                        } else {
                            break;
                        }
                    }

                    if (!mConnectedAddressList.contains(address)) {
                        return false;
                    }
                    try {
                        lock.responseLock.wait();
                        SystemClock.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Log.w(TAG, "sendBleData synchronized release");
                if (writeStatus != BluetoothGatt.GATT_SUCCESS) {
                    break;
                }
            }
        }
        Log.e(TAG, "multiSendBleData LongPackage unLock");
        // With an empty array no packet is written and the result is the writeStatus left by an
        // earlier operation.
        return writeStatus == BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists, and only the
     * first caller's context is stored.
     */
    public static BluetoothLeUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BluetoothLeUtils.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothLeUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取已绑定的BLE设备
     */
    public Vector<BluetoothDevice> getBondBLEDevices() {
        //获取已经绑定的列表
        Set<BluetoothDevice> connectedDevices = mBluetoothManager.getAdapter().getBondedDevices();
        // Only bonded devices whose type is DEVICE_TYPE_LE are kept, so classic and dual-mode
        // devices are left out.
        Vector<BluetoothDevice> bondBLEDevices = new Vector<>();
        for (BluetoothDevice device : connectedDevices) {
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                bondBLEDevices.add(device);
            }
        }
        return bondBLEDevices;
    }

    public BluetoothDevice getRemoteDevice(String address) {
        return mBluetoothManager.getAdapter().getRemoteDevice(address);
    }

    public List<BluetoothDevice> getConnectedDevices() {
        return mBluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
    }

    /**
     * Replaces the shared options for all connections before registering, so the new UUID lists
     * apply to every later discovery and notification.
     */
    public void registerBleConnCallback(Options options, Object tag, BleConnCallback mBleConnCallback) {
        mOptions = options;
        registerBleConnCallback(tag, mBleConnCallback);
    }

    /**
     * The first callback registered for a tag is kept; registering again with the same tag does
     * nothing until it is unregistered.
     */
    public void registerBleConnCallback(Object tag, BleConnCallback mBleConnCallback) {
        if (!mBleConnCallbackList.containsKey(tag)) {
            mBleConnCallbackList.put(tag, mBleConnCallback);
        }
    }

    public void unregisterBleConnCallback(String tag) {
        mBleConnCallbackList.remove(tag);
    }

    public BleConnCallback getTagBleConnCallback(Object tag) {
        if (mBleConnCallbackList.containsKey(tag)) {
            return mBleConnCallbackList.get(tag);
        } else {
            return null;
        }
    }

    public Map<Object, BleConnCallback> getBleConnCallbackList() {
        return mBleConnCallbackList;
    }

    /**
     * On API 23 and later the LE transport is requested explicitly; the result only tells whether
     * a gatt client was created, with the connection outcome arriving in onConnectionStateChange.
     */
    public boolean connect(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return device.connectGatt(mContext, mOptions.autoConnect, mGattCallback, BluetoothDevice.TRANSPORT_LE) != null;
        } else {
            return device.connectGatt(mContext, mOptions.autoConnect, mGattCallback) != null;
        }
    }

    /**
     * Membership in the connected list, added on connect and removed first thing in disconnect, is
     * what every operation checks.
     */
    public boolean isGattConnected(String mac) {
        return mConnectedAddressList.contains(mac);
    }

    public BluetoothGatt getConnectedGatt(String address) {
        return gattMap.get(address);
    }

    /**
     * Removing the address first makes retry loops in other threads stop; then the gatt is closed,
     * listeners are told, threads waiting on mtuLock and responseLock are woken, and every
     * per-gatt entry is cleared.
     */
    private void disconnect(String address) {
        mConnectedAddressList.remove(address);
        BluetoothGatt gatt = gattMap.get(address);
        // When no gatt is stored for the address only the list entry is removed and no listener is
        // called.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gattMap.remove(address);
            iteratorBleConnCallbackList = getBleConnCallbackList().entrySet().iterator();
            while (iteratorBleConnCallbackList.hasNext()) {
                BleConnCallback mBleConnCallback = iteratorBleConnCallbackList.next().getValue();
                mBleConnCallback.onDeviceDisConnected(gatt.getDevice());
            }
            if (mJLBLEStatus != null) {
                mJLBLEStatus.onDeviceDisConnected(gatt.getDevice());
            }
            devicesconnectionStatus.remove(gatt);
            LockHolder lock = lockMap.get(gatt);
            if (lock != null) {
                // Removing the MTU and notifying under mtuLock releases initGatt if it is still
                // waiting for an MTU reply.
                synchronized (lock.mtuLock) {
                    mGattMTUs.remove(gatt);
                    lock.mtuLock.notify();
                }
                // Waking a waiting sender or reader lets it return with whatever status field was
                // last written; removing the lock stops later operations from starting.
                synchronized (lock.responseLock) {
                    lock.responseLock.notify();
                    lockMap.remove(gatt);
                }
            }
            notifyStatus.remove(gatt);
            onCharacteristicChangedTypes.remove(gatt);
            writeTypes.remove(gatt);
            requestReadTypes.remove(gatt);
            Log.i(TAG, "closegatt " + gatt);
            writeCharacteristics.remove(gatt);
            otawriteCharacteristics.remove(gatt);
            otanotifyCharacteristics.remove(gatt);
        }
    }

    /**
     * Public entry used by the discovery timeout, failed discovery, failed setup and disconnect
     * events; it has the same effect as disconnect.
     */
    public void closegatt(String address) {
        disconnect(address);
    }

    /**
     * Looks up a public method named removeBond on the given class by reflection and invokes it on
     * the device; a missing method or a null result raises an exception to the caller.
     */
    public static boolean removeBond(Class btClass, BluetoothDevice btDevice)
            throws Exception {
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

    /**
     * Returns only whether the RSSI request was started; the value arrives in onReadRemoteRssi.
     */
    public boolean readRssi(String address) {
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            Log.w(TAG, "gatt is null");
            return false;
        }
        return gatt.readRemoteRssi();
    }

    //加锁发送 约束蓝牙发送
    public boolean sendbledata(String address, final byte[] data) {
        // Writes one packet on the main write characteristic and waits for its write callback,
        // following the same lock and retry pattern as multiSendBleData.
        final BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return false;
        }
        LockHolder lock = lockMap.get(gatt);
        if (lock == null) {
            return false;
        }
        synchronized (lock.connectionLock) {
            if (!isGattConnected(address)) {
                return false;
            }
            Log.e(TAG, "sendBleData LongPackageLock");
            synchronized (lock.responseLock) {
                final BluetoothGattCharacteristic writingCharacteristic = writeCharacteristics.get(gatt);
                if (writingCharacteristic == null) {
                    return false;
                }
                writingCharacteristic.setValue(data);
                // The type byte is read before the length check, so data must have at least three
                // bytes; it is recorded for reply matching only when data has more than three.
                int type = (data[2] & 0x00ff);
                if (data.length > 3) {
                    writeTypes.get(gatt).add((type));
                }
                Log.i(TAG, "sendBleData synchronized");

                while (!gatt.writeCharacteristic(writingCharacteristic)) {
                    if (mConnectedAddressList.contains(address)) {
                        //需要循环写入直到成功
                        Log.w(TAG, "sendBleData failed");
                        // Packets of type 0x88 use a 30 ms retry and post-reply pause instead of
                        // 15 ms.
                        if (type == 0x88) {
                            SystemClock.sleep(30);
                        } else {
                            SystemClock.sleep(15);
                        }
                    } else {
                        break;
                    }
                }
                Log.i(TAG, "send" + Arrays.toHexString(data));
                if (!mConnectedAddressList.contains(address)) {
                    return false;
                }
                try {
                    lock.responseLock.wait();
                    if (type == 0x88) {
                        SystemClock.sleep(30);
                    } else {
                        SystemClock.sleep(15);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.w(TAG, "sendBleData synchronized release");
        }
        Log.e(TAG, "sendBleData LongPackage unLock");
        return writeStatus == BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * OTA升级中接口
     */
    public boolean writeOtaData(String address, final byte[] data, boolean isWrite) {
        // Writes to the OTA write characteristic when isWrite is true and to the OTA notify
        // characteristic otherwise, found during service discovery, with the same locking and
        // retry pattern as the other send methods.
        final BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            return false;
        }
        LockHolder lock = lockMap.get(gatt);
        if (lock == null) {
            return false;
        }
        synchronized (lock.connectionLock) {
            if (!isGattConnected(address)) {
                return false;
            }
            Log.e(TAG, "sendOtaData multiPackage Lock");
            synchronized (lock.responseLock) {
                BluetoothGattCharacteristic otaWritingCharacteristic = null;
                if (isWrite) {
                    otaWritingCharacteristic = otawriteCharacteristics.get(gatt);
                } else {
                    otaWritingCharacteristic = otanotifyCharacteristics.get(gatt);
                }
                if (otaWritingCharacteristic == null) {
                    return false;
                }
                otaWritingCharacteristic.setValue(data);
                if (data.length > 3) {
                    writeTypes.get(gatt).add((data[2] & 0x00ff));
                }
                Log.w(TAG, "sendOtaData synchronized");

                while (!gatt.writeCharacteristic(otaWritingCharacteristic)) {
                    if (mConnectedAddressList.contains(address)) {
                        //需要循环写入直到成功
                        Log.i(TAG, "sendota operator failed");
                        SystemClock.sleep(15);
                    } else {
                        break;
                    }
                }
                Log.i(TAG, "sendota" + Arrays.toHexString(data));
                if (!mConnectedAddressList.contains(address)) {
                    return false;
                }
                try {
                    lock.responseLock.wait();
                    SystemClock.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.w(TAG, "sendOtaData synchronized release");
        }
        Log.e(TAG, "sendOtaData multiPackage unLock");
        // A successful write still reports false while stopOta is in effect, which lets a caller
        // running a transfer loop stop at its next packet.
        return (writeStatus == BluetoothGatt.GATT_SUCCESS) && (!otaStop);
    }

    /**
     * Clears the stop flag so writeOtaData can report success again.
     */
    public void startOta() {
        otaStop = false;
    }

    public void stopOta() {
        otaStop = true;
    }

    /**
     * Registers the requested characteristic and callback, issues the read, and waits until
     * onCharacteristicRead for that characteristic or a disconnect releases responseLock.
     */
    public boolean readCharacteristic(String address, final BluetoothGattCharacteristic bluetoothGattCharacteristic
            , BleReadCallback callback) {
        final BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            Log.d(TAG, "gatt is null");
            return false;
        }
        LockHolder lock = lockMap.get(gatt);
        if (lock == null) {
            return false;
        }
        synchronized (lock.connectionLock) {
            if (!isGattConnected(address)) {
                return false;
            }
            Log.e(TAG, "readData multiPackageLock");
            synchronized (lock.responseLock) {
                Log.w(TAG, "readData synchronized");
                // The callback is stored in a field shared by all connections, so the callback
                // passed by the most recent reader receives the result.
                mReadCallback = callback;
                requestReadTypes.put(gatt, bluetoothGattCharacteristic);
                while (!gatt.readCharacteristic(bluetoothGattCharacteristic)) {
                    if (mConnectedAddressList.contains(address)) {
                        //需要循环读取直到成功
                        Log.i(TAG, "read operator failed");
                        SystemClock.sleep(15);
                    } else {
                        break;
                    }
                }
                Log.i(TAG, "read operator successed");
                if (!mConnectedAddressList.contains(address)) {
                    return false;
                }
                try {
                    lock.responseLock.wait();
                    SystemClock.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.w(TAG, "readData synchronized release");
        }
        Log.e(TAG, "readData multiPackage unLock");
        return readstauts == BluetoothGatt.GATT_SUCCESS;
    }

    /**
     * Returns 0 when no lock set exists, including for an unknown address, 20 before any MTU reply
     * has been stored, and otherwise the stored payload size, for example 509 after a 512-byte
     * MTU.
     */
    public int getGattMtu(String address) {
        BluetoothGatt gatt = gattMap.get(address);
        LockHolder lock = lockMap.get(gatt);
        if (lock == null) {
            return 0;
        }
        synchronized (lock.mtuLock) {
            Integer mtu = mGattMTUs.get(gatt);
            if (mtu == null) {
                return 20;
            } else {
                return mtu;
            }
        }
    }

    /**
     * The single OTA data listener gets packets from the OTA write characteristic and packets of
     * type 0x86 or 0x88.
     */
    public void setOtaListener(McuDataListener listener) {
        mdatalistener = listener;
    }

    /**
     * The single listener that receives every notification from the OTA notify characteristics,
     * without filtering.
     */
    public void setJLOtaNotifyListener(JLOtaNotifyListener listener) {
        mJLOtaNotifyListener = listener;
    }

    /**
     * As with connection callbacks, an existing tag keeps its first listener.
     */
    public void registerDataNotifyListener(String tag, BleNotifyCallback mDataNotifyListener) {
        if (!mBleNotifyCallbackList.containsKey(tag)) {
            mBleNotifyCallbackList.put(tag, mDataNotifyListener);
        }
    }

    public void unregisterDataNotifyCallback(String tag) {
        mBleNotifyCallbackList.remove(tag);
    }

    public BleNotifyCallback getTagDataNotifyCallback(Object tag) {
        if (mBleNotifyCallbackList.containsKey(tag)) {
            return mBleNotifyCallbackList.get(tag);
        } else {
            return null;
        }
    }

    public Map<Object, BleNotifyCallback> getDataNotifyCallbackList() {
        return mBleNotifyCallbackList;
    }

    /**
     * This single status listener hears ready, MTU and disconnect events alongside the registered
     * connection callbacks.
     */
    public void setJLBLEStatusCallback(JLBLEStatus mJLBLEStatus) {
        this.mJLBLEStatus = mJLBLEStatus;
    }

    /**
     * Starts a legacy LE scan with a fresh BootScanCallback; the 5000 ms timeout that stops the
     * scan is scheduled only when an activity is given, and any pending timeout is replaced first.
     */
    public void scanBootBleDevice(final Activity activity, final String jl_model_name) {
        BootScanCallback mJLBootScanCallback = new BootScanCallback(activity, jl_model_name);
        if (activity != null) {
            mHandler.removeMessages(Connect_Boot_Gatt_TimeOut);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(Connect_Boot_Gatt_TimeOut, mJLBootScanCallback), 5000);
            mHandler.post(() -> {
                Log.e(TAG, "扫描蓝牙设备中");
                Log.e(TAG, "MCU升级中……");
            });
        }
        mBluetoothManager.getAdapter().startLeScan(mJLBootScanCallback);
    }

    /**
     * Shared connection settings; connectTimeout, in milliseconds, limits both the wait for
     * service discovery and the wait for an MTU reply.
     */
    public static class Options {
        public UUID[] uuid_services = null;
        public UUID[] uuid_write_chas = null;
        public UUID[] uuid_read_chas = null;
        public UUID uuid_notify = null;
        public UUID uuid_notify_desc = null;
        public UUID[] uuid_ota_services = null;
        public UUID[] uuid_ota_notify_chas = null;
        public UUID[] uuid_ota_write_chas = null;
        public boolean logBleExceptions = true;
        public boolean throwBleException = true;
        public boolean autoConnect = false;
        public int connectTimeout = 10 * 1000;
        public int scanPeriod = Integer.MAX_VALUE;
    }

    /**
     * One set of monitors per gatt, created in initGatt; connectionLock serialises whole
     * operations on a connection.
     */
    class LockHolder {
        //防止重复连接的锁,确保连接时序
        public final Object connectionLock = new Object();
        /**
         * Paired with GATT request callbacks: the caller waits on it after issuing a request and
         * the callback or disconnect calls notify.
         */
        public final Object responseLock = new Object();
        /**
         * Paired with the MTU exchange and guards reads and writes of mGattMTUs.
         */
        public final Object mtuLock = new Object();
    }

    /**
     * Bound to the main looper so the scan timeout toast is shown on the UI thread; the message
     * object is the scan callback to stop.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == Connect_Boot_Gatt_TimeOut) {
                mBluetoothManager.getAdapter().stopLeScan((BluetoothAdapter.LeScanCallback) message.obj);
                Toast.makeText(mContext, "ble boot设备扫描超时失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Scan callback that reads a model string from manufacturer-specific advertising data and
     * starts a connection to the first matching device whose name contains "_OTA".
     */
    class BootScanCallback implements BluetoothAdapter.LeScanCallback {
        Activity activity;
        String modelName;

        public BootScanCallback(Activity activity, String modelName) {
            this.activity = activity;
            this.modelName = modelName;
        }

        /**
         * Scan records are a sequence of length-prefixed entries: a length byte, then a type byte
         * and length - 1 data bytes, so the next entry starts at index + length + 1.
         */
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            String devicemodel = "";
            //这里循环解析蓝牙数据，有些蓝牙的model是直接明文广播的，所以得用这种方式解析得到
            // 这里都按照  ZJ-AC632N这个格式做规范
            for (int index = 0; index < scanRecord.length; ) {
                int count = scanRecord[index] & 0xFF;
                // A zero length ends the record, and an entry running past the array also ends
                // parsing rather than reading out of range.
                if (count == 0x00) {
                    break;
                }
                if (index + 1 + count > scanRecord.length) {
                    break;
                }
                byte type = scanRecord[index + 1];
                int realDataLen = count - 1;
                byte[] data = new byte[realDataLen];
                System.arraycopy(scanRecord, index + 2, data, 0, data.length);
                // For type 0xFF entries with more than two data bytes, the model is the text after
                // the first two bytes; for example an entry 05 FF xx xx 'Z' 'J' gives count 5,
                // four data bytes and a model of "ZJ".
                if (data.length > 2 && (type == (byte) 0xff)) {
                    devicemodel = new String(data, 2, data.length - 2);
                    if (devicemodel.contains("ZJ")) {
                        break;
                    }
                }
                index = index + count + 1;
            }
            // When several type 0xFF entries appear and none contains "ZJ", devicemodel holds the
            // last one parsed and the device is skipped here.
            if (!devicemodel.contains("ZJ")) {
                return;
            }
            System.out.println("JL_model_name:" + modelName + " model:" + devicemodel);
            // A non-empty model name requires an exact model match plus the "_OTA" name; an empty
            // one accepts any device with "_OTA" in its name.
            if (!modelName.equals("")) {
                //指定设备连接 只用连接一个设备
                if ((modelName.compareTo(devicemodel) == 0) && device.getName() != null && device.getName().contains("_OTA")) {
                    Log.e("JLDeviceScanCallback", "BleDevice:" + device.getName()
                            + " devicemodel:" + devicemodel
                            + " mJL_model_name:" + modelName
                            + " mContext:" + activity);
                    mHandler.removeMessages(Connect_Boot_Gatt_TimeOut);
                    mBluetoothManager.getAdapter().stopLeScan(this);
                    // The scan callback can fire again before stopLeScan takes effect, so the flag
                    // check under this monitor lets only one connect loop start.
                    synchronized (connectBootDeviceSingleThread) {
                        if (boot_connecting) {
                            return;
                        }
                        boot_connecting = true;
                    }
                    Log.e(TAG, "扫描设备成功,请稍等");
                    connectBootDeviceSingleThread.execute(() -> connectLoop(device));
                }
            } else {
                //连接所有广播  进boot就是_OTA 顺序连接 得连上再连下一个
                if (device.getName() != null && device.getName().contains("_OTA")) {
                    mHandler.removeMessages(Connect_Boot_Gatt_TimeOut);
                    mBluetoothManager.getAdapter().stopLeScan(this);
                    synchronized (connectBootDeviceSingleThread) {
                        if (boot_connecting) {
                            return;
                        }
                        boot_connecting = true;
                    }
                    connectBootDeviceSingleThread.execute(() -> startOtaConnect(device));
                }
            }
        }

        /**
         * Calls connect every 2000 ms until VariableData.connect_gatt becomes non-null, then
         * clears boot_connecting so a later scan can start another loop.
         */
        private void connectLoop(BluetoothDevice device) {
            while (true) {
                if (VariableData.connect_gatt == null) {
                    connect(device);
                    SystemClock.sleep(2000);
                } else {
                    break;
                }
            }
            synchronized (connectBootDeviceSingleThread) {
                boot_connecting = false;
            }
        }

        /**
         * Installs the shared options from FinalData and TAG-keyed callbacks, then retries connect
         * every 2000 ms until the notify callback stores a ready gatt.
         */
        private void startOtaConnect(BluetoothDevice device) {
            BluetoothLeUtils.Options options = new BluetoothLeUtils.Options();
            options.logBleExceptions = true;
            options.throwBleException = true;
            options.autoConnect = false;
            options.scanPeriod = Integer.MAX_VALUE;
            options.uuid_services = FinalData.uuid_services;
            options.uuid_write_chas = FinalData.uuid_write_chas;
            options.uuid_read_chas = FinalData.uuid_read_chas;
            options.uuid_ota_services = FinalData.uuid_ota_services;
            options.uuid_ota_notify_chas = FinalData.uuid_ota_notify_chas;
            options.uuid_ota_write_chas = FinalData.uuid_ota_write_chas;
            // Because registration ignores tags already present, callbacks left from an earlier
            // run under TAG stay in place instead of these.
            registerBleConnCallback(options, TAG, new BleConnCallback() {

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu) {

                }

                @Override
                public void onDeviceConnected(BluetoothDevice device) {

                }

                @Override
                public void onDeviceDisConnected(BluetoothDevice device) {
                    //设备断开连接，回调，清除连接的gatt并注销回调
                    VariableData.connect_gatt = null;
                    // Unregistering both TAG callbacks on disconnect lets the next startOtaConnect
                    // register fresh ones.
                    unregisterBleConnCallback(TAG);
                    unregisterDataNotifyCallback(TAG);
                }
            });
            registerDataNotifyListener(TAG, new BleNotifyCallback() {
                @Override
                public void onNotifySuccess(BluetoothGatt bluetoothGatt) {
                    // Called only after initGatt has enabled notifications successfully, so a
                    // non-null connect_gatt ends the connect loop below.
                    VariableData.connect_gatt = bluetoothGatt;
                }

                @Override
                public void onChanged(BluetoothGattCharacteristic characteristic) {
                }
            });
            Log.e(TAG, "扫描设备成功,请稍等");
            //在boot界面，先连接boot_ota的设备
            while (true) {
                // Each pass starts a new connection attempt if no ready gatt has been reported
                // within the 2000 ms pause.
                if (VariableData.connect_gatt == null) {
                    connect(device);
                    SystemClock.sleep(2000);
                } else {
                    break;
                }
            }
            // Cleared under the same monitor that onLeScan checks, so a new scan hit can start a
            // connection loop again.
            synchronized (connectBootDeviceSingleThread) {
                boot_connecting = false;
            }
        }
    }
}
