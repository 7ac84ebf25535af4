/*
 * Keeps a registry of connectors per connectable type and routes each connect request to the
 * connector registered for the connectable's type. The registry map is read and written only while
 * the reentrant lock is held, so registration and lookup may come from different threads.
 * Disconnect and reconnect bypass the registry and use the connector stored on the connection
 * itself.
 */
package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionManager;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnector;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

public class DefaultBufferConnectionManager implements IBufferConnectionManager, IContextLoggerProvider {

	private final ContextLogger logger;

	private final Map<IBufferConnectable.BufferConnectableType, IBufferConnector> connectorMap = new HashMap<>();

	private final Lock lock = new ReentrantLock();

	public DefaultBufferConnectionManager() {
		super();
		logger = new ContextLogger(DefaultBufferConnectionManager.class);
	}

	@Override
	public ContextLogger getLogger() {
		return logger;
	}

	@Override
	public void registerConnector(IBufferConnectable.BufferConnectableType type, IBufferConnector connector) {
		assert type != null;
		assert connector != null;

		lock.lock();
		try {
			connectorMap.put(type, connector);
		}
		finally {
			lock.unlock();
		}
	}

	@Override
	public IBufferConnector getConnector(IBufferConnectable.BufferConnectableType type) {
		assert type != null;

		IBufferConnector connector = null;

		lock.lock();
		try {
			connector = connectorMap.get(type);
		}
		finally {
			lock.unlock();
		}

		return connector;
	}

	@Override
	public IBufferConnection connect(IBufferConnectable connectable) throws BufferException {
		assert connectable != null;
		assert StringUtils.isNotBlank(connectable.getServerName());
		assert connectable.getType() != null;

		IBufferConnector connector = getConnector(connectable.getType());
		if (connector == null)
			throw new BufferException("Cannot connect to '"
					+ connectable.getServerName()
					+ (connectable.getServerPort() != null ? ":" + connectable.getServerPort().toString() : "")
					+ "' with type '"
					+ connectable.getType().name()
					+ "'. No matching connector is registered.");

		return connector.connect(connectable);
	}

	@Override
	public void disconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;

		IBufferConnector connector = connection.getConnector();
		assert connector != null;

		connector.disconnect(connection);
	}

	@Override
	public void reconnect(IBufferConnection connection) throws BufferException {
		assert connection != null;

		IBufferConnector connector = connection.getConnector();
		assert connector != null;

		connector.reconnect(connection);
	}
}
