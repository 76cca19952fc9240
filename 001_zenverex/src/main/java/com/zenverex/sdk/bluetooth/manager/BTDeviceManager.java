/*
 * Keeps one process-wide record of the current controller connection and tells registered
 * listeners when it changes. The record is a DeviceWrap holding the Bluetooth device, connection
 * type, name, product and vendor ids, console class and event info. Three entry points feed it:
 * updateConnection from a BluetoothDevice, updateName from a bare name, and onInputDeviceChanged
 * from an InputDevice whose ids are matched against GamesirDetector.devices. Each builds a
 * candidate wrap, returns early when it equals the current one, and otherwise replaces or patches
 * currentDevice before calling notifyListeners. Notifications run on a thread pool and read
 * currentDevice when they run, not when the change happened.
 */
package com.zenverex.sdk.bluetooth.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.InputDevice;

import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class BTDeviceManager {
    static List<String> namePatterns = new ArrayList<>();
    /**
     * Last id passed to setDeviceId; the same string is also written into the event info as its
     * version.
     */
    static String deviceId = "";
    /**
     * Stays -1 until setDeviceId receives a decimal id, then holds its last two digits. For
     * example "1234" gives 34, and "-1234" gives -34 because Java's % keeps the sign.
     */
    private static int deviceIndex = -1;
    /**
     * A cached pool may run two posted notifications on different threads at once. The lock on
     * listeners keeps them from interleaving but does not fix their order.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    /**
     * Returns false when the platform has no adapter. Only STATE_ON counts, so an adapter that is
     * still turning on reports false.
     */
    public static boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Stores the info on the wrap that is current right now, so it is lost as soon as a connection
     * change replaces currentDevice.
     */
    public static void updateInfo(BTEventData info) {
        currentDevice.setInfo(info);
        notifyInfoChanged(info);
    }

    /**
     * Never returns null. With no stored info it hands back a new empty BTEventData that is not
     * stored, so edits to it last only after updateInfo.
     */
    public static BTEventData getInfo() {
        BTEventData currentInfo = currentDevice.getInfo();
        return currentInfo==null?new BTEventData():currentInfo;
    }

    public static DeviceWrap getCurrentDevice(){
        return currentDevice;
    }
    /**
     * The version is written and published before the index is derived. A non-numeric id is
     * swallowed by the catch and leaves deviceIndex at its previous value, e.g. "105" sets 5 but
     * "A7" keeps the old index.
     */
    public static void setDeviceId(String deviceId) {
        BTDeviceManager.deviceId = deviceId;
        BTEventData info = getInfo();
        info.setVersion(deviceId);
        updateInfo(info);
        try {
            deviceIndex = Integer.parseInt(BTDeviceManager.deviceId) % 100;
        } catch (Exception e) {

        }
    }

    /**
     * Returns the stored version only if Float.valueOf accepts it. A null or non-numeric version
     * such as "v2" gives "0.0", so callers can always parse the result.
     */
    public static String getVersion(){
        BTEventData btEventData = getInfo();
        try {
            Float.valueOf(btEventData.getVersion());
        }catch (Exception e){
            return "0.0";
        }
        return btEventData.getVersion();
    }

    public static int getDeviceIndex() {
        return deviceIndex;
    }

    /**
     * Replaces the contents in place, so a list returned earlier by getNamePatterns sees the new
     * patterns. A null argument throws after the old patterns are already cleared.
     */
    public static void setNamePatterns(List<String> patterns){
        namePatterns.clear();
        namePatterns.addAll(patterns);
    }

    public static List<String> getNamePatterns() {
        return namePatterns;
    }

    /**
     * Each pattern is a regular expression with ".*" appended, and Pattern.matches must cover the
     * whole name, so this is a prefix test. For example "FPS" matches "FPS-X" but not "My FPS".
     * Metacharacters keep their regex meaning, and with no patterns the result is false.
     */
    public static boolean matchesName(String targetName){
        for(int i=0;i<namePatterns.size();i++){
            String p = namePatterns.get(i)+".*";
            if(matchPattern(p,targetName)){
                return true;
            }
        }
        return false;
    }

    private static boolean matchPattern(String pattern,String targetName){
        return Pattern.matches(pattern,targetName);
    }
    /**
     * NOT means no connection and is what disconnect sets. DOUBT marks a wrap built from a name or
     * an InputDevice with no BluetoothDevice. SPP, BLE and HID arrive through updateConnection,
     * where HID also starts a BleUtils connect.
     */
    public enum ConnectType{
        SPP,
        BLE,
        HID,
        NOT,
        DOUBT
    }

    /**
     * Set from a GamesirDetector entry's type in onInputDeviceChanged; a wrap stays default_ when
     * no entry matches.
     */
    public enum Clazz3rd {
        default_, xbox, ps, switch_
    }

    public static class DeviceWrap {
        public BTEventData info;

        public void setInfo(BTEventData info) {
            this.info = info;
        }

        public BTEventData getInfo() {
            return info;
        }

        public BluetoothDevice device;
        public ConnectType type = ConnectType.NOT;

        public int pid = -1;
        public int vid = -1;
        public Clazz3rd clazz = Clazz3rd.default_;

        /**
         * Starts as "", but updateConnection can leave it null when the device reports no name and
         * none is carried over.
         */
        String name = "";

        public DeviceWrap() {
        }

        public DeviceWrap(BluetoothDevice device, ConnectType type) {
            this.device = device;
            this.type = type;
        }

        /**
         * Compares device, type, name and clazz, but not pid, vid or info; when this name is null,
         * clazz is ignored. Two DOUBT wraps with the same name but clazz ps and default_ are
         * unequal, which lets onInputDeviceChanged publish a reclassified pad.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DeviceWrap wrap = (DeviceWrap) o;

            if (device != null ? !device.equals(wrap.device) : wrap.device != null) return false;
            if (type != wrap.type) return false;
            return (name != null ?name.equals(wrap.name) && wrap.clazz == clazz : wrap.name == null);

        }

        /**
         * Uses only device and type, which equals also requires, so equal wraps share a hash.
         */
        @Override
        public int hashCode() {
            int result = device != null ? device.hashCode() : 0;
            result = 31 * result + (type != null ? type.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "BTDeviceWrap{" +
                    "rawDevice=" + (device != null ? getDisplayName() + " " + device.getAddress() : name) +
                    ", type=" + type +
                    ",pid|vid=" + pid + "|" + vid +
                    ",clazz=" + clazz +
                    '}';
        }

        /**
         * Prefers name and falls back to device.getName() only when name is exactly "". A null
         * name therefore yields "" even when the device has a name, and the result is never null.
         */
        public String getDisplayName() {
            String res = "";
            if (device != null && "".equals(name)) {
                res = device.getName();
            } else {
                res = name;
            }
            return res == null ? "" : res;
        }

        public String getAddress() {
            return device != null ? device.getAddress() : "";
        }

        /**
         * Needs "G6" in the display name with that exact case and a version of at least 2. The
         * version is read from the manager's current info, not this wrap's, e.g. "2.0" passes and
         * "1.9" fails.
         */
        public boolean isG6Device(){
            if (getDisplayName().contains("G6") && Float.valueOf(BTDeviceManager.getVersion())>=2) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Identity is the key alone. A second listener with the same key replaces the first in
     * addListener, and removeListener finds it by key.
     */
    public static abstract class DeviceListener {
        private String key = "";

        public DeviceListener(String key) {
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            DeviceListener that = (DeviceListener) o;

            return key != null ? key.equals(that.key) : that.key == null;

        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : 0;
        }

        public abstract void onInfoChanged(BTEventData info);
        public abstract void onDeviceChanged(DeviceWrap device);
    }

    /**
     * Starts as an empty NOT wrap and is only ever reassigned to a new wrap, so it is never null.
     */
    static DeviceWrap currentDevice = new DeviceWrap();

    private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();;

    /**
     * Iteration happens inside synchronized (listeners), the same lock the synchronized list uses,
     * so adds and removes cannot run mid-loop.
     */
    private static List<DeviceListener> listeners = Collections.synchronizedList(new LinkedList<DeviceListener>());
    private static final String TAG = BTDeviceManager.class.getSimpleName();

    /**
     * Skips equal wraps, then installs the new wrap and carries over a name learned while DOUBT
     * when a BLE link follows. It then starts a BLE connect for HID and notifies listeners.
     */
    public static void updateConnection(BluetoothDevice device, ConnectType type, Context context) {
        DeviceWrap newDevice = new DeviceWrap(device, type);
        if (currentDevice.equals(newDevice)) {
            return;
        }

        // After one disconnect the stored name is null (see below), so a second disconnect
        // compares unequal by name. This check keeps repeated disconnects from notifying again.
        if (currentDevice.type == ConnectType.NOT && type == ConnectType.NOT) {
            return;
        }

        String tmpName = null;
        // A DOUBT wrap got its name from an InputDevice or updateName; it is kept in case the BLE
        // device reports none.
        if (currentDevice.type == ConnectType.DOUBT && type == ConnectType.BLE) {
            tmpName = currentDevice.name;
        }

        currentDevice = newDevice;
        if (device != null) {
            currentDevice.name = newDevice.device.getName();
        }
        // Also runs for NOT and for any device without a name, leaving name null when tmpName is
        // null.
        if (currentDevice.name == null || currentDevice.name.isEmpty()) {
            currentDevice.name = tmpName;
        }

        // disconnect passes a null context, but its type is NOT, so this branch is not reached.
        if (currentDevice.type == ConnectType.HID) {
            if (context != null) {
                BleUtils.getInstance(context).connect(device);
            }
        }

        // Runs only after currentDevice is replaced, because the posted task reads the field when
        // it runs.
        notifyListeners();
    }

    /**
     * Publishes a name-only DOUBT wrap. It equals the current one when that is a device-less DOUBT
     * with the same name and console class default_.
     */
    public static void updateName(String name) {
        DeviceWrap newDevice = new DeviceWrap(null, ConnectType.DOUBT);
        newDevice.name = name;
        if (currentDevice.equals(newDevice)) {
            return;
        }
        // a BLE connection is kept; only a missing name is filled in
        if (currentDevice.type == ConnectType.BLE) {
            if (currentDevice.device.getName() == null && (currentDevice.name == null || currentDevice.name.equals(""))) {
                currentDevice.name = name;
                notifyListeners();
            }
        } else {
            // Any non-BLE connection, SPP and HID included, is replaced by the DOUBT wrap,
            // dropping its device and info.
            currentDevice = newDevice;
            notifyListeners();
        }
    }

    /**
     * Follows the same replace-or-fill rule as updateName. It also records product and vendor ids
     * and a console class, and asks BleUtils for a HID connect when anything changed.
     */
    public static void onInputDeviceChanged(InputDevice inputDevice, Context context) {
        String name = inputDevice.getName();
        DeviceWrap newDevice = new DeviceWrap(null, ConnectType.DOUBT);
        newDevice.name = name;
        // Ids are read only above KitKat. Otherwise pid and vid stay -1, the detector table is not
        // consulted, and clazz stays default_.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            newDevice.pid = inputDevice.getProductId();
            newDevice.vid = inputDevice.getVendorId();

            // Every entry is checked, and a later ps or switch match overwrites an earlier one.
            // Names compare case-insensitively, and the table's pid and vid are parsed as decimal.
            // A non-numeric id on a name-matching entry throws out of this method.
            for (HandDeviceInfo info : GamesirDetector.devices) {
                if (name.equalsIgnoreCase(info.driveName)
                        && newDevice.pid == Integer.parseInt(info.pid)
                        && newDevice.vid == Integer.parseInt(info.vid)) {
                    if ("ps".equalsIgnoreCase(info.type)) {
                        newDevice.clazz = Clazz3rd.ps;
                    } else if ("switch".equalsIgnoreCase(info.type)) {
                        newDevice.clazz = Clazz3rd.switch_;
                    }
                }
            }
        }

        // Checked before connectHid, so an unchanged input device triggers no connect.
        if (currentDevice.equals(newDevice)) {
            return;
        }

        // Runs for every changed input device, even when the BLE branch below then keeps the
        // current connection.
        BleUtils.getInstance(context).connectHid();

        // a BLE connection is kept; only a missing name is filled in
        if (currentDevice.type == ConnectType.BLE) {
            if (currentDevice.device.getName() == null && (currentDevice.name == null || currentDevice.name.equals(""))) {
                currentDevice.name = name;
                notifyListeners();
            }
        } else {
            currentDevice = newDevice;
            notifyListeners();
        }
    }

    public static void disconnect() {
        updateConnection(null, ConnectType.NOT, null);
    }

    /**
     * Each listener gets currentDevice as read on the pool thread, which may already be a later
     * wrap than the one that caused this call.
     */
    public static void notifyListeners() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onDeviceChanged(currentDevice);
                    }
                }
            }
        });
    }

    /**
     * Unlike notifyListeners, passes the info captured at call time.
     */
    public static void notifyInfoChanged(final BTEventData info){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (DeviceListener listener : listeners) {
                        listener.onInfoChanged(info);
                    }
                }
            }
        });
    }

    /**
     * Remove then add moves a same-key listener to the end and swaps in the new instance. The new
     * listener is told the current device at once, on the caller's thread and under the lock.
     */
    public static void addListener(DeviceListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            listeners.add(listener);
            listener.onDeviceChanged(currentDevice);
        }
    }

    /**
     * Carries only a key, so removeListener can find a registered listener through
     * DeviceListener.equals.
     */
    private static class KeyOnlyListener extends DeviceListener {

        public KeyOnlyListener(String key) {
            super(key);
        }

        @Override
        public void onInfoChanged(BTEventData info) {

        }

        @Override
        public void onDeviceChanged(DeviceWrap device) {

        }
    }

    public static void removeListener(String listenerKey) {
        synchronized (listeners) {
            listeners.remove(new KeyOnlyListener(listenerKey));
        }
    }

    /**
     * Stops two services named by class in the caller's package; stopping one that is not running
     * does nothing.
     */
    public static void stopServices(Context mContext) {
        mContext.stopService(new Intent().setComponent(new ComponentName(mContext, "com.zenverex.sdk.bluetooth.ble.BluetoothLeService")));
        mContext.stopService(new Intent().setComponent(new ComponentName(mContext, "com.zenverex.sdk.bluetooth.GamesirService")));
    }
}
