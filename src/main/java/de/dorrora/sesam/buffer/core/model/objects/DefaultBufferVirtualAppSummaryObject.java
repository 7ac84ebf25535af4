/*
 * Lighter virtual-app record: the same id, name, owner and parent links, folder, enclosing virtual
 * app, execution state and datacenter as the full virtual-app object, but without the datastore,
 * network and virtual-machine sets. It is built once through the Lombok builder, exposes its
 * fields through read-only getters, and reports its name as the display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppSummaryObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.ExecutionStateType;
import lombok.Builder;

public class DefaultBufferVirtualAppSummaryObject extends AbstractSerializableAdaptable implements IBufferVirtualAppSummaryObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = -6670517047659273550L;

	private final String id;
	private final String name;
	private final IBufferObjectId owner;
	private final IBufferObjectId parent;
	private final IBufferObjectId parentFolder;
	private final IBufferObjectId parentVirtualApp;
	private final ExecutionStateType state;
	private final String datacenter;

	/**
	 * Marked so Jackson does not output a separate displayLabel property. It returns null when no
	 * name was set.
	 */
	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

	@Builder(builderClassName = "DefaultBufferVirtualAppSummaryObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferVirtualAppSummaryObject(
			final String id,
			final String name,
			final IBufferObjectId owner,
			final IBufferObjectId parent,
			final IBufferObjectId parentFolder,
			final IBufferObjectId parentVirtualApp,
			final ExecutionStateType state,
			final String datacenter) {
		this.id = id;
		this.name = name;
		this.owner = owner;
		this.parent = parent;
		this.parentFolder = parentFolder;
		this.parentVirtualApp = parentVirtualApp;
		this.state = state;
		this.datacenter = datacenter;
	}

	public static DefaultBufferVirtualAppSummaryObjectBuilder builder() {
		return new DefaultBufferVirtualAppSummaryObjectBuilder();
	}

	public static class DefaultBufferVirtualAppSummaryObjectBuilder {
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * The owner and the parent links are references to other buffered objects, not the objects
	 * themselves.
	 */
	@Override
	public IBufferObjectId getOwner() {
		return this.owner;
	}

	@Override
	public IBufferObjectId getParent() {
		return this.parent;
	}

	@Override
	public IBufferObjectId getParentFolder() {
		return this.parentFolder;
	}

	@Override
	public IBufferObjectId getParentVirtualApp() {
		return this.parentVirtualApp;
	}

	@Override
	public ExecutionStateType getState() {
		return this.state;
	}

	@Override
	public String getDatacenter() {
		return this.datacenter;
	}

}
