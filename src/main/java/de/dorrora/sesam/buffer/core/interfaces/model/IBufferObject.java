package de.dorrora.sesam.buffer.core.interfaces.model;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * An object of the buffered inventory.
 */
public interface IBufferObject extends IAdaptable {

	/**
	 * Gives the id only; IBufferObjectId pairs an id with its type.
	 */
	String getId();

}
