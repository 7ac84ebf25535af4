package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;

/**
 * The guest operating system of a virtual machine.
 */
public interface IBufferGuestOsObject extends IBufferObject {

	String getFullName();

	String getFamily();

	String getHostName();

	String getIpAddress();

}
