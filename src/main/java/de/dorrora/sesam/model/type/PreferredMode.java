/*
 * Maps the text values active, passive and none to constants. fromString gives NONE for null or
 * unmatched input.
 */
package de.dorrora.sesam.model.type;

public enum PreferredMode {
	ACTIVE("active"), PASSIVE("passive"), NONE("none");

	private String value;

	private PreferredMode(String value) {
		this.value = value;
	}

	public static PreferredMode fromString(String s) {
		if (s == null) {
			return PreferredMode.NONE;
		}
		for (PreferredMode p : PreferredMode.values()) {
			// Input is not trimmed, so " active" falls back to NONE.
			if (p.value.equalsIgnoreCase(s)) {
				return p;
			}
		}
		return PreferredMode.NONE;
	}

	@Override
	public String toString() {
		return this.value;
	}
}
