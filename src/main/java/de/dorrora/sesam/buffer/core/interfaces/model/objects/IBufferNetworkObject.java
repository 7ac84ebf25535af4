/*
 * Read-only network with a type and a datacenter as text, plus string sets of related host systems
 * and virtual machines; being sets, they hold no duplicates.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * A network.
 */
public interface IBufferNetworkObject extends IBufferObject, INamedEntity {

	String getType();

	String getDatacenter();

	Set<String> getHostSystems();

	Set<String> getVirtualMachines();

}
