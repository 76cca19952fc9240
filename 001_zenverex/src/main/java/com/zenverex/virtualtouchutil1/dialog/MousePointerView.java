package com.zenverex.virtualtouchutil1.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.mode.ModeFlags;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.util.FloatKeyboardMonitor;
import com.zenverex.virtualtouchutil1.util.LogUtil;
import com.zenverex.vtouch.interaction.R;

/**
 * Overlay cursor window. It is moved by mouse deltas (onMouse), touch drags (onMotion) or sensor
 * tilt (onCommand plus moveHandler frames). Key codes toggle it and send taps at its screen
 * position.
 */
@SuppressLint("AppCompatCustomView")
public class MousePointerView extends ImageView implements KeyEventListener {

	private static final String TAG = "MousePointer";

    private WindowManager windowManager;
    private LayoutParams layoutParams = null;
    /**
     * -1 means not yet read from preferences; getSensitivity() loads it once.
     */
    private static float sensitivity = -1;
    private static float viewSensitivity = 1;
    
    private float density = getContext().getResources().getDisplayMetrics().density;
    /**
     * Static, so the shown state is shared by every instance.
     */
    private static boolean shown = false;
    private int screenWidth;
	private int screenHeight;

    private int offsetX = 0;
    private int offsetY = 0;

    private ImageView icon;

    private int lastTouchX;
    private int lastTouchY;

    boolean modifierHeld = false;
    
    /**
     * Speed is pixels per unit of sensor reading per frame. It starts at density and ramps up to
     * maxSpeed, e.g. 3 to 30 at density 3.0.
     */
    private int speed = (int) density;
    /**
     * Tilt frames sleep 1000/50 = 20 ms apart.
     */
    private int refreshRate = 50;
    private int maxSpeed = (int) (density * 10);

    private boolean positionSync = false;
    private boolean keyboardOpen = false;

    /**
     * After more than 10 frames in a row with no tilt (about 220 ms), speed drops back to density.
     */
    public int maxIdleFrames = 10;
    public int idleFrames = 0;

    private Handler moveHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            // Speed grows by density only while the reading stays the same as the previous frame
            // and exceeds 0.6 on an axis. A changing reading keeps the current speed.
            if(lastMoveX==moveX && lastMoveY==moveY) {

                if(speed>=maxSpeed) speed = maxSpeed;
                else if(Math.abs(moveX)>0.6f || Math.abs(moveY)>0.6f) {
                    speed += density;
                }
            }

            if(moveX==0 && moveY==0) {
                idleFrames++;
                if(idleFrames>maxIdleFrames) {
                    idleFrames = 0;
                    speed = (int) density;
                }
            }

            lastMoveX = moveX;
            lastMoveY = moveY;

            // offsetX is int, so += truncates toward zero. With offset 10, moveX 0.8 and speed 6,
            // the result is 14, not 14.8. Movement under 1 px per frame is lost.
            float moveFactorX = moveX * speed;
            float moveFactorY = moveY * speed;

            offsetX += moveFactorX;
            offsetY += moveFactorY;

            // Clamped to plus or minus the screen size read once in initViews(), so rotation does
            // not change the limits.
            if(Math.abs(offsetX)>screenWidth) {
                if(offsetX<0) {
                    offsetX = -screenWidth;
                }
                else {
                    offsetX = screenWidth;
                }
            }

            if(Math.abs(offsetY)>screenHeight) {
                if(offsetY<0) {
                    offsetY = -screenHeight;
                }
                else {
                    offsetY = screenHeight;
                }
            }

            // Tilt frames rebuild x/y from offsetX/offsetY plus 10 dp. Changes that onMove/onTouch
            // make to layoutParams are overwritten on the next frame.
            layoutParams.x = offsetX;
            layoutParams.y = offsetY;
            layoutParams.x += ActivityHelper.dip2px(getContext(), 10.0f);
            layoutParams.y += ActivityHelper.dip2px(getContext(), 10.0f);
            
            windowManager.updateViewLayout(MousePointerView.this, layoutParams);

            // While a tap key is held, each frame sends action 2 so the press follows the cursor
            // between the down and up sent in onKey.
            if(positionSync) {
                int[] r = new int[2];
                getLocationOnScreen(r);

                EventInjectUtil.sendAxisFallback(2, r[0], r[1]);
            }
        }
    };
    float moveX;
    float moveY;
    float lastMoveX;
    float lastMoveY;
    boolean scheduled = false;
    boolean running = true;

    private FloatKeyboardMonitor keyboardMonitor;
    private FloatKeyboardMonitor.onKeyboardStateListener keyboardListener = new FloatKeyboardMonitor.onKeyboardStateListener() {

        @Override
        public void onInputMethodIsOpen() {
            // While the input method is open in keyboard mode, injection stops. It restarts on
            // close only if the pointer is hidden and the overlay is enabled.
            if(DeviceModel.isKeyboardMode() && !DeviceModel.isThumbKeyboard()){
                EventInjectUtil.stop();
            }
            keyboardOpen = true;
        }

        @Override
        public void onInputMethodIsClose() {
            if(!shown && FileHelper.isFloatingEnabled()) {
                EventInjectUtil.start();
            }
            keyboardOpen = false;
        }
    };

    public MousePointerView(Context context, WindowManager manager) {
        super(context, null, 0);

        windowManager = manager;

        initViews();

        keyboardMonitor = new FloatKeyboardMonitor(context, keyboardListener);
    }

    public boolean isPointerShown() {
        return shown;
    }

    private void initViews() {
        setImageResource(R.drawable.cursor_arrow);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.point_icon_max);
    }


    public void setCursorDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Existing params are reused, so position is kept across hide/show. The flags keep the cursor
     * from taking focus or touches, so input reaches the app below.
     */
    public LayoutParams createLayoutParams() {
        LayoutParams params = FileHelper.createWindowParams();
        if(layoutParams!=null) params = layoutParams;

        params.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
        params.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.width = ActivityHelper.dip2px(getContext(), 18.0f);
        params.height = ActivityHelper.dip2px(getContext(),20.0f);

        return params;
    }

    /**
     * Shows the icon for 200 ms centered on the cursor window's x/y. scheduled blocks a second
     * flash during that time.
     */
    public void flashIcon() {
        if(scheduled) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                LayoutParams params = new LayoutParams();
                params.copyFrom(layoutParams);

                params.type = PermissionManager.getOverlayWindowType();

                params.width = ActivityHelper.dip2px(getContext(), 18.0f);
                params.height = ActivityHelper.dip2px(getContext(),18.0f);
                // Centers the icon: 18 dp at density 2 is 36 px, so x moves left by 18.
                params.x = layoutParams.x - params.width/2;
                params.y = layoutParams.y - params.height/2;

                try {
                    windowManager.addView(icon, params);
                }catch (Exception e) {
                }

                scheduled = true;

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            windowManager.removeView(icon);
                        }catch (Exception e) {
                        }
                        scheduled = false;
                    }
                }, 200);
            }
        });


    }

    /**
     * Injection is started only when the device has a mouse button. Otherwise it is stopped and a
     * tip is shown for 3 s.
     */
    public void show() {

        if(shown) return;

        layoutParams = createLayoutParams();
        layoutParams.type = PermissionManager.getOverlayWindowType();

        try {
            windowManager.addView(this, layoutParams);
        }catch (Exception e) {
            e.printStackTrace();
        }

        shown = true;
        running = true;

        // 默认开启事件注入服务
        if(DeviceModel.hasMouseButton()) {
            EventInjectUtil.start();
        }
        else {
            EventInjectUtil.stop();
            int tips = DeviceModel.isG5() ? R.string.mousemode_tips_g5 : (DeviceModel.isG6() ? R.string.mousemode_tips_g6 : R.string.mousemode_tips);
            ToastUtil2.makeText(getContext(), tips, 3000L).show();
        }
    }

    public void rebuildWindow() {
        // Re-adds the window with the same params after 500 ms. Nothing is done if the cursor was
        // hidden in the meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!shown) return;

                try {
                    windowManager.removeView(MousePointerView.this);
                    windowManager.addView(MousePointerView.this, layoutParams);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    public void hide() {

        if(!shown) return;

        // Clearing running ends the tilt thread after its current sleep.
        running = false;

        try {
            windowManager.removeView(this);

            // Reset happens only when removeView succeeded.
            EventInjectUtil.reset();
        }catch (Exception e) {
        }

        if(FileHelper.isForegroundGame(getContext(), ConfigUtil.getGamePackage())) {
            EventInjectUtil.start();
        }

        shown = false;
    }

	@Override
	public void onKey(int action, int code) {
        // 当用户正在输入键盘的时候，不对数据进行处理
        if(DeviceModel.isKeyboardMode() && !DeviceModel.isThumbKeyboard() && keyboardOpen) {
            return;
        }

		// 增强模式 禁止虚拟鼠标 确保游戏不会混乱
		if(ModeFlags.enhancedMode){
			return;
		}
		
		// With a mouse button, the release of 273 toggles on injection readiness rather than on
		// shown.
		if(code==273) {
            if(DeviceModel.hasMouseButton()) {
                if (action == KeyEvent.ACTION_UP) {
                    if(!EventInjectUtil.isReady()) {
                        // show() adds a window, so it is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                show();
                                offsetX = offsetY = 0;
                            }
                        });
                    }
                    else {
                        hide();
                    }

                    return;
                }
            }
            if (action == KeyEvent.ACTION_DOWN && DeviceModel.isMouseKeyModifier()) {
                modifierHeld = true;
                code = 106;// 这个表示打开鼠标模式
            }
		}

        if(code==203) {
            if(action==KeyEvent.ACTION_DOWN) {
                if(!shown) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            show();
                            offsetX = offsetY = 0;
                        }
                    });
                }
                else {
                    hide();
                }

                return;
            }
        }

        // Any other down/up of 109 sets or clears the modifier state used by the 106 toggle below.
        if(code==109) {
            modifierHeld = action == KeyEvent.ACTION_DOWN;
        }
        
		LogUtil.i("mouse", "onKey: " + code);

		// The toggle needs 106 down with the modifier held, on a device that supports all three
		// modes.
		if(code==106 && action==KeyEvent.ACTION_DOWN && modifierHeld
                && !DeviceModel.lacksMouseMode() && !DeviceModel.lacksCursorMode() && !DeviceModel.lacksPointerMode()) {
			if(!shown) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						show();
                        offsetX = offsetY = 0;

						// Each show starts a new thread. It posts a tilt frame every 20 ms and
						// stops injection every frame until hide() clears running.
						new Thread(new Runnable() {
                            @Override
                            public void run() {

                                while(running) {

                                    moveHandler.sendEmptyMessage(1);

                                    EventInjectUtil.stop();

                                    try {
                                        Thread.sleep(1000/refreshRate);
                                    }catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
					}
				});
			}
			else {
				hide();
			}
		}
		else {

			// 96 and 105 send down/up at the cursor through the fallback path. While down,
			// positionSync makes moves follow the cursor.
			if((code==96 || code==105) && shown) {
                int[] r = new int[2];
                getLocationOnScreen(r);

                EventInjectUtil.sendAxisFallback(action, r[0], r[1]);

                positionSync = action==KeyEvent.ACTION_DOWN;
            }

			if(code==100 && shown) {
                int[] r = new int[2];
                getLocationOnScreen(r);

                EventInjectUtil.sendAxis(action, r[0], r[1]);

                positionSync = action==KeyEvent.ACTION_DOWN;

                if(action==KeyEvent.ACTION_DOWN) {
                    flashIcon();
                }
            }

            if(code==106 && shown) {
                if(action==KeyEvent.ACTION_DOWN) {
                    flashIcon();
                }
            }
		}

	}

	@Override
	public void onCommand(BluetoothCommand command) {
        // 当用户正在输入键盘的时候，不对数据进行处理
        if(DeviceModel.isKeyboardMode() && !DeviceModel.isThumbKeyboard() && keyboardOpen) {
            return;
        }

        moveX = command.getSensorX();
        moveY = command.getSensorY();

        // Dead zone: readings under 0.15 count as zero, which also counts toward the idle speed
        // reset.
        if(Math.abs(moveX)<0.15f) moveX = 0;
        if(Math.abs(moveY)<0.15f) moveY = 0;

	}

    private Handler callbackHandler = null;
	@Override
    public void onMouse(int deltaX, int deltaY, int absX, int absY) {
        // Mouse deltas are ignored while injection is ready.
        if(EventInjectUtil.isReady()) {
            return;
        }

        if(layoutParams==null) return;

        if(callbackHandler==null) {

            // The layout update runs on the main looper, since onMove can be called from another
            // thread.
            callbackHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override public boolean handleMessage(Message msg) {
                    try {
                        windowManager.updateViewLayout(MousePointerView.this, layoutParams);

                        if(positionSync) {
                            int[] r = new int[2];
                            getLocationOnScreen(r);

                            EventInjectUtil.sendAxis(2, r[0], r[1]);
                        }
                    }catch (Exception e) {
                    }

                    return true;
                }
            });
        }

        if(callbackHandler.hasMessages(1)) callbackHandler.removeMessages(-1);

        // A nonzero delta that scales to 0 still moves one unit its way. At sensitivity 0.5,
        // deltas 1, 3 and -1 become 1, 1 and -1.
        int scaledX = (int) (deltaX * getSensitivity(getContext()));
        int scaledY = (int) (deltaY * getSensitivity(getContext()));

        if(scaledX==0) {
            if(deltaX>0) deltaX = 1;
            else if(deltaX<0) deltaX = -1;
        }
        else {
            deltaX = scaledX;
        }

        if(scaledY==0) {
            if(deltaY>0) deltaY = 1;
            else if(deltaY<0) deltaY = -1;
        }
        else {
            deltaY = scaledY;
        }

		// Then scaled by density: a delta of 1 at density 3 moves 3 px.
		layoutParams.x += (float) deltaX * density;
		layoutParams.y += (float) deltaY * density;

        // x stays within [-W/2, W/2 + width]. For a logical width of 1920 and a 36 px window, that
        // is [-960, 996].
        if(layoutParams.x>ConfigUtil.getLogicalWidth() /2+layoutParams.width) {
            layoutParams.x = ConfigUtil.getLogicalWidth() /2+layoutParams.width;
        }
        else if(layoutParams.x<-ConfigUtil.getLogicalWidth() /2) {
            layoutParams.x = -ConfigUtil.getLogicalWidth() /2;
        }
		
		if(layoutParams.y>ConfigUtil.getLogicalHeight() /2+layoutParams.height) {
            layoutParams.y = ConfigUtil.getLogicalHeight() /2+layoutParams.height;
        }
        else if(layoutParams.y<-ConfigUtil.getLogicalHeight() /2) {
            layoutParams.y = -ConfigUtil.getLogicalHeight() /2;
        }

		callbackHandler.sendEmptyMessage(1);
		
        // The mouse move is sent only when absY is 0.
        if(absY==0) {
            int[] r = new int[2];
            getLocationOnScreen(r);

            EventInjectUtil.sendMouseMove(r[0], r[1]);
        }
	}

	/**
	 * Touch drags apply raw deltas, with no sensitivity or density scaling. The last position is
	 * stored for every action, so a down sets the anchor for the next move.
	 */
	@Override
	public void onMotion(int action, int x, int y) {

        if(!shown) return;

		if(action==MotionEvent.ACTION_MOVE) {
			int xDelta = x - lastTouchX;
	        int yDelta = y - lastTouchY;

	        if(layoutParams==null) return;

	        layoutParams.x += xDelta;
	        layoutParams.y += yDelta;

            if(layoutParams.x>ConfigUtil.getLogicalWidth() /2+layoutParams.width) {
                layoutParams.x = ConfigUtil.getLogicalWidth() /2+layoutParams.width;
            }
            else if(layoutParams.x<-ConfigUtil.getLogicalWidth() /2) {
                layoutParams.x = -ConfigUtil.getLogicalWidth() /2;
            }
		
		    if(layoutParams.y>ConfigUtil.getLogicalHeight() /2+layoutParams.height) {
                layoutParams.y = ConfigUtil.getLogicalHeight() /2+layoutParams.height;
            }
            else if(layoutParams.y<-ConfigUtil.getLogicalHeight() /2) {
                layoutParams.y = -ConfigUtil.getLogicalHeight() /2;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.updateViewLayout(MousePointerView.this, layoutParams);

                        if(positionSync) {
                            int[] r = new int[2];
                            getLocationOnScreen(r);

                            EventInjectUtil.sendAxisFallback(2, r[0], r[1]);
                        }
                    }catch (Exception e) {
                    }
                }
            });

		}
		
		lastTouchX = x;
        lastTouchY = y;
        
	}
	
	public int getWindowX() {
		// Returns 0 before the first show().
		if(layoutParams==null) return 0;
		
		return layoutParams.x;
	}
	
	public int getWindowY() {
		if(layoutParams==null) return 0;
		
		return layoutParams.y;
	}
	
    /**
     * Defaults to 0.5 and is cached after the first read. Above API 23 private mode is used,
     * because world-readable mode throws a SecurityException from API 24 on.
     */
    public static float getSensitivity(Context context) {
    	if(sensitivity<0) {
    		sensitivity = context.getSharedPreferences("mouse", Context.MODE_MULTI_PROCESS|(Build.VERSION.SDK_INT>23 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE)).getFloat("MouseSensitivity", 0.5f);
    	}
    	
    	return sensitivity;
    }
	
    public static void setSensitivity(Context context, int sensit) {
    	// Stored as a fraction: 50 becomes 0.5. commit() writes synchronously.
    	sensitivity = (float) sensit / 100.0f;		

		context.getSharedPreferences("mouse", Context.MODE_MULTI_PROCESS|(Build.VERSION.SDK_INT>23 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE)).edit()
		.putFloat("MouseSensitivity", sensitivity)
		.commit();
    }

    public static float getViewSensitivity(Context context) {
        if(viewSensitivity<0) {
            viewSensitivity = context.getSharedPreferences("mouse_view", Context.MODE_MULTI_PROCESS|(Build.VERSION.SDK_INT>23 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE)).getFloat("mouse_view", 0.5f);
        }

        return viewSensitivity;
    }

    public static void setViewSensitivity(Context context, int sensit) {
        // Stored as a fraction of 100, like setSensitivity().
        viewSensitivity = (float) sensit / 100.0f;

        context.getSharedPreferences("mouse_view", Context.MODE_MULTI_PROCESS|(Build.VERSION.SDK_INT>23 ? Context.MODE_PRIVATE : Context.MODE_WORLD_READABLE)).edit()
                .putFloat("mouse_view", viewSensitivity)
                .commit();
    }

}
