/*
 * Sends connect, disconnect and reconnect to the connector registered for a connectable's type.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

import de.dorrora.sesam.buffer.core.exception.BufferException;

/**
 * Connects to servers through the connector registered for their type.
 */
public interface IBufferConnectionManager {

	void registerConnector(IBufferConnectable.BufferConnectableType type, IBufferConnector connector);

	/**
	 * AbstractBufferConnectionHandler.setConnectorLogger reads the connector through this and
	 * changes it only when it extends AbstractBufferConnector.
	 */
	IBufferConnector getConnector(IBufferConnectable.BufferConnectableType type);

	IBufferConnection connect(IBufferConnectable connectable) throws BufferException;

	void disconnect(IBufferConnection connection) throws BufferException;

	void reconnect(IBufferConnection connection) throws BufferException;

}
