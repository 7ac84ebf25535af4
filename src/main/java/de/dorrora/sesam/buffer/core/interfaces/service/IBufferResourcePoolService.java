/*
 * Service contract for resource pools: the filter drives listing of names or summary objects, and
 * a string id fetches the full pool object with its owner, parent and member sets.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferResourcePoolServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferResourcePoolSummaryObject;

import java.util.List;

/**
 * Lists and reads the resource pools.
 */
public interface IBufferResourcePoolService extends IBufferService {

	List<String> listResourcePoolNames(IBufferResourcePoolServiceFilter filter) throws BufferException;

	List<IBufferResourcePoolSummaryObject> listResourcePools(IBufferResourcePoolServiceFilter filter) throws BufferException;

	IBufferResourcePoolObject getResourcePool(String id) throws BufferException;

	/**
	 * Finds a pool by name within the filter and returns only its summary form.
	 */
	IBufferResourcePoolSummaryObject getResourcePoolByName(IBufferResourcePoolServiceFilter filter, String name) throws BufferException;

}
