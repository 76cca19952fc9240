/*
 * Keeps a list of controller handles for classic Bluetooth, BLE, SPP and wired input devices, and
 * mirrors that list into a ListView through BlueHandleAdapter. setBluetoothAdapter must run first:
 * it stores the adapter and builds the device helper and BLE utility that the other entry points
 * rely on. loadBondedDevices and startDiscovery fill the list from bonded, connected and
 * discovered devices, and register subscribes the receiver to system and app-defined actions.
 * onReceive sends each action to addDevice or to one of the update*Status methods, which edit the
 * shared handles list and refresh the adapter. Connection state is also written into the static
 * DeviceModel and BTDeviceManager and reported through GameApi uploads.
 */
package com.zenverex.virtualtouchutil1.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.BluetoothDeviceHelper;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.collect.ResultCallback;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;
import com.zenverex.virtualtouchutil1.entity.UploadHandle;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.view.ConnectingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("InlinedApi")
public class BluetoothInputManager extends BroadcastReceiver
{
	/**
	 * Null until setBluetoothAdapter stores one. enableAndDiscover and loadBondedDevices return
	 * early while it is null.
	 */
	private BluetoothAdapter bluetoothAdapter = null;
	/**
	 * The one list every method edits and the adapter displays. Being copy-on-write, each
	 * iteration works on a snapshot, and addDevice also locks on it so that its check-then-add
	 * runs as one step.
	 */
	private CopyOnWriteArrayList<BlueHandle> handles = new CopyOnWriteArrayList<BlueHandle>();
	private Boolean disabledFlag = false;
	/**
	 * Starts false. updateUsbDevice sets it once it has marked a handle USB-connected, and a USB
	 * detach clears it again.
	 */
	private Boolean usbAttached = disabledFlag;
	/**
	 * Set by updateUsbDevice to "USB" or "2.4G" from the vendor and product ids. When the ids
	 * match neither group, it keeps its previous value.
	 */
	private String usbMode;
	private Boolean hidFlag = disabledFlag;
	private Context context;
	private TextView emptyView, hintView, footerView;
	private BlueHandleAdapter deviceAdapter;
	private ListView listView;
	private LinearLayout container;
	private ConnectingDialog progressDialog;
	/**
	 * Both ids stay -1 until updateUsbDevice reads them from a key event's device on API 19 or
	 * later.
	 */
	private int usbProductId = -1;
	private int usbVendorId = -1;
	/**
	 * App-defined action that onReceive treats the same as the end of system discovery.
	 */
	public static String FIND_OVER_ACTION = "find_over_action";
	private final String tag = "BluetoothInputManager";
	private Boolean connectedFlag;
	private BluetoothEventListener listener;
	private BluetoothDeviceHelper deviceScanner;
	/**
	 * Devices from the latest requestConnectedDevices callback. isConnected and addDevice use it
	 * to tell which addresses already have an HID link, and the bonded-device passes clear it when
	 * they finish.
	 */
	private ArrayList<BluetoothDevice> scannedDevices;
	private BleUtils bleManager;
	/**
	 * The most recent USB handle that scanGamepadDevices created. It is the only handle removed
	 * when a USB device is detached.
	 */
	private BlueHandle selectedHandle;
	/**
	 * Lets a "ble_find" broadcast start one automatic connect. It is cleared after that connect
	 * and set again when "ble_connect" arrives.
	 */
	private boolean autoConnectPending = true;

	/**
	 * The context must implement BluetoothEventListener, because the constructor casts it to that
	 * type. Any other context throws ClassCastException here.
	 */
	public BluetoothInputManager(ListView listView, TextView emptyView, LinearLayout container,TextView hintView,
								 TextView footerView, ConnectingDialog progressDialog, Context context) {
		this.context = context;
		this.listView = listView;
		this.emptyView = emptyView;
		this.hintView = hintView;
		this.container = container;

		this.footerView = footerView;
		this.progressDialog = progressDialog;
		this.listener = ((BluetoothEventListener) context);

		// The adapter is built around this list, and every change afterwards is passed back to it
		// through refreshHandles.
		handles = new CopyOnWriteArrayList<BlueHandle>();
		deviceAdapter = new BlueHandleAdapter(this.listView, this.context, handles, this.hintView, this.progressDialog, this);
	}

	/**
	 * Turns the radio on (and scans when enabled is true) and hides the list container. Then, for
	 * the supported model names with no BLE link, it looks for an already-connected device and
	 * feeds it back in as a "ble_find" broadcast.
	 */
	public void startDiscovery(boolean enabled) {
		enableAndDiscover(enabled);
		if (container != null) {
			container.setVisibility(View.INVISIBLE);
		}
		// 获取正在连接的蓝牙设备
		if ((DeviceModel.isNewNameFormat(DeviceModel.getDisplayName()) || DeviceModel.isFpsDock(DeviceModel.getDisplayName())) && !DeviceModel.isBleConnected()) {
			// A new helper on the application context replaces the one that setBluetoothAdapter
			// made.
			deviceScanner = new BluetoothDeviceHelper(BaseApplication.getContext());
			if (deviceScanner != null) {
				deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
					@Override
					public void onDevicesLoaded(ArrayList<BluetoothDevice> connectedDevices) {
						for (BluetoothDevice connectedDevice : connectedDevices) {
							if (connectedDevice.getName().toLowerCase().trim().contains("x1")) {
								// Only the first matching device is rebroadcast. onReceive reads
								// just the DEVICE extra, adds the device, and may connect to it
								// automatically.
								Intent intent = new Intent("ble_find");
								intent.putExtra("DEVICE_NAME", DeviceModel.getDisplayName());
								intent.putExtra("DEVICE_ADDRESS", connectedDevice.getAddress());
								intent.putExtra("DEVICE", connectedDevice);
								context.sendBroadcast(intent);
								break;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Does nothing without an adapter. If the radio is off it is switched on, and with doDiscover
	 * set it starts a BLE scan and classic discovery. Found devices come back as ACTION_FOUND
	 * broadcasts.
	 */
	public void enableAndDiscover(boolean doDiscover) {
		if (bluetoothAdapter==null) return;

		if (!bluetoothAdapter.isEnabled()) {
			// 打开蓝牙
			bluetoothAdapter.enable();
		}

		if (doDiscover) {
			// setBluetoothAdapter builds bleManager under this same API check, so it is set here
			// whenever the adapter is set.
			if (Build.VERSION.SDK_INT > 17) {
				bleManager.scanFindDevices(true);
			}
			// 搜索设备
			if (!bluetoothAdapter.isDiscovering())
				bluetoothAdapter.startDiscovery();
		}
	}

	/**
	 * Stores the adapter before the null check and builds the device helper either way. The result
	 * is false only when the adapter is null, and in that case no BLE utility is created.
	 */
	public boolean setBluetoothAdapter(BluetoothAdapter bluetoothAdapter) {
		this.bluetoothAdapter = bluetoothAdapter; // 本机蓝牙适配器
		ListView listView = this.listView;
		if (Build.VERSION.SDK_INT >= 14) {
			deviceScanner = new BluetoothDeviceHelper(this.context.getApplicationContext());
		}

		if (this.bluetoothAdapter == null)
			return false;

		if (Build.VERSION.SDK_INT > 17) {
			bleManager = new BleUtils(this.bluetoothAdapter, this.context);
		}

		return true;
	}

	public void loadBondedDevices() {
		if (this.bluetoothAdapter==null) return;

		// The bonded set is read now, before the callback below runs. The callback later walks
		// this same iterator.
		final Iterator<BluetoothDevice> bt = bluetoothAdapter.getBondedDevices().iterator();
		// The bonded and connected devices are listed only while the radio is on.
		// scanGamepadDevices at the end runs in every case.
		if (bluetoothAdapter.isEnabled()) {
			// 此处可以获取hid的连接状态，如果连接也添加到数据中，用来获取hid已连接经典蓝牙信息
			if (Build.VERSION.SDK_INT > 17) {
				addBleDevices();
			}
			// With a helper, the connected list is loaded first so that addDevice can mark HID
			// links from scannedDevices. The list is then cleared, so later isConnected calls
			// match only through the SPP serial name.
			if (deviceScanner != null) {
				deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
					@Override
					public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
						scannedDevices = devices;
						// 将所有搜索到的设备进行遍历
						while (bt.hasNext()) {
							// 得到设备
							BluetoothDevice device = bt.next();
							// A name is needed for the filter, so bonded devices without one are
							// skipped.
							if (device.getName() == null) {
								continue;
							}
							// 判断设备名前缀是否为Gamesir 如果是则添加到列表中
							if (device.getName().trim().contains("Gamesir")
									|| DeviceModel
											.isFpsDock(device.getName().trim())) {
								// 将设备添加到handle中
								addDevice(device);
								continue;
							}
							if (device.getName().trim().contains("Mojing")) {
								continue;
							}
						}
						// 每遍历完一个设备对deviceAdapter刷新
						deviceAdapter.refreshHandles(handles);
						// 将deviceAdapter重新装填到listView中
						listView.setAdapter(deviceAdapter);
						// 通知deviceAdapter数据已经更改
						deviceAdapter.notifyDataSetChanged();
						scannedDevices.clear();
					}
				});
			} else {
				// 将所有搜索到的设备进行遍历
				while (bt.hasNext()) {
					// 得到设备
					BluetoothDevice device = bt.next();
					if (device.getName() == null) {
						continue;
					}
					if (device.getName().trim().contains("Gamesir")
							|| device.getName().trim().contains("DELUX")) {
						// 将设备添加到handle中
						addDevice(device);
						continue;
					}
					if (device.getName().trim().contains("Mojing")) {
						continue;
					}
				}
				// 每遍历完一个设备对deviceAdapter刷新
				deviceAdapter.refreshHandles(handles);
				// 将deviceAdapter重新装填到listView中
				listView.setAdapter(deviceAdapter);
				// 通知deviceAdapter数据已经更改
				deviceAdapter.notifyDataSetChanged();
			}

		}
		scanGamepadDevices();
	}
	/**
	 * Builds a fresh BLE utility on API 18 and later. Returns true when at least one BLE device is
	 * currently connected.
	 */
	public boolean hasBleDevices() {
		if (Build.VERSION.SDK_INT > 17) {
			bleManager = new BleUtils(this.bluetoothAdapter, this.context);
		}
		List<BluetoothDevice> devices = bleManager.getConnectedDevices();
		if (devices!=null && devices.size()>0) return true;
		else return false;
	}
	/**
	 * Adds every connected BLE device. addDevice merges or drops any device already listed.
	 */
	public void addBleDevices() {
		List<BluetoothDevice> leDevices = bleManager.getConnectedDevices();
		for(BluetoothDevice device : leDevices) {
			addDevice(device);
		}
	}
	/**
	 * Each action is tested in its own if block rather than an else chain. Only a "blue_reconnect"
	 * intent with a count of 7 returns before the remaining blocks are tested.
	 */
	@Override
	public void onReceive(Context mContext, Intent intent)
	{
		// 获得已经搜索到的蓝牙设备
		String action = intent.getAction();
		LogUtil.i("dvc", "onReceive" + action);
		// Only device broadcasts carry EXTRA_DEVICE. The state is -1 when the intent has no
		// EXTRA_STATE.
		final BluetoothDevice eventDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
		if (eventDevice != null) {
			// 获取蓝牙设备的ACTION，并判断
			if (null != eventDevice.getName()
					&& (eventDevice.getName().trim().contains("Gamesir")
					|| DeviceModel.isFpsDock(eventDevice.getName().trim()))) {
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					try {
						addDevice(eventDevice);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 每遍历完一个设备对deviceAdapter刷新
					deviceAdapter.refreshHandles(handles);
					// 将deviceAdapter重新装填到listView中
					listView.setAdapter(deviceAdapter);
					// 通知deviceAdapter数据已经更改
					deviceAdapter.notifyDataSetChanged();
				}

				// Once a device is bonded and not yet counted as connected, the adapter starts a
				// connection to it.
				if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
						.equals(action)) {
					if (eventDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
						if (!isConnected(eventDevice)) {
							deviceAdapter.startConnect(eventDevice);
						}
					}
					// This runs on every bond change of a device not counted as connected, and
					// resets its HID and SPP status.
					if (!isConnected(eventDevice)) {
						refreshDisconnectedDevice(eventDevice);
						doNothing();
					}
				}
			} else {
				// 获取蓝牙设备的ACTION，并判断
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// 得到蓝牙设备实例
					if (eventDevice.getAddress().startsWith("85:55") || (eventDevice.getName() != null && eventDevice.getName().toLowerCase().contains("gamesir"))) {
						// 将设备添加到handle中
						addDevice(eventDevice);
						// 对deviceAdapter刷新
						deviceAdapter.refreshHandles(handles);
						// 将deviceAdapter重新装填到listView中
						listView.setAdapter(deviceAdapter);
						// 通知deviceAdapter数据已经更改
						deviceAdapter.notifyDataSetChanged();
					}
				}
			}
			// HID 连接建立
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				// The address is copied for the delayed task. After 2000 ms, that task uploads HID
				// info and marks DeviceModel as using input.
				final String deviceAddress = eventDevice.getAddress();
				BTDeviceManager.updateConnection(eventDevice, BTDeviceManager.ConnectType.HID, mContext);

				// 连接成功后上传设备信息
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						uploadHidDeviceInfo(deviceAddress);
						DeviceModel.setUseInput(true);
						DeviceModel.rawName = eventDevice.getName();
					}
				}, 2000);


				BlueHandleAdapter.setSppDone(true);
				connectedFlag = true;
			}

			String macAddress = eventDevice.getAddress();
			// Both a disconnect request and a completed disconnect mark the handle's HID link as
			// down. They also clear the static connection state.
			if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED
					.endsWith(action)
					|| BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				updateHidStatus(macAddress, "hid_disconnect");
				BTDeviceManager.disconnect();
				DeviceModel.setUseInput(false);
				DeviceModel.rawName = null;

			}
		}
		;
		// Lists a device that passes both checks: a matching name and a readable address. If
		// DeviceModel is not in fallback mode, it also starts one automatic connect.
		if ("ble_find".equals(action)) {
			final BluetoothDevice extra = intent.getParcelableExtra("DEVICE");
			String macAddress = extra.getAddress();
			// 得到蓝牙设备实例
			boolean isPadName = false;
			boolean hasAddress = false;
			// Any exception while reading the name or the address counts as a failed check, not as
			// an error.
			try {
				if (extra.getName() != null && (extra.getName().toLowerCase().contains("gamesir") || DeviceModel.isFpsDock(extra.getName().trim()))) {
					isPadName = true;
				}
			} catch (Exception e) {
				isPadName = false;
			}
			try {
				if (extra.getAddress() != null) {
					hasAddress = true;
				}
			} catch (Exception e) {
				hasAddress = false;
			}
			if (isPadName && hasAddress) {
				// 将设备添加到handle中
				addDevice(extra);
				// 对deviceAdapter刷新
				deviceAdapter.refreshHandles(handles);
				// 将deviceAdapter重新装填到listView中
				listView.setAdapter(deviceAdapter);
				// 通知deviceAdapter数据已经更改
				deviceAdapter.notifyDataSetChanged();

				// For example, the first "ble_find" connects and clears the flag. A second one
				// before "ble_connect" only lists the device, and "ble_connect" sets the flag
				// again.
				if (!DeviceModel.useFallback && autoConnectPending) {
					deviceAdapter.startConnect(extra);
					autoConnectPending = false;
				}
			}
		}
		;
		/**
		 * 状态监听
		 */
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& state == BluetoothAdapter.STATE_ON) {
			if (bluetoothAdapter != null
					&& bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				// The iterator is taken now and walked inside the callback.
				final Iterator<BluetoothDevice> bt = bluetoothAdapter.getBondedDevices().iterator();
				if (deviceScanner != null) {
					deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
						@Override
						public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
							scannedDevices = devices;
							// 将所有搜索到的设备进行遍历
							while (bt.hasNext()) {
								// 得到设备
								BluetoothDevice device = bt.next();
								if (device != null && device.getName() != null) {
									// 判断设备名前缀是否为Gamesir 如果是则添加到列表中
									if (device.getName().trim()
											.contains("Gamesir")
											|| DeviceModel.isFpsDock(device
											.getName().trim())) {
										// 将设备添加到handle中
										addDevice(device);
										continue;
									}
									if (device.getName().trim()
											.contains("Mojing")) {
										continue;
									}
								}
							}
							// 每遍历完一个设备对deviceAdapter刷新
							deviceAdapter.refreshHandles(handles);
							// 将deviceAdapter重新装填到listView中
							listView.setAdapter(deviceAdapter);
							// 通知deviceAdapter数据已经更改
							deviceAdapter.notifyDataSetChanged();
							scannedDevices.clear();

						}
					});
				} else {
					// 将所有搜索到的设备进行遍历
					while (bt.hasNext()) {
						// 得到设备
						BluetoothDevice device = bt.next();
						if (device != null && device.getName() != null) {
							// 判断设备名前缀是否为Gamesir 如果是则添加到列表中
							if (device.getName().trim().contains("Gamesir")
									|| DeviceModel.isFpsDock(device.getName()
											.trim())) {
								// 将设备添加到handle中
								addDevice(device);
								continue;
							}
							// Unlike the helper path and loadBondedDevices, this path also adds
							// devices whose name has the third marker.
							if (device.getName().trim().contains("Mojing")) {
								// 将设备添加到handle中
								addDevice(device);
								continue;
							}
						}
					}
					// 每遍历完一个设备对deviceAdapter刷新
					deviceAdapter.refreshHandles(handles);
					// 将deviceAdapter重新装填到listView中
					listView.setAdapter(deviceAdapter);
					// 通知deviceAdapter数据已经更改
					deviceAdapter.notifyDataSetChanged();
				}
				scanGamepadDevices();
			}
			// 如果设备列表为空，执行刷新方法
			if (handles.size() == 0) {
				hideAndClear();
				startDiscovery(false);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
				&& state == BluetoothAdapter.STATE_OFF) {
			if (bluetoothAdapter != null
					&& bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

				showEmptyState();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					listener.onDismissed();
				}
				; // 蓝牙关闭
				BlueHandleAdapter.setSppDone(true);
				connectedFlag = true;
				doNothing();
			}
		}
		;
		/**
		 * sdk蓝牙连接监听
		 */
		if ("ble_connect".equals(action)) {
			autoConnectPending = true;
			final BluetoothDevice extra = intent
					.getParcelableExtra("DEVICE");
			String macAddress = extra.getAddress();
			updateBleStatus(macAddress, "ble_connect");

			// The dialog texts change and the dismissal is scheduled only when the dialog is
			// already showing.
			if (progressDialog.isShowing()) {
				TextView title = (TextView) progressDialog
						.findViewById(R.id.progress_dialog_loadingtitle);
				title.setText(context.getResources().getString(
						R.string.blue_is_connecting));
				TextView msg = (TextView) progressDialog
						.findViewById(R.id.progress_dialog_loadingmsg);
				msg.setText(context.getResources().getString(
						R.string.blue_link_4));

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						progressDialog.dismiss();
						listener.onDismissed();
					}
				}, 1000);
			}

			BlueHandleAdapter.setBleDone(true);
			BTDeviceManager.updateConnection(extra, BTDeviceManager.ConnectType.BLE, mContext);
			DeviceModel.setUseFallback(true);
			DeviceModel.setModelName(extra.getAddress());
			DeviceModel.setVendorName(extra.getName());

			// 上传设备信息
			GameApi.getInstance(context).uploadDeviceInfo(extra.getName(), Build.MODEL, "ble_model", new ResultCallback<UploadHandle, Exception>() {

				@Override
				public void onSuccess(UploadHandle handle) {

					LogUtil.e("Collect", "" + handle.getStatus());
				}

				@Override
				public void onFailure(Exception exception) {

					LogUtil.e("Collect", "0");
				}
			});
		} else if ("ble_disconnect".equals(action)) {
			final BluetoothDevice extra = intent
					.getParcelableExtra("DEVICE");
			String macAddress = extra.getAddress();
			updateBleStatus(macAddress, "ble_disconnect");


			BTDeviceManager.disconnect();
			DeviceModel.setUseFallback(false);
			DeviceModel.setModelName(null);
			DeviceModel.setVendorName(null);
		}
		;
		/**
		 * SPP 连接监听
		 */
		if ("spp_success".equals(action)) {
			LogUtil.i("dvc", "SPP_SUCCESS");
			final String connect_driver = intent
					.getStringExtra("connect_driver");
			final String connect_name = intent.getStringExtra("connect_name");
			;
			BluetoothDevice extra = intent
					.getParcelableExtra("DEVICE");
			BTDeviceManager.updateConnection(extra, BTDeviceManager.ConnectType.SPP, mContext);
			updateSppStatus(connect_driver, "spp_connect");

			if (progressDialog.isShowing()) {
				TextView title = (TextView) progressDialog
						.findViewById(R.id.progress_dialog_loadingtitle);
				title.setText(context.getResources().getString(
						R.string.blue_is_connecting));
				TextView msg = (TextView) progressDialog
						.findViewById(R.id.progress_dialog_loadingmsg);
				msg.setText(context.getResources().getString(
						R.string.blue_link_4));

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						progressDialog.dismiss();
						listener.onDismissed();
					}
				}, 1000);

			}

			BlueHandleAdapter.setSppDone(true);
			connectedFlag = true;
			DeviceModel.setUseDevice(true);
			DeviceModel.setSerialName(connect_driver);
			DeviceModel.setProductName(connect_name);
			// 上传设备信息
			GameApi.getInstance(context).uploadDeviceInfo(connect_name, Build.MODEL, "spp_model", new ResultCallback<UploadHandle, Exception>() {

				@Override
				public void onSuccess(UploadHandle handle) {

					LogUtil.e("Collect", "" + handle.getStatus());
				}

				@Override
				public void onFailure(Exception exception) {

					LogUtil.e("Collect", "0");
				}
			});

		} else if ("spp_disconnect".equals(action)) {
			String connect_driver = intent.getStringExtra("connect_driver");
			updateSppStatus(connect_driver, "spp_disconnect");
			DeviceModel.setUseDevice(false);

			BTDeviceManager.disconnect();
			DeviceModel.setSerialName(null);
			DeviceModel.setProductName(null);
		}
		;
		/**
		 * 搜索结束
		 */

		if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listener.onDiscoveryFinished();
		}
		;
		if (FIND_OVER_ACTION.equals(action)) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listener.onDiscoveryFinished();
		}
		;
		// Only a count of exactly 7 is acted on; any other count, including the default of 1, does
		// nothing here. That case shows a final message, closes the dialog after 1000 ms, and
		// marks SPP as done.
		if ("blue_reconnect".equals(action)) {
			String blue_connect_err = intent.getStringExtra("blue_connect_err");
			String blue_mac = intent.getStringExtra("blue_mac");
			String connect_name = intent.getStringExtra("connect_name");
			int blue_reconnect_time = intent.getIntExtra(
					"blue_reconnect_time", 1);
			if (blue_reconnect_time == 7) {
				if (progressDialog.isShowing()) {
					TextView title = (TextView) progressDialog
							.findViewById(R.id.progress_dialog_loadingtitle);
					title.setText(context.getResources().getString(
							R.string.blue_is_connecting));
					TextView msg = (TextView) progressDialog
							.findViewById(R.id.progress_dialog_loadingmsg);
					msg.setText(context.getResources().getString(
							R.string.blue_link_10));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							progressDialog.dismiss();
							listener.onDismissed();
						}
					}, 1000);

				}

				BlueHandleAdapter.setSppDone(true);
				connectedFlag = true;
				return;
			}
		}
		;
		// USB设备插入
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			scanGamepadDevices();
		}
		;
		// USB设备拔出
		if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			// This clears the flag so that the next key event can mark a USB handle again. Only
			// the latest USB handle is taken off the list.
			usbAttached = false;
			if (selectedHandle != null) {
				handles.remove(selectedHandle);
				deviceAdapter.refreshHandles(handles);
				listView.setAdapter(deviceAdapter);
				deviceAdapter.notifyDataSetChanged();
			}
		}
		;
	}

	/**
	 * 注册广播接受者
	 */
	public void register() { //
		// 注册广播接受者，接受并处理搜索结果。
		IntentFilter filter = new IntentFilter();
		// System actions and app-defined actions are kept in separate filters so that each can be
		// registered with its own export rule.
		IntentFilter ownFilter = new IntentFilter(); // 本应用自己发出的广播
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		ownFilter.addAction("spp_success");
		ownFilter.addAction("spp_disconnect");
		ownFilter.addAction("blue_reconnect");
		ownFilter.addAction("ble_connect");
		ownFilter.addAction("ble_disconnect");
		ownFilter.addAction("ble_find");
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // 开始扫描
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		ownFilter.addAction(FIND_OVER_ACTION);
		// The system's Bluetooth and USB broadcasts: not exported from API 33 on.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED); // 注册该广播接收者
		} else {
			context.registerReceiver(this, filter); // 注册该广播接收者
		}
		// The custom actions such as "ble_find" arrive only from this app, on every API level
		// (below 33 through the app's own signature permission that ContextCompat names).
		ContextCompat.registerReceiver(context, this, ownFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * 取消广播注册
	 */
	public void unregister() { //
		// One call removes the receiver from both registrations, because both use this same
		// receiver.
		context.unregisterReceiver(this); // 取消注册该广播接收者
	}

	/**
	 * 查询已经连接的USB手柄
	 */
	public void scanGamepadDevices() {

		// Walks every input device id. Two rules each add a USB handle: one looks at the device's
		// neighbours in the id list, and the other looks at the device's own name and source.
		// hasUsbHandle stops the same name from being listed twice.
		int[] deviceIds = InputDevice.getDeviceIds();
		List<InputDevice> deviceList = new ArrayList<InputDevice>();
		deviceList.clear();
		for (int i = 0; i < deviceIds.length; i++) {
			InputDevice dev = InputDevice.getDevice(deviceIds[i]);
			if (dev.getName().trim().contains("Gamesir")
					|| DeviceModel.isFpsDock(dev.getName().trim())) {
				// The neighbour rule needs an entry before and after the match, so i runs from 1
				// to length−2. With 3 ids, only the middle one (i = 1) can qualify. The previous
				// device and the next device must report the two fixed source values.
				if (i >= 1 && i <= deviceIds.length - 2) {
					InputDevice devF = InputDevice.getDevice(deviceIds[i - 1]);
					InputDevice devL = InputDevice.getDevice(deviceIds[i + 1]);
					if (devF.getSources() == 16778513
							&& devL.getSources() == 257) {
						// 判断该手柄是否为USB链接
						if (container != null) {
							container.setVisibility(View.VISIBLE);
						}
						listView.setVisibility(View.VISIBLE);
						if (emptyView != null)
							emptyView.setVisibility(View.INVISIBLE);

						// A match already listed is kept; a new one appends a handle and replaces
						// selectedHandle. Only the latest one is tracked for removal on USB detach.
						if (hasUsbHandle(dev.getName())) continue;
						selectedHandle = new BlueHandle();
						selectedHandle.setHandlename(dev.getName());
						selectedHandle.setmBluetoothDevice(null);
						selectedHandle.setHid_status("hid_disconnect");
						selectedHandle.setSpp_status("spp_disconnect");
						selectedHandle.setUsb_status("usb_disconnect");
						handles.add(selectedHandle);
						deviceAdapter.refreshHandles(handles);
						listView.setAdapter(deviceAdapter);
						deviceAdapter.notifyDataSetChanged();
					}
				}
			}
			// 判断该手柄是否为USB链接
			if (dev.getName().trim().contains("Gamesir-G3w") && dev.getSources() == 16778513) {
				if (container != null) {
					container.setVisibility(View.VISIBLE);
				}
				listView.setVisibility(View.VISIBLE);
				if (emptyView != null)
					emptyView.setVisibility(View.INVISIBLE);

				if (hasUsbHandle(dev.getName())) continue;
				selectedHandle = new BlueHandle();
				selectedHandle.setHandlename(dev.getName());
				selectedHandle.setmBluetoothDevice(null);
				selectedHandle.setHid_status("hid_disconnect");
				selectedHandle.setSpp_status("spp_disconnect");
				selectedHandle.setUsb_status("usb_disconnect");
				try {
					handles.add(selectedHandle);
					deviceAdapter.refreshHandles(handles);
					listView.setAdapter(deviceAdapter);
					deviceAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * True when a USB handle (one without a classic device) of this name is already listed.
	 */
	private boolean hasUsbHandle(String name) {
		for (BlueHandle h : handles) {
			if (h.getmBluetoothDevice() == null && name.equals(h.getHandlename())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 监听到来自手柄物理按键的事件
	 *
	 * @param event
	 * @return void
	 */
	@SuppressLint("NewApi")
	public void updateUsbDevice(KeyEvent event) {
		// The ids come from the device that sent the key. On API levels below 19 they keep their
		// earlier values, -1 at the start.
		InputDevice dev = event.getDevice();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			usbProductId = dev.getProductId();
			usbVendorId = dev.getVendorId();
		}
		// Fixed vendor and product id pairs choose the mode. Ids outside both groups leave usbMode
		// as it was.
		if (usbVendorId == 1452) {
			if (usbProductId == 828 || usbProductId == 829
					|| usbProductId == 1371) {
				usbMode = "USB";
			} else if (usbProductId == 556 || usbProductId == 557
					|| usbProductId == 1370) {
				usbMode = "2.4G";
			}
		}
		// Only the first handle without a classic device is marked USB-connected. usbAttached is
		// cleared only on USB detach, so later calls change nothing until then.
		for (int i = 0; i < handles.size(); i++) {
			if (handles.get(i).getmBluetoothDevice() == null
					&& usbAttached == false) {
				BlueHandle handle = handles.get(i);
				// Removing the handle and inserting it back at the same index replaces the list
				// element in place. The order does not change, and the adapter sees a changed
				// list.
				handles.remove(i);
				handle.setUsb_status("usb_connect");
				handle.setWhich_usb(usbMode);
				handles.add(i, handle);
				deviceAdapter.refreshHandles(handles);
				listView.setAdapter(deviceAdapter);
				deviceAdapter.notifyDataSetChanged();

				usbAttached = true;
			}
		}
	}

	/**
	 * Returns the live list, not a copy. Callers share it with the adapter.
	 */
	public CopyOnWriteArrayList<BlueHandle> getHandles() {
		return handles;
	}

	public void doNothing() {

	}

	/**
	 * 该方法表示设备连接状态
	 *
	 * @param device
	 * @return Boolean
	 */
	public boolean isConnected(BluetoothDevice device) {
		boolean hasDev = false;
		if (scannedDevices != null && scannedDevices.size() > 0) {
			for (int i = 0; i < scannedDevices.size(); i++) {
				if (scannedDevices.get(i).getAddress()
						.equals(device.getAddress())) {
					hasDev = true;
				}
			}
		}
		if (DeviceModel.isSppConnected() && DeviceModel.getSerialName() != null
				&& DeviceModel.getSerialName().contains(device.getAddress()))
			return true;
		else
			return hasDev;
	}

	/**
	 * 将设备添加到handles列表中
	 *
	 * @param device
	 * @return void
	 */
	@SuppressLint("NewApi")
	public void addDevice(BluetoothDevice device) {
		// Called from receiver callbacks and scans. The lock keeps the merge lookup and the final
		// add as one step, and every call also dismisses the listener's dialog and shows the list.
		synchronized (handles) {
			listener.onDismissed();

			if (container != null) {
				container.setVisibility(View.VISIBLE);
			}
			listView.setVisibility(View.VISIBLE);
			if (emptyView != null) {
				emptyView.setVisibility(View.INVISIBLE);
			}

			BlueHandle handle = null;
			String address = device.getAddress();
			// Looks for a handle this device belongs to. An exact match on the same address kind
			// returns at once. A handle holding the other-prefix twin is reused, so one handle
			// carries both the classic and the BLE side.
			for (int i = 0; i < handles.size(); i++) {
				try {
					// An "85…" classic address and its "86…" form are paired as one handle. For
					// example, "85:12:34:56:78:9A" pairs with "86:12:34:56:78:9A". Only the prefix
					// is swapped.
					if (address.startsWith("85")) {
						if (handles.get(i).getmBluetoothDevice() != null
								&& handles.get(i).getmBluetoothDevice()
								.getAddress() != null
								&& address.equals(handles.get(i).getmBluetoothDevice()
										.getAddress())) {
							return;
						}
						if (handles.get(i).getmBluetoothDeviceBle() != null) {
							String pairedAddress = "86" + device.getAddress().substring(2);
							if (pairedAddress.equals(handles.get(i).getmBluetoothDeviceBle()
									.getAddress())) {
								handle = handles.get(i);
								break;
							}
						}
					} else if (address.startsWith("86")) {
						if (handles.get(i).getmBluetoothDeviceBle() != null
								&& handles.get(i).getmBluetoothDeviceBle()
								.getAddress() != null
								&& address.equals(handles.get(i)
										.getmBluetoothDeviceBle().getAddress())) {
							return;
						}
						String pairedAddress = "85" + device.getAddress().substring(2);
						if (pairedAddress.equals(handles.get(i).getmBluetoothDevice()
								.getAddress())) {
							handle = handles.get(i);
							break;
						}
					}
				} catch (Exception e) {
				}
			}

			if (handle == null) {
				handle = new BlueHandle();
			}
			// 以下代码添加名称的修改，方便显示
			if (device.getName() != null) {

				handle.setHandlename(device.getName().trim());
			} else {
				// A device without a name gets a fixed default label.
				handle.setHandlename("Gamesir");
			}
			// An address with the "86" prefix is stored as the BLE side. The classic side is
			// fetched from the adapter with "85" in its place, and a failure there is only logged.
			if (device.getAddress().startsWith("86")) {
				handle.setmBluetoothDeviceBle(device);
				try {
					handle.setmBluetoothDevice(bluetoothAdapter
							.getRemoteDevice("85" + device.getAddress().substring(2)));
				} catch (Exception e) {
					LogUtil.e(tag, e.toString());
				}
			} else {
				// Addresses that begin with A–F or "02" are stored as both the classic and the BLE
				// device. For example, "C4:…" fills both fields, while "12:…" sets only the
				// classic device.
				if (device.getAddress().startsWith("F")
						|| device.getAddress().startsWith("E")
						|| device.getAddress().startsWith("D")
						|| device.getAddress().startsWith("C")
						|| device.getAddress().startsWith("B")
						|| device.getAddress().startsWith("A")
						|| device.getAddress().startsWith("02")) {
					handle.setmBluetoothDevice(device);
					handle.setmBluetoothDeviceBle(device);
				} else {
					handle.setmBluetoothDevice(device);
				}
			}

			// All statuses are reset first. They are then raised from the live sources below: the
			// HID list, the BLE connections and the SPP serial name.
			handle.setHid_status("hid_disconnect");
			handle.setSpp_status("spp_disconnect");
			handle.setUsb_status("usb_disconnect");
			handle.setBle_status("ble_disconnect");
			if (scannedDevices != null && scannedDevices.size() > 0) {
				for (int i = 0; i < scannedDevices.size(); i++) {
					// An "86" address is checked against the HID list by its "85" twin, because
					// HID links are made on the classic side.
					if (address.startsWith("86")) {
						String pairedAddress = "85" + address.substring(2);
						if (scannedDevices.get(i).getAddress().contains(pairedAddress)
							) {
							handle.setHid_status("hid_connect");
						}
					} else {
						if (scannedDevices.get(i).getAddress().contains(address)
								) {
							handle.setHid_status("hid_connect");
						}
					}
				}
			}
			if (Build.VERSION.SDK_INT > 17) {
				if (bleManager != null && bleManager.getConnectedDevices() != null) {
					List<BluetoothDevice> bles = bleManager.getConnectedDevices();
					for (BluetoothDevice ble : bles) {
						if (device.getAddress().equals(ble.getAddress())) {
							handle.setBle_status("ble_connect");
						}
					}
					;
				}
			}
			if (DeviceModel.isSppConnected() && DeviceModel.getSerialName() != null
					&& DeviceModel.getSerialName().contains(device.getAddress()))
				handle.setSpp_status("spp_connect");

			// 此处比对mac地址用来去重，防止出现重复的设备信息
			for (int i = 0; i < handles.size(); i++) {
				if (handles.get(i).getmBluetoothDevice() != null
						&& handle.getmBluetoothDevice().getAddress() != null
						&& handles.get(i).getmBluetoothDevice().getAddress()
						.equals(handle.getmBluetoothDevice().getAddress())) {
					return;
				} else {
					continue;
				}
			}

			handles.add(handle);
		}
	}

	/**
	 * Finds each handle with this classic address and puts it back at the same index. The name and
	 * device are refreshed and HID and SPP are marked down. Any exception while refreshing the
	 * adapter is ignored.
	 */
	public void refreshDisconnectedDevice(BluetoothDevice device) {
		for (int i = 0; i < handles.size(); i++) {
			if (handles.get(i).getmBluetoothDevice() != null
					&& device.getAddress().equals(
					handles.get(i).getmBluetoothDevice().getAddress())) {
				BlueHandle handle = handles.get(i);
				handles.remove(i);
				handle.setHandlename(device.getName().trim());
				handle.setHid_status("hid_disconnect");
				handle.setSpp_status("spp_disconnect");
				handle.setmBluetoothDevice(device);
				handles.add(i, handle);
			}
		}
		try {
			deviceAdapter.refreshHandles(handles);
			listView.setAdapter(deviceAdapter);
			deviceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the HID status of every handle whose classic address matches. An address that matches
	 * no handle still refreshes the adapter.
	 */
	public void updateHidStatus(String macAddress, String hid_status) {

		for (int i = 0; i < handles.size(); i++) {
			if (handles.get(i).getmBluetoothDevice() != null
					&& macAddress.equals(handles.get(i).getmBluetoothDevice()
					.getAddress())) {
				BlueHandle handle = handles.get(i);
				handles.remove(i);
				handle.setHid_status(hid_status);
				LogUtil.e("MAC", handle.getHid_status());
				LogUtil.e("MAC", handle.getSpp_status());
				handles.add(i, handle);

			}
		}
		try {
			deviceAdapter.refreshHandles(handles);
			listView.setAdapter(deviceAdapter);
			deviceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * Matches handles by BLE address. The loop stops at the first match that already has the
	 * requested status, so no unchanged entry is rewritten.
	 */
	public void updateBleStatus(String macAddress, String ble_status) {
		for (int i = 0; i < handles.size(); i++) {
			if (handles.get(i).getmBluetoothDeviceBle() != null
					&& macAddress.equals(handles.get(i).getmBluetoothDeviceBle()
					.getAddress())) {
				BlueHandle handle = handles.get(i);
				if (handle.getBle_status().equals(ble_status)) break;
				handles.remove(i);
				handle.setBle_status(ble_status);
				handles.add(i, handle);
			}
		}
		try {
			deviceAdapter.refreshHandles(handles);
			listView.setAdapter(deviceAdapter);
			deviceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * Matches by classic address, like updateHidStatus. Unlike the other update methods,
	 * exceptions from the adapter refresh are not caught here.
	 */
	public void updateSppStatus(String macAddress, String spp_status) {

		for (int i = 0; i < handles.size(); i++) {
			if (handles.get(i).getmBluetoothDevice() != null
					&& macAddress.equals(handles.get(i).getmBluetoothDevice()
					.getAddress())) {
				BlueHandle handle = handles.get(i);
				handles.remove(i);
				handle.setSpp_status(spp_status);
				handles.add(i, handle);

			}
		}
		deviceAdapter.refreshHandles(handles);
		listView.setAdapter(deviceAdapter);
		deviceAdapter.notifyDataSetChanged();

	}

	/**
	 * Used when the radio turns off. It empties the list and shows the empty view in place of the
	 * list.
	 */
	public void showEmptyState() {
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		if (emptyView != null)
			emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		handles.clear();
	}

	/**
	 * Used before a fresh refresh. It empties the list but hides both the list and the empty view.
	 */
	public void hideAndClear() {
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.INVISIBLE);
		handles.clear();
		if (emptyView != null)
			emptyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * After an HID connect, it looks the address up among the currently connected devices and
	 * uploads the first matching device's name. The list it was given is cleared when it finishes.
	 */
	public void uploadHidDeviceInfo(final String address) {
		if (deviceScanner!=null) {
			deviceScanner.requestConnectedDevices(new BluetoothDeviceHelper.DevicesCallback() {
				@Override
				public void onDevicesLoaded(ArrayList<BluetoothDevice> hidDeviceList) {
					if (hidDeviceList.size() > 0) {
						for (int i = 0; i < hidDeviceList.size(); i++) {
							LogUtil.e("MAC", hidDeviceList.get(i).getAddress());
							if (hidDeviceList.get(i).getAddress().equals(address)) {
								// 上传设备信息
								GameApi.getInstance(context).uploadDeviceInfo(hidDeviceList.get(i).getName().trim(), Build.MODEL, "hid_model", new ResultCallback<UploadHandle, Exception>() {

									@Override
									public void onSuccess(UploadHandle handle) {

										LogUtil.e("Collect", "" + handle.getStatus());
									}

									@Override
									public void onFailure(Exception exception) {

										LogUtil.e("Collect", "0");
									}
								});
								break;
							}
						}
					}
					hidDeviceList.clear();
				}
			});
		}
	}

	/**
	 * Implemented by the context passed to the constructor. Dialog dismissal and the end of
	 * discovery are reported through it.
	 */
	public interface BluetoothEventListener {
		void onDismissed();

		void onCancelled();

		void onDiscoveryFinished();
	}
}
