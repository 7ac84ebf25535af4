/*
 * Stand-in for the product's patched vSphere client (vijava): the vSphere 6.5 data object ID
 * (the identifier of a first class disk, VirtualDisk.vDiskId), which yavijava 6.0.05 lacks.
 */
package com.vmware.vim25;

public class ID extends DynamicData {

    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
