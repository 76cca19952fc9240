/*
 * Reports whether this call came within 400 ms of the previous one; one static timestamp is shared
 * by every caller.
 */
package com.zenverex.ota.utils;

/**
 * 防止频繁点击
 */
public class ClickFilter {
	private static long lastCallTime = 0;
	private static int minIntervalMs = 400;

	public static boolean isDoubleClick() {
		long curCallTime = System.currentTimeMillis();
		boolean isDouble = false;
		if (curCallTime - lastCallTime <= minIntervalMs) {
			isDouble = true;
		}
		lastCallTime = curCallTime;

		return isDouble;
	}
}
