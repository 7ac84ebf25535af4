/*
 * Flatter virtual machine view: in place of nested CPU and memory objects it gives a CPU count and
 * a memory size in MiB as Longs, while keeping the guest OS, disks, power state and template flag.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.PowerStateType;

import java.util.List;

/**
 * The summary of a virtual machine.
 */
public interface IBufferVirtualMachineSummaryObject extends IBufferObject, INamedEntity {

	String getServer();

	String getDatacenter();

	String getHostSystem();

	Long getCpuCount();

	Long getMemorySizeMiB();

	PowerStateType getPowerState();

	IBufferGuestOsObject getGuestOs();

	boolean isTemplate();

	List<IBufferVirtualDiskObject> getVirtualDisks();

}
