/*
 * Named folder that gives the names of its parents as an ordered list.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.List;

/**
 * A folder.
 */
public interface IBufferFolderObject extends IBufferObject, INamedEntity {

	List<String> getParentNames();

}
