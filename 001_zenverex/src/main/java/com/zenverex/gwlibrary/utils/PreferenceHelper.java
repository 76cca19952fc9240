package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name: open(name) (or setFileName) picks the file, and the getters
 * and setters work on it. The file starts as DEFAULT_FILE.
 */
public class PreferenceHelper {

    public static final String DEFAULT_FILE = "settings";

    protected final Context context;
    protected SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        setFileName(DEFAULT_FILE);
    }

    public void setFileName(String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public PreferenceHelper open(String name) {
        setFileName(name);
        return this;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }
}
