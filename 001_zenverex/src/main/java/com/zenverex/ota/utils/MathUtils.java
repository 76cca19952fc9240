/*
 * Integer division rounded up, e.g. 7 and 2 give 3 plus 1, so 4.
 */
package com.zenverex.ota.utils;

/**
 * 数学相关utils
 */
public class MathUtils {
	/**
	 * 除法，并向上取整
	 */

	public static int ceilDiv(int a, int b) {
		int fullPart = a / b;
		boolean moreOne = a%b != 0;

		return fullPart + (moreOne ? 1:0);
	}
}
