package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;

/**
 * A unit of work for {@link AbstractBufferConnector#execute(IBufferCallable, IBufferConnection)}: it carries the
 * name of the operation, the server it runs against, whether it may be run again after a failure, and the
 * connection settings that give the count of and the pause between the retries.
 */
public abstract class AbstractBufferCallable<V> implements IBufferCallable<V> {

	private final String name;

	private final String serverName;

	private final boolean retry;

	private final IBufferConnectionSettings settings;

	public AbstractBufferCallable(String name, String serverName, boolean retry, IBufferConnectionSettings settings) {
		this.name = name;
		this.serverName = serverName;
		this.retry = retry;
		this.settings = settings;
	}

	/**
	 * Retrying is allowed by default.
	 */
	public AbstractBufferCallable(String name, IBufferConnection connection) {
		this(name, true, connection);
	}

	/**
	 * Server name and settings come from the connection's connectable. A null connection or
	 * connectable leaves both null. Execute then falls back to the server of the connection it is
	 * given and to the connector's own settings.
	 */
	public AbstractBufferCallable(String name, boolean retry, IBufferConnection connection) {
		this(name,
				connection != null && connection.getConnectable() != null ? connection.getConnectable().getServerName() : null,
				retry,
				connection != null && connection.getConnectable() != null ? connection.getConnectable().getSettings() : null);
	}

	public String getName() {
		return name;
	}

	public String getServerName() {
		return serverName;
	}

	public boolean isRetry() {
		return retry;
	}

	public IBufferConnectionSettings getSettings() {
		return settings;
	}
}
