/*
 * Maps single-character restore type codes, letters and digits, to constants. The code is also
 * used as the display label, and NONE gives null.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum RestoreType implements IDisplayLabelProvider{

	/**
	 * Letters and digits share one code space, so each character must stay unique across all
	 * constants.
	 */
	FULL('f'),
	SELECTIVE('s'),
	DISK_INFO('d'),
	NONE(' '),
	ATTACH('a'),
	MOUNT('m'),
	OTHER('o'),
	NO('0'),
	RECOVER('2'),
	RECOVER_START('6'),
	HOT('1'),
	HOT_RECOVER('3');

	private char restoreType;

	private RestoreType(char dbtype) {
		this.restoreType = dbtype;
	}

	public static RestoreType fromChar(Character s){
		if (s == null){
			return NONE;
		}
		// Comparison is case-sensitive: 'F' gives NONE, not FULL.
		for (RestoreType st: RestoreType.values()) {
			if (st.restoreType == s.charValue()) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString(){
		if (this == NONE){
			return null;
		}
		return String.valueOf(restoreType);
	}

	@Override
	public String getDisplayLabel() {
		return toString();
	}

}
