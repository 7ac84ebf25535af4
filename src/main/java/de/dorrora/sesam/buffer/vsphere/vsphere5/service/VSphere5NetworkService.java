/*
 * Declares only a constructor, so every network operation comes from
 * VSphereAbstractNetworkService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractNetworkService;

public class VSphere5NetworkService
        extends VSphereAbstractNetworkService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5NetworkService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
