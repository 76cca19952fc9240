package com.zenverex.ota.utils;

import android.content.Context;

/**
 * Short toasts: one at a time, the new one replacing the one still showing (see ToastUtil2).
 */
public class ToastUtils {

    public static void show(Context context, String value, int len) {
        ToastUtil2.showToast(context, value, len);
    }
}
