/*
 * Tells whether the caller runs on the thread that owns the main Looper.
 */
package com.zenverex.ota.utils;

import android.os.Looper;

public class ThreadUtils {
	// 通过判断是否在主线程中
	public static boolean isMainThread() {
		// 主线程返回true
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
}
