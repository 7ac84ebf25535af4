/*
 * Reports a missing object by name, with or without its id, and rebuilds the exception from a
 * RestError's parameters.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.messages.ErrorMessages;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

public class ObjectNotFoundException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String object, Object id) {
		// A null id selects the message without an id. fromError passes an empty string for a
		// single parameter, so it always takes the id variant.
		if (id == null) {
			init(ErrorMessages.OBJECT_NOT_FOUND, object);
		} else {
			init(ErrorMessages.OBJECT_NOT_FOUND_ID, object, id);
		}
	}

	@Override
	public String getHeader() {
		return "Object Not Found";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.SERVER_ERROR_INTERNAL;
	}

	@Override
	ErrorType getType() {
		return ErrorType.OBJECT_NOT_FOUND;
	}

	/**
	 * Expects at least one parameter: the first is the object name, the second the id.
	 */
	public static ObjectNotFoundException fromError(RestError error) {
		if (error.getParameter().length == 1) {
			return new ObjectNotFoundException(error.getParameter()[0], "");
		}
		return new ObjectNotFoundException(error.getParameter()[0], error.getParameter()[1]);
	}
}
