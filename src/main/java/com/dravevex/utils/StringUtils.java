/*
 * Null-tolerant string checks. isBlank counts only null or zero length, and isStickBlank also
 * counts whitespace-only text as blank.
 */
package com.dravevex.utils;

public class StringUtils {
	/**
	 * null 或空串。
	 */
	public static boolean isBlank(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * null、空串或只有空白字符。
	 */
	public static boolean isStickBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}
}
