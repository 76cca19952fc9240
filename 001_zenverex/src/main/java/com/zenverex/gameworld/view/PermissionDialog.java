package com.zenverex.gameworld.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenverex.xtouch.R;

/**
 * A dialog with a title, a message and a confirm and a cancel button that report to a Callback2.
 * Built with the with* calls (prepare() makes sure the views are in place) or the set* calls.
 */
public class PermissionDialog extends Dialog {

    public interface Callback2 {
        void onCancel();

        void onConfirm();
    }

    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;
    private Callback2 callback;
    private boolean prepared;

    public PermissionDialog(Context context) {
        super(context);
        prepare();
    }

    public PermissionDialog prepare() {
        if (prepared) {
            return this;
        }
        prepared = true;
        setContentView(R.layout.dialog_permission);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        confirmView = (TextView) findViewById(R.id.dialog_confirm);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        return this;
    }

    public PermissionDialog withTitle(int title) {
        titleView.setText(title);
        return this;
    }

    public PermissionDialog withMessage(int message) {
        messageView.setText(message);
        return this;
    }

    public PermissionDialog withMessageText(String message) {
        messageView.setText(message);
        return this;
    }

    public PermissionDialog withButtons(int confirm, int cancel) {
        confirmView.setText(confirm);
        cancelView.setText(cancel);
        return this;
    }

    public PermissionDialog withCallback(Callback2 callback) {
        this.callback = callback;
        return this;
    }

    public PermissionDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public PermissionDialog setContent(int content) {
        return withMessage(content);
    }

    public PermissionDialog setCallback(Callback2 callback) {
        return withCallback(callback);
    }

    public PermissionDialog setButtons(int confirm, int cancel) {
        return withButtons(confirm, cancel);
    }
}
