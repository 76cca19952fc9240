/*
 * Manages Bluetooth HID host connections for devices whose names match a fixed set of model
 * strings. Connect, disconnect and the older-platform device query all request an HID profile
 * proxy from the default adapter. The proxy arrives later in one of three ServiceListener objects,
 * which act on the shared targetDevice or connectedDevices and then close the proxy. From API 28
 * on, queryConnectedDevices answers on the calling thread instead, checking bonded devices through
 * reflective calls. Pairing, unpairing and renaming call BluetoothDevice methods by reflection.
 */
package com.zenverex.ota.sdk;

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
import java.util.Set;

public class HidConnectUtil {

    private static final String TAG = "HidConncetUtil";
    /**
     * Every public action sets this before its asynchronous work starts. The connect and
     * disconnect listeners read it only when the proxy arrives, so a second call before then
     * changes which device they act on.
     */
    private BluetoothDevice targetDevice;
    Context context;
    Method reflectedMethod;
    ArrayList<BluetoothDevice> connectedDevices = new ArrayList<>();
    ConnectedDeviceCallback callback;

    public interface ConnectedDeviceCallback {
        void onDevicesLoaded(ArrayList<BluetoothDevice> devices);
    }

    public HidConnectUtil(Context context) {
        this.context = context;
    }

    /**
     * Serves queryConnectedDevices on older platforms. It clears connectedDevices, keeps connected
     * HID devices that have a non-null matching name, closes the proxy and hands the list to the
     * callback stored by queryConnectedDevices.
     */
    private BluetoothProfile.ServiceListener connectedListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                connectedDevices.clear();
                Logger.debug("gamesir","onServiceConnected getlist");
                // If the proxy is for a different profile, the list stays empty but the callback
                // still fires.
                if (profile == getHidProfile()) {
                        for (BluetoothDevice device : proxy.getConnectedDevices()) {
                            Logger.debug("gamesir", "getlist connectedDevices  name = " + device.getName());
                            if(device.getName() != null && isGamesirDevice(device)){
                                connectedDevices.add(device);
                                Logger.debug("gamesir", "getlist connectedDevices add  " + device.getName());
                            }
                        }
                }

            } catch (Exception e) {

            }
            // Closing the proxy and calling back happen after the try block, so both still run
            // when listing the devices throws.
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
            callback.onDevicesLoaded(connectedDevices);
        }
    };

    /**
     * Connects targetDevice by calling connect(BluetoothDevice), looked up by reflection on the
     * proxy. Matching devices that are already connected are appended to connectedDevices.
     */
    private BluetoothProfile.ServiceListener connectListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.debug("gamesir","------- onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if (profile == getHidProfile()) {

                        for (BluetoothDevice device : proxy.getConnectedDevices()) {
                            // Unlike isGamesirDevice, this filter accepts any trimmed name
                            // containing one fixed substring, or a name equal to one fixed name
                            // exactly.
                            if (device.getName() != null && (device.getName().trim().contains("Gamesir") || "SKY-001".equals(device.getName()))) {
                                    connectedDevices.add(device);
                            }
                        }
                        if (targetDevice != null) {
                            Logger.debug("gamesir", "proxy name = " + proxy.getClass().getName());
                            // The method is looked up on the proxy's runtime class and must be
                            // public there. A missing method throws, the exception is caught, and
                            // the device stays unconnected.
                            Method method = proxy.getClass().getMethod("connect", BluetoothDevice.class);
                            method.invoke(proxy, targetDevice);
                        }
                }
            } catch (Exception e) {

            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }
    };

    /**
     * Same flow as connectListener, but it calls disconnect(BluetoothDevice) reflectively on
     * targetDevice and collects no devices.
     */
    private BluetoothProfile.ServiceListener disconnectListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceDisconnected(int profile) {
            Logger.debug("gamesir","disconnect ------- onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                if (profile == getHidProfile()) {

                  if (targetDevice != null) {
                            Logger.debug("gamesir", "disconnect proxy name = " + proxy.getClass().getName());
                            Method method = proxy.getClass().getMethod("disconnect", BluetoothDevice.class);
                            method.invoke(proxy, targetDevice);
                        }
                }
            } catch (Exception e) {

            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
        }
    };

    /**
     * Finds the HID profile constant by name rather than by direct reference. It scans
     * BluetoothProfile's public static final fields for HID_HOST or INPUT_DEVICE and returns
     * whichever it meets first in getFields order. When neither field exists or can be read, it
     * returns -1, and that -1 is then passed to getProfileProxy.
     */
    public static int getHidProfile() {
        int HID_HOST = -1;

        Class<?> classForm = BluetoothProfile.class;
        Field[] fields = classForm.getFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();

            if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {

                try {
                    if ("HID_HOST".equals(field.getName())) {
                        HID_HOST = field.getInt(null);

                        return HID_HOST;
                    }
                    if (field.getName().equals("INPUT_DEVICE")) {
                        HID_HOST = field.getInt(null);
                        return HID_HOST;
                    }
                } catch (Exception e) {

                }
            }
        }
        return HID_HOST;
    }

    /**
     * Only records the device and requests the proxy. The actual connect happens later in
     * connectListener, and a failed request is only printed.
     */
    public void connect(BluetoothDevice device) {
        targetDevice = device;

        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            ba.getProfileProxy(context, connectListener, getHidProfile());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as connect, ending in disconnectListener.
     */
    public void disconnect(BluetoothDevice device) {
        targetDevice = device;

        try {
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            ba.getProfileProxy(context, disconnectListener, getHidProfile());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Starts bonding by calling createBond reflectively. Its return value is ignored, so the caller
    * gets no signal of whether bonding began.
    */
   public void pair(BluetoothDevice device) {
        targetDevice = device;

        try {
            Method pair = BluetoothDevice.class.getMethod("createBond");
            pair.invoke(targetDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeBond is called the same way, and a failure only prints a stack trace.
     */
    public void unpair(BluetoothDevice device) {
        targetDevice = device;

        try {
            Method unbond = BluetoothDevice.class.getMethod("removeBond");
            unbond.invoke(targetDevice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also overwrites targetDevice, so a connect or disconnect proxy callback still pending can
     * act on this device instead.
     */
    public Boolean setAlias(BluetoothDevice device, String name) {
        targetDevice = device;

        try {
            Method setAliasMethod = BluetoothDevice.class.getMethod("setAlias", String.class);
            // Returns false when the reflective call throws. Newer platforms return an int
            // status where 0 means success.
            Object result = setAliasMethod.invoke(targetDevice,name);
            if (result instanceof Integer) {
                return ((Integer) result) == 0;
            }
            return (Boolean) result;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The device must have a non-null name, which every caller checks first, because trim() would
     * otherwise throw. Matching is by substring on the trimmed name and is case-sensitive, except
     * for the last two entries, where both sides are lower-cased. So a name that differs from an
     * earlier entry only in letter case fails, while the same difference against either of the
     * last two entries passes.
     */
    private Boolean isGamesirDevice(BluetoothDevice device) {
        String name = device.getName().trim();
        return name.contains("Gamesir-X1") || name.contains("FPS-DOCK_")
                || name.contains("Gamesir-Z1") || name.contains("FPS-DOCK1_")
                ||name.contains("Gamesir-Z2") || name.contains("FPS-DOCK2_")
                || name.contains("DELUX-S2") || name.contains("S2-DOCK")
                || name.contains("Gamesir-G5")
                || name.contains("Gamesir-T6")
                || name.contains("Gamesir-VX_")
                || name.contains("Gamesir-G6")
                || name.contains("GS-B05")
                ||name.contains("GameSir-Z3")
                ||  name.toLowerCase().contains("GameSir-VX2_".toLowerCase())
                ||name.toLowerCase().contains("Gamesir-G4pro".toLowerCase());
    }

    public void queryConnectedDevices(ConnectedDeviceCallback callback) {

       // Up to API 27 (O_MR1), the answer arrives later through connectedListener, which uses the
       // callback stored here. Later versions build the list on this thread and call back at once,
       // skipping the call when the callback is null.
       if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
            this.callback = callback;
            try {
                BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                ba.getProfileProxy(context, connectedListener, getHidProfile());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else {
           ArrayList<BluetoothDevice> devices = getConnectedHidDevices(context);
           if (callback != null) {
               callback.onDevicesLoaded(devices);
           }
       }
    }

    /**
     * Calls BluetoothAdapter.getConnectionState by reflection and goes on only when it reports
     * STATE_CONNECTED. Each bonded device is then checked with a reflective isConnected call and
     * filtered by name through isGamesirDevice.
     */
    private ArrayList<BluetoothDevice> getConnectedHidDevices(Context context){

        ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();



        try {
            Method method_getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class<?>[]) null);
            method_getConnectionState.setAccessible(true);
            int state = (int) method_getConnectionState.invoke(bluetoothAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                 Logger.info(TAG, "BluetoothAdapter.STATE_CONNECTED");

                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();

                 Logger.info(TAG, "devices:" + devices.size());

                for (BluetoothDevice device : devices) {

                     Method method_isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class<?>[]) null);
                     method_getConnectionState.setAccessible(true);
                     boolean isConnected = (boolean) method_isConnected.invoke(device, (Object[]) null);
                     if (isConnected) {
                           if(device.getName() != null && isGamesirDevice(device)){
                                list.add(device);
                                 Logger.info(TAG, "get HidDevice,deviceName:" + device.getName());
                            }
                      }


                }
            }
        } catch (Exception ex) {
            // Any reflection failure ends the scan, and the method returns whatever devices were
            // added so far, possibly none.
            ex.printStackTrace();
        }

       return list;
    }

}
