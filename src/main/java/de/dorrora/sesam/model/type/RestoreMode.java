/*
 * Maps restore modes from a full constant name or a one-character code, and writes back the code.
 * NONE is written as null, and getDisplayLabel shows the same code.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import org.apache.commons.lang3.StringUtils;

public enum RestoreMode implements IDisplayLabelProvider{

	NEW_VERSION('v'),
	OVERWRITE('o'),
	/**
	 * Codes are case-sensitive: 'N' is OVERWRITE_NEWER but 'n' is NO_OVERWRITE. 'O' and 'o', and
	 * 'M' and 'm', differ in the same way.
	 */
	OVERWRITE_NEWER('N'),
	OVERWRITE_OLDER('O'),
	NO_OVERWRITE('n'),
	ATTACH('a'),
	MOUNT('m'),
	MOUNT_SAVESET('M'),
	NONE(' ')
	;

	private final char value;

	private RestoreMode(char value){
		this.value = value;
	}

	public static RestoreMode fromChar(Character c){
		if (c == null){
			return NONE;
		}
		for (RestoreMode st: values()) {
			if (c.charValue() == st.value) {
				return st;
			}
		}
		return NONE;
	}

	public static RestoreMode fromString(String mode) {
		RestoreMode m = NONE;
		if (StringUtils.isNotBlank(mode)) {
			// Full constant names match in any case. The switch is there so that valueOf is only
			// called on known names and cannot throw.
			switch (StringUtils.upperCase(mode)) {
			case "NONE":
			case "NEW_VERSION":
			case "OVERWRITE":
			case "OVERWRITE_NEWER":
			case "OVERWRITE_OLDER":
			case "NO_OVERWRITE":
			case "ATTACH":
			case "MOUNT":
			case "MOUNT_SAVESET":
				m = RestoreMode.valueOf(StringUtils.upperCase(mode));
				break;
			default:
				// Any other text is read by its first character alone, case-sensitively. For
				// example "new" gives NO_OVERWRITE and "Mx" gives MOUNT_SAVESET.
				m = RestoreMode.fromChar(mode.toCharArray()[0]);
				break;
			}
		}
		return m;
	}

	@Override
	public String toString(){
		if (this == NONE){
			return null;
		}
		return String.valueOf(value);
	}

	@Override
	public String getDisplayLabel() {
		return toString();
	}

}
