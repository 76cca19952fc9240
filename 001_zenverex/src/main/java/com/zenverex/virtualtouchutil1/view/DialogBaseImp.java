/*
 * Abstract base for settings panels that shows a subclass layout inside a FullScreenDialog. The
 * one-argument constructor inflates getLayoutId into this view and calls setupViews. showDialog
 * creates the dialog on first use, shows it, calls loadData and registers it in
 * KeyboardEditService.pendingDialogs. dismissDialog undoes that registration and then runs the
 * close callback. While the dialog is showing, key and generic motion events go to
 * ViewKeyEventTranslator instead of normal dispatch.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;
import com.zenverex.virtualtouchutil1.util.ViewKeyEventTranslator;

public abstract class DialogBaseImp extends RelativeLayout {
    Dialog dialog = null;
    private CloseCallback closeCallback;

    public DialogBaseImp(Context context) {
        super(context);
        // setupViews runs here, inside the superclass constructor and before subclass field
        // initializers, so a subclass field given an initializer would overwrite what setupViews
        // assigned.
        inflateLayout();
    }

    /**
     * Neither attribute constructor inflates, so callers that use them must call inflateLayout
     * themselves before showing.
     */
    public DialogBaseImp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogBaseImp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        setupViews();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Returning true consumes the key before the IME and the view tree see it; while the
        // dialog is hidden, false lets normal dispatch continue.
        if(!dialog.isShowing()){
            return false;
        }
        ViewKeyEventTranslator.getInstance().sendKeyEvent(event);
        return true;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion events, such as joystick or mouse input, follow the same rule as keys.
        if(!dialog.isShowing()){
            return false;
        }
        ViewKeyEventTranslator.getInstance().sendMotionEvent(event);
        return true;
    }

    public void showDialog() {
        if (dialog!=null && dialog.isShowing()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        if (dialog==null) {
            // The dialog is built once and reused for later showings; only its first creation
            // installs the back-key handler.
            dialog = new FullScreenDialog(getContext(), getRootView(), params);
            ActivityHelper.applyImmersive(dialog.getWindow().getDecorView());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DialogBaseImp.this.dismissDialog();
                    }
                    return false;
                }
            });

        }
        dialog.show();
        // loadData runs on every showing after the dialog is visible, so subclasses refresh their
        // controls there rather than in setupViews.
        loadData();
        KeyboardEditService.pendingDialogs.add(dialog);
    }

    public void dismissDialog(){
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            // Removal happens only when the dialog was showing, matching the add in showDialog;
            // the close callback below runs either way.
            KeyboardEditService.pendingDialogs.remove(dialog);
        }
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void setupViews();

    public abstract void loadData();

    public void setCloseCallback(CloseCallback callback) {
        this.closeCallback = callback;
    }

    interface CloseCallback {
        void onClose();
    }
}
