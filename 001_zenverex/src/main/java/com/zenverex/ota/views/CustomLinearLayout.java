/*
 * LinearLayout that logs each touch-dispatch step and can be made to intercept every touch from
 * its children. It hides the soft keyboard whenever neither it nor any child consumes a touch.
 */
package com.zenverex.ota.views;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenverex.ota.sdk.Logger;

public class CustomLinearLayout extends LinearLayout {
    private static final String TAG = "CustomLinearLayout";

    private boolean touchEnabled=true;
    private boolean intercepting;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While this is set, every event is taken from the children and goes to this layout's
        // onTouchEvent.
        if (intercepting) return true;
        boolean intercepted = super.onInterceptTouchEvent(ev);
        Logger.log(TAG, "onInterceptTouchEvent "+intercepted);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        Logger.log(TAG, "onTouchEvent "+handled);
        return handled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed = super.dispatchTouchEvent(ev);
        Logger.log(TAG,"dispatchTouchEvent " +consumed);

        // A false result means neither this layout nor any child handled the event, as with a
        // touch on empty space.
        if(!consumed){
            hideKeyboard();
        }
        return consumed;
    }

    /**
     * Focus moves to this layout first, so the focused field loses it, and then the keyboard for
     * this window's token is hidden.
     */
    public void hideKeyboard() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Service.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(
                getWindowToken(), 0);
    }

    @Override
    public void setFocusable(int focusable) {
        super.setFocusable(focusable);
    }

    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }

    public boolean isIntercepting() {
        return intercepting;
    }

}
