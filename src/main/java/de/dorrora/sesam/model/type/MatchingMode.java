/*
 * Lists copy-matching modes, each pairing a PreferredMode with a flag that says whether the other
 * mode may also be used, plus a localized label. fromString parses a constant name, fromValues
 * picks the constant for a given pair, and getDisplayLabel returns the label for display.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.common.text.I18n;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum MatchingMode implements IDisplayLabelProvider {
	/**
	 * I18n.get runs once per constant when the enum class is initialized, so each label is fixed
	 * from then on; NONE has no lookup and an empty label.
	 */
	NONE(PreferredMode.NONE, false, ""),
	ACTIVE_COPY_ONLY(PreferredMode.ACTIVE, false, I18n.get("EXCHANGE_ACTIVE_COPY_ONLY")),
	PASSIVE_COPY_ONLY(PreferredMode.PASSIVE, false, I18n.get("EXCHANGE_PASSIVE_COPY_ONLY")),
	ACTIVE_COPY_PREFERRED(PreferredMode.ACTIVE, true, I18n.get("EXCHANGE_ACTIVE_COPY_PREFFERED")),
	PASSIVE_COPY_PREFERRED(PreferredMode.PASSIVE, true, I18n.get("EXCHANGE_PASSIVE_COPY_PREFFERED"))
	;

	private PreferredMode preferredMode;
	private Boolean allowOtherMode;
	private String label;

	private MatchingMode(PreferredMode preferredMode, Boolean allowOtherMode, String label) {
		this.preferredMode = preferredMode;
		this.allowOtherMode = allowOtherMode;
		this.label = label;
	}

	public PreferredMode getPreferredMode() {
		return preferredMode;
	}

	public Boolean getAllowOtherMode() {
		return allowOtherMode;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Null gives NONE, but text that matches no name gives null. The input is trimmed and case is
	 * ignored, so " passive_copy_preferred " gives PASSIVE_COPY_PREFERRED.
	 */
	public static MatchingMode fromString(String s) {
		if(s==null) {
			return NONE;
		}
		s=s.trim();
		for(MatchingMode matchingMode : MatchingMode.values()) {
			if(matchingMode.name().equalsIgnoreCase(s)) {
				return matchingMode;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name();
	}

	@Override
	public String getDisplayLabel() {
		return label;
	}

	/**
	 * Inverse of the two getters. ACTIVE with allowOtherMode TRUE gives ACTIVE_COPY_PREFERRED,
	 * while FALSE or null gives ACTIVE_COPY_ONLY; PASSIVE works the same way. A null preferredMode
	 * makes the switch throw NullPointerException.
	 */
	public static MatchingMode fromValues(PreferredMode preferredMode, Boolean allowOtherMode) {
		switch(preferredMode) {
		case ACTIVE:
			if(Boolean.TRUE.equals(allowOtherMode)) {
				return ACTIVE_COPY_PREFERRED;
			} else {
				return ACTIVE_COPY_ONLY;
			}
		case NONE:
			return NONE;
		case PASSIVE:
			if(Boolean.TRUE.equals(allowOtherMode)) {
				return PASSIVE_COPY_PREFERRED;
			} else {
				return PASSIVE_COPY_ONLY;
			}
		default:
			return NONE;
		}
	}
}
