/*
 * Maps backup sub-type labels to constants and back, with NONE standing for blank or unknown
 * labels.
 */
package de.dorrora.sesam.model.core.types;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.apache.commons.lang3.StringUtils;

public enum BackupSubType {
	EXCHANGE_2013("Exchange 2013"),
	VM_IMAGE("_IMG"),
	VM_MAIN("_MAIN"),
	VM_CBT("_CBT"),
	VM_CONFIG("_CONFIG"),
	VM_RCT("_RCT"),
	/**
	 * used only if empty
	 */
	NONE ("");
	
	
	private String backupSubType;
	
	private BackupSubType(String backupSubType) {
		this.backupSubType = backupSubType;
	}

	/**
	 * Matching ignores case, so "_img" gives VM_IMAGE. Null, blank or unmatched input gives NONE,
	 * never null.
	 */
	public static BackupSubType fromString(String s) {
		if(StringUtils.isBlank(s)){
			return NONE;
		}
		for (BackupSubType val : values()) {
			if (StringUtils.equalsIgnoreCase(val.backupSubType, s)) {
				return val;
			}
		}
		return NONE;
	}
	
	/**
	 * if is NONE, return null
	 */
	@Override
	@JsonIgnore
	public String toString(){
		// NONE renders as null rather than as its stored label, so callers printing a sub-type
		// must handle null.
		if(this == NONE){
			return null;
		}
		return backupSubType;
	}
	
}
