/*
 * Service contract for clusters at two levels of detail: a filtered listing yields names or
 * summary objects, while a full cluster object is fetched by its string id.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferClusterServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferClusterSummaryObject;

import java.util.List;

/**
 * Lists and reads the clusters.
 */
public interface IBufferClusterService extends IBufferService {

	List<String> listClusterNames(IBufferClusterServiceFilter filter) throws BufferException;

	List<IBufferClusterSummaryObject> listClusters(IBufferClusterServiceFilter filter) throws BufferException;

	IBufferClusterObject getCluster(String id) throws BufferException;

	/**
	 * A name lookup within a filter returns only a summary object; the full cluster comes from
	 * getCluster.
	 */
	IBufferClusterSummaryObject getClusterByName(IBufferClusterServiceFilter filter, String name) throws BufferException;

}
