package de.dorrora.sesam.restapi.service.exceptions;

/**
 * Carries an optional exit code and detail message, plus flags for snapshot removal and
 * skipStackTrace.
 */
public class VMException extends Exception {

	/**
	 * Changing this breaks deserializing instances that were serialized with the current value.
	 */
	private static final long serialVersionUID = -5644107893511116519L;
	private String detailMessage;
	/**
	 * Null unless a constructor taking an exit code was used.
	 */
	private Integer exitCode;
	/**
	 * No constructor or setter changes this, so isVCenter() always returns true.
	 */
	private boolean vCenter = true;
	/**
	 * Defaults to true; only the (msg, boolean) constructor can set it to false.
	 */
	private boolean removeSnapshot = true;
	/**
	 * False by default; it is the only field that can change after construction.
	 */
	private boolean skipStackTrace;

	/**
	 * Instantiates a new VM exception.
	 *
	 * @param msg
	 *            the msg
	 */
	public VMException(final String msg) {
		super(msg);
	}

	/**
	 * Instantiates a new VM exception.
	 *
	 * @param msg
	 *            the msg
	 * @param removeSnapshot
	 *            whether the snapshot is to be removed
	 */
	public VMException(final String msg, boolean removeSnapshot) {
		super(msg);
		this.removeSnapshot = removeSnapshot;
	}

	/**
	 * Instantiates a new VM exception.
	 *
	 * @param msg
	 *            the msg
	 * @param debug
	 *            not used
	 */
	public VMException(final String msg, final String debug) {
		// debug is ignored; only msg reaches the exception.
		super(msg);
	}

	/**
	 * Instantiates a new VM exception.
	 *
	 * @param msg
	 *            the msg
	 * @param debug
	 *            not used
	 * @param exitCode
	 *            the exit code
	 */
	public VMException(final String msg, final String debug, final int exitCode) {
		this(msg, debug);
		this.exitCode = exitCode;
	}

	/**
	 * Instantiates a new VM exception.
	 *
	 * @param msg
	 *            the msg
	 * @param debug
	 *            not used
	 * @param exitCode
	 *            the exit code
	 * @param detailMessage
	 *            the detail message
	 */
	public VMException(final String msg, final String debug, final int exitCode, final String detailMessage) {
		this(msg, debug);
		this.exitCode = exitCode;
		this.detailMessage = detailMessage;
	}

	/**
	 * Gets the detail message.
	 *
	 * @return the detail message
	 */
	public String getDetailMessage() {
		return this.detailMessage;
	}

	/**
	 * Gets the exit code.
	 *
	 * @return the exit code
	 */
	public Integer getExitCode() {
		return this.exitCode;
	}

	/**
	 * Checks if it is vcenter.
	 *
	 * @return true, if is vcenter
	 */
	public boolean isVCenter() {
		return vCenter;
	}

	public boolean isRemoveSnapshot() {
		return removeSnapshot;
	}

	/**
	 * @return skipStackTrace
	 */
	public boolean isSkipStackTrace() {
		return skipStackTrace;
	}

	/**
	 * @param skipStackTrace the skipStackTrace to set
	 */
	public void setSkipStackTrace(boolean skipStackTrace) {
		this.skipStackTrace = skipStackTrace;
	}

}
