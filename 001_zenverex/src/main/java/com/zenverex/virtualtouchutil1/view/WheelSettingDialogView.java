package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

/**
 * The setting box of the mouse wheel button: the swipe length of one wheel step (its f value,
 * 35 for a new wheel) and whether the direction is reversed. OK keeps them, close restores.
 */
public class WheelSettingDialogView extends FrameLayout {

    private final ButtonIds button;
    private final int originalStep;
    private final String originalReverse;
    private KeyboardViewNew keyboardView;

    public WheelSettingDialogView(Context context, DragImageView dragView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_wheel_setting, this, true);
        this.button = (ButtonIds) dragView.getTag();
        this.originalStep = ConfigUtil.getBtnF(button);
        this.originalReverse = ConfigUtil.getBtnReverse(button);

        final TextView value = findViewById(R.id.tv_wheel_step);
        SeekBar seekBar = findViewById(R.id.sb_wheel_step);
        seekBar.setMax(100);
        seekBar.setProgress(Math.max(originalStep, 0));
        value.setText(String.valueOf(Math.max(originalStep, 0)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
                ConfigUtil.setBtnF(button, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        CheckBox reverse = findViewById(R.id.cb_wheel_reverse);
        reverse.setChecked("true".equals(originalReverse));
        reverse.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
                ConfigUtil.setBtnReverse(button, checked ? "true" : "false");
            }
        });
        findViewById(R.id.tv_wheel_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtil.setDirty(true);
                close();
            }
        });
        findViewById(R.id.tv_wheel_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtil.setBtnF(button, originalStep);
                ConfigUtil.setBtnReverse(button, originalReverse);
                close();
            }
        });
    }

    public void setKeyboardView(KeyboardViewNew keyboardView) {
        this.keyboardView = keyboardView;
    }

    private void close() {
        if (keyboardView != null) {
            keyboardView.dismissBtnDialog();
        }
    }
}
