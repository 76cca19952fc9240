package com.zenverex.gwlibrary.overlay;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.zenverex.gwlibrary.overlay.jump.ManualSettingsJumper;
import com.zenverex.gwlibrary.overlay.jump.OverlaySettingsJumper;
import com.zenverex.gwlibrary.overlay.jump.SettingsJumper;
import com.zenverex.gwlibrary.overlay.permission.AppOpsPermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.DefaultPermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.FlagPermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.LegacyPermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.OverlayPermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.PermissionChecker;
import com.zenverex.gwlibrary.overlay.permission.VivoPermissionChecker;

/**
 * The overlay (floating window) permission: the first checker that supports this device answers
 * checkPermission; applyPermission opens the first settings screen that can be opened.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private final Context context;

    private final PermissionChecker[] checkers = {
            new FlagPermissionChecker(),
            new LegacyPermissionChecker(),
            new VivoPermissionChecker(),
            new OverlayPermissionChecker(),
            new AppOpsPermissionChecker(),
            new DefaultPermissionChecker(),
    };

    private final SettingsJumper[] jumpers = {
            new OverlaySettingsJumper(),
            new ManualSettingsJumper(),
    };

    private PermissionManager(Context context) {
        this.context = context;
    }

    /** The manager works with the context of the latest call, which opens the settings screen. */
    public static synchronized PermissionManager getInstance(Context context) {
        if (context != context.getApplicationContext()) {
            return new PermissionManager(context);
        }
        if (instance == null || instance.context != context) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    public boolean checkPermission() {
        for (PermissionChecker checker : checkers) {
            if (checker.isSupported(context)) {
                return checker.hasPermission(context);
            }
        }
        return false;
    }

    public boolean applyPermission() {
        for (SettingsJumper jumper : jumpers) {
            if (jumper.isAvailable(context) && jumper.tryOpenSettings(context)) {
                return true;
            }
        }
        return false;
    }

    /** The window type for views shown over other apps. */
    public static int getOverlayWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }
}
