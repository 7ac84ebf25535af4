/*
 * Maps overwrite modes from a digit code or a full constant name, and writes the digit back. NONE
 * is written as null.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum RestoreOverwriteMode {

	NO_OVERWRITE('0'),
	OVERWRITE('1'),
	OVERWRITE_NEWER('2'),
	OVERWRITE_OLDER('3'),
	NONE(' ');

	private final char mode;

	private RestoreOverwriteMode(char mode) {
		this.mode = mode;
	}

	public static RestoreOverwriteMode fromChar(Character c) {
		if (c == null){
			return NONE;
		}
		for (RestoreOverwriteMode st : values()) {
			if (c.charValue() == st.mode) {
				return st;
			}
		}
		return NONE;
	}

	public static RestoreOverwriteMode fromString(String mode) {
		RestoreOverwriteMode m = NONE;
		if (StringUtils.isNotBlank(mode)) {
			// The first character is tried as a digit code, so "2" gives OVERWRITE_NEWER and
			// "1abc" gives OVERWRITE.
			m = RestoreOverwriteMode.fromChar(mode.toCharArray()[0]);
			if (NONE.equals(m)) {
				// Constant names are tried only when the first character was not a code. No name
				// starts with a digit, so names never clash with codes. Any other text stays NONE.
				switch (StringUtils.upperCase(mode)) {
				case "NO_OVERWRITE":
				case "OVERWRITE":
				case "OVERWRITE_NEWER":
				case "OVERWRITE_OLDER":
					m = RestoreOverwriteMode.valueOf(StringUtils.upperCase(mode));
					break;
				default:
					break;
				}
			}
		}
		return m;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			return null;
		}
		return String.valueOf(mode);
	}

}
