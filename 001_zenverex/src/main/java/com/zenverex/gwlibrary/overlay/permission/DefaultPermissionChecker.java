/*
 * Catch-all checker that applies on every device and always reports the permission as granted.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.content.Context;

/**
 * 默认权限检查器
 */
public class DefaultPermissionChecker implements PermissionChecker {
    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public boolean hasPermission(Context context) {
        return true;
    }
}
