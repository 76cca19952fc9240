/*
 * Shows live gamepad input on a test screen: pressed buttons light up and two marker images follow
 * the left and right sticks. Input arrives as SDK callbacks (onKeyDown2, onKeyUp2, onAxis), which
 * are wrapped in Messages and replayed on the handler, or as platform key and generic motion
 * events, which go straight to the same drawing code. Both paths share static pad-centre and
 * half-size fields, measured on the first stick input once the layout has real sizes. Creation
 * registers with InputDispatcher and schedules a reconnect two seconds later; destruction
 * unregisters and drops that pending work.
 */
package com.zenverex.virtualtouchutil1.gamepadtest;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

@Deprecated
public class BlueTestG5Activity1 extends Activity implements InputDispatcher.InputListener {
	
	private RelativeLayout leftBackground;
	private RelativeLayout rightBackground;
	private ImageView leftStick;
	private ImageView rightStick;
	private ImageView leftHit;
	private ImageView rightHit;
	
	private ImageView powerButton;
	private ImageView selectButton;
	private ImageView powButton;
	private ImageView modeButton;
	private ImageView startButton;
	private ImageView leftButton;
	private ImageView rightButton;
	private ImageView upButton;
	private ImageView downButton;
	private ImageView backButton;
	private ImageView b1Button;
	private ImageView b2Button;
	private ImageView b3Button;
	private ImageView b4Button;
	private ImageView yButton;
	private ImageView xButton;
	private ImageView bButton;
	private ImageView aButton;
	private ImageView l1Button;
	private ImageView l2Button;
	private ImageView l3Button;
	private ImageView l4Button;
	private ImageView l5Button;

	private ImageView clearButton;

	private ImageView r1Button;
	private ImageView r2Button;
	private ImageView r4Button;
	private ImageView r5Button;
	private ImageView turboButton;
	
	private final String tag = "G5TestActivity";
	
	/**
	 * Pixel geometry for placing the stick markers relative to each pad background; static, so
	 * every instance of this activity writes the same values. They come from integer division
	 * before widening, so a 301-pixel width gives 150.0, not 150.5.
	 */
	public static float rightStickHalfHeight;
	public static float rightStickHalfWidth;
	public static float rightPadCenterY;
	public static float rightPadCenterX;
	public static float leftPadCenterY;
	public static float leftPadCenterX;
	public static float leftHitHalfWidth;
	public static float leftHitHalfHeight;
	public static float leftStickHalfWidth;
	public static float leftStickHalfHeight;
	/**
	 * Static as well, but reset in onCreate so each instance measures its own views.
	 */
	private static boolean centersReady = false;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.blue_test_g5_activity);
				
		//Init components
		initViews();
		centersReady = false;

		// Paired with removeListener in onDestroy so a closed screen stops receiving SDK
		// callbacks.
		InputDispatcher.addListener(this);

		ConfigUtil.setLoaded(false);
		ConfigUtil.setEnhanced(true);

		// Runs the HID connect and device reconnect two seconds after creation on the handler's
		// thread; the removeCallbacksAndMessages call in onDestroy cancels it if the screen closes
		// first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BleUtils.getInstance(BlueTestG5Activity1.this).connectHid();
				BleCommandSender.getInstance(BlueTestG5Activity1.this).reconnectDevice();
			}
		}, 2000);
	}
	
	/**
	 * Connects HID only when all three checks pass: API level above 17, no BLE link up, and
	 * DeviceModel reporting a doubtful connection. It builds its own BleUtils rather than using
	 * the shared getInstance one.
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
	
	/**
	 * Each lookup must find its view, since the handlers call setSelected and layout on these
	 * fields without null checks. The back image is the only view given a click action, and it
	 * closes the screen.
	 */
	private void initViews() {
		
		backButton = (ImageView) findViewById(R.id.g5_back);
		downButton = (ImageView) findViewById(R.id.g5_down);
		upButton = (ImageView) findViewById(R.id.g5_up);
		rightButton = (ImageView) findViewById(R.id.g5_right);
		leftButton = (ImageView) findViewById(R.id.g5_left);
		modeButton = (ImageView) findViewById(R.id.g5_mode);
		powButton = (ImageView) findViewById(R.id.g5_pow);
		powerButton = (ImageView) findViewById(R.id.g5_power);
		selectButton = (ImageView) findViewById(R.id.g5_select);
		startButton = (ImageView) findViewById(R.id.g5_start);
		b1Button = (ImageView) findViewById(R.id.g5_b1);
		b2Button = (ImageView) findViewById(R.id.g5_b2);
		b3Button = (ImageView) findViewById(R.id.g5_b3);
		b4Button = (ImageView) findViewById(R.id.g5_b4);
		aButton = (ImageView) findViewById(R.id.g5_A);
		bButton = (ImageView) findViewById(R.id.g5_B);
		xButton = (ImageView) findViewById(R.id.g5_X);
		yButton = (ImageView) findViewById(R.id.g5_Y);
		
		leftBackground = (RelativeLayout)findViewById(R.id.bbg_l);
		rightBackground = (RelativeLayout)findViewById(R.id.bbg_r);
		
		leftStick = (ImageView)findViewById(R.id.sbg_l);
		rightStick = (ImageView)findViewById(R.id.sbg_r);
		
		leftHit = (ImageView)findViewById(R.id.g5_rocket_hit);
		rightHit = (ImageView)findViewById(R.id.g5_lp_hit);
		
		l1Button = (ImageView) findViewById(R.id.g5_L1);
		l2Button = (ImageView) findViewById(R.id.g5_L2);
		l3Button = (ImageView) findViewById(R.id.g5_L3);
		l4Button = (ImageView) findViewById(R.id.g5_L4);
		l5Button = (ImageView) findViewById(R.id.g5_L5);

		r1Button = (ImageView) findViewById(R.id.g5_R1);
		r2Button = (ImageView) findViewById(R.id.g5_R2);
		r4Button = (ImageView) findViewById(R.id.g5_R4);
		r5Button = (ImageView) findViewById(R.id.g5_R5);
		turboButton = (ImageView) findViewById(R.id.g5_turbo);
		clearButton = (ImageView) findViewById(R.id.g5_clear);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so messages run there and view updates
	 * happen on the UI thread whatever thread the dispatcher calls from. arg1 selects the action:
	 * 0 replays a key press, 1 a key release, 2 applies a BluetoothCommand's four stick axes;
	 * other values do nothing.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 0){
				KeyEvent keyEvent = (KeyEvent)msg.obj;
				BlueTestG5Activity1.this.onKeyDown(keyEvent.getKeyCode(), keyEvent);
			}else if(msg.arg1 == 1){
				KeyEvent keyEvent = (KeyEvent)msg.obj;
				BlueTestG5Activity1.this.onKeyUp(keyEvent.getKeyCode(), keyEvent);
			}else if (msg.arg1 == 2){
				BluetoothCommand command = (BluetoothCommand) msg.obj;

				// Measured here rather than in onCreate because views report zero width and height
				// until the first layout pass. The same block sits in onGenericMotionEvent, and
				// either path sets the flag for both.
				if (!centersReady) {

					leftPadCenterX = leftBackground.getWidth()/2;
					leftPadCenterY = leftBackground.getHeight()/2;

					leftStickHalfWidth = leftStick.getWidth()/2;
					leftStickHalfHeight = leftStick.getHeight()/2;

					leftHitHalfWidth = leftHit.getWidth()/2;
					leftHitHalfHeight = leftHit.getHeight()/2;

					rightPadCenterY = rightBackground.getHeight()/2;
					rightPadCenterX = rightBackground.getWidth()/2;

					rightStickHalfHeight = rightStick.getHeight()/2;
					rightStickHalfWidth = rightStick.getWidth()/2;

					centersReady = true;
				}

				float LX = command.getLeftX();
				float LY = command.getLeftY();
				float RX = command.getRightX();
				float RY= command.getRightY();

				updateLeftHit(LX,LY);
				updateRightHit(RX,RY);
			}

		}
		
	};

	
	@Override
	public void onKeyDown2(int keyCode, KeyEvent event) {
		// The event travels in obj and is read back by handleMessage with its own key code.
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
	public void onAxis(int keyCode, BluetoothCommand axis) {
		Message msg = handler.obtainMessage();
		msg.arg1 = 2;
		msg.obj = axis;
		handler.sendMessage(msg);
	}
	
	/**
	 * Returns true for every key, mapped or not, so the framework's default handling, including
	 * the back key closing the activity, does not run; only the on-screen back image finishes it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		setButtonSelected(keyCode, true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		setButtonSelected(keyCode, false);
		return true;
	}

	/**
	 * Hover and scroll actions are passed on unhandled. For joystick motion, AXIS_X and AXIS_Y
	 * drive the left marker and AXIS_Z and AXIS_RZ the right one.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE
				|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_SCROLL){
			return false;
		}

		if (!centersReady) {

			leftPadCenterX = leftBackground.getWidth()/2;
			leftPadCenterY = leftBackground.getHeight()/2;

			leftStickHalfWidth = leftStick.getWidth()/2;
			leftStickHalfHeight = leftStick.getHeight()/2;

			leftHitHalfWidth = leftHit.getWidth()/2;
			leftHitHalfHeight = leftHit.getHeight()/2;

			rightPadCenterY = rightBackground.getHeight()/2;
			rightPadCenterX = rightBackground.getWidth()/2;

			rightStickHalfHeight = rightStick.getHeight()/2;
			rightStickHalfWidth = rightStick.getWidth()/2;

			centersReady = true;
		}

		float LX = event.getAxisValue(MotionEvent.AXIS_X);
		float LY = event.getAxisValue(MotionEvent.AXIS_Y);
		float RX = event.getAxisValue(MotionEvent.AXIS_Z);
		float RY = event.getAxisValue(MotionEvent.AXIS_RZ);

		updateLeftHit(LX,LY);
		updateRightHit(RX,RY);

		// Reports the event as handled only when the primary X or Y is beyond ±0.5, after both
		// markers have already moved. For example, X=0.3 and Y=-0.7 returns true, while X=0.2 and
		// Y=0.1 returns false.
		boolean result = false;
		result |= event.getX() > 0.5;
		result |= event.getX() < -0.5;
		result |= event.getY() > 0.5;
		result |= event.getY() < -0.5;
		return result;
	}

	@Override
	protected void onResume() {
		// Analytics calls bracket the visible period. setEnhanced is switched on here and off in
		// onPause, so it is false whenever this screen is paused.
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
		// Unregistering first stops further callbacks from posting after the queue is emptied.
		// Clearing the queue also cancels the delayed reconnect from onCreate.
		InputDispatcher.removeListener(this);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Volume up and volume down light the same views as BUTTON_2 and BUTTON_3. Codes with no case
	 * leave every indicator unchanged.
	 */
	private void setButtonSelected(int keyCode, boolean select) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			powerButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_BUTTON_2:
			xButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_BUTTON_3:
			yButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_START:
			startButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			selectButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			upButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			downButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			leftButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			rightButton.setSelected(select);
			break;

		case KeyEvent.KEYCODE_BUTTON_L1:
			l1Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
			r1Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_L2:
			l2Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_R2:
			r2Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBL:
			l3Button.setSelected(select);
			break;

		case KeyEvent.KEYCODE_BUTTON_1:
			aButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_4:
			bButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_5:
			b1Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_6:
			b2Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_7:
			b3Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_8:
			b4Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_9:
			l4Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_10:
			r4Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_11:
			l5Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_12:
			r5Button.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_13:
			powButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_14:
			modeButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_15:
			turboButton.setSelected(select);
			break;
		case KeyEvent.KEYCODE_BUTTON_16:
			clearButton.setSelected(select);
			break;
		default:
			break;
		}
	}
	/**
	 * Lights the left marker unless both axes are inside ±0.005, then places it centred at pad
	 * centre plus stick half-size times the axis. Example: padCenterX 150, stickHalfWidth 100,
	 * hitHalfWidth 20 and LX 0.5 give left 180 and right 220. layout() moves the view directly
	 * without touching its layout params.
	 */
	private void updateLeftHit(float LX,float LY) {
		if(LX<0.005 && LX >-0.005 && LY<0.005 &&LY>-0.005){
			leftHit.setSelected(false);
		}else{
			leftHit.setSelected(true);
		}
		leftHit.layout(roundToPixel(leftPadCenterX + leftStickHalfWidth * LX  - leftHitHalfWidth), roundToPixel(leftPadCenterY + leftStickHalfHeight * LY - leftHitHalfHeight),
				roundToPixel(leftPadCenterX + leftStickHalfWidth * LX + leftHitHalfWidth),
				roundToPixel(leftPadCenterY + leftStickHalfHeight * LY + leftHitHalfHeight));
	}
	/**
	 * Same placement around the right pad's centre and stick size. Here the position is set before
	 * the selected state, and the non-short-circuit & gives the same dead-zone result as && for
	 * these comparisons.
	 */
	private void updateRightHit(float RX,float RY) {
		rightHit.layout(roundToPixel(rightPadCenterX + rightStickHalfWidth * RX  - leftHitHalfWidth), roundToPixel(rightPadCenterY + rightStickHalfHeight * RY - leftHitHalfHeight),
				roundToPixel(rightPadCenterX + rightStickHalfWidth * RX + leftHitHalfWidth),
				roundToPixel(rightPadCenterY + rightStickHalfHeight * RY + leftHitHalfHeight));
		boolean rightStickCentred = RX < 0.005 & RX > -0.005 & RY < 0.005 & RY > -0.005;
		if (rightStickCentred){
			rightHit.setSelected(false);
		} else {
			rightHit.setSelected(true);
		}

	}


	/**
	 * Math.round rounds halves upward, so 179.5 becomes 180 and -0.5 becomes 0.
	 */
	private static int roundToPixel(float px) {
		return Math.round(px);
	}



	@Override
	public void onMotion(int keyCode, int id, int x, int y) {

	}

	@Override
	public void onMotionEx(int keyCode, int id, int x, int y, int wheel) {

	}
}
