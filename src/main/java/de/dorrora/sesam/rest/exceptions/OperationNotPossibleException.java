/*
 * Defines a catalogue of failure messages for operations that cannot be carried out, each pairing
 * a lookup key with a MessageFormat template, and the exception that carries one of them together
 * with its arguments. The arguments fill the template's numbered placeholders when
 * ServiceException renders the text. fromError maps a RestError back to a catalogue constant by
 * comparing its error string with each key in declaration order. It then reuses the received
 * parameters as the template arguments.
 */
package de.dorrora.sesam.rest.exceptions;

import de.dorrora.sesam.common.logging.LogMessage;
import de.dorrora.sesam.rest.utils.ErrorType;
import de.dorrora.sesam.rest.utils.HttpStatus;
import de.dorrora.sesam.rest.utils.RestError;

public class OperationNotPossibleException extends ServiceException {

	/**
	 * Each key is sent as the error string of a RestError, and the template's {n} placeholders are
	 * filled from the exception data; a doubled quote '' prints one quote, so
	 * DUPLICATE_ENTRY_BY_NAME with data ["group", "admins"] reads "The group name 'admins' is not
	 * unique. Please choose a unique name."
	 */
	public enum ONPMessage implements LogMessage {
		/**
		 * Keys are compared case-sensitively, so DUPLICATE_ENTRY and
		 * DUPLICATE_ENTRY_CASE_INSENSITIVE, whose keys differ only in the first letter, each map
		 * back to their own constant. When fewer arguments than placeholders are supplied,
		 * MessageFormat leaves the unfilled placeholders such as {1} in the text.
		 */
		DATABASE_BUSY("database.busy", "Database is busy. Please retry the latest action or contact the administrator if the problem persists."), DATABASE_ERROR(
				"database.error", "Database Error: {0}"), DATASTORE_PATH_EXISTS("datastore.path.exists",
						"Datastore cannot be created. The datastore path {0} already exists."), DUPLICATE_ENTRY(
								"duplicate.entry", "Duplicate entry. Unable to save. ({0} - {1})"), DUPLICATE_ENTRY_CASE_INSENSITIVE(
										"Duplicate.entry",
										"Duplicate entry (Case insensitive).  Unable to save. ({0} already exists with name {1})"), DUPLICATE_ENTRY_BY_NAME(
												"duplicate.entry.name",
												"The {0} name ''{1}'' is not unique. Please choose a unique name."), DUPLICATE_NAME(
														"duplicate.name",
														"The {0} name ''{1}'' is not unique. Please choose a unique event name or leave empty to auto generate one."), ERROR_WHILE_SAVING(
																"error.while.saving",
																"Fatal error while saving: {0}"), INVALID_RESULTS(
																		"invalid.results",
																		"Invalid results found for: {0}"), EXTERNAL_PROCESS_FAILED(
																				"external.process.failed",
																				"External process failed: {0}"), EXTERNAL_CALL_FAILED(
																						"external.call.failed",
																						"External process failed with code: {0}. Message: {1}"), INTERNAL_ERROR(
																								"internal.error",
																								"Unknown internal error occured. Please notify the administrator:\n\nDetails:\n{0}"), INVALID_API(
																										"invalid.api",
																										"API {0} not found."), INVALID_ACTION(
																												"invalid.action",
																												"Action invalid or not found {0}: {1}"), INVALID_STATE(
																														"invalid.state",
																														"Invalid state for {0}: {1}"), INVALID_REQUEST(
																																"invalid.request",
																																"Unable to process {0}: {1}"), INVALID_REQUEST_WITH_CAUSE(
																																		"invalid.requestWithCause",
																																		"Unable to process {0}: {1}. Cause: {2}"), LICENSE_INVALID(
																																				"license.invalid",
																																				"All available licenses already in use."), NOT_READABLE(
																																						"not.readable",
																																						"Unable to read {0} ({1})"), NOT_WRITEABLE(
																																								"not.writeable",
																																								"Unable to write {0} ({1})"), NOT_EXECUTABLE(
																																										"not.executable",
																																										"Unable to execute {0} ({1})"), MAIL_SEND_FAILED(
																																												"mail.send.failed",
																																												"Failed to send the e-mail to all or some recipients.\n\nCause:\n{0}"), STARTUP(
																																														"startup",
																																														"The startup is still in progress. Please retry in a few moments."), FORBIDDEN(
																																																"forbidden",
																																																"Bad request. Route {0} does not exist."), INSUFFICIENT_PERMISSIONS(
																																																		"insufficient.permission",
																																																		"Permissions insufficient to {0}"), EXCEPTION(
																																																				"exception",
																																																				"Fatal error: {0}"), PASS_THROUGH(
																																																						"pass.through",
																																																						"{0}"), MISSING_PARAMETER(
																																																								"missing.parameter",
																																																								"Missing parameter: {0}"), VMBUFFER_BUSY(
																																																										"vm buffer",
																																																										"Buffer is currently refreshing. ({0})");
		/**
		 * Returned by key() and compared with the RestError error string in fromError.
		 */
		private String key;
		/**
		 * Template rendered by ServiceException.getLongMessage with the exception data.
		 */
		private String defaultMessage;

		ONPMessage(String key, String defaultMessage) {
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

	private static final long serialVersionUID = -4251857827451285232L;

	/**
	 * Accepts only catalogue constants; Number arguments are turned into ungrouped strings by
	 * ServiceException.init.
	 */
	public OperationNotPossibleException(ONPMessage message, Object... data) {
		super(message, data);
	}

	/**
	 * Takes any LogMessage plus a cause, so a message outside the catalogue can be carried, but
	 * fromError cannot map its key back.
	 */
	public OperationNotPossibleException(Throwable cause, LogMessage message, Object... data) {
		super(cause, message, data);
	}

	@Override
	public String getHeader() {
		return "Operation Not Possible";
	}

	@Override
	public HttpStatus getStatusCode() {
		return HttpStatus.SERVER_ERROR_INTERNAL;
	}

	@Override
	ErrorType getType() {
		return ErrorType.OPERATION_NOT_POSSIBLE;
	}

	/**
	 * Linear search over all constants, stopping at the first key equal to the error string; when
	 * none matches it returns null, so callers must handle a null result.
	 */
	public static OperationNotPossibleException fromError(RestError error) {
		ONPMessage msg = null;
		for (ONPMessage cur : ONPMessage.values()) {
			if (error.getError().equals(cur.key)) {
				msg = cur;
				break;
			}
		}
		// The cast hands the String array over as the varargs array itself, so each parameter
		// becomes its own argument instead of the whole array becoming argument {0}.
		return msg != null ? new OperationNotPossibleException(msg, (Object[]) error.getParameter()) : null;
	}
}
