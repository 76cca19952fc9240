/*
 * A text button that shows an upload's state through its background and enabled flag, and paints a
 * green fill that grows with the upload percentage. `setState` switches among idle, uploading and
 * disabled, applying the change on the view's message queue. `setProgress` forces the uploading
 * state and redraws. `onDraw` then fills a pill shape in three bands: a left cap, a straight
 * middle and a right cap.
 */
package com.zenverex.virtualtouchutil1.ota.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenverex.virtualtouchutil1.R;

public class UpProgressView extends AppCompatTextView {


    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DISABLED = 2;

    /**
     * Holds one of the three STATE_ constants; 0 is idle.
     */
    private int state = 0;

    /**
     * A percentage; onDraw scales it by width / 100, so 100 reaches the right edge.
     */
    public float progress = 0;


    /**
     * Green fill used for the progress shape drawn in onDraw.
     */
    private Paint progressPaint;
    private Paint darkPaint;

    public UpProgressView(Context context) {
        super(context);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);//设置填充样式
        progressPaint.setColor(getResources().getColor(R.color.color_green));//设置画笔颜色

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);//设置填充样式
        darkPaint.setColor(getResources().getColor(R.color.colordarkgreen));//设置画笔颜色
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);//设置填充样式
        progressPaint.setColor(getResources().getColor(R.color.color_green));//设置画笔颜色

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);//设置填充样式
        darkPaint.setColor(getResources().getColor(R.color.colordarkgreen));//设置画笔颜色
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);//设置填充样式
        progressPaint.setColor(getResources().getColor(R.color.color_green));//设置画笔颜色

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);//设置填充样式
        darkPaint.setColor(getResources().getColor(R.color.colordarkgreen));//设置画笔颜色
    }

    public void setState(int state) {
        // Any value outside 0..2 is treated as idle.
        if (state < 0 || state > 2) {
            state = 0;
        }

        if (state != this.state) {
            this.state = state;
            if (state == STATE_UPLOADING) {
                // Entering the upload state restarts the fill from empty.
                progress = 0;
            }

            // Posting runs refreshState later on the UI thread, so the background and enabled flag
            // change there.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshState();
                }
            });
        }
    }

    private void refreshState() {
        switch (state) {
            case STATE_IDLE:
                setEnabled(true);
                setBackgroundResource(R.drawable.btn_search_gamesir_shape);
                break;
            case STATE_UPLOADING:
                setEnabled(false);
                setBackgroundResource(R.drawable.btn_notup_gamesir_shape);

                invalidate();
                break;
            case STATE_DISABLED:
                setEnabled(false);
                setBackgroundResource(R.drawable.btn_notup_gamesir_shape);
                break;
        }
    }

    public void setProgress(float progress) {

        // Unlike setState, this switches state at once without posting and without touching the
        // enabled flag.
        if (state != STATE_UPLOADING) {
            state = STATE_UPLOADING;

            setBackgroundResource(R.drawable.btn_notup_gamesir_shape);
        }

        this.progress = progress;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

       if (state == STATE_UPLOADING) {


            // Bands split the width in ninths: the left cap is 0..w/9, the middle w/9..8w/9 and
            // the right cap 8w/9..w. For example, width 900 and progress 50 give X = 450, which
            // lands in the middle band.
            int height = getHeight();
            int width = getWidth();

            // Half the height, used as the radius of the end caps.
            float picRadius = 1 * height / 2f;


            float X = 1f * progress * width / 100;

            // Ovals 2w/9 wide at each end; drawArc with useCenter false fills the segment cut off
            // by the arc's chord.
            RectF picRect = new RectF(0, 0f, 2 * width / 9f, height);
            RectF rightCapRect = new RectF(7 * width / 9f, 0f, width, height);


            if (X < 1f * width / 9f) {
                progressPaint.setColor(getResources().getColor(R.color.color_green));

                double h2 = Math.sqrt(Math.pow(picRadius, 2) - Math.pow(X, 2));
                double h3 = Math.sqrt(Math.pow(picRadius, 2) - Math.pow(picRadius - X, 2));

                // The arc is centred on 180°, the leftmost point, and its half-angle is acos of
                // this ratio. Math.acos needs the ratio in -1..1. When w/9 equals picRadius, X = 0
                // gives ratio 1, so the sweep is 0 and nothing is filled.
                double ratio = (1f * width / 9f - X) / picRadius;

                canvas.drawArc(picRect, (float) (180 - Math.acos(ratio) * 180 / Math.PI), (float) (Math.acos(ratio) * 180 / Math.PI * 2), false, progressPaint);
            } else if (X >= 1 * width / 9f && X < 8 * width / 9f) {
                progressPaint.setColor(getResources().getColor(R.color.color_green));

                canvas.drawArc(picRect, 90f, 180f, false, progressPaint);
                // Left half-oval plus a rectangle from w/9 to X; with width 900 and X = 450, the
                // rectangle spans 100..450.
                canvas.drawRect(1 * width / 9f, 0, X, height, progressPaint);
            } else if (X >= 8 * width / 9f && X < width) {
                canvas.drawArc(picRect, 90f, 180f, false, progressPaint);
                canvas.drawRect(1 * width / 9f, 0, 8 * width / 9f, height, progressPaint);

                // right cap: arc chord follows the progress position
                double ratio = (X - 8f * width / 9f) / picRadius;

                // At X = 8w/9 the ratio is 0, so the arc starts at 90° and sweeps 180°, the cap's
                // left half. As X nears width, the sweep approaches 360°.
                canvas.drawArc(rightCapRect, (float) (Math.acos(ratio) * 180 / Math.PI), (float) (360 - Math.acos(ratio) * 180 / Math.PI * 2), false, progressPaint);
            } else if (X == width) {
                // At exactly 100 percent, the idle background is put back in place of the fill.
                setBackgroundResource(R.drawable.btn_search_gamesir_shape);
           }
        }

        // The fill is painted before super.onDraw so the button text stays on top of it.
        super.onDraw(canvas);
    }


}
