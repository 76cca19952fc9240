/*
 * Keeps a map of known input devices keyed by integer id and answers lookups over it: finding the
 * entry for an Android input device, testing whether an id is known, naming it, and listing the
 * entries that count as connected, optionally split by connection type. The list and count methods
 * all filter afresh through getConnectedDevices on each call, so counts reflect the map at that
 * moment.
 */
package com.zenverex.sdk.bluetooth.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.InputDevice;

import com.zenverex.sdk.bluetooth.model.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DeviceRegistry {
	/**
	 * The pre-KitKat lookup, the name lookup and the registration check use the key directly,
	 * while the KitKat path ignores the key and matches on vendor and product ids.
	 */
	private HashMap<Integer, DeviceInfo> devices = new HashMap<Integer, DeviceInfo>();

	private String info = "";
	
	public String getInfo(){
		return info;
	}
	
	/**
	 * getProductId and getVendorId exist only from API 19, hence the version split. If two entries
	 * share vendor and product ids, HashMap iteration order decides which one is returned.
	 */
	@SuppressLint("NewApi")
	public DeviceInfo findDevice(int deviceId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			InputDevice inputDevice = InputDevice.getDevice(deviceId);
			if (inputDevice == null) {
				return null;
			}
			int productId = inputDevice.getProductId();
			int venderId = inputDevice.getVendorId();

			for(Integer device:devices.keySet()){
				if(productId == devices.get(device).getProductId() && venderId == devices.get(device).getVendorId()){
					return devices.get(device);
				}
			}
			return null;
		}else {
			if(devices.containsKey(deviceId)){
				return devices.get(deviceId);
			}
		}
		return null;
	}

	public boolean isUnregistered(int deviceId) {
		return devices.containsKey(deviceId) ? false : true;
	}
	public String getDeviceName(int deviceId){
			
		if(devices.containsKey(deviceId)){
			return devices.get(deviceId).getName();
		}else{
			return "unKnown";
		}
	}
	
	public static String defaultDeviceId = "204046330839890";
	
	public static String defaultIndex = "0";
	
	public static String phoneLabel = "电话";
	
	public static String encodedPhoneLabel = "%E7%94%B5%E8%AF%9D";

	/**
	 * An entry is listed when it has an address and either an index other than -1 or a connected
	 * flag; an entry with index 2 and an address is listed even if isConnected is false, while one
	 * with a null address never is.
	 */
	public List<DeviceInfo> getConnectedDevices() {
		Iterator it = devices.keySet().iterator();

		List<DeviceInfo> list = new ArrayList<DeviceInfo>();
		while (it.hasNext()) {
			Object key = it.next();
			if(devices.get(key).getIndex()!=-1 && devices.get(key).getAddress()!=null){
				list.add(devices.get(key));
				continue;
			}
			
			if(devices.get(key).isConnected() && devices.get(key).getAddress()!=null){
				list.add(devices.get(key));
				continue;
			}
		}
		
		return list;
	}

    public List<DeviceInfo> getBluetoothDevices() {
    	List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        List<DeviceInfo> devices = getConnectedDevices();
        for(DeviceInfo device : devices){
        	if(device.getConnectionType().equals(BLUETOOTH_TYPE))
        		list.add(device);
        }
        return list;
    }

    public List<DeviceInfo> getUsbDevices() {
    	List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        List<DeviceInfo> devices = getConnectedDevices();
        for(DeviceInfo device : devices){
        	if(device.getConnectionType().equals(USB_TYPE))
        		list.add(device);
        }
        return list;
    }
    public int getDeviceCount() {
        return getConnectedDevices().size();
    }
    public int getBluetoothCount() {
        return getBluetoothDevices().size();
    }
    public int getUsbCount() {
        return getUsbDevices().size();
    }

    public static final String USB_TYPE = "USB";

    public static final String BLUETOOTH_TYPE = "BlueTooth";

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

}
