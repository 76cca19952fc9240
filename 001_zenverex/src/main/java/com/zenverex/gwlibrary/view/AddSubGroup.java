package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A "- value +" control for a time in seconds, 0 to MAX in steps of STEP.
 */
public class AddSubGroup extends LinearLayout {

    public static final double STEP = 0.1;
    public static final double MAX = 10.0;

    private final Button subButton;
    private final Button addButton;
    private final TextView valueView;
    private double value = 0;

    public AddSubGroup(Context context) {
        this(context, null);
    }

    public AddSubGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subButton = new Button(context);
        subButton.setText("-");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(3);
        addButton = new Button(context);
        addButton.setText("+");
        addView(subButton);
        addView(valueView);
        addView(addButton);
        subButton.setOnClickListener(v -> setValue(value - STEP));
        addButton.setOnClickListener(v -> setValue(value + STEP));
        show();
    }

    private void show() {
        valueView.setText(String.format(Locale.US, "%.1fs", value));
    }

    /**
     * Sets the value, clamped to 0..MAX. Returns true when the value reached MAX (it was
     * capped), e.g. while a recording runs longer than the control can hold.
     */
    public boolean setValue(double v) {
        boolean capped = Math.round(v * 1000) / 1000.0 >= MAX;
        value = Math.max(0, Math.min(MAX, Math.round(v * 1000) / 1000.0));
        show();
        return capped;
    }

    public double getValue() {
        return value;
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        subButton.setEnabled(enable);
        addButton.setEnabled(enable);
        valueView.setEnabled(enable);
    }
}
