/*
 * Value holder for a virtual device entry: id, description, controller key, unit number,
 * connection flag and status message. All of them are set once through the Lombok builder and
 * exposed through getters.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDeviceObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import lombok.Builder;

public class DefaultBufferVirtualDeviceObject extends AbstractSerializableAdaptable implements IBufferVirtualDeviceObject {

	@JsonIgnore
	private static final long serialVersionUID = 2632797410025791406L;

	/**
	 * These fields are not final, unlike those of the virtual-app classes, but in this class only
	 * the constructor assigns them.
	 */
	private String id;
	private String description;
	/**
	 * Boxed types let a missing value stay null instead of defaulting to 0 or false. Callers that
	 * unbox getControllerKey, getUnitNumber or getConnected must check for null first.
	 */
	private Integer controllerKey;
	private Integer unitNumber;
	private Boolean connected;
	private String statusMessage;

	/**
	 * Lombok generates the body of the empty builder class with with-prefixed setters and build().
	 * The empty builderMethodName leaves the hand-written builder() below as the entry point.
	 */
	@Builder(builderClassName = "DefaultBufferVirtualDeviceObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferVirtualDeviceObject(
			final String id,
			final String description,
			final Integer controllerKey,
			final Integer unitNumber,
			final Boolean connected,
			final String statusMessage) {
		this.id = id;
		this.description = description;
		this.controllerKey = controllerKey;
		this.unitNumber = unitNumber;
		this.connected = connected;
		this.statusMessage = statusMessage;
	}

	public static DefaultBufferVirtualDeviceObjectBuilder builder() {
		return new DefaultBufferVirtualDeviceObjectBuilder();
	}

	public static class DefaultBufferVirtualDeviceObjectBuilder {
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public Integer getControllerKey() {
		return this.controllerKey;
	}

	@Override
	public Integer getUnitNumber() {
		return this.unitNumber;
	}

	@Override
	public Boolean getConnected() {
		return this.connected;
	}

	@Override
	public String getStatusMessage() {
		return this.statusMessage;
	}

}
