/*
 * Stand-in for the product's patched vSphere client (vijava): the vSphere 6.5 data object
 * VirtualMachineGuestQuiesceSpec (quiescing options of CreateSnapshotEx_Task), which yavijava 6.0.05 lacks.
 */
package com.vmware.vim25;

public class VirtualMachineGuestQuiesceSpec extends DynamicData {

    /** quiescing timeout in minutes; null lets the server choose */
    public Integer timeout;

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
