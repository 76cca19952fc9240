package com.zenverex.virtualtouchutil1.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

/**
 * A small alert (title, message, OK and cancel) built in a chain: create(context).setMessageRes(..)
 * .setListener(..).showFloating(). showFloating shows it over other apps when the context is not
 * an activity (the overlay editor and the play tab's service side).
 */
public class AlertDialogView {

    public interface AlertListener {
        void onOk();

        void onCancel();
    }

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;
    private boolean cancelHidden;
    private AlertListener listener;
    private AlertDialog dialog;

    private AlertDialogView(Context context) {
        this.context = context;
        this.okText = context.getString(android.R.string.ok);
        this.cancelText = context.getString(android.R.string.cancel);
    }

    public static AlertDialogView create(Context context) {
        return new AlertDialogView(context);
    }

    public AlertDialogView setTitleRes(int res) {
        title = context.getString(res);
        return this;
    }

    public AlertDialogView setMessageRes(int res) {
        message = context.getString(res);
        return this;
    }

    public AlertDialogView setMessage(String text) {
        message = text;
        return this;
    }

    public AlertDialogView setOkTextRes(int res) {
        okText = context.getString(res);
        return this;
    }

    public AlertDialogView setCancelTextRes(int res) {
        cancelText = context.getString(res);
        return this;
    }

    public AlertDialogView hideCancelButton() {
        cancelHidden = true;
        return this;
    }

    public AlertDialogView setListener(AlertListener listener) {
        this.listener = listener;
        return this;
    }

    private AlertDialog build() {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                });
        if (title != null) {
            b.setTitle(title);
        }
        if (!cancelHidden) {
            b.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        return b.create();
    }

    public AlertDialog show() {
        dialog = build();
        dialog.show();
        return dialog;
    }

    /** Shows the alert; from a non-activity context it is put over other apps. */
    public AlertDialog showFloating() {
        dialog = build();
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
