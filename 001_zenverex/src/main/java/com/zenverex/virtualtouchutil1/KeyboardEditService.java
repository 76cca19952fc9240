package com.zenverex.virtualtouchutil1;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.mode.ModeFlags;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.abstracts.BaseOverlayView;
import com.zenverex.virtualtouchutil1.abstracts.FloatingViewBase;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.listener.ConnectionListener;
import com.zenverex.virtualtouchutil1.listener.Executable;
import com.zenverex.virtualtouchutil1.receiver.StateReceiver;
import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardEditService extends Service implements FileHelper.ForegroundListener {
    public static boolean editViewActive = false;
    /** Set by the edit view when a key it refused (F10 to F12) must not reach it again. */
    public static boolean skipNextKey = false;
    private static final String TAG = "KeyboardEditService";
    /**
     * Static, so dialogs registered here are dismissed by whichever closeWindow runs next.
     */
    public static List<Dialog> pendingDialogs = new ArrayList<>();
    /**
     * This runs on the main looper. Message 0 shows the edit view, 1 hides it, 2 hides the tag
     * view and 3 shows it. Failures from the view calls are ignored so the visibility change still
     * stands.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.info(TAG, "handleMessage: "+msg.toString());
            if (msg.what == 0) {
                KeyboardManager.getInstance().setKeyboardViewVisibility(View.VISIBLE);
                try {
                    KeyboardManager.getInstance().getKeyboardView().hideHelp();
                } catch (Exception e) {

                }
            }  else if (msg.what == 1) {
                KeyboardManager.getInstance().setKeyboardViewVisibility(View.GONE);
                try {
                    KeyboardManager.getInstance().getKeyboardView().switchMode();
                } catch (Exception e) {

                }
            } else if (msg.what == 2) {
                KeyboardManager.getInstance().setTagViewVisibility(View.GONE);
                try {
                    KeyboardManager.getInstance().getKeyboardView().switchMode();
                } catch (Exception e) {

                }
            } else if (msg.what == 3) {
                KeyboardManager.getInstance().setTagViewVisibility(View.VISIBLE);
                try {
                    KeyboardManager.getInstance().getKeyboardView().hideHelp();
                } catch (Exception e) {

                }
            }
            super.handleMessage(msg);
        }
    };
    private RelativeLayout layout = null;
    private Timer timer;
    private StateCheckTask timerTask;
    private boolean closing = false;
    public boolean formCloudApp = false;
    public boolean inputPaused = false;
    //是否隐藏了悬浮球
    public boolean menuHidden = false;
    //标记是否显示过，用来在退出编辑的时候进行
    public boolean wasVisible = false;

    public static KeyboardEditListener listener = null;

    private FullScreenDialog overlayHelper;
    private WindowManager windowManager;
    private BaseOverlayView keyboardWindow;
    private StateReceiver stateReceiver;
    private IntentFilter intentFilter;
    private FloatingViewBase floatingMenu;
    private final IBinder binder = new LocalBinder();
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    public class LocalBinder extends Binder {
        public KeyboardEditService getService() {

            return KeyboardEditService.this;
        }
    }

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate: ");
        super.onCreate();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Process.setThreadPriority(Process.myTid(), 8);
        initialize();
        ConfigUtil.detectScreenSize(this);
        EventInjectUtil.connectSocket();
        if (timer == null) {
            timer = new Timer();
            timerTask = new StateCheckTask();
            // The first check runs at once, then every 1000 ms.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
        }
        // This must come before the first getWindowLayoutParams call below, which may read this
        // dialog's window on older, wide screens.
        overlayHelper = new FullScreenDialog(this, new TextView(this));

        KeyboardManager.getInstance().init(this, windowManager);
        floatingMenu = KeyboardManager.getInstance().getArcMenu();
        // KeyboardManager leaves the arc menu null when its class cannot be made.
        if (floatingMenu != null)
            floatingMenu.setLayoutParams(getWindowLayoutParams());
        if (!FileHelper.isServiceRunning(this, InjectService.class.getName()))
            startService(new Intent(this, InjectService.class));
        FileHelper.addForegroundListener(this);
        // Any device change turns debugMode on.
        BTDeviceManager.addListener(new BTDeviceManager.DeviceListener(TAG) {
            @Override
            public void onDeviceChanged(BTDeviceManager.DeviceWrap deviceWrap) {
                ConfigUtil.debugMode = true;
            }

            @Override
            public void onInfoChanged(BTEventData btEventData) {

            }
        });
        // Created once here and kept until onDestroy.
        if (keyboardWindow == null) {
            keyboardWindow = KeyboardManager.getInstance().createKeyboardView(this);
        }
    }

    @Override
    public void onDestroy() {
        release();
        closeWindow();
        keyboardWindow = null;
        // The timer is always created in onCreate, so both are set here.
        timerTask.cancel();
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default onStartCommand picks its own sticky mode, whatever flags are passed
        // here. A null intent or action does nothing else.
        if (intent == null)
            return super.onStartCommand(intent, START_STICKY, startId);
        final String action = intent.getAction();
        if (action == null)
            return super.onStartCommand(intent, START_STICKY, startId);
        LogUtil.i(TAG, "onStartCommand: " + action);
        if (action.equals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW")){
            ConfigUtil.debugMode = true;
            formCloudApp = intent.getBooleanExtra("formCloudApp",false);
            if (formCloudApp){
                ConfigUtil.setGamePackage(this,intent.getStringExtra("APPpackageName"));
                ConfigUtil.setAppName(intent.getStringExtra("AppName"));
                ConfigUtil.setCloudApp(formCloudApp);
            }
            if (KeyboardManager.getInstance().getKeyboardViewVisibility() == View.VISIBLE) {
                final BaseOverlayView basePadView = KeyboardManager.getInstance().getKeyboardView();
                // A toggle whose cloud origin doesn't match the view's running state is dropped
                // here. This return also skips the setActive refresh at the end.
                if (basePadView.isRunning()!=formCloudApp) return super.onStartCommand(intent, flags, startId);
                basePadView.saveState();
                // In game or mouse mode the state is saved but the edit view stays open.
                if (basePadView.isGameMode() || basePadView.isMouseMode()) {
                    // do nothing
                } else {
                    closeWindow();
                }
            } else {
                if (!closing) {
                    showWindow();
                }
            }
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA")) {
            // A missing keycode extra is dispatched as 0.
            int keyCode = intent.getIntExtra("keycode", 0);
            keyListener.onKey(KeyEvent.ACTION_DOWN, keyCode);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_KEYUP_DATA")) {
            int keyCode = intent.getIntExtra("keycode", 0);
            keyListener.onKey(KeyEvent.ACTION_UP, keyCode);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_MOTION_DATA")) {
            String motion = intent.getStringExtra("motion");
            // "x,y" floats, e.g. "0.5,-1" gives X 0.5 and Y -1. Fewer than two fields are ignored
            // and unparsable values are logged and dropped.
            String[] axis = motion == null ? new String[0] : motion.split(",");
            if (axis != null && axis.length > 1) {
                try {
                    BluetoothCommand bluetoothCommand = new BluetoothCommand();
                    bluetoothCommand.setX(Float.valueOf(axis[0]));
                    bluetoothCommand.setY(Float.valueOf(axis[1]));
                    keyListener.onCommand(bluetoothCommand);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_MOUSE_DATA")) {
            String motion = intent.getStringExtra("mouse");
            // Expects "buttons,relX,relY,wheel", e.g. "1,5,-3,0". Fewer than four fields are
            // ignored and extra fields are unused.
            String[] axis = motion == null ? new String[0] : motion.split(",");
            if (axis != null && axis.length > 3) {
                try {
                    int buttons = Integer.valueOf(axis[0]);
                    int relX = Integer.valueOf(axis[1]);
                    int relY = Integer.valueOf(axis[2]);
                    int wheel = Integer.valueOf(axis[3]);
                    keyListener.onMouse(buttons, relX, relY, wheel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.zenverex.eventmonitor.action.START_KEY_STATE")) {
            // A positive expect handles only adding (2) or removing (1) the tag overlay and
            // returns before keyTagsShown is touched. The default of -1 falls through to the
            // state toggle below.
            boolean state = intent.getBooleanExtra("state", false);
            int expect = intent.getIntExtra("expect", -1);
            if (expect > 0) {
                if (expect == 1) {
                    if (KeyboardManager.getInstance().getTagInteraction() != null) {
                        windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
                        KeyboardManager.getInstance().setTagInteraction(null);
                    }
                } else if (expect == 2) {
                    if (KeyboardManager.getInstance().getTagInteraction() != null)
                        return super.onStartCommand(intent, START_STICKY, startId);
                    if (FileHelper.isForeground() || ModeFlags.enabled) {
                        KeyboardManager.getInstance().setTagInteraction(KeyboardManager.getInstance().createTagInteraction(this));
                        WindowManager.LayoutParams layoutParams = getWindowLayoutParams();
                        // Not focusable and not touchable, so the tag overlay is drawn but touches
                        // and keys pass to the app beneath.
                        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        windowManager.addView(KeyboardManager.getInstance().getTagInteraction(), layoutParams);
                    }
                }
                return super.onStartCommand(intent, START_STICKY, startId);
            }
            if (state) {
                if (KeyboardManager.getInstance().getTagInteraction() != null) {
                    windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
                    KeyboardManager.getInstance().setTagInteraction(null);
                } else {
                    // The tag overlay is never added while the keyboard edit view is attached.
                    if (KeyboardManager.getInstance().getKeyboardView() != null) return super.onStartCommand(intent, START_STICKY, startId);
                    if (FileHelper.isForeground() || ModeFlags.enabled) {
                        KeyboardManager.getInstance().setTagInteraction(KeyboardManager.getInstance().createTagInteraction(this));
                        WindowManager.LayoutParams layoutParams = getWindowLayoutParams();
                        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        windowManager.addView(KeyboardManager.getInstance().getTagInteraction(), layoutParams);
                    }
                }
            }
            // keyTagsShown mirrors whether a tag overlay exists after this command.
            AppConfig.SettingDefaults.keyTagsShown = KeyboardManager.getInstance().getTagInteraction() != null;
        } else if (action.equals("com.zenverex.eventmonitor.action.SHOW_KEYLAYOUT_STATE")) {
            final boolean state = intent.getBooleanExtra("state", false);
            // The reset and turning off the helper's raw commands (sendCommand) happen before either
            // branch, even when the early return below is taken.
            ButtonIds.reset();
            EventInjectUtil.setEnabled(false);
            if (state) {
                if (KeyboardManager.getInstance().getKeyboardView() != null)
                    return super.onStartCommand(intent, START_STICKY, startId);
                // Any attached tag overlay is removed before a new one is created, so two are
                // never attached at once.
                if (KeyboardManager.getInstance().getTagInteraction() != null)
                    windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
                KeyboardManager.getInstance().setTagInteraction(KeyboardManager.getInstance().createTagInteraction(this));
                WindowManager.LayoutParams layoutParams = getWindowLayoutParams();
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                if (KeyboardManager.getInstance().getTagInteraction() != null) {
                    try {
                        windowManager.addView(KeyboardManager.getInstance().getTagInteraction(), layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "悬浮窗权限受限", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (KeyboardManager.getInstance().getTagInteraction() != null)
                    windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
                KeyboardManager.getInstance().setTagInteraction(null);
            }
        }else if (action.equals("com.zenverex.eventmonitor.action.SHOW_FLOATINGWINDOW_STATE")){
            // The "formCloudApp" extra gates whether package, name and version are taken from this
            // intent.
            boolean fromCloudApp = intent.getBooleanExtra("formCloudApp", false);
            boolean isShow = intent.getBooleanExtra("state",false);
            boolean isTouchable = intent.getBooleanExtra("openArcMenu",false);
            if(fromCloudApp){
                if (isShow){
                    ConfigUtil.setGamePackage(this,intent.getStringExtra("APPpackageName"));
                    ConfigUtil.setAppName(intent.getStringExtra("AppName"));
                    ConfigUtil.setCloudVersionCode(intent.getIntExtra("CloudVerCode",0));
                }
                ConfigUtil.setCloudApp(isShow);
            }
            // The menu is made touchable only when shown with a known game package. Otherwise
            // show() is called once, and menuHidden blocks repeats until a later shown command
            // resets it.
            if (isShow && !ConfigUtil.getGamePackage().equals("")){
                menuHidden = false;
                if (floatingMenu != null)
                    floatingMenu.setTouchable(isTouchable);
            }else {
                if (!menuHidden && floatingMenu != null){
                    floatingMenu.show();
                    menuHidden = true;
                }
            }
            // Returns before the setActive refresh at the end.
            return super.onStartCommand(intent, START_STICKY, startId);
        }else if (action.equals("com.zenverex.eventmonitor.action.SHOW_HIDE_BLUE_ICON")){
            if (floatingMenu != null)
                floatingMenu.update();
        }else if (action.equals("com.zenverex.action.ACTION_REFRESH_TAG_ICON")){
            if (KeyboardManager.getInstance().getTagInteraction() != null)
                KeyboardManager.getInstance().getTagInteraction().refresh();
        }
        // Commands that reach here push the last formCloudApp value, which persists between
        // commands, into the view.
        if (KeyboardManager.getInstance().getKeyboardView() != null)
            KeyboardManager.getInstance().getKeyboardView().setActive(formCloudApp);
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Shows the edit view at most once. Injection is stopped and the tag overlay is taken down,
     * recording in wasVisible whether it was visible so closeWindow can restore it.
     */
    public void showWindow() {
        Logger.error(TAG, "showWindow");
        if (KeyboardManager.getInstance().getKeyboardView() != null) return;

        EventInjectUtil.stop();
        if (KeyboardManager.getInstance().getTagInteraction() != null) {
            windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
            if (KeyboardManager.getInstance().getTagInteraction().getVisibility() != View.GONE) {
                wasVisible = true;
            }
            KeyboardManager.getInstance().setTagInteraction(null);
        }

        // The view built in onCreate is reused and paused rather than rebuilt.
        if (keyboardWindow == null) {
            keyboardWindow = KeyboardManager.getInstance().createKeyboardView(this);
        } else {
            keyboardWindow.pause();
        }
        // This must be set before registerCallbacks and addView, which both read the view back
        // from KeyboardManager.
        KeyboardManager.getInstance().setKeyboardView(keyboardWindow);
        ActivityHelper.applyImmersive(KeyboardManager.getInstance().getKeyboardView());
        registerCallbacks();
        windowManager.addView(KeyboardManager.getInstance().getKeyboardView(), getWindowLayoutParams());
        KeyboardManager.getInstance().getMousePointer().hide();
        EventInjectUtil.setMouseEnabled(true);
    }

    /**
     * Dismisses and forgets every pending dialog. The SENDDATA broadcast goes out only when the
     * config is dirty.
     */
    public void closeWindow() {
        for (Dialog dialog : pendingDialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        pendingDialogs.clear();
        if (KeyboardManager.getInstance().getKeyboardView() != null) {
            editViewActive = false;
            final Intent intent = new Intent("com.zenverex.eventmonitor.action.SENDDATA");
            intent.putExtra("pkg", "com.zenverex.xtouch");
            if (ConfigUtil.isDirty()) {
                sendBroadcast(intent);
            }
            // The view is detached before showHelp and exitEdit run, then the manager reference is
            // cleared so showWindow can open it again.
            windowManager.removeView(KeyboardManager.getInstance().getKeyboardView());
            KeyboardManager.getInstance().getKeyboardView().showHelp();
            KeyboardManager.getInstance().getKeyboardView().exitEdit();
            KeyboardManager.getInstance().setKeyboardView(null);
        }
        layout = null;
        // Config saving and injection restart run off the main thread. closing is set here, after
        // any save, and cleared on the main thread further down.
        new Thread(new Runnable() {
            public void run() {
                Logger.error(TAG, "closeWindow");
                if (ConfigUtil.isDirty()) {
                    ConfigUtil.saveConfig(KeyboardEditService.this);
                    ConfigUtil.updateDeviceInfo(KeyboardEditService.this);
                }
                closing = true;
                ConfigUtil.detectScreenSize(KeyboardEditService.this);
                EventInjectUtil.connectSocket();
                EventInjectUtil.init(KeyboardEditService.this);
                EventInjectUtil.start();
                EventInjectUtil.setMouseEnabled(false);
                // The tag overlay is rebuilt on the main thread because window changes must happen
                // there. It comes back only if showWindow saw it visible and the game is in the
                // foreground or ModeFlags is enabled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasVisible) {
                            if (KeyboardManager.getInstance().getTagInteraction() != null)
                                windowManager.removeView(KeyboardManager.getInstance().getTagInteraction());
                            if (FileHelper.isForeground() || ModeFlags.enabled) {
                                KeyboardManager.getInstance().setTagInteraction(KeyboardManager.getInstance().createTagInteraction(KeyboardEditService.this));
                                WindowManager.LayoutParams layoutParams = getWindowLayoutParams();
                                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                                windowManager.addView(KeyboardManager.getInstance().getTagInteraction(), layoutParams);
                            }
                            wasVisible = false;
                        }
                    }
                });

                // Posted after the restore runnable, so on this FIFO handler closing clears only
                // once the tag overlay is back. The toggle action skips showWindow until then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closing = false;
                    }
                }, 0);
            }
        }).start();
    }

    /**
     * Closing the edit view is bound to the view's key callback. While the mouse callback reports
     * a connection, inputPaused stops key dispatch to the view.
     */
    private void registerCallbacks() {
        KeyboardManager.getInstance().getKeyboardView().setKeyCallback(new Executable() {
            @Override
            public void execute() {
                closeWindow();
            }
        });
        KeyboardManager.getInstance().getKeyboardView().setMouseCallback(new ConnectionListener() {
            @Override
            public void onConnected() {
                inputPaused = true;
                EventInjectUtil.start();
                EventInjectUtil.setSensorEnabled(ConfigUtil.isEnableFuzzyClick());
                EventInjectUtil.shutdown();
                EventInjectUtil.setMouseEnabled(false);
            }

            @Override
            public void onDisconnected() {
                // This undoes onConnected, resuming key dispatch and leaving injection stopped as
                // showWindow does.
                inputPaused = false;
                EventInjectUtil.setMouseEnabled(true);
                EventInjectUtil.stop();
            }
        });
    }

    /**
     * This runs once a second on the Timer thread, so every view change goes through handler
     * messages or posts.
     */
    class StateCheckTask extends TimerTask {
        @Override
        public void run() {
            if (KeyboardManager.getInstance().getKeyboardView() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityHelper.applyImmersive(KeyboardManager.getInstance().getKeyboardView());
                    }
                });

                // While no config is loaded and injection is usable, the edit view follows the
                // foreground state: message 0 shows it and message 1 hides it.
                if (!ConfigUtil.isLoaded() && (!ModeFlags.enabled || EventInjectUtil.getController().isConnected())) {
                    if (FileHelper.isForeground() && KeyboardManager.getInstance().getKeyboardViewVisibility() == View.GONE) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    } else if (!FileHelper.isForeground() && KeyboardManager.getInstance().getKeyboardViewVisibility() == View.VISIBLE) {
                        Logger.info(TAG, "run: 1");
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } else {
                    // Otherwise the view is only ever re-shown, for cloud sessions or when
                    // ModeFlags is on without a connection.
                    if ((formCloudApp || (ModeFlags.enabled && !EventInjectUtil.getController().isConnected())) && KeyboardManager.getInstance().getKeyboardViewVisibility() == View.GONE) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }
                if (ConfigUtil.reverseLayout) {
                    // postAtTime takes an absolute uptimeMillis, so 500 here is a moment long past
                    // and the runnable runs as soon as the queue reaches it, with no half-second
                    // wait. Only the first set flag of reverseLayout, showHints and swapPorts
                    // acts, and none is cleared in this branch, so the chosen action repeats on
                    // every tick while its flag stays set.
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardManager.getInstance().getKeyboardView().reloadState();
                        }
                    }, 500);
                } else if (ConfigUtil.showHints) {
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardManager.getInstance().getKeyboardView().reloadState();
                        }
                    }, 500);
                } else if (ConfigUtil.swapPorts) {
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardManager.getInstance().getKeyboardView().clearState();
                        }
                    }, 500);
                }
            } else {
                // With no edit view open, reverseLayout reloads the config and prefers the temp
                // file over the game config path. It then clears the flag and sends
                // START_KEY_STATE with state true to toggle the tag overlay.
                if (ConfigUtil.reverseLayout) {
                    String path = ConfigHelper.getConfigPath(ConfigUtil.getGamePackage());
                    // The single | evaluates both exists() checks.
                    if (new File(ConfigHelper.getGameConfigPath(getApplicationContext(), ConfigUtil.getGamePackage())).exists() | ConfigHelper.getTempConfigFile(getApplicationContext(), true).exists()) {
                        if (ConfigHelper.getTempConfigFile(getApplicationContext(), true).exists()) {
                            path = ConfigHelper.getTempConfigFile(getApplicationContext(), true).getAbsolutePath();
                        }
                        ConfigUtil.loadConfigFile(getApplicationContext(), path);
                        ConfigUtil.setDirty(false);
                        ConfigUtil.saveConfig(getApplicationContext());
                        EventInjectUtil.init(getApplicationContext());
                        ConfigUtil.updateScaleFactors(getApplicationContext(), false);
                        EventInjectUtil.connectSocket();
                    }
                    ConfigUtil.reverseLayout = false;
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), KeyboardEditService.class);
                            intent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
                            intent.putExtra("state", true);
                            getApplicationContext().startService(intent);
                        }
                    }, 500);
                }
            }
            // A loaded config sends message 2 on every tick, so switchMode runs each second while
            // the tag overlay exists.
            if (KeyboardManager.getInstance().getTagInteraction() != null) {
                if (ConfigUtil.isLoaded()) {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    if (!ModeFlags.enabled || EventInjectUtil.getController().isConnected()) {
                        if (FileHelper.isForeground() && KeyboardManager.getInstance().getTagViewVisibility() == View.GONE) {
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);
                        } else if (!FileHelper.isForeground() && KeyboardManager.getInstance().getTagViewVisibility() == View.VISIBLE) {
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * The static listener gets raw key downs and ups plus the one- or two-key combos built in
     * dispatchKey.
     */
    public interface KeyboardEditListener {
        void onKeyDown(int keyCode);
        void onKeyCombo(String key, boolean isCombo);
        void onKeyUp(int keyCode);
    }

    // Holds up to two pressed key codes to report a key combination
    int[] pressedKeys = { -1, -1};

    public KeyEventListener keyListener = new KeyEventListener() {
        @Override
        public void onKey(final int action, final int keyCode) {
            LogUtil.e("spp_onkey", keyCode + "dvc");
            // The mouse pointer sees every event. The move and skill presenters get it only when
            // MODE_SWITCH is 2 on the X1 family.
            if (KeyboardManager.getInstance().getMousePointer() != null) {
                KeyboardManager.getInstance().getMousePointer().onKey(action, keyCode);
                if (ConfigUtil.getBtnM(ButtonIds.MODE_SWITCH) == 2 && DeviceModel.isX1Family()) {
                    KeyboardManager.getInstance().getMovePresenter().onKey(action, keyCode);
                    KeyboardManager.getInstance().getSkillPresenter().onKey(action, keyCode);
                }
            }
            KeyboardManager.getInstance().getShootingPresenter().onKey(action, keyCode);
            // Dispatch to the edit view happens only while it is attached and no mouse connection
            // has paused input.
            if (KeyboardManager.getInstance().getKeyboardView() != null && !inputPaused) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardEditService.this.dispatchKey(action, keyCode);
                    }
                });
            }
        }

        @Override
        public void onCommand(BluetoothCommand bluetoothCommand) {
            if (KeyboardManager.getInstance().getMousePointer() == null) {
                return;
            }
            KeyboardManager.getInstance().getMousePointer().onCommand(bluetoothCommand);
        }

        @Override
        public void onMouse(int buttons, int x, int y, int wheel) {
            if (KeyboardManager.getInstance().getMousePointer() != null) {
                KeyboardManager.getInstance().getMousePointer().onMouse(buttons, x, y, wheel);
                if (ConfigUtil.getBtnM(ButtonIds.MODE_SWITCH) == 2 && DeviceModel.isX1Family()) {
                    KeyboardManager.getInstance().getMovePresenter().onMouse(buttons, x, y, wheel);
                    KeyboardManager.getInstance().getSkillPresenter().onMouse(buttons, x, y, wheel);
                }
            }
        }

        @Override
        public void onMotion(int buttons, int state, int scrollY) {
            if (KeyboardManager.getInstance().getMousePointer() != null) {
                KeyboardManager.getInstance().getMousePointer().onMotion(buttons, state, scrollY);
            }
        }
    };

    private void dispatchKey(int action, final int keyCode) {
        ButtonIds buttonId = null;
        // Codes 106, 108, 109 and anything above 1000 always bind as RESERVED. On the X1 family,
        // 273 and 100 do too. All other codes go through fromKeyCode, and a null result skips
        // binding.
        if (keyCode == 109 | keyCode == 108 | keyCode == 106 | keyCode > 1000) {
            buttonId = ButtonIds.RESERVED;
        } else {
            if (DeviceModel.isX1Family() && (keyCode == 273 || keyCode == 100)) {
                buttonId = ButtonIds.RESERVED;
            } else {
                buttonId = ButtonIds.fromKeyCode(keyCode);
            }
        }
        if (buttonId != null) {
            final ButtonIds finalButtonId = buttonId;
            // bindDevice is posted, so it checks again that the keyboard view still exists when it
            // runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (KeyboardManager.getInstance().getKeyboardView() != null) {
                        KeyboardManager.getInstance().getKeyboardView().bindDevice(action, finalButtonId);
                    }
                }
            });
        }
        if (action == KeyEvent.ACTION_DOWN && skipNextKey) {
            skipNextKey = false;
        } else if (action == KeyEvent.ACTION_DOWN) {
            try {
                // With no keyboard view attached this call throws, and the exception is only
                // logged, so the listener calls below still run.
                KeyboardManager.getInstance().getKeyboardView().setMode(keyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keys 140, 141 and 142 never reach onKeyDown or combo tracking, but their key up is still
        // reported.
        if (listener != null && action == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_F10 && keyCode != KeyEvent.KEYCODE_F11 && keyCode != KeyEvent.KEYCODE_F12) listener.onKeyDown(keyCode);
        if (listener != null && action == KeyEvent.ACTION_UP ) listener.onKeyUp(keyCode);
        // Combo tracking: down 96, then down 97 reports "96_97" with true. Down 96, then up 96
        // reports "96" with false. Both clear the pair. An up of any key other than the first one
        // held is ignored.
        if (action == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_F10 && keyCode != KeyEvent.KEYCODE_F11 && keyCode != KeyEvent.KEYCODE_F12) {
            if (pressedKeys[0] == -1) {
                pressedKeys[0] = keyCode;
            } else {
                pressedKeys[1] = keyCode;
                if (listener != null)
                    listener.onKeyCombo(String.valueOf(pressedKeys[0] + "_" + pressedKeys[1]), true);
                Arrays.fill(pressedKeys, -1);
            }
        } else if (pressedKeys[0] == keyCode && action == KeyEvent.ACTION_UP) {
            if (listener != null)
                listener.onKeyCombo(String.valueOf(keyCode), false);
            Arrays.fill(pressedKeys, -1);
        }
    }

    /**
     * 前台实现类
     */
    @Override
    public void toForeground() {
        Logger.debug(TAG, "toForeground() called");
        if (KeyboardManager.getInstance().getArcMenu() != null)
            KeyboardManager.getInstance().getArcMenu().setDraggable(true);
    }

    /**
     * 后台实现类
     */
    @Override
    public void toBackGround() {
        Logger.debug(TAG, "toBackGround() called");
        if (KeyboardManager.getInstance().getArcMenu() != null)
            KeyboardManager.getInstance().getArcMenu().setDraggable(false);
    }

    /**
     * Returns fresh params on each call, so callers can OR in flags without touching other
     * windows.
     */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        WindowManager.LayoutParams params = FileHelper.createLayoutParams();
        if (Build.VERSION.SDK_INT >= 28)
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        else if ((float) ConfigUtil.getScreenWidth()/ConfigUtil.getScreenHeight() > 2.1) {
            try {
                // This reads Dialog's private mWindow from overlayHelper, so it needs onCreate to
                // have built overlayHelper first. Any reflection failure is logged and the base
                // params are returned.
                Field mWindow = Dialog.class.getDeclaredField("mWindow");
                mWindow.setAccessible(true);
                Window window = (Window) mWindow.get(overlayHelper);
                WindowManager.LayoutParams p = window.getAttributes();
                params.copyFrom(p);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private void initialize() {

    }

    private void release() {

    }
}
