/*
 * Read-only virtual app with four buffer object id links (owner, parent, parent folder and parent
 * virtual app), an execution state enum, a datacenter text and string sets of datastores, networks
 * and virtual machines.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.ExecutionStateType;

import java.util.Set;

/**
 * A virtual app.
 */
public interface IBufferVirtualAppObject extends IBufferObject, INamedEntity {

	IBufferObjectId getOwner();

	IBufferObjectId getParent();

	IBufferObjectId getParentFolder();

	IBufferObjectId getParentVirtualApp();

	ExecutionStateType getState();

	String getDatacenter();

	Set<String> getDatastores();

	Set<String> getNetworks();

	Set<String> getVirtualMachines();

}
