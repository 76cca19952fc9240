package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.content.Intent;

import com.zenverex.virtualtouchutil1.InjectService;

/**
 * Starts the app's background parts.
 */
public class StartUpUtil {

    /** Starts the key-mapping service (InjectService). */
    public static void startInjectService(Context context) {
        context.startService(new Intent(context, InjectService.class));
    }
}
