package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The nudge box shown beside a selected button in the editor: four arrows move the button one
 * pixel at a time, kept on screen, and the listener then stores its new place.
 */
public class AdjustView extends FrameLayout {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    public interface OnAdjustListener {
        void onAdjust(Direction direction, View v);
    }

    private OnAdjustListener listener;
    private View target;
    private int screenWidth;
    private int screenHeight;

    public AdjustView(Context context) {
        this(context, null);
    }

    public AdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addArrow("\u25B2", Gravity.TOP | Gravity.CENTER_HORIZONTAL, Direction.UP);
        addArrow("\u25BC", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Direction.DOWN);
        addArrow("\u25C0", Gravity.LEFT | Gravity.CENTER_VERTICAL, Direction.LEFT);
        addArrow("\u25B6", Gravity.RIGHT | Gravity.CENTER_VERTICAL, Direction.RIGHT);
    }

    private void addArrow(String text, int gravity, final Direction direction) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setPadding(12, 12, 12, 12);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(direction);
            }
        });
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setOnAdjustListener(OnAdjustListener listener) {
        this.listener = listener;
    }

    public void attachTo(View view) {
        this.target = view;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Moves the attached button one pixel, never past the screen's edges. */
    public void move(Direction direction) {
        if (target == null) {
            return;
        }
        float x = target.getX();
        float y = target.getY();
        switch (direction) {
            case UP:
                y -= 1;
                break;
            case DOWN:
                y += 1;
                break;
            case LEFT:
                x -= 1;
                break;
            case RIGHT:
                x += 1;
                break;
        }
        if (x < 0 || y < 0 || (screenWidth > 0 && x + target.getWidth() > screenWidth)
                || (screenHeight > 0 && y + target.getHeight() > screenHeight)) {
            return;
        }
        // The box follows the button.
        setX(getX() + x - target.getX());
        setY(getY() + y - target.getY());
        target.setX(x);
        target.setY(y);
        if (listener != null) {
            listener.onAdjust(direction, target);
        }
    }
}
