/*
 * Maps event kinds to one-character codes and long labels; fromChar parses a code, toString writes
 * it back, and getDisplayLabel gives the long label.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

/**
 * Type of an event. BACKUP_SCHEDULED for example
 */
public enum EventType implements IDisplayLabelProvider {
	NEWDAY('N', "NEWDAY"),
	NEWDAY_SCHEDULED('n', "NEWDAY_SCHEDULED"),
	EXECUTE('X', "EXECUTE"),
	EXECUTE_SCHEDULED('x', "EXECUTE_SCHEDULED"),
	BACKUP('B', "BACKUP"),
	BACKUP_SCHEDULED('b', "BACKUP_SCHEDULED"),
	GROUP('G', "GROUP"),
	GROUP_SCHEDULED('g', "GROUP_SCHEDULED"),
	STARTUP('S', "STARTUP"),
	STARTUP_SCHEDULED('s', "STARTUP_SCHEDULED"),
	MEDIA('M', "MEDIA"),
	MEDIA_SCHEDULED('m', "MEDIA_SCHEDULED"),
	RESTORE('R', "RESTORE"),
	RESTORE_SCHEDULED('r', "RESTORE_SCHEDULED"),
	MIGRATION('C', "MIGRATION"),
	COMMAND_SCHEDULED('c', "COMMAND_SCHEDULED"),
	DUMMY('.', ""),
	TASK(' ', "TASK"),
	NONE(' ', "");
	private char eventType;
	private String longType;

	private EventType( char eventType, String l ) {
		this.eventType = eventType;
		this.longType = l;
	}
	@Override
	public String toString() {
		// NONE gives null and TASK gives the empty string, though both hold ' '; any other
		// constant gives its code, for example "b" for BACKUP_SCHEDULED.
		if ( this == NONE ) {
			return null;
		}
		if ( this == TASK ) {
			return "";
		}
		return String.valueOf(eventType);
	}
	/**
	 * Scans in declaration order, so ' ' always resolves to TASK, which comes before NONE; NONE is
	 * returned only for characters that no constant holds.
	 */
	public static EventType fromChar( char c ) {
		for ( EventType st : values() ) {
			if ( st.eventType == c ) {
				return st ;
			}
		}
		return NONE;
	}
	@Override
	public String getDisplayLabel() {
		return longType;
	}
}
