/*
 * Wraps an ExecutorService together with the buffer executor settings and a logger, so work can
 * run either fire-and-forget through execute or blocking through submitSync. Both paths skip
 * submission while the service is shut down or terminated, and they turn a rejected submission
 * into a debug log line whose text the subclass supplies. The service can be replaced at runtime.
 * The old one is shut down first, so tasks already submitted to it still run but it accepts no new
 * ones.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutor;
import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.common.logging.ContextLogger;
import de.dorrora.sesam.common.logging.interfaces.IContextLoggerProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public abstract class AbstractBufferExecutor implements IBufferExecutor, IContextLoggerProvider {

	private ExecutorService executorService;
	private final IBufferExecutorSettings executorSettings;

	private final ContextLogger logger;

	public AbstractBufferExecutor(ExecutorService executorService, IBufferExecutorSettings executorSettings, ContextLogger logger) {
		assert executorService != null;
		this.executorService = executorService;
		assert executorSettings != null;
		this.executorSettings = executorSettings;
		assert logger != null;
		this.logger = logger;
	}

	public void setExecutorService(ExecutorService executorService) {
		assert executorService != null;
		// Uses shutdown rather than shutdownNow, so refreshes already queued on the old pool
		// finish before it goes away.
		if (this.executorService != null && !this.executorService.isShutdown()) {
			this.executorService.shutdown();
		}
		this.executorService = executorService;
	}

	@Override
	public <T> T submitSync(Callable<T> callable) throws Exception {
		assert callable != null;
		assert executorService != null;
		assert executorSettings != null;
		final String method = "submitSync"; //$NON-NLS-1$

		// Stays null when the service is down or the submission was rejected, so a caller cannot
		// tell a skipped call from a callable that returned null.
		T returnValue = null;

		if (!executorService.isShutdown() && !executorService.isTerminated()) {

			Future<T> future = null;
			try {
				future = executorService.submit(callable);
			} catch (RejectedExecutionException | NullPointerException e) {
				getLogger().debug(method, getMessageSubmitSyncFailed(e));
			}

			if (future != null) {
				// A timeout of zero or less means waiting without limit. With the default of 5
				// MINUTES, future.get throws TimeoutException after five minutes. That exception
				// and ExecutionException reach the caller, because only submission errors are
				// caught.
				if (executorSettings.getExecutionTimeout() > 0) {
					returnValue = future.get(executorSettings.getExecutionTimeout(), executorSettings.getExecutionTimeoutUnit());
				} else {
					returnValue = future.get();
				}
			}
		}

		return returnValue;
	}

	protected abstract String getMessageSubmitSyncFailed(Throwable cause);

	@Override
	public void execute(Runnable runnable) {
		assert runnable != null;
		assert executorService != null;
		final String method = "execute"; //$NON-NLS-1$

		// Same guard as submitSync: a rejected runnable is logged and dropped, not rethrown.
		if (!executorService.isShutdown() && !executorService.isTerminated()) {
			try {
				executorService.execute(runnable);
			} catch (RejectedExecutionException | NullPointerException e) {
				getLogger().debug(method, getMessageExecuteRunnableFailed(e));
			}
		}
	}

	protected abstract String getMessageExecuteRunnableFailed(Throwable cause);

	@Override
	public ExecutorService getExecutorService() {
		return executorService;
	}

	@Override
	public ContextLogger getLogger() {
		return logger;
	}

	protected IBufferExecutorSettings getExecutorSettings() {
		return executorSettings;
	}

}
