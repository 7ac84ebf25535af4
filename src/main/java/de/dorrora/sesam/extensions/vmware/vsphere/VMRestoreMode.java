/*
 * Maps restore-mode strings to constants: fromString returns NONE for blank or unknown input, and
 * toString gives the string back, or null for NONE.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import org.apache.commons.lang3.StringUtils;

public enum VMRestoreMode {
	NEW_VERSION("newversion"), OVERWRITE("over"), NO_OVERWRITE("" ), NONE("");
	
	private final String value;
	
	VMRestoreMode( final String value ) {
		this.value = value;
	}
	
	public static VMRestoreMode fromString( final String elem ) {
		// Blank input, including the empty string that NO_OVERWRITE carries, yields NONE.
		if( StringUtils.isBlank( elem ) ) {
			return NONE;
		}
		for (VMRestoreMode st : values()) {
			if (st.value.equals(elem)) {
				return st;
			}
		}
		return NONE;
	}
	
	public boolean isOver() {
		return OVERWRITE.value.equals(value);
	}
	
	public boolean isNewVersion() {
		return NEW_VERSION.value.equals(value);
	}
	
	@Override
	public String toString() {
		return this == NONE ? null : String.valueOf(value);
	}
}
