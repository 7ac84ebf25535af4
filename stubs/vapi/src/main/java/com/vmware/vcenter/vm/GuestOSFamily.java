// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter.vm;

/**
 * Only OTHER here; the SDK also has families such as WINDOWS and LINUX.
 */
public enum GuestOSFamily {
    OTHER
}
