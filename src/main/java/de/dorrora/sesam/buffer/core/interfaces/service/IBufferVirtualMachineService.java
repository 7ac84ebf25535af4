/*
 * Service contract for virtual machines: filtered listings as names or summary objects, a full
 * machine object by string id, a summary by name, and one existence check over many names.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferVirtualMachineServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineSummaryObject;

import java.util.List;

/**
 * Lists and reads the virtual machines.
 */
public interface IBufferVirtualMachineService extends IBufferService {

	List<String> listVirtualMachineNames(IBufferVirtualMachineServiceFilter filter) throws BufferException;

	List<IBufferVirtualMachineSummaryObject> listVirtualMachines(IBufferVirtualMachineServiceFilter filter) throws BufferException;

	IBufferVirtualMachineObject getVirtualMachine(String id) throws BufferException;

	/**
	 * The summary returned here carries CPU count and memory size but not the nested CPU and
	 * memory objects.
	 */
	IBufferVirtualMachineSummaryObject getVirtualMachineByName(IBufferVirtualMachineServiceFilter filter, String name) throws BufferException;

	/**
	 * Answers for the whole list of names with a single boxed Boolean rather than one per name.
	 */
	Boolean getVirtualMachinesExistByName(List<String> names) throws BufferException;

}
