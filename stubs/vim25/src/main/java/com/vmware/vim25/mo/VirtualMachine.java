/*
 * Stand-in for the product's patched vSphere client (vijava): replaces yavijava 6.0.05's VirtualMachine proxy to
 * add createSnapshotEx_Task (the vSphere 6.5 operation CreateSnapshotEx_Task, snapshot with guest quiescing
 * options). It holds the members the rest of yavijava and the product call on VirtualMachine: property reads
 * (one RetrieveProperties each, or the prefetched values, see ManagedObject) and operations (one SOAP call each).
 */
package com.vmware.vim25.mo;

import java.rmi.RemoteException;

import com.vmware.vim25.ConcurrentAccess;
import com.vmware.vim25.CustomizationFault;
import com.vmware.vim25.DiskChangeInfo;
import com.vmware.vim25.DuplicateName;
import com.vmware.vim25.FileFault;
import com.vmware.vim25.GuestInfo;
import com.vmware.vim25.InsufficientResourcesFault;
import com.vmware.vim25.InvalidDatastore;
import com.vmware.vim25.InvalidName;
import com.vmware.vim25.InvalidPowerState;
import com.vmware.vim25.InvalidProperty;
import com.vmware.vim25.InvalidState;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.MigrationFault;
import com.vmware.vim25.NotFound;
import com.vmware.vim25.RuntimeFault;
import com.vmware.vim25.SnapshotFault;
import com.vmware.vim25.TaskInProgress;
import com.vmware.vim25.Timedout;
import com.vmware.vim25.ToolsUnavailable;
import com.vmware.vim25.VirtualMachineCloneSpec;
import com.vmware.vim25.VirtualMachineConfigInfo;
import com.vmware.vim25.VirtualMachineConfigSpec;
import com.vmware.vim25.VirtualMachineGuestQuiesceSpec;
import com.vmware.vim25.VirtualMachineRelocateSpec;
import com.vmware.vim25.VirtualMachineRuntimeInfo;
import com.vmware.vim25.VirtualMachineSnapshotInfo;
import com.vmware.vim25.VmConfigFault;
import com.vmware.vim25.ws.Argument;

public class VirtualMachine extends ManagedEntity {

    public VirtualMachine(ServerConnection serverConnection, ManagedObjectReference mor) {
        super(serverConnection, mor);
    }

    private static ManagedObjectReference morOf(ManagedObject object) {
        return object == null ? null : object.getMOR();
    }

    private Task task(ManagedObjectReference taskMor) {
        return new Task(getServerConnection(), taskMor);
    }

    // ---- properties

    public VirtualMachineConfigInfo getConfig() {
        return (VirtualMachineConfigInfo) getCurrentProperty("config");
    }

    public GuestInfo getGuest() {
        return (GuestInfo) getCurrentProperty("guest");
    }

    public VirtualMachineRuntimeInfo getRuntime() {
        return (VirtualMachineRuntimeInfo) getCurrentProperty("runtime");
    }

    public VirtualMachineSnapshotInfo getSnapshot() {
        return (VirtualMachineSnapshotInfo) getCurrentProperty("snapshot");
    }

    public Datastore[] getDatastores() throws InvalidProperty, RuntimeFault, RemoteException {
        return getDatastores("datastore");
    }

    public EnvironmentBrowser getEnvironmentBrowser() throws InvalidProperty, RuntimeFault, RemoteException {
        return (EnvironmentBrowser) getManagedObject("environmentBrowser");
    }

    /** the vApp this VM belongs to, or null */
    public ManagedEntity getParentVApp() {
        return (ManagedEntity) getManagedObject("parentVApp");
    }

    public ResourcePool getResourcePool() throws InvalidProperty, RuntimeFault, RemoteException {
        return (ResourcePool) getManagedObject("resourcePool");
    }

    /** the current snapshot, or null when the VM has none */
    public VirtualMachineSnapshot getCurrentSnapShot() throws InvalidProperty, RuntimeFault, RemoteException {
        return (VirtualMachineSnapshot) getManagedObject("snapshot.currentSnapshot");
    }

    // ---- operations

    public Task cloneVM_Task(Folder folder, String name, VirtualMachineCloneSpec spec) throws VmConfigFault,
            TaskInProgress, CustomizationFault, FileFault, InvalidState, InsufficientResourcesFault, MigrationFault,
            InvalidDatastore, RuntimeFault, RemoteException {
        return task(getVimService().cloneVM_Task(getMOR(), morOf(folder), name, spec));
    }

    public Task createSnapshot_Task(String name, String description, boolean memory, boolean quiesce)
            throws InvalidName, VmConfigFault, SnapshotFault, TaskInProgress, FileFault, InvalidState, RuntimeFault,
            RemoteException {
        return task(getVimService().createSnapshot_Task(getMOR(), name, description, memory, quiesce));
    }

    /**
     * CreateSnapshotEx_Task (vSphere 6.5): like createSnapshot_Task, with the quiescing options (timeout,
     * Windows VSS backup type) in quiesceSpec; without a quiesceSpec the guest is not quiesced.
     */
    public Task createSnapshotEx_Task(String name, String description, boolean memory,
            VirtualMachineGuestQuiesceSpec quiesceSpec) throws InvalidName, VmConfigFault, SnapshotFault,
            TaskInProgress, FileFault, InvalidState, RuntimeFault, RemoteException {
        Argument[] arguments = new Argument[] {
                new Argument("_this", "ManagedObjectReference", getMOR()),
                new Argument("name", "String", name),
                new Argument("description", "String", description),
                new Argument("memory", "boolean", Boolean.valueOf(memory)),
                new Argument("quiesceSpec", "VirtualMachineGuestQuiesceSpec", quiesceSpec) };
        return task((ManagedObjectReference) getVimService().getWsc().invoke("CreateSnapshotEx_Task", arguments,
                "ManagedObjectReference"));
    }

    /** ExportVm: the lease for downloading the VM's disks (OVF export) */
    public HttpNfcLease exportVm() throws InvalidPowerState, TaskInProgress, InvalidState, FileFault, RuntimeFault,
            RemoteException {
        return new HttpNfcLease(getServerConnection(), getVimService().exportVm(getMOR()));
    }

    public void markAsTemplate() throws VmConfigFault, InvalidState, RuntimeFault, RemoteException {
        getVimService().markAsTemplate(getMOR());
    }

    public Task powerOffVM_Task() throws TaskInProgress, InvalidState, RuntimeFault, RemoteException {
        return task(getVimService().powerOffVM_Task(getMOR()));
    }

    public Task powerOnVM_Task(HostSystem host) throws VmConfigFault, TaskInProgress, FileFault, InvalidState,
            InsufficientResourcesFault, RuntimeFault, RemoteException {
        return task(getVimService().powerOnVM_Task(getMOR(), morOf(host)));
    }

    public DiskChangeInfo queryChangedDiskAreas(VirtualMachineSnapshot snapshot, int deviceKey, long startOffset,
            String changeId) throws FileFault, NotFound, RuntimeFault, RemoteException {
        return getVimService().queryChangedDiskAreas(getMOR(), morOf(snapshot), deviceKey, startOffset, changeId);
    }

    public Task reconfigVM_Task(VirtualMachineConfigSpec spec) throws InvalidName, VmConfigFault, DuplicateName,
            TaskInProgress, FileFault, InvalidState, ConcurrentAccess, InvalidDatastore, InsufficientResourcesFault,
            RuntimeFault, RemoteException {
        return task(getVimService().reconfigVM_Task(getMOR(), spec));
    }

    public Task relocateVM_Task(VirtualMachineRelocateSpec spec) throws VmConfigFault, Timedout, FileFault,
            InvalidState, InsufficientResourcesFault, MigrationFault, InvalidDatastore, RuntimeFault,
            RemoteException {
        return task(getVimService().relocateVM_Task(getMOR(), spec, null));
    }

    public Task removeAllSnapshots_Task() throws SnapshotFault, TaskInProgress, InvalidState, RuntimeFault,
            RemoteException {
        return task(getVimService().removeAllSnapshots_Task(getMOR(), null));
    }

    public Task revertToCurrentSnapshot_Task(HostSystem host) throws VmConfigFault, SnapshotFault, TaskInProgress,
            InvalidState, InsufficientResourcesFault, NotFound, RuntimeFault, RemoteException {
        return revertToCurrentSnapshot_Task(host, null);
    }

    public Task revertToCurrentSnapshot_Task(HostSystem host, Boolean suppressPowerOn) throws VmConfigFault,
            SnapshotFault, TaskInProgress, InvalidState, InsufficientResourcesFault, NotFound, RuntimeFault,
            RemoteException {
        return task(getVimService().revertToCurrentSnapshot_Task(getMOR(), morOf(host), suppressPowerOn));
    }

    public void shutdownGuest() throws TaskInProgress, InvalidState, ToolsUnavailable, RuntimeFault,
            RemoteException {
        getVimService().shutdownGuest(getMOR());
    }

    public Task suspendVM_Task() throws TaskInProgress, InvalidState, RuntimeFault, RemoteException {
        return task(getVimService().suspendVM_Task(getMOR()));
    }

    public void unregisterVM() throws InvalidPowerState, RuntimeFault, RemoteException {
        getVimService().unregisterVM(getMOR());
    }
}
