/*
 * Buffer executor bound to one server. The server name goes into the failure messages that
 * AbstractBufferExecutor logs when a submission is rejected.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.common.logging.ContextLogger;

import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.StringUtils;

public class DefaultBufferExecutor extends AbstractBufferExecutor {

	private final String serverName;

	public DefaultBufferExecutor(String serverName, ExecutorService executorService, IBufferExecutorSettings executorSettings, ContextLogger logger) {
		super(executorService, executorSettings, logger);
		// The name must be non-blank, but this is checked only when assertions are enabled.
		assert StringUtils.isNotBlank(serverName);
		this.serverName = serverName;
	}

	@Override
	protected String getMessageSubmitSyncFailed(Throwable cause) {
		assert cause != null;

		// In MessageFormat a doubled single quote prints as one, so a server named db1 appears as
		// 'db1' in the message.
		return MessageFormat.format("Submitting callable for future execution FAILED for server ''{0}''. Cause: {1}",
				serverName, cause.getMessage());
	}

	@Override
	protected String getMessageExecuteRunnableFailed(Throwable cause) {
		assert cause != null;

		return MessageFormat.format("Submitting runnable for future execution FAILED for server ''{0}''. Cause: {1}",
				serverName, cause.getMessage());
	}

}
