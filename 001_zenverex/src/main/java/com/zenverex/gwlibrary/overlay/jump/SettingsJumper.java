package com.zenverex.gwlibrary.overlay.jump;

import android.content.Context;

/**
 * 设置界面跳转器
 */
public interface SettingsJumper {
    /**
     * 执行一次跳转
     * @param context context，一般为 Activity
     */
    void openSettings(Context context);

    /**
     * 跳转是否可用
     *
     * @param context context
     * @return true：跳转可用；false：跳转不可用
     */
    boolean isAvailable(Context context);

    /**
     * <p>
     * 尝试打开设置界面并捕获可能产生的异常，若捕获到异常返回 <code>false</code>。
     * </p>
     *
     * @param context context
     * @return 打开设置界面时未抛出异常则为 true
     */
    boolean tryOpenSettings(Context context);
}
