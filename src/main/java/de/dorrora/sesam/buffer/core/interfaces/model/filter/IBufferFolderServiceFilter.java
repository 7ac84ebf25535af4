package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the folder service.
 */
public interface IBufferFolderServiceFilter extends Serializable {

	Set<String> getFolders();

	Set<String> getParentFolders();

	Set<String> getDataCenters();

}
