package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button with rounded corners (a rounded rectangle background in the given colour). While
 * pressed it dims, unless the click effect is switched off; a red dot in its corner can mark news.
 */
public class RoundButton extends Button {
    private GradientDrawable background;
    private boolean clickEffect = true;
    private boolean redDot = false;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int rimWidth = (int) (2 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    private Integer rimColor;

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
        dotPaint.setColor(0xFFE53935);
    }

    /** Fills the button with the colour resource. */
    public void setRoundButtonBackgroundRes(int colorRes) {
        setRoundButtonBackground(getResources().getColor(colorRes));
    }

    /** Draws the button's rim in the colour resource. */
    public void setRoundButtonCircleColorRes(int colorRes) {
        setRoundButtonCircleColor(getResources().getColor(colorRes));
    }

    /** Fills the button with the colour. */
    public void setRoundButtonBackground(int color) {
        background.setColor(color);
        setBackground(background);
    }

    /** Draws the button's rim in the colour. */
    public void setRoundButtonCircleColor(int color) {
        rimColor = color;
        background.setStroke(rimWidth, color);
        setBackground(background);
    }

    /** Draws the rim this many dp wide. */
    public void setRoundButtonCornerWidth(int widthDp) {
        rimWidth = (int) (widthDp * getResources().getDisplayMetrics().density);
        if (rimColor != null) {
            background.setStroke(rimWidth, rimColor);
            setBackground(background);
        }
    }

    public void setTextRes(int resId) {
        setText(resId);
    }

    /** Whether the button dims while pressed. */
    public void setClickEffect(boolean enable) {
        clickEffect = enable;
        if (!enable) {
            setAlpha(1f);
        }
    }

    public void setRedDot(boolean visible) {
        if (redDot != visible) {
            redDot = visible;
            invalidate();
        }
    }

    public boolean hasRedDot() {
        return redDot;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickEffect && isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                setAlpha(0.6f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                setAlpha(1f);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDot) {
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - r * 2, r * 2, r, dotPaint);
        }
    }
}
