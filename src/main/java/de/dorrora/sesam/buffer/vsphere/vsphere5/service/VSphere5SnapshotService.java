/*
 * Declares only a constructor, so every snapshot operation comes from
 * VSphereAbstractSnapshotService.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractSnapshotService;

public class VSphere5SnapshotService
        extends VSphereAbstractSnapshotService {

    /**
     * Forwards the connection to the parent constructor without change.
     */
    public VSphere5SnapshotService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
