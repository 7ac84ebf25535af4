/*
 * Value holder for a virtual disk: the same six fields as the virtual device object, declared
 * again here rather than inherited, plus a file name and a capacity and size stored as Long. It is
 * filled once through the Lombok builder and read through getters.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualDiskObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import lombok.Builder;

public class DefaultBufferVirtualDiskObject extends AbstractSerializableAdaptable implements IBufferVirtualDiskObject {

	@JsonIgnore
	private static final long serialVersionUID = 6213717054598390052L;

	private String id;
	private String description;
	private Integer controllerKey;
	private Integer unitNumber;
	private Boolean connected;
	private String statusMessage;
	private String filename;
	/**
	 * Long rather than Integer, so values above 2147483647 fit. Capacity and size are stored
	 * independently, and this class enforces no relation between them and no unit.
	 */
	private Long capacity;
	private Long size;

	/**
	 * The builder takes all nine values through with-prefixed setters. Any value not set becomes
	 * null in the built object.
	 */
	@Builder(builderClassName = "DefaultBufferVirtualDiskObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferVirtualDiskObject(
			final String id,
			final String description,
			final Integer controllerKey,
			final Integer unitNumber,
			final Boolean connected,
			final String statusMessage,
			final String filename,
			final Long capacity,
			final Long size) {
		this.id = id;
		this.description = description;
		this.controllerKey = controllerKey;
		this.unitNumber = unitNumber;
		this.connected = connected;
		this.statusMessage = statusMessage;
		this.filename = filename;
		this.capacity = capacity;
		this.size = size;
	}

	public static DefaultBufferVirtualDiskObjectBuilder builder() {
		return new DefaultBufferVirtualDiskObjectBuilder();
	}

	public static class DefaultBufferVirtualDiskObjectBuilder {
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

	@Override
	public String getFilename() {
		return this.filename;
	}

	/**
	 * Returns null when the builder never set a capacity. Unboxing that null into a long throws
	 * NullPointerException.
	 */
	@Override
	public Long getCapacity() {
		return this.capacity;
	}

	/**
	 * Like getCapacity, this returns null when the value was never set, so check it before doing
	 * arithmetic.
	 */
	@Override
	public Long getSize() {
		return this.size;
	}

}
