/*
 * All license information behaviour is inherited from VSphereAbstractLicenseInfoService; this
 * class declares nothing but its constructor.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractLicenseInfoService;

public class VSphere5LicenseServiceInfoService
        extends VSphereAbstractLicenseInfoService {

    /**
     * Hands the connection straight to the parent constructor.
     */
    public VSphere5LicenseServiceInfoService(IBufferConnection connection)
            throws BufferException {
        super(connection);
    }
}
