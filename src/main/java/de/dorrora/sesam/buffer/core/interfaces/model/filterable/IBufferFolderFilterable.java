package de.dorrora.sesam.buffer.core.interfaces.model.filterable;

/**
 * A summary object that can be filtered by folder.
 */
public interface IBufferFolderFilterable {

	String getFolder();

}
