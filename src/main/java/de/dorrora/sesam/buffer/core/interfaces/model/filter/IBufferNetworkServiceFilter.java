/*
 * Serializable filter for the network service, holding sets of networks, hosts, folders and data
 * centers to filter by.
 */
package de.dorrora.sesam.buffer.core.interfaces.model.filter;

import java.io.Serializable;
import java.util.Set;

/**
 * The filter of the network service.
 */
public interface IBufferNetworkServiceFilter extends Serializable {

	Set<String> getNetworks();

	Set<String> getHosts();

	Set<String> getFolders();

	Set<String> getDataCenters();

}
