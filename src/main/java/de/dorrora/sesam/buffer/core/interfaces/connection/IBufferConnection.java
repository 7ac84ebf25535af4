/*
 * A link to one server that exposes its connectable, connector, state, service capabilities and
 * keep-alive timer.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

import de.dorrora.sesam.buffer.core.interfaces.IBufferCapabilities;
import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * A connection to a buffered server.
 */
public interface IBufferConnection extends IAdaptable {

	IBufferConnectable getConnectable();

	IBufferConnector getConnector();

	IBufferConnectionState getState();

	IBufferCapabilities getCapabilities();

	boolean isAlive();

	/**
	 * AbstractBufferConnector.execute calls this when a failure counts as a lost connection,
	 * before it decides whether to retry.
	 */
	void onConnectionLost();

	void startKeepAliveTimer();

	void stopKeepAliveTimer();

}
