package de.dorrora.sesam.buffer.core.interfaces.model;

import de.dorrora.sesam.model.core.interfaces.IAdaptable;

/**
 * The type and id of an inventory object.
 */
public interface IBufferObjectId extends IAdaptable {

	/**
	 * Type and id together name an object, as returned by getParent.
	 */
	String getType();

	String getId();

}
