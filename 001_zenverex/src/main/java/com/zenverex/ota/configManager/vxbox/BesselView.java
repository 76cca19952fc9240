/*
 * Draws one gray quadratic Bézier curve from the bottom-left corner to the top-right corner. Its
 * control point slides along the view's diagonal as a percentage. onMeasure caches the spec sizes,
 * and setProgress turns a percentage into the control point. If setProgress runs before the first
 * measure, the control point stays at (0,0).
 */
package com.zenverex.ota.configManager.vxbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BesselView extends View {
    private int mWidthSize;
    private int mHeightSize;
    private final Point controlPoint = new Point(0, 0);

    public BesselView(Context context) {
        super(context);
    }

    public BesselView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BesselView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

    }

    public void setProgress(int progress){
        // Uses integer percent of the cached sizes. For example, a 200x100 view at progress 50
        // puts the control point at (100,50). Values outside 0..100 move it beyond the view.
        this.controlPoint.x =mWidthSize*progress/100;
        this.controlPoint.y =mHeightSize*progress/100;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        //绘制贝塞尔曲线
        Path path=new Path();
        // The endpoints come from the measured size, while the control point comes from the spec
        // sizes cached in onMeasure.
        path.moveTo(0,getMeasuredHeight());
        path.quadTo(controlPoint.x,controlPoint.y,getMeasuredWidth(),0);
        canvas.drawPath(path,paint);

    }

}
