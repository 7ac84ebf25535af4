/*
 * Converts request strings to numbers and booleans, using -1 to mark missing or unparsable numeric
 * input.
 */
package de.dorrora.sesam.restapi.core.defaults;

import org.apache.commons.lang3.StringUtils;

public final class DefaultsUtil {
	/**
	 * Because -1 also marks failure, the text "-1" yields def just as null or "abc" do, while "7"
	 * yields 7.
	 */
	public static final Integer toInt(String value, Integer def) {
		final Integer val = toInt(value);
		return val != null && val != -1 ? val : def;
	}
	public static final Long toLong(String value, Long def) {
		final Long val = toLong(value);
		return val != null && val != -1 ? val : def;
	}
	public static final long toLong(final String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Long.parseLong(value);
		} catch (final NumberFormatException e) {
			return -1;
		}
	}
	public static final double toDouble(final String value) {
		if (value == null) {
			return -1.0;
		}
		try {
			return Double.parseDouble(value);
		} catch (final NumberFormatException e) {
			return -1.0;
		}
	}

	public static final int toInt(final String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value);
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Only the first character counts: '1', 't', 'T' or 'y' mean true, so "yes" is true but "Yes"
	 * and "0" are false. Blank input returns def.
	 */
	public static final boolean toBool(final String value, Boolean def) {
		if (StringUtils.isBlank(value)) {
			return def;
		}
		return (value.charAt(0) == '1' || value.charAt(0) == 't' || value.charAt(0) == 'T' || value.charAt(0) == 'y');
	}
	public static final boolean toBool(String value) {
		return toBool(value, Boolean.FALSE);
	}
}
