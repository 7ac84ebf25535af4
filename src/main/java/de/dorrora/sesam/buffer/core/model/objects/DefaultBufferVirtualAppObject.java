/*
 * Immutable snapshot of a virtual app: its id and name, its links to owner, parent, folder and
 * enclosing virtual app as IBufferObjectId references, its execution state and datacenter, and the
 * names of its datastores, networks and virtual machines. Instances are made through builder(),
 * whose sets are stored in final fields and handed out unchanged by the getters. The summary class
 * in this package has the same fields without the three sets.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualAppObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;
import de.dorrora.sesam.model.core.types.ExecutionStateType;
import lombok.Builder;
import lombok.Singular;

import java.util.Set;

public class DefaultBufferVirtualAppObject extends AbstractSerializableAdaptable
		implements IBufferVirtualAppObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = -3003161662419461995L;

	private final String id;
	private final String name;
	private final IBufferObjectId owner;
	private final IBufferObjectId parent;
	private final IBufferObjectId parentFolder;
	private final IBufferObjectId parentVirtualApp;
	private final ExecutionStateType state;
	private final String datacenter;
	private final Set<String> datastores;
	private final Set<String> networks;
	private final Set<String> virtualMachines;

	@JsonIgnore
	@Override
	public final String getDisplayLabel() {
		return name;
	}

	@Builder(builderClassName = "DefaultBufferVirtualAppObjectBuilder", builderMethodName = "", setterPrefix = "with")
	DefaultBufferVirtualAppObject(final String id, final String name,
			final IBufferObjectId owner, final IBufferObjectId parent, final IBufferObjectId parentFolder,
			final IBufferObjectId parentVirtualApp, final ExecutionStateType state, final String datacenter,
			@Singular final Set<String> datastores, @Singular final Set<String> networks,
			@Singular final Set<String> virtualMachines) {
		this.id = id;
		this.name = name;
		this.owner = owner;
		this.parent = parent;
		this.parentFolder = parentFolder;
		this.parentVirtualApp = parentVirtualApp;
		this.state = state;
		this.datacenter = datacenter;
		this.datastores = datastores;
		this.networks = networks;
		this.virtualMachines = virtualMachines;
	}

	/**
	 * Written by hand because builderMethodName is empty. Lombok adds the fields and methods to
	 * the empty class below.
	 */
	public static DefaultBufferVirtualAppObjectBuilder builder() {
		return new DefaultBufferVirtualAppObjectBuilder();
	}

	public static class DefaultBufferVirtualAppObjectBuilder {
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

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

	/**
	 * Returns the set built by the builder itself; no copy is made here.
	 */
	@Override
	public Set<String> getDatastores() {
		return this.datastores;
	}

	@Override
	public Set<String> getNetworks() {
		return this.networks;
	}

	@Override
	public Set<String> getVirtualMachines() {
		return this.virtualMachines;
	}

}
