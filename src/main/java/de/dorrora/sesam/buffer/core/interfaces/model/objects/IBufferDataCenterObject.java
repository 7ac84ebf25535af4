/*
 * Named data center with its folders for datastores, hosts, networks and virtual machines, plus
 * the names of its host systems.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * A data center.
 */
public interface IBufferDataCenterObject extends IBufferObject, INamedEntity {

	String getDatastoreFolder();

	String getHostFolder();

	String getNetworkFolder();

	String getVirtualMachineFolder();

	Set<String> getHostSystemNames();

}
