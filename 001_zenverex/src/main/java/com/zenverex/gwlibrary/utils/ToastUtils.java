package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new toast replaces the one still showing. Safe to call from any
 * thread; the toast is shown on the main thread.
 */
public class ToastUtils {

    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) return;
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = () -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(app, text, duration);
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void show(Context context, int resId, int duration) {
        if (context == null) return;
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    /** level "e" marks an error message: it stays on screen longer. */
    public static void showToast(Context context, CharSequence text, String level) {
        show(context, text, "e".equals(level) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }
}
