/*
 * Manages USB HID gamepad access through a bound USBService, covering connecting, raw reads and
 * writes, a background read loop and paged configuration writes. A single instance binds the
 * service lazily on first use and shares its handle with every operation, and each operation falls
 * back to false or a zero-filled buffer while no service is bound. Device discovery is static:
 * autoConnect scans attached devices, records the first HID candidate in shared static state and
 * connects it. Keyed listeners are told about that device when registered and whenever
 * notifyListeners runs.
 */
package com.zenverex.sdk.usb;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.gwlibrary.queue.QueueTask;
import com.zenverex.sdk.bluetooth.util.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class UsbDeviceHelper {

    /**
     * Receives the bytes read back right after a successful write in sendData.
     */
    public interface ReadCallback {
        void onRead(byte[] data);
    }
    /**
     * Status codes passed to WriteCallback.onWriteResult by writeConfig, one per way a
     * configuration write can end.
     */
    public final static int WRITE_RESULT_OK = 0;
    public final static int WRITE_RESULT_NULL_DATA = 1;
    public final static int WRITE_RESULT_BUSY = 2;
    public final static int WRITE_RESULT_ERROR = 3;
    public final static int WRITE_RESULT_EXCEPTION = 4;

    public interface WriteCallback {
        void onWriteResult(int status, String sendData, String tips);
    }

    /**
     * Usb device listener identified by a key
     */
    public static abstract class KeyedDeviceListener {
        /**
         * The key alone decides equality and hash, so two listeners built with the same key count
         * as the same entry in the listener list.
         */
        private String key = "";

        public KeyedDeviceListener(String key) {
            this.key = key;
        }

        public abstract void onDeviceChanged(UsbHidDevice device);

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            KeyedDeviceListener that = (KeyedDeviceListener) o;

            if (key != null ? !key.equals(that.key) : that.key != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }
    }

    /**
     * Written only by autoConnect and read by listener notification and getConnectedDevice; null
     * whenever no pad is recorded.
     */
    private static UsbHidDevice sConnectedDevice;

    static UsbHidDevice getConnectedDevice() {
        Logger.info(TAG, "getReadyConnectUsbHidDevice,device is null? " + (sConnectedDevice == null));
        return sConnectedDevice;
    }


    /**
     * Accessed under its own lock in addListener and notifyListeners, so iteration never overlaps
     * a remove or add.
     */
    private static List<KeyedDeviceListener> sListeners = Collections.synchronizedList(new LinkedList<KeyedDeviceListener>());
    /**
     * One worker thread, so notifyListeners rounds run one after another, in submission order and
     * off the caller's thread.
     */
    private static Executor sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Lazily created singleton; the context given on the first call is kept for the instance's
     * whole life, and later contexts are ignored.
     */
    public static UsbDeviceHelper getInstance(Context context) {

        synchronized (UsbDeviceHelper.class) {
            if (sInstance == null) {
                Logger.info(TAG, "new USBUtils ");
                sInstance = new UsbDeviceHelper(context);
            }
        }
        return sInstance;
    }

    private static UsbDeviceHelper sInstance;
    public static final String TAG = UsbDeviceHelper.class.getSimpleName();

    private Context mContext;
    private USBService mUsbService;
    /**
     * True while the read loop should keep going; volatile because stopRead clears it from another
     * thread.
     */
    private volatile boolean mReading = false;
    private boolean mWriting;
    /**
     * Non-null while a ReadThread is alive; the thread clears it itself on exit.
     */
    private volatile ReadThread mReadThread;


    /**
     * Tries to bind the service immediately, then registers a queue whose task, on each run,
     * blocks until a runnable is queued and runs it.
     */
    private UsbDeviceHelper(Context context) {
        mContext = context;
        bindUsbService(mContext);
        QueueManager.getInstance().addQueue("USBGTouchEventQueue",new QueueTask(new LinkedBlockingQueue<Runnable>()) {
            Runnable task;
            @Override
            public void run() {
                try {
                    task = (Runnable) queue.take();
                    if (task != null) {
                        task.run();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each connect variant re-attempts binding first, so it may block up to the bind timeout off
     * the main thread, and returns false if still unbound.
     */
    public boolean connect(UsbHidDevice device) {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        if (mUsbService != null) {
            return mUsbService.connect(device);
        }
        return false;
    }

    public boolean connect(UsbHidDevice device, UsbDeviceListener listener) {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        if (mUsbService != null) {
            return mUsbService.connect(device, listener);
        }
        return false;
    }

    /**
     * Builds a device from zero vendor and product ids and connects only when it passes the
     * product-name check, else returns false without connecting.
     */
    public boolean connectDefault(UsbDeviceListener listener) {
        UsbHidDevice device = UsbHidDevice.factory(mContext, 0, 0);
        if (!isTypeCGamepad(device)) {
            return false;
        }
        return connect(device, listener);
    }

    public boolean connectDefault() {
        return connectDefault(null);
    }

    public boolean connectByIds(int vendorId, int productId, UsbDeviceListener listener) {
        UsbHidDevice device = UsbHidDevice.factory(mContext, vendorId, productId);
        return connect(device, listener);
    }

    public boolean connectByIds(int vendorId, int productId) {
        UsbHidDevice device = UsbHidDevice.factory(mContext, vendorId, productId);
        return connect(device);
    }

    /**
     * Copies the field first so a concurrent unbind that nulls it cannot cause a null dereference
     * between check and call.
     */
    public void disconnect() {
        USBService service = mUsbService;
        if (service != null) {
            service.disconnect();
        }
    }

    public boolean isConnected() {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        USBService service = mUsbService;
        if (service == null) {
            return false;
        }
        Logger.info(TAG, "USB device is connected: " + service.isConnected());
        return service.isConnected();
    }

    /**
     * With no service this returns a zero-filled array of the requested length rather than null,
     * so callers can always index the result.
     */
    public byte[] readData(int length, int timeout) {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        USBService service = mUsbService;
        return service == null ? new byte[length] : service.read(length, timeout);
    }

    /**
     * 发送数据
     */
    public boolean sendData(byte[] data) {
        return sendData(data, 1, null);
    }

    /**
     * Up to maxRetry write attempts, stopping at the first success or as soon as the service is
     * missing; maxRetry of zero sends nothing and returns false.
     */
    public boolean sendData(byte[] data, int maxRetry, ReadCallback callback) {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        boolean result = false;
        // Stops the read loop and waits 500 ms, one full read timeout, so the loop's pending read
        // finishes before this write and its reply read use the device.
        if (mReading) {
            stopRead();
            SystemClock.sleep(500);
        }
        for (int i = 0; i < maxRetry; i++) {
            if (mUsbService != null) {
                result = mUsbService.write(data);
                if (result) {
                    if (callback != null) {
                        callback.onRead(readData(64, 500));
                    }
                    break;
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Reading is enabled only when a service is bound; if an old thread has not exited yet no new
     * one starts, and the old one simply keeps looping because the flag is true again.
     */
    public boolean startRead() {
        mReading = mUsbService != null;
        if (mReading && mReadThread == null) {
            mReadThread = new ReadThread();
            mReadThread.start();
        }
        Logger.debug(TAG, "startRead() isRunning = " + mReading);
        return mReading;
    }

    /**
     * Polls 64-byte reports with a 500 ms timeout and forwards each non-empty one to the gamepad
     * reader.
     */
    class ReadThread extends Thread {
        @Override
        public void run() {
            while (mReading) {
                byte[] b = readData(64, 500);
                // All-zero buffers come from read timeouts or from readData's no-service fallback,
                // so they are dropped instead of forwarded.
                if (!ByteUtils.isAllZero(b)){
                    Log.e(TAG, "read_GCM_key:" + ByteUtils.toHexString(b, " "));
                    UsbGamepadReader.getInstance().onRawData(b);
                }
            }
            // Clearing the reference lets the next startRead create a fresh thread.
            mReadThread = null;
            Logger.debug(TAG, "stopRead()");
        }
    }

    public void stopRead() {
        mReading = false;
    }

    /**
     * Same stop-and-wait as sendData so the reset does not race an in-flight read.
     */
    public void reset() {
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        if (mReading) {
            stopRead();
            SystemClock.sleep(500);
        }
        if (mUsbService != null) {
            mUsbService.reset();
        }
    }

    /**
     * Publishes the bound service and opens the condition that bindUsbService waits on; on
     * disconnect it clears both so the next operation rebinds.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "bindService onServiceConnected");
            mUsbService = ((USBService.LocalBinder) service).getService();
            mServiceReady.open();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info(TAG, "bindService onServiceDisconnected");
            mUsbService = null;
            mServiceReady.close();
        }
    };
    private final ConditionVariable mServiceReady = new ConditionVariable();

    /**
     * Binding is skipped entirely in the main process, so there every operation sees a null
     * service and takes its failure path.
     */
    private void bindUsbService(Context context) {
        // 使用usb操作需要绑定usb服务，且要在另一个进程里
        if (mUsbService == null && !isMainProcess()) {
            Logger.info(TAG, "bindService start");
            Intent startService = new Intent(context, USBService.class);
            context.bindService(startService, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Waits up to 3 s for onServiceConnected, except on the main thread where that
            // callback is delivered. Once opened, the condition stays open until the service
            // disconnects, so later calls return at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mServiceReady.block(3 * 1000);
            }
        }
    }

    /**
     * Compares the current process name to the package name ignoring case; an unknown name counts
     * as not main, which allows binding.
     */
    public boolean isMainProcess() {
        String processName = getCurrentProcessName();
        if (processName != null) {
            return processName.equalsIgnoreCase(mContext.getPackageName());
        }
        return false;
    }

    /**
     * Finds this process by pid among running app processes; returns null if no entry matches.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            try {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, which is logged;
     * state is reset either way so the next bind waits afresh.
     */
    public void unbindUsbService(Context context) {
        if (context != null && mServiceConnection != null) {
            try {
                context.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, e.toString());
            }
            mUsbService = null;
            mServiceReady.close();
        }
    }

    /**
     * Requires API 21 for getProductName; on older versions the name stays null and the check
     * always fails.
     */
    private boolean isTypeCGamepad(UsbHidDevice device) {
        if (device == null || device.getUsbDevice() == null) {
            return false;
        }
        UsbDevice usbDevice = device.getUsbDevice();
        String productName = null;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            productName = usbDevice.getProductName();
        }
        return productName != null && productName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase());
    }

    /**
     * Adds one entry per qualifying interface, so a device exposing two HID interfaces appears
     * twice; the listener is called even when the list is empty.
     */
    public static void scanDevices(Context context, UsbDeviceScanListener listener) throws Exception {
        UsbManager usbManager = (UsbManager) context.getApplicationContext().getSystemService(
                Context.USB_SERVICE);
        if (usbManager == null) {
            throw new Exception("no usb service");
        }
        Map<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        List<UsbHidDevice> deviceList = new ArrayList<UsbHidDevice>();
        for (UsbDevice device : deviceMap.values()) {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                Logger.info(TAG, "Get usb device name:" + device.getProductName());
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                Logger.info(TAG, "usbInterface.getInterfaceClass():" + usbInterface.getInterfaceClass());
                // HID interface with at least two endpoints
                if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID && usbInterface.getEndpointCount() >= 2) {
                    deviceList.add(new UsbHidDevice(device, usbInterface, usbManager));
                }
            }
        }
        // A null listener means the scan has no effect besides logging.
        if (listener != null) {
            listener.onDevicesFound(deviceList);
        }
    }

    /**
     * Remove then add replaces any listener with the same key and moves it to the end; the new
     * listener is told the current device, possibly null, at once on the caller's thread.
     */
    public void addListener(KeyedDeviceListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
            sListeners.add(listener);
            if (sConnectedDevice == null) {
                listener.onDeviceChanged(null);
            } else {
                listener.onDeviceChanged(sConnectedDevice);
            }
        }
    }

    /**
     * Sends the data in 32-byte pages, each acknowledged by a read, then an end packet; returns
     * false on busy, null data or any page failure, otherwise true.
     */
    public boolean writeConfig(byte[] sendData, WriteCallback callback) {
        // Guards against a second write starting while one is in progress; every return path below
        // resets the flag.
        if (mWriting) {
            if (callback != null) {
                callback.onWriteResult(WRITE_RESULT_BUSY, null, "正在写配置，请稍后再试");
            }
            return false;
        }
        if (sendData == null) {
            if (callback != null) {
                callback.onWriteResult(WRITE_RESULT_NULL_DATA, null, "send data is null");
            }
            return false;
        }
        if (mUsbService == null) {
            bindUsbService(mContext);
        }
        mWriting = true;
        Logger.debug("configlog", "write config");
        StringBuilder hexData = new StringBuilder();
        for (byte b : sendData) {
            hexData.append(String.format("%02x ", b));
        }
        String hexStr = hexData.toString();
        Logger.debug("configlog", "lenght=" + sendData.length + "byte-data:" + hexData.toString());
        // For 70 bytes the loop sends pages of 32, 32 and 6 at offsets 0, 32 and 64; empty input
        // still runs once and sends a header-only packet with step 0.
        int step;
        int page = 0;
        do {
            step = (sendData.length - page) >= 0x20 ? 0x20 : (sendData.length - page);
            // Packet layout: two fixed bytes, the page offset as two little-endian bytes, the
            // payload, then one checksum byte, hence step plus 5.
            byte[] data_tmp = new byte[step + 5];
            data_tmp[0] = 0x0f;
            data_tmp[1] = 0x00;
            data_tmp[2] = (byte) (page & 0xff);
            data_tmp[3] = (byte) ((page >> 8) & 0xff);
            try {
                System.arraycopy(sendData, page, data_tmp, 4, step);
            } catch (Exception e) {
                Logger.error("configlog", e.toString());
            }
            // Sums every byte but the last as signed values; the low 8 bits equal the unsigned
            // sum, e.g. header 0f 00 00 00 with payload 01 02 gives 0x12.
            int sum = 0;
            for (int i = 0; i < data_tmp.length - 1; i++) {
                sum += data_tmp[i];
            }
            data_tmp[data_tmp.length - 1] = (byte) (sum & 0xff);
            try {
                StringBuilder sendData_tmp = new StringBuilder();
                for (byte b : data_tmp) {
                    sendData_tmp.append(String.format("%02x ", b));
                }
                Logger.info("writeUsbConfig ", "write usb config ----》write data: " + sendData_tmp.toString());
                // sendData returns false when unbound or when the write fails, which is turned
                // into an exception so the catch below reports it uniformly.
                if (!sendData(data_tmp)) {
                    throw new IllegalStateException("write failed");
                }

                Logger.info("writeUsbConfig ", "write usb config ----》read data");
                // Waits up to 5 s for the page reply; with no service the zero-filled fallback
                // makes the next check treat the page as failed.
                byte[] b = readData(64, 5000);
                StringBuilder readhexData_tmp = new StringBuilder();
                for (byte readByte : b) {
                    readhexData_tmp.append(String.format("%02x ", readByte));
                }
                Logger.info("writeUsbConfig ", "write usb config ----》read data: " + readhexData_tmp.toString());

                // A zero third byte in the reply aborts the whole write with an error status.
                if (b[2] == 0x00) {
                    if (callback != null) {
                        callback.onWriteResult(WRITE_RESULT_ERROR, hexStr, "写入错误，中止!");
                    }
                    Logger.error("configlog", "写入错误，中止");
                    mWriting = false;
                    return false;
                }

            } catch (Exception e) {

                // The write stops here, with or without a callback.
                if (callback != null) {
                    callback.onWriteResult(WRITE_RESULT_EXCEPTION, hexStr, e.toString());
                }
                Logger.error("configlog", e.toString());
                mWriting = false;
                return false;

            }
            page += step;
        } while (page < sendData.length);
        // Fixed terminating packet whose offset field is all ones; its send result and reply are
        // only logged, not checked.
        byte[] end = new byte[]{0x0f, 0x00, (byte) 0xff, (byte) 0xff, 0x0d};
        try {
            StringBuilder sendData_tmp = new StringBuilder();
            for (byte b : end) {
                sendData_tmp.append(String.format("%02x ", b));
            }
            Logger.info("writeUsbConfig ", "write usb config ----》write data: " + sendData_tmp.toString());
            sendData(end);

            Logger.info("writeUsbConfig ", "write usb config ----》read data");
            byte[] b = readData(64, 1000);
            StringBuilder readhexData_tmp = new StringBuilder();
            for (byte readByte : b) {
                readhexData_tmp.append(String.format("%02x ", readByte));
            }
            Logger.info("writeUsbConfig ", "write usb config ----》read data: " + readhexData_tmp.toString());

            // The success callback fires only after a 2 s pause on this thread, and only when a
            // callback was given; an exception here reports EXCEPTION but the method still returns
            // true.
            if (callback != null) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.onWriteResult(WRITE_RESULT_OK, hexStr, "写入结束");
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onWriteResult(WRITE_RESULT_EXCEPTION, hexStr, e.toString());
            }
            Logger.error("configlog", "写入配置 error:" + e.toString());
        }
        mWriting = false;
        return true;
    }

    /**
     * Delivers the current device, or null, to every registered listener on the single executor
     * thread.
     */
    public void notifyListeners() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sListeners) {
                    for (KeyedDeviceListener listener : sListeners) {
                        if (sConnectedDevice == null) {
                            listener.onDeviceChanged(null);
                        } else {
                            listener.onDeviceChanged(sConnectedDevice);
                        }
                    }
                }
            }
        });
    }

    /**
     * One scan at a time: the attach broadcast reaches both of the app's receivers, whose threads
     * would otherwise both find the pad unrecorded and open it twice.
     */
    public static synchronized void autoConnect(final Context context) {
        try {
            scanDevices(context, new UsbDeviceScanListener() {
                @Override
                public void onDevicesFound(List<UsbHidDevice> deviceList) {
                    Logger.info(TAG, "onUsbHidDeviceScanCallback USBDeviceManager type:" + USBDeviceManager.getCurrent().connectType);
                    // An empty scan clears the recorded pad and stops reading, but only if a
                    // connection state was set.
                    if (deviceList == null || deviceList.size() == 0) {
                        if (USBDeviceManager.getCurrent().connectType != USBDeviceManager.ConnectType.NOT) {
                            sConnectedDevice = null;
                            USBDeviceManager.updateDevice(sConnectedDevice, USBDeviceManager.ConnectType.NOT);
                            UsbDeviceHelper.getInstance(context).stopRead();
                        }
                    } else if (USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.NOT) {
                        sConnectedDevice = deviceList.get(0);
                        USBDeviceManager.updateDevice(sConnectedDevice, USBDeviceManager.ConnectType.USB);
                        // The pad is recorded regardless, but opened only when the manager's
                        // enabled flag is set.
                        if (USBDeviceManager.enabled) {
                            getInstance(context).connect(sConnectedDevice);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
