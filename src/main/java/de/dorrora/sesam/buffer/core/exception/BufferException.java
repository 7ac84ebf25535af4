package de.dorrora.sesam.buffer.core.exception;

/**
 * Thrown when a buffer operation fails.
 */
public class BufferException extends Exception {

	private static final long serialVersionUID = -2613449622434707190L;

	/** The connection to the server was lost while running the operation. */
	private final boolean connectionLost;

	/** Running the operation again cannot succeed (e.g. the object does not exist). */
	private final boolean withoutRetry;

	/**
	 * Both flags are false: the failure may be retried and the connection is kept.
	 */
	public BufferException(String message) {
		this(message, null, false, false);
	}

	public BufferException(String message, Throwable cause) {
		this(message, cause, false, false);
	}

	public BufferException(String message, Throwable cause, boolean connectionLost) {
		this(message, cause, connectionLost, false);
	}

	/**
	 * The flags steer AbstractBufferConnector.execute. connectionLost marks the connection and
	 * reconnects it before the next try; withoutRetry stops retrying at once.
	 */
	public BufferException(String message, Throwable cause, boolean connectionLost, boolean withoutRetry) {
		super(message, cause);
		this.connectionLost = connectionLost;
		this.withoutRetry = withoutRetry;
	}

	public boolean isConnectionLost() {
		return connectionLost;
	}

	public boolean isWithoutRetry() {
		return withoutRetry;
	}
}
