/*
 * Records a host system with its id, name, parent object id and datacenter, plus string sets of
 * datastores and virtual machines. It is created through the Lombok builder, and its name serves
 * as its display label.
 */
package de.dorrora.sesam.buffer.core.model.objects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.model.core.AbstractSerializableAdaptable;
import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

import java.util.Set;

import lombok.Builder;
import lombok.Singular;

public class DefaultBufferHostSystemObject extends AbstractSerializableAdaptable implements IBufferHostSystemObject, IDisplayLabelProvider {

	@JsonIgnore
	private static final long serialVersionUID = 8200549040828252445L;
	private final String id;
	private final String name;
	/**
	 * Unlike the other references, the parent is typed as an object id rather than a plain string;
	 * it is stored as given and may be null.
	 */
	private final IBufferObjectId parent;
	private final String datacenter;
	private final Set<String> datastores;
	private final Set<String> virtualMachines;

	@Override
	public @JsonIgnore final String getDisplayLabel() {
		return name;
	}

	/**
	 * Lombok adds withDatastore and withDatastores plus withVirtualMachine and
	 * withVirtualMachines, and null collections are ignored. build produces unmodifiable
	 * insertion-ordered sets, so adding "ds1" twice leaves one entry and an untouched set comes
	 * back empty, not null.
	 */
	@Builder(builderMethodName = "builder", builderClassName = "DefaultBufferHostSystemObjectBuilder", buildMethodName = "build", setterPrefix = "with")
	DefaultBufferHostSystemObject(
			String id,
			String name,
			IBufferObjectId parent,
			String datacenter,
			@Singular(ignoreNullCollections = true, value="datastore") Set<String> datastores,
			@Singular(ignoreNullCollections = true, value="virtualMachine") Set<String> virtualMachines) {
		this.id = id;
		this.name = name;
		this.parent = parent;
		this.datacenter = datacenter;
		this.datastores = datastores;
		this.virtualMachines = virtualMachines;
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
	public IBufferObjectId getParent() {
		return parent;
	}
	@Override
	public String getDatacenter() {
		return datacenter;
	}
	@Override
	public Set<String> getDatastores() {
		return datastores;
	}
	@Override
	public Set<String> getVirtualMachines() {
		return virtualMachines;
	}

}
