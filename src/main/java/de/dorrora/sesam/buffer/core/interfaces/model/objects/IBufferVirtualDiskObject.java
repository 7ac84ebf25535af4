package de.dorrora.sesam.buffer.core.interfaces.model.objects;

/**
 * A virtual disk of a virtual machine.
 */
public interface IBufferVirtualDiskObject extends IBufferVirtualDeviceObject {

	String getFilename();

	/**
	 * Capacity and size are separate values, and either may be null since both are boxed Longs.
	 */
	Long getCapacity();

	Long getSize();

}
