package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

/**
 * The setting box of a stick, the D-pad or the mouse aim: how far the touch may move from the
 * button's centre (its radius on screen). OK keeps the value, close puts the old one back.
 */
public class RockerBtnDialog extends FrameLayout {

    private final DragImageView dragView;
    private final ButtonIds button;
    private final int originalRadius;
    private KeyboardViewNew keyboardView;

    public RockerBtnDialog(Context context, DragImageView dragView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_rocker_setting, this, true);
        this.dragView = dragView;
        this.button = (ButtonIds) dragView.getTag();
        this.originalRadius = ConfigUtil.getBtnR(button);

        ((TextView) findViewById(R.id.tv_rocker_title)).setText(button.name());
        final TextView value = findViewById(R.id.tv_rocker_radius);
        SeekBar seekBar = findViewById(R.id.sb_rocker_radius);
        seekBar.setMax(Math.max(ConfigUtil.getScreenHeight(), 1) / 2);
        seekBar.setProgress(Math.max(originalRadius, 0));
        value.setText(String.valueOf(Math.max(originalRadius, 0)));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
                ConfigUtil.setBtnR(button, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
            }
        });
        findViewById(R.id.tv_rocker_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtil.setDirty(true);
                close();
            }
        });
        findViewById(R.id.tv_rocker_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigUtil.setBtnR(button, originalRadius);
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
