/*
 * A text button that paints itself in one of three states: clickable, not clickable, or
 * progressing, where a rounded bar fills from left to right in one color over the rest in another.
 * Colors and the corner radius come from styled attributes or built-in defaults; the one-argument
 * constructor leaves the radius at 0. setState records the state and posts applyState, which sets
 * the enabled flag and asks for a redraw. onDraw then re-applies the background for the state, or
 * calls drawProgress while progressing, before the text is drawn. setProgress stores a percentage
 * and forces the progressing state without going through setState.
 */
package com.zenverex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenverex.baselib.R;

public class UpProgressView extends AppCompatTextView {

    /**
     * setState maps any code outside 0 to 2 onto STATE_CLICKABLE.
     */
    public static final int STATE_CLICKABLE = 0x0;
    public static final int STATE_PROGRESSING = 0x1;
    public static final int STATE_NOT_CLICKABLE = 0x2;

    /**
     * A percentage of the width to fill. It is public, so a direct write skips the invalidate that
     * setProgress issues.
     */
    public float progress;
    /**
     * Radius in pixels, used by the background drawables and by the corner circles in
     * drawProgress; it stays 0 unless the attribute sets it.
     */
    private float cornerRadius;
    private int state;
    private Paint paint;
    private int clickableTextColor, clickableBackGroundColor, notClickableTextColor, notClickableBackGroundColor,
            progressedTextColor, progressedBackGroundColor, unProgressedTextColor, unProgressedBackGroundColor;

    public UpProgressView(Context context) {
        super(context);
        // Every constructor sets these defaults, so the colors exist before initPaint or
        // readAttributes runs.
        progress = 0;
        state = STATE_CLICKABLE;
        clickableTextColor = Color.parseColor("#ffffff");
        clickableBackGroundColor = Color.parseColor("#f4364c");
        notClickableTextColor = Color.parseColor("#f4364c");
        notClickableBackGroundColor = Color.parseColor("#fa9ba6");
        progressedTextColor = Color.parseColor("#ffffff");
        progressedBackGroundColor = Color.parseColor("#f4364c");
        unProgressedTextColor = Color.parseColor("#f4364c");
        unProgressedBackGroundColor = Color.parseColor("#fa9ba6");

        // Only this constructor calls initPaint directly; the other two reach it through
        // readAttributes.
        initPaint();
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        state = STATE_CLICKABLE;
        clickableTextColor = Color.parseColor("#ffffff");
        clickableBackGroundColor = Color.parseColor("#f4364c");
        notClickableTextColor = Color.parseColor("#f4364c");
        notClickableBackGroundColor = Color.parseColor("#fa9ba6");
        progressedTextColor = Color.parseColor("#ffffff");
        progressedBackGroundColor = Color.parseColor("#f4364c");
        unProgressedTextColor = Color.parseColor("#f4364c");
        unProgressedBackGroundColor = Color.parseColor("#fa9ba6");

        //获取自定义样式属性
        readAttributes(context, attrs);
    }

    public UpProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        state = STATE_CLICKABLE;
        clickableTextColor = Color.parseColor("#ffffff");
        clickableBackGroundColor = Color.parseColor("#f4364c");
        notClickableTextColor = Color.parseColor("#f4364c");
        notClickableBackGroundColor = Color.parseColor("#fa9ba6");
        progressedTextColor = Color.parseColor("#ffffff");
        progressedBackGroundColor = Color.parseColor("#f4364c");
        unProgressedTextColor = Color.parseColor("#f4364c");
        unProgressedBackGroundColor = Color.parseColor("#fa9ba6");

        readAttributes(context, attrs);
    }

    /**
     * This paint color is only a starting value, because drawProgress sets its own color before
     * each shape. applyClickableStyle gives the new view its clickable look at once.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.color_theme));
        applyClickableStyle();
    }

    /**
     * Attributes missing from the XML fall back to the same colors the constructors set. If a read
     * throws, fields read so far keep their values and the rest keep defaults; the array is still
     * recycled before initPaint runs.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.UpProgressView, 0, 0);
        try {
            cornerRadius = typedArray.getDimension(R.styleable.UpProgressView_cornerRadius, 0);
            clickableTextColor = typedArray.getColor(R.styleable.UpProgressView_clickableTextColor,
                    Color.parseColor("#ffffff"));
            clickableBackGroundColor = typedArray.getColor(R.styleable.UpProgressView_clickableBackGroundColor,
                    Color.parseColor("#f4364c"));
            notClickableTextColor = typedArray.getColor(R.styleable.UpProgressView_notClickableTextColor,
                    Color.parseColor("#f4364c"));
            notClickableBackGroundColor = typedArray.getColor(R.styleable.UpProgressView_notClickableBackGroundColor,
                    Color.parseColor("#fa9ba6"));
            progressedTextColor = typedArray.getColor(R.styleable.UpProgressView_progressedTextColor,
                    Color.parseColor("#ffffff"));
            progressedBackGroundColor = typedArray.getColor(R.styleable.UpProgressView_progressedBackGroundColor,
                    Color.parseColor("#f4364c"));
            unProgressedTextColor = typedArray.getColor(R.styleable.UpProgressView_unProgressedTextColor,
                    Color.parseColor("#f4364c"));
            unProgressedBackGroundColor = typedArray.getColor(R.styleable.UpProgressView_unProgressedBackGroundColor,
                    Color.parseColor("#fa9ba6"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
        initPaint();
    }

    /**
     * An unchanged state does nothing, so a repeated call neither resets progress nor posts
     * another update.
     */
    public void setState(int s) {
        if (s < STATE_CLICKABLE || s > STATE_NOT_CLICKABLE) {
            s = STATE_CLICKABLE;
        }
        if (s != state) {
            state = s;
            // Entering the progressing state always restarts the bar from 0.
            if (s == STATE_PROGRESSING) {
                progress = 0;
            }
            // Runs later on the UI thread through the view's queue. Until then getState already
            // reports the new value, while the enabled flag and text color still reflect the old
            // state.
            post(new Runnable() {
                @Override
                public void run() {
                    applyState();
                }
            });
        }
    }

    /**
     * Only the enabled flag, and for progressing the text color, change here. The background
     * follows from the invalidate, because onDraw re-applies the style for the current state.
     */
    private void applyState() {
        switch (state) {
            case STATE_CLICKABLE:
                setEnabled(true);
                invalidate();
                break;
            case STATE_NOT_CLICKABLE:
                setEnabled(false);
                invalidate();
                break;
            case STATE_PROGRESSING:
                setEnabled(false);
                setTextColor(progressedTextColor);
                invalidate();
                break;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * The value is stored as given, and 100 or more selects the fully filled style. The state is
     * set in place, so progress is not reset to 0, the enabled flag is left unchanged and no
     * applyState is posted.
     */
    public void setProgress(float newProgress) {
        if (state != STATE_PROGRESSING) {
            state = STATE_PROGRESSING;
        }
        this.progress = newProgress;
        invalidate();
    }

    /**
     * Styling runs before super.onDraw so the text is painted over the progress shapes. A
     * background set here shows on a later draw, since View draws its background before calling
     * onDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_CLICKABLE:
                applyClickableStyle();
                break;
            case STATE_PROGRESSING:
                drawProgress(canvas);
                break;
            case STATE_NOT_CLICKABLE:
                applyNotClickableStyle();
                break;
        }
        super.onDraw(canvas);
    }

    private void applyNotClickableStyle() {
        setTextColor(notClickableTextColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(notClickableBackGroundColor);
        setBackground(drawable);
    }

    private void applyClickableStyle() {
        setTextColor(clickableTextColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(clickableBackGroundColor);
        setBackground(drawable);
    }

    private void drawProgress(Canvas canvas) {
        int height = getHeight();  // 获取控件的高度
        int width = getWidth();  // 获取控件的宽度
        // Pixel position d of the fill edge; a width of 300 at progress 40 gives 120. The branches
        // below split on where d falls against the radius r: at 0, inside the left corners, along
        // the straight middle, inside the right corners, or at or past the width.
        float progressDistance = (width * (progress / 100));

        // 计算边角四个圆所在矩形
        RectF leftUpCircle = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
        RectF leftDownCircle = new RectF(0, height - cornerRadius * 2,
                cornerRadius * 2, height);
        RectF rightUpCircle = new RectF(width - cornerRadius * 2, 0,
                width, cornerRadius * 2);
        RectF rightDownCircle = new RectF(width - cornerRadius * 2, height - cornerRadius * 2,
                width, height);

        // At exactly 0 the whole control shows the rounded unfilled background, and the text
        // switches to the unfilled color.
        if (progressDistance == 0) {
            setTextColor(unProgressedTextColor);
            GradientDrawable unProgressedStyle = new GradientDrawable();
            unProgressedStyle.setShape(GradientDrawable.RECTANGLE);
            unProgressedStyle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            unProgressedStyle.setCornerRadius(cornerRadius);
            unProgressedStyle.setColor(unProgressedBackGroundColor);
            setBackground(unProgressedStyle);
        } else if (progressDistance < cornerRadius) {
            paint.setColor(progressedBackGroundColor);
            canvas.drawArc(leftUpCircle, (float) -(180 - (Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI)),
                    (float) -(Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI * 2), false, paint);
            canvas.drawArc(leftDownCircle, (float) -(180 - (Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI)),
                    (float) -(Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI * 2), false, paint);
            // Fills the left edge strip between the two corner circles, up to x = d.
            canvas.drawRect(0, cornerRadius, progressDistance,
                    height - cornerRadius, paint);

            // Unfilled caps of the left corners. At 60° the top arc runs from -60° to -120° and
            // the bottom one from -240° to -300°, so each chord lies r·sin 60° ≈ 17.3 px from its
            // circle center.
            paint.setColor(unProgressedBackGroundColor);
            canvas.drawArc(leftUpCircle, (float) -(Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI),
                    (float) -((90 - (Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI)) * 2), false, paint);
            canvas.drawArc(leftDownCircle, (float) (-(180 + Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI)),
                    (float) -((90 - (Math.acos((cornerRadius - progressDistance) / cornerRadius) * 180 / Math.PI)) * 2), false, paint);
            // sqrt(r² − (r−d)²) is the half-height of the chord at x = d, 17.3 for r 20 and d 10.
            // This rect covers from that chord to x = r between the two caps.
            canvas.drawRect(progressDistance, cornerRadius - (float) Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow((cornerRadius - progressDistance), 2)),
                    cornerRadius, height - (cornerRadius - (float) Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow((cornerRadius - progressDistance), 2))), paint);

            // Everything right of the left corners is unfilled: the middle rect, quarter pies at
            // the right corners and the right edge strip.
            canvas.drawRect(cornerRadius, 0, width - cornerRadius, height, paint);

            canvas.drawArc(rightUpCircle, 0, -90, true, paint);
            canvas.drawArc(rightDownCircle, 90, -90, true, paint);
            canvas.drawRect(width - cornerRadius * 2, cornerRadius, width, height - cornerRadius, paint);
        } else if (progressDistance >= cornerRadius && progressDistance <= width - cornerRadius) {
            paint.setColor(progressedBackGroundColor);
            canvas.drawArc(leftUpCircle, -90, -90, true, paint);
            canvas.drawArc(leftDownCircle, -180, -90, true, paint);
            canvas.drawRect(0, cornerRadius, cornerRadius, height - cornerRadius, paint);

            // Filled from r to d and unfilled from d to width − r. With width 300, r 20 and d 120,
            // that is 100 px filled and 160 px unfilled in the middle.
            canvas.drawRect(cornerRadius, 0, progressDistance, height, paint);

            paint.setColor(unProgressedBackGroundColor);
            canvas.drawRect(progressDistance, 0, width - cornerRadius, height, paint);

            canvas.drawArc(rightUpCircle, 0, -90, true, paint);
            canvas.drawArc(rightDownCircle, 90, -90, true, paint);
            canvas.drawRect(width - cornerRadius, cornerRadius, width, height - cornerRadius, paint);
        } else if (progressDistance > width - cornerRadius && progressDistance < width) {
            paint.setColor(progressedBackGroundColor);
            canvas.drawArc(leftUpCircle, -90, -90, true, paint);
            canvas.drawArc(leftDownCircle, -180, -90, true, paint);
            canvas.drawRect(0, cornerRadius, cornerRadius, height - cornerRadius, paint);

            canvas.drawRect(cornerRadius, 0, width - cornerRadius, height, paint);

            // The filled parts of the right corners are caps, from -60° to -120° at the top and
            // from 60° to 120° at the bottom. A rect from x = width − r to d fills between their
            // chords.
            canvas.drawArc(rightUpCircle, (float) (-(Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI)),
                    (float) -((90 - (Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI)) * 2), false, paint);
            canvas.drawArc(rightDownCircle, (float) (Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI),
                    (float) ((90 - (Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI)) * 2), false, paint);
            canvas.drawRect(width - cornerRadius, cornerRadius - (float) Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow((cornerRadius - (width - progressDistance)), 2)),
                    progressDistance, height - (cornerRadius - (float) Math.sqrt(Math.pow(cornerRadius, 2) - Math.pow((cornerRadius - (width - progressDistance)), 2))), paint);

            // In both right corners the unfilled part is the segment right of the vertical chord
            // at x = d, which runs from 60° back to -60° here. The edge strip from d to the right
            // side is unfilled too.
            paint.setColor(unProgressedBackGroundColor);
            canvas.drawArc(rightUpCircle, (float) (Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI),
                    (float) -(Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI * 2), false, paint);
            canvas.drawArc(rightDownCircle, (float) (Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI),
                    (float) -(Math.acos((cornerRadius - (width - progressDistance)) / cornerRadius) * 180 / Math.PI * 2), false, paint);
            canvas.drawRect(progressDistance, cornerRadius, width, height - cornerRadius, paint);

            // Logged at info level on each draw that lands in this range.
            Log.i("UpProgressView",
                    "Progress:" + progress + "%,drawRect:" + progressDistance + "，mCornerRadius:" + cornerRadius
                            + ",startAngleLeftUpComplated:" + -90.0F + ",sweepAngleLeftUpComplated:" + -90.0F
                            + ",startAngLeftDown:" + -180.0F + ",sweepAngLeftDown:" + -90.0F);
        } else {
            // Reached when d is at or past the width, for progress of 100 and up; it uses one
            // rounded background in the filled color and leaves the text color unchanged.
            GradientDrawable progressedStyle = new GradientDrawable();
            progressedStyle.setShape(GradientDrawable.RECTANGLE);
            progressedStyle.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            progressedStyle.setCornerRadius(cornerRadius);
            progressedStyle.setColor(progressedBackGroundColor);
            setBackground(progressedStyle);
        }
    }
}
