package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;

/**
 * The filter of the changed block tracking service.
 */
public interface IBufferChangedBlockTrackingServiceFilter extends Serializable {

	/**
	 * A single virtual machine, not a set as in most other filters.
	 */
	String getVm();

}
