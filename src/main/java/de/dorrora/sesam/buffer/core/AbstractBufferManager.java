/*
 * Keeps one buffer per connectable and refreshes all of them on a Swing Timer, running the work on
 * a pooled executor. initialize must run first to create the connection manager and plugins. start
 * then takes settings and connectables from a data provider, fills the buffer map, queues an
 * initial refresh and starts the timer. stop shuts everything down and clears the state, so start
 * can be called again. Each timer tick re-reads the manager settings, resizes thread pools and the
 * timer delay when they changed, and queues one refresh per buffer, while synchronizeBuffer adds
 * or removes buffers to match the provider's connectables.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectionManager;
import de.dorrora.sesam.buffer.core.interfaces.IBuffer;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.buffer.core.interfaces.IBufferManager;
import de.dorrora.sesam.buffer.core.interfaces.IBufferManagerDataProvider;
import de.dorrora.sesam.buffer.core.interfaces.IBufferManagerSettings;
import de.dorrora.sesam.buffer.core.interfaces.IBufferSettings;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionManager;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.LogGroup;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Timer;

public abstract class AbstractBufferManager implements IBufferManager, IContextLoggerProvider {

	private final ContextLogger logger;
	private IBufferConnectionManager connectionManager;

	/**
	 * A concurrent map, because executor threads read it during refreshes while start, stop and
	 * synchronizeBuffer change it.
	 */
	private final Map<IBufferConnectable, IBuffer> bufferMap = new ConcurrentHashMap<>();

	private IBufferManagerDataProvider dataProvider;
	private IBufferManagerSettings bufferManagerSettings;

	private IBufferExecutor executor;
	private Timer timer;
	
	/**
	 * Set while synchronizeBuffer runs, so a call arriving in the meantime returns at once;
	 * isSynchronizing exposes it.
	 */
	private final AtomicBoolean synchronizing = new AtomicBoolean(false);

	public AbstractBufferManager() {
		this.logger = new ContextLogger(getClass());
	}

	@Override
	public final void initialize() {
		doInitializeCore();
		doInitializePlugins(this);
		onInitializeDone();
	}
	
	protected void doInitializeCore() {
		connectionManager = new DefaultBufferConnectionManager();
	}
	
	protected abstract void doInitializePlugins(IBufferManager bufferManager);
	
	protected void onInitializeDone() {
		// NOOP
	}

	@Override
	public IBufferConnectionManager getConnectionManager() {
		assert connectionManager != null;

		return connectionManager;
	}

	@Override
	public IBuffer addBuffer(IBufferConnectable connectable, IBufferSettings bufferSettings) {
		assert connectable != null;
		boolean added = false;
		IBuffer buffer = bufferMap.get(connectable);

		if (buffer == null) {
			// The settings fall back in three steps: the explicit argument, then the manager's
			// buffer settings, then null passed to the factory. An existing buffer is returned as
			// is and the argument is ignored.
			buffer = doCreateBufferInstance(connectable, (bufferSettings != null ? bufferSettings :
					(bufferManagerSettings != null ? bufferManagerSettings.getBufferSettings() : null)));
			added = true;
		}

		assert buffer != null;

		if (added) {
			bufferMap.put(connectable, buffer);
			buffer.initialize();
		}

		return buffer;
	}

	protected abstract IBuffer doCreateBufferInstance(IBufferConnectable connectable, IBufferSettings bufferSettings);

	@Override
	public IBuffer getBuffer(IBufferConnectable connectable) {
		assert connectable != null;

		return bufferMap.get(connectable);
	}

	@Override
	public List<IBuffer> getBuffers() {
		// A snapshot copy, so callers can iterate it while buffers are added or removed.
		return Collections.unmodifiableList(new ArrayList<IBuffer>(bufferMap.values()));
	}

	@Override
	public void removeBuffer(IBufferConnectable connectable) {
		assert connectable != null;

		// Only a buffer that was actually mapped is shut down; an unknown connectable is a no-op.
		IBuffer buffer = bufferMap.remove(connectable);

		if (buffer != null) {
			buffer.shutdown();
		}
	}

	@Override
	public void start(IBufferManagerDataProvider dataProvider) {
		assert dataProvider != null;

		// A non-null dataProvider marks the manager as started, so a second start is ignored until
		// stop clears it.
		if (this.dataProvider != null) {
			return;
		}

		assert this.dataProvider == null;
		assert bufferManagerSettings == null;
		assert executor == null;
		assert timer == null;

		this.dataProvider = dataProvider;

		// Each settings level falls back to its default class when the level above yields null.
		// With no manager settings, for example, the refresh period is 600 seconds and the pool
		// has 4 threads.
		bufferManagerSettings = dataProvider
				.getBufferManagerSettings() != null ? dataProvider
						.getBufferManagerSettings() : new DefaultBufferManagerSettings();
		assert bufferManagerSettings != null;

		IBufferSettings bufferSettings = bufferManagerSettings
				.getBufferSettings() != null ? bufferManagerSettings
						.getBufferSettings() : new DefaultBufferSettings();
		assert bufferSettings != null;

		IBufferExecutorSettings executorSettings = bufferSettings
				.getExecutorSettings() != null ? bufferSettings
						.getExecutorSettings() : new DefaultBufferExecutorSettings();
		assert executorSettings != null;

		final ExecutorService executorService = Executors.newFixedThreadPool(bufferSettings.getMaxExecutionThreads()
				);
		assert executorService != null;

		executor = doCreateExecutor(executorService, executorSettings, getLogger());
		assert executor != null;

		// use the current executor, its executor service may be replaced on configuration changes
		timer = new Timer(bufferManagerSettings.getRefreshTimeInSeconds() * 1000, e -> {
			// The Swing Timer fires on the event thread, so the refresh is handed to the pool.
			// Once stop has cleared the field, a late tick does nothing.
			IBufferExecutor currentExecutor = executor;
			if (currentExecutor != null) {
				currentExecutor.execute(() -> {
					doAutoRefresh(false);
				});
			}
		});
		assert timer != null;

		final IBufferConnectable[] connectables = dataProvider.getBufferConnectables();

		// Open connectables without a buffer get one, and closed connectables that still have a
		// buffer lose it.
		if (connectables != null && connectables.length > 0) {
			for (IBufferConnectable connectable : connectables) {
				IBuffer buffer = getBuffer(connectable);
				if (buffer == null && !connectable.isClosed()) {
					addBuffer(connectable, bufferSettings);
				}
				if (buffer != null && connectable.isClosed()) {
					removeBuffer(connectable);
				}
			}
		}

		// The initial refresh runs on the pool rather than the calling thread, and the timer is
		// started only after that task has queued the buffer refreshes.
		executor.execute(() -> {
			doAutoRefresh(true);
			timer.start();
		});
	}

	protected IBufferExecutor doCreateExecutor(ExecutorService executorService, IBufferExecutorSettings executorSettings, ContextLogger logger) {
		return new DefaultBufferManagerExecutor(executorService, executorSettings, logger);
	}

	@Override
	public void stop() {
		if (dataProvider == null) {
			return;
		}

		assert timer != null;
		// Ticks stop before the pool shuts down. The pool then lets queued refreshes finish but
		// accepts no new work.
		timer.stop();

		assert executor != null;
		assert executor.getExecutorService() != null;
		executor.getExecutorService().shutdown();

		// Buffers are copied and the map cleared before each one is shut down, so later ticks or
		// synchronizations find no buffers.
		List<IBuffer> buffers = new ArrayList<>(bufferMap.values());
		assert buffers != null;
		bufferMap.clear();
		if (!buffers.isEmpty()) {
			buffers.stream().forEach(IBuffer::shutdown);
		}

		// set everything to null
		timer = null;
		// With dataProvider cleared, start can run again, and doAutoRefresh and synchronizeBuffer
		// return early.
		executor = null;
		bufferManagerSettings = null;
		dataProvider = null;
	}

	/**
	 * The initial flag only changes the log line: it forces the settings message even when nothing
	 * changed, without the configuration change prefix.
	 */
	protected void doAutoRefresh(boolean initial) {
		if (dataProvider == null) {
			return;
		}

		final String method = "doAutoRefresh"; //$NON-NLS-1$
		getLogger().start(method, SepLogLevel.TRACE, LogGroup.START, new Object[0]);

		boolean configChange = false;

		// stop timer
		if (timer != null) {
			// The timer is stopped for the duration and restarted in finally, so no tick fires
			// while this run is still queuing work, even if a step throws.
			timer.stop();
		}

		try {

			// Falls back to 4, the DefaultBufferSettings default, when no current buffer settings
			// exist.
			int maxExecutionThreads = 4;

			IBufferSettings bufferSettings = bufferManagerSettings != null ? bufferManagerSettings.getBufferSettings() : null;
			if (bufferSettings != null) {
				maxExecutionThreads = bufferSettings.getMaxExecutionThreads();
			}

			// This local shadows the field, and this.bufferManagerSettings is the stored copy.
			// Changes are found with equals. When the provider returns null, the stored settings
			// stay, and buffers are still refreshed with the current thread count.
			IBufferManagerSettings bufferManagerSettings = dataProvider.getBufferManagerSettings();
			if (bufferManagerSettings != null) {

				if (this.bufferManagerSettings == null || !bufferManagerSettings.equals(this.bufferManagerSettings)) {
					this.bufferManagerSettings = bufferManagerSettings;
					configChange = true;

					IBufferSettings retrievedBufferSettings = this.bufferManagerSettings.getBufferSettings();
					if (retrievedBufferSettings != null && (bufferSettings == null || !retrievedBufferSettings.equals(bufferSettings))) {
						// Only a different thread count replaces the manager's own pool. For
						// example, going from 4 to 8 creates a fixed pool of 8, and
						// setExecutorService shuts down the old one.
						if (maxExecutionThreads != retrievedBufferSettings.getMaxExecutionThreads()) {
							maxExecutionThreads = retrievedBufferSettings.getMaxExecutionThreads();
							configChange = true;

							if (executor instanceof AbstractBufferExecutor && executor.getExecutorService() != null) {
								((AbstractBufferExecutor)executor).setExecutorService(Executors.newFixedThreadPool(maxExecutionThreads));
							}
						}
					}

					// The Timer works in milliseconds, so 300 seconds gives a delay of 300000. The
					// new delay takes effect when the timer restarts in finally.
					if (timer.getDelay() != bufferManagerSettings.getRefreshTimeInSeconds() * 1000) {
						timer.setDelay(bufferManagerSettings.getRefreshTimeInSeconds() * 1000);
						configChange = true;
					}
				}

				if (configChange || initial) {
					getLogger().debug(method, (configChange && !initial ? "Configuration Change: " : "") + "Refresh buffer all " + bufferManagerSettings.getRefreshTimeInSeconds() + " seconds using maximum " + maxExecutionThreads + " threads.");
				}

			}

			// Each buffer gets its own task, and each task receives the thread count so
			// doRefreshBuffer can resize that buffer's pool to match.
			List<IBuffer> buffers = new ArrayList<>(bufferMap.values());
			assert buffers != null;

			if (!buffers.isEmpty()) {
				final int finMaxExecutionThreads = maxExecutionThreads;
				buffers.stream().forEach(
						b -> {
							if (executor != null) {
								executor.execute(() -> {
									doRefreshBuffer(b, finMaxExecutionThreads);
								});
							}
						}
				);
			}

		} finally {
			// restart timer
			if (timer != null) {
				timer.start();
			}

			getLogger().success(method, SepLogLevel.TRACE, LogGroup.SUCCESS, new Object[0]);
		}
	}

	/**
	 * When the buffer's thread count differs from the given one, its settings and executor pool
	 * are updated before refreshing. If the settings are not a DefaultBufferSettings, the stored
	 * count stays unchanged, so the mismatch and the pool replacement recur on every refresh.
	 */
	protected void doRefreshBuffer(final IBuffer buffer, final int maxExecutionThreads) {
		assert buffer != null;

		final String method = "doRefreshBuffer"; //$NON-NLS-1$

		if (buffer.getSettings() != null) {
			if (buffer.getSettings().getMaxExecutionThreads() != maxExecutionThreads) {
				if (buffer.getSettings() instanceof DefaultBufferSettings) {
					((DefaultBufferSettings) buffer.getSettings()).setMaxExecutionThreads(maxExecutionThreads);
				}

				// The executor is looked up through getAdapter. Only an AbstractBufferExecutor can
				// swap its pool; any other executor keeps its current one.
				IBufferExecutor executor = buffer.getAdapter(IBufferExecutor.class);
				if (executor instanceof AbstractBufferExecutor) {
					((AbstractBufferExecutor)executor).setExecutorService(Executors.newFixedThreadPool(maxExecutionThreads));
				}

				IBufferConnectable connectable = buffer.getAdapter(IBufferConnectable.class);

				getLogger().debug(method, "Configuration Change: Reconfigured buffer for server ''{0}'' to use maximum {1} threads.",
						connectable != null ? connectable.getServerName() : "N/A", maxExecutionThreads);
			}
		}

		// The refresh happens whether or not a reconfiguration took place.
		buffer.refresh();
	}
	
	@Override
	public final boolean isSynchronizing() {
		return synchronizing.get();
	}
	
	@Override
	public void synchronizeBuffer() {
		final String method = "synchronizeBuffer"; //$NON-NLS-1$

		// Returns without work when the manager is not started or a synchronization is already
		// running.
		if (dataProvider == null || isSynchronizing()) {
			return;
		}
		
		try {
			synchronizing.set(true);

			assert dataProvider != null;
			assert bufferManagerSettings != null;

			IBufferSettings bufferSettings = bufferManagerSettings
					.getBufferSettings() != null ? bufferManagerSettings
							.getBufferSettings() : new DefaultBufferSettings();
					assert bufferSettings != null;
					
					final List<IBuffer> addedBuffers = new ArrayList<>(); 

					final IBufferConnectable[] connectables = dataProvider.getBufferConnectables();

					if (connectables != null && connectables.length > 0) {
						for (IBufferConnectable connectable : connectables) {
							// Null entries are skipped. A closed connectable with a buffer loses
							// it, and an open one without a buffer gets one, which is collected
							// for an immediate refresh.
							if (connectable != null) {
								IBuffer buffer = getBuffer(connectable);
								if (buffer != null && connectable.isClosed()) {
									getLogger().debug(method, "Configuration Change: Removed buffer for server ''{0}''.", connectable.getServerName());
									removeBuffer(connectable);
								}
								if (buffer == null && !connectable.isClosed()) {
									getLogger().debug(method, "Configuration Change: Added buffer for server ''{0}''.", connectable.getServerName());
									IBuffer newBuffer = addBuffer(connectable, bufferSettings);
									assert newBuffer != null;
									addedBuffers.add(newBuffer);
								}
							}
						}
					}

					// New buffers are refreshed now so they hold data before the next timer tick.
					if (addedBuffers != null && !addedBuffers.isEmpty()) {
						executor.execute(() -> {
							doRefreshBuffers(addedBuffers);
						});
					}
		} finally {
			synchronizing.set(false);
		}
	}

	/**
	 * Refreshes the given buffers the same way doAutoRefresh does, but passes each buffer its own
	 * thread count. doRefreshBuffer therefore sees no difference and only refreshes.
	 */
	protected void doRefreshBuffers(List<IBuffer> buffers) {
		assert buffers != null;

		final String method = "doRefreshBuffers"; //$NON-NLS-1$
		getLogger().start(method, SepLogLevel.TRACE, LogGroup.START, new Object[0]);

		// stop timer
		if (timer != null) {
			timer.stop();
		}

		try {
			if (!buffers.isEmpty()) {
				buffers.stream().forEach(
						b -> {
							if (executor != null) {
								executor.execute(() -> {
									doRefreshBuffer(b, b.getSettings().getMaxExecutionThreads());
								});
							}
						}
				);
			}

		} finally {
			// restart timer
			if (timer != null) {
				timer.start();
			}

			getLogger().success(method, SepLogLevel.TRACE, LogGroup.SUCCESS, new Object[0]);
		}
	}

	@Override
	public ContextLogger getLogger() {
		return logger;
	}

	protected IBufferManagerDataProvider getDataProvider() {
		return dataProvider;
	}

	protected IBufferManagerSettings getBufferManagerSettings() {
		return bufferManagerSettings;
	}

	protected IBufferExecutor getExecutor() {
		return executor;
	}

	protected Timer getTimer() {
		return timer;
	}

}
