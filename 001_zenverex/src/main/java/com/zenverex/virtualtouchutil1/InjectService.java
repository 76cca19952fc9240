package com.zenverex.virtualtouchutil1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.task.GattTask;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.input.WorkerManager;
import com.zenverex.sdk.usb.UsbDeviceConnectBroadcast;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.KeyEventMapper;
import com.zenverex.virtualtouchutil1.dialog.MousePointerView;
import com.zenverex.virtualtouchutil1.core.EngineFactory;
import com.zenverex.virtualtouchutil1.core.KeyInputHandler;
import com.zenverex.virtualtouchutil1.ipc.inject.InjectClientInterface;
import com.zenverex.virtualtouchutil1.monitor.AppWatchTask;
import com.zenverex.virtualtouchutil1.presenter.GyroPresenter;
import com.zenverex.virtualtouchutil1.presenter.SwitchPlansPresenter;
import com.zenverex.virtualtouchutil1.presenter.VibrationPresenter;
import com.zenverex.virtualtouchutil1.receiver.CodeReceiverHelper;
import com.zenverex.virtualtouchutil1.receiver.StateReceiver;
import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class InjectService extends Service implements InputDispatcher.InputListener {

	public static final String ACTION_OPEN_INJECTION = "com.zenverex.eventmonitor.action.OPEN_INJECTION";
	public static final String ACTION_BIND_SERVICE = "com.zenverex.eventmonitor.action.ACTION_BIND_SERVICE";
	public static final String ACTION_CLOSE_INJECTION = "com.zenverex.eventmonitor.action.CLOSE_INJECTION";
	public static final String ACTION_CLOSE_BACKSTAGE = "com.zenverex.action.ACITON_CLOSE_BACKSTAGE";
	public static final String ACTION_EVENT_DATA = "com.zenverex.eventmonitor.action.EVENTDATA";

	public static final String EXTRA_PKG_NAME = "com.zenverex.padtool.extra.PKG_NAME";

	public static final String EXTRA_DATA_TYPE = "com.zenverex.padtool.extra.DATA_TYPE";
	public static final String EXTRA_HANDLE_TYPE = "com.zenverex.padtool.extra.HANDLE_TYPE";
	public static final String EXTRA_DATA_KEY = "com.zenverex.padtool.extra.DATA_KEY";
	public static final String EXTRA_DATA_MOTION = "com.zenverex.padtool.extra.DATA_MOTION";
	public static final String EXTRA_DATA_MOUSE = "com.zenverex.padtool.extra.DATA_MOUSE";

	private final InjectEventClient binder = new InjectEventClient();

	private static final String TAG = "InjectService";

	private Context context;

	private List<Integer> pressedKeyCodes;

	private Timer timer;
	private AppWatchTask appWatchTask;

	private UsbDeviceConnectBroadcast usbReceiver;
	private StateReceiver stateReceiver;
    private IntentFilter intentFilter;

	//键盘编辑服务
	private KeyboardEditService keyboardEditService;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		context = getApplicationContext();

		pressedKeyCodes = new ArrayList<Integer>();

			timer = new Timer();
			appWatchTask = EngineFactory.createEngine();
			timer.scheduleAtFixedRate(appWatchTask, 0, 1000);

		super.onCreate();

		appWatchTask.refreshGames();

        Intent intent = new Intent(this, KeyboardEditService.class);
        intent.putExtra("NotfromCloudApp",true);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        InputDispatcher.addListener(this);
        // Pad reports that the device service broadcasts go through the same mapping.
        CodeReceiverHelper.setListener(new CodeReceiverHelper.KeyEventListener() {
            @Override
            public void onDataReceived(int deviceId, BluetoothCommand data) {
                onAxis(deviceId, data);
            }

            @Override
            public void onKeyDown(int deviceId, KeyEvent event) {
                onKeyDown2(deviceId, event);
            }

            @Override
            public void onKeyUp(int deviceId, KeyEvent event) {
                onKeyUp2(deviceId, event);
            }
        });

        new Thread() {
            @Override
            public void run() {
                super.run();
                UsbDeviceHelper.autoConnect(context);
            }
        }.start();

		registerReceivers();

        showForegroundNotification();
	}

	private void showForegroundNotification() {
		String CHANNEL_ONE_ID = "";
		String CHANNEL_ONE_NAME = "InjectService";
		if (Build.VERSION.SDK_INT >= 26) {
			CHANNEL_ONE_ID = createChannel("gamesirworld", CHANNEL_ONE_NAME);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notification = builder
					.setOngoing(true)
					.setSmallIcon(com.zenverex.vtouch.interaction.R.drawable.ic_launcher)
					.setContentText(getText(com.zenverex.vtouch.interaction.R.string.injectservice))
					.setPriority(Notification.PRIORITY_MIN)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();
		} else {
			notification = builder
					.setOngoing(true)
					.setSmallIcon(com.zenverex.vtouch.interaction.R.drawable.ic_launcher)
					.setContentText(getText(com.zenverex.vtouch.interaction.R.string.injectservice))
					.setPriority(Notification.PRIORITY_MIN)
					.build();
		}

		startForeground(101, notification);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private String createChannel(String CHANNEL_ONE_ID, String CHANNEL_ONE_NAME) {
		NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
				CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
		notificationChannel.setLightColor(Color.BLUE);
		notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		NotificationManager manager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(notificationChannel);
		return CHANNEL_ONE_ID;
	}

	public class InjectEventClient extends InjectClientInterface.Stub {

        BluetoothCommand command = new BluetoothCommand();

        public InjectService getService() {
			return InjectService.this;
		}

		@Override
		public boolean sendEventKey(android.view.KeyEvent events)
				throws RemoteException {
            KeyEvent keyevent = events;
            if (events.getDevice() != null && events.getDevice().getName() != null && !events.getDevice().getName().toLowerCase().contains("gamesir")
                    && !GamesirDetector.isKnownGamepad(getApplicationContext(),events.getDevice())) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 19) {
                if (events.getDevice() == null) {
                    return false;
                }
                // 按厂商 ID 转换键值
                switch (keyevent.getDevice().getVendorId()) {
                    case 1118: {
                        keyevent = KeyEventMapper.mapMicrosoftEvent(keyevent);
                    }
                    break;
                    case 1356: {
                        keyevent = KeyEventMapper.mapSonyEvent(keyevent);
                    }
                    break;
                    case 1406: {
                        keyevent = KeyEventMapper.mapNintendoEvent(keyevent);
                    }
                    break;
                    default: {
                        if ((keyevent.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
                            //键盘 WASD 映射为摇杆方向
                            int eventcode = keyevent.getKeyCode();
                            if (eventcode == KeyEvent.KEYCODE_A) {
                                int action = keyevent.getAction();
                                if (action == KeyEvent.ACTION_DOWN) {
                                    command.setX(-1);
                                } else {
                                    if(command.getX()==-1){
                                        command.setX(0);
                                    }
                                }
                                InjectService.this.onAxis(0, command);
                                return true;
                            }
                            if (eventcode == KeyEvent.KEYCODE_D) {
                                int action = keyevent.getAction();
                                if (action == KeyEvent.ACTION_DOWN) {
                                    command.setX(1);
                                } else {
                                    if(command.getX()==1){
                                        command.setX(0);
                                    }
                                }
                                InjectService.this.onAxis(0, command);
                                return true;
                            }
                            if (eventcode == KeyEvent.KEYCODE_S) {
                                int action = keyevent.getAction();
                                if (action == KeyEvent.ACTION_DOWN) {
                                    command.setY(1);
                                } else {
                                    if(command.getY()==1){
                                        command.setY(0);
                                    }
                                }
                                InjectService.this.onAxis(0, command);
                                return true;
                            }
                            if (eventcode == KeyEvent.KEYCODE_W) {
                                int action = keyevent.getAction();
                                if (action == KeyEvent.ACTION_DOWN) {
                                    command.setY(-1);
                                } else {
                                    if(command.getY()==-1){
                                        command.setY(0);
                                    }
                                }
                                InjectService.this.onAxis(0, command);
                                return true;
                            }
                            keyevent = KeyEventMapper.mapKeyboardEvent(keyevent);
                        }
                    }
                    break;
                }
            }
            if (keyevent.getAction() == KeyEvent.ACTION_DOWN) {
                for (Integer pressedKeyCode : pressedKeyCodes) {
                    if (keyevent.getKeyCode() == pressedKeyCode) {
                        return false;
                    }
                }
				InjectService.this.onKeyDown2(0, keyevent);
                pressedKeyCodes.add(keyevent.getKeyCode());
            } else {
				InjectService.this.onKeyUp2(0, keyevent);
                pressedKeyCodes.remove(Integer.valueOf(keyevent.getKeyCode()));
            }
			return true;
		}

		@Override
		public boolean sendEventMotion(MotionEvent event)
				throws RemoteException {
            if (event.getDevice() != null && event.getDevice().getName() != null && !event.getDevice().getName().toLowerCase().contains("gamesir")
                    && !GamesirDetector.isKnownGamepad(getApplicationContext(),event.getDevice())) {
                return false;
            }
            if (event.getAxisValue(MotionEvent.AXIS_BRAKE) > 0) {
                if (brakeState == 0) {
					InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_L2));
                }
                brakeState = 1;
            } else {
                if (brakeState != 0) {
                    brakeState = 0;
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_L2));
                }
            }
            if (event.getAxisValue(MotionEvent.AXIS_GAS) > 0) {
                if (throttleState == 0) {
					InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
                }
                throttleState = 1;
            } else {
                if (throttleState != 0) {
                    throttleState = 0;
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_R2));
                }
            }
            if (event.getAxisValue(MotionEvent.AXIS_HAT_X) != 0) {
                if (event.getAxisValue(MotionEvent.AXIS_HAT_X) < 0) {
                    if (hatXState != -1) {
                        if (hatXState == 1) {
							InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                        }
                        hatXState = -1;
						InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    }
                } else if (event.getAxisValue(MotionEvent.AXIS_HAT_X) > 0) {
                    if (hatXState != 1) {
                        if (hatXState == -1) {
							InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                        }
                        hatXState = 1;
						InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    }
                }
            } else {
                if (hatXState == -1) {
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                } else if (hatXState == 1) {
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
                hatXState = 0;
            }
            if (event.getAxisValue(MotionEvent.AXIS_HAT_Y) != 0) {
                if (event.getAxisValue(MotionEvent.AXIS_HAT_Y) < 0) {
                    if (hatYState != -1) {
                        if (hatYState == 1) {
							InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                        }
                        hatYState = -1;
						InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                    }
                } else if (event.getAxisValue(MotionEvent.AXIS_HAT_Y) > 0) {
                    if (hatYState != 1) {
                        if (hatYState == -1) {
							InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                        }
                        hatYState = 1;
						InjectService.this.onKeyDown2(0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                    }
                }
            } else {
                if (hatYState == -1) {
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                } else if (hatYState == 1) {
					InjectService.this.onKeyUp2(0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                }
                hatYState = 0;
            }

			InjectService.this.onAxis(0, new BluetoothCommand(event));
			return true;
		}

        @Override
        public boolean sendEventMouse(int deviceId, int xASix, int yAxis, int state) throws RemoteException {

            InjectService.this.onMotionEx(deviceId, xASix, yAxis, state, state == 0 ? 0 : 1);

            return true;
        }
    }

	@Override
	public void onDestroy() {

		EventInjectUtil.stop();
		appWatchTask.cancel();
		timer.cancel();

		unregisterReceivers();

		InputDispatcher.removeListener(this);
		CodeReceiverHelper.setListener(null);

		WorkerManager.getInstance().clearWorkers();

		unbindService(serviceConnection);
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent == null){
			return super.onStartCommand(intent, 1, startId);
		}
		if (ACTION_OPEN_INJECTION.equals(intent.getAction())) {
			appWatchTask.refreshGames();

			EventInjectUtil.start();

            Intent keyLayoutIntent = new Intent(this, KeyboardEditService.class);
            keyLayoutIntent.setAction("com.zenverex.eventmonitor.action.SHOW_KEYLAYOUT_STATE");
            keyLayoutIntent.putExtra("state", true);
            context.startService(keyLayoutIntent);

            Intent floatingWindowIntent = new Intent(this, KeyboardEditService.class);
            floatingWindowIntent.setAction("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE");
            floatingWindowIntent.putExtra("state", true);
            floatingWindowIntent.putExtra("openArcMenu",false);
            context.startService(floatingWindowIntent);

		} else if (ACTION_CLOSE_INJECTION.equals(intent.getAction())) {

			EventInjectUtil.stop();

            Intent keyLayoutIntent = new Intent(this, KeyboardEditService.class);
            keyLayoutIntent.setAction("com.zenverex.eventmonitor.action.SHOW_KEYLAYOUT_STATE");
            keyLayoutIntent.putExtra("state", false);
            context.startService(keyLayoutIntent);

            Intent floatingWindowIntent = new Intent(this, KeyboardEditService.class);
            floatingWindowIntent.setAction("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE");
            floatingWindowIntent.putExtra("state", false);
            context.startService(floatingWindowIntent);
		} else if (ACTION_EVENT_DATA.equals(intent.getAction())) {
			switch (intent.getIntExtra(EXTRA_DATA_TYPE, -1)) {
				case 0:
					KeyEvent keyEvent = intent.getParcelableExtra(EXTRA_DATA_KEY);
					try {
						binder.sendEventKey(keyEvent);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					MotionEvent motionEvent = intent.getParcelableExtra(EXTRA_DATA_MOTION);

					try {
						binder.sendEventMotion(intent.getParcelableExtra(EXTRA_DATA_MOTION));
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					break;
                case 2:
                    float[] mouseEvent = intent.getFloatArrayExtra(EXTRA_DATA_MOUSE);
                    try {
                        binder.sendEventMouse(0, (int)mouseEvent[0], (int)mouseEvent[1], (int)mouseEvent[2]);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
				default:

					break;
			}
        } else if (ACTION_BIND_SERVICE.equals(intent.getAction())) {

            Intent bindIntent = new Intent(this, KeyboardEditService.class);
			bindIntent.putExtra("NotfromCloudApp",true);
            bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        } else if(ACTION_CLOSE_BACKSTAGE.equals(intent.getAction())) {
			((BaseApplication) getApplication()).closeBackstage();
        }
		return super.onStartCommand(intent, 1, startId);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			keyboardEditService = ((KeyboardEditService.LocalBinder) service).getService();
			//初始化引擎
			WorkerManager.getInstance().addWorker(keyboardEditService.keyListener);
			//注册开关方案监听
			WorkerManager.getInstance().addWorker(new SwitchPlansPresenter(context));
			//注册陀螺仪监听
			WorkerManager.getInstance().addWorker(new GyroPresenter());
			//注册震动监听
			WorkerManager.getInstance().addWorker(VibrationPresenter.getInstance(context));

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			keyboardEditService = null;
		}
	};

	@Override
	public void onKeyDown2(int deviceId, KeyEvent keyEvent) {
		LogUtil.e("onPadKeyDown","dvc:" + keyEvent.getKeyCode());

        if (KeyInputHandler.getInstance().onKeyPressed(deviceId, keyEvent)) {
            return;
        }

		EventInjectUtil.sendKeyEvent(keyEvent);

        WorkerManager.getInstance().dispatchKey(keyEvent.getAction(), keyEvent.getKeyCode());

		if (KeyInputHandler.getInstance().onKeyRepeat(deviceId, keyEvent)) {
		}
	}

	@Override
    public void onKeyUp2(int deviceId, KeyEvent keyEvent) {
		LogUtil.e("onPadKeyUp","dvc:" + keyEvent.getKeyCode());

        if (KeyInputHandler.getInstance().onKeyReleased(deviceId, keyEvent)) {
            return;
        }

		EventInjectUtil.sendKeyEvent(keyEvent);

        WorkerManager.getInstance().dispatchKey(keyEvent.getAction(), keyEvent.getKeyCode());

		if (KeyInputHandler.getInstance().onKeyLongPress(deviceId, keyEvent)) {
		}
	}

	@Override
	public void onAxis(int deviceId, BluetoothCommand command) {
		LogUtil.e("onPad3D","dvc:" + command.getDeviceId());

        if (KeyInputHandler.getInstance().onControllerPressed(deviceId, command)) {
            return;
        }

		EventInjectUtil.sendBluetoothCommand(command);

		WorkerManager.getInstance().dispatchAxis(command);

		if (KeyInputHandler.getInstance().onControllerReleased(deviceId, command)) {
		}
	}

    @Override
    public void onMotionEx(int deviceId, int xAxis, int yAxis, int state, int hasMouseItem) {

        int newX = (int)(xAxis * MousePointerView.getViewSensitivity(context));
        int newY = (int)(yAxis * MousePointerView.getViewSensitivity(context));

		// 缩放后为 0 时保留一个单位的移动方向
		   if (newX == 0) {
               if(xAxis > 0){
                   newX = 1;
               }else if(xAxis < 0){
                   newX = -1;
               }
           }
        if (newY == 0) {
            if(yAxis > 0){
                newY = 1;
            }else if(yAxis < 0){
                newY = -1;
            }
        }
        final int xmouse = newX;
        final int ymouse = newY;
        final int mouseStatus = state;
        final int dvcID = deviceId;

        if (KeyInputHandler.getInstance().onStickPressedWithIndex(deviceId, xmouse, ymouse, mouseStatus, hasMouseItem)) {
            return;
        }

        TaskDispatcher.post("sendMouseMotionDatatoSocket",new GattTask(xmouse,ymouse,mouseStatus,dvcID) {
            @Override
            public void run() {
                EventInjectUtil.sendRawEvent((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
            }
        });

        WorkerManager.getInstance().dispatchMouse(deviceId, xmouse,ymouse,mouseStatus);

        if (KeyInputHandler.getInstance().onStickReleasedWithIndex(deviceId, xmouse, ymouse, mouseStatus, hasMouseItem)) {
        }

    }

    @Override
    public void onMotion(int deviceId, int xAxis, int yAxis, int state) {

        if (KeyInputHandler.getInstance().onStickPressed(deviceId, xAxis, yAxis, state)) {
            return;
        }

        WorkerManager.getInstance().dispatchStick(state, xAxis, yAxis);

        if (KeyInputHandler.getInstance().onStickReleased(deviceId, xAxis, yAxis, state)) {
        }

    }

	private int hatXState = 0;
	private int hatYState = 0;
	private int brakeState = 0;
	private int throttleState = 0;

    private void registerReceivers() {
		stateReceiver = new StateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
        intentFilter.addAction("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA");
        intentFilter.addAction("com.zenverex.eventmonitor.action.HID_KEYUP_DATA");
        intentFilter.addAction("com.zenverex.eventmonitor.action.HID_MOTION_DATA");
        intentFilter.addAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        intentFilter.addAction("HIDDEVICE_IS_CONNECTED");
        intentFilter.addAction("HIDDEVICE_IS_DISCONNECTED");
        intentFilter.addAction("SPPDEVICE_IS_CONNECTED");
        intentFilter.addAction("SPPDEVICE_IS_DISCONNECTED");
        intentFilter.addAction("BLEDEVICE_IS_CONNECTED");
        intentFilter.addAction("BLEDEVICE_IS_DISCONNECTED");
        intentFilter.addAction("ble_connect");
        intentFilter.addAction("ble_disconnect");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(stateReceiver, intentFilter);

		usbReceiver = new UsbDeviceConnectBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		registerReceiver(usbReceiver, filter);
	}

	private void unregisterReceivers() {
		unregisterReceiver(stateReceiver);
		unregisterReceiver(usbReceiver);
	}
}
