package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;

/**
 * The memory settings of a virtual machine.
 */
public interface IBufferMemoryObject extends IBufferObject {

	Long getSizeMiB();

	Boolean getHotAddEnabled();

	/**
	 * The increment and limit go with hot add; see getHotAddEnabled.
	 */
	Long getHotAddIncrementSizeMiB();

	Long getHotAddLimitMiB();

}
