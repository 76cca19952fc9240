/*
 * Draws an editing frame around a target view, with a gap on every side, and turns up to two of
 * its four corner images into handles: one to resize and one to delete. anchor() sizes and places
 * the frame from the target's bounds. forAction() reads the parent's size and then picks the
 * handles from the corners that fall inside the parent. Dragging the resize handle changes the
 * frame's layout params symmetrically around the center it had at touch-down, and reports each new
 * size through ScaleListener. On release the handles are picked again. The frame's layout params
 * must be MarginLayoutParams, because every step casts them.
 */
package com.zenverex.gwlibrary.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.R;

import java.util.ArrayList;

public class EditRectBox extends FrameLayout {
    private static final String TAG = "EditRectBox";
    /**
     * Gap in pixels added outside the target on each side, on top of half a handle's width; it is
     * static, so it is shared by every instance.
     */
    public static int anchorMargin = 40;
    /**
     * Corner images, used by realSetupAction as right-top (rt), left-bottom (lb), right-bottom
     * (rb) and left-top (lt).
     */
    private ImageView lt, lb, rt, rb;
    private View anchorView;
    private ScaleListener scaleListener;
    private View.OnClickListener deleteClickListener;
    //最小尺寸
    private int minSize = 100;
    //等比缩放
    private boolean modeSquare = true;
    //重排Anchor
    private boolean modeRelayoutAnchor = false;
    //缩放象限,决定了哪个方向编辑框的尺寸会变化
    private int quadrantX = 1;
    /**
     * Signs applied to raw drag offsets so that dragging away from the box grows it; for lt both
     * are -1, so a drag of -30px to the left becomes +30.
     */
    private int quadrantY = 1;
    //拉伸操作触摸事件监听
    private View.OnTouchListener scaleTouchListener;
    //父控件宽高
    private int parentWidth;
    /**
     * Stays 0 until setParentWidth/setParentHeight run; a 0 size makes the parent rect empty, and
     * then no corner counts as inside it.
     */
    private int parentHeight;
    /**
     * Box rect taken from the layout params at ACTION_DOWN; every move is measured from it, and it
     * is all -1 while no drag is active.
     */
    private Rect recordRect = new Rect(-1, -1, -1, -1);


    public EditRectBox(@NonNull Context context) {
        super(context);
        init(context);
    }

    public EditRectBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditRectBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditRectBox setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
        // Returns this so the setters can be chained, as forAction does.
        return EditRectBox.this;
    }

    public EditRectBox setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
        return this;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.editbox, this, true);
        lt = findViewById(R.id.lt);
        lb = findViewById(R.id.lb);
        rt = findViewById(R.id.rt);
        rb = findViewById(R.id.rb);
        initListener();
        resetAction();
    }

    /**
     * Hides and detaches every corner so that a fresh pick starts clean; the rotation set on rb or
     * lt is not undone here.
     */
    private void resetAction() {
        lt.setVisibility(INVISIBLE);
        lb.setVisibility(INVISIBLE);
        rt.setVisibility(INVISIBLE);
        rb.setVisibility(INVISIBLE);
        lt.setOnClickListener(null);
        lb.setOnClickListener(null);
        rt.setOnClickListener(null);
        rb.setOnClickListener(null);
        lt.setOnTouchListener(null);
        lb.setOnTouchListener(null);
        rt.setOnTouchListener(null);
        rb.setOnTouchListener(null);
    }

    /**
     * Clears now but picks on a later message, so that getLeft/getTop in realSetupAction see the
     * layout that follows the latest setLayoutParams.
     */
    public void setupActionBtn() {
        resetAction();
        post(new Runnable() {
            @Override
            public void run() {
                realSetupAction();
            }
        });
    }

    public EditRectBox forAction(final View parent) {
        post(new Runnable() {
            @Override
            public void run() {
                // Runs inside a post so the parent has its measured size; setupActionBtn then
                // posts once more before it picks the corners.
                setParentWidth(parent.getWidth()).setParentHeight(parent.getHeight()).setupActionBtn();
            }
        });
        return EditRectBox.this;
    }

    /**
     * The target's left/top/right/bottom are in its own parent's coordinates and are used directly
     * as this box's margins, so both views are expected to share that origin.
     */
    public EditRectBox anchor(final View target) {
        post(new Runnable() {
            @Override
            public void run() {
                resetAction();
                wrapTargetView(target);
                setVisibility(VISIBLE);
            }
        });
        return EditRectBox.this;
    }

    public void gone(){
        // Cleared at once, so a later delete click passes null to the delete listener; the hide
        // itself is posted.
        anchorView = null;
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    private void wrapTargetView(View anchorView) {
        this.anchorView = anchorView;
        Rect rect = new Rect(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(), anchorView.getBottom());
        // A negative inset grows the rect. For example, with a handle 48px wide and a margin of
        // 40px, a 200x100 target at (100,100) becomes a 328x228 box at (36,36). If lb has not been
        // measured yet, its width is 0 and only the margin is added.
        rect.inset(-(lb.getWidth() / 2 + anchorMargin), -(lb.getWidth() / 2 + anchorMargin));

        //target view 与 editbox 宽高对齐
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        setLayoutParams(params);
    }

    public EditRectBox setDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        return this;
    }

    public EditRectBox setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
        return this;
    }

    public EditRectBox setModeSquare(boolean modeSquare) {
        this.modeSquare = modeSquare;
        return this;
    }

    public EditRectBox setModeRelayoutAnchor(boolean modeRelayoutAnchor) {
        this.modeRelayoutAnchor = modeRelayoutAnchor;
        return this;
    }

    /**
     * Rect.contains counts left/top as inside and right/bottom as outside, so a corner lying
     * exactly on the parent's right or bottom edge is left out. The order of adding (rt, lb, rb,
     * lt) decides the fallback picks below.
     */
    private void realSetupAction() {
        Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
        Rect parent = new Rect(0, 0, parentWidth, parentHeight);

        ArrayList<ImageView> list = new ArrayList<>(4);
        if (parent.contains(rect.right, rect.top)) {
            list.add(rt);
        }
        if (parent.contains(rect.left, rect.bottom)) {
            list.add(lb);
        }
        if (parent.contains(rect.right, rect.bottom)) {
            list.add(rb);
        }
        if (parent.contains(rect.left, rect.top)) {
            list.add(lt);
        }
        // Resize is picked first and removed from the list, so delete always takes a different
        // corner; with one corner inside, only resize appears.
        setUpScaleAction(list);
        setupDeleteAction(list);
    }

    private void setupDeleteAction(ArrayList<ImageView> list) {
        if (list.isEmpty()) {
            return;
        }

        // Delete goes to the first corner still in the list after the resize handle was taken out.
        ImageView view = list.get(0);
        if (null == view) {
            return;
        }

        view.setVisibility(VISIBLE);
        view.setImageResource(R.drawable.edit_rect_icon_close);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    // Passes the anchored target, not the clicked image, and then hides the box.
                    deleteClickListener.onClick(anchorView);
                }
                setVisibility(GONE);
            }
        });
    }

    private void setUpScaleAction(ArrayList<ImageView> list) {
        if (list.isEmpty()) {
            return;
        }

        ImageView view = null;
        // With two or more candidates, the corner that points toward the parent's center is
        // preferred. For example, in a 1080x1920 parent a box centered at (300,400) lies in the
        // top-left quarter and gets rb.
        if (list.size() > 1) {
            int halfX = parentWidth / 2;
            int halfY = parentHeight / 2;
            Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
            if (rect.centerX() < halfX && rect.centerY() < halfY) {
                view = rb;
            }
            if (rect.centerX() < halfX && rect.centerY() > halfY) {
                view = rt;
            }
            if (rect.centerX() > halfX && rect.centerY() < halfY) {
                view = lb;
            }
            if (rect.centerX() > halfX && rect.centerY() > halfY) {
                view = lt;
            }
        }

        // Covers both a preferred corner that lies outside the parent and a center that sits
        // exactly on a half line, where the strict comparisons leave view null.
        if (!list.contains(view)) {
            view = list.get(0);
        }

        list.remove(view);
        if (null == view) {
            return;
        }

        view.setVisibility(VISIBLE);
        // Sets the drag signs for the chosen corner so that moving it outward gives positive
        // offsets; rb and lt also have their icon turned 90 degrees.
        if (view.equals(lb)) {
            quadrantX = -1;
            quadrantY = 1;
        } else if (view.equals(rb)) {
            //旋转90图标
            view.setRotation(90);
            quadrantX = 1;
            quadrantY = 1;
        } else if (view.equals(lt)) {
            //旋转90图标
            view.setRotation(90);
            quadrantX = -1;
            quadrantY = -1;
        } else if (view.equals(rt)) {
            quadrantX = 1;
            quadrantY = -1;
        }
        view.setImageResource(R.drawable.edit_rect_icon_telescopic);
        view.setOnTouchListener(scaleTouchListener);
    }

    private void initListener() {
        // One listener is shared by whichever corner becomes the resize handle. It uses raw screen
        // coordinates because the handle moves with the box while dragging, so its local
        // coordinates would drift.
        scaleTouchListener = new OnTouchListener() {

            private float recordX;
            private float recordY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        consume = true;
                        recordX = event.getRawX();
                        recordY = event.getRawY();
                        MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();
                        // The rect is read from the params rather than from getLeft/getTop, so it
                        // holds the last size that was requested.
                        recordRect.set(params.leftMargin, params.topMargin, params.leftMargin + params.width,  params.topMargin + params.height);
                        // For example, a handle 48px wide with a 40px margin gives a minimum side
                        // of 176px.
                        minSize = (lt.getWidth() + anchorMargin) * 2;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        consume = true;
                        float offsetX = event.getRawX() - recordX;
                        float offsetY = event.getRawY() - recordY;
                        reLayoutEditBox(offsetX, offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        consume = true;
                        recordX = -1;
                        recordY = -1;
                        recordRect.set(-1, -1, -1, -1);
                        // Corners may have moved into or out of the parent, so the handles are
                        // picked again; onScaleEnd fires before that posted pick runs.
                        setupActionBtn();
                        if (null != scaleListener){
                            scaleListener.onScaleEnd();
                        }
                        break;
                    default:
                        break;
                }
                return consume;
            }
        };
    }

    /**
     * Each offset is applied to both sides: the size grows by 2*offset and the margins shift by
     * -offset, so the center recorded at touch-down stays put.
     */
    private void    reLayoutEditBox(float offsetX, float offsetY) {
        offsetX = offsetX * quadrantX;
        offsetY = offsetY * quadrantY;
        //等比例缩放
        if (modeSquare) {
            // Only the vertical drag is used, so width and height change by the same number of
            // pixels.
            offsetX = offsetY;
        }
        //宽高最小为最小尺寸限制
        if (recordRect.width() + offsetX * 2 < minSize) {
            // The difference is in int math and truncates before the halving, e.g. width 301 with
            // minSize 176 gives -125/2 = -62, so the width becomes 177.
            offsetX = (minSize - recordRect.width()) / 2;
        }
        if (recordRect.height() + offsetY * 2 < minSize) {
            offsetY = (minSize - recordRect.height()) / 2;
        }

        int w = Math.round(recordRect.width() + offsetX * 2);
        int h = Math.round(recordRect.height() + offsetY * 2);
        MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();
        if (params.width != w  || params.height != h) {
            //适配大小判断
            if (modeSquare && (h >= parentHeight * 0.95)){
                return;
            }

            //修改大小
            params.width = w;
            params.height = h;
            //修改坐标
            params.leftMargin = (int)(recordRect.left - offsetX);
            params.topMargin = (int)(recordRect.top - offsetY);
            setLayoutParams(params);
            if (null != scaleListener){
                // Removes the handle width and the two margins added in wrapTargetView, so the
                // listener gets the target's size; the center is in the box parent's coordinates.
                int margin = anchorMargin * 2 + lb.getWidth();
                scaleListener.onScale(w - margin, h - margin, params.leftMargin + params.width / 2, params.topMargin + params.height / 2, anchorView);
            }
            if (modeRelayoutAnchor) {
                layoutAnchor();
            }
        }
    }

    /**
     * Puts the target back inside the box at the same inset. With the box 328px wide and a margin
     * of 128, it gets width 200 and left = box left + 64. It needs anchorView set by anchor(),
     * with MarginLayoutParams.
     */
    private void layoutAnchor(){
        int margin = anchorMargin * 2 + lb.getWidth();
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        MarginLayoutParams targetParams = (MarginLayoutParams) anchorView.getLayoutParams();
        targetParams.leftMargin = params.leftMargin + margin/2;
        targetParams.topMargin = params.topMargin + margin/2;
        targetParams.width = params.width - margin;
        targetParams.height = params.height - margin;
        anchorView.setLayoutParams(targetParams);
    }

    public View getAnchorView() {
        return anchorView;
    }

    /**
     *  缩放监听
     * */
    public interface ScaleListener{
        /**
         * 缩放后的宽高、中心坐标及目标控件
         * **/
        void onScale(int width, int height, int centerX, int centerY, View target);
        /**
         * Called on ACTION_UP of a resize drag, after the new handle pick has been posted.
         */
        void onScaleEnd();
    }
}
