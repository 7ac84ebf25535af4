/*
 * Read-only resource pool that points to its owner and its parent through buffer object ids, and
 * names related resource pools and virtual machines in string sets.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * A resource pool.
 */
public interface IBufferResourcePoolObject extends IBufferObject, INamedEntity {

	IBufferObjectId getOwner();

	IBufferObjectId getParent();

	Set<String> getResourcePools();

	Set<String> getVirtualMachines();

}
