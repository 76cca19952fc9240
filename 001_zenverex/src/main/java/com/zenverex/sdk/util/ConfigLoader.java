package com.zenverex.sdk.util;

import android.content.Context;

/** Loads the key map of the cloud-gaming app that AppNameStore names. */
public class ConfigLoader {

    public static void load(Context context) {
        String app = AppNameStore.load(context);
        if (app == null || app.isEmpty()) {
            return;
        }
        ConfigUtil.setGamePackage(context, app);
        ConfigUtil.setCloudApp(true);
        ConfigUtil.detectScreenSize(context);
        ConfigUtil.reloadConfig(context);
    }
}
