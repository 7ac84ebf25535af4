/*
 * Lighter network view than the full network object: the same type, datacenter and host system
 * set, but no set of virtual machines.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * The summary of a network.
 */
public interface IBufferNetworkSummaryObject extends IBufferObject, INamedEntity {

	String getType();

	String getDatacenter();

	Set<String> getHostSystems();

}
