/*
 * Base for the REST service exceptions. It holds a LogMessage with a key and template plus
 * argument data, renders the text with MessageFormat and converts itself to a RestError.
 * Subclasses supply the header, HTTP status and error type. getMessage, toString and
 * getLocalizedMessage report the formatted text, not the key passed to the Throwable constructor.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

import java.text.MessageFormat;
import java.text.NumberFormat;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public abstract class ServiceException extends Exception {

	private static final long serialVersionUID = -1985911122420396900L;

	/**
	 * Public, so subclasses can replace it after init, as ObjectInUseException does when it
	 * prepends its list.
	 */
	public Object[] data = null;
	private LogMessage message;

	/**
	 * Shared formatter without grouping, so a Number such as 12345 becomes "12345" rather than
	 * "12,345".
	 */
	private static final NumberFormat formatter = NumberFormat.getNumberInstance();

	static {
		formatter.setGroupingUsed(false);
	}

	/**
	 * Leaves message null; a subclass using this constructor must call init before the key or text
	 * is read.
	 */
	public ServiceException() {
		super();
	}

	public ServiceException(LogMessage message, Object... data) {
		super(message.key());
		init(message, data);
	}

	public ServiceException(Throwable cause, LogMessage message, Object... data) {
		super(message.key(), cause);
		init(message, data);
	}

	protected void init(LogMessage message, Object... data) {
		this.message = message;
		// Number arguments are copied as formatted strings at construction time; a null or empty
		// array is stored as given.
		if (data != null && data.length > 0) {
			Object[] dataCopy = new Object[data.length];
			for (int i = 0; i < data.length; i++) {
				final Object o = data[i];
				if (o instanceof Number) {
					dataCopy[i] = formatter.format(o);
				} else {
					dataCopy[i] = o;
				}
			}
			this.data = dataCopy;
		} else {
			this.data = data;
		}
	}

	public abstract String getHeader();

	/**
	 * An invalid template makes MessageFormat throw IllegalArgumentException, reported here as
	 * null; without data the template is returned unformatted, placeholders included.
	 */
	public String getLongMessage() {
		try {
			if (data != null) {
				return MessageFormat.format(message.message(), data);
			} else {
				return message.message();
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Swaps only the message; data is kept and still fills the new text's placeholders.
	 */
	public void setLongMessage(String key, String message) {
		assert StringUtils.isNotBlank(key);
		assert StringUtils.isNotBlank(message);
		this.message = new SimpleMessage(key, message);
	}

	@Override
	public String getLocalizedMessage() {
		return getKey() + ": " + getLongMessage();
	}

	public String getKey() {
		return message.key();
	}

	public abstract HttpStatus getStatusCode();

	@Override
	public String toString() {
		return getLongMessage();
	}

	public LogMessage getLogMessage() {
		return message;
	}

	@Override
	public String getMessage() {
		return getLongMessage();
	}

	public Object[] getParameter() {
		return data;
	}

	abstract ErrorType getType();

	/**
	 * Null entries become the string "null" and others become trimmed strings; a null or empty
	 * data array leaves the parameter null. The key, the formatted text and the subclass's type
	 * complete the RestError.
	 */
	public RestError toError() {
		String[] parameter = null;
		if (ArrayUtils.isNotEmpty(data)) {
			parameter = new String[data.length];
			for (int i = 0; i < data.length; i++) {
				if (data[i] == null) {
					parameter[i] = "null";
				} else {
					parameter[i] = StringUtils.trim(data[i].toString());
				}
			}
		}
		RestError error = RestError.builder().withError(getKey()).withMessage(getLongMessage())
				.withParameter(parameter).withType(getType()).build();

		return error;
	}

}
