package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;

/**
 * The CPU settings of a virtual machine.
 */
public interface IBufferCpuObject extends IBufferObject {

	/**
	 * Boxed values, so each can be null.
	 */
	Long getCount();

	Long getCoresPerSocket();

	Boolean getHotAddEnabled();

	Boolean getHotRemoveEnabled();

}
