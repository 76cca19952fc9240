/*
 * Wraps a platform Dialog around an inflated hint layout that has a message and two buttons. Until
 * a caller swaps in its own listener, each button only dismisses the dialog. The dialog and its
 * views are built once in the constructor, and the other methods pass straight through to them.
 */
package com.zenverex.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenverex.baselib.R;

public class HintDialog {
    private Context context;
    private Dialog dialog;
    private TextView cancelView, hintView, confirmView;

    public HintDialog(@NonNull Context context) {
        this.context = context;
        // Inflated with no parent; setContentView below attaches the view to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);

        dialog = new Dialog(context);
        dialog.setContentView(view);

        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        hintView = (TextView) view.findViewById(R.id.hint);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);

        // These default handlers are kept only until setCancelText or setConfirmText installs a
        // caller's listener.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setHint(String hint) {
        hintView.setText(hint);
    }

    /**
     * Replaces the default dismiss handler, so the caller's listener must call dismiss itself if
     * the dialog should close. Passing null leaves the button with no click action.
     */
    public void setCancelText(String text, View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setOnClickListener(listener);
    }

    public void setConfirmText(String text, View.OnClickListener listener) {
        confirmView.setText(text);
        confirmView.setOnClickListener(listener);
    }

    /**
     * resId is a string resource id; the listener follows the same rule as the String overload.
     */
    public void setCancelText(int resId, View.OnClickListener listener) {
        cancelView.setText(resId);
        cancelView.setOnClickListener(listener);
    }

    public void setConfirmText(int resId, View.OnClickListener listener) {
        confirmView.setText(resId);
        confirmView.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
