/*
 * Service contract for data centers at two levels of detail: a filtered listing returns names or
 * summary objects, and a full data center object is looked up by string id.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferDataCenterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferDataCenterSummaryObject;

import java.util.List;

/**
 * Lists and reads the data centers.
 */
public interface IBufferDataCenterService extends IBufferService {

	List<String> listDataCenterNames(IBufferDataCenterServiceFilter filter) throws BufferException;

	List<IBufferDataCenterSummaryObject> listDataCenters(IBufferDataCenterServiceFilter filter) throws BufferException;

	IBufferDataCenterObject getDataCenter(String id) throws BufferException;

	/**
	 * Looks up by name within the filter's scope and returns the summary, not the full object.
	 */
	IBufferDataCenterSummaryObject getDataCenterByName(IBufferDataCenterServiceFilter filter, String name) throws BufferException;

}
