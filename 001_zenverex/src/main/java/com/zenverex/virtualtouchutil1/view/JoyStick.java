package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A stick shown as a frame with a knob: the knob follows the touch (or the stick position handed
 * in as a touch) within the frame and goes back to the centre when the touch ends.
 */
public class JoyStick extends View {
    private Drawable stick;
    private Drawable frame;
    private float knobX = -1;
    private float knobY = -1;

    public JoyStick(Context context) {
        super(context);
    }

    public JoyStick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickImage(int resId) {
        stick = getContext().getDrawable(resId);
        invalidate();
    }

    /** Swaps the knob's image (e.g. pressed and normal). */
    public void updateStickImage(int resId) {
        setStickImage(resId);
    }

    public void setFrameImage(int resId) {
        frame = getContext().getDrawable(resId);
        invalidate();
    }

    public float getKnobX() {
        return knobX < 0 ? getWidth() / 2f : knobX;
    }

    public float getKnobY() {
        return knobY < 0 ? getHeight() / 2f : knobY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            knobX = -1;
            knobY = -1;
        } else {
            knobX = Math.max(0, Math.min(getWidth(), event.getX()));
            knobY = Math.max(0, Math.min(getHeight(), event.getY()));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (frame != null) {
            frame.setBounds(0, 0, w, h);
            frame.draw(canvas);
        }
        if (stick != null) {
            int r = Math.min(w, h) / 4;
            int cx = (int) getKnobX();
            int cy = (int) getKnobY();
            stick.setBounds(cx - r, cy - r, cx + r, cy + r);
            stick.draw(canvas);
        }
    }
}
