/*
 * Reduced cluster record that keeps parent, data center and networks but, unlike
 * IBufferClusterObject, has no datastores, host systems or resource pool.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * The summary of a cluster.
 */
public interface IBufferClusterSummaryObject extends IBufferObject, INamedEntity {

	IBufferObjectId getParent();

	String getDatacenter();

	Set<String> getNetworks();

}
