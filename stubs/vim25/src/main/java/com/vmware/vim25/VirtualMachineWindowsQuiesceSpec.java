/*
 * Stand-in for the product's patched vSphere client (vijava): the vSphere 6.5 data object
 * VirtualMachineWindowsQuiesceSpec (VSS options of CreateSnapshotEx_Task), which yavijava 6.0.05 lacks.
 */
package com.vmware.vim25;

/**
 * Only vssBackupType is kept; the vSphere type also has vssBootableSystemState,
 * vssPartialFileSupport and vssBackupContext.
 */
public class VirtualMachineWindowsQuiesceSpec extends VirtualMachineGuestQuiesceSpec {

    /** VSS backup type (a VSS_BACKUP_TYPE value of the guest) */
    public Integer vssBackupType;

    public Integer getVssBackupType() {
        return vssBackupType;
    }

    public void setVssBackupType(Integer vssBackupType) {
        this.vssBackupType = vssBackupType;
    }
}
