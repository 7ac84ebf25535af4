/*
 * Maps a one-letter suppress code or a long name to a constant. The letter is used in serialised
 * text and the long name as the display label.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum SuppressFlag implements IDisplayLabelProvider {

	ALL_EVENTS('A', "AllEvents"),
	BACKUP('B', "Backup"),
	MEDIA('M',"Media"),
	RESTORE('R', "Restore"),
	COMMAND('X', "Command"),
	MIGRATION_REPLICATION('C', "Migration/replication"),
	NONE(' ', "");

	private char fdiType;
	private String	longType;

	SuppressFlag(char c, String l) {
		this.fdiType = c;
		longType = l;
	}

	/**
	 * Leaves longType unset; every declared constant uses the two-argument form instead.
	 */
	SuppressFlag(String s) {
		this.fdiType = (s.length() > 0 ? s.charAt(0) : null);
	}

	@Override
	public String toString() {
		if (this == NONE) {
			// NONE writes "" instead of its stored space, so joined flag strings contain no
			// blanks.
			return "";
		}
		return String.valueOf(fdiType);
	}

	/**
	 * The letter is upper-cased first, so 'b' gives BACKUP. A space or an unknown letter gives
	 * NONE.
	 */
	public static SuppressFlag fromChar(char c) {
		c = Character.toUpperCase(c);
		for (SuppressFlag st : values()) {
			if (c == st.fdiType) {
				return st;
			}
		}
		return NONE;
	}

	/**
	 * Long names are tried first and the first letter only after that. "command" gives COMMAND,
	 * but "Cmd" falls through to 'C' and gives MIGRATION_REPLICATION.
	 */
	public static SuppressFlag fromString(String stype) {
		if (stype == null || stype.isEmpty()) {
			return NONE;
		}
		for (SuppressFlag st : values()) {
			if (stype.equalsIgnoreCase(st.longType)) {
				return st;
			}
		}
		return fromChar(stype.charAt(0));
	}

	@Override
	public String getDisplayLabel() {
		return this.longType;
	}
}
