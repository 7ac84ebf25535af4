/*
 * Converts notification kinds between numeric codes, text names and constants, in the same way as
 * NotificationsObjectType, except that unknown codes fall back to UNDEFINED.
 */
package de.dorrora.sesam.model.type;

public enum NotificationsType {

	/**
	 * The codes run from -1 to 9 with 8 unused. TRAY's text name is "systemtray", so both "tray"
	 * and "systemtray" parse to it.
	 */
	UNDEFINED(-1, "undefined"),	NEWDAY(0, "newday"), TICKER(1, "ticker"), POPUP(2, "popup"), DIALOG(3, "dialog"), CONFIRM(4, "confirm"), BROWSE(5, "browse"),
	 LOG(6, "log"), TRAY(7, "systemtray"), SILENT(9, "silent")

	;

	private String type;
	private int num;

	private NotificationsType(int num, String type) {
		this.num = num;
		this.type = type;
	}

	public static NotificationsType fromString(String s) {
		if (s == null) {
			return UNDEFINED;
		}
		s = s.trim();
		for (NotificationsType st: NotificationsType.values()) {
			if (st.type.equalsIgnoreCase(s) ||  st.name().equalsIgnoreCase(s)) {
				return st;
			}
		}
		try {
			int	isev = Integer.parseInt(s);
			return NotificationsType.fromNum(isev);
		}catch(Exception e) {
			// not a number, fall through to UNDEFINED
		}
		return UNDEFINED;
	}

	public static NotificationsType fromNum(Number num) {
		for (NotificationsType entry : NotificationsType.values()) {
            if (entry.num == num.intValue()) {
                return entry;
            }
        }
        // Unknown codes give UNDEFINED, so fromString("8") yields UNDEFINED rather than null.
        return UNDEFINED;
    }

	@Override
	public String toString() {
		if (this == UNDEFINED) {
			return null;
		}
		return type;
	}

	public int getNum() {
		return this.num;
	}
	public String getTitle() {
		return this.type;
	}
}
