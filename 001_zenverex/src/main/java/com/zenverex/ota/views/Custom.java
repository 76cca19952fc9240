/*
 * Horizontal slider that draws a track, a thumb bar, a pointer triangle and a box above the thumb
 * showing the progress number. A touch sets thumbX, clamps it between fixed insets and converts it
 * to a progress from 1 to max. onDraw then rebuilds thumbX from progress, so the thumb snaps to
 * the value. Progress 1 is drawn at the left end, the same as 0. The only constructor takes an
 * AttributeSet.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenverex.ota.R;

public class Custom extends View {

    private Paint trackPaint;
    private Paint thumbPaint;
    private Paint textPaint;
    private int progress = 1;
    /**
     * The 25 and 40 insets, each plus padding, leave room for the value box, which reaches
     * 25+padding left and 40+padding right of the thumb.
     */
    private float thumbX = 25;
    private int viewWidth;
    private int viewHeight;
    private int padding = 5;
    private boolean measured = false;
    private int trackLength;
    private int max = 100;

    public Custom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint();
        trackPaint.setColor(getResources().getColor(R.color.gray3));
        trackPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setColor(getResources().getColor(R.color.color_theme));
        thumbPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Stops the parent from intercepting so a scrolling container cannot take the drag; every
     * event is consumed. Example: padding 5 and width 495 give trackLength 420, and a touch at
     * x=240 gives (240-30)/420*100 = 50.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        thumbX = event.getX();
        if (thumbX < 25 + padding) {
            progress = 0;
        }
        if (thumbX > viewWidth - 40 - padding) {
            progress = max;
        }
        if (thumbX < 25 + padding) {
            thumbX = 25 + padding;
        }
        if (thumbX > viewWidth - 40 - padding) {
            thumbX = viewWidth - 40 - padding;
        }

        // Computed from the clamped position: the left limit gives 0 and the right limit gives
        // max.
        progress = (int) ((thumbX - 25 - padding) / trackLength * max);

        // Keeps progress at 1 or more, the same floor that getProgress and setProgress apply.
        if (progress==0){
            progress = 1;
        }

        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measured = true;
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A width of 75 px or less leaves no positive track length for the division in
        // onTouchEvent.
        trackLength = viewWidth - 25 - 40 - padding * 2;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tempProgress = 0;
        if (progress == 1) {
            tempProgress = 0;
        } else {
            tempProgress = progress;
        }
        thumbX = 25 + tempProgress * 1.0f / max * trackLength + padding;
        canvas.drawRect(25 + padding, viewHeight / 4 * 3, viewWidth - 25 - padding, viewHeight / 4 * 3 + 3, trackPaint);

        canvas.drawRect(thumbX - 3, viewHeight / 2, thumbX + 18, viewHeight, thumbPaint);
        // Value box from the top down to 10 px above the middle; the triangle below points down
        // toward the thumb bar.
        Rect rect = new Rect((int) (thumbX - 25 - padding), 0, (int) (thumbX + 40 + padding), viewHeight / 2 - 10);
        canvas.drawRect(rect, thumbPaint);
        Path trianglePath = new Path();
        trianglePath.moveTo(thumbX + 7, viewHeight / 2 - 3);
        trianglePath.lineTo(thumbX + 12, viewHeight / 2 - 10);
        trianglePath.lineTo(thumbX + 2, viewHeight / 2 - 10);
        trianglePath.close();
        canvas.drawPath(trianglePath, thumbPaint);

        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom =  fontMetrics.bottom;
        // FontMetrics top is negative and bottom positive, so subtracting their average from the
        // box center gives a baseline that centers the text vertically.
        int baseLineY = (int) (rect.centerY() - top/2 - bottom/2);
        canvas.drawText(progress+"", rect.centerX(), baseLineY, textPaint);
    }


    /**
     * Reading can change the stored value, for example when setMax has lowered max below it.
     */
    public int getProgress() {
        if (progress <= 0) {
            progress = 1;
        } else if (progress > max) {
            progress = max;
        }
        return progress;
    }

    /**
     * Values of 0 or less become 1 and values above max become max, so call setMax first.
     */
    public void setProgress(int progress) {
        if (progress <= 0) {
            progress = 1;
        } else if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        invalidate();
    }
}
