package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-down header's first step: a disc that grows with the pull, full size at progress 1.
 */
public class RefreshFirstStepView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RefreshFirstStepView(Context context) {
        this(context, null);
    }

    public RefreshFirstStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFB300);
    }

    /** 0 (nothing shown) to 1 (full size); values outside are clamped. */
    public void setCurrentProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getCurrentProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f * progress;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
