/*
 * Service contract for host systems: listing through a filter gives names or summary objects, and
 * a single string id gives the full host system object.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferHostSystemServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferHostSystemSummaryObject;

import java.util.List;

/**
 * Lists and reads the host systems.
 */
public interface IBufferHostSystemService extends IBufferService {

	List<String> listHostSystemNames(IBufferHostSystemServiceFilter filter) throws BufferException;

	List<IBufferHostSystemSummaryObject> listHostSystems(IBufferHostSystemServiceFilter filter) throws BufferException;

	IBufferHostSystemObject getHostSystem(String id) throws BufferException;

	/**
	 * The by-name lookup returns the lighter summary type, scoped by the filter.
	 */
	IBufferHostSystemSummaryObject getHostSystemByName(IBufferHostSystemServiceFilter filter, String name) throws BufferException;

}
