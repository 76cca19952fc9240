/*
 * Toggles input modes when configured buttons or two-key combos are pressed. Combos come from the
 * base adapter through onButtonState, and single key-downs come through onKey. Both paths read the
 * key's BtnParams and test its step bits. Bit 0x0001 calls toggleGyro, which flips the send and
 * gamepad flags in EventInjectUtil and forwards key 273 to the mouse pointer. Bit 0x0100 flips
 * that bit on the mouse button's params, rebinds them and shows an open or close toast. Both paths
 * share the gyroOn field.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.view.KeyEvent;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.vtouch.interaction.R;

public class GyroPresenter extends MixBtnGamePadEventAdapter {

    /**
     * Starts true and flips only on the 0x0100 path, where it chooses both the XOR mask and the
     * tip; toggleGyro never changes it.
     */
    private boolean gyroOn = true;

    /**
     * The base adapter calls this with a combo such as "100_106" and press=true on the second
     * key-down, or with a single key and press=false on release; releases are ignored.
     */
    @Override
    void onButtonState(String key, boolean press) {
        if (!press) {
            return;
        }

        BtnParams btnParams = ConfigUtil.getBtnParamsByKey(key, true);
        int step = 0;
        if (btnParams != null) {
            step = btnParams.getStepChage();
        }
        // step > 0 can only hold when btnParams was found, so the getM calls never see null. The
        // toggle needs bit 0 set and M equal to 0, 7 or 8; for example, step 0x101 with M 7
        // toggles here and also enters the 0x0100 branch below.
        if (step > 0 && (step & 0x0001) == 1 && (btnParams.getM() == 0 || btnParams.getM() == 8 || btnParams.getM() == 7)) {
            // isReady is read before the toggle, so the vibration happens only when switching away
            // from the not-ready state.
            if (!EventInjectUtil.isReady()) {
                FileHelper.vibrate(175L);
            }

            toggleGyro();

        }
        if (step > 0 && (step & 0x100) == 0x100) {
            // The mouse button's own stored step must also carry 0x100, otherwise the key's 0x100
            // bit does nothing.
            if ((ConfigUtil.getBtnStepChange(ButtonIds.MOUSE_BUTTON) & 0x100) == 0x100) {
                BtnParams btnCp = ConfigUtil.getKeyButtons().get(ButtonIds.MOUSE_BUTTON);
                if (btnCp != null) {
                    int cpStep = btnCp.getStepChage();

                    // When gyroOn is true, XOR with 0x0100 flips that bit; when it is false, XOR
                    // with 0 leaves cpStep as it is. For example, 0x0103 with gyroOn true becomes
                    // 0x0003.
                    btnCp.setStepChage(cpStep ^ (gyroOn ? 0x0100 : 0));
                    gyroOn = !gyroOn;
                    EventInjectUtil.bindButton(ButtonIds.MOUSE_BUTTON, btnCp);
                    // The stored value always keeps 0x100 even when the bound params have just
                    // lost it, so the gate above still passes on the next press.
                    ConfigUtil.setBtnStepChange(ButtonIds.MOUSE_BUTTON, btnCp.getStepChage() | 0x100);
                    showTip(gyroOn?R.string.gyro_tip_open:R.string.gyro_tip_close);
                }
            }
        }

    }

    @Override
    public void onKey(int keyAction, int keyCode) {
        // The base adapter runs first, so a second key-down may already have fired onButtonState
        // for a combo before this single-key handling.
        super.onKey(keyAction, keyCode);

        if (keyAction == KeyEvent.ACTION_DOWN) { // 按下

            // Key 273 always toggles, independent of any step flags. toggleGyro() itself sends key
            // 273 through the mouse pointer.
            if (keyCode == 273) {
                toggleGyro();
            }

            String key = String.valueOf(keyCode);

            BtnParams btnParams = ConfigUtil.getBtnParamsByKey(key, false);
            final int step;
            if (btnParams != null) {
                step = btnParams.getStepChage();
            } else {
                step = 0;
            }
            // Same bit tests as in onButtonState, but without the M check.
            if (step > 0 && (step & 0x0001) == 1) {

                if (!EventInjectUtil.isReady()) {
                    FileHelper.vibrate(175L);
                }
                toggleGyro();
            }
            if (step > 0 && (step & 0x100) == 0x100) {

                if ((ConfigUtil.getBtnStepChange(ButtonIds.MOUSE_BUTTON) & 0x100) == 0x100) {

                    BtnParams btnCp = ConfigUtil.getKeyButtons().get(ButtonIds.MOUSE_BUTTON);
                    if (btnCp != null) {
                        int cpStep = btnCp.getStepChage();

                        btnCp.setStepChage(cpStep ^ (gyroOn ? 0x0100 : 0));
                        gyroOn = !gyroOn;
                        EventInjectUtil.bindButton(ButtonIds.MOUSE_BUTTON, btnCp);
                        ConfigUtil.setBtnStepChange(ButtonIds.MOUSE_BUTTON, btnCp.getStepChage() | 0x100);
                        showTip(gyroOn?R.string.gyro_tip_open:R.string.gyro_tip_close);
                    }
                }
            }
        }
    }

    /**
     * The second isReady call runs after setSendEnabled, so the gamepad flag is set from the state
     * that call left behind.
     */
    private void toggleGyro() {
        EventInjectUtil.setSendEnabled(!EventInjectUtil.isReady());
        EventInjectUtil.setGamepadEnabled(EventInjectUtil.isReady());

        // Action 1 is the value of KeyEvent.ACTION_UP.
        KeyboardManager.getInstance().getMousePointer().onKey(1, 273);

    }

    /**
     * Posts to TaskDispatcher's handler, so the toast is built on that handler's thread rather
     * than on the input caller's thread.
     */
    private void showTip(int tipId) {
        TaskDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.makeRes(BaseApplication.getAppContext(), tipId, 3000L).show();
            }
        });
    }
}
