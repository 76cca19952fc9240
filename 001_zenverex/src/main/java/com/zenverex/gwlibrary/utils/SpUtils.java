package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenverex.gwlibrary.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences by file name, one instance per file. getInstance() is the "sp_default" file.
 * Writes are applied asynchronously unless commit is asked for.
 */
public class SpUtils {

    public static final String DEFAULT_FILE = "sp_default";

    private static final Map<String, SpUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private SpUtils(String name, int mode) {
        Context context = BaseApplication.getContext();
        sp = context.getSharedPreferences(name, mode);
    }

    public static SpUtils getInstance() {
        return getInstance(DEFAULT_FILE, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name, int mode) {
        if (name == null || name.trim().isEmpty()) name = DEFAULT_FILE;
        synchronized (INSTANCES) {
            SpUtils sp = INSTANCES.get(name);
            if (sp == null) {
                sp = new SpUtils(name, mode);
                INSTANCES.put(name, sp);
            }
            return sp;
        }
    }

    private void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) editor.commit();
        else editor.apply();
    }

    public void put(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        save(sp.edit().putString(key, value), commit);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(String key, int value, boolean commit) {
        save(sp.edit().putInt(key, value), commit);
    }

    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void putLong(String key, long value) {
        save(sp.edit().putLong(key, value), false);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void putBoolean(String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        save(sp.edit().putBoolean(key, value), commit);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        save(sp.edit().remove(key), false);
    }

    public void clear() {
        save(sp.edit().clear(), false);
    }
}
