package com.zenverex.gwlibrary.utils;

import com.zenverex.gwlibrary.BaseApplication;

/**
 * The app's default settings file, shared by all callers.
 */
public class PreferenceUtils extends PreferenceHelper {

    private static PreferenceUtils instance;

    private PreferenceUtils() {
        super(BaseApplication.getContext());
    }

    public static synchronized PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        return instance;
    }
}
