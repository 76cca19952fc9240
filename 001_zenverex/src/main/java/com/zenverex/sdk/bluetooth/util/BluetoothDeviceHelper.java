/*
 * Finds connected Bluetooth gamepads on the HID host profile and runs connect, disconnect, bond
 * and alias actions, mostly through platform methods reached by reflection. connect, disconnect
 * and requestConnectedDevices each ask the default adapter for a profile proxy with their own
 * ServiceListener. The platform later calls that listener, which reads the target or callback
 * stored before the request, acts on the proxy and closes it in a finally block. Device lists go
 * back through DevicesCallback: on Android P and newer they come at once from bonded devices, and
 * below P they come later from the proxy listener. connectedDevices and callback are instance
 * state shared by the request methods and the listeners.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class BluetoothDeviceHelper
{
    /**
     * All three listeners add to this list, but only connectedDevicesListener clears it first. The
     * connect and disconnect listeners append to whatever the last query left.
     */
    ArrayList<BluetoothDevice> connectedDevices = new ArrayList<>();
    /**
     * Set only on the pre-P path of requestConnectedDevices, and read by connectedDevicesListener
     * once the proxy arrives.
     */
    DevicesCallback callback;

    /**
     * Passed to getProfileProxy and to the bonded-device scan.
     */
    Context context;
    /**
     * Last device passed to a public action. The connect and disconnect proxy callbacks read
     * their own targets below, so one action does not redirect the other.
     */
    private BluetoothDevice device;
    private BluetoothDevice connectTarget;
    private BluetoothDevice disconnectTarget;

    public BluetoothDeviceHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Finds the HID profile id by reading BluetoothProfile's public static final fields by
     * reflection. It accepts HID_HOST or INPUT_DEVICE, whichever the loop meets first, and returns
     * -1 when neither exists or reading fails. Every listener acts only when the profileId it
     * receives equals this value.
     */
    @SuppressLint("NewApi")
    public static int getHidProfileId() {
        int hidProfileId = -1;
        for (Field field: BluetoothProfile.class.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {
                try {
                    if ("HID_HOST".equals(field.getName())) {
                        // getInt(null) reads the static field's value, and break stops at the
                        // first accepted name.
                        hidProfileId = field.getInt(null);
                        break;
                    }
                    if(field.getName().equals("INPUT_DEVICE")){
                        hidProfileId=field.getInt(null);
                        break;
                    }

                } catch (Exception e) {
                }
            }
        }
        return hidProfileId;
    }

    /**
     * Runs after connect() once the HID proxy is bound. It collects named devices whose trimmed
     * name contains the fixed brand substring, matched case-sensitively, then calls the proxy's
     * hidden connect(BluetoothDevice) for connectTarget.
     */
    private BluetoothProfile.ServiceListener connectListener = new BluetoothProfile.ServiceListener()
    {

        public void onServiceConnected(int profileId, BluetoothProfile proxiedObject)
        {
            try {
                int hidProfileId = getHidProfileId();
                if (profileId ==hidProfileId) {
                    List<BluetoothDevice> devices
                            = proxiedObject.getConnectedDevices();

                    for (BluetoothDevice device : devices) {
                        // Nameless devices are skipped because the name test below calls trim() on
                        // the name.
                        if(device.getName()==null){
                            continue;
                        }
                        if(device.getName().trim().contains("Gamesir")){
                            connectedDevices.add(device);
                        }else if(("SKY-001").equals(device.getName())){
                        }
                    }// Returns a list of devices that are in a specified connection state with this profile's service.
                    // This is the target set by connect(), not the loop variable. The connect
                    // method is called reflectively on the proxy, and any failure is swallowed.
                    if(connectTarget !=null){
                        Method connect = proxiedObject.getClass().getMethod("connect",BluetoothDevice.class);
                        connect.invoke(proxiedObject,connectTarget);
                    }
                }
            } catch (Exception e) {
            } finally {
                // Closing in finally releases the proxy whether or not the reflective call
                // succeeds or throws. Each action opens a fresh proxy through getProfileProxy.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profileId, proxiedObject);
            }
        }

        public void onServiceDisconnected(int profileId)
        {

        }
    };

    /**
     * Stores the target, then requests an HID proxy; the disconnect itself happens later in
     * disconnectListener. Any exception is swallowed, including the NullPointerException when
     * getDefaultAdapter returns null on hardware without Bluetooth, so the caller gets no failure
     * signal.
     */
    public void disconnect(BluetoothDevice device){
        this.device =device;
        this.disconnectTarget =device;
        try
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.getProfileProxy(this.context, disconnectListener, getHidProfileId());
        } catch (Exception e)
        {
        }
    }


    /**
     * Works like connectListener, except that it calls the proxy's hidden
     * disconnect(BluetoothDevice) for disconnectTarget.
     */
    private BluetoothProfile.ServiceListener disconnectListener = new BluetoothProfile.ServiceListener()
    {

        public void onServiceConnected(int profileId, BluetoothProfile proxiedObject)
        {
            try {
                int hidProfileId = getHidProfileId();
                if (profileId ==hidProfileId) {
                    List<BluetoothDevice> devices = proxiedObject.getConnectedDevices();// Returns a list of devices that are in a specified connection state with this profile's service.
                    for (BluetoothDevice device : devices) {
                        if(device.getName()==null){
                            continue;
                        }
                        if(device.getName().trim().contains("Gamesir")){
                            connectedDevices.add(device);
                        }else if(("SKY-001").equals(device.getName())){
                        }
                    }
                    // Uses the target set by disconnect(), not the loop variable.
                    if(disconnectTarget !=null){
                        Method disconnect = proxiedObject.getClass().getMethod("disconnect",BluetoothDevice.class);
                        disconnect.invoke(proxiedObject,disconnectTarget);
                    }

                }
            } catch (Exception e) {

            } finally {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profileId, proxiedObject);
            }
        }

        public void onServiceDisconnected(int profileId)
        {

        }
    };

    /**
     * Requests an HID proxy; connectListener performs the connection once the platform binds it.
     * Exceptions are swallowed just as in disconnect.
     */
    public void connect(BluetoothDevice device)
    {
        // Stored before requesting the proxy because the listener runs later and reads connectTarget.
        this.device =device;
        this.connectTarget =device;
        try
        {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.getProfileProxy(this.context, this.connectListener, getHidProfileId());
        } catch (Exception e)
        {
        }
    }

    /**
     * Answers the pre-P branch of requestConnectedDevices. It rebuilds connectedDevices from the
     * proxy's connected devices, keeping named ones that match the brand substring or
     * DeviceModel.isFpsDock, and hands the list to callback.
     */
    private BluetoothProfile.ServiceListener connectedDevicesListener = new BluetoothProfile.ServiceListener()
    {

        public void onServiceConnected(int profileId, BluetoothProfile proxiedObject)
        {
            try {
                int hidProfileId = getHidProfileId();
                if (profileId == hidProfileId) {
                    connectedDevices.clear();
                    List<BluetoothDevice> devices = proxiedObject.getConnectedDevices();// Returns a list of devices that are in a specified connection state with this profile's service.
                    for (BluetoothDevice device : devices) {
                        if(device.getName()==null){
                            continue;
                        }
                        // Both sides are lowercased, so mixed-case names match here, unlike the
                        // case-sensitive test in the other two listeners.
                        if(device.getName().trim().toLowerCase().contains("Gamesir".toLowerCase())||DeviceModel.isFpsDock(device.getName())){
                            connectedDevices.add(device);
                        }else if(("SKY-001").equals(device.getName())){
                        }else if(device.getName().contains("Mojing")){
                        }
                    }
                }

                // This runs even when profileId did not match, and then passes the list as earlier
                // calls left it.
                if(callback!=null){
                    callback.onDevicesLoaded(connectedDevices);
                }
            } catch (Exception e) {
            } finally {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profileId, proxiedObject);
            }
        }

        public void onServiceDisconnected(int profileId)
        {

        }
    };

    /**
     * Invokes createBond by reflection and ignores its boolean result; the platform carries on
     * bonding asynchronously. Failures are only printed.
     */
    public void createBond(BluetoothDevice device){
        this.device =device;
        try {
            Method createBond = device.getClass().getMethod("createBond");
            createBond.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Invokes the device's removeBond method by reflection. The result is ignored and exceptions
     * are only printed.
     */
    public void removeBond(BluetoothDevice device){
        this.device =device;
        try {
            Method removeBond = device.getClass().getMethod("removeBond");
            removeBond.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the device through a reflectively found setAlias(String). A Boolean result is
     * returned as it is, so a null result comes back as null rather than false.
     */
    public  Boolean setAlias(BluetoothDevice device,String cName) {
        this.device =device;
        try {
            Method m = device.getClass()  .getMethod("setAlias", String.class);
            // Returns the result of setAlias, or false if the method is missing or throws.
            // Newer platforms return an int status where 0 means success.
            Object result = m.invoke(device, cName);
            if (result instanceof Integer) {
                return ((Integer) result) == 0;
            }
            return (Boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void requestConnectedDevices(DevicesCallback callback) {
        // On P and newer the bonded-device scan answers synchronously on the caller's thread, and
        // the callback field is left untouched.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.P){
            ArrayList<BluetoothDevice> devices = findConnectedBondedDevices(context);
            if(callback != null){
                callback.onDevicesLoaded(devices);
            }
        }else{
            // Kept for connectedDevicesListener, which calls it from the proxy callback on a later
            // turn.
            this.callback = callback;
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                adapter.getProfileProxy(this.context, this.connectedDevicesListener, getHidProfileId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the adapter's bonded devices and asks each one, through the hidden isConnected method,
     * whether it is connected. It keeps connected devices whose non-null name matches the brand
     * substring or DeviceModel.isFpsDock. An exception ends the scan, and the devices found so far
     * are returned.
     */
    private ArrayList<BluetoothDevice> findConnectedBondedDevices(Context context)  {
        ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<>();

        BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                Method deviceMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                // The reflective call returns a Boolean, which the cast unboxes.
                boolean connected = (boolean) deviceMethod.invoke(device, (Object[]) null);
                if (connected && device.getName() != null) {
                    if(device.getName().trim().toLowerCase().contains("Gamesir".toLowerCase())||DeviceModel.isFpsDock(device.getName())){
                        bluetoothDevices.add(device);
                    }else if(("SKY-001").equals(device.getName())){
                    }else if(device.getName().contains("Mojing")){
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bluetoothDevices;
    }

    /**
     * Receives the filtered device list. On the pre-P path this is the helper's own
     * connectedDevices field, which a later query on the same helper clears and refills.
     */
    public interface DevicesCallback {
        void onDevicesLoaded(ArrayList<BluetoothDevice> list);
    }
}
