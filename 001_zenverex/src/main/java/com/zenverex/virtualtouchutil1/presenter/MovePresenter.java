/*
 * Drives the left stick from the mouse pointer while key 106 is held, and only when the mouse
 * button's M value is 2. onMouse turns the pointer's window coordinates into a target measured in
 * half the logical height, clamping X to -1..1 but not Y. A 106 key-down moves the stick to that
 * target, ramped from centre or jumped if a reset was pending. A 106 key-up schedules a delayed
 * return to centre on a Timer. Every output writes the shared StickController state and then sends
 * it; onKey and the timer task synchronize on this object.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

import java.util.Timer;
import java.util.TimerTask;

public class MovePresenter implements KeyEventListener {
    private static final String TAG = "MovePresenter";
    /**
     * True between key-down and key-up of 106; while true, each mouse update is sent at once.
     */
    private boolean holding = false;
    /**
     * Latest target from onMouse, used by the next 106 press.
     */
    private float targetX;
    private float targetY;

    /**
     * Non-null while a return to centre is scheduled but has not yet run.
     */
    private TimerTask resetTask = null;
    /**
     * Last position actually sent; it sets the length of the reset delay.
     */
    private float curX;
    private float curY;

    public float getX() {
        return curX;
    }

    public float getY() {
        return curY;
    }


    public MovePresenter() {
        timer = new Timer("delay");
    }

    @Override
    public void onCommand(BluetoothCommand cmd) {

    }

    @Override
    public void onMotion(int keyAction, int keyCode, int value) {

    }

    @Override
    public synchronized void onKey(int keyAction, int keyCode) {
        if (ConfigUtil.getBtnM(ButtonIds.MOUSE_BUTTON) != 2) {
            return;
        }

        if (keyCode == 106 && keyAction == KeyEvent.ACTION_DOWN) {
            // Pressing again before the delayed reset runs cancels it and jumps straight to the
            // target, with no ramp, because the stick is still off-centre.
            if (resetTask != null) {
                resetTask.cancel();
                resetTask = null;

                applyPosition(targetX, targetY);
            } else {

                // From centre the stick ramps; smoothMove sleeps about 55 ms in total while this
                // method holds the lock.
                smoothMove(targetX, targetY);
            }
            holding = true;
        } else if (keyCode == 106 && keyAction == KeyEvent.ACTION_UP) {
            holding = false;

            // return the stick to the center after a delay that grows with the deflection
            resetTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (MovePresenter.this) {
                        // A task whose cancel came too late sees a replaced or cleared resetTask
                        // and does nothing.
                        if (resetTask != this) {
                            return;
                        }
                        reset();
                        resetTask = null;
                    }
                }
            };
            // The delay is 2000 ms times the larger absolute deflection. curX 0.5 and curY -0.8
            // give 1600 ms, an unclamped curY of 1.5 gives 3000 ms, and a centred stick resets at
            // once.
            timer.schedule(resetTask, (long) (Math.max(Math.abs(curX), Math.abs(curY)) * 2000));
        }
    }

    /**
     * A Timer runs its tasks on one background thread named "delay".
     */
    private Timer timer;

    private void reset() {
        // The shared state is zeroed and the centred stick state is sent.
        StickController.setLeft(0, 0);
        EventInjectUtil.sendBluetoothCommand(StickController.getGamepadState());

        curX = 0;
        curY = 0;
    }

    @Override
    public void onMouse(int keyAction, int keyCode, int value, int auxValue) {

        // Mouse moves are ignored while EventInjectUtil reports ready.
        if (EventInjectUtil.isReady()) {
            return;
        }
        if (ConfigUtil.getBtnM(ButtonIds.MOUSE_BUTTON) != 2) {
            return;
        }

        int x = KeyboardManager.getInstance().getMousePointer().getWindowX();
        int y = KeyboardManager.getInstance().getMousePointer().getWindowY();

        Logger.debug(TAG, "onMouse: " + x + "==" + y);

        // Half the logical height is full deflection. With height 1080, normalBeyond is 540: x 270
        // gives 0.5, x 900 clamps to 1.0, and y 810 gives 1.5.
        int normalBeyond = ConfigUtil.getLogicalHeight()/2;


        float scaleX = (x > 0 ? Math.min(x, normalBeyond) : Math.max(x, -normalBeyond)) / (float) normalBeyond;
        float scaleY = y  / (float) normalBeyond;

        Logger.debug(TAG, "onMouse: scale[" + scaleX + "," + scaleY + "]");

        this.targetX = scaleX;
        this.targetY = scaleY;
        // Outside a hold, only the target is stored.
        if (holding) {
            applyPosition(this.targetX, this.targetY);
        }
    }

    private void applyPosition(float x, float y) {
        StickController.setLeft(x, y);
        EventInjectUtil.sendBluetoothCommand(StickController.getGamepadState());
        curX = x;
        curY = y;
    }

    /**
     * Steps from 0 to the target in 11 steps of a tenth (0, 0.1x, …, 1.0x) with 5 ms sleeps; an
     * interrupt is printed and the ramp goes on.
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
