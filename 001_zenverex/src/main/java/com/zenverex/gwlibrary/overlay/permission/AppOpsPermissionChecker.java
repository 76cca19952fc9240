/*
 * Checks the overlay permission on KITKAT and later by reading AppOps modes through reflection.
 * hasPermission is true only when queryAppOpsState returns 1, so both denied (-1) and unknown (0)
 * count as no permission.
 */
package com.zenverex.gwlibrary.overlay.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import com.zenverex.gwlibrary.utils.ReflectUtils;

/**
 * 通过 AppOps 检查 overlay 权限
 */
public class AppOpsPermissionChecker implements PermissionChecker {
    @Override
    public boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean hasPermission(Context context) {
        return queryAppOpsState(context) == 1;
    }

    /**
     * 查询悬浮窗权限状态。
     * @param context 上下文
     * @return 1：已授权；-1：被拒绝或无法获取 AppOpsManager；0：未知
     */
    private static int queryAppOpsState(Context context) {
        // Binder.getCallingUid() outside an incoming binder call returns this process's uid, so
        // both queries check the app's own mode.
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return -1;
            }
            // 先查询 OP 24（SYSTEM_ALERT_WINDOW）
            int state = (int) ReflectUtils.invokeMethod(
                    appOpsManager,
                    "checkOp",
                    24,
                    Binder.getCallingUid(),
                    context.getPackageName()
            );
            // MODE_ALLOWED on the first op decides at once. Only MODE_ERRORED leads to the second
            // query, so MODE_IGNORED or MODE_DEFAULT fall through to 0.
            if (state == AppOpsManager.MODE_ALLOWED) {
                return 1;
            }
            if (state == AppOpsManager.MODE_ERRORED) {
                // 再查询 OP 45
                int fallbackState = (int) ReflectUtils.invokeMethod(
                        appOpsManager,
                        "checkOp",
                        45,
                        Binder.getCallingUid(),
                        context.getPackageName()
                );
                if (fallbackState == AppOpsManager.MODE_ALLOWED) {
                    return 1;
                }
                // Example: if the first op gives MODE_ERRORED and the second MODE_DEFAULT, the
                // result is 0; if both give MODE_ERRORED, it is -1.
                if (fallbackState == AppOpsManager.MODE_ERRORED) {
                    return -1;
                }
            }
        } catch (Exception ignore) {
        }
        // Also reached when the reflective call or its int cast throws, since the catch swallows
        // it.
        return 0;
    }
}
