/*
 * Declares only a constructor, so every virtual app operation comes from
 * VSphereAbstractVirtualAppService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractVirtualAppService;

public class VSphere5VirtualAppService extends VSphereAbstractVirtualAppService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5VirtualAppService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
