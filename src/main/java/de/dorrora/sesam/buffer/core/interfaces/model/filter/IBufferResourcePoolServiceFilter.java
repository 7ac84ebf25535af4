/*
 * Serializable filter for the resource pool service. Besides pools, data centers, clusters and
 * hosts, it holds parent resource pools and parent virtual apps.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the resource pool service.
 */
public interface IBufferResourcePoolServiceFilter extends Serializable {

	Set<String> getResourcePools();

	Set<String> getDataCenters();

	Set<String> getClusters();

	Set<String> getHosts();

	Set<String> getParentResourcePools();

	Set<String> getParentVirtualApps();

}
