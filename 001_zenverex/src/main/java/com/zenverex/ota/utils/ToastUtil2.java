/*
 * Shows toasts through one static Toast, cancelling the previous one first so rapid calls replace
 * each other instead of queueing.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {

    private static Toast toast;

    /**
     * 快速弹出Toast
     * @param len
     * Toast.LENGTH_SHORT
     * Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String value, int len){
        if(toast != null)
            toast.cancel();
        toast = Toast.makeText(context, value, len);
        toast.show();
    }
}
