/*
 * Maps proxy type codes to constants whose case is significant.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

/**
 * Proxy type 'L' is interpreted as 'U' and 'LW'/'WL' as 'A',
 * keeping upper or lower case.
 */

public enum ProxyType {
	/**
	 * Upper- and lower-case letters are separate constants and are matched exactly.
	 */
	A("A"), a("a"), U("U"), u("u"), W("W"), w("w"), NONE("");

	private String dbtype;

	private ProxyType(String dbtype) {
		this.dbtype = dbtype;
	}

	public static ProxyType fromString(String s) {
		// Null and "-" both mean no proxy type.
		if (s == null || s.equals("-")) {
			return NONE;
		}
		s = StringUtils.trim(s);
		if (StringUtils.equalsIgnoreCase(s, "L")) {
			// Case is decided on the trimmed input: "L" gives "U" and "l" gives "u". Mixed-case
			// "Lw" counts as not all upper case and becomes "a".
			s = StringUtils.isAllUpperCase(s) ? "U" : "u";
		}
		if (StringUtils.equalsAnyIgnoreCase(s, "LW", "WL")) {
			s = StringUtils.isAllUpperCase(s) ? "A" : "a";
		}
		for (ProxyType st : values()) {
			if (StringUtils.equals(st.dbtype, s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			// NONE is written as null, not as its empty code.
			return null;
		}
		return dbtype;
	}

}
