/*
 * Signals an object that cannot be changed, mapped to HTTP 405 (method not allowed) with the
 * header "Not Editable" and type NOT_EDITABLE. fromError rebuilds it from the server's reply.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

/**
 * The object cannot be changed.
 */
public class NotEditableException extends ServiceException {

	private static final long serialVersionUID = 2666363859901568706L;

	public NotEditableException(LogMessage message, Object... data) {
		super(message, data);
	}

	@Override
	public String getHeader() {
		return "Not Editable";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.CLIENT_ERROR_METHOD_NOT_ALLOWED;
	}

	@Override
	ErrorType getType() {
		return ErrorType.NOT_EDITABLE;
	}

	/**
	 * @return the exception the server reported with <code>error</code>: its key, text and parameters
	 */
	public static NotEditableException fromError(RestError error) {
		// Uses the server's error key and message as a SimpleMessage and spreads the parameter
		// array, cast to Object[], into the varargs data.
		return new NotEditableException(new SimpleMessage(error.getError(), error.getMessage()), (Object[]) error.getParameter());
	}
}
