/*
 * Reports a failed command line call as HTTP 500 with the header "Command Failed" and error type
 * CLI_COMMON_ERROR. fromError turns an error returned by the server back into this exception.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * A command line call failed.
 */
public class CliCommonErrorException extends ServiceException {

	private static final long serialVersionUID = -2642708968267335096L;

	public CliCommonErrorException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Command Failed";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.SERVER_ERROR_INTERNAL;
	}

	@Override
	ErrorType getType() {
		return ErrorType.CLI_COMMON_ERROR;
	}

	/**
	 * @return the exception the server reported with <code>error</code>: its key, text and parameters
	 */
	public static CliCommonErrorException fromError(RestError error) {
		// The key and message of the server's error form the SimpleMessage, and the parameter
		// array, cast to Object[], is spread into the varargs data.
		return new CliCommonErrorException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
