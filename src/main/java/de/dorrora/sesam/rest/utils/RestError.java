/*
 * Describes an error returned by the REST service: an error text, a message, parameters, an
 * ErrorType and the request URL. Jackson deserializes it through the Lombok builder, whose
 * with-prefixed methods match Jackson's default builder naming. toServiceException turns it into
 * the matching ServiceException subclass for callers to throw. Apart from url, which has a setter,
 * the fields are fixed once built.
 */
package de.dorrora.sesam.rest.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.dorrora.sesam.model.core.AbstractSerializableObject;
import de.dorrora.sesam.rest.exceptions.AuthenticationException;
import de.dorrora.sesam.rest.exceptions.CliCommonErrorException;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.rest.exceptions.IllegalParameterException;
import de.dorrora.sesam.rest.exceptions.InvalidValueException;
import de.dorrora.sesam.rest.exceptions.NotEditableException;
import de.dorrora.sesam.rest.exceptions.ObjectInUseException;
import de.dorrora.sesam.rest.exceptions.ObjectNotFoundException;
import de.dorrora.sesam.rest.exceptions.OperationNotPossibleException;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import lombok.Builder;

@Builder(builderClassName = "RestErrorBuilder", builderMethodName = "builder", setterPrefix = "with" )
@JsonDeserialize(builder = RestError.RestErrorBuilder.class)
public class RestError extends AbstractSerializableObject {
	@JsonIgnore
	private static final long serialVersionUID = -3551013759696319778L;

	/**
	 * Each listed ErrorType picks its own exception's fromError factory. A null type or any other
	 * constant falls back to OperationNotPossibleException with INVALID_ACTION and an empty
	 * string.
	 */
	public ServiceException toServiceException() {
		if(this.type == null) {
			return new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.INVALID_ACTION, this, "");
		}
		switch(this.type) {
		case AUTHENTICATION:
			return AuthenticationException.fromError(this);
		case CONNECTION:
			return ConnectionException.fromError(this);
		case ILLEGAL_PARAMETER:
			return IllegalParameterException.fromError(this);
		case INVALID_VALUE:
			return InvalidValueException.fromError(this);
		case NOT_EDITABLE:
			return NotEditableException.fromError(this);
		case OBJECT_IN_USE:
			return ObjectInUseException.fromError(this);
		case OBJECT_NOT_FOUND:
			return ObjectNotFoundException.fromError(this);
		case OPERATION_NOT_POSSIBLE:
			return OperationNotPossibleException.fromError(this);
		case CLI_COMMON_ERROR:
			return CliCommonErrorException.fromError(this);
		default:
			return new OperationNotPossibleException(OperationNotPossibleException.ONPMessage.INVALID_ACTION, this, "");
		}
	}

	/**
	 * Declaring the builder's fields here lets Lombok complete the builder with with-prefixed
	 * setters and a build method for the five fields below.
	 */
	public static class RestErrorBuilder {
		private String error;
		private String message;
		private String[] parameter;
		private ErrorType type;
		private String url;
	}

	private String error;
	private String message;
	private String[] parameter;
	private ErrorType type;
	private String url;

	/**
	 * Written out by hand; Lombok leaves an existing builder method as it is.
	 */
	public static RestErrorBuilder builder() {
		return new RestErrorBuilder();
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return the parameter
	 */
	public String[] getParameter() {
		return parameter;
	}

	/**
	 * @return the type
	 */
	public ErrorType getType() {
		return type;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
