/*
 * Shows live input from a keyboard-and-mouse style device on a test screen. Named modifier and
 * mouse-button keys light fixed images, other keys fill four slot indicators, and mouse packets
 * light wheel and movement indicators. SDK key callbacks and onMotionEx packets are wrapped in
 * Messages and replayed on the handler, which calls the same onKeyDown and onKeyUp the platform
 * uses. A device listener closes the screen when the connection type becomes NOT, and onDestroy
 * unregisters both listeners and clears queued messages.
 */
package com.zenverex.virtualtouchutil1.gamepadtest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

public class BlueTestX1Activity extends Activity implements InputDispatcher.InputListener {
	
	private ImageView mouseLeftButton;
	private ImageView mouseRightButton;
	private ImageView mouseMidButton;
	private ImageView wheelUpView;
	private ImageView wheelDownView;
	private ImageView mouseUpDownView;
	private ImageView mouseLeftRightView;
	private ImageView shiftButton;
	private ImageView ctrlButton;
	private ImageView altButton;
	private ImageView winButton;
	private ImageView zeroButton;
	private ImageView firstButton;
	private ImageView secondButton;
	private ImageView thirdButton;
	private ImageView backButton;
	
	private final String tag = "X1TestActivity";
	
	// 1000 marks an empty slot
	private int[] keyStates = new int[]{1000, 1000, 1000, 1000};
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		ConfigUtil.setEnhanced(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.blue_test_x1_activity);
		
		//Init components
		initViews();

		InputDispatcher.addListener(this);

		// Keyed by the class's simple name, which onDestroy passes to removeListener. finish()
		// goes through runOnUiThread so it runs on the UI thread whatever thread delivers the
		// device change.
		BTDeviceManager.addListener(new BTDeviceManager.DeviceListener(BlueTestX1Activity.class.getSimpleName()) {
			@Override
			public void onDeviceChanged(BTDeviceManager.DeviceWrap device) {
				if (device.type == BTDeviceManager.ConnectType.NOT) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BlueTestX1Activity.this.finish();
						}
					});
				}
			}

			@Override
			public void onInfoChanged(BTEventData data) {

			}
		});

		ConfigUtil.setLoaded(false);
		ConfigUtil.setEnhanced(true);


		// Runs two seconds after creation on the handler's thread; clearing the handler in
		// onDestroy cancels it if the screen closes first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BleUtils.getInstance(BlueTestX1Activity.this).connectHid();
				BleCommandSender.getInstance(BlueTestX1Activity.this).reconnectDevice();
			}
		}, 2000);
	}
	
	/**
	 * Connects HID only above API 17 with no BLE link and a doubtful connection reported, using
	 * its own BleUtils rather than the shared instance.
	 */
	private void initBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BleUtils mBleUtils = new BleUtils(mBluetoothAdapter, this);
		
		if (Build.VERSION.SDK_INT > 17) {
			if (!DeviceModel.isBleConnected()) {
				if (DeviceModel.isDoubtConnected()) {
					mBleUtils.connectHid();
				}
			}
		}
	}
	
	private void initViews() {
		mouseLeftButton = (ImageView) findViewById(R.id.mouse_left);
		mouseMidButton = (ImageView) findViewById(R.id.mouse_mid);
		mouseRightButton = (ImageView) findViewById(R.id.mouse_right);
		wheelUpView = (ImageView) findViewById(R.id.wheel_up);
		wheelDownView = (ImageView) findViewById(R.id.wheel_down);
		mouseUpDownView = (ImageView) findViewById(R.id.mouse_up_down);
		mouseLeftRightView = (ImageView) findViewById(R.id.mouse_left_right);
		shiftButton = (ImageView) findViewById(R.id.shift);
		ctrlButton = (ImageView) findViewById(R.id.ctrl);
		altButton = (ImageView) findViewById(R.id.alt);
		winButton = (ImageView) findViewById(R.id.win);
		zeroButton = (ImageView) findViewById(R.id.zero);
		firstButton = (ImageView) findViewById(R.id.first);
		secondButton = (ImageView) findViewById(R.id.second);
		thirdButton = (ImageView) findViewById(R.id.third);
		backButton = (ImageView) findViewById(R.id.x1_back);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Holds one onMotionEx packet so all five values travel to handleMessage in a single Message
	 * obj.
	 */
	class MouseData{
		private int id;
		private int x;
		private int y;
		private int wheel;
		private int wheelbtn_action;
		
		public MouseData(int id, int x, int y, int wheel, int wheelbtn_action) {
			this.id = id;
			this.x = x;
			this.y = y;
			this.wheel = wheel;
			this.wheelbtn_action = wheelbtn_action;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getX() {
			return x;
		}
		public void setX(int x) {
			this.x = x;
		}
		public int getY() {
			return y;
		}
		public void setY(int y) {
			this.y = y;
		}
		public int getWheel() {
			return wheel;
		}
		public void setWheel(int wheel) {
			this.wheel = wheel;
		}
		public int getWheelBtnAction() {
			return wheelbtn_action;
		}
		public void setWheelBtnAction(int wheelbtn_action) {
			this.wheelbtn_action = wheelbtn_action;
		}
		@Override
		public String toString() {
			return "MouseData{" +
					"id=" + id +
					", x=" + x +
					", y=" + y +
					", wheel=" + wheel +
					", wheelbtn_action=" + wheelbtn_action +
					'}';
		}
	}
	
	/**
	 * arg1 0 and 1 replay key down and up, 10000 carries a mouse packet, and 9999 clears both
	 * movement indicators; other values do nothing.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 0){
				KeyEvent keyEvent = (KeyEvent)msg.obj;
				BlueTestX1Activity.this.onKeyDown(keyEvent.getKeyCode(), keyEvent);
			}else if(msg.arg1 == 1){
				KeyEvent keyEvent = (KeyEvent)msg.obj;
				BlueTestX1Activity.this.onKeyUp(keyEvent.getKeyCode(), keyEvent);
			}else if(msg.arg1 == 10000){
				// Wheel indicators update unless the packet has id 0xff00 with zero wheel, which
				// leaves them as they were.
				MouseData mouseData = (MouseData)msg.obj;
				
				// 鼠标滚轮
				if(!(mouseData.getId() == 0xff00 && (mouseData.getWheel() == 0))){
					// Wheel 1 lights only up, -1 lights only down, and any other value clears
					// both.
					wheelUpView.setSelected(mouseData.getWheel() == 1);
					wheelDownView.setSelected(mouseData.getWheel() == -1);
				}
				
				// 鼠标左右移动
				if(Math.abs(mouseData.getY()) > 100 && Math.abs(mouseData.getX()) > 100){
					// Movement beyond 100 on both axes lights both direction indicators.
					mouseLeftRightView.setSelected(true);
					mouseUpDownView.setSelected(true);
				}else{
					// Otherwise a mostly horizontal move (|y|<10, |x|>100) shows left-right only,
					// and a mostly vertical one (|x|<100, |y|>100) shows up-down only. For
					// example, x=150 and y=50 match neither, so both stay as they were.
					if(Math.abs(mouseData.getY()) < 10 && Math.abs(mouseData.getX()) > 100){
						mouseUpDownView.setSelected(false);
						mouseLeftRightView.setSelected(true);
					}
					
					if(Math.abs(mouseData.getX()) < 100 && Math.abs(mouseData.getY()) > 100){
						mouseLeftRightView.setSelected(false);
						mouseUpDownView.setSelected(true);
					}
				}
				// An all-zero packet queues a 9999 message instead of clearing directly, so the
				// clear runs after messages already waiting in the queue.
				if(mouseData.getX() == 0 && mouseData.getY() == 0 && mouseData.getId() == 0 && mouseData.getWheel() == 0 && mouseData.getWheelBtnAction() == 0){
					Message clearMsg = handler.obtainMessage();
					clearMsg.arg1 = 9999;
					handler.sendMessage(clearMsg);
				}
				
				
			}else if(msg.arg1 == 9999){
				mouseUpDownView.setSelected(false);
				mouseLeftRightView.setSelected(false);
			}
		}
		
	};

	
	@Override
	public void onKeyDown2(int keyCode, KeyEvent event) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 0;
		msg.obj = event;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onKeyUp2(int keyCode, KeyEvent event) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		msg.obj = event;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onMotionEx(int id, int x, int y, int wheel, int wheelBtnAction) {
		// Wraps the five callback values in argument order and hands them to the handler as code
		// 10000.
		MouseData mouseData = new MouseData(id, x, y, wheel, wheelBtnAction);
		Message msg = handler.obtainMessage();
		msg.arg1 = 10000;
		msg.obj = mouseData;
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns true for every key, so platform default handling is skipped; the back key is handled
	 * in setKeyState instead, which finishes on both press and release.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setKeyState(keyCode, true);
		return true;
	}

	private void setKeyState(int keyCode, boolean down) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BUTTON_B:
			altButton.setSelected(down);
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			ctrlButton.setSelected(down);
			break;
		case KeyEvent.KEYCODE_BUTTON_1:
			shiftButton.setSelected(down);
			break;
		case KeyEvent.KEYCODE_MOVE_HOME:
			winButton.setSelected(down);
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			mouseLeftButton.setSelected(down);
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBL:
			mouseRightButton.setSelected(down);
			break;
		case 273:
			// MID KEY
			mouseMidButton.setSelected(down);
			break;
		// Any other key uses the four slots. A press takes the first free slot, a release frees
		// the first slot holding that code, and then every slot image is refreshed from occupancy.
		// Example: press one key and it takes slot 0, press a second and it takes slot 1, release
		// the first and slot 0 goes dark while slot 1 stays lit. A fifth held key finds no slot
		// and is not shown, and the same code pressed twice without a release fills two slots.
		default:
			for (int i = 0; i < keyStates.length; i++) {
				if (keyStates[i] == 1000 && down) {
					keyStates[i] = keyCode;
					break;
				}
			}
			
			for (int i = 0; i < keyStates.length; i++) {
				if (keyStates[i] == keyCode && !down) {
					keyStates[i] = 1000;
					break;
				}
			}
			zeroButton.setSelected(keyStates[0] != 1000);
			firstButton.setSelected(keyStates[1] != 1000);
			secondButton.setSelected(keyStates[2] != 1000);
			thirdButton.setSelected(keyStates[3] != 1000);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		setKeyState(keyCode, false);
		return true;
	}

	@Override
	protected void onResume() {
		// Analytics calls bracket the visible period; setEnhanced is true while visible and false
		// once paused.
		MobclickAgent.onResume(this);
		super.onResume();
		ConfigUtil.setEnhanced(true);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		ConfigUtil.setEnhanced(false);
	}

	@Override
	protected void onDestroy() {
		// Removes the device listener by the same name used to add it, then drops queued messages,
		// including the pending delayed reconnect.
		InputDispatcher.removeListener(this);
		BTDeviceManager.removeListener(BlueTestX1Activity.class.getSimpleName());
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onMotion(int keyCode, int id, int x, int y) {

	}

	@Override
	public void onAxis(int keyCode, BluetoothCommand axis) {

	}
}
