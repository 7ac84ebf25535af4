/*
 * Maps "f" and "u" to factory or user settings. Input is trimmed and case is ignored. Null, "" and
 * unknown text give NONE, which writes back as null.
 */
package de.dorrora.sesam.model.type;

public enum VendorProtectionType {

	FACTORY_SETTING("f"), USER_SETTING("u"), NONE("");

	private String protectionType;

	private VendorProtectionType(String protectionType) {
		this.protectionType = protectionType;
	}

	public static VendorProtectionType fromString(String s) {
		if (s == null) {
			return NONE;
		}
		s = s.trim();
		for (VendorProtectionType st : values()) {
			if (st.protectionType.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return NONE;
	}

	@Override
	public String toString() {
		if (this == NONE) {
			return null;
		}
		return protectionType;
	}
}
