/*
 * Parses MIN and MAX ignoring case, falling back to NONE.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum MinMax {
	MIN     ("MIN"),
	MAX     ("MAX"),
	NONE    ("");

	private String minMax;

	private MinMax(String minMax) {
		this.minMax = minMax;
	}

	/**
	 * Null and unknown text give NONE, and empty text matches NONE's empty keyword, so this never
	 * returns null.
	 */
	public static MinMax fromString(String s) {
		if (s == null) {
			return NONE;
		}
		for (MinMax val : MinMax.values()) {
			if (val.minMax.equalsIgnoreCase(s)) {
				return val;
			}
		}
		return NONE;
	}

	/**
	 * NONE prints as null; the other constants print their upper-case keyword.
	 */
	@JsonIgnore
	@Override
	public String toString() {
		if (this == MinMax.NONE) {
			return null;
		}
		return minMax;
	}
}
