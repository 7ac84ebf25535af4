package de.dorrora.sesam.buffer.core.interfaces;

/**
 * A buffer plugin registers its connectors with the buffer manager.
 */
public interface IBufferPlugin {

	/**
	 * Gets the manager so it can register its connectors through getConnectionManager.
	 */
	void start(IBufferManager manager);

}
