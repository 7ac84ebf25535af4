/*
 * Describes a server to connect to: name, port, credentials, connector type and connection
 * settings.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * A server the buffer can connect to.
 */
public interface IBufferConnectable extends IAdaptable {

	enum BufferConnectableType {
		/**
		 * Connectors are registered and looked up per value of this type.
		 */
		VSPHERE
	}

	String getServerName();

	Long getServerPort();

	String getPrinciple();

	String getSecret();

	BufferConnectableType getType();

	IBufferConnectionSettings getSettings();

	boolean isClosed();

}
