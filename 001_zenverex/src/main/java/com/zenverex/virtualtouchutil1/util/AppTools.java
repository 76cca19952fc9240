package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's launchable apps and the player's picked games.
 */
public class AppTools {

    public static boolean isAppInstall(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Every app with a launcher activity, except this app itself. */
    public static ArrayList<AppInfo> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(main, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo ri : activities) {
            String pkg = ri.activityInfo.packageName;
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            AppInfo app = new AppInfo(pkg, ri.activityInfo.name, String.valueOf(ri.loadLabel(pm)));
            app.setIcon(ri.loadIcon(pm));
            apps.add(app);
        }
        return apps;
    }

    /** The picked games that are still installed. */
    public static ArrayList<AppInfo> getMygames(Context context) {
        ArrayList<AppInfo> games = new ArrayList<>();
        for (AppInfo app : new DatabaseUtil(context).queryAll()) {
            if (isAppInstall(context, app.getPackageName())) {
                games.add(app);
            }
        }
        return games;
    }
}
