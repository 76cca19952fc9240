/*
 * Repeats a raw fire event while the configured fire key is held, with timing taken from the
 * shooting plans in ConfigUtil. Each key event first needs plans to exist and BleCommandSender not
 * to be inverted. It then refreshes enabled and flips toggled on the toggle key; if either flag is
 * off, any running repeat stops. On X1-family or G6 devices, a key-down may pick new FireParams
 * through the switch key or a matching per-key config. A fire-key down then starts a fresh
 * FireThread, and a fire-key up stops it.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.input.listener.KeyEventListener;
import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.vtouch.interaction.R;

import java.util.List;

public class ShootingPresenter implements KeyEventListener {
    private static final String TAG = "ShootingPresenter";

    /**
     * Static, so toggled and enabled are shared by every instance; toggling starts on.
     */
    public static boolean toggled = true;
    public static boolean enabled = true;
    /**
     * Default 100, overwritten from the plans by every event that gets past the device check.
     */
    private int fireKey = 100;
    /**
     * With value 0, a thread started before any config is chosen sleeps 9999 ms and then exits
     * without sending.
     */
    FireParams params = new FireParams(0, 9999, 0);
    private Context context;

    public ShootingPresenter(Context context) {
        // Keeps the application context, which the posted toasts use.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCommand(BluetoothCommand cmd) {

    }

    @Override
    public void onMotion(int keyAction, int keyCode, int value) {

    }

    private int shootIndex = 0;
    /**
     * Bound to the main looper, so toasts run on the UI thread whatever thread delivers the keys.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onKey(int keyAction, int keyCode) {

        if (ConfigUtil.getShootingPlans() == null) {
            return;
        }

        if (BleCommandSender.getInverted()) {
            return;
        }

        // Re-read on every event, so a plan disabled in config stops firing at the next key event.
        enabled = ConfigUtil.getShootingPlans() != null && ConfigUtil.getShootingPlans().isEnabled();
        if (keyAction == KeyEvent.ACTION_DOWN) {

            if (keyCode == ConfigUtil.getShootingPlans().getToggleKey()) {
                toggled = !toggled;
                showSwitchTip(toggled);
            }
        }
        // Any key event, even one unrelated to firing, stops an active burst while either flag is
        // off.
        if (!enabled || !toggled) {
            stopFireThread();
            return;
        }

        if (!DeviceModel.isX1Family() && !DeviceModel.isG6Device()) {
            return;
        }


        // Re-read each time, so a value from setFireKey lasts only until the next event that
        // reaches here.
        fireKey = ConfigUtil.getShootingPlans().getFireKey();
        if (keyAction == KeyEvent.ACTION_DOWN) { // 按下
            // Params are chosen before the fire-down check, so a key that is both a config key and
            // the fire key fires with its own settings.
            applyShootConfig(keyCode);
        }

        ensureFireBtnDown(keyAction, keyCode);

        ensureFireBtnRelease(keyAction, keyCode);

    }

    private void applyShootConfig(int fireCode) {
        // 按键触发才会切换
        List<ButtonConfig> conf = ConfigUtil.getShootingPlans().getConfigs();

        // 切换
        if (fireCode == ConfigUtil.getShootingPlans().getSwitchKey()) {
            if (conf.size() == 0) {
                return;
            }

            // Cycles through the configs: with 3 configs, successive switch presses pick index 0,
            // 1, 2, 0, and so on.
            ButtonConfig config = conf.get(shootIndex % conf.size());

            params = new FireParams(config.getStartDelay(), config.getInterval(), config.getValue());
            shootIndex++;
            showShootTip(config.getName());
        } else {
            // Otherwise the first config whose keyCode matches wins; with no match, params stay
            // unchanged.
            for (ButtonConfig config : conf) {
                if (config.getKeyCode() == fireCode) {
                    params = new FireParams(config.getStartDelay(), config.getInterval(), config.getValue());
                    showShootTip(config.getName());
                    break;
                }
            }
        }
    }

    private void showSwitchTip(boolean open) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.makeText(context, context.getString(open ? R.string.shoot_switch_open_tip : R.string.shoot_switch_close_tip), 3000L).show();
            }
        });
    }

    private void showShootTip(String name) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.makeText(context, context.getString(R.string.shoot_switch_tip, name), 3000L).show();
            }
        });
    }

    private void ensureFireBtnDown(int keyAction, int keyCode) {
        if (keyAction == KeyEvent.ACTION_DOWN
                && keyCode == fireKey) { // 按下
            Logger.debug(TAG, "ensureFireBtnDown: ");

            // The previous thread is interrupted and dropped before a new one takes the field.
            stopFireThread();
            fireThread = new FireThread();
            // The thread keeps this FireParams object; config changes assign a new object, so a
            // running thread keeps its old timing.
            fireThread.setParams(params);
            fireThread.start();
        }
    }

    private void ensureFireBtnRelease(int keyAction, int keyCode) {
        if (keyAction == KeyEvent.ACTION_UP
                && keyCode == fireKey) {

            Logger.debug(TAG, "ensureFireBtnRelease: ");

            stopFireThread();

            // On non-X1 devices, a zeroed raw event follows the stop.
            if (!DeviceModel.isX1Family()) {
                EventInjectUtil.sendRawEvent(0, 0, 0, 0);
            }
        }
    }

    /**
     * Interrupts without joining, so the old thread may still be inside its current sleep when
     * this returns.
     */
    private void stopFireThread() {
        if (fireThread != null){
            fireThread.interrupt();
            fireThread = null;
        }
    }

    @Override
    public void onMouse(int keyAction, int keyCode, int value, int auxValue) {

    }

    public void setFireKey(int fireKey) {
        this.fireKey = fireKey;
    }

    public void setFireParams(FireParams params) {
        this.params = params;
    }

    FireThread fireThread;

    public static class FireParams {
        int startDelay;
        int interval;
        int value;

        public FireParams(int startDelay, int interval, int value) {
            this.startDelay = startDelay;
            this.interval = interval;
            this.value = value;
        }

        public int getStartDelay() {
            return startDelay;
        }

        public void setStartDelay(int startDelay) {
            this.startDelay = startDelay;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }


    /**
     * Static nested class, so it holds no presenter reference and reads only its own params.
     */
    static class FireThread extends Thread {
        FireParams params;

        public void setParams(FireParams params) {
            this.params = params;
        }

        @Override
        public void run() {

            FileHelper.sleep((long) params.startDelay);

            // For example, startDelay 50 and interval 100 send at about 150, 250 and 350 ms after
            // start; the flag is checked again after each sleep before sending.
            while (!Thread.currentThread().isInterrupted()) { // interrupt flag

                FileHelper.sleep((long) params.interval);

                if (!Thread.currentThread().isInterrupted()) {
                    if (params.getValue() == 0) { // 开火码值为0，强制退出线程
                        break;
                    }
                    EventInjectUtil.sendRawEvent(0, params.getValue(), 0, 0xff);
                }
            }
        }


    }

}
