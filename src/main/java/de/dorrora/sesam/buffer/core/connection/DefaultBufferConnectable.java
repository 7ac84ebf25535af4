/*
 * Holds the address, credentials, type and optional settings needed to open a buffer connection,
 * plus a browseable entity and a closed flag that callers set after construction. Identity for
 * equals and hashCode is the server name, port, principle and type only. The secret, settings,
 * browseable entity and closed flag therefore never affect map or set lookups. getAdapter exposes
 * the settings and browseable entity by interface and otherwise defers to the superclass.
 */
package de.dorrora.sesam.buffer.core.connection;

import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnectionSettings;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IBrowseableEntity;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DefaultBufferConnectable extends AbstractSerializableAdaptable implements IBufferConnectable {

	private static final long serialVersionUID = 4433271874844998186L;

	private final String serverName;

	private final Long serverPort;

	private final String principle;

	private final String secret;

	private final BufferConnectableType type;

	private final IBufferConnectionSettings settings;

	private IBrowseableEntity browseableEntity;

	private boolean closed;

	/**
	 * Only the server name (non-blank) and the type (non-null) are checked, and only when
	 * assertions are enabled; port, principle, secret and settings may be null.
	 */
	public DefaultBufferConnectable(String serverName, Long serverPort, String principle, String secret, BufferConnectableType type, IBufferConnectionSettings settings) {
		super();

		assert StringUtils.isNotBlank(serverName);
		this.serverName = serverName;

		this.serverPort = serverPort;

		this.principle = principle;

		this.secret = secret;

		assert type != null;
		this.type = type;

		this.settings = settings;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		assert clazz != null;

		Object result = null;

		if (IBufferConnectionSettings.class.equals(clazz)) {
			result = getSettings();
		}
		else if (IBrowseableEntity.class.equals(clazz)) {
			result = getBrowseableEntity();
		}

		return result != null ? (T)result : super.getAdapter(clazz);
	}

	@Override
	public int hashCode() {
		// HashCodeBuilder needs odd non-zero seeds, which 15 and 7 are; the fields appended here
		// must stay the same set as in equals.
		return new HashCodeBuilder(15, 7)
				.append(serverName)
				.append(serverPort)
				.append(principle)
				.append(type)
				.build();
	}

	@Override
	public boolean equals(Object obj) {
		// The check uses instanceof, so an instance of a subclass can compare equal to an instance
		// of this class.
		if (!(obj instanceof DefaultBufferConnectable)) return false;

		return new EqualsBuilder()
				.append(serverName, ((DefaultBufferConnectable)obj).serverName)
				.append(serverPort, ((DefaultBufferConnectable)obj).serverPort)
				.append(principle, ((DefaultBufferConnectable)obj).principle)
				.append(type, ((DefaultBufferConnectable)obj).type)
				.build();
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public Long getServerPort() {
		return serverPort;
	}

	@Override
	public String getPrinciple() {
		return principle;
	}

	@Override
	public String getSecret() {
		return secret;
	}

	@Override
	public BufferConnectableType getType() {
		return type;
	}

	@Override
	public IBufferConnectionSettings getSettings() {
		return settings;
	}

	public IBrowseableEntity getBrowseableEntity() {
		return browseableEntity;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	public void setBrowseableEntity(IBrowseableEntity browseableEntity) {
		this.browseableEntity = browseableEntity;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
}
