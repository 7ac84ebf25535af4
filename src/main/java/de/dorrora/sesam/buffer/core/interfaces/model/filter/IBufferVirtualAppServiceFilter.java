/*
 * Serializable filter for the virtual app service, holding sets of apps, data centers, clusters,
 * folders, parent resource pools and parent virtual apps.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the virtual app service.
 */
public interface IBufferVirtualAppServiceFilter extends Serializable {

	Set<String> getVirtualApps();

	Set<String> getDataCenters();

	Set<String> getClusters();

	Set<String> getFolders();

	Set<String> getParentResourcePools();

	Set<String> getParentVirtualApps();

}
