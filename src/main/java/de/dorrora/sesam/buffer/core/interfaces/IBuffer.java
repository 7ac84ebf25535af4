package de.dorrora.sesam.buffer.core.interfaces;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * A buffer of one server, handed in by the program that runs the buffer manager.
 */
public interface IBuffer extends IAdaptable {

	void initialize();

	void refresh();

	void shutdown();

	/**
	 * Gives the executor, cache and connection settings of this buffer.
	 */
	IBufferSettings getSettings();

}
