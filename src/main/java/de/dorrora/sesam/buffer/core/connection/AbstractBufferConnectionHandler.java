/*
 * Holds one buffer connection per server name in a concurrent map and forwards connect, disconnect
 * and reconnect to a connection manager created in the constructor. A caller makes a connection
 * with connect, stores it under its server with setConnection, and reads it back with
 * getConnection. disconnectAll removes each entry before disconnecting it, so a server whose
 * disconnect fails is still forgotten. The map and the manager are shared by all callers of one
 * handler.
 */
package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionManager;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.common.logging.ContextLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the buffer connections of a program, one per server, and makes them through its own connection
 * manager (the connectors are registered by the subclass).
 */
public abstract class AbstractBufferConnectionHandler {

	private final IBufferConnectionManager connectionManager;

	/**
	 * Keyed by server name. A ConcurrentHashMap rejects null keys and values, so setConnection
	 * removes the entry instead of storing null.
	 */
	private final Map<String, IBufferConnection> connections = new ConcurrentHashMap<>();

	private final ContextLogger logger;

	protected AbstractBufferConnectionHandler() {
		super();
		connectionManager = new DefaultBufferConnectionManager();
		logger = new ContextLogger(getClass());
	}

	public IBufferConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public IBufferConnection getConnection(String server) {
		// A blank or null server yields null without a lookup, because a null key would throw in
		// the concurrent map.
		return StringUtils.isNotBlank(server) ? connections.get(server) : null;
	}

	/**
	 * @param connection
	 *            the connection to the server, or <code>null</code> to forget the server's connection
	 */
	public void setConnection(String server, IBufferConnection connection) {
		assert StringUtils.isNotBlank(server);

		if (connection != null) {
			connections.put(server, connection);
		} else {
			connections.remove(server);
		}
	}

	public int getConnectionCount() {
		return connections.size();
	}

	public IBufferConnection connect(IBufferConnectable connectable) throws BufferException {
		assert connectable != null;
		return connectionManager.connect(connectable);
	}

	public void disconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;
		connectionManager.disconnect(connection);
	}

	public void reconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;
		connectionManager.reconnect(connection);
	}

	/**
	 * Disconnects and forgets all connections.
	 */
	public void disconnectAll() {
		final String method = "disconnectAll";

		// Copies the keys first so the loop walks a fixed list while entries are removed. If
		// another thread removed an entry in the meantime, remove returns null and that server is
		// skipped.
		final List<String> servers = new ArrayList<>(connections.keySet());
		for (String server : servers) {
			final IBufferConnection connection = connections.remove(server);
			if (connection == null) {
				continue;
			}
			try {
				disconnect(connection);
			} catch (BufferException e) {
				logger.warn(method, "Disconnecting from server ''{0}'' failed: {1}", server, e.getMessage());
			}
		}
	}

	/**
	 * Lets the connector registered for the type log through the given logger.
	 */
	public void setConnectorLogger(IBufferConnectable.BufferConnectableType type, ContextLogger connectorLogger) {
		assert type != null;

		final IBufferConnector connector = connectionManager.getConnector(type);
		// Only connectors that extend AbstractBufferConnector accept a logger. Any other
		// connector, or a type with no registered connector, is left unchanged.
		if (connector instanceof AbstractBufferConnector) {
			((AbstractBufferConnector) connector).setLogger(connectorLogger);
		}
	}
}
