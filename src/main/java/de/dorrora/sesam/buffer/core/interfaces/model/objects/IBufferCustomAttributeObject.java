/*
 * Named custom attribute that carries an object type string and a value string.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

/**
 * A custom attribute.
 */
public interface IBufferCustomAttributeObject extends IBufferObject, INamedEntity {

	String getObjectType();

	String getValue();

}
