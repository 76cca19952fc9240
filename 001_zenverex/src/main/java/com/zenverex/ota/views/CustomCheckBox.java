/*
 * Check box whose setChecked first asks an optional listener, which returns whether the change may
 * go ahead.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CustomCheckBox extends AppCompatCheckBox {

    public interface OnCheckListener {
        boolean onCheckChanging(CompoundButton buttonView, boolean isChecked);
    }

    OnCheckListener checkListener;

    public void setOnCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is asked only when the state would really change. Clicks also come through
     * here, because CompoundButton.toggle calls setChecked. Example: a checked box,
     * setChecked(false) and a listener that returns false leave it checked.
     */
    @Override
    public void setChecked(boolean checked) {
        boolean changed = true;
        if (checkListener != null && checked != this.isChecked()) {
            changed = checkListener.onCheckChanging(this, checked);
        }
        if (changed) {
            super.setChecked(checked);
        }
    }
}
