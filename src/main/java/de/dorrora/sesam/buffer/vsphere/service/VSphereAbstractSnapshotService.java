/*
 * Lists, creates, removes and reverts virtual machine snapshots on a vSphere server through the
 * vim25 managed-object API. Each public operation returns early when no VM name is given, then
 * puts its work in a callable run by execute. Inside, it resolves the VM through the
 * IBufferVirtualMachineService, finds snapshots by walking the snapshot tree by name, starts a
 * vSphere task and waits for it. Names are the key throughout: creation refuses a name that is
 * already present and checks afterwards that it exists, while removal and revert look the snapshot
 * up by name. Creation retries failed tasks with pauses and can fall back to a snapshot without
 * quiescing.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.NoPermission;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.VirtualMachineWindowsQuiesceSpec;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferSnapshotServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferSnapshotSummaryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferSnapshotService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.vsphere.vsphere5.model.objects.VSphere5SnapshotSummaryObject;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.logging.SepLogLevel;
import de.dorrora.sesam.common.util.Joiner;
import de.dorrora.sesam.model.core.dto.SnapshotConfigDto;
import de.dorrora.sesam.model.core.interfaces.INamedEntity;
import de.dorrora.sesam.model.core.types.VssBackupType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Snapshot operations for vSphere services, built on the connection and adapter lookup of the base
 * service; abstract, so a concrete subclass is created per connection.
 */
public abstract class VSphereAbstractSnapshotService extends VSphereAbstractService implements IBufferSnapshotService {

    /**
     * Used when the config gives a blank name; takeSnapshot appends a space and the current date
     * in table format to this prefix.
     */
    private static final String DEFAULT_SESAM_SNAPSHOT_NAME = "SEPsesam backup";
    /**
     * Used when the config gives a blank description.
     */
    private static final String DEFAULT_SESAM_SNAPSHOT_DESCRIPTION = "SEPsesam temporary virtual machine snapshot";

    /**
     * Hands the connection to the base service; any BufferException it raises propagates
     * unchanged.
     */
    public VSphereAbstractSnapshotService(IBufferConnection connection) throws BufferException {
        super(connection);
    }

    /**
     * Flattens the whole snapshot tree of the VM named in the filter into one list of summary
     * objects. Returns null when the filter or its VM name is blank, and also when the lookup
     * finds no snapshots.
     */
    @Override
    public List<IBufferSnapshotSummaryObject> listSnapshots(IBufferSnapshotServiceFilter filter) throws BufferException {
        assert getConnection() != null;
        assert (getConnection().getConnectable() != null);

        String method = "listSnapshots";
        // Taken before execute runs the callable, so the traced duration also covers any time
        // spent before call() starts.
        final long startTime = System.currentTimeMillis();

        // Returns null here rather than an empty list, as call() does when nothing is found.
        if ((filter == null) || StringUtils.isBlank(filter.getVm())) {
            return null;
        }

        IBufferCallable<List<IBufferSnapshotSummaryObject>> callable = new AbstractBufferCallable<List<IBufferSnapshotSummaryObject>>(method, getConnection()) {
            @SuppressWarnings("synthetic-access")
            @Override
            public List<IBufferSnapshotSummaryObject> call() throws Exception {
                List<IBufferSnapshotSummaryObject> summaryObjectList = new ArrayList<>();

                ServiceInstance si = VSphereAbstractSnapshotService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                // If no VM service is registered or the VM is unknown, the list stays empty and
                // the method ends up returning null.
                IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractSnapshotService.this.getService(IBufferVirtualMachineService.class);
                if (service != null) {
                    IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
                    if (vmObj != null) {
                        VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
                        assert vm != null;

                        // A VM without snapshots has no snapshot info, which also leaves the list
                        // empty.
                        VirtualMachineSnapshotInfo info = vm.getSnapshot();
                        if (info != null) {
                            VirtualMachineSnapshotTree[] tree = info.getRootSnapshotList();
                            if (ArrayUtils.isNotEmpty(tree)) {
                                for (VirtualMachineSnapshotTree t : tree) {
                                    // The snapshot's managed-object reference value is the id;
                                    // when that is missing or blank, the tree node's hash code is
                                    // used instead, so every entry still gets some id.
                                    IBufferSnapshotSummaryObject summary = new VSphere5SnapshotSummaryObject(
                                            (t.getSnapshot() != null) && StringUtils.isNotBlank(t.getSnapshot().getVal()) ? t.getSnapshot().getVal() : String.valueOf(t.hashCode()), t);
                                    assert summary != null;
                                    summaryObjectList.add(summary);
                                    // Each root is added before its descendants, giving
                                    // depth-first pre-order. Example: root A with child B, B with
                                    // child C, and a second root D produce [A, B, C, D].
                                    VSphereAbstractSnapshotService.this.addChildren(summaryObjectList, t);
                                }
                            }
                        }
                    }
                }

                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append(MessageFormat.format(
                        "Successfully enumerated snapshots of virtual machine ''{0}''. (Duration = {1}, count of snapshots matched = {2}",
                        filter.getVm(), DurationFormatUtils.formatDurationHMS(duration), summaryObjectList != null ? summaryObjectList.size() : 0));
                // Snapshot names are joined into the message only when trace logging is on, so the
                // stream is not built otherwise.
                if (VSphereAbstractSnapshotService.this.getLogger().isEnabled(SepLogLevel.TRACE) && (summaryObjectList != null) && !summaryObjectList.isEmpty()) {
                    sb.append(", Matched snapshots = [ ");
                    sb.append(Joiner.on(", ").join(summaryObjectList.stream().map(INamedEntity::getName).iterator()));
                    sb.append(" ]");
                }
                sb.append(")");
                VSphereAbstractSnapshotService.this.getLogger().trace(method, sb.toString());

                // An empty result becomes null, so callers must check for null, not for an empty
                // list.
                return CollectionUtils.isNotEmpty(summaryObjectList) ? summaryObjectList : null;
            }
        };

        return execute(callable);
    }

    /**
     * Appends every descendant of the given node in pre-order by recursing into each child right
     * after adding it. Recursion depth equals the depth of the snapshot tree.
     */
    private void addChildren(List<IBufferSnapshotSummaryObject> summaryObjectList, VirtualMachineSnapshotTree tree) {
        assert summaryObjectList != null;
        assert tree != null;

        VirtualMachineSnapshotTree[] children = tree.getChildSnapshotList();
        if (ArrayUtils.isNotEmpty(children)) {
            for (VirtualMachineSnapshotTree t : children) {
                IBufferSnapshotSummaryObject summary = new VSphere5SnapshotSummaryObject(
                        (t.getSnapshot() != null) && StringUtils.isNotBlank(t.getSnapshot().getVal()) ? t.getSnapshot().getVal() : String.valueOf(t.hashCode()), t);
                assert summary != null;
                summaryObjectList.add(summary);
                addChildren(summaryObjectList, t);
            }
        }
    }

    /**
     * Creates a snapshot of the named VM under a name that must not already exist, then confirms
     * that the name is present. A blank filter or VM name returns without doing anything.
     */
    @Override
    public void takeSnapshot(IBufferSnapshotServiceFilter filter, final SnapshotConfigDto config) throws BufferException {
        assert getConnection() != null;
        assert (getConnection().getConnectable() != null);

        String method = "takeSnapshot";
        final long startTime = System.currentTimeMillis();

        if ((filter == null) || StringUtils.isBlank(filter.getVm())) {
            return;
        }

        IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, false, getConnection()) {
            @SuppressWarnings("synthetic-access")
            @Override
            public Void call() throws Exception {
                ServiceInstance si = VSphereAbstractSnapshotService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                // A null config is treated the same as one with blank fields, so both defaults
                // apply.
                String name = ((config != null) ? config.getName() : null);
                String description = ((config != null) ? config.getDescription() : null);

                // Example: with a blank name, the snapshot is called the default prefix followed
                // by a space and the formatted current date.
                if (StringUtils.isBlank(name)) {
                    name = DEFAULT_SESAM_SNAPSHOT_NAME + " " + DateUtils.dateToTableFormatStr(new Date());
                }
                if (StringUtils.isBlank(description)) {
                    description = DEFAULT_SESAM_SNAPSHOT_DESCRIPTION;
                }

                IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractSnapshotService.this.getService(IBufferVirtualMachineService.class);
                if (service != null) {
                    IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
                    if (vmObj != null) {
                        VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
                        assert vm != null;

                        // A duplicate name is rejected up front because every later lookup by name
                        // stops at the first match, so two snapshots with the same name could not
                        // be told apart.
                        ManagedObjectReference snapshot = VSphereAbstractSnapshotService.this.findSnapshotByName(vm, name);
                        if (snapshot != null) {
                            throw new BufferException(
                                    String.valueOf(MessageFormat.format(
                                            "Failed to create snapshot for virtual machine ''{0}'', because a snapshot with the name ''{1}'' already exist.", filter.getVm(),
                                            name)));
                        } else {
                            // The first attempt uses every option from the config; memory and
                            // quiesce count as true only when they are explicitly Boolean.TRUE.
                            try {
                                VSphereAbstractSnapshotService.this.takeSnapshot(vm,
                                        name, description,
                                        Boolean.TRUE.equals(((config != null) ? config.getMemory() : null)),
                                        Boolean.TRUE.equals(((config != null) ? config.getQuiesce() : null)),
                                        ((config != null) ? config.getTimeout() : null),
                                        ((config != null) ? config.getVssBackupType() : null));
                            } catch (BufferException e) {
                                // Try again without quiesce
                                if (Boolean.TRUE.equals(((config != null) ? config.getQuiesce() : null))) {
                                    // Fallback for a failed quiesced attempt: the same name and
                                    // memory flag, but no quiescing, so the timeout and VSS backup
                                    // type are dropped too. That call runs its own full retry
                                    // cycle, and a failure there propagates. A failure without
                                    // quiesce requested is rethrown directly.
                                    VSphereAbstractSnapshotService.this.takeSnapshot(vm,
                                            name, description,
                                            Boolean.TRUE.equals(((config != null) ? config.getMemory() : null)),
                                            Boolean.FALSE,
                                            null,
                                            null);
                                } else {
                                    throw e;
                                }
                            }
                            // Make sure that the snapshot does exist
                            snapshot = VSphereAbstractSnapshotService.this.findSnapshotByName(vm, name);
                            if (snapshot == null) {
                                throw new BufferException(
                                        String.valueOf(MessageFormat.format(
                                                "Failed to create snapshot for virtual machine ''{0}''. A snapshot with the name ''{1}'' does not exist.", filter.getVm(),
                                                name)));
                            }
                        }
                    }
                }

                // The duration runs from the public call to after verification, including any
                // retries, waits and the fallback.
                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append(MessageFormat.format("Successfully created snapshot of virtual machine ''{0}''. (Duration = {1}, snapshot = ''{2}'')", filter.getVm(),
                        DurationFormatUtils.formatDurationHMS(duration), name));
                VSphereAbstractSnapshotService.this.getLogger().trace(method, sb.toString());

                return null;
            }
        };

        execute(callable);
    }

    /**
     * Runs the create task with retries and returns normally only on success; otherwise it throws
     * BufferException. A task that reports an error is tried up to three times, and an IOException
     * or RuntimeException permits one retry. NoPermission fails at once.
     */
    private void takeSnapshot(VirtualMachine vm, String name, String description, boolean memory, boolean quiesce, Integer timeout, VssBackupType vssBackupType) throws BufferException {
        assert vm != null;
        assert StringUtils.isNotBlank(name);

        String method = "takeSnapshot";

        // count is the current attempt number; error holds the last task error and also tells the
        // next pass to clean up; exc, once set, is the failure to throw.
        int count = 1;
        String error = null;
        RemoteException exc = null;
        // The outer loop lets the catch blocks restart the inner retry loop with continue while
        // keeping count and error.
        while (true) {
            try {
                while (true) {
                    // Remove the snapshot left behind by a failed attempt
                    if (StringUtils.isNotBlank(error)) {
                        ManagedObjectReference snapshot = findSnapshotByName(vm, name);
                        if (snapshot != null) {
                            try {
                                VirtualMachineSnapshot s = (VirtualMachineSnapshot) MorUtil.createExactManagedObject(vm.getServerConnection(), snapshot);
                                if (s != null) {
                                    Task t = s.removeSnapshot_Task(false);
                                    assert t != null;
                                    t.waitForTask();
                                }
                            } catch (RemoteException e) {
                                // ignored
                            }
                        }
                    }
                    // A Windows quiesce spec is built only when quiescing is wanted and a timeout
                    // or VSS type is given; otherwise the plain call takes quiesce as a flag.
                    VirtualMachineWindowsQuiesceSpec spec = null;
                    if (quiesce && ((timeout != null) || (vssBackupType != null))) {
                        spec = new VirtualMachineWindowsQuiesceSpec();
                        if (timeout != null) {
                            spec.setTimeout(timeout);
                        }
                        if (vssBackupType != null) {
                            // The enum's ordinal is sent as the VSS backup type, so the order of
                            // the VssBackupType constants decides the number the server receives.
                            spec.setVssBackupType(vssBackupType.ordinal());
                        }
                    }
                    // createSnapshotEx_Task carries the spec, which holds the quiesce options in
                    // place of the boolean flag.
                    Task t = spec != null
                            ? vm.createSnapshotEx_Task(name,
                                    description,
                                    memory,
                                    spec)
                            : vm.createSnapshot_Task(name,
                                    description,
                                    memory,
                                    quiesce);
                    assert (t != null);

                    // Blocks until the task finishes; any error comes from the task result via
                    // getErrorFromTask, not from an exception.
                    t.waitForTask();

                    error = getErrorFromTask(t);
                    if (StringUtils.isBlank(error)) {
                        break;
                    }
                    assert StringUtils.isNotBlank(error);
                    // Trace: attempt 1 fails, waits 10 s, count 2; attempt 2 fails, waits 20 s,
                    // count 3; attempt 3 fails, so count > 2 and the loop stops with exc set.
                    if (count > 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Failed to create snapshot for virtual machine '");
                        sb.append(vm.getMOR() != null ? vm.getMOR().getVal() : vm.getName());
                        sb.append("'. Maximum number of tries reached. Cause: ");
                        sb.append(error);
                        exc = new RemoteException(sb.toString());
                        break;
                    }
                    // The wait in seconds grows linearly with the attempt number: 10, then 20.
                    long waitTime = 10 * count;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed to create snapshot for virtual machine '");
                    sb.append(vm.getMOR() != null ? vm.getMOR().getVal() : vm.getName());
                    sb.append(". Wait '");
                    sb.append(waitTime);
                    sb.append("' seconds and try to create snapshot again (");
                    sb.append(count);
                    sb.append("/");
                    sb.append(2);
                    sb.append(")");
                    getLogger().debug(method, sb.toString());
                    try {
                        // An interrupt only cuts the wait short; the retry still goes ahead.
                        Thread.sleep(waitTime * 1000);
                    } catch (InterruptedException e1) {
                        // ignored
                    }
                    count++;
                }
            } catch (NoPermission e) {
                // A permission fault is not retried; it drops to the throw below.
                exc = e;
            } catch (InterruptedException e) {
                // An interrupted wait on a task restarts the attempt without raising count.
                continue;
            } catch (IOException | RuntimeException e) {
                // The error is unwrapped to the most useful message. A RuntimeException other than
                // NullPointerException gives way to its cause, and a RemoteException then gives
                // way to its own cause. Example: a RuntimeException wrapping a RemoteException
                // wrapping an I/O error reports the I/O error's message.
                Throwable t = e;
                if (t instanceof RuntimeException && !(t instanceof  NullPointerException) && (t.getCause() != null)) {
                    t = t.getCause();
                }
                if ((t instanceof RemoteException) && (t.getCause() != null)) {
                    t = t.getCause();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to create snapshot for virtual machine '");
                sb.append(vm.getMOR() != null ? vm.getMOR().getVal() : vm.getName());
                sb.append("' (");
                sb.append(count);
                sb.append("/");
                sb.append(2);
                sb.append(").");
                if (t != null && StringUtils.isNotBlank(t.getMessage())) {
                    sb.append(" Cause: ");
                    sb.append(t.getMessage());
                }
                exc = new RemoteException(sb.toString(), t);
                // With count 1 the test passes, count becomes 2 and the attempt repeats; on the
                // next such exception, 2 < 2 fails and exc is thrown.
                if (count++ < 2) {
                    continue;
                }
            }
            // exc is null only after a break on success, so reaching return means the snapshot
            // task finished with no error.
            if (exc != null) {
                getLogger().debug(method, exc.getMessage());
                // The message and the unwrapped cause go into the BufferException; the
                // RemoteException wrapper itself is not passed along.
                throw new BufferException(exc.getMessage(), exc.getCause());
            }
            return;
        }
    }

    /**
     * Returns the reference of the first snapshot with this exact name anywhere in the VM's tree,
     * or null for a blank name, no snapshots or no match.
     */
    private ManagedObjectReference findSnapshotByName(VirtualMachine vm, String name) {
        assert vm != null;

        ManagedObjectReference snapshot = null;

        if (StringUtils.isNotBlank(name)) {
            VirtualMachineSnapshotInfo info = vm.getSnapshot();
            if (info != null) {
                VirtualMachineSnapshotTree[] tree = info.getRootSnapshotList();
                if (ArrayUtils.isNotEmpty(tree)) {
                    snapshot = findSnapshotByName(name, tree);
                }
            }
        }

        return snapshot;
    }

    /**
     * Depth-first search over one level of the tree: each node is checked before its children, and
     * the search stops at the first hit. So with duplicate names, the earliest one in pre-order
     * wins.
     */
    private ManagedObjectReference findSnapshotByName(String name, VirtualMachineSnapshotTree[] tree) {
        assert StringUtils.isNotBlank(name);
        assert tree != null;

        ManagedObjectReference snapshot = null;

        for (VirtualMachineSnapshotTree candidate : tree) {
            // StringUtils.equals is null-safe and case-sensitive, so "Backup" does not match
            // "backup".
            if (StringUtils.equals(name, candidate.getName())) {
                snapshot = candidate.getSnapshot();
                break;
            } else if (ArrayUtils.isNotEmpty(candidate.getChildSnapshotList())) {
                snapshot = findSnapshotByName(name, candidate.getChildSnapshotList());
                if (snapshot != null) {
                    break;
                }
            }
        }

        return snapshot;
    }

    /**
     * Removes the snapshot named in the config from the named VM. A blank filter or VM name, or a
     * blank snapshot name, returns without error.
     */
    @Override
    public void removeSnapshot(IBufferSnapshotServiceFilter filter, SnapshotConfigDto config) throws BufferException {
        assert getConnection() != null;
        assert (getConnection().getConnectable() != null);

        String method = "removeSnapshot";
        final long startTime = System.currentTimeMillis();

        if ((filter == null) || StringUtils.isBlank(filter.getVm())) {
            return;
        }

        String name = ((config != null) ? config.getName() : null);
        if (StringUtils.isBlank(name)) {
            return;
        }

        // Because the name is checked before the callable is built, a missing name never reaches
        // the server, while an unknown name raises an error.
        IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
            @SuppressWarnings("synthetic-access")
            @Override
            public Void call() throws Exception {
                ServiceInstance si = VSphereAbstractSnapshotService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractSnapshotService.this.getService(IBufferVirtualMachineService.class);
                if (service != null) {
                    IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
                    if (vmObj != null) {
                        VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
                        assert vm != null;

                        ManagedObjectReference snapshot = VSphereAbstractSnapshotService.this.findSnapshotByName(vm, name);
                        if (snapshot == null) {
                            throw new BufferException(String.valueOf(MessageFormat.format(
                                    "Failed to remove snapshot of virtual machine ''{0}''. A snapshot with the name ''{1}'' does not exist.", filter.getVm(), name)),
                                    null,
                                    false,
                                    true);
                        } else {
                            // Consolidation defaults to true and is turned off only by an explicit
                            // non-null false in the config.
                            boolean consolidate = true;
                            if (config != null && config.getConsolidate() != null) {
                                consolidate = Boolean.TRUE.equals(config.getConsolidate());
                            }
                            // removeChildren is false, so only this snapshot is removed and its
                            // child snapshots stay.
                            VSphereAbstractSnapshotService.this.removeSnapshot(vm, snapshot, false, consolidate);
                        }
                    }
                }

                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                sb.append(MessageFormat.format("Successfully removed snapshot of virtual machine ''{0}''. (Duration = {1}, snapshot = ''{2}'')", filter.getVm(),
                        DurationFormatUtils.formatDurationHMS(duration), name));
                VSphereAbstractSnapshotService.this.getLogger().trace(method, sb.toString());

                return null;
            }
        };

        execute(callable);
    }

    /**
     * Removes one snapshot by turning the reference into a VirtualMachineSnapshot managed object
     * and waiting for the remove task.
     */
    private void removeSnapshot(VirtualMachine vm, ManagedObjectReference snapshot, boolean removeChildren, boolean consolidate) throws BufferException {
        assert (vm != null);
        assert (snapshot != null);

        // An interrupted wait is swallowed, so the method returns without error even if the task
        // may still be running.
        try {
            VirtualMachineSnapshot s = (VirtualMachineSnapshot) MorUtil.createExactManagedObject(vm.getServerConnection(), snapshot);
            if (s != null) {
                Task t = s.removeSnapshot_Task(removeChildren, consolidate);
                assert t != null;
                t.waitForTask();
            }
        } catch (InterruptedException e) {
            // ignored
        } catch (RemoteException e) {
            // The RemoteException's message and cause go into the BufferException; the
            // RemoteException itself is not kept as the cause.
            throw new BufferException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Reverts the named VM to the snapshot named in the config, or to its current snapshot when no
     * name is given; an unknown name raises BufferException.
     */
    @Override
    public void revertSnapshot(IBufferSnapshotServiceFilter filter, SnapshotConfigDto config) throws BufferException {
        assert getConnection() != null;
        assert (getConnection().getConnectable() != null);

        String method = "revertSnapshot";
        final long startTime = System.currentTimeMillis();

        if ((filter == null) || StringUtils.isBlank(filter.getVm())) {
            return;
        }

        IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
            @SuppressWarnings("synthetic-access")
            @Override
            public Void call() throws Exception {
                ServiceInstance si = VSphereAbstractSnapshotService.this.getAdapter(ServiceInstance.class);
                assert (si != null);

                IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractSnapshotService.this.getService(IBufferVirtualMachineService.class);
                if (service != null) {
                    IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
                    if (vmObj != null) {
                        VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
                        assert vm != null;

                        // A null reference tells revertToSnapshot to use the VM's current
                        // snapshot.
                        ManagedObjectReference snapshot = null;
                        if (config != null && StringUtils.isNotBlank(config.getName())) {
                            snapshot = VSphereAbstractSnapshotService.this.findSnapshotByName(vm, config.getName());
                            if (snapshot == null) {
                                throw new BufferException(String.valueOf(MessageFormat.format(
                                        "Failed to revert snapshot of virtual machine ''{0}''. A snapshot with the name ''{1}'' does not exist.", filter.getVm(),
                                        config.getName())));
                            }
                        }

                        // suppressPowerOn is false, so the VM is not kept from powering on after
                        // the revert.
                        VSphereAbstractSnapshotService.this.revertToSnapshot(vm, snapshot, false);
                    }
                }

                long duration = System.currentTimeMillis() - startTime;
                StringBuilder sb = new StringBuilder();
                // The message shows "current" when no snapshot name was given, matching the
                // snapshot that was actually used.
                sb.append(MessageFormat.format("Successfully reverted to snapshot of virtual machine ''{0}''. (Duration = {1}, snapshot = ''{2}'')", filter.getVm(),
                        DurationFormatUtils.formatDurationHMS(duration), config != null && StringUtils.isNotBlank(config.getName()) ? config.getName() : "current"));
                VSphereAbstractSnapshotService.this.getLogger().trace(method, sb.toString());

                return null;
            }
        };

        execute(callable);
    }

    /**
     * With a snapshot reference, reverts to that snapshot; with null, reverts to the VM's current
     * snapshot. No host is passed in either case.
     */
    private void revertToSnapshot(VirtualMachine vm, ManagedObjectReference snapshot, boolean suppressPowerOn) throws BufferException {
        assert (vm != null);

        try {
            // The reference is turned into an exact VirtualMachineSnapshot managed object only
            // when one is given.
            VirtualMachineSnapshot s = (snapshot != null) ? (VirtualMachineSnapshot) MorUtil.createExactManagedObject(vm.getServerConnection(), snapshot) : null;
            Task t = (s != null)
                    ? s.revertToSnapshot_Task(null, suppressPowerOn)
                    : vm.revertToCurrentSnapshot_Task(null, suppressPowerOn);
            assert t != null;
            t.waitForTask();
        } catch (InterruptedException e) {
            // ignored
        } catch (RemoteException e) {
            // As in removeSnapshot, an interrupt is ignored and a RemoteException becomes a
            // BufferException carrying its message and cause.
            throw new BufferException(e.getMessage(), e.getCause());
        }
    }
}
