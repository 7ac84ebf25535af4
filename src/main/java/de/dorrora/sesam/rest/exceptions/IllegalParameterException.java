/*
 * Signals a request parameter that is not allowed, mapped to HTTP 400 with the header "Illegal
 * Parameter" and type ILLEGAL_PARAMETER. fromError recreates it from an error the server returned.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * A request parameter is not allowed.
 */
public class IllegalParameterException extends ServiceException {

	private static final long serialVersionUID = 3745214618018838597L;

	public IllegalParameterException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Illegal Parameter";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.CLIENT_ERROR_BAD_REQUEST;
	}

	@Override
	ErrorType getType() {
		return ErrorType.ILLEGAL_PARAMETER;
	}

	/**
	 * @return the exception the server reported with <code>error</code>: its key, text and parameters
	 */
	public static IllegalParameterException fromError(RestError error) {
		// The server's error key and text go into a SimpleMessage. Casting the parameters to
		// Object[] passes them as the varargs array, not as a single argument.
		return new IllegalParameterException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
