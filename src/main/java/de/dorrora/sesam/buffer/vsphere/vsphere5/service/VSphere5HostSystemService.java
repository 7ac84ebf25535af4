/*
 * Declares only a constructor, so every host system operation comes from
 * VSphereAbstractHostSystemService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractHostSystemService;

public class VSphere5HostSystemService
        extends VSphereAbstractHostSystemService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5HostSystemService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
