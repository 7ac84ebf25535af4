/*
 * Maps VM tools status strings to constants. fromString tries each constant's own name and then
 * its aliases, ignoring case throughout.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum VMToolsState {

	installed("installed"), running("guestToolsRunning","running"), stopped("guestToolsNotRunning","notRunning","stopped"), executing("guestToolsExecutingScripts", "executing"), NONE("none");

	private final String[] val;

	private VMToolsState(String...val) {
		this.val = val;
	}

	/**
	 * Null or unknown text gives NONE. "NOTRUNNING" and "guestToolsNotRunning" both give stopped,
	 * and "none" matches NONE by name.
	 */
	public static VMToolsState fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (VMToolsState st : values()) {
			if (st.name().equalsIgnoreCase(s)) {
				return st;
			}
			if (st.val != null && st.val.length > 0) {
				for (String v : st.val) {
					if (StringUtils.equalsIgnoreCase(s, v)) {
						return st;
					}
				}
			}

		}
		return NONE;
	}

	@Override
	public String toString() {
		// Writes the constant name, except NONE, which writes "" and so does not parse back to
		// NONE.
		return super.toString().equals("NONE") ? "" : super.toString();
	}
}
