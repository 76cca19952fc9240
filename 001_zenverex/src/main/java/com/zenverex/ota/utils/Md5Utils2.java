/*
 * Produces lowercase hex MD5 digests of files and strings, a sorted-parameter signature built on
 * the string digest, and Base64 conversion of text. File hashing streams through a
 * DigestInputStream with a fresh MessageDigest per call, while string hashing formats the bytes
 * itself.
 */
package com.zenverex.ota.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.zenverex.ota.sdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File文件和其他类型数据MD5生成工具类
 */
public class Md5Utils2 {
	protected static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * It stays null if MD5 is unavailable.
	 */
	protected static MessageDigest digest = null;

	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			Logger.logError("Md5initialize", "初始化失败");
			e.printStackTrace();
		}
	}

	private static String toHex(byte buffer[], int start, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = start; i < start + len; i++) {
			appendHexByte(buffer[i], sb);
		}
		return sb.toString();
	}

	private static void appendHexByte(byte b, StringBuffer sb) {
		// Each byte gives two lowercase hex digits, high nibble first; -1 (0xFF) masks to 0xF0 and
		// 0xF, so both digits are 'f'.
		sb.append(HEX_DIGITS[(b & 0xF0) >> 4]).append(HEX_DIGITS[b & 0xF]);
	}

	private static String bytesToHex(byte bytes[]) {
		return toHex(bytes, 0, bytes.length);
	}

	/**
	 * 文件输入流的MD5值计算：
	 */
	public static String fileMd5(String path) throws IOException {
		File file = new File(path);
		// A missing path and a directory both return the same marker string instead of a hash, so
		// not every return value is a digest.
		if (!file.exists()) {
			return "is a document folder";
		}
		if (file.isDirectory()) {
			return "is a document folder";
		}
		FileInputStream inputStream = null;
		DigestInputStream digestInputStream = null;
		try {
			MessageDigest md5;
			try {
				md5 = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IOException(e);
			}
			inputStream = new FileInputStream(path);
			digestInputStream = new DigestInputStream(inputStream, md5);
			byte[] buffer = new byte[256 * 1024];
			// Each read feeds the digest; the loop stops when read returns -1 at end of file.
			while (digestInputStream.read(buffer) > 0)
				;
			md5 = digestInputStream.getMessageDigest();
			// Each call hashes with its own instance.
			byte[] resultByteArray = md5.digest();
			return bytesToHex(resultByteArray);
		} finally {
			// Either stream may still be null if opening failed; the resulting exceptions, like
			// close errors, are swallowed.
			try {
				digestInputStream.close();
			} catch (Exception e) {
			}
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 字符串的MD5
	 */
	public static String stringMd5(String s) {
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		MessageDigest messageDigest = null;
		try {
			// 拿到一个MD5转换器
			messageDigest = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset; a null or empty string returns ""
			// without hashing.
			byte[] mdResult = messageDigest.digest(s.getBytes());

			String mdResultStr = "";
			for (byte b : mdResult) {

				int number = b & 0xff;

				String str = Integer.toHexString(number);

				// Integer.toHexString drops the leading zero, so byte 0x0a becomes "a" and is
				// padded to "0a", keeping 32 characters.
				if (str.length() == 1) {
					mdResultStr += "0" + str;
				} else {
					mdResultStr += str;
				}
			}

			return mdResultStr;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 聚合sign计算
	 * 
	 * @return 签名
	 */
	public static String signParams(Map params, String appSecret) {

		// 第一步：对参数名排序
		Set<String> keySet = params.keySet();
		List<String> keyList = new ArrayList<String>(keySet);
		Collections.sort(keyList);

		// 第二步：把所有参数名和参数值串在一起
		StringBuffer query = new StringBuffer();
		for (int i = 0; i < keyList.size(); i++) {
			// Keys are sorted in natural order and null or empty values are skipped; with {b=2,
			// a=1, c=""} and secret S the hashed text is "a=1&b=2&S".
			if (params.get(keyList.get(i)) != null
					&& !params.get(keyList.get(i)).equals("")) {
				query.append(keyList.get(i)).append("=")
						.append(params.get(keyList.get(i))).append("&");
			}
		}
		query.append(appSecret);

		// 第三步：使用MD5加密
		String sign = stringMd5(query.toString());
		Logger.logInfo("devlog", "sign=" + sign);

		return sign;

	}
	
	public static String base64Encode(String str){
		try {
			// Base64.DEFAULT wraps lines and ends the output with a newline.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}

	public static String base64Decode(String str){
		if(!TextUtils.isEmpty(str)){
			byte[] src = Base64.decode(str, Base64.DEFAULT);
			// Decoding uses the platform default charset, while base64Encode encodes UTF-8; null
			// or empty input returns null.
			return new String(src);
		}
		else
			return null;
	}
	
    
}
