/*
 * Parses connection state text into constants, accepting constant names or listed aliases, and
 * prints NONE as an empty string.
 */
package de.dorrora.sesam.model.core.types;

import org.apache.commons.lang3.StringUtils;

public enum ConnectionStateType {
	connected("connected"),
	disconnected("disconnected"),
	notResponding("not_responding"),
	NONE("none", "_unknown");
	
	private final String[] val;
	
	
	private ConnectionStateType(String... val) {
		this.val = val;
	}


	/**
	 * Input is trimmed, then matched case-insensitively on each constant's name and then on its
	 * aliases. For example, " Not_Responding " gives notResponding. Null or unknown text gives
	 * NONE.
	 */
	public static ConnectionStateType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (ConnectionStateType st : values()) {
			if(st.name().equalsIgnoreCase(s)){
				return st;
			}
			if(st.val != null && st.val.length > 0){
				for (String v : st.val) {
					if( StringUtils.equalsIgnoreCase(s, v)){
						return st;
					}
				}
			}
		}
		return NONE;
	}
	@Override
	public String toString(){
		return StringUtils.equalsIgnoreCase(super.toString(), "NONE") ? "" : super.toString();
	}
	
}
