/*
 * Executor for the buffer manager's own pool. Its failure messages name the buffer manager instead
 * of a server, and everything else comes from AbstractBufferExecutor.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.common.logging.ContextLogger;

import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;

public class DefaultBufferManagerExecutor extends AbstractBufferExecutor {

	public DefaultBufferManagerExecutor(ExecutorService executorService, IBufferExecutorSettings executorSettings, ContextLogger logger) {
		super(executorService, executorSettings, logger);
	}

	@Override
	protected String getMessageSubmitSyncFailed(Throwable cause) {
		assert cause != null;

		// Only one placeholder, so the cause message sits at index 0.
		return MessageFormat.format("Submitting callable for future execution FAILED for buffer manager. Cause: {0}", 
				cause.getMessage());
	}

	@Override
	protected String getMessageExecuteRunnableFailed(Throwable cause) {
		assert cause != null;

		return MessageFormat.format("Submitting runnable for future execution FAILED for buffer manager. Cause: {0}", 
				cause.getMessage());
	}

}
