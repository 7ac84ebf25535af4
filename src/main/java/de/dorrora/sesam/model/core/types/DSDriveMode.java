/*
 * Converts drive mode command strings to constants and back through toString.
 */
package de.dorrora.sesam.model.core.types;

public enum DSDriveMode {
	ADD_DS_DRIVE("ADD-DS-DRIVE"),
	CHANGE_DS_DRIVE("CHANGE-DS-DRIVE"),
	NONE("");
	
	private String driveMode;

	private DSDriveMode(String driveMode) {
		this.driveMode = driveMode;
	}

	/**
	 * An exact, case-insensitive match, so "add-ds-drive" gives ADD_DS_DRIVE. Input is not
	 * trimmed, and null or unmatched text gives NONE.
	 */
	public static DSDriveMode fromString(String s) {
		if (s == null) {
			return NONE;
		}
		for(DSDriveMode st : values()){
			if(st.driveMode.equalsIgnoreCase(s)){
				return st;
			}
		}
		return NONE;
	}
	
	@Override
	public String toString(){
		return driveMode;
	}
}
