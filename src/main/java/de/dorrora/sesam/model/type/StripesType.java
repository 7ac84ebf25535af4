/*
 * Maps stripe style names to constants. Input is trimmed and case is ignored. Null, unknown text
 * and "none" itself give NONE.
 */
package de.dorrora.sesam.model.type;

public enum StripesType {

	DEFAULT("default"), WHITE_RED("white_red"), WHITE_GREEN("white_green"), WHITE_BLUE("white_blue"), WHITE_YELLOW(
			"white_yellow"), WHITE_GRAY("white_gray"), NONE("none");

	private String stripesType;

	private StripesType(String stripesType) {
		this.stripesType = stripesType;
	}

	public static StripesType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (StripesType st : values()) {
			if (st.stripesType.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		// NONE writes as null, so parsing that output gives NONE again because null maps to NONE.
		if (this == NONE) {
			return null;
		}
		return stripesType;
	}
}
