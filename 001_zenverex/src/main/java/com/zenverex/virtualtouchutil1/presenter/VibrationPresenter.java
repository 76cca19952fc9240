/*
 * Drives gamepad vibration over BLE from key events. A key-down for a button with vibration
 * enabled schedules a task 60 ms later on the "VibrationPresenter" handler, with one task per key
 * code kept in pendingTasks. A looping mode reposts itself until the key-up clears its flag and
 * removes it. Combination events cancel a pending single-key task for their slots, store slots[1]
 * in pendingId so that key's next key-down is not scheduled, and vibrate with the combination's
 * own mode. Each vibration becomes a five-byte packet queued on "GTouchEventQueue", whose consumer
 * writes it through the BLE service.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.GattTask;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.queue.QueueManager;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.BtnParams.VibrateMode;
import com.zenverex.sdk.util.ConfigUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

public class VibrationPresenter extends MixBtnGamePadEventAdapter {

    private static final String TAG = "VibrationPresenter";
    /**
     * Shared instance created lazily by getInstance with double-checked locking; the constructor
     * stays public, so other instances can also be made.
     */
    private static VibrationPresenter instance;
    com.zenverex.sdk.bluetooth.ble.BleUtils bleManager;
    private Context context;

    private long pendingId = -1;

    /**
     * Maps each key code to its scheduled task; used to skip duplicate key-downs and to cancel the
     * task on key-up or on a combination.
     */
    private HashMap<Integer, Runnable> pendingTasks = new HashMap<>();

    Handler handler = TaskDispatcher.getInstance().getHandler("VibrationPresenter");

    public VibrationPresenter(Context context) {
        this.context = context;
        bleManager = com.zenverex.sdk.bluetooth.ble.BleUtils.getInstance(this.context);
    }

    public static VibrationPresenter getInstance(Context mContext) {
        if (instance == null) {
            synchronized (VibrationPresenter.class) {
                if (instance == null)
                    instance = new VibrationPresenter(mContext);
            }
        }
        return instance;
    }

    @Override
    public void onKey(int action, int keyCode) {
        super.onKey(action, keyCode);

        if (BleCommandSender.getInverted()) {
            return;
        }

        if (action == KeyEvent.ACTION_DOWN) {
            long downTime = SystemClock.uptimeMillis();
            ButtonIds button = ButtonIds.fromKeyCode(keyCode);
            if (!ConfigUtil.isBtnVibrateEnable(button))
                return;

            final VibrateMode mode = ConfigUtil.getBtnVibrate(button);
            GattTask pendingTask = new GattTask(true) {
                @Override
                public void run() {
                    if (mode.isLoop()) {
                        // args[0] is the keep-looping flag, cleared on key-up or on a combination.
                        // Each round reposts after the longer side's time plus interval × 100 ms;
                        // for example, left 50, right 80 and interval 2 give 80 + 200 = 280 ms.
                        if ((boolean) args[0]) {
                            vibrate(mode);
                            handler.postDelayed(this, Math.max(mode.getLeftTime(), mode.getRightTime()) + (mode.getInterval() * 100));
                        }
                    } else {
                        vibrate(mode);
                    }
                }
            };

            //拒绝重复发送指令
            if (!(pendingId == keyCode || pendingTasks.containsKey(keyCode))) {
                pendingTasks.put(keyCode, pendingTask);
                handler.postDelayed(pendingTask, 60);
            }
            pendingId = -1;
        } else if (action == KeyEvent.ACTION_UP) {
            if (!pendingTasks.containsKey(keyCode)) {
                return;
            }
            GattTask task = (GattTask) pendingTasks.get(keyCode);
            // Clearing the flag stops a loop that is already running, and removeCallbacks cancels
            // a task still waiting for its delay or its next round.
            task.args[0] = false;
            handler.removeCallbacks(task);
            pendingTasks.remove(keyCode);
        }
    }

    @Override
    void onButtonState(String keyStr, boolean isMix) {
        if (!isMix) {//不是组合键 -》 逻辑交给onButtonEvent处理
            return;
        }
        BtnParams btnParams = ConfigUtil.getBtnParamsByKey(keyStr, true);
        if (btnParams == null) {
            return;
        }

        // At most one slot's task is cancelled, and slots[0] is checked before slots[1].
        if (pendingTasks.containsKey(slots[0])) {
            GattTask task = (GattTask) pendingTasks.get(slots[0]);
            task.args[0] = false;
            handler.removeCallbacks(task);
            pendingTasks.remove(slots[0]);
        } else if (pendingTasks.containsKey(slots[1])) {
            GattTask task = (GattTask) pendingTasks.get(slots[1]);
            task.args[0] = false;
            handler.removeCallbacks(task);
            pendingTasks.remove(slots[1]);
        }


        pendingId = slots[1];

        if (!btnParams.isVibrateEnable()) {
            return;
        }

        vibrate(btnParams.getVibrate());
    }

    public BluetoothLeService getService() {
        return bleManager.getBleService();
    }

    private void vibrate(VibrateMode mode) {
        if (mode == null)
            return;
        sendBytes(mode.getLeftTime(), mode.getLeftStrength(), mode.getRightTime(), mode.getRightStrength());
    }

    private void sendBytes(final int leftTime, final int leftStrength, final int rightTime, final int rightStrength) {

        Logger.debug(TAG, "sendByte() called with: l_t = [" + leftTime + "], l_r = [" + leftStrength + "], r_t = [" + rightTime + "], r_r = [" + rightStrength + "]");
        if (getService() == null) {
            return;
        }

        // Packet layout: 0x04, then left strength, left time, right strength and right time. Each
        // value is cast to a byte, so only its low 8 bits are sent; for example, 300 becomes 44.
        final byte[] data = new byte[5];
        data[0] = (byte) 0x04;
        data[1] = (byte) leftStrength;
        data[2] = (byte) leftTime;
        data[3] = (byte) rightStrength;
        data[4] = (byte) rightTime;

        // The write runs on whichever consumer drains the queue, which calls getService again at
        // that point; if the queue does not exist, the packet is dropped.
        BlockingQueue<Object> queue = QueueManager.getInstance().getQueue("GTouchEventQueue");
        if (queue != null)
            queue.add(new Runnable() {
                @Override
                public void run() {
                    getService().writeData(data);
                }
            });
    }
}
