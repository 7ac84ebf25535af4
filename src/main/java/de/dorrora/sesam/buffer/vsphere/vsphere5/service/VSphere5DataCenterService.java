/*
 * All data center behaviour is inherited from VSphereAbstractDataCenterService; only a constructor
 * is declared here.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractDataCenterService;

public class VSphere5DataCenterService
        extends VSphereAbstractDataCenterService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5DataCenterService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
