/*
 * Signals that a server or service could not be reached, reported as HTTP 503 "Connection Failed"
 * with type CONNECTION. fromError matches the server's error key against the ConnectionMessage
 * constants; when none matches, it wraps the key and text in a SimpleMessage.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * A server or service could not be reached or refused the connection.
 */
public class ConnectionException extends ServiceException {

	/**
	 * Each constant pairs a lookup key with a default pattern whose numbered placeholders take the
	 * data arguments; UNABLE_TO_CONNECT takes three.
	 */
	public enum ConnectionMessage implements LogMessage {
		NO_SUCH_SERVICE("no.such.service", "Unable to find service: {0}"), INVALID_LOGIN("invalid.login",
				"Login failed: {0}"), INVALID_REQUEST("invalid.request.connection", "Invalid request: {0}"), INVALID_DATA(
						"invalid.data", "Invalid data: {0}"), UNABLE_TO_CONNECT("unable.to.connect",
								"Unable to connect to {0}: {1}{2}");

		private String key;
		private String defaultMessage;

		ConnectionMessage(String key, String defaultMessage) {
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

	private static final long serialVersionUID = 2046189514466957309L;

	public ConnectionException(ConnectionMessage message, Object... data) {
		super(message, data);
	}

	/**
	 * This constructor is private, so outside callers must pass a ConnectionMessage; here only
	 * fromError uses it, for keys it does not know.
	 */
	private ConnectionException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Connection Failed";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.SERVER_ERROR_SERVICE_UNAVAILABLE;
	}

	@Override
	ErrorType getType() {
		return ErrorType.CONNECTION;
	}

	/**
	 * @return the exception the server (or the client on HTTP 404) reported with <code>error</code>
	 */
	public static ConnectionException fromError(RestError error) {
		// For example, an error with key "invalid.login" yields INVALID_LOGIN with its local
		// pattern, and the text of the server's message is dropped.
		for (ConnectionMessage cur : ConnectionMessage.values()) {
			if (cur.key.equals(error.getError())) {
				return new ConnectionException(cur, (Object[]) error.getParameter());
			}
		}
		return new ConnectionException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
