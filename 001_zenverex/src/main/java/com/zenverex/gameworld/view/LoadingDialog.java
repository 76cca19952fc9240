package com.zenverex.gameworld.view;

import android.app.Dialog;
import android.content.Context;

import com.zenverex.xtouch.R;

/**
 * A small dialog that shows a busy indicator, or the layout it is given.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.layout.dialog_loading);
    }

    public LoadingDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
    }
}
