package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with rounded corners (a rounded rectangle background in the given colour).
 */
public class RoundButton extends Button {
    private GradientDrawable background;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new GradientDrawable();
        background.setCornerRadius(24 * getResources().getDisplayMetrics().density);
        background.setColor(0xFF3F7FBF);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
    }

    /** Fills the button with the colour resource. */
    public void setRoundButtonBackgroundRes(int colorRes) {
        background.setColor(getResources().getColor(colorRes));
        setBackground(background);
    }

    /** Draws the button's rim in the colour resource. */
    public void setRoundButtonCircleColorRes(int colorRes) {
        background.setStroke((int) (2 * getResources().getDisplayMetrics().density), getResources().getColor(colorRes));
        setBackground(background);
    }
}
