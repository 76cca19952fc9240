/*
 * RelativeLayout that, once setFocusable(true) is called, hides the soft keyboard and notifies a
 * focus listener on every touch passing through it. It can also be locked so it intercepts all
 * touches from its children. setFocusable updates View's own focusable state and also sets the
 * flag that dispatchTouchEvent reads.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout{

    private OnFocusListener focusListener;

    /**
     * Written only by setFocusable.
     */
    private boolean focusRequested;

    private boolean touchLocked;

    private boolean interceptLocked;

    public void setFocusListener(OnFocusListener focusListener)
    {
        this.focusListener = focusListener;
    }

    public CustomRelativeLayout(Context context)
    {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, children get no touches and events go to this layout's own onTouchEvent.
        if (interceptLocked) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs for every event, moves included. The keyboard is hidden before the listener is
        // told.
        if (focusRequested) {

            hideKeyboard();

            if (focusListener != null) {
                focusListener.onFocus();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        focusRequested = focusable;
    }

    public void hideKeyboard() {
        // Taking focus pulls it off any text field before the window token is used to close the
        // keyboard.
        setFocusableInTouchMode(true);
        requestFocus();

        InputMethodManager imm
                = (InputMethodManager)getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setInterceptLocked(boolean locked) {
        interceptLocked = locked;
    }

    public boolean isInterceptLocked() {
        return interceptLocked;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnFocusListener {
        public void onFocus();
    }
}
