/*
 * Maps job state codes to states and marks which states allow a restart. For each constant in
 * turn, fromString first compares the constant name, ignoring case, then its codes, matching case
 * exactly.
 */
package de.dorrora.sesam.model.type;

import org.apache.commons.lang3.StringUtils;

public enum StateType implements MultiValue {

	IN_QUEUE(new String[] { "q" }, false),
	ACTIVE(new String[] { "a", "A" }, false),
	SUCCESSFUL(new String[] { "0" }, false),
	INFO(new String[] { "1", "I" }, false),
	CANCELLED(new String[] { "3", "C", "c" }, true),
	ERROR(new String[] { "2", "X", "e" }, true),
	PARTIALLY_DELETED(new String[] { "d" }, false),
	TIMING(new String[] { "t" }, false),
	INITIALISATION(new String[] { "+" }, false),
	NONE(new String[] { "", "-", "?" }, false),
	UNUSED(new String[] { "z", "Z" }, false),
	WAITING(new String[] { "w", "W" }, false),
	SUPPRESSED(new String[] { "s" }, false),
	BLOCKED(new String[] { "b" }, false),
	DELETED(new String[] { "6" }, false),
	NONE_SELECTED(new String[] { "NONE_SELECTED" }, false);

	private final String[] stateType;
	private final boolean restartable;

	private StateType(String[] stateType, boolean restartable) {
		this.stateType    = stateType;
		this.restartable  = restartable;
	}

	/**
	 * Blank input is NONE. "A" and "a" both give ACTIVE, "error" matches by name, and "E" matches
	 * nothing, so it gives NONE. "none_selected" matches only through the name check.
	 */
	public static StateType fromString(String s) {
		if (StringUtils.isBlank(s)) {
			return NONE;
		}
		s = s.trim();
		for (StateType st : values()) {
			if (s.equalsIgnoreCase(st.name())) {
				return st;
			}
			for (String val : st.stateType) {
				if (val.equals(s)) {
					return st;
				}
			}
		}
		return NONE;
	}

	@Override
	public String[] getValues() {
		return stateType;
	}

	@Override
	public String toString() {
		// The first code is the one written out, so ERROR writes "2" and NONE writes "".
		return stateType[0];
	}

	/**
	 * True only for CANCELLED and ERROR.
	 */
	public boolean isRestartable() {
		return restartable;
	}
}
