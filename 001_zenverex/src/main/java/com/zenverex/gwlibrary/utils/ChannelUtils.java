package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the manifest meta-data "UMENG_CHANNEL" (or "CHANNEL"), null when
 * neither is set.
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) return null;
            Object value = info.metaData.get("UMENG_CHANNEL");
            if (value == null) value = info.metaData.get("CHANNEL");
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
