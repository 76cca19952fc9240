package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes a toast for a duration given in milliseconds: more than 2000 ms gives a long toast,
 * else a short one. The previous toast made here is cancelled first.
 */
public class ToastUtil2 {

    private static Toast toast;

    private static int length(long durationMs) {
        return durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    public static Toast makeText(Context context, CharSequence text, long durationMs) {
        if (toast != null) {
            toast.cancel();
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        toast = Toast.makeText(app, text, length(durationMs));
        return toast;
    }

    public static Toast makeText(Context context, int resId, long durationMs) {
        return makeText(context, context.getString(resId), durationMs);
    }

    public static Toast make(Context context, int resId, long durationMs) {
        return makeText(context, resId, durationMs);
    }

    public static Toast make(Context context, CharSequence text, long durationMs) {
        return makeText(context, text, durationMs);
    }

    public static Toast makeRes(Context context, int resId, long durationMs) {
        return makeText(context, resId, durationMs);
    }
}
