/*
 * Keeps the one current USB input device in static state and passes changes on to registered
 * listeners. updateDevice and updateConnection replace or mark the shared current DeviceWrap, and
 * publishInfo attaches version data to it. notifyListeners and notifyInfo deliver callbacks on a
 * single background thread, so listeners receive events in submission order. The exception is
 * addListener, which calls back at once on the caller's thread. Listeners are matched by tag,
 * which lets removeListener work from a tag alone. An instance can also be registered on a Context
 * for USB attach and detach broadcasts.
 */
package com.zenverex.sdk.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.zenverex.sdk.bluetooth.model.BTEventData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class USBDeviceManager extends BroadcastReceiver {

    public enum ConnectType {
        USB, NOT;
    }

    /**
     * A single worker runs the queued deliveries one at a time in order, so a slow listener delays
     * every later event.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * A synchronized list still needs its own lock held while iterating. Every loop and every
     * remove-then-add below takes that lock.
     */
    private static List<DeviceListener> listeners = Collections.synchronizedList(new LinkedList<DeviceListener>());
    private final Context context;
    private static String TAG = USBDeviceManager.class.getSimpleName();
    public static boolean enabled = true;
    /**
     * Starts as an empty wrap with type NOT and ids of -1. The shown code only ever assigns
     * non-null wraps, so getCurrent returns an object from the start.
     */
    static DeviceWrap current = new DeviceWrap();

    public static class DeviceWrap {

        public DeviceWrap() {

        }

        /**
         * Both ids are -1 when the device or its UsbDevice is null. productName stays "" here, and
         * updateDevice fills it in afterwards for USB connections.
         */
        public DeviceWrap(UsbHidDevice device, ConnectType connectType) {
            this.productId = device == null || device.getUsbDevice() == null ? -1 : device.getUsbDevice().getProductId();
            this.vendorId = device == null || device.getUsbDevice() == null ? -1 : device.getUsbDevice().getVendorId();
            this.device = device;
            this.connectType = connectType;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public boolean isConnected() {
            return connected;
        }

        public int getProductId() {
            return productId;
        }

        public int getVendorId() {
            return vendorId;
        }

        private boolean connected = false;
        public int productId = -1;
        public int vendorId = -1;
        public void setProductId(int pid) {
            productId = pid;
        }
        public void setVendorId(int vid) {
            vendorId = vid;
        }

        public ConnectType connectType = ConnectType.NOT;
        public BTEventData info = new BTEventData();

        public void setInfo(BTEventData info) {
            this.info = info;
        }

        public BTEventData getInfo() {
            return info;
        }

        public boolean isSupported() {
            return true;
        }
        public UsbHidDevice device;
        String productName = "";

        public String getStoredProductName() {
            return productName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DeviceWrap that = (DeviceWrap) o;

            // Equal wraps need the same device and connect type and a non-null, matching
            // productName. hashCode leaves productName out, which still keeps equal wraps hashing
            // alike.
            return (device != null ? device.equals(that.device) : that.device == null)
                    && connectType == that.connectType &&
                    (productName != null && productName.equals(that.productName));
        }

        @Override
        public int hashCode() {
            int result = device != null ? device.hashCode() : 0;
            result = 31 * result + (connectType != null ? connectType.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "BTDeviceWrap{" +
                    ", type=" + connectType + ",pid|vid=" + productId + "|" +vendorId +"}";
        }

        /**
         * Below API 21, n stays null and the method returns "". From API 21, a stored name is used
         * if one is set. Otherwise the name is read live from the UsbDevice, and "" is returned
         * when there is no device.
         */
        public String getProductName() {
            String n = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                n  = device != null && "".equals(productName) ? device.getUsbDevice().getProductName() : productName;
            }
            if(n == null) {
                n = "";
            }
            return n;
        }


        /**
         * If the product name contains either of two fixed markers, compared case-insensitively,
         * the result is one fixed label. Any other name is returned unchanged.
         */
        public String getDisplayName() {
            String n = getProductName();
            if(n.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()) || n.toLowerCase().contains("GAMESIR DFU".toLowerCase())) {
                return "GameSir-X2 Type-C";
            }
            return n;
        }

    }

    public static DeviceWrap getCurrent() {
        return current;
    }

    public USBDeviceManager(Context context) {
        this.context = context;
    }

    /**
     * The task reads current when it runs, not when it is queued. If current changes in between,
     * listeners receive the newer wrap.
     */
    public static void notifyListeners() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onDevice(current);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds a wrap from the report and replaces current only when it differs. For example, a
     * NOT report while current is already NOT is dropped even if the device differs, so listeners
     * hear a single disconnect.
     */
    public static void updateDevice(UsbHidDevice device, ConnectType connectType) {
        DeviceWrap wrap = new DeviceWrap(device, connectType);

        if(connectType == ConnectType.USB && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wrap.productName = device.getUsbDevice().getProductName();
        }

        // The new wrap's productName is set before comparing, so a repeated report matches.
        if(current.equals(wrap)) return;

        if(current.connectType == ConnectType.NOT && connectType == ConnectType.NOT) return;

        current = wrap;
        notifyListeners();
    }

    /**
     * Unlike updateDevice, this never notifies listeners. A true connection with no USB wrap in
     * place installs a new one. A false connection only clears the connected flag on whatever wrap
     * is current.
     */
    public static void updateConnection(UsbHidDevice device, boolean connection) {
        if((current == null || current.connectType != ConnectType.USB) && connection) {
            current = new DeviceWrap(device, ConnectType.USB);
        }
        if(current != null) {
            current.setConnected(connection);
        }
    }

    /**
     * Since equality is by tag, remove-then-add replaces any listener with the same tag and moves
     * it to the end. The immediate onDevice call runs on the caller's thread while the list lock
     * is held.
     */
    public static void addListener(DeviceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            listeners.add(listener);
            listener.onDevice(current);
        }
    }
    /**
     * Builds a NamedListener only to match by tag, which removes whichever registered listener
     * carries that tag.
     */
    public static void removeListener(String tag) {
        synchronized (listeners) {
            listeners.remove(new NamedListener(tag));
        }
    }
    public static void removeDeviceListener(DeviceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The info is stored on current synchronously, before delivery is queued, so
     * getCurrent().getInfo() already returns it when listeners run.
     */
    public static void publishInfo(final BTEventData info) {
        current.setInfo(info);
        notifyInfo(info);
    }

    public static void notifyInfo(final BTEventData info) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onInfo(info);
                    }
                }
            }
        });
    }

    /**
     * Each register must be paired with unregister on the same Context. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

        context.registerReceiver(this, filter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }



    /**
     * Equality and hash depend only on the tag, so two different listener objects with the same
     * tag count as one.
     */
    public static abstract class DeviceListener {

        private String tag = "";

        public DeviceListener(String tag) {
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            DeviceListener that = (DeviceListener) o;

            return tag != null ? tag.equals(that.tag) : that.tag == null;
        }

        @Override
        public int hashCode() {
            return tag != null ? tag.hashCode() : 0;
        }

        public abstract void onInfo(BTEventData info);

        public abstract void onDevice(DeviceWrap device);
    }

    // Placeholder listener matched by tag only, used to remove a listener by its tag.
    private static class NamedListener extends DeviceListener {

        public NamedListener(String tag) {
            super(tag);
        }

        @Override
        public void onInfo(BTEventData info) {

        }

        @Override
        public void onDevice(DeviceWrap device) {

        }
    }

}
