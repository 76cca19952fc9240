/*
 * Switches between key-mapping plans in response to gamepad input. onButtonState switches to the
 * plan bound to a pressed key, or to a button's associated plan, and goes back to plan 0 when the
 * bound plan is already selected. onKey returns to plan 0 when a key is pressed that the current
 * plan does not map. Two flags link the callbacks: pendingSwitch skips the next eligible key-down
 * after a combination switch, and ignoreNextKey skips the next onButtonState after a fallback.
 * Each switch goes through refreshTagIcon, which also asks KeyboardEditService to refresh its tag
 * icon.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;

public class SwitchPlansPresenter extends MixBtnGamePadEventAdapter {

    private static final String TAG = "SwitchPlansPresenter";
    private boolean pendingSwitch = false;
    private boolean ignoreNextKey = false;
    private Context context;

    public SwitchPlansPresenter(Context context) {
        this.context = context;
    }

    @Override
    void onButtonState(String keyStr, boolean isMix) {
        Logger.debug(TAG, "onKey() called with: keyStr = [" + keyStr + "], isMix = [" + isMix + "]");
        //if keyboard window is shown,return directly.
        if (KeyboardManager.getInstance().getKeyboardView() != null && KeyboardManager.getInstance().getKeyboardView().isShown()) {
            return;
        }

        // 上一次单键切换回默认方案后，忽略本次事件
        if (ignoreNextKey) {
            ignoreNextKey = false;
            return;
        }

        int index = ConfigManager.getInstance().findPlanByKey(keyStr);
        if (index != -1) {
            // Pressing the key of the plan that is already selected returns to plan 0. For
            // example, with plan 2 selected its key selects 0; otherwise it selects 2.
            refreshTagIcon(ConfigManager.getInstance().getSelectedPlan() == index ? 0 : index);
            if (isMix) pendingSwitch = true;
            return;
        }


        BtnParams btnParams = ConfigUtil.getBtnParamsByKey(keyStr, isMix);
        if (btnParams != null && btnParams.getAssociate() != null && !btnParams.getAssociate().isEmpty()) {
            int _index = ConfigManager.getInstance().findPlanByAssociate(btnParams.getAssociate());
            if (_index == -1) {
                return;
            } else {
                refreshTagIcon(_index);
                if (isMix) pendingSwitch = true;//是组合键
            }
        }
    }

    @Override
    public void onKey(int action, int keyCode) {
        super.onKey(action, keyCode);

        // On trigger devices these three key codes never cause a fallback.
        if ((keyCode == 100 || keyCode == 106 || keyCode == 273) && DeviceModel.isTriggerDevice())
            return;

        //if keyboard window is shown,return directly.
        if (KeyboardManager.getInstance().getKeyboardView() != null && KeyboardManager.getInstance().getKeyboardView().isShown())
            return;

        //if not any shortcut,return directly.
        if (ConfigManager.getInstance().getShortcutPlan() == -1)
            return;

        // The fallback runs only when a shortcut plan exists, the current config has
        // isAnyKeyNotUsedExit set, a non-default plan is active and the event is a key-down.
        if (!ConfigManager.getInstance().getCurrentConfig().isAnyKeyNotUsedExit()) {
            return;
        }

        if (ConfigManager.getInstance().getSelectedPlan() == 0) {
            return;
        }

        if (action != KeyEvent.ACTION_DOWN) {
            return;
        }

        if (pendingSwitch) {
            //如果是组合键 不做切换标记
            pendingSwitch = false;
            return;
        }


        // A key counts as mapped when the current config's buttons contain a BtnParams equal to
        // one built from its button code. An unmapped key returns to plan 0 and sets
        // ignoreNextKey, so the next onButtonState call does not switch plans again.
        boolean isDynamicBtn = ConfigManager.getInstance().getCurrentConfig().getBtns().contains(new BtnParams(String.valueOf(ButtonIds.fromKeyCode(keyCode).getCode())));
        if (ConfigManager.getInstance().isMixKey(keyCode)) {
            return;//组合键 不做处理
        }

        if (!isDynamicBtn) {
            refreshTagIcon(0);
            ignoreNextKey = true;
        }
    }

    private void refreshTagIcon(int index) {
        ConfigUtil.switchPlan(index);

        Intent intent = new Intent(context, KeyboardEditService.class);
        intent.setAction("com.zenverex.action.ACTION_REFRESH_TAG_ICON");
        context.startService(intent);
    }
}
