package com.zenverex.gwlibrary.utils;

import android.content.Context;

/**
 * Key-value store over one SharedPreferences file, picked with open(name).
 */
public class PreferenceStore extends PreferenceHelper {

    public PreferenceStore(Context context) {
        super(context);
    }

    @Override
    public PreferenceStore open(String name) {
        setFileName(name);
        return this;
    }
}
