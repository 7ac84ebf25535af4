package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the data store service.
 */
public interface IBufferDataStoreServiceFilter extends Serializable {

	Set<String> getDatastores();

	Set<String> getHosts();

	Set<String> getFolders();

	Set<String> getDataCenters();

}
