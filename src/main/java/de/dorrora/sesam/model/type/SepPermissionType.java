/*
 * Maps permission level strings to constants and back. fromString ignores case but does not trim,
 * so " admin" becomes NONE. Null, unknown text and the empty string all become NONE.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum SepPermissionType implements IDisplayLabelProvider {
	SUPERUSER("superuser"), ADMIN("admin"), RESTORE_USER("restore"), OPERATOR("operator"), BACKUP_USER("backup"), NONE(
			"");

	private String permissionType;

	private SepPermissionType(String permissionType) {
		this.permissionType = permissionType;
	}

	public static SepPermissionType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		for (SepPermissionType st : values()) {
			if (st.permissionType.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		// NONE writes as null here but shows "" through getDisplayLabel, so it drops out of
		// serialised text and still shows as a blank label.
		if (this == NONE) {
			return null;
		}
		return permissionType;
	}

	@Override
	public String getDisplayLabel() {
		return permissionType;
	}
}
