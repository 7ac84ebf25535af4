/*
 * Retry and keep-alive timing for a connection. In AbstractBufferConnector.execute, a null value
 * here falls back to the connector's own settings.
 */
package de.dorrora.sesam.buffer.core.interfaces.connection;

import java.io.Serializable;

/**
 * Settings of a buffer connection.
 */
public interface IBufferConnectionSettings extends Serializable {

	Long getRetrySleepTimeInSeconds();

	Integer getMaxRetryCount();

	Long getKeepAliveSleepTimeInSeconds();

}
