/*
 * Read-only virtual device with controller key and unit number as boxed Integers, a Boolean
 * connected flag, and description and status message texts.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;

/**
 * A virtual device of a virtual machine.
 */
public interface IBufferVirtualDeviceObject extends IBufferObject {

	String getDescription();

	Integer getControllerKey();

	Integer getUnitNumber();

	Boolean getConnected();

	String getStatusMessage();

}
