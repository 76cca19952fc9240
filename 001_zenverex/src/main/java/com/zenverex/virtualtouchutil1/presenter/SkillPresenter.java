/*
 * Aims the right stick from the mouse pointer while the mouse button's M value is 2. Key-downs for
 * buttons whose own M is 2 lock the keyboard and turn sending and gamepad off. The release that
 * brings pressCount back to zero restores the lock state seen at the first press. Any key-down
 * other than 100 or 106 ramps the stick to the last target and sets holding, after which each
 * mouse update is applied at once. onMouse offsets Y before scaling, and applyPosition clamps Y to
 * -1..1.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

public class SkillPresenter implements KeyEventListener {

    private static final String TAG = "SkillPresenter";
    private boolean holding = false;
    /**
     * Lock state captured at the first of overlapping presses.
     */
    private boolean lockedBeforePress = false;
    private float targetX;
    private float targetY;
    private float curX;
    private float curY;

    public float getX() {
        return curX;
    }

    public float getY() {
        return curY;
    }

    @Override
    public void onCommand(BluetoothCommand cmd) {

    }

    @Override
    public void onMotion(int keyAction, int keyCode, int value) {

    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Key-downs minus key-ups for keys whose M is 2.
     */
    private int pressCount = 0;
    @Override
    public void onKey(int keyAction, int keyCode) {


        if (ConfigUtil.getBtnM(ButtonIds.MOUSE_BUTTON) != 2) {
            return;
        }

        if (ConfigUtil.getBtnM(ButtonIds.keyOf(keyCode)) == 2) {
            // the state seen at the first press is restored after the last release
            if (keyAction == KeyEvent.ACTION_DOWN) {
                pressCount++;
                if (pressCount == 1) {
                    lockedBeforePress = KeyboardManager.getInstance().isLocked();
                }
                // Posted to the main looper, so the lock and send flags change on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardManager.getInstance().setLocked(true);
                        EventInjectUtil.setSendEnabled(false);
                        EventInjectUtil.setGamepadEnabled(false);
                    }
                });
            } else {
                pressCount--;
                if (pressCount == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardManager.getInstance().setLocked(lockedBeforePress);
                            // Sending and gamepad come back on only if the keyboard was unlocked
                            // before the first press.
                            EventInjectUtil.setSendEnabled(!lockedBeforePress);
                            EventInjectUtil.setGamepadEnabled(!lockedBeforePress);
                        }
                    });
                }
            }
        }

        // Any key-down except 100 and 106, mapped or not, ramps from 0 to the last target in about
        // 55 ms on the calling thread.
        if (keyCode != 106
                && keyCode != 100
                && keyAction == KeyEvent.ACTION_DOWN) {

            holding = true;
            smoothMove(targetX, targetY);

        }

    }

    @Override
    public void onMouse(int keyAction, int keyCode, int value, int auxValue) {

        if (EventInjectUtil.isReady()) {
            return;
        }
        if (ConfigUtil.getBtnM(ButtonIds.MOUSE_BUTTON) != 2) {
            return;
        }

        int x = KeyboardManager.getInstance().getMousePointer().getWindowX();
        int y = KeyboardManager.getInstance().getMousePointer().getWindowY();

        Logger.debug(TAG, "onMouse: " + x + "==" + y);

        int normalBeyond = ConfigUtil.getLogicalHeight()/2;
        // With logical height 1080, normalBeyond is 540 and circleNoticeValue is 108. y 108 maps
        // to 0, y 540 to 1, y 0 to -0.25, and x is clamped to ±540 before dividing.
        int circleNoticeValue = normalBeyond/5;

        float scaleX = (float) (x > 0 ? Math.min(x, normalBeyond) : Math.max(x, -normalBeyond)) / normalBeyond;
        float scaleY = ((float) y - circleNoticeValue) / (normalBeyond - circleNoticeValue);

        Logger.debug(TAG, "onMouse: scale[" + scaleX + "," + scaleY + "]");


        if (holding) {
            applyPosition(scaleX, scaleY);
        }
        // The target is stored even when not holding, for the next key-down ramp.
        targetX = scaleX;
        targetY = scaleY;

    }

    private void applyPosition(float scaleX, float scaleY) {

        // Only Y needs clamping here, since scaleX is already within -1..1. curY keeps the clamped
        // value, so getY matches what was sent.
        StickController.setRight(scaleX, scaleY > 0 ? Math.min(scaleY, 1f) : Math.max(scaleY, -1f));
        EventInjectUtil.sendBluetoothCommand(StickController.getGamepadState());

        curX = scaleX;

        curY = scaleY > 0 ? Math.min(scaleY, 1f) : Math.max(scaleY, -1f);

    }

    /**
     * Steps from 0 to the target in 11 tenths with 5 ms sleeps; an interrupt is printed and the
     * ramp goes on.
     */
    private void smoothMove(float x, float y) {
        for (int i = 0; i < 11; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            applyPosition(x * i / (10f), y * i / (10f));
        }
    }
}
