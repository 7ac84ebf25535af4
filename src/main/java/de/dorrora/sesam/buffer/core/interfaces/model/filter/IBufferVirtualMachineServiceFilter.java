/*
 * Serializable filter for the virtual machine service, holding sets of machines, data centers,
 * clusters, hosts, folders, parent resource pools and parent virtual apps.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the virtual machine service.
 */
public interface IBufferVirtualMachineServiceFilter extends Serializable {

	Set<String> getVms();

	Set<String> getDataCenters();

	Set<String> getClusters();

	Set<String> getHosts();

	Set<String> getFolders();

	Set<String> getParentResourcePools();

	Set<String> getParentVirtualApps();

}
