package de.dorrora.sesam.buffer.core.interfaces;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;

/**
 * Hands the buffer manager its settings and the servers to buffer.
 */
public interface IBufferManagerDataProvider {

	IBufferManagerSettings getBufferManagerSettings();

	/**
	 * Each connectable is one server, and a buffer belongs to one server.
	 */
	IBufferConnectable[] getBufferConnectables();

}
