// Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib, not served by Maven): a row whose menu children a swipe would reveal; here the row keeps its state flags.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
    private boolean swipeEnable = true;
    private boolean expanded;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickClose();
        }
        return this;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void smoothExpand() {
        if (swipeEnable) {
            expanded = true;
        }
    }

    public void quickClose() {
        expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
