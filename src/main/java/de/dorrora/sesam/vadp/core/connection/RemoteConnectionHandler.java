/*
 * Holds the vSphere login details for one remote host and uses them to open, check and reopen a
 * connection through the inherited connection manager. Setters supply host, user, password and
 * settings, and getConnectable turns them into a connectable once host and user are non-blank.
 * refreshConnection reconnects a missing or dead connection with up to two attempts, and
 * getRemoteService hands out lazily built services bound to this handler.
 */
package de.dorrora.sesam.vadp.core.connection;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferConnectionHandler;
import de.dorrora.sesam.buffer.core.connection.DefaultBufferConnectable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionManager;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.buffer.vsphere.connection.VSphereBufferConnector;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.services.AbstractRemoteService;
import de.dorrora.sesam.vadp.core.services.RemoteCustomAttributesService;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;

import org.apache.commons.lang3.StringUtils;

public final class RemoteConnectionHandler extends AbstractBufferConnectionHandler {

	private String serverUrl;
	private String serverName;
	private String vcenterName;
	private String userName;
	private String password;
	private IBufferConnectionSettings connectionSettings;

	private IBufferConnectable connectable;

	private RemoteTaggingService taggingService;
	private RemoteCustomAttributesService customAttributesService;

	public RemoteConnectionHandler() {
		super();

		final IBufferConnectionManager cm = getConnectionManager();
		assert cm != null;
		// Runs before any connect through this handler; the assert is checked only when the JVM
		// has assertions enabled.
		cm.registerConnector(IBufferConnectable.BufferConnectableType.VSPHERE, new VSphereBufferConnector());
	}

	/**
	 * Prefers the vCenter name, falling back to the server name when it is null, empty or
	 * whitespace: vcenterName " " with serverName "esx01" yields "esx01".
	 */
	public String getRemoteServer() {
		String server = this.vcenterName;
		if (StringUtils.isBlank(server)) {
			server = this.serverName;
		}
		return server;
	}

	public IBufferConnectable getConnectable() {
		// Built once and cached, so later setter changes are ignored; stays null while host or
		// user is blank.
		if (this.connectable == null) {
			final String server = getRemoteServer();
			if (StringUtils.isNotBlank(server) && StringUtils.isNotBlank(this.userName)) {
				this.connectable = new DefaultBufferConnectable(
						server,
						null,
						this.userName,
						this.password,
						IBufferConnectable.BufferConnectableType.VSPHERE,
						this.connectionSettings);
			}
		}
		return this.connectable;
	}

	/**
	 * Returns false for a blank host or an already live connection, true once an attempt ends
	 * without a BufferException, and throws when the connection stays dead.
	 */
	public boolean refreshConnection() throws VMException {
		final String server = getRemoteServer();
		if (StringUtils.isBlank(server)) {
			return false;
		}

		boolean reconnected = false;
		IBufferConnection connection = getConnection(server);
		if (connection == null || !connection.isAlive()) {
			final int maxRetries = 2;
			int count = 0;
			do {
				SBCLogger.getInstance().info("VMware vSphere connection to server '" + server + "' failed. Try to reconnect (" + (count + 1) + "/" + maxRetries + ").");
				try {
					// A dead connection is reopened in place; with none, a new one is built from
					// the connectable and stored under the host name for later lookups.
					if (connection != null) {
						reconnect(connection);
					} else if (getConnectable() != null) {
						connection = connect(getConnectable());
						if (connection != null) {
							setConnection(server, connection);
						}
					}
					reconnected = true;
				} catch (BufferException e) {
				}

				// A live connection stops the loop before any pause.
				if (connection != null && connection.isAlive()) {
					break;
				}
				if (count < maxRetries) {
					try {
						// The pause is 10 s times the attempt count: none after the first attempt,
						// 10 s after the second.
						Thread.sleep(10 * count * 1000L);
					} catch (InterruptedException e) {
					}
				}
			} while (++count < maxRetries);

			// Every attempt has left the connection missing or dead; a BufferException from an
			// attempt is not rethrown, so this exception reports the failure.
			if (connection == null || !connection.isAlive()) {
				if (count >= maxRetries) {
					throw new VMException("Lost connection to VMware vSphere server '" + server + "'. Reconnecting the connection failed. Maximum count of retries reached.");
				}
			}
		}
		return reconnected;
	}

	/**
	 * Creates each supported service once with this handler and reuses it; any other class yields
	 * null, and the cast back to V is unchecked.
	 */
	public <V extends AbstractRemoteService> V getRemoteService(Class<V> clazz) {
		assert clazz != null;

		AbstractRemoteService s = null;
		if (RemoteTaggingService.class.equals(clazz)) {
			if (this.taggingService == null) {
				this.taggingService = new RemoteTaggingService(this);
			}
			s = this.taggingService;
		} else if (RemoteCustomAttributesService.class.equals(clazz)) {
			if (this.customAttributesService == null) {
				this.customAttributesService = new RemoteCustomAttributesService(this);
			}
			s = this.customAttributesService;
		}
		return (V) s;
	}

	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @return the vcenterName
	 */
	public String getVcenterName() {
		return vcenterName;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the connectionSettings
	 */
	public IBufferConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	/**
	 * @param serverUrl the serverUrl to set
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * @param serverName the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @param vcenterName the vcenterName to set
	 */
	public void setVcenterName(String vcenterName) {
		this.vcenterName = vcenterName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @param connectionSettings the connectionSettings to set
	 */
	public void setConnectionSettings(IBufferConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

}
