/*
 * Two-button message dialog on the dialog_hint layout whose text setters return the dialog, so
 * calls can be chained before show. Its views are created in initView, which BaseDialog runs only
 * from the Context-only constructor; with the other constructors the views stay null and the
 * setters would throw. Each button reports to HintDialogListener, if set, and then dismisses the
 * dialog.
 */
package com.zenverex.ota.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zenverex.ota.R;

public class HintDialog extends BaseDialog {

    /**
     * These fields have no initializers, so the values initView assigns while the super
     * constructor runs are not overwritten afterwards.
     */
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Read at click time, so it can be set after the dialog is built; while it is null the buttons
     * only dismiss.
     */
    private HintDialogListener listener;

    public HintDialog setListener(HintDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public HintDialog(Context context) {
        super(context);
    }

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HintDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint,null);
        messageView = (TextView) view.findViewById(R.id.hint);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // The listener gets this dialog and runs before dismiss.
                    listener.onCancel(HintDialog.this);
                }
                dismiss();
            }
        });
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onConfirm(HintDialog.this);
                }
                dismiss();
            }
        });
        setContentView(view);
    }

    @Override
    protected void onDismissed() {

    }

    public HintDialog setCancelText(@StringRes int resId) {
        cancelView.setText(resId);
        return this;
    }

    public HintDialog setCancelText(CharSequence text) {
        cancelView.setText(text);
        return this;
    }

    public HintDialog setConfirmText(@StringRes int resId) {
        confirmView.setText(resId);
        return this;
    }

    public HintDialog setConfirmText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    public HintDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public HintDialog setMessage(@StringRes int resId) {
        messageView.setText(resId);
        return this;
    }

    public interface HintDialogListener {
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
