/*
 * Custom view that draws a ring and spins a shorter arc of another colour on top of it by itself.
 * The constructor reads the radius and colours from XML attributes and posts rotateTask. That task
 * bumps the start angle and redraws every 30 ms, rescheduling itself with no stop condition.
 * onDraw paints both shapes centred in the view at the current angle.
 */
package com.zenverex.virtualtouchutil1.ota.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenverex.virtualtouchutil1.R;

public class CircleWithArcProgress extends View {

    Paint paint = new Paint();

    private float radius;

    private int circleColor;
    private int arcColor;

    RectF rect = new RectF();

    int arcStart = 0;
    int sweepAngle = 120;

    /**
     * Advances 10 degrees a tick and restarts at 1 once the angle passes 360, so the run goes 0,
     * 10, … 360, 370, then 1, 11, … 351, 361, 1.
     */
    Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            if (arcStart <= 360) {
                arcStart += 10;
            } else {
                arcStart = 1;
            }

            invalidate();

            postDelayed(this, 30);
        }
    };

    public CircleWithArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleWithArcProgress, 0, 0);

        // Defaults apply for attributes missing from the layout: radius 50 pixels and two fixed
        // colours. The array is recycled even if reading fails.
        try {
            radius = typedArray.getDimension(R.styleable.CircleWithArcProgress_radius1, 50);
            circleColor = typedArray.getColor(R.styleable.CircleWithArcProgress_circleColor, Color.parseColor("#f4364c"));
            arcColor = typedArray.getColor(R.styleable.CircleWithArcProgress_arcColor, Color.parseColor("#fa9ba6"));

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            typedArray.recycle();
        }

        post(rotateTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);

        paint.setColor(circleColor);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);


        paint.setColor(arcColor);


        // The arc's bounding box matches the circle, so the 120-degree arc from arcStart lies
        // exactly over the ring.
        rect.set(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);

        canvas.drawArc(rect, arcStart, sweepAngle, false, paint);
    }


}
