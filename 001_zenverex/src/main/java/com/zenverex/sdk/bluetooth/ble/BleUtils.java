/*
 * Runs BLE scanning and connection for supported devices through one app-wide instance that binds
 * to BluetoothLeService. There are two scan kinds, and they share the scanning flag and the stop
 * task. The connect scan stops after 5 s and connects to the first supported device it sees. The
 * find scan stops after 10 s and broadcasts each supported device as a ble_find intent. Connect
 * and disconnect requests reach BluetoothLeService as start intents that carry the address, and
 * the last connected address is kept in a static field backed by shared preferences.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenverex.bluetooth.R;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.DeviceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("NewApi")
public class BleUtils {
	private final static String TAG = "BLEUtils";
	private Context context;
	public ScanCallback scanCallback;
	public ScanCallback findScanCallback;
	private BluetoothAdapter adapter;
	/**
	 * Shared by both scan kinds: while either scan runs, enable requests of either kind are
	 * ignored, and stopping either kind clears the flag.
	 */
	private boolean scanning;

	private BluetoothLeService bleService = null;

	private static BleUtils instance;

	/**
	 * Static cache for getLastConnectionDevice; while it is empty, the address is read from
	 * preferences.
	 */
	private static String lastAddress = "";

	private Handler handler;

	/**
	 * The pending auto-stop of the current scan, kept so that a new scan can cancel the old timer
	 * before posting its own.
	 */
	private Runnable scanStopTask;

	public Context getContext() {
		return context;
	}

	public BleUtils(BluetoothAdapter adapter, Context context) {
		this.adapter = adapter;
		this.context = context;

		handler=TaskDispatcher.getInstance().getHandler(TAG);
		// Above KitKat the scanner API is used, and these ScanCallbacks forward each result to the
		// matching LeScanCallback so both API paths share one handler. The LeScanCallback fields
		// are initialized before this constructor body runs.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
			scanCallback=new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
					leScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
				}

				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
				}
			};
			findScanCallback=new ScanCallback() {
				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
					leFindCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
				}
			};
		}
		// Starts binding to BluetoothLeService at once so getBleService can usually return the
		// instance without binding again.
		bindService(context);
	}

	public static BleUtils getInstance(Context context) {
		if (instance == null) {
			synchronized(BleUtils.class){
				if (instance == null) {
					instance = new BleUtils(context);
				}
			}
		}

		return instance;
	}

	private BleUtils(Context context) {
		// Uses the application context so the instance holds no activity. The default adapter is
		// null on hardware without Bluetooth, and in that case both scan methods return without
		// doing anything.
		this(BluetoothAdapter.getDefaultAdapter(), context.getApplicationContext());
	}

	public BluetoothAdapter.LeScanCallback leScanCallback =new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,byte[] scanRecord) {
			Logger.log(TAG, "onLeScan device name:" + device.getName());

			// Only the first supported named device is used. If a BLE link is up, the previous
			// device is disconnected first. The scan then stops so no second device is picked, and
			// the service is asked to connect.
			if (!TextUtils.isEmpty(device.getName()) && DeviceModel.isSupportedDevice(device.getName())) {
				// 断开上一次连接的设备
				if (getLastConnectionDevice(context).length() > 0 && DeviceModel.isBleConnected()) {
					disconnect(getLastConnectionDevice(context));
				}
				scanLeDevices(false);
				connect(device);
			}
		}
	};

	public BluetoothAdapter.LeScanCallback leFindCallback =new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,byte[] scanRecord) {

			// Unlike the connect scan, this one keeps running and broadcasts every supported
			// device it sees, so one device may be reported more than once before the 10 s stop.
			if (!TextUtils.isEmpty(device.getName()) &&
					DeviceModel.isSupportedDevice(device.getName())) {
				Intent intent=new Intent();
				intent.putExtra("DEVICE_NAME",device.getName());
				intent.putExtra("DEVICE_ADDRESS",device.getAddress());
				intent.putExtra("DEVICE",device);
				intent.setAction("ble_find");
				context.sendBroadcast(intent);
			}
		}
	};
	/**
	 * 扫描设备
	 * @param enable
	 */
	public void scanLeDevices(boolean enable){
		if(adapter == null){
			return;
		}
		// Stops scanning after a pre-defined scan period.
		if(enable){
			// A call made while any scan runs is ignored rather than restarted, so the earlier
			// auto-stop time still applies.
			if(!scanning){
				if(scanStopTask!=null){
					handler.removeCallbacks(scanStopTask);
				}
				handler.postDelayed(scanStopTask=new Runnable() {

					@Override
					public void run() {
						scanning=false;
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
							try{
								adapter.getBluetoothLeScanner().stopScan(scanCallback);
							}catch(NullPointerException ex){
							}

						}else{
							adapter.stopLeScan(leScanCallback);
						}
					}
				}, 5000);
				scanning=true;
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
					try{
						// getBluetoothLeScanner returns null when Bluetooth is off; the resulting
						// NullPointerException is caught and a toast asks the user to enable
						// Bluetooth.
						adapter.getBluetoothLeScanner().startScan(scanCallback);
					}catch(NullPointerException ex){
						ToastUtil2.makeText(context, R.string.enable_bluetooth_please,3000).show();
					}

				}else{
					adapter.startLeScan(leScanCallback);
				}

			}
		}else{
			// Stopping clears the flag even if no scan was running and stops only the connect-scan
			// callbacks; the posted auto-stop task stays queued and runs later.
			scanning=false;
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
				try{
					adapter.getBluetoothLeScanner().stopScan(scanCallback);
				}catch(NullPointerException ex){
					ToastUtil2.makeText(context, R.string.enable_bluetooth_please,3000).show();
				}

			}else{
				adapter.stopLeScan(leScanCallback);
			}
		}
	}

	public void scanFindDevices(boolean enable){
		if(adapter == null){
			return;
		}
		// Stops scanning after a pre-defined scan period.
		if(enable){
			// Uses the same gating as scanLeDevices with the same flag, so a running connect scan
			// blocks a find scan and the other way round.
			if(!scanning){
				if(scanStopTask!=null){
					handler.removeCallbacks(scanStopTask);
				}
				// Find scans last 10000 ms, and this stop task replaces any connect-scan task held
				// in scanStopTask.
				handler.postDelayed(scanStopTask=new Runnable() {

					@Override
					public void run() {
						scanning=false;
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
							try{
								adapter.getBluetoothLeScanner().stopScan(findScanCallback);
							}catch(NullPointerException ex){
								ex.printStackTrace();
							}

						}else{
							adapter.stopLeScan(leFindCallback);
						}
					}
				}, 10000);
				scanning=true;
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
					try{
						adapter.getBluetoothLeScanner().startScan(findScanCallback);
					}catch(NullPointerException ex){
						ex.printStackTrace();
					}

				}else{
					adapter.startLeScan(leFindCallback);
				}

			}
		}else{
			scanning=false;
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
				try{
					adapter.getBluetoothLeScanner().stopScan(findScanCallback);
				}catch(NullPointerException ex){
					ex.printStackTrace();
				}

			}else{
				adapter.stopLeScan(leFindCallback);
			}
		}
	}

	/**
	 * 连接设备
	 * @param address
	 */
	public void connect(String address) {
		// Null or empty addresses are ignored; any other address goes to BluetoothLeService in the
		// blue_address extra of a start intent.
		if (TextUtils.isEmpty(address)) {
			return;
		}

		Intent intent=new Intent(context, BluetoothLeService.class);
		intent.putExtra("blue_address", address);
		context.startService(intent);
	}
	/**
	 * 连接设备
	 * @param device
	 */
	public void connect(BluetoothDevice device) {
		if (device == null) {
			return;
		}

		Intent intent=new Intent(context, BluetoothLeService.class);
		intent.putExtra("blue_address", device.getAddress());
		context.startService(intent);
	}
	/**
	 * 断开设备
	 * @param address
	 */
	public void disconnect(String address) {
		if (address == null) {
			return;
		}

		Intent intent=new Intent(context, BluetoothLeService.class);
		intent.putExtra("blue_address", address);
		// This extra marks the start intent as a disconnect request for the same address.
		intent.putExtra("disconnect", "disconnect");
		context.startService(intent);
	}
	/**
	 * 断开设备
	 * @param device
	 */
	public void disconnect(BluetoothDevice device) {
		if (device == null) {
			return;
		}

		Intent intent=new Intent(context, BluetoothLeService.class);
		intent.putExtra("blue_address", device.getAddress());
		intent.putExtra("disconnect", "disconnect");
		context.startService(intent);
	}

	/**
	 * 连接hid设备到BLE
	 * @param deviceName
	 */
	public void connectHid2Ble(String deviceName){
		Logger.log(TAG,"connectHid2Ble deviceName:"+deviceName);

		// Connections are requested from the callback once the helper delivers the system's
		// connected devices.
		new BluetoothDeviceHelper(context).requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
            @Override
            public void onDevicesLoaded(ArrayList<BluetoothDevice> systemDeviceArrayList) {
                if(systemDeviceArrayList.size()==0){
                    Logger.log(TAG,"getHidConncetList size is 0");
                }else{
                    for(BluetoothDevice device:systemDeviceArrayList){
                        final String hidDeviceName=device.getName().trim();
                        Logger.log(TAG, "connectHid2Ble deviceName:"+deviceName+" founded devicename:"+hidDeviceName);
                            // A null deviceName accepts every device; otherwise a device passes
                            // only if its trimmed name equals the trimmed deviceName.
                            if(deviceName!=null){
                                if(!deviceName.trim().equals(hidDeviceName)){
                                    continue;
                                }
                            }
                        // Only names that contain acmepad in any letter case, or that DeviceModel
                        // reports as an fps dock, are connected.
                        if(hidDeviceName.toLowerCase().contains("Acmepad".toLowerCase())||DeviceModel.isFpsDock(hidDeviceName)){
                            String address=device.getAddress();
                            // Order matters here: g4pro and names ending in t1d are tested first
                            // because they also contain g4 or t1. For example, Acmepad G4Pro
                            // connects with its own address, while Acmepad G3 connects with
                            // formatPhoneAddress(address).
                            if(hidDeviceName.toLowerCase().contains("g4pro")||hidDeviceName.toLowerCase().endsWith("t1d")){
                                connect(address);
                            }else if(hidDeviceName.toLowerCase().contains("g2")||hidDeviceName.toLowerCase().contains("g3")||hidDeviceName.toLowerCase().contains("t1")||hidDeviceName.toLowerCase().contains("g4")){
                                connect(formatPhoneAddress(address));
                            }else{
                                connect(address);
                            }
                        }
                    }
                }
            }
        });
	}


	/**
	 * 连接所有已连接的hid设备
	 */
	public void connectHid(){
		connectHid2Ble(null);
	}

	/**
	 * 将设备hid地址变为ble地址
	 * @param address
	 * @return
	 */
	public String formatPhoneAddress(String address){
		// Replaces the first two characters with 86 and keeps the rest; for example,
		// 12:34:56:78:9A:BC becomes 86:34:56:78:9A:BC. The address needs at least two characters.
		return "86"+ address.substring(2,address.length());
	}

	/**
	 * 获取已连接设备
	 */
	public List<BluetoothDevice> getConnectedDevices(){
		BluetoothManager bluetoothManager=(BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager==null){
			return null;
		}
		return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
	}

	//浏览活动已连接设备 检测device是否已连接
	public boolean isConnected(BluetoothDevice device){
		if(device==null)
			return false;
		if(getConnectedDevices()==null)
			return false;

		for(BluetoothDevice  device1:getConnectedDevices()){
			// Matches when a connected address ends with the given address, which includes the
			// case where the two are equal.
			if(device1.getAddress().endsWith(device.getAddress())){
				return true;
			}
		}
		return false;
	}

	public BluetoothLeService getBleService() {
		// Binds again if the service is gone; the result can still be null if the connection has
		// not arrived yet, as happens on the main thread.
		if (bleService == null) {
			bindService(context);
		}

		return bleService;
	}

	/**
	 * Opened when the service connects and never closed here, so once the first bind has
	 * completed, later waits return at once.
	 */
	private final ConditionVariable serviceBound = new ConditionVariable();
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
			serviceBound.open();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
		}
	};

	private void bindService(Context context) {
		if (bleService == null) {
			context.bindService(new Intent(context, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			// Waits at most 500 ms for the connection; on the main thread the connection can only
			// arrive after this returns, so it is not waited for there.
			if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
				serviceBound.block(500);
			}
		}
	}

	public void unbindService(Context context) {
		if (context != null && serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
	}

	/**
	 * 保存最后一次成功连接的设备
	 * @param address
	 */
	public static void saveLastConnectionDevice(Context context, String address) {
		Logger.log(TAG, "setLastConnectionDevice mBluetoothDeviceAddress:" + address);
		// Updates the static cache first so getLastConnectionDevice sees the new address without
		// reading preferences.
		lastAddress = address;
		SharedPreferences prefs = context.getSharedPreferences(
				"lastConnectionDevice", (Build.VERSION.SDK_INT >Build.VERSION_CODES.M? Context.MODE_PRIVATE: Context.MODE_WORLD_READABLE) | Context.MODE_MULTI_PROCESS);
		Editor editor = prefs.edit();
		editor.putString("lastConnectionAddress", address);
		editor.commit();
	}

	public static String getLastConnectionDevice(Context context) {

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				String advName = device.getName();
				// Each bonded device whose name is contained in the active name overwrites the
				// saved address, so when several devices match, the last one iterated wins.
				if (advName != null && (DeviceModel.getActiveName().contains(advName))) {
					saveLastConnectionDevice(context, device.getAddress());
				}
			}
		}

		// A non-empty cache is returned without reading preferences; an empty cache falls back to
		// the stored value, which defaults to the empty string.
		if (lastAddress.length() > 0)
			return lastAddress;

		SharedPreferences prefs = context.getSharedPreferences(
				"lastConnectionDevice", (Build.VERSION.SDK_INT >Build.VERSION_CODES.M? Context.MODE_PRIVATE: Context.MODE_WORLD_READABLE) | Context.MODE_MULTI_PROCESS);
		lastAddress = prefs.getString("lastConnectionAddress", "");

		return lastAddress;

	}

}
