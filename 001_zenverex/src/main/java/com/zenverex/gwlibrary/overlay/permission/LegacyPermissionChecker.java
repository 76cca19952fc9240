/*
 * Applies only below KITKAT and then reports the permission as granted without checking anything;
 * that range overlaps FlagPermissionChecker's.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.content.Context;
import android.os.Build;

/**
 * 4.4 以前不需要权限
 */
public class LegacyPermissionChecker implements PermissionChecker {
    @Override
    public boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean hasPermission(Context context) {
        return true;
    }
}
