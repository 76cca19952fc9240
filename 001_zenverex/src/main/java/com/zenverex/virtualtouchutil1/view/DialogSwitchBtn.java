package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.virtualtouchutil1.R;

/**
 * Lets the user move a button's mapping to another pad button: the pad's buttons are shown, and
 * the one tapped is handed to the callback.
 */
public class DialogSwitchBtn extends DialogBaseImp {

    public interface SwitchCallback {
        void onSwitched(ButtonIds buttonIds);
    }

    public interface OnBtnSwitchListener {
        void onBtnSwitched(ButtonIds buttonIds);
    }

    private GridLayout grid;
    private ButtonIds config;
    private SwitchCallback callback;

    public DialogSwitchBtn(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_btn_settings_switch_btn;
    }

    @Override
    protected void setupViews() {
        grid = findViewById(R.id.grid_switch_btns);
        findViewById(R.id.vg_switch_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void setConfig(ButtonIds config) {
        this.config = config;
    }

    public void setCallback(SwitchCallback callback) {
        this.callback = callback;
    }

    public void show() {
        showDialog();
    }

    /** Every pad key but the one being edited. */
    @Override
    public void loadData() {
        grid.removeAllViews();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final ButtonIds button : ButtonIds.all()) {
            if (button.getKeyCode() == -1 || button == config) {
                continue;
            }
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(button.getIcon(getContext()));
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSwitched(button);
                    }
                    dismissDialog();
                }
            });
            grid.addView(icon, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }
}
