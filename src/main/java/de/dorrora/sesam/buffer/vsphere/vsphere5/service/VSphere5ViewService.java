/*
 * All view behaviour is inherited from VSphereAbstractViewService; nothing beyond a constructor is
 * declared here.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractViewService;

public class VSphere5ViewService
        extends VSphereAbstractViewService {

    /**
     * Hands the connection straight to the parent constructor.
     */
    public VSphere5ViewService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
