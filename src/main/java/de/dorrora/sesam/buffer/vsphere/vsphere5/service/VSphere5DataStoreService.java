/*
 * Declares only a constructor, so every data store operation comes from
 * VSphereAbstractDataStoreService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractDataStoreService;

public class VSphere5DataStoreService
        extends VSphereAbstractDataStoreService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5DataStoreService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
