/*
 * isSupported needs both SystemUtils.isMiui() and a version below KITKAT, so it is false on any
 * device where isMiui() is false. Permission comes only from one bit of the application's flags,
 * with no system call.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.content.Context;
import android.os.Build;

import com.zenverex.gwlibrary.utils.SystemUtils;

/**
 * 4.4 以前通过 ApplicationInfo 的标志位判断
 */
public class FlagPermissionChecker implements PermissionChecker {

    @Override
    public boolean isSupported(Context context) {
        return SystemUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean hasPermission(Context context) {
        // 检查标志位 0x8000000 是否置位
        return (context.getApplicationInfo().flags & 0x8000000) == 0x8000000;
    }
}
