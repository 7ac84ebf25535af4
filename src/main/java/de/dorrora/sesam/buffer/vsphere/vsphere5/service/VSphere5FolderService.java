/*
 * All folder behaviour is inherited from VSphereAbstractFolderService; nothing beyond a
 * constructor is declared here.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractFolderService;

public class VSphere5FolderService extends VSphereAbstractFolderService {

    /**
     * Hands the connection straight to the parent constructor.
     */
    public VSphere5FolderService(IBufferConnection connection) throws BufferException {
        super(connection);
    }
}
