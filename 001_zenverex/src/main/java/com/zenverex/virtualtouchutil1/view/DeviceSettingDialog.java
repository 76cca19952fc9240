package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.widget.RadioGroup;

import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

/**
 * The pad setting of the editor: whether the G5's touch pad works as a touch pad (mode 2) or as
 * buttons. A change is stored in the key map and told to the listener.
 */
public class DeviceSettingDialog extends FullScreenDialog {

    private OnSettingChangedListener listener;

    public DeviceSettingDialog(Context context) {
        super(context, R.layout.dialog_device_setting);
        RadioGroup group = findViewById(R.id.rg_touchpad_mode);
        group.check(ConfigUtil.getTouchBtnsManager().getMode() == 2 ? R.id.rb_touchpad_mode_pad : R.id.rb_touchpad_mode_button);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup g, int checkedId) {
                ConfigUtil.getTouchBtnsManager().setMode(checkedId == R.id.rb_touchpad_mode_pad ? 2 : 1);
                ConfigUtil.setDirty(true);
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
        findViewById(R.id.tv_device_setting_close).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnSettingChangedListener listener) {
        this.listener = listener;
    }
}
