/*
 * Service contract for folders: a filtered listing as names or summary objects, and a full folder
 * object by string id; unlike several sibling services it has no lookup by name.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferFolderServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferFolderSummaryObject;

import java.util.List;

/**
 * Lists and reads the folders.
 */
public interface IBufferFolderService extends IBufferService {

	List<String> listFolderNames(IBufferFolderServiceFilter filter) throws BufferException;

	List<IBufferFolderSummaryObject> listFolders(IBufferFolderServiceFilter filter) throws BufferException;

	IBufferFolderObject getFolder(String id) throws BufferException;

}
