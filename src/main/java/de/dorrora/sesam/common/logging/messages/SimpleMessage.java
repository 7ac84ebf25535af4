package de.dorrora.sesam.common.logging.messages;

import de.dorrora.sesam.common.logging.LogMessage;

/**
 * A {@link LogMessage} made from a text given at runtime. The text may hold {@link java.text.MessageFormat}
 * placeholders (<code>{0}</code>, ...).
 */
public class SimpleMessage implements LogMessage {

	/**
	 * Messages made without a key all share this key.
	 */
	private static final String DEFAULT_KEY = "message";

	private final String key;
	private final String message;

	public SimpleMessage(String message) {
		this(DEFAULT_KEY, message);
	}

	public SimpleMessage(String key, String message) {
		this.key = key;
		// No null check, so key() and message() can return null.
		this.message = message;
	}

	@Override
	public String key() {
		return key;
	}

	@Override
	public String message() {
		return message;
	}
}
