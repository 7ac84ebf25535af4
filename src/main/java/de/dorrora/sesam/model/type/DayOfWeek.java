/*
 * Maps schedule day codes to constants, each carrying a numeric index.
 */
package de.dorrora.sesam.model.type;

/**
 * Day of week for schedules
 */
public enum DayOfWeek {
	/**
	 * The indexes run DAY 0, WEEKDAY 1, WEEKENDDAY 2, then SUNDAY 3 and MONDAY 4 through SATURDAY
	 * 9; NONE is -1.
	 */
	DAY("day", 0), WEEKDAY("weekday", 1), WEEKENDDAY("weekendday", 2),
	MONDAY("mo", 4), TUESDAY("tu", 5), WEDNESDAY("we", 6), THURSDAY("th", 7),
	FRIDAY("fr", 8), SATURDAY("sa", 9), SUNDAY("su", 3),
	NONE("", -1);
	private String dayOfWeek;
	private int index;
	private DayOfWeek( String dayOfWeek, int index ) {
		this.dayOfWeek = dayOfWeek;
		this.index = index;
	}
	public static DayOfWeek fromString(String s) {
		// A lone "-" is treated like null and yields NONE, as does any unmatched code; "MO" gives
		// MONDAY.
		if( s==null || s.equals("-") ) {
			return NONE;
		}
		for ( DayOfWeek st : values() ) {
			if ( st.dayOfWeek.equalsIgnoreCase(s) ) {
				return st ;
			}
		}
		return NONE;
	}
	public String toString() {
		if ( this == NONE ) {
			return null;
		}
		return dayOfWeek;
	}
	public int getIndex() {
		return index;
	}
}
