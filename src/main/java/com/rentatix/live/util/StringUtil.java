/*
 * Replaces text and takes the right-hand characters of a string; the int form zero-pads first.
 */
package com.rentatix.live.util;

/**
 * String helpers of DateUtil.
 */
class StringUtil {

	/** Every occurrence of from replaced by to; null stays null. */
	static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	/** The last n characters (all of s when shorter); null stays null. */
	static String right(String s, int n) {
		// When n is larger than the length, s is returned unchanged.
		return s == null || s.length() <= n ? s : s.substring(s.length() - n);
	}

	/** The number zero-padded to n digits, keeping the last n, e.g. right(7, 2) = "07". */
	static String right(int value, int n) {
		StringBuilder s = new StringBuilder(String.valueOf(value));
		while (s.length() < n) {
			s.insert(0, '0');
		}
		// Padding only adds digits, and then the last n are kept, so right(123, 2) gives "23".
		return right(s.toString(), n);
	}
}
