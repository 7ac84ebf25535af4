/*
 * Normalizes power state strings from different sources, with many synonyms per state, into
 * constants; NONE prints as an empty string.
 */
package de.dorrora.sesam.model.core.types;

import org.apache.commons.lang3.StringUtils;

public enum PowerStateType {
	off("poweredOff", "powered_off", "off", "offline", "stop", "stopped", "down", "not running", "Halted"),
	on("poweredOn", "powered_on", "on", "online", "up", "Running"),
	suspended("suspended"),
	standby("standby"),
	NONE("none", "_unknown");
	
	private final String[] val;
	private PowerStateType(String... val) {
		this.val = val;
	}


	/**
	 * Trims, then matches case-insensitively on the constant name or any alias. So "Halted",
	 * "DOWN" or "not running" give off, and " Running " gives on. Null or unknown text gives NONE.
	 */
	public static PowerStateType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for(PowerStateType st : values()){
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
