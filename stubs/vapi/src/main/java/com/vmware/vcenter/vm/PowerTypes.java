// Stand-in for the vSphere Automation SDK (vcenter bindings): only the members the product calls.
package com.vmware.vcenter.vm;

public interface PowerTypes {

    enum State {
        POWERED_OFF, POWERED_ON, SUSPENDED
    }
}
