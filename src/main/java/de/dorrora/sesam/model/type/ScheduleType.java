/*
 * Maps three-letter schedule codes to constants. Null, blank or unknown input gives ONCE.
 */
package de.dorrora.sesam.model.type;

public enum ScheduleType {

	/**
	 * ONCE has the empty code, so "" parses to it and it is written as "".
	 */
	MINS("MIN"), HOURLY("HOU"), DAILY("DAY"), WEEKLY("WEE"), MONTHLY("MON"), YEARLY("YEA"), ONCE(""), USER("CAL");

	private String scheduleType;

	private ScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

	public static ScheduleType fromString(String s) {
		if (s == null) {
			return ONCE;
		}
		s = s.trim();
		for (ScheduleType st: values()) {
			// Input is trimmed and compared in any case, so " day " gives DAILY.
			if (st.scheduleType.equalsIgnoreCase(s)) {
				return st;
			}
		}
		return ONCE;
	}

	@Override
	public String toString() {
		return this.scheduleType;
	}

}
