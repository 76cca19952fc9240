package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.os.Build;

import com.zenverex.gwlibrary.BaseApplication;

import java.util.Locale;

/**
 * Which phone maker's system this is, for the makers whose settings differ.
 */
public class SystemUtils {

    private static boolean maker(String... names) {
        String m = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        String b = (Build.BRAND == null ? "" : Build.BRAND).toLowerCase(Locale.ROOT);
        for (String n : names) {
            if (m.contains(n) || b.contains(n)) return true;
        }
        return false;
    }

    public static boolean isMiui() {
        return maker("xiaomi", "redmi");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isHuawei() {
        return maker("huawei", "honor");
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }

    public static boolean isOppo() {
        return maker("oppo", "realme", "oneplus");
    }

    /**
     * From Android 8 on, installing an APK needs the "install unknown apps" grant.
     */
    public static boolean shouldRequestInstallPermission() {
        Context context = BaseApplication.getContext();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls();
    }
}
