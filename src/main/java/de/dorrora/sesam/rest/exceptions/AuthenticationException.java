/*
 * Signals a failed login, reported as HTTP 401 under the header "Authentication Failed" with error
 * type AUTHENTICATION. fromError rebuilds it from an error the server sent back.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * The user could not be authenticated.
 */
public class AuthenticationException extends ServiceException {

	private static final long serialVersionUID = 2683059986914676617L;

	public AuthenticationException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Authentication Failed";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.CLIENT_ERROR_UNAUTHORIZED;
	}

	@Override
	ErrorType getType() {
		return ErrorType.AUTHENTICATION;
	}

	/**
	 * @return the exception the server reported with <code>error</code>: its key, text and parameters
	 */
	public static AuthenticationException fromError(RestError error) {
		// The server's error key and text become a SimpleMessage. The cast passes the parameter
		// array as the varargs array itself, so each entry is a separate data argument.
		return new AuthenticationException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
