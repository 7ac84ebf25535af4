/*
 * Serializable per-buffer settings that bundle executor, cache and connection settings with a
 * thread limit.
 */
package de.dorrora.sesam.buffer.core.interfaces;

import de.dorrora.sesam.buffer.core.interfaces.cache.IBufferServiceCacheSettings;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;

import java.io.Serializable;

/**
 * Settings of a buffer.
 */
public interface IBufferSettings extends Serializable {

	IBufferExecutorSettings getExecutorSettings();

	IBufferServiceCacheSettings getCacheSettings();

	/**
	 * Supplies the retry count, retry pause and keep-alive pause.
	 */
	IBufferConnectionSettings getConnectionSettings();

	int getMaxExecutionThreads();

}
