/*
 * Service contract for networks: filtered listing as names or summary objects and a full network
 * object by string id, with no by-name lookup, unlike several sibling services.
 */
package de.dorrora.sesam.buffer.core.interfaces.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferNetworkServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferNetworkSummaryObject;

import java.util.List;

/**
 * Lists and reads the networks.
 */
public interface IBufferNetworkService extends IBufferService {

	List<String> listNetworkNames(IBufferNetworkServiceFilter filter) throws BufferException;

	List<IBufferNetworkSummaryObject> listNetworks(IBufferNetworkServiceFilter filter) throws BufferException;

	IBufferNetworkObject getNetwork(String id) throws BufferException;

}
