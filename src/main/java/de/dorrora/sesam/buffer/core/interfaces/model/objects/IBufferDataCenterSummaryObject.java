/*
 * Reduced data center record with a capacity and host system names, but none of the four folder
 * fields of IBufferDataCenterObject.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.Set;

/**
 * The summary of a data center.
 */
public interface IBufferDataCenterSummaryObject extends IBufferObject, INamedEntity {

	Long getCapacity();

	Set<String> getHostSystemNames();

}
