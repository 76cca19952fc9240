/*
 * Battery gauge made from an inflated layout: a background view plus a fill view whose width is
 * the level's share of a full width. The full width is the fill view's width from the first
 * measure pass, or its layout-param width if setLevel runs before any measure. Levels of 20 or
 * below switch the fill to the low-battery drawable.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenverex.ota.R;

public class BatteryView extends RelativeLayout {
    //1黑色，2：黑灰色
    private int level = 100;
    private int initWidth;
    /**
     * Width at level 100; zero means not yet known. Once set it is never updated.
     */
    private int fullWidth;
    public static final int STYLE_BLACK = 1;
    public static final int STYLE_BLACK_GRAY = 2;
    private View fillView;
    private View backgroundView;
    private static final int MAX_LEVEL = 100;

    public BatteryView(Context context) {
        super(context);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_battery, this);
        backgroundView = findViewById(R.id.rl_battery_background);
        fillView = findViewById(R.id.view_battery);
        initWidth = fillView.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fullWidth == 0) {
            fullWidth = fillView.getMeasuredWidth();
        }
    }


    /**
     * Example: with a full width of 200, setLevel(45) sets a width of 90 and the normal drawable.
     * setLevel(150) is clamped to 100 and sets a width of 200.
     */
    public void setLevel(int level) {
        if (level == this.level) {
            return;
        }
        if (level > 100) {
            level = 100;
        }
        if (level < 0) {
            level = 0;
        }
        if (fullWidth == 0) {
            fullWidth = fillView.getLayoutParams().width;
        }
        this.level = level;
        ViewGroup.LayoutParams layoutParams = fillView.getLayoutParams();
        // Computed in double before the cast, because integer division would give 45 / 100 = 0.
        layoutParams.width = (int) (this.level * 1.0 / MAX_LEVEL * fullWidth);
        if (this.level <= 20) {
            fillView.setBackgroundResource(R.drawable.home_icon_battery_low);
        } else {
            fillView.setBackgroundResource(R.drawable.home_icon_battery_nomal1);
        }
        fillView.setLayoutParams(layoutParams);
    }

    public int getLevel() {
        return level;
    }


    /**
     * Any value other than STYLE_BLACK_GRAY, including unknown ones, gets the black drawable.
     */
    public void setBackgroundStyle(int style) {
        if (style == STYLE_BLACK_GRAY) {
            backgroundView.setBackgroundResource(R.drawable.home_icon_battery_black_gray);
        } else {
            backgroundView.setBackgroundResource(R.drawable.home_icon_battery_black);
        }
    }
}
