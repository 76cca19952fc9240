/*
 * Detects a change of the device locale between launches. It builds a key from the default locale
 * and compares it with the last key kept in the default shared preferences, then restarts the app
 * when they differ. The first check only records the key and reports no change.
 */
package com.zenverex.ota.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenverex.ota.sdk.Logger;

import java.util.Locale;

public class LanguageUtil {
	private final static String TAG = "LanguageUtil";
	private final static String PREF_LAST_LANGUAGE = "lastLanguage";
	
	public static boolean checkLanguageChanged(Activity act, Class<?> newMainAct){
		Locale locale = Locale.getDefault();
		if(locale == null)
			return false;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		String lastLanguage = prefs.getString(PREF_LAST_LANGUAGE, "");
		String curLanguage = getLanguageKey(locale);
		if(TextUtils.isEmpty(lastLanguage)){
			//语言还没有被记录
			prefs.edit().putString(PREF_LAST_LANGUAGE, curLanguage).commit();
			return false;
		}
		
		if(lastLanguage.equals(curLanguage)){
			//语言没有改变
			return false;
		}
		
		// commit writes synchronously, so the new key is stored before restartApp kills the
		// process.
		prefs.edit().putString(PREF_LAST_LANGUAGE, curLanguage).commit();
		//语言已经改变，需要重启app
		restartApp(act, newMainAct);
		return true;
	}
	
	private static String getLanguageKey(Locale locale){
		if(locale == null)
			return "";
		
		// Country comes first, so a US English locale gives "USen".
		return locale.getCountry()+locale.getLanguage();
	}
	
	public static void restartApp(Activity act, Class<?> newMainAct){
		Logger.logInfo(TAG, "正在重启app");
		Intent restartIntent = new Intent(act, newMainAct);
		restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startActivity(restartIntent);
		//kill app
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
