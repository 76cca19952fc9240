/*
 * Resolves a saved language choice to a Locale and applies it to the app's resources. The choice
 * lives under one key in the "i18n" preferences and defaults to "auto". localeFor maps it,
 * setLocale writes the result into the resource configuration, and the other helpers read the
 * saved choice and then apply or compare it.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Locale related utils
 */
public class LocaleUtils {

  public static final String LANG_AUTO = "auto";
  public static final String LANG_ZH = "zh";
  public static final String LANG_ZH_TW = "zh-rTW";
  public static final String LANG_EN = "en";
  public static final String LANG_JA = "ja-rJP"; //日本

  public static final String PREFS_NAME = "i18n";

  public static final String PREF_LOCALE_LANGUAGE = "locale_language";

  public static final String TAG = "LocaleUtils";

  private static Locale thaiLocale = new Locale("th");

  public static Locale localeFor(Context c, String saveLanguage) {
	  Locale locale;
      // Only the Japanese, Chinese and English keys have fixed locales; "zh-rTW", "auto" and any
      // other string take the default branch.
      switch (saveLanguage) {
          case LANG_JA:
              locale = Locale.JAPAN;
              break;
          case LANG_ZH:
              locale = Locale.CHINESE;
              break;
          case LANG_EN:
              locale = Locale.ENGLISH;
              break;
          default:
              if(Build.VERSION.SDK_INT >= 24){
                  LocaleList locales = LocaleList.getDefault();
                  // This reads the saved choice from preferences, not the saveLanguage argument.
                  // With a saved "zh-rTW" and a system list of English then Traditional Chinese,
                  // the second entry is taken; with "auto" or a one-entry list, the first.
                  if(!getSavedLanguage(c).equals(LANG_AUTO) && locales.size()>1){
                      //选择了多语言支持
                      locale = locales.get(1);
                  } else {
                      //直接读取系统语言
                      locale = locales.get(0);
                  }
              } else {
                  locale = Locale.getDefault();
              }
      }
      return locale;
  }

    public static void setLocale(Context context, String saveLanguage) {
          WebView localeFix = new WebView(context);
          localeFix.destroy();

      Resources resources = context.getResources();
      DisplayMetrics displayMetrics = resources.getDisplayMetrics();
      Configuration conf =  resources.getConfiguration();

      // The configuration object from getResources is changed in place and then pushed with
      // updateConfiguration, which sets the locale used for later lookups on these Resources.
      conf.locale = LocaleUtils.localeFor(context, saveLanguage);
      Log.d(TAG, "setLocale: "+conf.locale.toString());

      resources.updateConfiguration(conf, displayMetrics);
  }

  public static void applySavedLocale(Context context){
    String saveLanguage = getSavedLanguage(context);
    setLocale(context,saveLanguage);
  }

  public static void setDefaultLocale(Context context) {
      String saveLanguage = getSavedLanguage(context);
      // Also sets the JVM default locale, which setLocale alone leaves untouched.
      Locale.setDefault(LocaleUtils.localeFor(context,saveLanguage));
      setLocale(context,saveLanguage);
  }


  public static Locale getLocale(Context context){
    String saveLanguage = getSavedLanguage(context);
    return localeFor(context,saveLanguage);
  }

  public static boolean isCurrentLocale(Context context){
    String saveLanguage = getSavedLanguage(context);
    return isSameLanguage(context,saveLanguage);
  }

  public static boolean isSameLanguage(Context context, String locale){
    Locale sourceLocale = localeFor(context,locale);
    Resources resources = context.getResources();
    Locale targetLocale = resources.getConfiguration().locale;

    // Locale.equals compares language, country and variant, so Locale.ENGLISH against a US English
    // configuration gives false.
    boolean isSame = targetLocale.equals(sourceLocale);

    Log.d(TAG, "isSameLanguage: "+sourceLocale.toString()+" / "+targetLocale.toString()+" / "+isSame);

    return isSame;
  }

  public static void saveLanguage(Context context, String saveLanguage) {
      SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
      prefsEditor.putString(PREF_LOCALE_LANGUAGE, saveLanguage);
      // commit stores the choice synchronously; it takes effect only once setLocale or
      // applySavedLocale runs.
      prefsEditor.commit();
  }

  public static String getSavedLanguage(Context context) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      return prefs.getString(PREF_LOCALE_LANGUAGE, LANG_AUTO);
  }
}
