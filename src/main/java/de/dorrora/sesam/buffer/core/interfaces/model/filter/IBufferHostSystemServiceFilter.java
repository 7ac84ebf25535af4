package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the host system service.
 */
public interface IBufferHostSystemServiceFilter extends Serializable {

	Set<String> getHosts();

	Set<String> getFolders();

	Set<String> getDataCenters();

	Set<String> getClusters();

}
