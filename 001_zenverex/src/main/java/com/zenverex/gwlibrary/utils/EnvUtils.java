package com.zenverex.gwlibrary.utils;

import android.content.Context;

/**
 * The UI language code for help pages.
 */
public class EnvUtils {

    public static String getLanguage(Context context) {
        return LocaleUtils.getLanguage(context);
    }
}
