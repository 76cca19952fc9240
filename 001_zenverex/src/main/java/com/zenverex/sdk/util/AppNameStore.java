package com.zenverex.sdk.util;

import android.content.Context;

/** The package of the cloud-gaming app whose key map the overlay shows. */
public class AppNameStore {

    private static final String PREFS = "cloud_app";
    private static final String KEY = "app_name";

    public static void save(Context context, String appName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, appName).apply();
    }

    public static String load(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
