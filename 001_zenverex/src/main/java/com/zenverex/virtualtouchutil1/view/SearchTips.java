package com.zenverex.virtualtouchutil1.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * One tip popup at a time over the handle screens: show inflates a layout into a popup over the
 * activity's view with the given id (or its content view), hide/dismiss close it.
 */
public class SearchTips {
    private static PopupWindow popup;

    /** Shows the layout; width and height -1 fill the parent. Returns the popup's view. */
    public static View show(Context context, int layoutRes, int parentId, int width, int height) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        popup = new PopupWindow(view, width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : height, true);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View parent = activity.findViewById(parentId);
            if (parent == null) {
                parent = activity.findViewById(android.R.id.content);
            }
            if (parent != null && parent.getWindowToken() != null) {
                popup.showAtLocation(parent, android.view.Gravity.CENTER, 0, 0);
            }
        }
        return view;
    }

    public static boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public static void dismiss() {
        if (popup != null) {
            try {
                popup.dismiss();
            } catch (Exception ignored) {
            }
            popup = null;
        }
    }

    public static void hide() {
        dismiss();
    }
}
