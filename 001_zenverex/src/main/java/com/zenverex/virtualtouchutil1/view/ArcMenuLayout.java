package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating menu's row of items (icon over text). Expanded it shows the items, collapsed it
 * hides them; the menu counts how long it has been open to fold it again.
 */
public class ArcMenuLayout extends LinearLayout {

    public static class MenuItem {
        final int iconRes;
        final int textRes;
        final View.OnClickListener listener;

        public MenuItem(int iconRes, int textRes, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.listener = listener;
        }
    }

    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private boolean collapsed = true;
    private int openTime = 0;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    public ArcMenuLayout(Context context) {
        super(context);
    }

    public ArcMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItems(MenuItem[] items) {
        removeAllViews();
        icons.clear();
        texts.clear();
        float density = getResources().getDisplayMetrics().density;
        for (MenuItem item : items) {
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            TextView text = new TextView(getContext());
            text.setText(item.textRes);
            text.setTextColor(Color.WHITE);
            cell.addView(icon, new LayoutParams((int) (40 * density), (int) (40 * density)));
            cell.addView(text);
            cell.setOnClickListener(item.listener);
            addView(cell);
            icons.add(icon);
            texts.add(text);
        }
        applyState();
    }

    public void setItemIcon(int index, int iconRes) {
        if (index >= 0 && index < icons.size()) {
            icons.get(index).setImageResource(iconRes);
        }
    }

    public void setItemText(int index, int textRes) {
        if (index >= 0 && index < texts.size()) {
            texts.get(index).setText(textRes);
        }
    }

    /** The window the menu was added to, for later layout changes. */
    public void attach(WindowManager windowManager, WindowManager.LayoutParams params) {
        this.windowManager = windowManager;
        this.windowParams = params;
    }

    public void expand() {
        collapsed = false;
        applyState();
    }

    public void collapse() {
        collapsed = true;
        applyState();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    private void applyState() {
        setVisibility(collapsed ? GONE : VISIBLE);
        if (windowManager != null && windowParams != null && isAttachedToWindow()) {
            try {
                windowManager.updateViewLayout(this, windowParams);
            } catch (Exception ignored) {
            }
        }
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }
}
