/*
 * Error log messages, each pairing a key with a default text whose {0} and {1} take the arguments.
 * With MessageFormat, the doubled quotes in OBJECT_NOT_FOUND_ID print as single quotes, e.g. "VM
 * with id '42' not found."
 */
package de.dorrora.sesam.common.logging.messages;

import de.dorrora.sesam.common.logging.LogMessage;

public enum ErrorMessages implements LogMessage {
	EXCEPTION("exception", "Exception: {0}"), INVALID_VALUE("invalid.value", "Invalid value for {0}."), OBJECT_NOT_FOUND(
			"object.not.found", "{0} not found."), OBJECT_NOT_FOUND_ID("object.not.found.id", "{0} with id ''{1}'' not found.");

	private String key;
	private String defaultMessage;

	ErrorMessages(String key, String defaultMessage) {
		this.key = key;
		this.defaultMessage = defaultMessage;
	}

	@Override
	public String key() {
		return key;
	}

	@Override
	public String message() {
		return defaultMessage;
	}
}
