/*
 * RelativeLayout that the user can drag up and down inside its parent. dispatchTouchEvent records
 * where the finger went down. On a move it shifts itself by the vertical offset with layout(),
 * clamped to the parent's height. onMeasure caches the measured height used for the clamp, along
 * with the screen size. Only moves that actually drag are consumed. Every other event goes through
 * normal dispatch to the children.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenverex.ota.sdk.Logger;

public class DragRelativeLayout extends RelativeLayout {
    private Context context;

    /**
     * 屏幕的宽高
     */
    private int screenWidth, screenHeight;
    /**
     * measure过程后得到的宽高
     */
    private int measuredWidth, measuredHeight;

    /**
     * 按下时相对于控件的x和y
     */
    private float downX, downY;

    public DragRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
        // The cached height sets the bottom edge during a drag.
        this.measuredHeight = getMeasuredHeight();
        ViewGroup localVIewGroup = (ViewGroup)this.getParent();
        // Screen size is stored here, but dispatchTouchEvent clamps against the parent's size.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean flag = false;
        ViewGroup localVIewGroup = (ViewGroup) getParent();
        int parentWidth = 0;
        int parentHeight = 0;
        // With no parent, both sizes stay 0.
        if (localVIewGroup != null) {
            parentWidth = localVIewGroup.getWidth();
            parentHeight = localVIewGroup.getHeight();
        }
        Logger.e("kid", "isEnabled " + isEnabled());
        // A disabled layout skips all drag handling and dispatches normally.
        if (this.isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinates are relative to this view, not to the screen.
                    this.downX = event.getX();
                    this.downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.e("kid", "ACTION_MOVE");
                    float curX = event.getX();
                    float offsetX = curX - downX;
                    float offsetY = event.getY() - this.downY;
                    // Only vertical dragging is supported
                    if (Math.abs(offsetY) > 10) {
                        // 保存拖拽前相对于父控件的左边和上边
                        int left = this.getLeft();
                        int right = this.getRight();
                        // Moves of 10 px or less pass through, so taps still reach the children.
                        // downY is never updated: the view moves with the finger, so a relative y
                        // measured against it keeps reaching back to the down point. Example: down
                        // at y=40 and finger now at view y=60 shift top by 20, after which the
                        // finger is again at y=40.
                        int top = (int) (this.getTop() + offsetY);
                        /* 不能超出父控件的上下边界 */
                        int bottom = top + this.measuredHeight;

                        // Clamp example: parent 800 tall, view 200 tall, new top 700 gives bottom
                        // 900, so top becomes 600 and bottom 800.
                        if (top < 0) {
                            top = 0;
                            bottom = this.measuredHeight + top;
                        } else if (bottom > parentHeight) {
                            top = parentHeight - this.measuredHeight;
                            bottom = top + this.measuredHeight;
                        }

                        // Left and right are kept, so the view moves only vertically. Positioning
                        // uses layout directly rather than layout params.
                        this.layout(left, top, right, bottom);
                        flag = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指离开后可恢复控件的状态
                    this.setPressed(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.setPressed(false);
                    break;
            }
            if (flag) {
                // A drag move returns here without reaching super, so children do not see it.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
