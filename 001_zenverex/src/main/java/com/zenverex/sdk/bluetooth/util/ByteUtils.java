/*
 * Static helpers that print bytes as lowercase two-digit hex, compare byte arrays and widen bytes
 * to unsigned ints.
 */
package com.zenverex.sdk.bluetooth.util;

import java.util.List;

public class ByteUtils {

	/**
	 * 将byte数组转字符串（无格式）
	 * 
	 * @param bytes
	 * @param join
	 * @return
	 */
	public static String toHexString(byte[] bytes, String join) {
		if (bytes == null || bytes.length == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		if (null == join)
			join = "";

		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff keeps negative bytes to two digits, and join goes only between
			// items, e.g. {1, -2} with ":" gives "01:fe".
			sb.append(String.format("%02x", bytes[i] & 0x00ff));
			if (i < bytes.length - 1)
				sb.append(join);
		}

		return sb.toString();
	}

	/**
	 * Same output for a boxed list; a null element throws on unboxing.
	 */
	public static String toHexStringList(List<Byte> bytes, String join) {
		if (bytes == null || bytes.size() == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		if (null == join)
			join = "";

		for (int i = 0; i < bytes.size(); i++) {
			sb.append(String.format("%02x", bytes.get(i) & 0x00ff));
			if (i < bytes.size() - 1)
				sb.append(join);
		}

		return sb.toString();
	}

	public static boolean equalsBytes(byte[] src, byte[] dst) {
		if (src == null || dst == null) {
			// Two nulls count as equal, and one null as unequal.
			return src == null && dst == null;
		}

		if (src.length != dst.length) {
			return false;
		}

		for (int i = 0; i < src.length; i++) {
			if (src[i] != dst[i])
				return false;
		}

		return true;
	}

	public static int[] toIntArray(byte[] src) {
		if (src == null || src.length == 0) {
			// Returns null, not an empty array, for null or empty input; -1 becomes 255.
			return null;
		}

		int[] dst = new int[src.length];

		for (int i = 0; i < dst.length; i++) {
			dst[i] = src[i] & 0x000000ff;
		}

		return dst;
	}

	/**
	 * 将bytes转换为0xXX格式的字符串
	 * @param bytes
	 * @return
     */
	public static String toHexLiteral(byte[] bytes) {
		StringBuilder sb = new StringBuilder("");

		// Each byte is followed by a space and single hex digits get a leading 0, so {0x0A, 0xFF}
		// gives "0x0a ,0xff " with a trailing space.
		if (bytes == null || bytes.length <= 0)
			return null;

		for(int i = 0; i < bytes.length; i++) {
			if(i == 0)
				sb.append("0x");
			else
				sb.append(",0x");
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() < 2) {
				sb.append(0);
			}
			sb.append(hex);
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * An empty array counts as all zero; null throws.
	 */
	public static boolean isAllZero(byte[] vals) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i] != 0)
				return false;
		}
		return true;
	}



}
