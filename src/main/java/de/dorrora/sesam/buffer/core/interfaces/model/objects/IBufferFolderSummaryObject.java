/*
 * Summary form of a folder with the same members as IBufferFolderObject: a name plus the list of
 * parent names.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.objects;

import de.dorrora.sesam.buffer.core.interfaces.model.IBufferObject;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;

import java.util.List;

/**
 * The summary of a folder.
 */
public interface IBufferFolderSummaryObject extends IBufferObject, INamedEntity {

	List<String> getParentNames();

}
