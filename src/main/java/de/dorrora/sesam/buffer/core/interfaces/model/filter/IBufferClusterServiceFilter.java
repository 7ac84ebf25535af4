/*
 * Serializable filter for the cluster service, holding sets of clusters, data centers, hosts,
 * datastores and folders to filter by.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the cluster service.
 */
public interface IBufferClusterServiceFilter extends Serializable {

	Set<String> getClusters();

	Set<String> getDataCenters();

	Set<String> getHosts();

	Set<String> getDatastores();

	Set<String> getFolders();

}
