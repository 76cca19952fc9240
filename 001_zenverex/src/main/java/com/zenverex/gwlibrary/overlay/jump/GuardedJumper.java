/*
 * Implements tryOpenSettings for every subclass and leaves openSettings and isAvailable to them;
 * an Error, which is not an Exception, still propagates.
 */
package com.zenverex.gwlibrary.overlay.jump;

import android.content.Context;

/**
 * 捕获 {@link #openSettings(Context)} 抛出的异常，以返回值表示跳转是否成功。
 */
public abstract class GuardedJumper implements SettingsJumper {
    @Override
    public boolean tryOpenSettings(Context context) {
        try {
            openSettings(context);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
