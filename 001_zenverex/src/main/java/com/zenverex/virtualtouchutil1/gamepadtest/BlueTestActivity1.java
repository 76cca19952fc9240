/*
 * Turns gamepad input into visible feedback: face, shoulder, start and select buttons toggle the
 * selected state of indicator views, D-pad presses swap the cross image, and stick axes move two
 * JoyStick views and print their raw values. Framework key and motion callbacks act directly,
 * while InputDispatcher callbacks are packed into messages whose arg1 picks the branch in
 * eventHandler, which then runs the same key methods or the same axis-to-pixel mapping. The views
 * live in static fields, so setKeySelected can reach them without an instance. onDestroy clears
 * those fields only when they still hold this instance's views. The stick center shared by both
 * mappings is measured lazily on the first axis event after creation or a configuration change.
 */
package com.zenverex.virtualtouchutil1.gamepadtest;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.SdkSettings;
import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.virtualtouchutil1.view.JoyStick;

/**
 * Deprecated test screen that lights up views for gamepad input. Input arrives two ways: the
 * framework's key and motion callbacks, and InputDispatcher callbacks, which are queued onto
 * eventHandler and then drawn by the same code.
 */
@Deprecated
public class BlueTestActivity1 extends BaseActivity implements View.OnClickListener, InputDispatcher.InputListener {
    /**
     * Static view references hold whichever instance last ran bindViews, and stay null after
     * onDestroy clears them, so any static use needs a live, bound activity.
     */
    public static TextView l2Indicator;
    public static TextView l1Indicator;
    public static TextView l3Indicator;
    public static TextView r1Indicator;
    public static TextView r2Indicator;
    public static TextView r3Indicator;
    public static TextView xIndicator;
    public static TextView yIndicator;
    public static TextView aIndicator;
    public static TextView bIndicator;
    public static TextView selectIndicator;
    public static TextView startIndicator;
    public static TextView leftJoyMotionText;
    public static TextView rightJoyMotionText;
    /**
     * Half the left stick's width and height in pixels, from integer division before widening to
     * float. Both sticks use it, so the mapping assumes they are the same size.
     */
    public static float joyCenterX;
    public static float joyCenterY;
    /**
     * Static, and reset on creation and on configuration changes, so the center is measured again
     * for the current stick size.
     */
    private static boolean joyCenterInitialized;
    /**
     * Public, static and filled once by the static initializer when the class loads.
     */
    public static int[] gamepadKeyCodes;
    private ImageView backButton;
    private TextView mainNameText;
    IntentFilter intentFilter;
    private JoyStick leftJoyStick;
    private JoyStick rightJoyStick;
    private ImageView crossImage;
    private TextView buttonStatusText;
    private Button button;
    /**
     * Boxed flags passed to setSelected: pressedState holds true for key-down, releasedState holds
     * false for key-up.
     */
    private Boolean pressedState = true;
    private Boolean releasedState = false;
    private final String logTag = "BlueTestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blue_test_activity);
        bindViews();
        bindJoySticks();
        // Cleared after the views are bound, so the next axis event measures the stick in this
        // instance's layout.
        joyCenterInitialized = false;
        // Registering here and removing in onDestroy keeps InputDispatcher from calling an
        // activity that is gone.
        InputDispatcher.addListener(this);
        // Test mode is switched on here and again in onResume, and switched off in onPause.
        SdkSettings.setMappingEnabled(false);
        SdkSettings.setTestMode(true);
        // Scanning and connecting start 2000 ms after creation, unless the activity is destroyed
        // sooner: onDestroy removes this callback.
        eventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleUtils.getInstance(BlueTestActivity1.this).scanLeDevices(true);
                BleUtils.getInstance(BlueTestActivity1.this).connect(BleUtils.getLastConnectionDevice(BlueTestActivity1.this));
            }
        }, 2000);
    }

    /**
     * Replaces the action bar's content with only the custom title bar layout. It needs an action
     * bar to exist, since getActionBar is used without a check.
     */
    private void configureActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.title_bar_blue_test);
    }

    /**
     * Fills the static indicator fields from the current layout and wires the back image and the
     * title text to onClick.
     */
    private void bindViews() {
        l2Indicator = (TextView) this.findViewById(R.id.L2);
        l1Indicator = (TextView) findViewById(R.id.L1);
        l3Indicator = (TextView) findViewById(R.id.L3);
        r1Indicator = (TextView) findViewById(R.id.R1);
        r2Indicator = (TextView) findViewById(R.id.R2);
        r3Indicator = (TextView) findViewById(R.id.R3);
        xIndicator = (TextView) findViewById(R.id.X);
        yIndicator = (TextView) findViewById(R.id.Y);
        aIndicator = (TextView) findViewById(R.id.A);
        bIndicator = (TextView) findViewById(R.id.B);
        crossImage = (ImageView) findViewById(R.id.ltrb);
        selectIndicator = (TextView) findViewById(R.id.select);
        startIndicator = (TextView) findViewById(R.id.start);
        buttonStatusText = (TextView) findViewById(R.id.buttonstatus);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        mainNameText = (TextView) findViewById(R.id.main_name);
        mainNameText.setOnClickListener(this);
    }

    /**
     * Both sticks start with the normal stick and frame images; THUMBL and THUMBR presses later
     * swap only the stick image.
     */
    private void bindJoySticks() {
        leftJoyStick = (JoyStick) findViewById(R.id.left_3d_joy);
        rightJoyStick = (JoyStick) findViewById(R.id.right_3d_joy);
        leftJoyMotionText = (TextView) findViewById(R.id.left_3d_joy_motiontv);
        rightJoyMotionText = (TextView) findViewById(R.id.right_3d_joy_motiontv);
        leftJoyStick.setStickImage(R.drawable.handshank_check_stick_normal);
        leftJoyStick.setFrameImage(R.drawable.handshank_frame_stick_normal);
        rightJoyStick.setStickImage(R.drawable.handshank_check_stick_normal);
        rightJoyStick.setFrameImage(R.drawable.handshank_frame_stick_normal);
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen; a click on the BTtestLayout id reveals the two raw
        // axis readouts.
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.BTtestLayout) {
            leftJoyMotionText.setVisibility(View.VISIBLE);
            rightJoyMotionText.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("ResourceAsColor")
    public static void setKeySelected(int id, Boolean b) {
        if (id == R.id.L2) {
            l2Indicator.setSelected(b);
        } else if (id == R.id.L1) {
            l1Indicator.setSelected(b);
        } else if (id == R.id.R1) {
            r1Indicator.setSelected(b);
        } else if (id == R.id.R2) {
            r2Indicator.setSelected(b);
        } else if (id == R.id.X) {
            xIndicator.setSelected(b);
        } else if (id == R.id.Y) {
            yIndicator.setSelected(b);
        } else if (id == R.id.A) {
            aIndicator.setSelected(b);
        } else if (id == R.id.B) {
            bIndicator.setSelected(b);
        } else if (id == R.id.start) {
            startIndicator.setSelected(b);
        } else if (id == R.id.select) {
            selectIndicator.setSelected(b);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The switch reads the code from the event itself; keyCode is read only for the back
        // check. Messages from eventHandler pass the event's own code, so the two agree there.
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP:
                crossImage.setImageResource(R.drawable.handshank_check_cross_top);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                crossImage.setImageResource(R.drawable.handshank_check_cross_down);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                crossImage.setImageResource(R.drawable.handshank_check_cross_left);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                crossImage.setImageResource(R.drawable.handshank_check_cross_right);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                aIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                yIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                xIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                bIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                l1Indicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                r1Indicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                l2Indicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                r2Indicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                leftJoyStick.updateStickImage(R.drawable.handshank_check_stick_pressed);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                rightJoyStick.updateStickImage(R.drawable.handshank_check_stick_pressed);
                LogUtil.e("key",code + "down");
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                startIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");

                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                selectIndicator.setSelected(pressedState);
                LogUtil.e("key",code + "down");
            // SELECT has no break and falls into default, which only breaks, so the result is the
            // same as for the other buttons.
            default:
                break;
        }
        // Returning true consumes every key, so the back key would not close the screen by
        // default; finish is called here instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Every key, known or not, is reported as handled, so none reach the superclass.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown: each button clears its selection and each stick press restores the
        // normal stick image.
        int code = event.getKeyCode();
        switch (code) {
            case KeyEvent.KEYCODE_BUTTON_A:
                aIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                yIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                xIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                bIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                l1Indicator.setSelected(releasedState);
                LogUtil.e("key",code+"up");
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                r1Indicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                l2Indicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                r2Indicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                leftJoyStick.updateStickImage(R.drawable.handshank_check_stick_normal);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                rightJoyStick.updateStickImage(R.drawable.handshank_check_stick_normal);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // releasedState holds false, so each D-pad branch shows the background cross image
                // on release.
                crossImage.setImageResource(releasedState ? R.drawable.handshank_check_cross_top : R.drawable.handshank_check_cross_bg);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                crossImage.setImageResource(releasedState ? R.drawable.handshank_check_cross_down : R.drawable.handshank_check_cross_bg);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                crossImage.setImageResource(releasedState ? R.drawable.handshank_check_cross_left : R.drawable.handshank_check_cross_bg);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                crossImage.setImageResource(releasedState ? R.drawable.handshank_check_cross_right : R.drawable.handshank_check_cross_bg);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                startIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                selectIndicator.setSelected(releasedState);
                LogUtil.e("key",code + "up");
                break;
            default:
                break;
        }
        // Key-up events are also always consumed, including keys with no case here.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Hover and scroll actions are returned as unhandled so the framework can pass them on;
        // only other actions drive the sticks.
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE
                || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_SCROLL) {
            return false;
        }
        // Measured here rather than in onCreate because the stick has no size until layout. A
        // stick 301 pixels wide gives a center X of 150, since the int division drops the half.
        if (!joyCenterInitialized) {
            joyCenterX = leftJoyStick.getWidth() / 2;
            joyCenterY = leftJoyStick.getHeight() / 2;
            joyCenterInitialized = true;
        }
        final float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        final float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        final float leftX = event.getAxisValue(MotionEvent.AXIS_X);
        final float leftY = event.getAxisValue(MotionEvent.AXIS_Y);
        final float rightX = event.getAxisValue(MotionEvent.AXIS_Z);
        final float rightY = event.getAxisValue(MotionEvent.AXIS_RZ);
        if (event.getAxisValue(MotionEvent.AXIS_BRAKE) == 0) {
            event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        }
        final float gas = event.getAxisValue(MotionEvent.AXIS_GAS);
        if ((gas == 0 ? event.getAxisValue(MotionEvent.AXIS_THROTTLE) : gas) == 0) {
            event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        }
        // While the hat is off center the event goes to the superclass and the sticks keep their
        // last position.
        if (hatX != 0 || hatY != 0) {
            return super.onGenericMotionEvent(event);
        }
        LogUtil.e("xy1",leftX+":"+leftY);
        LogUtil.e("xy2",rightX+":"+rightY);
        // An axis value in the range -1 to 1 becomes a pixel offset from the center: with a center
        // of 150, leftX of -0.5 gives 150 + 150 × -0.5 = 75, and 1 gives 300. The stick receives
        // it as a synthetic ACTION_MOVE touch.
        leftJoyStick.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                MotionEvent.ACTION_MOVE, joyCenterX + joyCenterX * leftX, joyCenterY + joyCenterY * leftY,
                event.getMetaState()));
        rightJoyStick.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                MotionEvent.ACTION_MOVE, joyCenterX + joyCenterX * rightX, joyCenterY + joyCenterY * rightY,
                event.getMetaState()));
        leftJoyMotionText.setText(leftX + "\n" + leftY);
        rightJoyMotionText.setText(rightX + "\n" + rightY);
        // Any action that reached the stick update is reported as handled.
        return true;
    }

    @Override
    public void onKeyDown2(int keyCode, KeyEvent event) {
        // arg1 0 marks key-down; the KeyEvent goes in obj and is handled later in eventHandler
        // rather than on the caller's thread.
        Message msg = eventHandler.obtainMessage();
        msg.arg1 = 0;
        msg.obj = event;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onKeyUp2(int keyCode, KeyEvent event) {
        // arg1 1 marks key-up and leads to onKeyUp in eventHandler.
        Message msg = eventHandler.obtainMessage();
        msg.arg1 = 1;
        msg.obj = event;
        eventHandler.sendMessage(msg);
    }

    @Override
    public void onAxis(int deviceId, BluetoothCommand e) {
        // arg1 2 marks stick data; the BluetoothCommand is read when the message is handled, not
        // when it is sent.
        Message msg = eventHandler.obtainMessage();
        msg.arg1 = 2;
        msg.obj = e;
        eventHandler.sendMessage(msg);
    }

    /**
     * Created while the activity is constructed on the main thread, so it handles messages there.
     * Callbacks from InputDispatcher therefore touch views only on the main thread.
     */
    Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any arg1 other than 0, 1 or 2 is ignored.
            if (msg.arg1 == 0) {
                KeyEvent event = (KeyEvent) msg.obj;
                onKeyDown(event.getKeyCode(), event);
            } else if (msg.arg1 == 1) {
                KeyEvent event = (KeyEvent) msg.obj;
                onKeyUp(event.getKeyCode(), event);
            } else if (msg.arg1 == 2) {
                BluetoothCommand e = (BluetoothCommand) msg.obj;

                // Same lazy center measurement as in onGenericMotionEvent, so whichever input path
                // delivers the first stick data sets the shared center.
                if (!joyCenterInitialized) {
                    joyCenterX = leftJoyStick.getWidth() / 2;
                    joyCenterY = leftJoyStick.getHeight() / 2;
                    joyCenterInitialized = true;
                }

                float leftX = e.getLeftX();
                float leftY = e.getLeftY();
                float rightX = e.getRightX();
                float rightY = e.getRightY();
                e.getLeftTrigger();
                e.getRightTrigger();
                // BluetoothCommand has no event times, so the current uptime is used for both the down
                // and event time, with meta state 0. The coordinates are mapped exactly as for
                // framework joystick events.
                leftJoyStick.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, joyCenterX + joyCenterX * leftX, joyCenterY + joyCenterY * leftY, 0));
                rightJoyStick.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_MOVE, joyCenterX + joyCenterX * rightX, joyCenterY + joyCenterY * rightY, 0));
                // The readouts show the values as received, before they are scaled to pixels.
                leftJoyMotionText.setText(leftX + "\n" + leftY);
                rightJoyMotionText.setText(rightX + "\n" + rightY);
            }
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onMotion(int deviceId, int axis, int value, int hat) {

    }

    @Override
    public void onMotionEx(int deviceId, int axis, int value, int hat,
                           int keyCode) {

    }

    @Override
    protected void onResume() {
        // Analytics session tracking follows the activity's resume and pause.
        MobclickAgent.onResume(this);
        super.onResume();
        SdkSettings.setTestMode(true);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
        // Turned off whenever the screen leaves the foreground and on again in onResume.
        SdkSettings.setTestMode(false);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener first stops new messages, then clearing the queue drops pending
        // input and the delayed scan-and-connect runnable, if it has not run.
        InputDispatcher.removeListener(this);
        eventHandler.removeCallbacksAndMessages(null);
        // findViewById returns this instance's view, so the fields are cleared only if no newer
        // instance has already replaced them with its own views. l2Indicator stands as the marker
        // for the whole set.
        if (l2Indicator != null && l2Indicator == findViewById(R.id.L2)) {
            l2Indicator = null;
            l1Indicator = null;
            l3Indicator = null;
            r1Indicator = null;
            r2Indicator = null;
            r3Indicator = null;
            xIndicator = null;
            yIndicator = null;
            aIndicator = null;
            bIndicator = null;
            selectIndicator = null;
            startIndicator = null;
            leftJoyMotionText = null;
            rightJoyMotionText = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Reached only when the activity handles the change itself instead of being recreated; the
        // next axis event then measures the center again for the new stick size.
        joyCenterInitialized = false;
    }

    static {
        // Runs once when the class is loaded, before any instance exists.
        gamepadKeyCodes = new int[]{19, 20, 21, 22, 99, 96, 100, 97, 103, 105, 109, 108, 102, 104, 106, 107};
    }
}
