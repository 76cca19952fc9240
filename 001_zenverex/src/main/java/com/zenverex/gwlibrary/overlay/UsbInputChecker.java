package com.zenverex.gwlibrary.overlay;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether USB debugging is on, which touch injection over USB needs.
 */
public class UsbInputChecker {

    public static boolean isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
