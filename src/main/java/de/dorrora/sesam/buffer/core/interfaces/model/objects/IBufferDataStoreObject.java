/*
 * Named datastore with type, capacity, free and uncommitted space, accessibility and access mode,
 * its mounts per host system, and a set of virtual machine strings.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * A data store.
 */
public interface IBufferDataStoreObject extends IBufferObject, INamedEntity {

	String getType();

	Long getCapacity();

	Long getFree();

	Long getUncommitted();

	Boolean getAccessible();

	String getAccessMode();

	Set<IBufferDataStoreMountObject> getMounts();

	Set<String> getVirtualMachines();

}
