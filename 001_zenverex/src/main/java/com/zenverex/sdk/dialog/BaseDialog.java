package com.zenverex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs: a dialog with the given theme, cancelled by a touch outside.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }
}
