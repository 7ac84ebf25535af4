/*
 * Named host system with its parent's type and id, its data center, and sets of the datastores and
 * virtual machines linked to it.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * A host system.
 */
public interface IBufferHostSystemObject extends IBufferObject, INamedEntity {

	IBufferObjectId getParent();

	String getDatacenter();

	Set<String> getDatastores();

	Set<String> getVirtualMachines();

}
