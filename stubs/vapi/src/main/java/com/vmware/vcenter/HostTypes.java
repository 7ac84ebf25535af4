// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter;

public interface HostTypes {

    enum ConnectionState {
        CONNECTED, DISCONNECTED, NOT_RESPONDING
    }

    enum PowerState {
        POWERED_ON, POWERED_OFF, STANDBY
    }
}
