/*
 * Walks a view tree and gives every view that is not a KeyboardListenerView a touch listener that
 * unchecks all listed KeyboardListenerViews, so touching anywhere else clears their checked state.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenverex.ota.views.KeyboardListenerView;

import java.util.List;

public class CheckedTextUtils {

    private static final String LOG_TAG = "ViewUtil";
    /**
     * Starts at 1 and rises by one for each view that gets a listener; it is never reset here.
     */
    public static int listenerCount = 1;

    /**
     * 遍历所有的控件添加触摸事件，触摸非KeyboardListenerView时，让所有的checked为false
     */
    public static void attachTouchListeners(View v, Context ctx, final List<KeyboardListenerView> listeners ) {
        if (!(v instanceof KeyboardListenerView)) {
            listenerCount+=1;
            // Any earlier OnTouchListener on the view is replaced.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    uncheckAll(listeners);
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }

        // Recursion covers the children of every ViewGroup, including a KeyboardListenerView that
        // is itself a group.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                attachTouchListeners(innerView, ctx,listeners);
            }
        }
    }
    /**
     * 设置所有KeyboardListenerView控件的checked为false
     */
    private static void uncheckAll(List<KeyboardListenerView> listeners){
        if (listeners == null || listeners.size() == 0)return;
        for (KeyboardListenerView listener : listeners){
            if (listener != null){
                listener.setChecked(false);
            }
        }
    }
}
