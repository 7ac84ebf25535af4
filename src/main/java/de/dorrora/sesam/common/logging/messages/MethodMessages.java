/*
 * Log messages for method start, success and calls. START and SUCCESS put {0} right after the
 * word, so the argument must bring its own leading space, e.g. " (id 7)" gives "Start (id 7)".
 */
package de.dorrora.sesam.common.logging.messages;

import de.dorrora.sesam.common.logging.LogMessage;

public enum MethodMessages implements LogMessage {
	START("method.start", "Start{0}"), SUCCESS("method.success", "Success{0}"), SUCCESS_TIMING("method.success.timing",
			"Success after {0} ms{1}"), CALL("method.call", "Call {0}");

	private String key;
	private String defaultMessage;

	MethodMessages(String key, String defaultMessage) {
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
