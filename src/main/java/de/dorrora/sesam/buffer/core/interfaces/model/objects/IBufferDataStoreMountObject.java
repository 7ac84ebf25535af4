package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;

/**
 * The mount of a data store on a host system.
 */
public interface IBufferDataStoreMountObject extends IBufferObject {

	String getHostSystem();

	/**
	 * Boxed flags, so each can be null as well as true or false.
	 */
	Boolean getAccessible();

	String getAccessMode();

	String getInaccessibleReason();

	Boolean getMounted();

	String getPath();

}
