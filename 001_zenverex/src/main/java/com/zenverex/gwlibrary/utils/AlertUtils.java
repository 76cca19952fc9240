package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user about a failure: the message if there is one, else the fallback text.
 */
public class AlertUtils {

    public static void show(Context context, String msg, int fallbackRes) {
        String text = (msg == null || msg.isEmpty()) ? context.getString(fallbackRes) : msg;
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
