package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.content.Intent;

import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

/**
 * Starts the app's background parts.
 */
public class StartUpUtil {

    /** Starts the key-mapping service (InjectService). */
    public static void startInjectService(Context context) {
        context.startService(new Intent(context, InjectService.class));
    }

    /** Starts the game with the key mapping: the service first, then the game's screen. */
    public static void startInjectGame(Context context, AppInfo app) {
        startInjectService(context);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null && app.getClassName() != null) {
            launch = new Intent(Intent.ACTION_MAIN);
            launch.setClassName(app.getPackageName(), app.getClassName());
        }
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
