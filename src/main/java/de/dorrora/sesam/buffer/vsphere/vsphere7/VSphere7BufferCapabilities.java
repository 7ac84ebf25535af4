package de.dorrora.sesam.buffer.vsphere.vsphere7;

import de.dorrora.sesam.buffer.vsphere.vsphere6.VSphere6BufferCapabilities;

/**
 * The services of a VMware vSphere 7 (and later) server: the same as for vSphere 6, the SOAP (vim25) services
 * plus tagging through the vAPI.
 */
public class VSphere7BufferCapabilities extends VSphere6BufferCapabilities {
}
