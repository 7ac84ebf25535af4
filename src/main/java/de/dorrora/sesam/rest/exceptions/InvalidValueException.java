/*
 * Signals an invalid value as HTTP 400 under the header "Invalid Value" with type INVALID_VALUE.
 * IllegalParameterException uses the same status, so only the type and header tell the two apart.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * A value is not valid.
 */
public class InvalidValueException extends ServiceException {

	private static final long serialVersionUID = -704447504338495954L;

	public InvalidValueException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Invalid Value";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.CLIENT_ERROR_BAD_REQUEST;
	}

	@Override
	ErrorType getType() {
		return ErrorType.INVALID_VALUE;
	}

	/**
	 * @return the exception the server reported with <code>error</code>: its key, text and parameters
	 */
	public static InvalidValueException fromError(RestError error) {
		// Rebuilt from the server's error: its key and text form a SimpleMessage, and its
		// parameter array becomes the varargs data.
		return new InvalidValueException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
