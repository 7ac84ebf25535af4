/*
 * Connector for one connectable type that opens, closes and reopens connections, and is identified
 * by getId.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

import de.dorrora.sesam.buffer.core.exception.BufferException;

/**
 * Connects to servers of one type.
 */
public interface IBufferConnector {

	String getId();

	IBufferConnection connect(IBufferConnectable connectable) throws BufferException;

	void disconnect(IBufferConnection connection) throws BufferException;

	void reconnect(IBufferConnection connection) throws BufferException;

}
