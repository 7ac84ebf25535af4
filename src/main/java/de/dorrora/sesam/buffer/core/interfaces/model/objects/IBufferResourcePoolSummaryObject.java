/*
 * Summary form of a resource pool: it keeps the owner and parent ids of the full object but trades
 * the pool and machine sets for a single datacenter text.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObjectId;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

/**
 * The summary of a resource pool.
 */
public interface IBufferResourcePoolSummaryObject extends IBufferObject, INamedEntity {

	IBufferObjectId getOwner();

	IBufferObjectId getParent();

	String getDatacenter();

}
