/*
 * Decides which attached input device, if any, is a supported gamepad, and publishes that in
 * DeviceModel.rawName and DeviceModel.useInput while telling BTDeviceManager.
 * detectConnectedGamepad walks the platform's input devices and skips any listed in a stored block
 * list. It then matches by name, by the dock check, and, for joystick-like devices, by vendor and
 * product id against a built-in table and then a stored table; the first match wins. If no input
 * device matches, it falls back to BluetoothDeviceHelper and takes the first connected HID device,
 * or clears the state and disconnects. The tables are HandDeviceInfo lists that Gson parses from
 * the "config" shared preferences.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.bluetooth.entity.HandDeviceInfo;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GamesirDetector
{
    private static String tag = GamesirDetector.class.getSimpleName();
    /**
     * A JSON array of entries with driveName, keyName, vid and pid, where vid and pid are four hex
     * digits compared through idMatches. loadDeviceList uses it when the preferences hold no
     * stored allowed list.
     */
    public static final String defaultDeviceListJson = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"zenverex Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"},{\"driveName\":\"GameSir-G4\",\"keyName\":\"小鸡手柄G4\",\"vid\":\"ffff\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G4s\",\"keyName\":\"小鸡手柄G4s\",\"vid\":\"05ac\",\"pid\":\"044d\"},{\"driveName\":\"GameSir-T1\",\"keyName\":\"小鸡手柄T1\",\"vid\":\"05ac\",\"pid\":\"044e\"},{\"driveName\":\"GameSir-T1Pro\",\"keyName\":\"小鸡手柄T1Pro\",\"vid\":\"05ac\",\"pid\":\"044e\"}]";
    /**
     * Opened lazily on the first loadDeviceList call and reused, so the Context of that first call
     * decides which preferences are read.
     */
    private static SharedPreferences preferences =null;
    private static Gson gson = new Gson();
    /**
     * A cache filled by isKnownGamepad while it is empty. detectConnectedGamepad never reads it
     * and reloads from preferences each time.
     */
    public static List<HandDeviceInfo> devices =new ArrayList<HandDeviceInfo>();
    /**
     * With isBlack false it reads the allowed list and falls back to the built-in JSON; with
     * isBlack true it reads the block list, which defaults to an empty string. Gson returns null
     * for an empty string, so callers of the block list must allow for null.
     */
    private static List<HandDeviceInfo> loadDeviceList(Context context,boolean isBlack){
        List<HandDeviceInfo> deviceList =null;
        if(preferences==null)
        {
            int mode = Context.MODE_PRIVATE;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another
                // process has changed it. The code applies it on every version above FROYO.
                mode = Context.MODE_MULTI_PROCESS;
            }
            preferences = context.getSharedPreferences("config", mode);
        }
        String json =null;
        if(!isBlack)
        {
            json = preferences.getString("gamesirList",defaultDeviceListJson);
        }
        else{
            json = preferences.getString("gamesirblackList","");
        }
        deviceList = gson.fromJson(json,new TypeToken<List<HandDeviceInfo>>(){}.getType());
        return deviceList;
    }
    /**
     * Reports whether an input device matches the cached allowed list, either by name or by id.
     * Names match when either lowercased name contains the other: a device "Pad X1" matches the
     * entry "pad x1 pro". The cache is reloaded on every call while it stays empty, and a null
     * device returns false after the load.
     */
    public static boolean isKnownGamepad(Context context, InputDevice device){
        List<HandDeviceInfo> deviceList =null;
        if(devices.isEmpty())
        {
            devices = loadDeviceList(context,false);
            deviceList =devices;
        }else{
            deviceList =devices;
        }
        if(device==null){
            return false;
        }

        if(deviceList.size()>0){
            for(HandDeviceInfo entry : deviceList){
                if (entry.driveName.toLowerCase().contains(device.getName().toLowerCase())
                        ||device.getName().toLowerCase().contains(entry.driveName.toLowerCase())){
                    return true;
                }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                    int productId = device.getProductId();
                    int vendorId = device.getVendorId();
                    // Ids are compared as whole four-digit hex strings, ignoring case: product id
                    // 0x46d gives "046d".
                    if(idMatches(entry.pid, productId)
                            && idMatches(entry.vid, vendorId)){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Picks the first attached input device that passes the matching steps, fills DeviceModel and
     * notifies BTDeviceManager, then returns. Devices that match nothing are passed over with
     * continue. The Bluetooth step at the end runs only when the loop finishes without returning.
     */
    @SuppressLint("NewApi")
    public static void detectConnectedGamepad(Context context){
        int [] devicesId = InputDevice.getDeviceIds();
        // The label lets a block-list hit in the inner loop skip every remaining check for this
        // device.
        nextDevice:
        for (Integer i =0; i < devicesId.length; i++)
        {
            InputDevice inputDevice = InputDevice.getDevice(devicesId[i.intValue()]);
            // getDevice returns null for an id whose device went away after getDeviceIds, so those
            // ids are skipped.
            if (inputDevice == null){
                continue;
            }

            // Reloaded for each device. A blocked name clears the state and the next input device
            // is tried; the Bluetooth fallback still runs when none matches.
            List<HandDeviceInfo> blackList = loadDeviceList(context,true);
            if(blackList!=null&&blackList.size()>0){
                for(HandDeviceInfo entry : blackList){
                    if (inputDevice.getName().toLowerCase().toLowerCase().contains(entry.driveName.toLowerCase()))
                    {
                        DeviceModel.rawName = null;
                        DeviceModel.useInput = false;
                        continue nextDevice;
                    }
                }
            }

            // The name checks come before any id lookup, and the first device that passes one ends
            // the whole scan.
            if (DeviceModel.containsGamesir(inputDevice.getName()))
            {

                // useKeyName chooses between the display name from DeviceNameResolver and the raw
                // input name.
                if(ActivityHelper.useKeyName(context)){
                    DeviceModel.rawName = DeviceNameResolver.resolveDisplayName(context, inputDevice.getName());
                }else {
                    DeviceModel.rawName       = inputDevice.getName();
                }
                DeviceModel.useInput      = true;
                BTDeviceManager.onInputDeviceChanged(inputDevice, context);
                return;
            }
            else if (DeviceModel.isFpsDock(inputDevice.getName()))
            {
                DeviceModel.rawName       = inputDevice.getName();
                DeviceModel.useInput      = true;
                BTDeviceManager.onInputDeviceChanged(inputDevice, context);
                return;
            }else{
                // isGamesirDevice also accepts any joystick-source device with an X axis, so
                // devices with other names reach the id tables here.
                if(isGamesirDevice(inputDevice)){
                    // These stay 0 at API 19 and below, so the id lookups that follow compare
                    // against "0000".
                    int productId = 0;
                    int vendorId =0;
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                        productId = inputDevice.getProductId();
                        vendorId = inputDevice.getVendorId();
                    }

                    Logger.log("GamesirListener","get pid = "+Integer.toHexString(productId)+"  vid = "+Integer.toHexString(vendorId));

                    // This built-in table is parsed on every pass and checked before the stored
                    // list, so its ids win even when the preferences hold a different list.
                    String json = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"zenverex Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"},{\"driveName\":\"GameSir-G4\",\"keyName\":\"小鸡手柄G4\",\"vid\":\"ffff\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G4s\",\"keyName\":\"小鸡手柄G4s\",\"vid\":\"05ac\",\"pid\":\"044d\"},{\"driveName\":\"GameSir-T1\",\"keyName\":\"小鸡手柄T1\",\"vid\":\"05ac\",\"pid\":\"044e\"},{\"driveName\":\"GameSir-T1Pro\",\"keyName\":\"小鸡手柄T1Pro\",\"vid\":\"05ac\",\"pid\":\"044e\"}]";
                    List<HandDeviceInfo> defaultDevices = gson.fromJson(json,new TypeToken<List<HandDeviceInfo>>(){}.getType());
                    for (HandDeviceInfo info : defaultDevices) {
                         // For example, product id 0x44e and vendor id 0x5ac format to "044e" and
                         // "05ac", and both must match the same entry.
                         if(idMatches(info.pid, productId)
                                 && idMatches(info.vid, vendorId)){

                             if(ActivityHelper.useKeyName(context)){
                                 DeviceModel.rawName = info.keyName;
                             }else {
                                 DeviceModel.rawName = info.driveName;
                             }
                             DeviceModel.useInput = true;
                             BTDeviceManager.onInputDeviceChanged(inputDevice,context);
                             return;
                         }
                    }
                    List<HandDeviceInfo> deviceList = loadDeviceList(context,false);

                    if(deviceList.size()>0){
                        for(HandDeviceInfo entry : deviceList){
                            // This name test runs in one direction only, entry name containing
                            // device name, unlike isKnownGamepad. A hit stores keyName without
                            // consulting useKeyName.
                            if (entry.driveName.toLowerCase().contains(inputDevice.getName().toLowerCase()))
                            {
                                DeviceModel.rawName = entry.keyName;
                                DeviceModel.useInput = true;
                                BTDeviceManager.onInputDeviceChanged(inputDevice,context);
                                return;
                            }else if(idMatches(entry.pid, productId)
                                    && idMatches(entry.vid, vendorId)){

                                if(ActivityHelper.useKeyName(context)){
                                    DeviceModel.rawName = entry.keyName;
                                }else {
                                    DeviceModel.rawName = entry.driveName;
                                }
                                DeviceModel.useInput = true;
                                BTDeviceManager.onInputDeviceChanged(inputDevice,context);
                                return;
                            }
                        }

                    }

                    // No table matched this joystick, so the loop moves on to the next input
                    // device.
                    continue;
                }

            }
        }
        // Below P the helper answers asynchronously, so DeviceModel may be updated after this
        // method has already returned.
        if(BTDeviceManager.isBluetoothEnabled()){
            BluetoothDeviceHelper helper =new BluetoothDeviceHelper(context);
            helper.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
                @Override
                public void onDevicesLoaded(ArrayList<BluetoothDevice> list) {

                    if(list.size()==0){
                        DeviceModel.rawName       = null;
                        DeviceModel.useInput      = false;
                        BTDeviceManager.disconnect();
                        return;
                    }
                    // Only the first device is used, in the order the proxy or the bonded set
                    // returned them.
                    BluetoothDevice bluetoothDevice = list.get(0);
                    BTDeviceManager.updateConnection(bluetoothDevice, BTDeviceManager.ConnectType.HID, context);
                    DeviceModel.rawName       = bluetoothDevice.getName();
                    DeviceModel.useInput      = true;
                }
            });
        }else{
            // With Bluetooth off and no matching input device, the state is cleared and the
            // manager is told to disconnect.
            DeviceModel.rawName       = null;
            DeviceModel.useInput      = false;
            BTDeviceManager.disconnect();
        }
    }
    /**
     * True when the lowercased name contains the brand substring. Otherwise it is true for a
     * device with the SOURCE_JOYSTICK flag and an X axis on that source, unless it is named
     * "eventserver-Joystick". Both sides of the version test check the same flag, so the answer is
     * the same on every version.
     */
    @SuppressLint("NewApi")
    public static boolean isGamesirDevice(InputDevice device) {
        if(device.getName().toLowerCase().contains("gamesir")){
            return  true;
        }
        boolean isGamepad = false;
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && hasFlag(device.getSources(), InputDevice.SOURCE_JOYSTICK))
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFlag(device.getSources(), InputDevice.SOURCE_JOYSTICK))){
            // getMotionRange returns null when the joystick source has no X axis, which rules the
            // device out.
            if(device.getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK) != null && !"eventserver-Joystick".equals(device.getName())) {
                isGamepad = true;
            }
        }
        return isGamepad;
    }

    /**
     * True only when every bit of flag is set. SOURCE_JOYSTICK is 0x01000010, so a source value
     * holding only 0x10 fails.
     */
    private static boolean hasFlag(int value, int flag){
        return (value & flag) == flag;
    }

    /**
     * For example, id 0x22d formats to "022d" and matches a table value of "022D" as well. Ids
     * above 0xffff give more than four digits and so match no four-digit entry.
     */
    private static boolean idMatches(String tableId, int id){
        // Whole-string comparison against the id padded to four hex digits.
        return tableId.equalsIgnoreCase(String.format("%04x", id));
    }
    /**
     * Shortens only names that contain the brand substring; other names come back unchanged. The
     * trimmed name goes through one of two patterns. When the second marker is present, the first
     * whitespace-led token is kept, so "A B C" gives "B". Otherwise the first token followed by
     * whitespace is kept, so "A B C" gives "A". A single-word name matches neither pattern and is
     * returned trimmed.
     */
    public static String extractShortName(String remoteName)
    {
        if (remoteName.toLowerCase().contains("gamesir"))
        {
            remoteName    = remoteName.trim();
            if(remoteName.toLowerCase().contains("zenverex")){
                Pattern pattern = Pattern.compile("\\s+[^\\s]+");
                Matcher match   = pattern.matcher(remoteName);
                if (match.find())
                {
                    remoteName = match.group(0);
                    remoteName = remoteName.trim();
                }
            }else{
                Pattern pattern = Pattern.compile("[^\\s]+\\s+");
                Matcher match   = pattern.matcher(remoteName);
                if (match.find())
                {
                    remoteName = match.group(0);
                    remoteName = remoteName.trim();
                }
            }

        }
        return remoteName;
    }
}
