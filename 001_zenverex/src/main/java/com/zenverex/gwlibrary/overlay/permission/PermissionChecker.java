package com.zenverex.gwlibrary.overlay.permission;

import android.content.Context;

/**
 * Overlay 权限检查器
 */
public interface PermissionChecker {
    /**
     * 判断检查器适不适用
     * @param context context
     * @return boolean
     */
    boolean isSupported(Context context);

    /**
     * 判断是否有悬浮窗权限
     * @param context context
     * @return boolean
     */
    boolean hasPermission(Context context);
}
