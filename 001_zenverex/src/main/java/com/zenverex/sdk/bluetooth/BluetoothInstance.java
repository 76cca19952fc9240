package com.zenverex.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenverex.sdk.bluetooth.entity.BtDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothInstance {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_ERROR = 3;

    BluetoothAdapter adapter;
    private Context context;
	private BroadcastReceiver stateReceiver, foundReceiver, discoveryReceiver, disconnectReceiver;
	private boolean enableRequested = false;
    private BluetoothCallback callback;
	private static BluetoothInstance instance;
	private BtDevice selectedDevice;
    private boolean connected = false;

	public static Service service;

    public static void init(Service context){
		if(instance == null) {
			instance = new BluetoothInstance(context);
		}
		service = context;
		reload();
    }

    public static void reload() {
		if (instance != null) {
			instance.registerListeners();
		}
	}

    public BluetoothInstance(Context context) {
		this.context = context;
    }
    public static BluetoothInstance getInstance() {
	    return instance;
    }

	private void registerListeners() {
		if (stateReceiver == null) {
			stateReceiver = new NBluetoothStateListener();
		}
		if (discoveryReceiver == null) {
			discoveryReceiver = new NDiscoveryStateListener();
		}
		if (foundReceiver == null) {
			foundReceiver = new NDeviceFoundListener();
		}
		if (disconnectReceiver == null){
	    	disconnectReceiver = new NDisconnectStateListener();
		}
    	registerReceivers();
	}

	public void registerReceivers() {
		try {
			context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
			context.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			context.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			context.registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			IntentFilter disconnect = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			disconnect.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(disconnectReceiver, disconnect);
		} catch (Exception e) {
			unregisterReceivers();
		}
	}

	public void unregisterReceivers() {
		try {
			context.unregisterReceiver(stateReceiver);
			context.unregisterReceiver(discoveryReceiver);
			context.unregisterReceiver(foundReceiver);
			context.unregisterReceiver(disconnectReceiver);
		} catch (Exception e) {
		}
	}

	public String getName() {
		return adapter.getName();
	}
	public void setName(String name) {
		adapter.setName(name);
	}

	public String getAddress() {
		return adapter.getAddress();
	}

	public void setStateReceiver(BroadcastReceiver receiver) {
		this.stateReceiver = receiver;
	}
	public void setFoundReceiver(BroadcastReceiver receiver) {
		this.foundReceiver = receiver;
	}

	public void setDiscoveryReceiver(BroadcastReceiver receiver) {
		this.discoveryReceiver = receiver;
    }

	public void setDisconnectReceiver(BroadcastReceiver receiver) {
	    this.disconnectReceiver = receiver;
    }

	public boolean isBluetoothEnabled() {
		return adapter != null && adapter.isEnabled();
	}

	public boolean isDiscovering() {
		return adapter.isDiscovering();
	}

    public boolean ensureAdapter() {
        if (adapter == null) {
	        adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null;
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return adapter.getBondedDevices();
    }

    public BluetoothDevice getRemoteDevice(String address) {
	    return adapter.getRemoteDevice(address);
    }

    public boolean enableBluetooth() {
    	if (!ensureAdapter()) return false;
    	if (!adapter.isEnabled()) {
		    adapter.enable();
	    } else {
		    enableRequested = true;
	    }
	    return true;
    }

    private int scanDevices(boolean reuse) {
	    if (adapter == null) return STATE_IDLE;
	    int state = STATE_CONNECTED;
	    if (adapter.isDiscovering()) {
		    if (reuse) {
			    adapter.cancelDiscovery();
			    state = STATE_ERROR;
		    } else {
			    return STATE_SCANNING;
		    }
	    }
        adapter.startDiscovery();
        return state;

    }

    public int startDiscovery() {
	    return scanDevices(false);
    }

    public boolean cancelDiscovery() {
    	ensureAdapter();
    	return adapter.cancelDiscovery();
	}

	public int restartDiscovery() {
	    return scanDevices(true);
	}

	private boolean setBluetoothPower(boolean state) {
		if (adapter == null) return true;
		if (state) {
			if (enableRequested && !adapter.isEnabled()) {
				adapter.enable();
				return false;
			}
			return true;
		} else {
			if (adapter.isDiscovering()) adapter.cancelDiscovery();
		}
		unregisterReceivers();
		return adapter.disable();
	}

	public boolean powerOff() {
        return setBluetoothPower(false);
    }

    public boolean powerOn() {
        return setBluetoothPower(true);
    }

	public boolean isConnected() {
	    return connected;
    }

	public BtDevice getDevice() {
	    return selectedDevice;
    }

	public BluetoothCallback getCallback() {
	    return callback;
    }

	public void setDevice(BtDevice device) {
		this.selectedDevice = device;
    }

	public void setCallback(BluetoothCallback callback) {
		this.callback = callback;
    }

	public class NBluetoothStateListener extends BroadcastReceiver {

		private int state = 0;
		public NBluetoothStateListener() {
			super();
		}
		@Override
		public void onReceive(final Context c, final Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			switch(state) {
				case BluetoothAdapter.STATE_OFF:
					this.state = BluetoothAdapter.STATE_OFF;
					break;
				case BluetoothAdapter.STATE_ON:
					BluetoothInstance.getInstance().startDiscovery();
					this.state = BluetoothAdapter.STATE_ON;
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					this.state = BluetoothAdapter.STATE_TURNING_OFF;
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					this.state = BluetoothAdapter.STATE_TURNING_ON;
					break;
			}
		}

		public int getState() {
			return this.state;
		}

	}

	public class NDiscoveryStateListener extends BroadcastReceiver {

		public NDiscoveryStateListener() {
			super();
		}
		@Override
		public void onReceive(final Context c, final Intent intent) {

			if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				GamesirConnector.setDiscovering(true);
			} else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				GamesirConnector.setDiscovering(false);
			}

		}

	}

	public class NDisconnectStateListener extends BroadcastReceiver {

		public NDisconnectStateListener() {
			super();
		}
		@Override
		public void onReceive(final Context c, final Intent intent) {
			if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
				GamesirConnector.onDisconnected();
			} else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				GamesirConnector.onDisconnected();
			}

		}

	}


	public class NDeviceFoundListener extends BroadcastReceiver {

		public NDeviceFoundListener() {
			super();
		}
		@Override
		public void onReceive(final Context c, final Intent intent) {

			String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (name == null || device == null) {return;}
			final BtDevice d = new BtDevice(name, device);
			if(name.equals("Gamesir-G2")) {
				GamesirConnector.setDevice(d);
				GamesirConnector.setDeviceFound(true);
				BluetoothInstance.getInstance().cancelDiscovery();
				try {
					Method m = BluetoothDevice.class.getMethod("createBond");
					m.invoke(device);
				} catch (Exception e) {
					// only an exception thrown by createBond itself still goes on to connect
					if (!(e instanceof InvocationTargetException)) {
						return;
					}
				}
				GamesirConnector.connect(d, service);
			}
		}

	}

}
