package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;

/**
 * The filter of the snapshot service.
 */
public interface IBufferSnapshotServiceFilter extends Serializable {

	/**
	 * A single virtual machine, not a set as in most other filters.
	 */
	String getVm();

}
