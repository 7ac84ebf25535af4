/*
 * Inherits all of its behaviour from VSphereAbstractVirtualMachineService and adds no members
 * beyond this constructor.
 */
package de.dorrora.sesam.buffer.vsphere.vsphere5.service;

import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.vsphere.service.VSphereAbstractVirtualMachineService;

/***
 * Implementation of a vSphere virtual machine service.
 */
public class VSphere5VirtualMachineService extends VSphereAbstractVirtualMachineService {

    /**
     * Hands the connection to the parent constructor, whose BufferException propagates unchanged.
     */
    public VSphere5VirtualMachineService(IBufferConnection connection)
            throws BufferException {
        super(connection);
    }

}
