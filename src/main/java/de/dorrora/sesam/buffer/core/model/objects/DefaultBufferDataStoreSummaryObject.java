/*
 * Holds a fixed snapshot of a datastore: its identity, datacenter, space figures, accessibility,
 * access mode and mounts. It is created through the Lombok-generated builder, whose setters carry
 * the with prefix. Each getter returns its stored value unchanged, and the display label reuses
 * the name.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreMountObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataStoreSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.Set;

import lombok.Builder;
import lombok.Singular;

public class DefaultBufferDataStoreSummaryObject extends AbstractSerializableAdaptable implements IBufferDataStoreSummaryObject, IDisplayLabelProvider {

	/**
	 * Jackson does not write static fields anyway; the value is the class version identifier
	 * checked by Java serialization.
	 */
	@JsonIgnore
	private static final long serialVersionUID = 6860939842735155060L;
	private final String id;
	private final String name;
	private final String datacenter;
	/**
	 * Capacity, free and uncommitted are boxed Long values, so each one is null when its builder
	 * setter was never called, and callers must check before doing arithmetic.
	 */
	private final Long capacity;
	private final Long free;
	private final Long uncommitted;
	private final Boolean accessible;
	private final String accessMode;
	private final Set<IBufferDataStoreMountObject> mounts;

	/**
	 * Kept out of JSON output so the name is not written a second time under another property;
	 * final so subclasses cannot change the label.
	 */
	@Override
	public @JsonIgnore final String getDisplayLabel() {
		return name;
	}

	/**
	 * Lombok generates withMount for one entry, withMounts for a collection and clearMounts. A
	 * null collection passed to withMounts is skipped, and build yields an unmodifiable set, empty
	 * if nothing was added, where adding the same mount twice leaves one entry.
	 */
	@Builder(builderMethodName = "builder", builderClassName = "DefaultBufferDataStoreSummaryObjectBuilder", buildMethodName = "build", setterPrefix = "with")
	DefaultBufferDataStoreSummaryObject(
			String id,
			String name,
			String datacenter,
			Long capacity,
			Long free,
			Long uncommitted,
			Boolean accessible,
			String accessMode,
			@Singular(ignoreNullCollections = true, value = "mount") Set<IBufferDataStoreMountObject> mounts) {
		this.id = id;
		this.name = name;
		this.datacenter = datacenter;
		this.capacity = capacity;
		this.free = free;
		this.uncommitted = uncommitted;
		this.accessible = accessible;
		this.accessMode = accessMode;
		this.mounts = mounts;
	}

	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getDatacenter() {
		return datacenter;
	}
	@Override
	public Long getCapacity() {
		return capacity;
	}
	@Override
	public Long getFree() {
		return free;
	}
	@Override
	public Long getUncommitted() {
		return uncommitted;
	}
	@Override
	public Boolean getAccessible() {
		return accessible;
	}
	@Override
	public String getAccessMode() {
		return accessMode;
	}
	@Override
	public Set<IBufferDataStoreMountObject> getMounts() {
		return mounts;
	}

}
