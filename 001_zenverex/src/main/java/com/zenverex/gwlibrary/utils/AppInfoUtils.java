package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * This app's version, channel and device id, as sent with requests.
 */
public class AppInfoUtils {

    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
