/*
 * Parses online flags from any of several spellings per constant and writes back the first
 * spelling. Unmatched, null or empty input gives NONE.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

public enum OnlineFlag implements MultiValue, IDisplayLabelProvider {

	/**
	 * The spellings are compared case-insensitively after trimming, and the first one is written
	 * back, so "hot", "y" and "1" all become HOT, which is written as "1".
	 */
	HOT("1", "y", "hot"), COLD("0", "n", "cold"), WARM("2", "warm"), NONE("", " ");

	private String[] onlineType;

	private OnlineFlag(String... type) {
		this.onlineType = type;
	}

	public static OnlineFlag fromString(String s) {
		if (StringUtils.isEmpty(s)) {
			return NONE;
		}
		s = s.trim();
		for (OnlineFlag st: OnlineFlag.values()) {
			for (String type : st.onlineType) {
				if (s.equalsIgnoreCase(type)) {
					return st;
				}
			}
		}
		return NONE;
	}

	@Override
	@JsonIgnore
	public String getDisplayLabel() {
		// NONE falls through to an empty label.
		String s = "";
		if (HOT.equals(this)) {
			s = "hot";
		}else if (COLD.equals(this)) {
			s = "cold";
		}else if (WARM.equals(this)) {
			s = "warm";
		}
		return s;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			return "";
		}
		return onlineType[0];
	}

	@Override
	public String[] getValues() {
		return onlineType;
	}
}
