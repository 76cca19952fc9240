/*
 * Dialog whose content is an inflated progress layout; the constructor keeps that layout's hint
 * text view so setHintText can change the message while the dialog is shown.
 */
package com.zenverex.virtualtouchutil1.ota.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenverex.virtualtouchutil1.R;

public class ProgressDialog2 extends Dialog {

    private TextView hintView;

    public ProgressDialog2(@NonNull Context context) {
        super(context);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null);

        hintView = (TextView) contentView.findViewById(R.id.tv_hint);

        setContentView(contentView);
    }

    public void setHintText(String hint) {
        hintView.setText(hint);
    }

}
