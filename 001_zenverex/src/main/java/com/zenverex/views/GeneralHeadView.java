/*
 * A title bar that inflates a left icon, a title and a right icon into itself and routes a tap on
 * each to one shared listener. The constructors that take attributes first read the styled title
 * text, color, size and two drawables into fields, then initViews inflates the layout and copies
 * those fields onto the children. The plain constructor skips the reading, so the layout's own
 * styling stays. The setters and getters touch the children directly and rely on initViews having
 * run, which every constructor does before returning.
 */
package com.zenverex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.zenverex.baselib.R;

public class GeneralHeadView extends FrameLayout {

    private TextView titleView;
    private ImageView leftImageView, rightImageView;
    private String titleText = "";
    private int titleTextColor, titleTextSize;
    private Drawable leftDrawable, rightDrawable;
    /**
     * Read at tap time, so it may be set or replaced at any point after construction; while null,
     * taps on any child do nothing.
     */
    private OnHeadClickListener clickListener;

    /**
     * Without attributes the color and size stay 0 and the drawables null, which initViews treats
     * as unset.
     */
    public GeneralHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public GeneralHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取自定义样式属性
        readAttributes(context, attrs);
    }

    public GeneralHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public void setClickListener(OnHeadClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Expects the fields to be filled already. A color or size of 0, or a null drawable, leaves
     * the layout's value, so a styled fully transparent color of 0 is ignored as well.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.layout_general_head, this);
        leftImageView = (ImageView) findViewById(R.id.iv_left);
        if (leftDrawable != null) {
            leftImageView.setImageDrawable(leftDrawable);
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleText);
        if (titleTextColor != 0) {
            titleView.setTextColor(titleTextColor);
        }
        if (titleTextSize != 0) {
            // The size is already in pixels from getDimensionPixelSize, hence the PX unit rather
            // than SP.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        rightImageView = (ImageView) findViewById(R.id.iv_right);
        if (rightDrawable != null) {
            rightImageView.setImageDrawable(rightDrawable);
        }

        leftImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLeftClick(v);
                }
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTitleClick(v);
                }
            }
        });
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRightClick(v);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        //获取自定义样式属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.GeneralHeadView, 0, 0);
        // If a read throws, fields read before the failure keep their new values and the rest keep
        // their defaults. The array is still recycled in finally, and initViews still runs, so the
        // view is inflated either way.
        try {
            titleText = typedArray.getString(R.styleable.GeneralHeadView_titleText);
            titleTextColor = typedArray.getColor(R.styleable.GeneralHeadView_titleTextColor,
                    Color.parseColor("#ffffff"));
            // The default is 18sp turned into pixels with the display's scaled density; a density
            // of 2.0 gives 36 px.
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.GeneralHeadView_titleTextSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                            getResources().getDisplayMetrics()));
            leftDrawable = typedArray.getDrawable(R.styleable.GeneralHeadView_leftImageViewSrc);
            rightDrawable = typedArray.getDrawable(R.styleable.GeneralHeadView_rightImageViewSrc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
        // Must follow the reads, because initViews applies whatever the fields hold at that
        // moment.
        initViews(context);
    }

    /**
     * Each method receives the child view that was tapped: the left icon, the title or the right
     * icon.
     */
    public interface OnHeadClickListener {
        void onLeftClick(View v);

        void onTitleClick(View v);

        void onRightClick(View v);
    }

    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(@DrawableRes int resId) {
        leftImageView.setImageResource(resId);
    }

    public void setRightImageResource(@DrawableRes int resId) {
        rightImageView.setImageResource(resId);
    }

    public void setLeftImageDrawable(Drawable drawable) {
        leftImageView.setImageDrawable(drawable);
    }

    public void setRightImageDrawable(Drawable drawable) {
        rightImageView.setImageDrawable(drawable);
    }

    /**
     * The getters expose the inflated children so callers can change them beyond what the
     * attributes cover.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }
}
