package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;
import de.dorrora.sesam.common.security.PasswordController;

import java.net.SocketException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Base of the buffer connectors. Runs the work of the connector and of the services of its connections
 * ({@link #execute(IBufferCallable, IBufferConnection)}): a failed call is run again after a pause, as often as
 * the connection settings say, unless the callable or the failure forbids it; a lost connection is marked and
 * connected again before the next try.
 */
public abstract class AbstractBufferConnector implements IBufferConnector, IContextLoggerProvider {

	/**
	 * Fallback for each retry value that the callable's settings leave null or do not bring.
	 */
	private IBufferConnectionSettings settings;

	private ContextLogger logger;

	protected AbstractBufferConnector() {
		super();
		logger = new ContextLogger(getClass());
	}

	/**
	 * Runs the callable.
	 *
	 * @param callable
	 *            the work to do
	 * @param connection
	 *            the connection the work uses, or <code>null</code> if it makes the connection itself (connect,
	 *            reconnect): then a lost connection is not marked and not connected again
	 * @return the result of the callable
	 * @throws BufferException
	 *             the failure of the last try; other exceptions are wrapped, their message made by
	 *             {@link #doGetMessage(Throwable)}
	 */
	public <V> V execute(IBufferCallable<V> callable, IBufferConnection connection) throws BufferException {
		assert callable != null;
		final String method = "execute";

		String name = null;
		String serverName = null;
		// Callables not derived from AbstractBufferCallable may be retried and log a null name.
		boolean retry = true;
		IBufferConnectionSettings callableSettings = null;
		if (callable instanceof AbstractBufferCallable) {
			final AbstractBufferCallable<V> c = (AbstractBufferCallable<V>) callable;
			name = c.getName();
			serverName = c.getServerName();
			retry = c.isRetry();
			callableSettings = c.getSettings();
		}
		// Used only for the log messages.
		if (serverName == null && connection != null && connection.getConnectable() != null) {
			serverName = connection.getConnectable().getServerName();
		}

		// Each value is resolved on its own: the callable's if not null, else the connector's. A
		// count still null means no retry at all.
		Integer maxRetryCount = callableSettings != null ? callableSettings.getMaxRetryCount() : null;
		if (maxRetryCount == null && settings != null) {
			maxRetryCount = settings.getMaxRetryCount();
		}
		Long retrySleepTimeInSeconds = callableSettings != null ? callableSettings.getRetrySleepTimeInSeconds() : null;
		if (retrySleepTimeInSeconds == null && settings != null) {
			retrySleepTimeInSeconds = settings.getRetrySleepTimeInSeconds();
		}

		// Counts retries, not tries: with a max of 3 the call runs up to 4 times.
		int retryCount = 0;
		while (true) {
			try {
				return callable.call();
			} catch (Exception e) {
				// Marked on every failure, including the last one, so the connection's state is
				// set even when the exception is rethrown.
				final boolean connectionLost = isConnectionLostEvent(e);
				if (connectionLost && connection != null) {
					connection.onConnectionLost();
				}

				final String message = doGetMessage(e);
				// Gives up if the callable forbids retrying, the failure or a nested
				// BufferException cause is marked without retry, no count is set, or the count is
				// used up.
				if (!retry || exceptionWithoutRetry(e) || maxRetryCount == null || retryCount >= maxRetryCount) {
					getLogger().error(method, "Operation ''{0}'' failed for server ''{1}'': {2}", name, serverName, message);
					// A BufferException is rethrown as it is, keeping its own flags. Anything else
					// is wrapped, with connectionLost as found above.
					if (e instanceof BufferException) {
						throw (BufferException) e;
					}
					throw new BufferException(message, e, connectionLost);
				}

				retryCount++;
				// No pause set means the next try starts at once; a zero or negative sleep returns
				// immediately.
				final long sleep = retrySleepTimeInSeconds != null ? retrySleepTimeInSeconds.longValue() : 0L;
				getLogger().warn(method, "Operation ''{0}'' failed for server ''{1}'': {2}. Retry {3} of {4} in {5} seconds.",
						name, serverName, message, Integer.toString(retryCount), maxRetryCount.toString(), Long.toString(sleep));
				try {
					TimeUnit.SECONDS.sleep(sleep);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag for the caller and stops retrying.
					Thread.currentThread().interrupt();
					throw new BufferException(message, e, connectionLost);
				}

				// Reconnects only after the pause. A failed reconnect is only logged, and the next
				// try still runs and may fail as another retry.
				if (connectionLost && connection != null) {
					try {
						reconnect(connection);
					} catch (BufferException re) {
						getLogger().warn(method, "Reconnecting to server ''{0}'' failed: {1}", serverName, doGetMessage(re));
					}
				}
			}
		}
	}

	/**
	 * @return <code>true</code> if running the call again after this failure cannot succeed
	 */
	protected boolean exceptionWithoutRetry(Object e) {
		if (e instanceof BufferException) {
			final BufferException be = (BufferException) e;
			// Follows the cause chain through nested BufferExceptions; the self check stops a
			// cause that is the exception itself. A cause of another type ends the search with
			// false.
			return be.isWithoutRetry() || (be.getCause() != null && be.getCause() != be && exceptionWithoutRetry(be.getCause()));
		}
		return false;
	}

	/**
	 * @return <code>true</code> if this failure means that the connection to the server is lost
	 */
	protected boolean isConnectionLostEvent(Throwable e) {
		if (e instanceof BufferException) {
			return ((BufferException) e).isConnectionLost();
		}
		// Only the exception itself is checked, not its causes; subclasses of SocketException
		// count too.
		return e instanceof SocketException;
	}

	/**
	 * @return the message to report for this failure
	 */
	protected String doGetMessage(Throwable e) {
		if (e == null) {
			return null;
		}
		// A null or blank message is replaced by the class name.
		return StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : e.getClass().getCanonicalName();
	}

	/**
	 * @return the plain secret: the decrypted value of an encrypted secret, else the secret as it is
	 */
	protected String decryptSecret(String secret) {
		// Null or blank secrets are returned unchanged, without calling the decrypter.
		if (StringUtils.isBlank(secret)) {
			return secret;
		}
		final String plain = PasswordController.getInstance().decrypt(secret);
		// A blank result from decrypt leaves the secret as given.
		return StringUtils.isNotBlank(plain) ? plain : secret;
	}

	public void setSettings(IBufferConnectionSettings settings) {
		this.settings = settings;
	}

	public void setLogger(ContextLogger logger) {
		// A null logger resets to a logger for this class, so getLogger never returns null.
		this.logger = logger != null ? logger : new ContextLogger(getClass());
	}

	@Override
	public ContextLogger getLogger() {
		return logger;
	}
}
