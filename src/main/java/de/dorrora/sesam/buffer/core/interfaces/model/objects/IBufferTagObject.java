/*
 * Read-only tag whose category is referenced by a string id rather than by a category object.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

/**
 * A tag.
 */
public interface IBufferTagObject extends IBufferObject, INamedEntity {

	String getDescription();

	String getCategoryId();

}
