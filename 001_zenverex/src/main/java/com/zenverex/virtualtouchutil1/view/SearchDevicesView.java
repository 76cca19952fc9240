package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The radar of the handle search: while searching, a sweep turns round the centre.
 */
public class SearchDevicesView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private float angle;

    public SearchDevicesView(Context context) {
        super(context);
    }

    public SearchDevicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawCircle(cx, cy, r * 0.5f, paint);
        canvas.drawCircle(cx, cy, r * 0.95f, paint);
        if (searching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(120);
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 45, true, paint);
            paint.setAlpha(255);
            angle = (angle + 6) % 360;
            postInvalidateDelayed(40);
        }
    }
}
