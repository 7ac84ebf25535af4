/*
 * Maps result kinds from a long name or a one-character code. toString writes the character, and
 * getDisplayLabel writes the long name.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum ResultFdiType implements IDisplayLabelProvider{
	/**
	 * Some long names differ from the constant names: INCR is "INC" and MEDIA is "MIGRATION".
	 */
	COPY('C', "COPY"), FULL('F', "FULL"), DIFF('D', "DIFF"), INCR('I', "INC"),
	MEDIA('M', "MIGRATION"), NEWDAY('N', "NEWDAY"), STARTUP('S', "STARTUP"), EXECUTE('X', "EXECUTE"),
	NONE(' ', ""), NONE_SELECTED('-', "NONE_SELECTED");

	private char fdiType;
	private String longType;

	private ResultFdiType(char fdiType, String l) {
		this.fdiType = fdiType;
		this.longType = l;
	}

	@Override
	public String toString() {
		// Only NONE is written as empty. NONE_SELECTED is written as "-".
		if (this == NONE) {
			return "";
		}
		return String.valueOf(this.fdiType);
	}

	public static ResultFdiType fromChar(char c) {
		for (ResultFdiType st: ResultFdiType.values()) {
			if (c == st.fdiType) {
				return st;
			}
		}
		return NONE;
	}

	public static ResultFdiType fromString(String s) {
		if ((s == null) || s.isEmpty()) {
			return NONE;
		}
		s = s.trim();
		for (ResultFdiType st: ResultFdiType.values()) {
			// Long names are tried first in any case. Trimmed blank input matches NONE's empty
			// long name.
			if (s.equalsIgnoreCase(st.longType)) {
				return st;
			}
		}
		// Otherwise only the first character counts, case-sensitively: "FOO" gives FULL, but "f"
		// gives NONE.
		return ResultFdiType.fromChar(s.charAt(0));
	}

	@Override
	public String getDisplayLabel() {
		return longType;
	}

}
