/*
 * Holds how long submitSync waits for a result, defaulting to five minutes. The value and its unit
 * are set separately and passed together to Future.get.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.interfaces.IBufferExecutorSettings;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

import java.util.concurrent.TimeUnit;

public class DefaultBufferExecutorSettings extends AbstractSerializableObject implements IBufferExecutorSettings {

	private static final long serialVersionUID = -5136345442959472740L;

	private long executionTimeout;
	private TimeUnit executionTimeoutUnit;

	public DefaultBufferExecutorSettings() {
		// A timeout of zero or less makes AbstractBufferExecutor.submitSync wait without limit.
		executionTimeout = 5;
		executionTimeoutUnit = TimeUnit.MINUTES;
	}

	public void setExecutionTimeoutUnit(TimeUnit executionTimeoutUnit) {
		assert executionTimeoutUnit != null;

		this.executionTimeoutUnit = executionTimeoutUnit;
	}

	@Override
	public long getExecutionTimeout() {
		return executionTimeout;
	}

	@Override
	public TimeUnit getExecutionTimeoutUnit() {
		return executionTimeoutUnit;
	}

	public void setExecutionTimeout(long executionTimeout) {
		this.executionTimeout = executionTimeout;
	}

}
