package com.zenverex.gwlibrary.utils;

import android.content.Context;

public class LocaleUtil {

    public static String getLanguage(Context context) {
        return LocaleUtils.getLanguage(context);
    }
}
