package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A field that, while checked, waits for a key of the keyboard to map; touching anywhere else
 * unchecks it (CheckedTextUtils).
 */
public class KeyboardListenerView extends AppCompatTextView {
    private boolean checked;

    public KeyboardListenerView(Context context) {
        super(context);
    }

    public KeyboardListenerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
