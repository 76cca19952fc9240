/*
 * Checks the overlay permission on M and later where SystemUtils.isVivo() is true, by querying a
 * vendor permission provider for this package's row. Only the currentmode column is read, and any
 * value other than 0 means no permission.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zenverex.gwlibrary.utils.SystemUtils;

/**
 * VIVO 权限检查器
 */
public class VivoPermissionChecker implements PermissionChecker {

    @Override
    public boolean isSupported(Context context) {
        return SystemUtils.isVivo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public boolean hasPermission(Context context) {
        return queryFloatWindowPermission(context, context.getPackageName());
    }

    /**
     * 查询权限管理器中的 currentmode，为 0（或未查到记录）时视为有悬浮窗权限
     */
    private boolean queryFloatWindowPermission(Context context, String pkgName) {
        int currentmode = 0;
        try {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/float_window_apps");
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "pkgname", "pkguid", "setbyuser", "currentmode", "hasshowed"}, "pkgname=?", new String[]{pkgName}, null);
            try {
                // A null cursor also keeps the default, so the result is then true.
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Index 4 is currentmode only because of its position in the projection array
                    // above; reordering that array changes which column is read.
                    currentmode = cursor.getInt(4);
                }
            } finally {
                // Runs even when getInt throws, so the cursor is always closed.
                if (null != cursor) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the query throws at M or later, the standard API decides; below M, the default 0
            // makes the result true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            }
        }
        return currentmode == 0;
    }
}
