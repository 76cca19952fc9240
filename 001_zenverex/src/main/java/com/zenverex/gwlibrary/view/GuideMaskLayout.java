/*
 * Lays a translucent black mask over its parent with a rounded transparent hole cut around a
 * target, and adds an arrow and a tip text placed by the chosen direction, plus a skip button. The
 * calls are chained: create(), then at(parent), which show and skip both need, then tip() and
 * direction(), then a show variant. tip and direction are read only when the children are built.
 * show(View) turns the target's window position into this overlay's coordinates. A touch inside
 * the hole, or a tap on skip, removes the overlay and calls onSkip; other touches are consumed
 * here.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.R;

public class GuideMaskLayout extends FrameLayout {
    private static final String TAG = "GuideMaskLayout";

    /**
     * SRC with a transparent paint replaces the pixels of the layer inside the hole with
     * transparent pixels instead of blending over them.
     */
    private PorterDuffXfermode mode;
    private Paint mPaint;
    private Paint maskPaint;
    private Rect destRect;
    private int maskColor;

    private TextView skip;
    private TextView tvTip;
    private ImageView arrow;
    private float dp = getResources().getDisplayMetrics().density;

    private String tip = "";
    
    private DissMiss callback;

    private ViewGroup parent;
    
    /**
     * One of Gravity.LEFT, RIGHT, BOTTOM or TOP; any other value leaves the arrow and the tip
     * where the layout puts them.
     */
    private int direction = Gravity.LEFT;

    public GuideMaskLayout(Context context) {
        super(context);
        init();
    }

    public GuideMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    /**
     * Returns an overlay without a parent; at() must be called before show or skip.
     */
    public static GuideMaskLayout create(Context context){
        return new GuideMaskLayout(context);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = Color.parseColor("#aa000000");
        mPaint.setColor(Color.TRANSPARENT);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);

        mode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        destRect = new Rect(0,0,0,0);
        addSkipView();
    }

    

    private void addSkipView() {
        skip = new TextView(getContext());
        skip.setBackgroundResource(R.drawable.bg_skip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(44*dp), (int) (44 * dp));
        params.leftMargin = 20;
        params.topMargin = (int) (20 * dp);
        skip.setLayoutParams(params);
        skip.setY(40 * dp);
        skip.setTextColor(getResources().getColor(R.color.green));
        skip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        skip.setText(R.string.skip);
        skip.setAlpha(0.6f);
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if at() was never called.
                parent.removeView(GuideMaskLayout.this);
                if (callback != null){
                    callback.onSkip();
                }
            }
        });
        skip.setGravity(Gravity.CENTER);
        addView(skip);
    }
    
    /**
     * Adds an empty view with the hole's size and position; setDestRect adds one on every call.
     */
    private void addPlaceHolderView(){
        View view = new View(getContext());
        view.setX(destRect.left);
        view.setY(destRect.top);
        view.setLayoutParams(new ViewGroup.LayoutParams(destRect.width(), destRect.height()));
        addView(view);
    }

    /**
     * The arrow is a 32dp square. LEFT puts it under the hole's left edge. RIGHT aligns it with
     * the right edge and mirrors it. BOTTOM uses another image under the left edge. TOP puts it
     * above the hole: with density 3 and hole top 600, y = 600 - 96 - 12 = 492.
     */
    private void addArrow() {
        arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.arrow);
        LayoutParams params = new LayoutParams((int)(32*dp),(int)(32*dp));
        params.topMargin = (int) (4 * dp);
        params.bottomMargin = (int) (4 * dp);
        if (direction == Gravity.LEFT) {
            arrow.setX(destRect.left);
            arrow.setY(destRect.bottom);
        } else if (direction == Gravity.RIGHT) {
            arrow.setX(destRect.right - params.width);
            arrow.setY(destRect.bottom);
            arrow.setRotationY(180);
        } else if (direction == Gravity.BOTTOM){
            arrow.setImageResource(R.drawable.arrow2);
            arrow.setX(destRect.left);
            arrow.setY(destRect.bottom);
        } else if (direction == Gravity.TOP) {
            arrow.setImageResource(R.drawable.arrow3);
            arrow.setX(destRect.left);
            arrow.setY(destRect.top - params.height - params.topMargin);
        }
        arrow.setLayoutParams(params);
        addView(arrow);
    }

    private void addTipView() {
        tvTip = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTip.setLayoutParams(params);
        tvTip.setTextColor(Color.WHITE);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTip.setText(tip);
        tvTip.setGravity(Gravity.CENTER);
        tvTip.setBackgroundResource(R.drawable.bg_tip);
        tvTip.setPadding(Math.round(20*dp), Math.round(12*dp), Math.round(20*dp), Math.round(12*dp));
        addView(tvTip);

        // The tip wraps its content, so its size is known only after layout; positioning is
        // therefore posted.
        post(new Runnable() {
            @Override
            public void run() {
                localTipView();
            }
        });
    }
    
    private void localTipView(){
        if (direction == Gravity.LEFT){
            // LEFT and TOP align the tip's right edge with the arrow's right edge, e.g. arrow x
            // 100 and width 96 with a 300px tip give x = -104. RIGHT and BOTTOM align the left
            // edges.
            tvTip.setX(arrow.getX() - tvTip.getWidth() + arrow.getWidth());
            tvTip.setY(arrow.getY() + arrow.getHeight());
        } else if (direction == Gravity.RIGHT){
            tvTip.setX(arrow.getX());
            tvTip.setY(arrow.getY() + arrow.getHeight());
        } else if (direction == Gravity.BOTTOM){
            tvTip.setX(arrow.getX());
            tvTip.setY(arrow.getY() + arrow.getHeight());
        } else if (direction == Gravity.TOP){
            tvTip.setX(arrow.getX() - tvTip.getWidth() + arrow.getWidth());
            // For TOP the tip sits directly above the arrow; the other directions put it below.
            tvTip.setY(arrow.getY() - tvTip.getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn before the children, so skip, arrow and tip appear above the dim
        // layer.
        drawMask(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only by touches that no child took, for example not by taps on skip.
        boolean outside = !destRect.contains((int)event.getX(), (int)event.getY());
        if (!outside && parent != null) {
            parent.removeView(GuideMaskLayout.this);
        }
        if (!outside && callback != null){
            callback.onSkip();
        }
        // Touches outside the hole are consumed, so views under the mask get none. A touch inside
        // returns false after the overlay has already been removed on that first event.
        return outside;
    }

    private void drawMask(Canvas canvas) {
        //1.创建新图层
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //2.绘制黑色背景
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, maskPaint);
        //3.绘制需要后便焦点处透明区域
        mPaint.setXfermode(mode);
        RectF rectF = new RectF(destRect);
        // The corner radius of 8 is in pixels, not dp.
        canvas.drawRoundRect(rectF, 8, 8, mPaint);
        mPaint.setXfermode(null);
        //4.放回图片状态
        canvas.restore();
    }
    
    /**
     * Coordinates are in this overlay's space. Each call adds another placeholder, arrow and tip
     * next to any that were added earlier.
     */
    public void setDestRect(int left, int top, int right, int bottom){
        destRect.set(left, top, right, bottom);
        addPlaceHolderView();
        addArrow();
        addTipView();
        invalidate();
    }

    public void setDestView(final View target){
        if (target == null){
            throw new RuntimeException("target can not be null");
        }
        //getLocationInWindow 获取控件相对于窗口左顶点的坐标
        post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                int[] own = new int[2];
                GuideMaskLayout.this.getLocationInWindow(own);
                // Subtracts the overlay's own origin, e.g. a target at window y 300 with the
                // overlay at window y 75 gives a hole top of 225.
                location[0] -= own[0];
                location[1] -= own[1];
                setDestRect(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());
            }
        });
    }
    
    public GuideMaskLayout at(ViewGroup parent){
        this.parent = parent;
        return GuideMaskLayout.this;
    }
    
    public GuideMaskLayout tip(String tip){
        this.tip = tip;
        return GuideMaskLayout.this;
    }

    public GuideMaskLayout direction(int gravity){
        this.direction = gravity;
        return GuideMaskLayout.this;
    }

    public void show(View target){
        parent.addView(GuideMaskLayout.this);
        setDestView(target);
    }
    
    public void show(Rect rect){
        parent.addView(GuideMaskLayout.this);
        setDestRect(rect.left, rect.top, rect.right, rect.bottom);
    }
    
    /**
     * Applies the rect straight away from the view's bounds in its own parent, so it matches only
     * when that parent's origin is the same as this overlay's.
     */
    public void showNotAysn(View view) {
        parent.addView(GuideMaskLayout.this);
        setDestRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public GuideMaskLayout setCallback(DissMiss callback){
        this.callback = callback;
        return GuideMaskLayout.this;
    }
    
    public interface DissMiss{
        void onSkip();
    }
}
