package com.zenverex.virtualtouchutil1.core;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.mode.ModeFlags;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.listener.GamepadListener;
import com.zenverex.virtualtouchutil1.presenter.StickController;
import com.zenverex.virtualtouchutil1.util.LogUtil;

import java.util.ArrayList;

/**
 * Default gamepad listener. Select+Start and Home/F12/F11/F10 send actions to KeyboardEditService.
 * A D-pad long press schedules message 0 on InputDispatcher after 50 ms, and a D-pad release
 * cancels it.
 */
public class KeyInputHandler implements GamepadListener {

    private static GamepadListener instance;
    /**
     * Android key codes DPAD_UP, DPAD_LEFT, DPAD_DOWN, DPAD_RIGHT.
     */
    private static int[] dpadKeyCodes = {
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_LEFT,
            KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_RIGHT
    };
    /**
     * Filled by the constructor and read by onKeyReleased and onKeyLongPress.
     */
    private static ArrayList<Integer> dpadKeyList = new ArrayList<>();;
    private static int unusedCounter = 0;
    protected boolean launchPending = false;
    protected Context appContext = BaseApplication.getContext();

    public static GamepadListener getInstance() {
        if (instance == null) {
            synchronized (KeyInputHandler.class) {
                instance = new KeyInputHandler();
            }
        }
        return instance;
    }

    /**
     * After this call, getInstance returns the given listener instead of building one.
     */
    @Deprecated
    public static void setInstance(GamepadListener keyHandler) {
        instance = keyHandler;
    }

    protected KeyInputHandler() {
        for (int dpadCode : dpadKeyCodes) {
            dpadKeyList.add(dpadCode);
        }
    }

    @Override
    public boolean onKeyPressed(int user, KeyEvent keyEvent) {
        // For a key whose mapped button has type 7 and flag bit 0 set, a synthetic ACTION_UP goes
        // through onKeyReleased first. Its combo check sees a non-down event, so any half-entered
        // Select+Start is cleared before this press counts.
        if (ConfigUtil.getKeyType(ButtonIds.toButtonId(keyEvent.getKeyCode())) == 7) {
            if ((ConfigUtil.getKeyFlags(ButtonIds.toButtonId(keyEvent.getKeyCode())) & 1) == 1) {
                onKeyReleased(user, new KeyEvent(KeyEvent.ACTION_UP, 0x111));
            }
        }
        // Outside foreground-active or ModeFlags.enabled, nothing is handled and false lets the
        // event pass on.
        if (FileHelper.isForegroundActive()
                || ModeFlags.enabled) {
            if (isComboPressed(keyEvent)) // 开启或关闭编辑
            {
                Intent editIntent = new Intent(appContext, KeyboardEditService.class);
                editIntent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                appContext.startService(editIntent);

                // True consumes the press that completed the combo.
                return true;
            }
        }
        
        return false;
    }

    @Override
    public boolean onKeyReleased(int user, KeyEvent keyEvent) {
        // Any D-pad release cancels the delayed message scheduled by onKeyLongPress.
        if (dpadKeyList.contains(keyEvent.getKeyCode()))
            InputDispatcher.cancelMessages(0);

        if (FileHelper.isForegroundActive()
                || ModeFlags.enabled) {
            if (isComboPressed(keyEvent)) {
                Intent editIntent = new Intent(appContext, KeyboardEditService.class);
                editIntent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                appContext.startService(editIntent);
                return false;
            }
            // Home 键开关编辑界面，1 秒内不重复触发
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME || keyEvent.getKeyCode() == KeyEvent.KEYCODE_F12) {
                // launchPending allows at most one toggle per 1000 ms. The flag is cleared on the
                // TaskDispatcher handler. No toggle is sent while the edit view is already open.
                if (!KeyboardEditService.editViewActive && !launchPending) {
                    launchPending = true;
                    Intent restartIntent = new Intent(appContext, KeyboardEditService.class);
                    restartIntent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
                    appContext.startService(restartIntent);

                    TaskDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchPending = false;
                        }
                    }, 1000);
                }
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_F11) {// 显示按键状态
                // Key state is only shown while the edit view is closed, with state fixed to true.
                if (!KeyboardEditService.editViewActive) {
                    Intent showIntent = new Intent(appContext, KeyboardEditService.class);
                    showIntent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
                    showIntent.putExtra("state", true);
                    appContext.startService(showIntent);
                }
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_F10) {// 显示或隐藏蓝色图标
                if (!KeyboardEditService.editViewActive) {
                    Intent showIntent = new Intent(appContext, KeyboardEditService.class);
                    showIntent.setAction("com.zenverex.eventmonitor.action.SHOW_HIDE_BLUE_ICON");
                    appContext.startService(showIntent);
                }
            }

        }
        
        return false;
    }

    @Override
    public boolean onKeyRepeat(int user, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(int user, KeyEvent keyEvent) {
        if (dpadKeyList.contains(keyEvent.getKeyCode()))
            InputDispatcher.sendMessageDelayed(0, 50);
        return false;
    }

    @Override
    public boolean onControllerPressed(int user, BluetoothCommand bluetoothCommand) {
        // On X1-family devices with trigger key type 2, trigger values are merged into
        // StickController and the whole gamepad state is injected. Returning true consumes the
        // command.
        if (DeviceModel.isX1Family() && ConfigUtil.getKeyType(ButtonIds.TRIGGER_KEY) == 2) {
            StickController.setTriggers(bluetoothCommand.getLeftTrigger(), bluetoothCommand.getRightTrigger());
            EventInjectUtil.sendObject(StickController.getGamepadState());

            return true;
        }
        return false;
    }

    @Override
    public boolean onControllerReleased(int user, BluetoothCommand bluetoothCommand) {
        return false;
    }

    @Override
    public boolean onStickPressed(int user, int stickId, int rx, int ry) {
        return false;
    }

    @Override
    public boolean onStickPressedWithIndex(int user, int stickId, int rx, int ry, int mappingIndex) {
        return false;
    }

    @Override
    public boolean onStickReleased(int user, int stickId, int rx, int ry) {
        return false;
    }

    @Override
    public boolean onStickReleasedWithIndex(int user, int stickId, int rx, int ry, int mappingIndex) {
        return false;
    }

    /**
     * Per-instance state, so a handler installed through setInstance tracks its own combo.
     */
    boolean selectPressed = false;
    boolean startPressed = false;

    /**
     * Any non-down event, from any key, clears both flags. Returns true once both Select and Start
     * are down, then resets so the combo fires once. Example: Select down, Start down gives true.
     * Select down, Start up, Start down gives false.
     */
    protected boolean isComboPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                selectPressed = true;
                LogUtil.e("select", "down");
            } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
                startPressed = true;
                LogUtil.e("start", "down");
            }
        } else {
            startPressed = false;
            selectPressed = false;
        }
        if (selectPressed && startPressed) {
            selectPressed = startPressed = false;
            return true;
        }
        return false;
    }
}
