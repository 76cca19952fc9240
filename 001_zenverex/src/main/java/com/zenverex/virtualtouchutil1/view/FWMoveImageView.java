/*
 * Keeps a small draggable handle floating in a system window and tucks it partly above the top
 * edge when idle. A caller passes a WindowManager and its LayoutParams to attachWindow, then calls
 * show, which sizes the view, places it at the saved position and adds it. Touch events move the
 * window under the finger, clamped to the screen. On release the position is saved to the
 * "arcmenu" preferences, and a delayed animation bounces the handle to the top and fades it. The
 * isTouching flag is shared by touch handling, window visibility and the delayed hides, so a
 * queued hide is skipped while the handle is held or hidden.
 */
package com.zenverex.virtualtouchutil1.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenverex.gwlibrary.utils.ActivityHelper;

import java.lang.reflect.Field;

public class FWMoveImageView extends AppCompatImageView {

    private Context context;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * True while a finger is down or the window is not visible; each delayed hide checks it when
     * it fires, not when it is queued.
     */
    private boolean isTouching = false;

    public static int sOffsetX = 0, sOffsetY = 0;

    /** For computing layout */
    private int screenWidth, screenHeight;

    private float rawX, rawY;
    private float downRawX, downRawY; // the corrected position when pressed down
    private float touchOffsetX, touchOffsetY; // pressed down position in view's coordinates
    private float lastRawX;
    private int dragStartX, dragStartY;
    private int anchorX, anchorY;

    private long downTime;

    /**
     * Static, so one lookup serves every instance; 0 means not yet resolved, and a failed lookup
     * leaves it 0, so the next call tries again.
     */
    private static int statusBarHeight = 0;

    /**
     * Fraction of the window width used as the negative y of the tucked position: a window 80px
     * wide with 0.5 sits at y -40.
     */
    private double hideRatio = 0.5;

    public FWMoveImageView(Context context) {
        super(context);

        this.context = context;
        prefs = this.context.getSharedPreferences(
                "arcmenu",
                Context.MODE_MULTI_PROCESS);
        // Every constructor creates the editor, and ACTION_UP in onTouchEvent writes through
        // it.
        prefsEditor =  prefs.edit();

        initScreenSize();
    }

    public FWMoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        prefs = this.context.getSharedPreferences(
                "arcmenu",
                Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();

        initScreenSize();
    }

    public FWMoveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        prefs = this.context.getSharedPreferences(
                "arcmenu",
                Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();

        initScreenSize();
    }

    /**
     * Reads the display size once, at construction: getRealSize on API 17 and later includes
     * system bars, and getSize on older levels does not. The values are not refreshed on rotation,
     * so updateLayoutPosition uses the longer and shorter side instead of width and height.
     */
    @SuppressLint("NewApi")
    private void initScreenSize() {
        WindowManager windowManager =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }

            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
    }

    /**
     * Turns screen coordinates into margins from the screen centre, e.g. x 540 on a 1080-wide
     * screen gives leftMargin 0; margins change only under a FrameLayout parent, but
     * setLayoutParams is called in every case.
     */
    public void setPosition(int x, int y){
        ViewGroup.LayoutParams layout = getLayoutParams();
        if (layout instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout;
            params.leftMargin = x - screenWidth /2;
            params.topMargin = y - screenHeight /2;
        }
        setLayoutParams(layout);
    }

    /**
     * Must run before show and before any touch, because show, the animations and touch-up all
     * read these references.
     */
    public void attachWindow(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
    }

    public void show() {
        // With the 70dp height set below, this 30dp bottom padding keeps the image in the upper
        // part of the window.
        setPadding(0, 0, 0, ActivityHelper.dpToPx(context, 30));

        layoutParams.width = ActivityHelper.dpToPx(context, 40);
        layoutParams.height = ActivityHelper.dpToPx(context, 70);
        // With no saved value the handle starts 20dp from the left.
        layoutParams.x = prefs.getInt("fw_moveview_x", ActivityHelper.dpToPx(context, 20));
        // The second argument is never positive, so the default y is 20dp whenever dpToPx returns
        // a positive size.
        layoutParams.y = prefs.getInt("fw_moveview_y",
                Math.max(ActivityHelper.dpToPx(context, 20),
                        (int) (- layoutParams.width * hideRatio)));

        windowManager.addView(FWMoveImageView.this, layoutParams);
    }

    /**
     * Keeps the touch point at the same spot inside the view, e.g. rawX 300 with a touch at view x
     * 20 gives window x 280. Both axes are clamped at 0, but the far edge is clamped only for
     * ROTATION_90 and ROTATION_180, using the stored long and short sides; other rotations get
     * only the lower bound.
     */
    private void updateLayoutPosition() {
        if (layoutParams != null) {
            layoutParams.x = (int) (rawX - touchOffsetX);
            layoutParams.y = (int) (rawY - touchOffsetY);

            int rotation = windowManager.getDefaultDisplay().getOrientation();
            int longSide = Math.max(screenWidth, screenHeight);
            int shortSide = Math.min(screenWidth, screenHeight);
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            } else if (rotation == Surface.ROTATION_90) {
                // E.g. on a 1080x2340 display at ROTATION_90, a view 80px wide stops at x 2260.
                if (layoutParams.x > longSide - getWidth()) {
                    layoutParams.x = longSide - getWidth();
                }
            } else if (rotation == Surface.ROTATION_180) {
                if (layoutParams.x > shortSide - getWidth()) {
                    layoutParams.x = shortSide - getWidth();
                }
            }

            if (layoutParams.y < 0) {
                layoutParams.y = 0;
            } else if (rotation == Surface.ROTATION_90) {
                if (layoutParams.y > shortSide - getHeight()) {
                    layoutParams.y = shortSide - getHeight();
                }
            } else if (rotation == Surface.ROTATION_180) {
                if (layoutParams.y > longSide - getHeight()) {
                    layoutParams.y = longSide - getHeight();
                }
            }

            windowManager.updateViewLayout(FWMoveImageView.this, layoutParams);
        }
    }

    /**
     * Over 500ms with a bounce, y moves from its start to 0 (f 0.5 from y 200 gives 100). When the
     * animated value reaches 1, the window jumps to the tucked y and fades to alpha 0.3, which
     * ACTION_DOWN restores.
     */
    private void animateToEdge() {
        if (layoutParams != null) {
            final float startY = layoutParams.y;

            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.setDuration(500);
            anim.setInterpolator(new BounceInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    layoutParams.y = (int) (startY - startY * f);
                    windowManager.updateViewLayout(FWMoveImageView.this, layoutParams);
                    if(f >= 1) {
                        layoutParams.y = (int) -(layoutParams.width * hideRatio);
                        windowManager.updateViewLayout(FWMoveImageView.this, layoutParams);
                        setAlpha(0.3f);
                    }
                }
            });
            anim.start();
        }
    }

    /**
     * Restores the saved x but always puts y at 20dp, then queues a hide 500ms later that is
     * dropped if a touch starts in between. The no-argument Handler binds to the calling thread's
     * looper.
     */
    private void resetAndAnimate () {
        layoutParams.x = prefs.getInt("fw_moveview_x", ActivityHelper.dpToPx(context, 20));
        layoutParams.y = ActivityHelper.dpToPx(context, 20);
        windowManager.updateViewLayout(FWMoveImageView.this, layoutParams);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isTouching) {//延时隐藏按钮
                    animateToEdge();
                }
            }
        }, 500);
    }

    /**
     * Becoming visible clears isTouching and replays the show-then-tuck sequence; any other
     * visibility sets isTouching, so hides queued earlier do nothing.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            isTouching = false;
            resetAndAnimate();
        } else {
            isTouching = true;
        }
    }

    /**
     * Looks up the framework's internal status_bar_height dimen by reflection and converts it to
     * pixels. Any failure is printed, and 0 is returned, so raw y is then used uncorrected.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int dimenId = (Integer) field.get(dimens);
                statusBarHeight = getResources().getDimensionPixelSize(dimenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so events that carry a pointer index, such as a second finger,
        // match no case and go only to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // Saves on every release; commit writes synchronously.
                prefsEditor.putInt("fw_moveview_x", layoutParams.x);
                prefsEditor.putInt("fw_moveview_y", layoutParams.y);
                prefsEditor.commit();
                // The hide waits 1000ms after release and is skipped if a new touch has set
                // isTouching by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isTouching) {//延时隐藏按钮
                            animateToEdge();
                        }
                    }
                }, 1000);

                isTouching = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                setAlpha(1.0f);
                isTouching = true;

                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                // With a 60px status bar, a touch at raw y 400 and view y 10 puts the window at y
                // 330.
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                lastRawX = rawX;

                // Runs on down as well as move, so a tucked handle with negative y is pulled back
                // to at least 0 as soon as it is touched.
                updateLayoutPosition();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updateLayoutPosition();
                break;
            }
        }
        // The superclass result decides whether the rest of the gesture is delivered to this view.
        return super.onTouchEvent(event);
    }
}
