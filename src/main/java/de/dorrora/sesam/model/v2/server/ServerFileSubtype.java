/*
 * Parses subtype names into constants; since no constant overrides toString, each constant is
 * matched by its own name.
 */
package de.dorrora.sesam.model.v2.server;

import org.apache.commons.lang3.StringUtils;

public enum ServerFileSubtype {

	ALARM           (),
	BACKUP          (),
	DISASTER       (),
    ERROR          (),
    MEDIA          (),
    MIGRATION      (),
    NOTIFY         (),
    PRE_BACKUP      (),
    PRE_RESTORE     (),
    PRE_TASKGROUP  (),
    POST_BACKUP     (),
    POST_RESTORE    (),
    RESTORE         (),
    SESAM           (),
    STATE           (),
	;

	public static ServerFileSubtype fromString (final String type) {
		// Blank or null input gives null; otherwise case is ignored, so "pre_backup" gives
		// PRE_BACKUP, and unknown names give null.
		if (StringUtils.isBlank(type)) {
			return null;
		}
		for (final ServerFileSubtype st : ServerFileSubtype.values()) {
			if (type.equalsIgnoreCase(st.toString())) {
				return st;
			}
		}
		return null;
	}
}
