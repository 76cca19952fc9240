package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.widget.Toast;

/** Short messages to the user. */
public class ToastUtil {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
