/*
 * A text view used as a button that draws a rounded progress fill behind its label. setState
 * stores one of three states and posts applyState, which sets the enabled flag and background on
 * the UI thread. setProgress switches to the progress state directly and redraws. onDraw paints
 * the fill only in the progress state, reading progress as a percentage of the width.
 */
package com.zenverex.ota.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenverex.ota.R;

/**
 * 带进度条的textview
 */

public class UpProgressView extends AppCompatTextView {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_DONE = 2;

    /**
     * Percent of the width to fill, so 0 is empty and 100 is the full width; onDraw converts it to
     * pixels.
     */
    public float progress = 0f;
    private int state = STATE_IDLE;

    /**
     * Fill paint for the bar; onDraw sets it back to blue before drawing in two of its three
     * cases.
     */
    private Paint progressPaint = new Paint();
    private Paint darkPaint;

    public UpProgressView(Context context) {
        super(context);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.colorblue));

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setColor(getResources().getColor(R.color.colordarkblue));
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.colorblue));

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setColor(getResources().getColor(R.color.colordarkblue));
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.colorblue));

        darkPaint = new Paint();
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setColor(getResources().getColor(R.color.colordarkblue));
    }

    /**
     * Values outside 0..2 become STATE_IDLE. Setting the current state again does nothing, so
     * nothing is posted or reset.
     */
    public void setState(int state) {
        if(state < 0 || state > 2) {
            state = 0;
        }

        if(state != this.state) {
            this.state = state;
            if(state == STATE_PROGRESS) {
                progress = 0f;
            }

            // state is stored at once but the look changes later on the UI thread. Progress is
            // zeroed here at once, so a setProgress made before the posted change is kept.
            post(new Runnable() {
                @Override
                public void run() {
                    applyState();
                }
            });
        }
    }

    private void applyState() {
        switch (state) {
            case STATE_IDLE: {
                setEnabled(true);

                setBackgroundResource(R.drawable.btn_search_gamesir_shape);
                break;
            }
            case STATE_PROGRESS: {
                setEnabled(false);

                setBackgroundResource(R.drawable.btn_notup_gamesir_shape);
                invalidate();
                break;
            }
            case STATE_DONE: {
                setEnabled(false);

                setBackgroundResource(R.drawable.btn_notup_gamesir_shape);
                break;
            }
        }
    }

    /**
     * Unlike setState, this changes state and background at once, without posting and without
     * calling setEnabled, so an idle view keeps its enabled flag.
     */
    public void setProgress(float p) {
        if(state != STATE_PROGRESS) {
            state = STATE_PROGRESS;

            setBackgroundResource(R.drawable.btn_notup_gamesir_shape);
        }

        progress = p;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(state == STATE_PROGRESS) {
            int height = this.getHeight();
            int width = this.getWidth();

            // Pixel x of the fill edge; for example width 900 and progress 50 gives 450.
            float nowp = 1f * progress * width / 100;
            float smallr = 1f * height / 2;

            // The end caps are arcs drawn in these ovals, each 2/9 of the width wide and as tall
            // as the view, on the left and right ends.
            RectF aRectF = new RectF(0, 0, 1f * width * 2 / 9, height);
            RectF right = new RectF(1f * width * 7 / 9, 0, 1f * width, height);

            double k;
            // Fill still inside the first ninth: a chord segment of the left cap is drawn
            // (useCenter false). k is the distance from the edge to the cap's center over the
            // radius; at nowp 0 with radius width/9, k is 1 and the sweep is 0.
            if(nowp < 1f * width / 9) {
                progressPaint.setColor(getResources().getColor(R.color.colorblue));

                double x = Math.sqrt(Math.pow(smallr, 2) - Math.pow(nowp, 2));
                double y = Math.sqrt(Math.pow(smallr, 2) - Math.pow((smallr - nowp), 2));

                k = (1f * width / 9 - nowp) / smallr;
                canvas.drawArc(aRectF, (float)(180 - Math.acos(k) * 180 / Math.PI), (float)(Math.acos(k) * 180 / Math.PI * 2), false, progressPaint);

            }else if(nowp >= 1f * width / 9 && nowp < 1f * width * 8 / 9) {
                progressPaint.setColor(getResources().getColor(R.color.colorblue));

                // Half oval from 90 to 270 degrees for the left end, then a rectangle from the
                // cap's center to the fill edge.
                canvas.drawArc(aRectF, 90, 180, false, progressPaint);
                canvas.drawRect(1f * width / 9, 0, nowp, height, progressPaint);
            }else if(nowp >= 1f * width * 8 / 9 && nowp <= 1f * width) {
                canvas.drawArc(aRectF, 90, 180, false, progressPaint);
                canvas.drawRect(1f * width / 9, 0, 1f * width * 8 / 9, height, progressPaint);

                // With radius width/9, nowp equal to the width gives k 1 and a 360 degree sweep,
                // closing the right cap.
                k = (nowp - 1f * width * 8 / 9) / smallr;

                canvas.drawArc(right, (float)(Math.acos(k) * 180 / Math.PI), (float)(360 - Math.acos(k) * 180 / Math.PI * 2), false, progressPaint);
            }
        }

        // Called last so the label text is drawn on top of the fill.
        super.onDraw(canvas);
    }
}
