/*
 * Spinner that draws a stroked circle and a 120-degree arc on top of it, turning the arc 10
 * degrees about every 30 ms. The radius and both colors come from styled attributes with defaults,
 * and reading them also posts the rotation task. With the one-argument constructor the radius and
 * both colors stay 0, and color 0 is fully transparent.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.Logger;

public class CircleWithArcProgress extends View {

    private static final String TAG = "CircleWithArcProgress";
    private float radius;
    private int circleColor;
    private int arcColor;

    public CircleWithArcProgress(Context context) {
        super(context,null);
        Logger.log(TAG,"11111");
    }

    public CircleWithArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        Logger.log(TAG,"22222");
    }

    /**
     * This constructor reads the attributes and posts the rotation; the two-argument
     * constructor delegates here, the one-argument constructor does neither.
     */
    public CircleWithArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.log(TAG,"33333");
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        // Passing 0 for defStyleAttr and defStyleRes means only the XML attributes and the theme
        // apply, not the constructor's defStyleAttr.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleWithArcProgress,
                0,
                0
        );

        try {
            Logger.log(TAG,"44444");
            // The fallback of 50 is used as raw pixels, because getDimension returns pixels and
            // the default is not converted.
            radius = a.getDimension(R.styleable.CircleWithArcProgress_radius1, 50);
            circleColor = a.getColor(R.styleable.CircleWithArcProgress_circleColor, Color.parseColor("#f4364c"));
            arcColor = a.getColor(R.styleable.CircleWithArcProgress_arcColor, Color.parseColor("#fa9ba6"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle in finally gives the TypedArray back even if a read throws.
            a.recycle();
        }

        // Posted rather than run, so the first tick happens later on the UI thread and not inside
        // the constructor.
        post(rotateTask);
    }

    Paint paint = new Paint();
    RectF arcRect = new RectF();
    int startAngle = 0;
    int sweepAngle = 120;

    /**
     * Angle sequence: 0, 10, … 360, 370, then 1, 11, … 351, 361, then 1 again. Each run redraws
     * and schedules the next run 30 ms later.
     */
    Runnable rotateTask = new Runnable() {

        @Override
        public void run() {
            if (startAngle <= 360) {
                startAngle += 10;
            } else {
                startAngle = 1;
            }
            invalidate();
            postDelayed(this, 30);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Logger.log(TAG,"55555");

        // Reapplied on every draw because the one Paint switches color between the circle and the
        // arc.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15.0f);

        paint.setColor(circleColor);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);

        paint.setColor(arcColor);
        // Square bounds centered like the circle, so the arc lies on the circle's outline.
        arcRect.set(getWidth() / 2 - radius, getHeight() / 2 - radius, getWidth() / 2 + radius, getHeight() / 2 + radius);
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, paint);
    }


}
