/*
 * Gamepad test screen that mirrors a connected controller's buttons and sticks on a layout of
 * views. Input arrives two ways: InputDispatcher listener callbacks and the framework's own
 * onKeyDown, onKeyUp and onGenericMotionEvent. The listener callbacks are packed into handler
 * messages (arg1 0 key down, 1 key up, 2 axis command) and replayed on the handler's thread. Both
 * key paths end in setButtonSelected, and both axis paths end in moveLeftRocker and moveTouchpad,
 * which cache view geometry on first use. A device listener closes the screen when the connection
 * type becomes NOT, and onDestroy unregisters both listeners and drains the handler.
 */
package com.zenverex.virtualtouchutil1.gamepadtest;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.util.LogUtil;

/*
 * 外接手柄通用测试界面
 */
public class BlueTestG5Activity extends  BaseActivity implements InputDispatcher.InputListener {
	
	private final String tag="G5TestActivity";
	private ImageView backButton;   // 返回键

	public static float hatX, hatY, axisTiltX, axisTiltY;
	public static float triggerLeft, triggerRight;
	public static float rightStickX, rightStickY;
	public static float leftStickX, leftStickY;

	private static boolean active = false;

	//左摇杆底盘
	private View leftRockerBackground;
	//左摇杆
	private View leftRocker;
	//触控区域父级
	private View touchpadParent;
	//触控区域
	private View touchpad;
	// 上，下，左，右
	private View steeringUp, steeringDown, steeringLeft, steeringRight;

	/**
	 * Centre of the left stick background and half size of the stick view, in pixels.
	 * moveLeftRocker fills these lazily once the views have a non-zero size.
	 */
	private int rockerCenterX;
	private int rockerCenterY;
	private int rockerHalfWidth;
	private int rockerHalfHeight;
	private boolean rockerInitialized;
	/**
	 * Touchpad counterparts of the rocker geometry, filled the same lazy way by moveTouchpad.
	 */
	private int touchpadCenterX;
	private int touchpadCenterY;
	private int touchpadHalfWidth;
	private int touchpadHalfHeight;
	private boolean touchpadInitialized;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView l1Text;
	private TextView l2Text;
	private TextView l3Text;
	private TextView l4Text;
	private TextView l5Text;
	private TextView r1Text;
	private TextView r2Text;
	private TextView r4Text;
	private TextView r5Text;
	private TextView aPlusText;
	private TextView bPlusText;
	private TextView xPlusText;
	private TextView yPlusText;
	private TextView powerText;
	private TextView modeText;
	private TextView selectText;
	private TextView startText;
	private TextView turboText;
	private TextView clearText;
	private TextView homeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_g5gamepad);
		// bindViews must run after setContentView, because findViewById searches the inflated
		// layout. The listeners registered next reach these views through the handler.
		bindViews();
			
		//设置事件监听器
		InputDispatcher.addListener(this);
		//设置设备状态变化监听，蓝牙连接断开时可在回调 onDeviceChanged(DeviceWrap device) 接收事件。
		BTDeviceManager.addListener(new BTDeviceManager.DeviceListener(BlueTestG5Activity.class.getSimpleName()) {
			@Override
			public void onInfoChanged(BTEventData btEventData) {

			}

			@Override
			public void onDeviceChanged(BTDeviceManager.DeviceWrap device) {
				// Only a NOT connection type ends the screen, and finish is routed through
				// runOnUiThread. The listener is registered under the class's simple name, the
				// same key onDestroy uses to remove it.
				if(device.type == BTDeviceManager.ConnectType.NOT){
					BlueTestG5Activity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}
		});

		// The loaded flag is cleared and enhanced mode is turned on before the delayed connect.
		// onResume turns enhanced mode on again and onPause turns it off, so it stays on only
		// while the screen is in front.
		ConfigUtil.setLoaded(false);
		//开启增强功能
		ConfigUtil.setEnhanced(true);
		//尝试连接BLE输入设备
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 2000 ms after onCreate through the handler. If the activity is destroyed
				// first, removeCallbacksAndMessages in onDestroy drops this runnable and no
				// connect is tried.
				BleUtils.getInstance(BlueTestG5Activity.this).connectHid();
				BleCommandSender.getInstance(BlueTestG5Activity.this).reconnectDevice();
			}
		}, 2000);
	}
	
	/**
	 * Tries a HID connection through a newly built BleUtils, but only on API levels above 17. It
	 * returns without connecting when a BLE link already exists or when DeviceModel does not
	 * report a doubtful connection.
	 */
	@SuppressLint("NewApi")
	private void startBle(){
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		BleUtils bleUtils = new BleUtils(btAdapter,this);
		if(Build.VERSION.SDK_INT > 17) {
			//检查蓝牙连接状态
			if (DeviceModel.isBleConnected() || !DeviceModel.isDoubtConnected()) {
				return;
			}
			bleUtils.connectHid();
		}
	}

	private void bindViews() {
		backButton = (ImageView)this.findViewById(R.id.iv_back);
		// The on-screen back image calls onBackPressed directly, because onKeyDown and onKeyUp
		// below consume every key, back included.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		leftRockerBackground = findViewById(R.id.iv_left_rocker_background);
		leftRocker = findViewById(R.id.iv_left_rocker);
		touchpadParent = findViewById(R.id.iv_touchpad_parent);
		touchpad = findViewById(R.id.iv_touchpad);
		steeringUp = findViewById(R.id.iv_steering_wheel_up);
		steeringDown = findViewById(R.id.iv_steering_wheel_down);
		steeringLeft = findViewById(R.id.iv_steering_wheel_left);
		steeringRight = findViewById(R.id.iv_steering_wheel_right);
		aPlusText = findViewById(R.id.tv_A_Plus);
		bPlusText = findViewById(R.id.tv_B_Plus);
		xPlusText = findViewById(R.id.tv_X_Plus);
		yPlusText = findViewById(R.id.tv_Y_Plus);
		text1 = findViewById(R.id.tv_1);
		text2 = findViewById(R.id.tv_2);
		text3 = findViewById(R.id.tv_3);
		text4 = findViewById(R.id.tv_4);
		l1Text = findViewById(R.id.tv_L1);
		l2Text = findViewById(R.id.tv_L2);
		l3Text = findViewById(R.id.tv_L3);
		l4Text = findViewById(R.id.tv_L4);
		l5Text = findViewById(R.id.tv_L5);
		r1Text = findViewById(R.id.tv_R1);
		r2Text = findViewById(R.id.tv_R2);
		r4Text = findViewById(R.id.tv_R4);
		r5Text = findViewById(R.id.tv_R5);
		powerText = findViewById(R.id.tv_Power);
		modeText = findViewById(R.id.tv_Mode);
		selectText = findViewById(R.id.tv_Select);
		startText = findViewById(R.id.tv_Start);
		turboText = findViewById(R.id.tv_Turbo);
		clearText = findViewById(R.id.tv_Clear);
		homeText = findViewById(R.id.tv_Home);
	}
	
	// 创建handler对象，用来刷新ＵＩ界面
	Handler handler = new Handler(){
		
		// The handler is built by a field initializer, so it binds to the looper of the thread
		// that creates the activity, and the views it touches are changed there. arg1 picks the
		// action: 0 replays a key down, 1 a key up, and 2 moves both stick views from a
		// BluetoothCommand. Any other value is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {	
				KeyEvent event = (KeyEvent) msg.obj;
				BlueTestG5Activity.this.onKeyDown(event.getKeyCode(),event);
				
			}else if(msg.arg1 == 1){
				KeyEvent event = (KeyEvent) msg.obj;
				BlueTestG5Activity.this.onKeyUp(event.getKeyCode(),event);
			
				//刷新摇杆ui
			}else if(msg.arg1 == 2){
				// The command's left pair drives the rocker and its right pair the touchpad. This
				// is the same split onGenericMotionEvent makes with AXIS_X/AXIS_Y and
				// AXIS_Z/AXIS_RZ.
				BluetoothCommand command = (BluetoothCommand) msg.obj;
				float lx = command.getLeftX();
				float ly = command.getLeftY();

				float rx = command.getRightX();
				float ry = command.getRightY();
				
				BlueTestG5Activity.this.moveLeftRocker(lx,ly);
				BlueTestG5Activity.this.moveTouchpad(rx,ry);
				
			}
		};
	};

	@Override
	public void onKeyDown2(int keyCode, KeyEvent event){
		// Listener callbacks only queue the event. Because there is a single message queue, down
		// and up events for a key are handled in the order they arrived.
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

	
	/**
	 * Pointer and extended motion callbacks are not shown on this screen; InputListener requires
	 * both, and they are left empty.
	 */
	@Override
	public void onMotion(int id, int type, int x, int y) {
	}
	
	@Override
	public void onMotionEx(int id, int eventType, int downType, int totalTypes, int press) {
	}

	@Override
	public void onAxis(int axisCode, BluetoothCommand command) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 2;
		msg.obj = command;
		handler.sendMessage(msg);			
	}	
	
	/**
	 * Returns true without calling super for every key code, mapped or not, so the framework's
	 * default key handling never runs here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setButtonSelected(keyCode, true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key up clears the same view that key down set, so a button shows as pressed only while
		// it is held.
		setButtonSelected(keyCode, false);
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		// 排除悬停和滚动事件
		boolean isAxisEvent = ((event.getAction() != MotionEvent.ACTION_HOVER_ENTER) &&
				(event.getAction() != MotionEvent.ACTION_HOVER_MOVE) &&
				(event.getAction() != MotionEvent.ACTION_HOVER_EXIT) &&
				(event.getAction() != MotionEvent.ACTION_SCROLL));
		// Any action other than hover enter, move, exit or scroll is read as stick data.
		if (isAxisEvent) {
			float leftX = event.getAxisValue(MotionEvent.AXIS_X);
			float leftY = event.getAxisValue(MotionEvent.AXIS_Y);
			float rightX = event.getAxisValue(MotionEvent.AXIS_Z);
			float rightY = event.getAxisValue(MotionEvent.AXIS_RZ);
			moveLeftRocker(leftX,leftY);
			moveTouchpad(rightX,rightY);
			// getX and getY read the first pointer's X and Y, the same values as AXIS_X and
			// AXIS_Y. The event is therefore consumed only when the left stick is past half travel
			// on either axis. For example, x 0.3 and y -0.7 returns true, while x 0.3 and y 0.2
			// falls through to false and the event passes on to other handlers.
			boolean dpad = ((event.getX() > 0.5) | (event.getX() < -0.5));
			dpad = dpad | (event.getY() > 0.5) | (event.getY() < -0.5);
			if (dpad) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		//开启增强功能
		ConfigUtil.setEnhanced(true);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		//关闭增强功能
		ConfigUtil.setEnhanced(false);
	}

	@Override
	protected void onDestroy() {
		// The removal key must match the simple name used in onCreate. Clearing all handler
		// messages and callbacks stops queued key and axis messages, and the pending connect
		// runnable, from running after destroy.
		InputDispatcher.removeListener(this);
		BTDeviceManager.removeListener(BlueTestG5Activity.class.getSimpleName());
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Maps a key code to the view that shows it. Most buttons toggle a TextView's selected state,
	 * while the four d-pad directions show or hide an arrow view. Volume up shares the X view with
	 * BUTTON_2 and volume down shares the Y view with BUTTON_3. Codes with no case change nothing.
	 */
	private void setButtonSelected(int code, boolean selected) {
		switch (code) {
			case KeyEvent.KEYCODE_HOME:
				homeText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_BUTTON_2:
				xPlusText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_BUTTON_3:
				yPlusText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				startText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				selectText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				steeringUp.setVisibility(selected? View.VISIBLE : View.GONE);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				steeringDown.setVisibility(selected? View.VISIBLE : View.GONE);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				steeringLeft.setVisibility(selected? View.VISIBLE : View.GONE);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				steeringRight.setVisibility(selected? View.VISIBLE : View.GONE);
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				l1Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				r1Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_L2:
				l2Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_R2:
				r2Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				l3Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_1:
				aPlusText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_4:
				bPlusText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_5:
				text1.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_6:
				text2.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_7:
				text3.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_8:
				text4.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_9:
				l4Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_10:
				r4Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_11:
				l5Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_12:
				r5Text.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_13:
				powerText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_14:
				modeText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_15:
				turboText.setSelected(selected);
				break;
			case KeyEvent.KEYCODE_BUTTON_16:
				clearText.setSelected(selected);
				break;
		}
	}
	//设置左边摇杆布局
	public void moveLeftRocker(Float lx, Float ly) {
		LogUtil.i(tag,"摇杆x值为：" + lx + "摇杆y值为: " + ly + " rl_rocker_width is " + rockerCenterX + " rl_rocker_height is " + rockerCenterY);
		// Geometry is read on the first call and re-read while the centre is still 0, because
		// views report zero size before their first layout. Once the centre is non-zero, the
		// cached values are kept, so a later resize of these views is not picked up.
		if (!rockerInitialized ||  rockerCenterX == 0) {
			rockerCenterX = leftRockerBackground.getWidth()/2;
			rockerCenterY = leftRockerBackground.getHeight()/2;
			rockerHalfWidth = leftRocker.getWidth()/2;
			rockerHalfHeight = leftRocker.getHeight()/2;
			rockerInitialized = true;
		}
		// With center (100,80) and lx=0.5, ly=-1 the rocker's left/top is (120,0) and right/bottom
		// is (160,40). lx=0 puts its middle on the background center. A
		// null lx or ly throws on unboxing.
		leftRocker.layout(
				// 以父控件左上角为参照点
				rockerCenterX - rockerHalfWidth + roundToInt((rockerCenterX - rockerHalfWidth) * lx),
				rockerCenterY - rockerHalfHeight + roundToInt((rockerCenterY - rockerHalfHeight) * ly),
				rockerCenterX - rockerHalfWidth + roundToInt((rockerCenterX - rockerHalfWidth) * lx) + rockerHalfWidth * 2,
				rockerCenterY - rockerHalfHeight + roundToInt((rockerCenterY - rockerHalfHeight) * ly) + rockerHalfHeight * 2);
	}
	/**
	 * Places the touchpad the same way moveLeftRocker places the stick, relative to the touchpad's
	 * parent. With parent width 200 (centre 100) and touchpad width 40 (half 20), travel is 80: rx
	 * 1 gives left 160 and right 200, and rx -1 gives left 0. Full deflection therefore puts the
	 * touchpad against the parent's edge.
	 */
	public void moveTouchpad(Float rx, Float ry) {
		if (!touchpadInitialized ||  touchpadCenterX == 0) {
			touchpadCenterX = touchpadParent.getWidth()/2;
			touchpadCenterY = touchpadParent.getHeight()/2;
			touchpadHalfWidth = touchpad.getWidth()/2;
			touchpadHalfHeight = touchpad.getHeight()/2;
			touchpadInitialized = true;
		}
		touchpad.layout(
				// 以父控件左上角为参照点
				touchpadCenterX - touchpadHalfWidth + roundToInt((touchpadCenterX - touchpadHalfWidth) * rx),
				touchpadCenterY - touchpadHalfHeight + roundToInt((touchpadCenterY - touchpadHalfHeight) * ry),
				touchpadCenterX - touchpadHalfWidth + roundToInt((touchpadCenterX - touchpadHalfWidth) * rx) + touchpadHalfWidth * 2,
				touchpadCenterY - touchpadHalfHeight + roundToInt((touchpadCenterY - touchpadHalfHeight) * ry) + touchpadHalfHeight * 2);
	}
	/**
	 * Math.round rounds halves upward, for example 2.5 to 3 and -2.5 to -2. Offsets for equal
	 * positive and negative deflection can therefore differ by one pixel.
	 */
	private static int roundToInt(float f) {
		return Math.round(f);
	}
}
