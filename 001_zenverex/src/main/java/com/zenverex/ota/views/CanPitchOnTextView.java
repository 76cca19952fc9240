/*
 * Text view with a checked state. Each real change swaps its background and hint between two
 * caller-set pairs and then calls an optional listener. A disabled flag greys the text and refuses
 * touches. Set the backgrounds and hints before the state changes, because they are read at that
 * moment.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.zenverex.ota.R;

public class CanPitchOnTextView extends KeyboardListenerView {
    /**
     * Drawable resource ids; both stay 0 until set, and updateBackground passes them straight to
     * setBackgroundResource.
     */
    private int uncheckedBackground;
    private int checkedBackground;
    private OnCheckedChangeListener listener;
    private boolean disabled;
    private String checkedHint;
    private String uncheckedHint;
    private boolean checked;

    public void setUncheckedBackground(int uncheckedBackground) {
        this.uncheckedBackground = uncheckedBackground;
    }

    public void setCheckedBackground(int checkedBackground) {
        this.checkedBackground = checkedBackground;
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only the text color changes; the checked state and background stay as they are.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        if (disabled) {
            setTextColor(Color.rgb(139, 147, 151));
        } else {
            setTextColor(Color.rgb(47, 54, 65));
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view does not consume the gesture, so Android passes it back
        // up to the parent.
        if (disabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setCheckedHint(String checkedHint) {
        this.checkedHint = checkedHint;
    }

    public void setUncheckedHint(String uncheckedHint) {
        this.uncheckedHint = uncheckedHint;
    }

    public boolean isCheckedState() {
        return checked;
    }

    /**
     * Setting the current state again does nothing, so the listener fires only on an actual
     * change, after the background and hint have been updated.
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateBackground();
            updateHint();
            if (listener != null) {
                listener.onCheckedChanged(this, this.checked);
            }
        }
    }

    private void updateHint() {
        if (checked) {
            setHint(checkedHint);
            setHintTextColor(getResources().getColor(R.color.color_theme));
        } else {
            setHint(uncheckedHint);
            setHintTextColor(getResources().getColor(R.color.colorgrayness1));
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CanPitchOnTextView v, boolean checked);
    }

    public CanPitchOnTextView(Context context) {
        super(context);
    }

    public CanPitchOnTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CanPitchOnTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling this directly reapplies the current state's background, for example after
     * setCheckedBackground changes the id while the view is checked.
     */
    public void updateBackground() {
        if (checked) {
            setBackgroundResource(checkedBackground);
        } else {
            setBackgroundResource(uncheckedBackground);
        }
    }
}
