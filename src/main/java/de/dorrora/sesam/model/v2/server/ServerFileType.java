/*
 * Parses file type names into constants by case-insensitive match on the constant name, returning
 * null for blank input or no match, e.g. "log" gives LOG.
 */
package de.dorrora.sesam.model.v2.server;

import org.apache.commons.lang3.StringUtils;

public enum ServerFileType {
	ACTION (),
	CALENDAR (),
	CURRENT (),
	SERVICES (),
	LOG (),
	PATH (),
	UPDATE (),
	;

	public static ServerFileType fromString (final String type) {
		if (StringUtils.isBlank(type)) {
			return null;
		}
		for (final ServerFileType t : ServerFileType.values()) {
			if (type.equalsIgnoreCase(t.toString())) {
				return t;
			}
		}
		return null;
	}
}
