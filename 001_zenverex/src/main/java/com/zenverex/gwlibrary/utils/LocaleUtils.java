package com.zenverex.gwlibrary.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The UI language code for help pages: "zh" (simplified), "zh-tw" (traditional), "ja", or "en"
 * for every other language.
 */
public class LocaleUtils {

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String lang = locale.getLanguage();
        if ("zh".equals(lang)) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                return "zh-tw";
            }
            return "zh";
        }
        if ("ja".equals(lang)) return "ja";
        return "en";
    }
}
