/*
 * Uses Settings.canDrawOverlays on M and later, but isSupported is false when any of
 * SystemUtils.isMiui, isHuawei, isMeizu or isOppo is true, even at M or above.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.zenverex.gwlibrary.utils.SystemUtils;

/**
 * 6.0 及以上用新 API 检查（部分 Rom 除外）
 */
public class OverlayPermissionChecker implements PermissionChecker {
    @Override
    public boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !SystemUtils.isMiui()
                && !SystemUtils.isHuawei()
                && !SystemUtils.isMeizu()
                && !SystemUtils.isOppo();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(Context context) {
        // @TargetApi only silences lint; canDrawOverlays does not exist below M, so isSupported
        // must be checked first.
        return Settings.canDrawOverlays(context);
    }
}
