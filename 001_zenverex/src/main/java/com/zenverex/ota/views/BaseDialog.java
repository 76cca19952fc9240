/*
 * Dialog base that lets subclasses build their content in initView; only the Context-only
 * constructor calls that hook, from inside construction, so the theme and cancelable constructors
 * leave any views unbuilt.
 */
package com.zenverex.ota.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        initView(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    abstract protected void initView(Context context);
    abstract protected void onDismissed();
}
