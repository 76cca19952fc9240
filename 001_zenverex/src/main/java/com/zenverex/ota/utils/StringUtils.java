/*
 * String helpers for splitting, joining, parsing and comparing, plus phone and email checks done
 * with regular expressions and a phone number library.
 */
package com.zenverex.ota.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static ArrayList splitBySpace(String s) {
		if (s == null || s.equals("")) {
			return null;
		}
		// String.split drops trailing empty strings but keeps inner ones, so "a  b " gives ["a",
		// "", "b"]; null or empty input returns null.
		ArrayList resultList = new ArrayList<>(Arrays.asList(s.split(" ")));
		return resultList;
	}

	public static ArrayList<Map> parseSegments(String s) {
		ArrayList<Map> result = new ArrayList<>();
		String[] segments = s.split(";");
		for (String segmentSz : segments) {
			String[] segmentItems = segmentSz.split(",");
			int index = 0;
			Map r = new HashMap<>();
			for (String segmentStr : segmentItems) {
				// Keys start at "1" and follow item order, so "a,b;c" gives [{1=a, 2=b}, {1=c}].
				r.put((++index) + "", segmentStr);
			}
			result.add(r);
		}
		return result;
	}

	public static String join(String[] parts, String seperator) {
		String result = null;
		if (parts == null || parts.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			// A null element is appended as "null"; a null separator counts as empty, and a null
			// or empty array gives "".
			sb.append(parts[i]);
			if (i < parts.length - 1) {
				if (seperator == null) {
					seperator = "";
				}
				sb.append(seperator);
			}
		}
		result = sb.toString();
		return result;
	}

	public static String join(List<String> parts, String seperator) {
		String result = null;
		if (parts == null || parts.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			sb.append(parts.get(i));
			if (i < parts.size() - 1) {
				if (seperator == null) {
					seperator = "";
				}
				sb.append(seperator);
			}
		}
		result = sb.toString();
		return result;
	}

	public static int parseInt(String s, int defaultValue) {
		int value = defaultValue;
		if (s == null || s.equals("")) {
			return defaultValue;
		} else {
			try {
				// No trimming is done, so " 5" and "12a" both fall back to the default, as do null
				// and "".
				value = Integer.valueOf(s, 10);
			} catch (NumberFormatException e) {
				value = defaultValue;
			}
			return value;
		}
	}

	public static boolean isBlank(String s) {
		if (s == null || s.equals("")) {
			return true;
		} else {
			// trim strips leading and trailing whitespace, and removeSpaces then deletes space
			// characters, so "\t \t" is blank while "a b" is not.
			String removedSpaceString = removeSpaces(s);
			return removedSpaceString.equals("");
		}
	}

	public static boolean isEqual(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		} else {
			if (s1 == null || s2 == null) {
				return false;
			} else {
				return s1.equals(s2);
			}
		}
	}

	public static boolean equalsNonNull(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return false;
		} else {
			return s1.equals(s2);
		}
	}

	public static String removeSpaces(String s) {

		// s must not be null; only the ' ' character is removed, not tabs or line breaks inside
		// the text.
		String result = s.trim();
		while (result.contains(" ")) {
			result = result.replace(" ", "");
		}
		return result;
	}

	public static boolean isPhoneNumber(String s) {
		String phonePattern = "(1[0-9][0-9]|15[0-9]|18[0-9])\\d{8}";

		// Compiles the given regular expression into a pattern. match patterns
		// with inputs
		Pattern pattern = Pattern.compile(phonePattern);
		// The whole string must match: any 11 digits starting with 1, e.g. "10000000000".
		return Pattern.matches(phonePattern, s);
	}

	public static boolean isValidPhoneNumber(String phone, String regionCode) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			// The text parsed is "+" plus regionCode plus phone, so regionCode serves as the
			// calling code inside the number; a parse failure is printed and returns false.
			Phonenumber.PhoneNumber phoneInstance = phoneUtil.parse("+" + regionCode + phone, regionCode);
			System.out.println("isPhoneNumberValid: " + phone + "/" + phoneInstance + "/" + regionCode);
			return phoneUtil.isValidNumber(phoneInstance);
		} catch (NumberParseException e) {
			System.err.println("isPhoneNumberValid NumberParseException was thrown: " + e.toString());
		}
		return false;
	}

	/**
	 * 正则表达式：验证邮箱
	 */
	private static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	public static boolean isEmail(String s) {
		if (s == null || "".equals(s)) {
			return false;
		} else {
			Pattern mRegex = Pattern.compile(REGEX_EMAIL);
			Matcher mMatcher = mRegex.matcher(s);
			return mMatcher.matches();
		}
	}

}
