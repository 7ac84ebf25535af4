/*
 * Per-buffer settings that group executor, cache and connection settings with a maximum thread
 * count. The three groups are fixed at construction, and only the thread count can change later.
 * AbstractBufferManager uses that count to size each buffer's pool.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.cache.DefaultBufferServiceCacheSettings;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionSettings;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.buffer.core.interfaces.IBufferSettings;
import de.dorrora.sesam.buffer.core.interfaces.cache.IBufferServiceCacheSettings;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferSettings extends AbstractSerializableObject implements IBufferSettings {

	private static final long serialVersionUID = 7698442198610701579L;

	private final IBufferExecutorSettings executorSettings;
	private final IBufferServiceCacheSettings cacheSettings;
	private final IBufferConnectionSettings connectionSettings;
	
	private int maxExecutionThreads;

	/*
	 * Creates settings with all default settings
	 */
	public DefaultBufferSettings() {
		// Creates a fresh default object for each group, so separate instances share no
		// sub-settings.
		this(new DefaultBufferExecutorSettings(), new DefaultBufferServiceCacheSettings(), new DefaultBufferConnectionSettings());
	}

	public DefaultBufferSettings(IBufferExecutorSettings executorSettings, IBufferServiceCacheSettings cacheSettings, IBufferConnectionSettings connectionSettings) {
		assert executorSettings != null;
		
		this.executorSettings = executorSettings;
		
		assert cacheSettings != null;

		this.cacheSettings = cacheSettings;
		
		assert connectionSettings != null;
		
		this.connectionSettings = connectionSettings;
		
		// A default of 4 threads, the same value AbstractBufferManager falls back to when no
		// buffer settings exist.
		this.maxExecutionThreads = 4;
	}

	@Override
	public IBufferExecutorSettings getExecutorSettings() {
		return executorSettings;
	}

	@Override
	public IBufferServiceCacheSettings getCacheSettings() {
		return cacheSettings;
	}

	@Override
	public IBufferConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	@Override
	public int getMaxExecutionThreads() {
		return maxExecutionThreads;
	}

	/**
	 * AbstractBufferManager.doRefreshBuffer calls this setter to push a new count. Replacing the
	 * buffer's executor pool happens separately, so this setter alone does not resize any pool.
	 */
	public void setMaxExecutionThreads(int maxExecutionThreads) {
		this.maxExecutionThreads = maxExecutionThreads;
	}

}
