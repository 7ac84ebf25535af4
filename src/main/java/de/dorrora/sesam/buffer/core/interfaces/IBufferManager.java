/*
 * Contract for the component that keeps one buffer per connectable server and exposes the
 * connection manager used to reach those servers.
 */
package de.dorrora.sesam.buffer.core.interfaces;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionManager;

import java.util.List;

/**
 * Manages the buffers of all connectable servers.
 */
public interface IBufferManager {

	void initialize();

	IBufferConnectionManager getConnectionManager();

	IBuffer addBuffer(IBufferConnectable connectable, IBufferSettings bufferSettings);

	IBuffer getBuffer(IBufferConnectable connectable);

	List<IBuffer> getBuffers();

	void removeBuffer(IBufferConnectable connectable);

	/**
	 * The data provider hands the manager its settings and the connectables to buffer.
	 */
	void start(IBufferManagerDataProvider dataProvider);

	void stop();

	boolean isSynchronizing();

	void synchronizeBuffer();

}
