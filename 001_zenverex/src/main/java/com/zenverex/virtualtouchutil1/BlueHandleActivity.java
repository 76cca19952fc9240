/*
 * Drives a gamepad pairing screen that switches among three panels while a BluetoothInputManager
 * does the Bluetooth work. onCreate looks up the views, builds the manager around the list, status
 * texts and a ConnectingDialog, and registers this activity as its listener, so the manager's
 * onCancelled, onDiscoveryFinished and onDismissed callbacks decide which panel is shown. At
 * startup, and again on the cancel button, isGamesirConnected chooses between the connected panel
 * and a fresh search. The manager is registered in onResume and unregistered in onPause, and
 * onDestroy stops any discovery still running.
 */
package com.zenverex.virtualtouchutil1;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.virtualtouchutil1.bluetooth.BluetoothInputManager;
import com.zenverex.virtualtouchutil1.bluetooth.BlueHandleAdapter;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;
import com.zenverex.virtualtouchutil1.view.SearchDevicesView;
import com.zenverex.virtualtouchutil1.view.ConnectingDialog;
import com.zenverex.virtualtouchutil1.view.SearchTips;

public class BlueHandleActivity extends Activity implements View.OnClickListener, BluetoothInputManager.BluetoothEventListener {

	RelativeLayout handleOneLayout;
	RelativeLayout handleTwoLayout;
	RelativeLayout handleThreeLayout;
	
	SearchDevicesView searchDevicesView;
	
	private LinearLayout backLayout;
	private LinearLayout testLayout;
	private LinearLayout helpLayout;
	private LinearLayout help1Layout;
	private LinearLayout test1Layout;
	private LinearLayout help2Layout;
	private LinearLayout setLayout;
	private LinearLayout topParentLayout;
	
	private ListView listView;
	private TextView openToothText;
	private TextView searchText;
	private TextView connectMessageText;
	private TextView cancelText;

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothInputManager inputManager;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private ScrollView scrollView;
	private ConnectingDialog connectingDialog;

	private View contentView;

	private Boolean firstRun = true;
	private Boolean autoSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_handle_activity);
		initActionBar();
		
		handleOneLayout = (RelativeLayout) findViewById(R.id.blue_handle_one);
		handleTwoLayout = (RelativeLayout) findViewById(R.id.blue_handle_two);
		handleThreeLayout = (RelativeLayout) findViewById(R.id.blue_handle_three);
		
		searchDevicesView = (SearchDevicesView) findViewById(R.id.search_device_view);
		searchDevicesView.setWillNotDraw(false);
		
		// Both texts are looked up here rather than in initViews because initViews attaches click
		// listeners to them, which needs the fields already assigned.
		searchText = (TextView) findViewById(R.id.blue_handle_search);
		cancelText = (TextView) findViewById(R.id.blue_handle_cancel);
		
		
		// initBluetooth has to run before initViews: initViews hands bluetoothAdapter to the
		// manager, and a still-null field would make it skip setBluetoothAdapter.
		initBluetooth();
		
        initViews();

        // When a matching controller is already detected, the connected panel is shown and no
        // discovery starts; otherwise the screen goes straight into searching.
        if (isGamesirConnected()) {
			onDismissed();
		}else {
			startSearch();
		}
	}
	
	private void initBluetooth() {
		// getDefaultAdapter returns null on hardware without Bluetooth, which is why every later
		// use of this field checks for null first.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Button searchZenverexButton = (Button) findViewById(R.id.search_zenverex_handle);
		Button searchOtherButton = (Button) findViewById(R.id.search_other_handle);
		searchZenverexButton.setOnClickListener(this);
		searchOtherButton.setOnClickListener(this);
	}
	
	private void initViews() {

		listView = (ListView) findViewById(R.id.blue_listview);
		backLayout = (LinearLayout) findViewById(R.id.blue_handle_back);
		backLayout.setOnClickListener(this);
		testLayout = (LinearLayout) findViewById(R.id.handle_test);
		testLayout.setOnClickListener(this);
		test1Layout = (LinearLayout) findViewById(R.id.handle_test1);
		test1Layout.setVisibility(View.GONE);
		test1Layout.setOnClickListener(this);
		helpLayout = (LinearLayout) findViewById(R.id.handle_help);
		helpLayout.setVisibility(View.GONE);
		helpLayout.setOnClickListener(this);
		help1Layout = (LinearLayout) findViewById(R.id.handle_help1);
		help1Layout.setVisibility(View.GONE);
		help1Layout.setOnClickListener(this);
		help2Layout = (LinearLayout) findViewById(R.id.handle_help2);
		help2Layout.setVisibility(View.GONE);
		help2Layout.setOnClickListener(this);
		setLayout = (LinearLayout) findViewById(R.id.handle_set);
		setLayout.setOnClickListener(this);
		openToothText = (TextView) findViewById(R.id.blue_open_tooth);
		openToothText.setOnClickListener(this);
		searchText.setOnClickListener(this);
		topParentLayout = (LinearLayout) findViewById(R.id.blue_top_parent);
		connectMessageText = (TextView) findViewById(R.id.blue_connect_message);
		cancelText.setOnClickListener(this);
		

		
        connectingDialog = new ConnectingDialog(this, R.layout.blue_connecting_dialog);
        // The manager receives the list, status texts, connecting dialog and this activity as
        // listener, and it reports progress back through the three listener callbacks below.
        this.inputManager = new BluetoothInputManager(this.listView, this.openToothText, topParentLayout, this.connectMessageText, this.searchText, connectingDialog, this);
        // On a device without Bluetooth the manager is still built but is never given an adapter.
        if (this.bluetoothAdapter != null) {
        	this.inputManager.setBluetoothAdapter(this.bluetoothAdapter);
        }
        
        

        this.scrollView = (ScrollView) findViewById(R.id.scrollview);
        this.connectMessageText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// keep the newest connection message visible
				scrollView.post(new Runnable() {
					
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN); 
					}
				});
			}
		});
        // Called after setBluetoothAdapter so that, when an adapter exists, the manager already
        // holds it.
        this.inputManager.loadBondedDevices();
	}
	
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.blue_title_bar);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the help ids match a branch that does nothing.
		if (v.getId() == R.id.blue_handle_back) {
			finish();
		}else if (v.getId() == R.id.handle_test || v.getId() == R.id.handle_test1) {
			startActivity(new Intent(BlueHandleActivity.this, BlueTestActivity1.class));
		}else if (v.getId() == R.id.handle_help || v.getId() == R.id.handle_help1 || v.getId() == R.id.handle_help2) {
			
		}else if (v.getId() == R.id.handle_set) {
			this.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		}else if (v.getId() == R.id.blue_open_tooth) {
			if (this.bluetoothAdapter != null) {
				this.bluetoothAdapter.enable();
				
			}
		}else if (v.getId() == R.id.blue_handle_search || v.getId() == R.id.search_zenverex_handle_text) {
			// Repeats startSearch and also hides the search tips. If Bluetooth is off it is only
			// asked to turn on, and discovery is not started from this branch.
			SearchTips.hide();
			if (this.bluetoothAdapter != null) {
                this.onCancelled();
                if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                	if (this.inputManager != null) {
						this.inputManager.startDiscovery(true);
					}
                }
                else {
                     this.bluetoothAdapter.enable();
                }
            }
		}else if (v.getId() == R.id.search_other_handle_text || v.getId() == R.id.search_other_handle) {
            // The string is the value of Settings.ACTION_BLUETOOTH_SETTINGS, so this opens the
            // same system screen as the settings button.
            this.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
            SearchTips.hide();
        }else if (v.getId() == R.id.search_zenverex_handle) {
        	startSearch();
        }else if (v.getId() == R.id.blue_handle_cancel) {
        	// Cancelling leads to the connected panel when a controller is detected, otherwise to
        	// the finished-search panel.
        	if(isGamesirConnected()){

        		onDismissed();

             }else {
        	onDiscoveryFinished();
        	}
        }
	}	
	
	@Override
	public void onDismissed() {
        // Connected state: only the first panel is visible, the search animation stops, and the
        // search link replaces the cancel link.
        this.handleOneLayout.setVisibility(View.VISIBLE);
        this.handleTwoLayout.setVisibility(View.GONE);
        this.handleThreeLayout.setVisibility(View.GONE);

        this.searchDevicesView.setSearching(false);
        this.cancelText.setVisibility(View.GONE);
        this.searchText.setVisibility(View.VISIBLE);
    }

	@Override
    public void onCancelled() {

    	 // Searching state: only the third panel shows, with the animation running and the cancel
    	 // link in place of the search link.
    	 this.handleOneLayout.setVisibility(View.GONE);
         this.handleTwoLayout.setVisibility(View.GONE);
         this.handleThreeLayout.setVisibility(View.VISIBLE);
         this.searchDevicesView.setSearching(true);      
         this.cancelText.setVisibility(View.VISIBLE);
         this.searchText.setVisibility(View.GONE);
    }

	@Override
    public void onDiscoveryFinished() {

    	 // Finished state: shows the second panel and hides both links; handleOneLayout keeps
    	 // whatever visibility it had before.
    	 this.handleTwoLayout.setVisibility(View.VISIBLE);
    	 this.handleThreeLayout.setVisibility(View.GONE);
    	 this.cancelText.setVisibility(View.GONE);
    	 this.searchText.setVisibility(View.GONE);
         this.searchDevicesView.setSearching(false);

    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		// register here and unregister in onPause bracket the time this activity is in the
		// foreground.
		this.inputManager.register();
		super.onResume();
	}
	
	/**
	 * Checks three sources in order and returns true at the first hit: a paired Bluetooth device
	 * whose trimmed name contains the fixed fragment, then any input device whose name contains
	 * it, then DeviceModel.isSppConnected. Paired devices count whether or not they are currently
	 * connected.
	 */
	private boolean isGamesirConnected(){
		
		if(this.bluetoothAdapter!=null){
			
			for (BluetoothDevice device : this.bluetoothAdapter.getBondedDevices()) {
				if(device.getName()!=null&&device.getName().trim().contains("Gamesir")){
					return true;
				}
			}
		}
		
		int[] devices = InputDevice.getDeviceIds();
		for (int i = 0; i < devices.length; i++) {
			InputDevice inputDevice = InputDevice.getDevice(devices[i]);
			// getDevice can return null for an id whose device went away between the two calls;
			// such entries are skipped.
			if (inputDevice == null) {
				
            } else if (inputDevice.getName() != null) {
				
				if (inputDevice.getName().contains("Gamesir")) {
					return true;
				} 
			}
		}
		
		if (DeviceModel.isSppConnected()) {
			return true;
		}
		
		return false;
	}

	@Override
	protected void onPause() {
		this.inputManager.unregister();
		
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		this.inputManager.doNothing();
		// Stops a discovery that is still running when the activity is destroyed.
		if( bluetoothAdapter!=null){
			 if(bluetoothAdapter.isDiscovering()){
				 bluetoothAdapter.cancelDiscovery();
			 }
		 }	
       // The shared SPP flag on BlueHandleAdapter is set to true on every destruction, whatever
       // the Bluetooth state.
       BlueHandleAdapter.setSppDone(true);
       
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is left to the default handler; every other key event is passed to the
		// manager's updateUsbDevice first, and all keys then reach super.onKeyDown.
		if(KeyEvent.KEYCODE_BACK == keyCode){
		}else{
			this.inputManager.updateUsbDevice(event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the searching panel and starts discovery when Bluetooth is on. When it is off, this
	 * only calls enable(), which returns without waiting, so discovery is not started here. Does
	 * nothing when the device has no adapter.
	 */
	private void startSearch(){
		
		if (this.bluetoothAdapter != null) {
            this.onCancelled();
            if (this.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            	if (this.inputManager != null) {
                this.inputManager.startDiscovery(true);
            	}
            }
            else {
                 this.bluetoothAdapter.enable();
            }
        }
	}

}
