/*
 * Service contract to read, set and reset changed block tracking; every call picks its target
 * through a filter and reports failure as BufferException.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferChangedBlockTrackingServiceFilter;

/**
 * Reads and sets the changed block tracking of a virtual machine.
 */
public interface IBufferChangedBlockTrackingService extends IBufferService {

	/**
	 * The result is a boxed Boolean, so a caller that unboxes a null return into boolean gets a
	 * NullPointerException.
	 */
	Boolean getChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter) throws BufferException;

	void setChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter, Boolean value) throws BufferException;

	void resetChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter, Boolean soft) throws BufferException;

}
