/*
 * Manager-wide settings: the refresh period in seconds and optional buffer settings. The manager
 * compares them with equals to detect configuration changes.
 */
package de.dorrora.sesam.buffer.core;

import de.dorrora.sesam.buffer.core.interfaces.IBufferManagerSettings;
import de.dorrora.sesam.buffer.core.interfaces.IBufferSettings;
import de.dorrora.sesam.model.core.AbstractSerializableObject;

public class DefaultBufferManagerSettings  extends AbstractSerializableObject implements IBufferManagerSettings {

	private static final long serialVersionUID = 3901416720331243009L;

	/**
	 * Null unless it is set; AbstractBufferManager then falls back to DefaultBufferSettings on
	 * start.
	 */
	private IBufferSettings bufferSettings;
	private int refreshTimeInSeconds;

	public DefaultBufferManagerSettings() {
		refreshTimeInSeconds = 10 * 60; // 10 Minuten
	}

	@Override
	public IBufferSettings getBufferSettings() {
		return bufferSettings;
	}

	@Override
	public int getRefreshTimeInSeconds() {
		return refreshTimeInSeconds;
	}

	public void setBufferSettings(IBufferSettings bufferSettings) {
		this.bufferSettings = bufferSettings;
	}

	/**
	 * In seconds. The manager multiplies the value by 1000 for the timer delay, so 600 becomes
	 * 600000 milliseconds.
	 */
	public void setRefreshTimeInSeconds(int refreshTimeInSeconds) {
		this.refreshTimeInSeconds = refreshTimeInSeconds;
	}

}
