package com.zenverex.gwlibrary.utils;

import android.content.Context;

/**
 * The app's settings file ("app_settings").
 */
public class AppSettings extends PreferenceHelper {

    public AppSettings(Context context) {
        super(context);
        setFileName("app_settings");
    }
}
