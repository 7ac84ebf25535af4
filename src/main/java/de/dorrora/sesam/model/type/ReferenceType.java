/*
 * Maps reference types start and restart to constants. Null and unknown text give NONE, which
 * toString writes as null.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum ReferenceType {

	START("start"), RESTART("restart"), NONE("");

	private String referenceType;

	private ReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}

	public static ReferenceType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		// Trimmed and compared in any case, so " Restart " gives RESTART. A blank string matches
		// NONE's empty code.
		s = s.trim();
		for (ReferenceType val : ReferenceType.values()) {
			if (val.referenceType.equalsIgnoreCase(s)) {
				return val;
			}
		}
		return NONE;
	}

	@Override
	@JsonIgnore
	public String toString() {
		if (this == NONE) {
			return null;
		}
		return referenceType;
	}
}
