/*
 * Describes a guest operating system with an id, full name, family, host name and IP address, all
 * plain strings set once through the Lombok builder. The full name, not the host name, is shown as
 * the display label, so it is what lists show.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferGuestOsObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import lombok.Builder;

public class DefaultBufferGuestOsObject extends AbstractSerializableAdaptable implements IBufferGuestOsObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = -3320793250716313943L;
	private final String id;
	private final String fullName;
	private final String family;
	private final String hostName;
	/**
	 * The address is stored exactly as given, with no parsing or format check, so it may be null
	 * or any string.
	 */
	private final String ipAddress;

	@Override
	public @JsonIgnore final String getDisplayLabel() {
		return fullName;
	}

	/**
	 * With no collection parameters, each with-setter simply records its value, and any setter
	 * that is not called leaves its field null.
	 */
	@Builder(builderMethodName = "builder", builderClassName = "DefaultBufferGuestOsObjectBuilder", buildMethodName = "build", setterPrefix = "with")
	DefaultBufferGuestOsObject(String id, String fullName, String family, String hostName, String ipAddress) {
		this.id = id;
		this.fullName = fullName;
		this.family = family;
		this.hostName = hostName;
		this.ipAddress = ipAddress;
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getFullName() {
		return fullName;
	}
	@Override
	public String getFamily() {
		return family;
	}
	@Override
	public String getHostName() {
		return hostName;
	}
	@Override
	public String getIpAddress() {
		return ipAddress;
	}

}
