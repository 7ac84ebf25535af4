/*
 * Plain mutable holder for retry and keep-alive settings, starting with fixed defaults that any
 * setter may overwrite, null included.
 */
package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferConnectionSettings extends AbstractSerializableObject implements IBufferConnectionSettings {

	private static final long serialVersionUID = 994001960507398829L;

	/**
	 * The defaults are 5 seconds between retries, at most 5 retries, and a keep-alive interval of
	 * 1200 seconds, which is 20 minutes.
	 */
	private Long retrySleepTimeInSeconds = 5L;

	private Integer maxRetryCount = 5;

	private Long keepAliveSleepTimeInSeconds = 1200L;

	@Override
	public Long getRetrySleepTimeInSeconds() {
		return retrySleepTimeInSeconds;
	}

	@Override
	public Integer getMaxRetryCount() {
		return maxRetryCount;
	}

	@Override
	public Long getKeepAliveSleepTimeInSeconds() {
		return keepAliveSleepTimeInSeconds;
	}

	public void setRetrySleepTimeInSeconds(Long retrySleepTimeInSeconds) {
		this.retrySleepTimeInSeconds = retrySleepTimeInSeconds;
	}

	public void setMaxRetryCount(Integer maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	/**
	 * A null keep-alive value makes DefaultBufferConnection fall back to the 1200-second default.
	 */
	public void setKeepAliveSleepTimeInSeconds(Long keepAliveSleepTimeInSeconds) {
		this.keepAliveSleepTimeInSeconds = keepAliveSleepTimeInSeconds;
	}
}
