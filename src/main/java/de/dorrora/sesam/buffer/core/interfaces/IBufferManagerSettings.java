package de.dorrora.sesam.buffer.core.interfaces;

import java.io.Serializable;

/**
 * Settings of the buffer manager.
 */
public interface IBufferManagerSettings extends Serializable {

	IBufferSettings getBufferSettings();

	/**
	 * A plain int in seconds, unlike the Long seconds in the connection settings.
	 */
	int getRefreshTimeInSeconds();

}
