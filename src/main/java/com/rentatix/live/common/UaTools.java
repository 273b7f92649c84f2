/*
 * Stateless static converters between loose values and typed ones; the number readers fall back to
 * a default instead of throwing on bad input.
 */
package com.rentatix.live.common;

import java.text.DecimalFormat;

/**
 * Value helpers: numbers read from preference strings, task results or URI segments, and the
 * "Y"/"N" flags the server uses.
 */
public class UaTools {

	/**
	 * A Number, or a String holding an integer; the default on null or when it does not parse.
	 */
	public static int getValue(Object value, int defaultValue) {
		// The long is cast to int, so a value beyond int range wraps: 2147483648 gives
		// -2147483648.
		return (int) getValue(value, (long) defaultValue);
	}

	public static long getValue(Object value, long defaultValue) {
		if (value instanceof Number) {
			// Fractions are truncated: 3.9 gives 3.
			return ((Number) value).longValue();
		}
		if (value != null) {
			try {
				// Surrounding spaces are trimmed, so " 12 " gives 12, while "12.5" does not parse
				// and gives the default.
				return Long.parseLong(value.toString().trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static boolean isNull(String value) {
		return value == null || value.length() == 0;
	}

	public static String addComma(long value) {
		// Example: 1234567 gives 1,234,567, with the default locale's grouping symbol.
		return new DecimalFormat("#,##0").format(value);
	}

	public static String boolean2Yn(boolean value) {
		return value ? "Y" : "N";
	}

	public static boolean isYn2Bool(String value, boolean defaultValue) {
		// Case is ignored; null or any other text gives defaultValue.
		if ("Y".equalsIgnoreCase(value)) {
			return true;
		} else if ("N".equalsIgnoreCase(value)) {
			return false;
		}
		return defaultValue;
	}
}
