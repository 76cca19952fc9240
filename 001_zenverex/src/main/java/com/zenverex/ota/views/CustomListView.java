/*
 * ListView that can swallow every touch, can hide the soft keyboard on each incoming event, and
 * measures itself at full content height when its grandparent is a ScrollView. setClickable and
 * isClickable read and write touchEnabled, which onInterceptTouchEvent checks. setFocusView stores
 * the view and flag that dispatchTouchEvent checks before calling hideKeyboard.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ScrollView;

public class CustomListView extends ListView {

    /**
     * While false, onInterceptTouchEvent claims every event, so the rows never receive touches.
     */
    private boolean touchEnabled = true;
    private View focusView;
    private boolean hideKeyboardOnTouch;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (!touchEnabled) {
            // Returning true takes the gesture from the children and hands it to this list's own
            // onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Only toggles touch interception; the ListView's own clickable state is left untouched
    @Override
    public void setClickable(boolean clickable) {
        touchEnabled = clickable;
    }

    @Override
    public boolean isClickable() {
        return touchEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ScrollView, measure at full content height
        if (getParent().getParent() instanceof ScrollView) {
            // The check is on the grandparent, not the direct parent. Integer.MAX_VALUE >> 2 is
            // the largest size that fits beside the two mode bits of a MeasureSpec. With AT_MOST,
            // the list reports the height of all its rows instead of a scrollable window.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs on every event that reaches the list, moves included, not only on the initial
        // press.
        if (focusView != null && hideKeyboardOnTouch) {
            hideKeyboard();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The stored view receives focus in hideKeyboard and supplies the window token for it. Passing
     * hide as false keeps the view but stops the automatic hiding.
     */
    public void setFocusView(View view, boolean hide) {
        focusView = view;
        hideKeyboardOnTouch = hide;
    }

    public void setFocusView(View view) {
        setFocusView(view, true);
    }

    /**
     * Requires a prior setFocusView, because focusView is dereferenced at once. Focus is moved
     * onto that view before its window token is used to close the input method.
     */
    public void hideKeyboard() {
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();

        InputMethodManager imm
                            = (InputMethodManager)getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
}
