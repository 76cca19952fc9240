/*
 * Settings panel, shown in the shared full-screen dialog of DialogBaseImp, that edits the current
 * plan's hotkey, the global tag alpha, and the enhance-inject and fuzzy-click switches. The base
 * class inflates the layout and calls setupViews, which wires the views and help buttons. Each
 * showDialog then calls loadData to copy stored values into the controls. Closing by the close
 * button or the back key runs dismissDialog, which writes the controls back to ConfigManager and
 * ConfigUtil and saves the config when ConfigUtil reports it dirty.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.widget.HotKeyEditView;

public class DialogAdvancedSettings extends DialogBaseImp {
    private HotKeyEditView hotKeyView;
    private SeekBarRelativeLayout alphaSeekBar;
    private ViewGroup enhanceLayout;
    private SwitchCompat enhanceSwitch;
    private SwitchCompat fuzzyClickSwitch;
    ImageView closeButton;

    public DialogAdvancedSettings(Context context) {
        super(context);
    }

    public DialogAdvancedSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogAdvancedSettings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_advanced_settings;
    }

    @Override
    protected void setupViews() {
        // The close button and the back key both end in dismissDialog, so either way of closing
        // saves the settings.
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAdvancedSettings.this.dismissDialog();
            }
        });
        initViews();
    }

    private void initViews() {
        alphaSeekBar = (SeekBarRelativeLayout) findViewById(R.id.seekbar_keyboard_edit_tag_alpha);
        hotKeyView = (HotKeyEditView) findViewById(R.id.hotkey_keyboard_edit_home);
        // The progress is stored as the tag alpha, so the saved value stays within 0 to 100.
        alphaSeekBar.setMinMax(0, 100);
        enhanceLayout = findViewById(R.id.vg_adv_enhance);
        enhanceSwitch = findViewById(R.id.switch_adv_enhance);
        fuzzyClickSwitch = findViewById(R.id.sw_fuzzy_click);
        enhanceLayout.setVisibility(FileHelper.isRooted() ? View.VISIBLE : View.GONE);
        Log.e("AdvSettings", "enhanceInject: "+ DeviceModel.isBleModel()+" "+BleCommandSender.isConnected()+ " "+BleCommandSender.getInverted()+ " "+ FileHelper.isRooted());
        // The enhance option is shown only when event injection is possible on this device
        enhanceLayout.setVisibility(((DeviceModel.isBleModel() && BleCommandSender.isConnected() && BleCommandSender.getInverted()) || (FileHelper.isRooted()&&DeviceModel.supportsEnhance()) || FileHelper.isRooted()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_fuzzy_click).setVisibility(DeviceModel.supportsFuzzyClick() ? View.VISIBLE : View.GONE);
        // Switch states are read here once, at setup; loadData refreshes only the hotkey and alpha
        // on later showings.
        enhanceSwitch.setChecked(ConfigUtil.isInjectEnabled());
        fuzzyClickSwitch.setChecked(ConfigUtil.isEnableFuzzyClick());
        findViewById(R.id.iv_enhance_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogBig dialog = new AlertDialogBig(getContext());
                dialog.setTitle(R.string.enhance_inject2);
                dialog.setFirstTip(R.string.enhance_inject_tip1);
                dialog.setSecondTip(R.string.enhance_inject_tip2);
                dialog.showDialog();
            }
        });
        findViewById(R.id.iv_fuzzy_click_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogWebView dialog = new DialogWebView(getContext());
                dialog.setUrl("http://www.app-vendor.example/url/obscure-click");
                dialog.showDialog();
            }
        });
    }

    private void loadSettings() {
        // Values come from the plan that is current at show time, while saveSettings writes to
        // whatever plan is current at close time.
        JSONConfigEntry.PlansBean bean = ConfigManager.getInstance().getCurrentPlan();
        hotKeyView.setHotkey(bean.getHotkey());
        alphaSeekBar.setProgress(ConfigManager.getInstance().getGlobalConfig().getTag_alpha());
    }

    private void saveSettings() {

        // The hotkey belongs to the current plan; the alpha goes to the global config, not the
        // plan.
        ConfigManager.getInstance().getCurrentPlan().setHotkey(hotKeyView.getHotkey());
        ConfigManager.getInstance().getGlobalConfig().setTag_alpha(alphaSeekBar.getProgress());

        // Toggling injection requires a restart of the inject controller
        if(!EventInjectUtil.getController().isRestartPending() && enhanceSwitch.isChecked() != ConfigUtil.isInjectEnabled()) {
            EventInjectUtil.getController().setRestartPending(true);
        }

        // This must come after the comparison above: once the new value is stored, switch and
        // stored value match and a change could no longer be detected.
        ConfigUtil.setInjectEnabled(enhanceSwitch.isChecked());
        ConfigUtil.setEnableFuzzyClick(fuzzyClickSwitch.isChecked());

        // saveConfig clears the flag. In G-Touch mode it stays marked modified, so exit still
        // offers to upload the config to the pad.
        if (ConfigUtil.isDirty()) {
            ConfigUtil.saveConfig(getContext());
            if (BleCommandSender.getInverted()) {
                ConfigUtil.setDirty(true);
            }
        }
    }

    @Override
    public void loadData() {
        loadSettings();
    }

    @Override
    public void dismissDialog() {
        // The base class dismisses the dialog and runs the close callback before the settings are
        // written, so a close callback still sees the values stored before this session's edits.
        super.dismissDialog();
        saveSettings();
    }
}
