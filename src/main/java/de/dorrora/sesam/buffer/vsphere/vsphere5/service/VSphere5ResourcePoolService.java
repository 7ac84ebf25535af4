/*
 * All resource pool behaviour is inherited from VSphereAbstractResourcePoolService; only a
 * constructor is declared here.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractResourcePoolService;

public class VSphere5ResourcePoolService
        extends VSphereAbstractResourcePoolService {

    /**
     * Hands the connection straight to the parent constructor.
     */
    public VSphere5ResourcePoolService(IBufferConnection connection)
            throws BufferException {
        super(connection);
    }
}
