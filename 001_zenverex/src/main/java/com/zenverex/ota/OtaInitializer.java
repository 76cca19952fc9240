package com.zenverex.ota;

import android.content.Context;

import com.zenverex.ota.utils.SharedPreferencesUtil;

/**
 * Sets up what the config and firmware tabs share before they are shown: the "Describe"
 * preferences that the config screens read and write through SharedPreferencesUtil.
 */
public class OtaInitializer {

    private static OtaInitializer instance;

    public static synchronized OtaInitializer getInstance() {
        if (instance == null) {
            instance = new OtaInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        SharedPreferencesUtil.init(context.getApplicationContext(), "Describe");
    }
}
