package com.zenverex.ota.utils;

import android.content.Context;

import com.zenverex.ota.views.ProgressDialog2;

/**
 * Builds the progress dialogs the screens show while a config loads or a request runs.
 */
public class DialogUtils {

    public static ProgressDialog2 createProgressDialog(Context context, boolean cancelable) {
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    public static ProgressDialog2 createLoadingDialog(Context context, boolean cancelable) {
        return createProgressDialog(context, cancelable);
    }
}
