/*
 * Read-only virtual machine that nests guest OS, CPU and memory objects and an ordered list of
 * virtual disks, next to server, datacenter and host texts, a power state and a primitive template
 * flag.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.List;

/**
 * A virtual machine.
 */
public interface IBufferVirtualMachineObject extends IBufferObject, INamedEntity {

	String getServer();

	String getDatacenter();

	String getHostSystem();

	PowerStateType getPowerState();

	IBufferGuestOsObject getGuestOs();

	IBufferCpuObject getCpu();

	IBufferMemoryObject getMemory();

	boolean isTemplate();

	List<IBufferVirtualDiskObject> getVirtualDisks();

}
