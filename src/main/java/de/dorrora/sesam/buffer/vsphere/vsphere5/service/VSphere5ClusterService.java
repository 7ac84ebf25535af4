/*
 * Declares no members beyond the constructor, so all cluster behaviour is inherited from
 * VSphereAbstractClusterService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractClusterService;

public class VSphere5ClusterService extends VSphereAbstractClusterService {

    /**
     * Hands the connection straight to the parent constructor.
     */
    public VSphere5ClusterService(IBufferConnection connection) throws BufferException {
        super(connection);
    }

}
