/*
 * Adds no behaviour of its own; every operation of this changed block tracking service comes from
 * VSphereAbstractChangedBlockTrackingService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractChangedBlockTrackingService;

public class VSphere5ChangedBlockTrackingService
        extends VSphereAbstractChangedBlockTrackingService {

    /**
     * Passes the connection unchanged to the parent constructor.
     */
    public VSphere5ChangedBlockTrackingService(IBufferConnection connection) throws BufferException {
        super(connection);
    }

}
