package com.zenverex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tab strip of the key-map editor's menu: each child is one tab. A click on a child, or
 * selectTab, marks that child selected and tells the listener its index.
 */
public class KBViewMenuTabs extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int tabIndex);
    }

    private OnTabSelectedListener listener;
    private int selected = -1;

    public KBViewMenuTabs(Context context) {
        super(context);
    }

    public KBViewMenuTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public int getSelectedTab() {
        return selected;
    }
}
