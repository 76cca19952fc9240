/*
 * Runs a full-window gamepad search dialog with a first-time tutorial and a 30-second countdown.
 * onCreate requests location permission, builds a BluetoothInputManager that is given only the
 * list and a ConnectingDialog, and reads the flag isfristsearch_handle through
 * prefsHelper.open("Entry"): while it is false the tutorial is shown, and once it is true the
 * countdown and search start. SearchCountdownTask ticks once a second on a Timer thread and posts
 * messages to a main-thread Handler, which updates the time text, stops the timer once the manager
 * holds handles, or shows a failure toast and finishes at zero. The manager's callbacks swap
 * between the starting and selection layouts, and picking a handle image or closing the tutorial
 * sets the flag.
 */
package com.zenverex.virtualtouchutil1;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.utils.PreferenceHelper;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.virtualtouchutil1.bluetooth.BluetoothInputManager;
import com.zenverex.virtualtouchutil1.bluetooth.BlueHandleAdapter;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.view.ConnectingDialog;
import com.zenverex.virtualtouchutil1.view.SearchTips;

import java.util.Timer;
import java.util.TimerTask;

public class BlueHandleDialog extends Activity implements View.OnClickListener, BluetoothInputManager.BluetoothEventListener {

	RelativeLayout startingLayout;
	LinearLayout selectLayout;
	
	private SimpleDraweeView avatarView;
	private ImageView avatarBgImage;
	private ImageView searchIconImage;
	private TextView scannerText;
	TextView statusText;
	private TextView timeText;
	
	private RelativeLayout startingHandlerLayout;
	private RelativeLayout avatarScannerLayout;
	private LinearLayout scannerHandlerLayout;
	private LinearLayout tutorialLayout;
	
	private ImageView selectCloseImage;
	private ImageView tutorialCloseImage;
	private ImageView exitImage;
	ImageView scanImage;

	private TextView titleText;
	private TextView tutorialConnText;
	private TextView tutorialSelectText;
	
	private ListView listView;
	
	private RoundButton searchHandleButton;
	private RoundButton searchAgainButton;
	
	private ConnectingDialog connectingDialog;
	
	
	Button retryButton;
	
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothInputManager inputManager = null;
	
	Timer searchTimer;
	TimerTask searchTask;
	
	private static final int REQUEST_CODE = 0;
	
	/**
	 * Counted down by SearchCountdownTask and never reset here: the ticks at 1 s to 29 s show 29s
	 * down to 1s, and the 30th tick, at 30 s, reaches 0 and triggers the timeout.
	 */
	private int remainingSeconds = 30;
	
	/**
	 * Bound to the main looper so the timer thread can hand UI work to it. Message 1 is the
	 * timeout and message 2 a countdown tick.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(BlueHandleDialog.this, R.string.search_failed_retry_tips, Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 2:
				timeText.setText(String.valueOf(remainingSeconds) + "s");
				
				// After onDestroy has set inputManager to null, a late tick throws here; the catch
				// then stops the timer and finishes the activity.
				try {
					if(inputManager.getHandles().size()>0){
						stopTimer();
					}
				} catch (NullPointerException e) {
					stopTimer();
					finish();
				}
				break;
			}
			super.handleMessage(msg);

		};
	};
	
	private PreferenceHelper prefsHelper;

	/**
	 * Creates the Timer lazily and schedules a tick every 1000 ms after a 1000 ms delay, but only
	 * when the first-search flag is true. The task scheduled is a fresh SearchCountdownTask, not
	 * the instance kept in searchTask; searchTask only serves as the condition for scheduling.
	 */
	private void startTimer() {
		if (searchTimer == null) {
			searchTimer = new Timer();
		}

		if (searchTask == null) {
			if (prefsHelper.open("Entry").getBoolean("isfristsearch_handle")) {
				searchTask = new SearchCountdownTask();
			}
		}

		if (searchTimer != null && searchTask != null) {
			if (prefsHelper.open("Entry").getBoolean("isfristsearch_handle")) {
				searchTimer.schedule(new SearchCountdownTask(), 1000, 1000);
			}
		}
	}

	/**
	 * Synchronized because it is called both from the main thread and from the timer thread inside
	 * SearchCountdownTask. Timer.cancel also discards the scheduled tick task, and a cancelled
	 * Timer cannot be reused, so the field is cleared and startTimer builds a new one.
	 */
	public synchronized void stopTimer() {
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}

		if (searchTask != null) {
			searchTask.cancel();
			searchTask = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("devuser", "onCreate");
		setContentView(R.layout.blue_handle_dialog);

		// The window is stretched to fill the screen, and touches outside it do not close it.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setFinishOnTouchOutside(false);
		
		prefsHelper = new PreferenceHelper(this);
		
		selectLayout = (LinearLayout) this.findViewById(R.id.blue_handle_dialog_select);
		startingLayout = (RelativeLayout) findViewById(R.id.dialog_starting_handler);
		tutorialLayout = (LinearLayout)findViewById(R.id.blue_handle_dialog_conn_tutorial);
		// tutorialDetailLayout is assigned here, so it is set before any onClick branch uses it.
		tutorialDetailLayout = (LinearLayout)findViewById(R.id.blue_handle_dialog_conn_tutorial_detail);

		setupPlaceholder();

		initViews();

		requestLocationPermission();

		// A search starts here when DeviceModel reports a connection; the flag branch below can
		// start another one in the same onCreate.
		if (DeviceModel.isConnected()) {
			this.startSearch();
		}
		
		// Flag false: the tutorial is shown and no timer or search starts. Flag true: the
		// countdown and search start, and an exception from startSearch is printed while the
		// activity stays open.
		if (!prefsHelper.open("Entry").getBoolean("isfristsearch_handle")) {
			tutorialLayout.setVisibility(View.VISIBLE);
			startingLayout.setVisibility(View.GONE);
		}else {
			this.startTimer();
			try {
				this.startSearch();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		this.listView = (ListView) this.findViewById(R.id.blue_listview);
		this.connectingDialog = new ConnectingDialog(this,
				R.layout.blue_connecting_dialog);
		// The four null arguments stand for status views this screen does not have; only the list
		// and the connecting dialog are supplied.
		this.inputManager = new BluetoothInputManager(this.listView, null,
				null, null, null, this.connectingDialog, this);

		this.startingHandlerLayout = (RelativeLayout) this
				.findViewById(R.id.dialog_starting_handler);
		this.avatarScannerLayout = (RelativeLayout) this
				.findViewById(R.id.avatar_scanner_layout);
		this.scannerHandlerLayout = (LinearLayout) this
				.findViewById(R.id.scanner_handler);
		scannerHandlerLayout.setOnClickListener(this);
		this.avatarView = (SimpleDraweeView) this
				.findViewById(R.id.avatar_scanner);
		this.avatarBgImage = (ImageView) this
				.findViewById(R.id.avatar_scanner_bg);
		this.searchIconImage = (ImageView) this
				.findViewById(R.id.msg_search_handle);
		this.exitImage = (ImageView) this.findViewById(R.id.exit_hangler_iv);
		this.exitImage.setOnClickListener(this);
		this.scannerText = (TextView) this
				.findViewById(R.id.scanner_handler_tv);
		this.timeText = (TextView) this.findViewById(R.id.time_scanner_tv);
		this.tutorialConnText = (TextView) this.findViewById(R.id.tutorial_handle_conn_tv);
		tutorialConnText.setOnClickListener(this);
		this.tutorialSelectText = (TextView) this.findViewById(R.id.tutorial_handle_conn_select_tv);
		tutorialSelectText.setOnClickListener(this);
		this.searchAgainButton = (RoundButton) this.findViewById(R.id.search_again);
		searchAgainButton.setOnClickListener(this);
		this.searchHandleButton = (RoundButton) this.findViewById(R.id.search_handle_rb);
		searchHandleButton.setOnClickListener(this);

		// The loading animation runs on the avatar view from the moment the views are set up.
		Animation operatingAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.loading_mapping);
		this.avatarView.startAnimation(operatingAnim);

		this.selectCloseImage = (ImageView) this
				.findViewById(R.id.exit_hangler_select_iv);
		this.selectCloseImage.setOnClickListener(this);
		this.tutorialCloseImage = (ImageView) this.findViewById(R.id.exit_hangler_tutorial_iv);
		tutorialCloseImage.setOnClickListener(this);
		this.tutorialDetailCloseImage = (ImageView)this.findViewById(R.id.exit_hangler_tutorial_detail_iv);
		tutorialDetailCloseImage.setOnClickListener(this);
		
		this.chickenG2Image = (ImageView) this.findViewById(R.id.chicken_handle_g2);
		chickenG2Image.setOnClickListener(this);
		this.chickenG3Image = (ImageView) this.findViewById(R.id.chicken_handle_g3);
		chickenG3Image.setOnClickListener(this);
		this.chickenG4Image = (ImageView) this.findViewById(R.id.chicken_handle_g4);
		chickenG4Image.setOnClickListener(this);
		this.chickenT1Image = (ImageView) this.findViewById(R.id.chicken_handle_t1);
		chickenT1Image.setOnClickListener(this);
		this.chickenG5Image = (ImageView) this.findViewById(R.id.chicken_handle_g5);
		chickenG5Image.setOnClickListener(this);
		
		this.chickenDetailImage = (ImageView) this.findViewById(R.id.chicken_handle_detail_imgv);
	}
	
	/**
	 * The adapter is fetched, enabled, handed to the manager and the paired devices loaded only on
	 * the first call, while the field is still null. If Bluetooth was off, enable() starts
	 * switching it on without waiting, so the state check below does not yet see STATE_ON and just
	 * calls enable() again; discovery then has to come from a later call. With no adapter at all,
	 * a search_failed toast is shown.
	 */
	private void startSearch(){
		
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if (bluetoothAdapter != null) {
				bluetoothAdapter.enable();
			}
			
			if (bluetoothAdapter != null) {
				inputManager.setBluetoothAdapter(bluetoothAdapter);
			}
			inputManager.loadBondedDevices();
		}
		
		if (bluetoothAdapter != null) {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            	if (inputManager != null) {
            		inputManager.startDiscovery(true);
            	}
            } else {
                 bluetoothAdapter.enable();
            }
        }else {
        	Toast.makeText(this, R.string.search_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Each handle image swaps the tutorial list for the detail view with that model's picture
		// and sets the first-search flag, so the next opening skips the tutorial. These are
		// separate if statements, but a view has one id, so at most one of them runs.
		if(v.getId() == R.id.chicken_handle_g2){
			tutorialLayout.setVisibility(View.GONE);
			tutorialDetailLayout.setVisibility(View.VISIBLE);
			chickenDetailImage.setBackgroundResource(R.drawable.pop_g2);
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}if(v.getId() == R.id.chicken_handle_g3){
			tutorialLayout.setVisibility(View.GONE);
			tutorialDetailLayout.setVisibility(View.VISIBLE);
			chickenDetailImage.setBackgroundResource(R.drawable.pop_g3);
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}if(v.getId() == R.id.chicken_handle_g4){
			tutorialLayout.setVisibility(View.GONE);
			tutorialDetailLayout.setVisibility(View.VISIBLE);
			chickenDetailImage.setBackgroundResource(R.drawable.pop_g4);
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}if(v.getId() == R.id.chicken_handle_t1){
			tutorialLayout.setVisibility(View.GONE);
			tutorialDetailLayout.setVisibility(View.VISIBLE);
			chickenDetailImage.setBackgroundResource(R.drawable.pop_t1);
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}if(v.getId() == R.id.chicken_handle_g5){
			tutorialLayout.setVisibility(View.GONE);
			tutorialDetailLayout.setVisibility(View.VISIBLE);
			chickenDetailImage.setBackgroundResource(R.drawable.pop_g5);
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}
		
		// Both search buttons finish this instance and start a new one, so onCreate runs again and
		// rereads the flag; the visibility changes apply to the instance that is closing.
		if(v.getId() == R.id.search_handle_rb){
			this.finish();
			selectLayout.setVisibility(View.GONE);
			this.startingLayout.setVisibility(View.VISIBLE);
			this.startActivity(new Intent(this, BlueHandleDialog.class));
		}
		
		if(v.getId() == R.id.search_again){
			this.finish();
			selectLayout.setVisibility(View.GONE);
			this.startingLayout.setVisibility(View.VISIBLE);
			this.startActivity(new Intent(this, BlueHandleDialog.class));
		}

		// Either tutorial link returns to the tutorial list and hides every other layout.
		if(v.getId() == R.id.tutorial_handle_conn_tv || v.getId() == R.id.tutorial_handle_conn_select_tv){
			tutorialLayout.setVisibility(View.VISIBLE);
			tutorialDetailLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			this.startingLayout.setVisibility(View.GONE);
		}
		
		if (v.getId() == R.id.handle_test || v.getId() == R.id.handle_test1) {
			startActivity(new Intent(BlueHandleDialog.this, BlueTestActivity1.class));
		}else if (v.getId() == R.id.blue_open_tooth) {
			if (this.bluetoothAdapter != null) {
				this.bluetoothAdapter.enable();
				
			}
		}else if (v.getId() == R.id.blue_handle_search || v.getId() == R.id.search_zenverex_handle_text) {
			SearchTips.hide();
			this.startSearch();
			
		} else if (v.getId() == R.id.scanner_handler) {
			this.startSearch();
		}else if (v.getId() == R.id.exit_hangler_iv) {
			finish();
		}else if (v.getId() == R.id.exit_hangler_select_iv) {
			finish();
		}else if (v.getId() == R.id.exit_hangler_tutorial_iv) {
			// Closing the tutorial also sets the flag, so the tutorial is skipped next time even
			// without picking a model.
			finish();
			prefsHelper.open("Entry").putBoolean("isfristsearch_handle", true);
		}else if (v.getId() == R.id.exit_hangler_tutorial_detail_iv) {
			// Closing the detail view goes back to the tutorial list rather than closing the
			// activity.
			tutorialLayout.setVisibility(View.VISIBLE);
			tutorialDetailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismissed() {
		// Switches from the starting animation to the selection layout.
		this.selectLayout.setVisibility(View.VISIBLE);
		this.startingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onDiscoveryFinished() {
		
		// Returns from the selection layout to the starting layout.
		this.selectLayout.setVisibility(View.GONE);
		this.startingLayout.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		this.inputManager.register();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Both BlueHandleAdapter flags are set to true each time this screen leaves the
		// foreground.
		BlueHandleAdapter.setSppDone(true);
        BlueHandleAdapter.setBleDone(true);
		// Pairs with register in onResume.
		this.inputManager.unregister();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are cleared after discovery is cancelled, so a countdown message already
		// queued will hit the null manager in the Handler and finish the activity. stopTimer runs
		// last and halts further ticks.
		this.inputManager.doNothing();
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
		}
		this.bluetoothAdapter = null;
		this.inputManager = null;
		this.stopTimer();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is left to the default handler; every other key event goes to updateUsbDevice
		// before super.onKeyDown.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
		} else {
			this.inputManager.updateUsbDevice(event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void requestLocationPermission(){
		// Runtime permissions apply only on API 23 and later. Fine location is checked only once
		// coarse location is granted. Each is requested whenever missing.
		if (Build.VERSION.SDK_INT >= 23) {
			  if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
			          != PackageManager.PERMISSION_GRANTED) {
			      requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
			              REQUEST_CODE);
			  } else {
				  if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				          != PackageManager.PERMISSION_GRANTED) {
				      requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				              REQUEST_CODE);
				  }
			  }
			}
		
	}
	
	private LinearLayout tutorialDetailLayout;
	private ImageView chickenDetailImage;
	private ImageView tutorialDetailCloseImage;

	/**
	 * Runs on the Timer's background thread, so it only changes remainingSeconds and sends
	 * messages while the Handler does the view work. At zero it sends message 1 and stops the
	 * timer from this same thread.
	 */
	class SearchCountdownTask extends TimerTask {

		@Override
		public void run() {
			remainingSeconds--;
			if (remainingSeconds == 0) {
				//超时提示
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				stopTimer();
			} else {
				handler.sendEmptyMessage(2);
			}
		}

	}
	
	private void setupPlaceholder() {
	}
	
	private ImageView chickenG2Image;
	private ImageView chickenG3Image;
	private ImageView chickenG4Image;
	private ImageView chickenT1Image;
	private ImageView chickenG5Image;
}
