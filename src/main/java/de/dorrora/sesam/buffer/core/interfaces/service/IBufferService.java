package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * A service of a buffer connection.
 */
public interface IBufferService extends IAdaptable {

	/**
	 * A hook for the loss of the buffer connection. It takes no argument and declares no
	 * exception.
	 */
	void onConnectionLost();

}
