/*
 * Reduced datastore record that adds the data center but drops the type and virtual machine set of
 * IBufferDataStoreObject, keeping the space, access and mount fields.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * The summary of a data store.
 */
public interface IBufferDataStoreSummaryObject extends IBufferObject, INamedEntity {

	String getDatacenter();

	Long getCapacity();

	Long getFree();

	Long getUncommitted();

	Boolean getAccessible();

	String getAccessMode();

	Set<IBufferDataStoreMountObject> getMounts();

}
