/*
 * Serves as the base for a full-screen overlay view that grabs every key and generic motion event
 * and passes them to ViewKeyEventTranslator. The constructor runs the subclass setup hooks in a
 * fixed order, stops event injection, measures the display and registers a global-layout listener.
 * On the first layout pass after construction, that listener submits a task that reloads or
 * re-attaches the config, updates scale factors and reconnects the injection socket. Only after
 * that task finishes does it call reset and possibly save the config. The screen-side and
 * status-bar sizes are static, so every instance shares them.
 */
package com.zenverex.virtualtouchutil1.abstracts;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zenverex.gwlibrary.task.TaskRunner;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.PreferenceStore;
import com.zenverex.sdk.DeviceFlags;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.virtualtouchutil1.listener.AxisListener;
import com.zenverex.virtualtouchutil1.listener.ConnectionListener;
import com.zenverex.virtualtouchutil1.listener.Executable;
import com.zenverex.virtualtouchutil1.util.ViewKeyEventTranslator;

import java.io.File;
import java.lang.reflect.Field;

import org.jdeferred.DoneCallback;

public abstract class BaseOverlayView extends FrameLayout {
    protected Context context;
    protected PreferenceStore configStore;

    /**
     * Both sides start at -1, initScreenSize overwrites them with the display size, and the layout
     * listener may later replace them with this view's own width and height.
     */
    protected static int sScreenLongSide = -1;
    protected static int sScreenShortSide = -1;
    protected static int sStatusBarHeight = 0;

    protected boolean needsLayout = true;
    protected boolean screenFullSize = false;
    protected ConnectionListener mouseCallback;
    protected Executable keyCallback;
    protected AxisListener gamepadCallback;

    /**
     * The setup hooks run during FrameLayout's constructor chain, before any subclass field
     * initializers run. setupListeners, setupMouse, setupGamepad and setupOverlay also run before
     * configStore is assigned, so they see it as null, while setupView and setupKeyboard run after
     * it is opened.
     */
    public BaseOverlayView(Context context) {
        super(context);
        this.context = context;

        ActivityHelper.initContext(getContext());

        // DeviceFlags.isC1 is a global flag, and every construction recomputes it from the device
        // model.
        if (DeviceModel.isC1()) {
            DeviceFlags.isC1 = true;
        } else {
            DeviceFlags.isC1 = false;
        }

        setupListeners();
        setupMouse();
        setupGamepad();
        setupOverlay();

        needsLayout = true;

        initScreenSize();

        // Injection stops here and is reconnected by connectSocket in the first-layout task.
        EventInjectUtil.stop();

        setWillNotDraw(false);
        this.configStore = new PreferenceStore(this.context).open("sp_kv_config");
        setupView();

        setupKeyboard();

        ViewKeyEventTranslator.getInstance().setUpViewTranslationAbility(this);

        setupSensors();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // handling keys
        ViewKeyEventTranslator.getInstance().sendKeyEvent(event);
        // Returning true for every key, back included, means neither the IME nor the normal key
        // dispatch sees any key while this view has focus.
        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        ViewKeyEventTranslator.getInstance().sendMotionEvent(event);
        // Every generic motion event, such as joystick or mouse hover, is consumed here and never
        // reaches child views.
        return true;
    }

    public abstract void onStart();

    public abstract boolean isRunning();

    public abstract void stop();

    protected abstract void setupListeners();

    protected abstract void setupView();

    public abstract void setMode(int keyCode);

    public abstract void bindDevice(int action, ButtonIds button);

    protected abstract void onDeviceReady(ButtonIds button);

    public abstract void setVisible(boolean visible);

    protected abstract void onAttach(Context context);

    protected abstract void onDeviceChanged(ButtonIds button);

    public abstract void setActive(boolean active);

    protected abstract void onInit(Context context);

    public abstract void onReady(Context context);

    protected abstract void setupKeyboard();

    protected abstract  void setupMouse();

    protected abstract void setupGamepad();

    protected abstract void setupSensors();

    protected abstract void setupOverlay();

    public abstract void reset();

    public abstract void pause();

    public abstract void resume();

    public abstract void saveState();

    public abstract boolean isGameMode();

    public abstract boolean isMouseMode();

    public abstract void toggleKeyboard();

    public abstract void toggleMouse();

    public abstract void showHelp();

    public abstract void hideHelp();

    public abstract void switchMode();

    public abstract boolean isEditing();

    public abstract void exitEdit();

    public abstract boolean isLocked();

    public abstract void lock();

    public abstract void unlock();

    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener= new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // If the height matches either stored side, the view counts as full-size and the
            // fields are overwritten with width then height. For example, a 1080x2340 portrait
            // view matches the long side and stores long=1080, short=2340.
            if (getHeight() == sScreenLongSide || getHeight() == sScreenShortSide) {
                screenFullSize = true;
                sScreenLongSide = getWidth();
                sScreenShortSide = getHeight();
            } else {
                // Otherwise the view is full-size only if it is at least as large in both
                // directions. A 2400x1080 view against stored 2340x1080 updates the stores, while
                // a 2200x1000 view leaves them alone and clears screenFullSize.
                if (getWidth() >= sScreenLongSide & getHeight() >= sScreenShortSide) {
                    screenFullSize = true;
                    sScreenLongSide = getWidth();
                    sScreenShortSide = getHeight();
                } else {
                    screenFullSize = false;
                }
            }

            // needsLayout is cleared right after submitting, before the task finishes, so later
            // layout passes never submit a second reload.
            if (needsLayout) {
                com.zenverex.gwlibrary.utils.gengine.TaskEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // When the config needs reloading, the onAttach hook runs inside the
                        // submitted task; otherwise only ConfigUtil.reloadConfig runs.
                        if (ConfigUtil.shouldReloadConfig(context)) {
                            onAttach(getContext());
                        } else {
                            ConfigUtil.reloadConfig(getContext());
                        }
                        ConfigUtil.updateScaleFactors(getContext(), false);
                        com.zenverex.sdk.util.EventInjectUtil.connectSocket();
                    }
                }).done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        reset();
                        // The config and device info are saved only when the stored "mix_values"
                        // string has no underscore, which includes an empty default when the key
                        // is missing.
                        if (!ConfigUtil.readStringPref(getContext(), "mix_values",
                                "").contains("_")) {
                            TaskRunner.execute("savenewconfig", new Runnable() {
                                @Override
                                public void run() {
                                    ConfigUtil.saveConfig(getContext());
                                    ConfigUtil.updateDeviceInfo(getContext());
                                }
                            });
                        }
                    }
                });
                needsLayout = false;
            }
        }
    };

    protected void initScreenSize() {
        // A failed lookup returns 0, so the reflective lookup is retried on each construction
        // until it succeeds.
        if (sStatusBarHeight <= 0)
            sStatusBarHeight = getStatusBarHeight(context);

        Point screenSize;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = 0, height = 0;
        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT <= 12) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else if (Build.VERSION.SDK_INT > 12) {

            screenSize = new Point();
            // On API 17 and above getRealSize gives the full physical display; getSize is the
            // fallback on API 13 to 16.
            if (Build.VERSION.SDK_INT >= 17)
                wm.getDefaultDisplay().getRealSize(screenSize);
            else
                wm.getDefaultDisplay().getSize(screenSize);
            width = screenSize.x;
            height = screenSize.y;
        }

        sScreenLongSide = Math.max(width, height);
        sScreenShortSide = Math.min(width, height);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Reads the status bar height through reflection on the platform's internal dimension class.
     * Any exception is printed and the method returns 0.
     */
    public int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int dimenId = Integer.parseInt(field.get(dimens).toString());
            sbar = context.getResources().getDimensionPixelSize(dimenId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbar;
    }

    /**
     * Runs onInit before reloading the config, resets, then clears the dirty mark and the
     * reverseLayout and showHints flags.
     */
    public void reloadState() {
        onInit(getContext());
        ConfigUtil.reloadConfig(getContext());
        reset();
        ConfigUtil.setDirty(false);
        ConfigUtil.reverseLayout = false;
        ConfigUtil.showHints = false;
    }

    /**
     * Unlike reloadState, this does not call onInit or reload the config, but it also clears
     * swapPorts.
     */
    public void clearState() {
        reset();
        ConfigUtil.setDirty(false);
        ConfigUtil.reverseLayout = false;
        ConfigUtil.showHints = false;
        ConfigUtil.swapPorts = false;
    }

    public void loadConfig() {
        String different_layout = com.zenverex.sdk.util.ConfigHelper.getDefaultLayoutPath(ConfigUtil.getGamePackage());
        // The non-short-circuit | always checks both files. The layout is loaded if either the
        // user layout or the device layout file exists.
        boolean layoutExists = new File(
                com.zenverex.sdk.util.ConfigHelper.getUserLayoutPath(getContext(), ConfigUtil.getGamePackage())).exists() |
                com.zenverex.sdk.util.ConfigHelper.getDeviceLayoutFile(getContext(), true).exists();
        if (layoutExists) {
            onInit(getContext());
            if (com.zenverex.sdk.util.ConfigHelper.getDeviceLayoutFile(getContext(), true).exists()) {
                different_layout =
                        com.zenverex.sdk.util.ConfigHelper.getDeviceLayoutFile(getContext(), true).getAbsolutePath();
            }
            ConfigUtil.loadConfigFile(getContext(), different_layout);
            reset();
            ConfigUtil.updateScaleFactors(context, false);
            com.zenverex.sdk.util.EventInjectUtil.connectSocket();
        }
        // reverseLayout is cleared whether or not a layout was loaded.
        ConfigUtil.reverseLayout = false;
    }

    /**
     * The three callback setters only store the value for subclasses to use, and null is stored as
     * is.
     */
    public void setKeyCallback(Executable callback) {
        this.keyCallback = callback;
    }

    public void setMouseCallback(ConnectionListener callback) {
        this.mouseCallback = callback;
    }

    public void setGamepadCallback(AxisListener callback) {
        this.gamepadCallback = callback;
    }
}
