/*
 * Converts notification object kinds between numeric codes, lower-case text names and the enum
 * constants. fromString first matches a text name or constant name in any case. It then tries a
 * decimal code, which it hands to fromNum. Any other input becomes UNDEFINED. toString gives the
 * text name, or null for UNDEFINED.
 */
package de.dorrora.sesam.model.type;

import com.fasterxml.jackson.annotation.JsonIgnore;

public enum NotificationsObjectType {

	UNDEFINED(0, "undefined"),
	ACCEPT_EULA(100, "accept_eula"),
	LICENSE_EXCEEDED(200, "license_exceeded"),
	ACCEPT_IMMEDIATE(300, "accept_immediate"),
	ACCEPT_LICENSE_INFO(400, "accept_license_info"),
	ACCEPT_RSS_INFO(500, "accept_rss_info"),
	ACCEPT_LATER(600, "accept_later"),
	ACCEPT_DISASTER_RESTORE(800, "accept_disaster_restore"),
	ACCEPT_KERNEL_INFO(900, "accept_kernel_info"),

	;

	public static final String OBJECT_DISASTER_RESTORE = "disaster_restore";

	private String type;
	private int num;

	private NotificationsObjectType(int num, String objectType) {
		this.type = objectType;
		this.num = num;
	}

	public static NotificationsObjectType fromString(String s) {
		if (s == null) {
			return UNDEFINED;
		}
		s = s.trim();
		for (NotificationsObjectType st: NotificationsObjectType.values()) {
			// The input is trimmed, so " Accept_Eula " and "ACCEPT_EULA" both give ACCEPT_EULA.
			if (st.type.equalsIgnoreCase(s) ||  st.name().equalsIgnoreCase(s)) {
				return st;
			}
		}
		try {
			int	isev = Integer.parseInt(s);
			// A number with no matching code returns fromNum's null, not UNDEFINED: "700" gives
			// null.
			return NotificationsObjectType.fromNum(isev);
		}catch(Exception e) {
			// not a number, fall through to UNDEFINED
		}
		return UNDEFINED;
	}

	public static NotificationsObjectType fromNum(Number num) {
		for (NotificationsObjectType entry : NotificationsObjectType.values()) {
            if (entry.num == num.intValue()) {
                return entry;
            }
        }
        // An unknown code gives null here, and a null num throws at intValue.
        return null;
    }

	@Override
	@JsonIgnore
	public String toString() {
		if (this == UNDEFINED) {
			return null;
		}
		return type;
	}

	public String getTitle() {
		return type;
	}

}
