/*
 * Dialog showing the dialog_progress layout with a changeable hint text; the view is inflated and
 * set in the constructor, so setMessage works at any time after construction.
 */
package com.zenverex.ota.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenverex.ota.R;

public class ProgressDialog2 extends Dialog {

    private TextView messageView;

    public ProgressDialog2(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress,null);
        messageView = (TextView) view.findViewById(R.id.tv_hint);
        setContentView(view);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
