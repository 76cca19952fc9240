package com.zenverex.virtualtouchutil1.appconfig;

import android.graphics.drawable.Drawable;

/**
 * An installed game as the game lists show it: package, launcher class, name and icon. The
 * "add" tile of the lists has no package name.
 */
public class AppInfo {
    private String packageName;
    private String className;
    private String appName;
    private Drawable icon;

    public AppInfo() {
    }

    public AppInfo(String packageName, String className, String appName) {
        this.packageName = packageName;
        this.className = className;
        this.appName = appName;
    }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getClassName() { return className; }
    public void setClassName(String className) { this.className = className; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    /** The name shown for the game (its app name). */
    public String getName() { return appName; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }

    @Override
    public String toString() {
        return "AppInfo{" + packageName + ", " + appName + '}';
    }
}
