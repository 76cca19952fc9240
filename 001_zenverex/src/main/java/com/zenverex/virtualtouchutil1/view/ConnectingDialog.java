package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The "connecting" dialog of the handle screens: a plain dialog with the given layout, which the
 * screens fill through findViewById.
 */
public class ConnectingDialog extends Dialog {

    public ConnectingDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        setCanceledOnTouchOutside(false);
    }
}
