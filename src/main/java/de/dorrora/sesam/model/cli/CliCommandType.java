/*
 * Verbs a CLI command can have, with NONE as the fallback for unparsable input.
 */
package de.dorrora.sesam.model.cli;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public enum CliCommandType implements Serializable {
	ADD,
	BACKUP,
	CLEAR,
	CHECK,
	DIR,
	DISABLE,
	DISMOUNT,
	DOWNLOAD,
	ENABLE,
	EXPORT,
	GET,
	GENERATE,
	HELP,
	IMPORT,
	INIT,
	LINK,
	LIST,
	LOAD,
	MIGRATE,
	MODIFY,
	MOUNT,
	NONE,
	REFRESH,
	REMOVE,
	RENAME,
	RENDER,
	REPORT,
	RESET,
	RESETCBT,
	RESTART,
	RESTORE,
	SEND,
	SHOW,
	SQL,
	START,
	STOP,
	UPDATE,
	UNLINK,
	UNLOAD;

	/**
	 * Title-cases the first letter and lowercases the rest, so RESETCBT gives Resetcbt.
	 */
	public String nameCapitalized() {
		String n = name();
		return Character.toTitleCase(n.charAt(0)) + n.substring(1).toLowerCase();
	}

	@Override
	public String toString() {
		return name().toLowerCase();
	}

	/**
	 * Trims and uppercases in the root locale, so " list " gives LIST; null, blank or unknown text
	 * gives NONE because valueOf's IllegalArgumentException is swallowed.
	 */
	public static CliCommandType fromString(String commandtype) {
		try {
			if (StringUtils.isNotBlank(commandtype)) {
				return valueOf(StringUtils.trim(commandtype).toUpperCase(Locale.ROOT));
			}
		} catch (IllegalArgumentException e) {
			// do nothing
		}
		return NONE;
	}
}
