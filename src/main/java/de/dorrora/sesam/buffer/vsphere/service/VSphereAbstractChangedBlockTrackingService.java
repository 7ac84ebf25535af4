/*
 * Reads, switches and resets changed block tracking for a vSphere virtual machine named by a
 * filter. Each public method first checks the filter, then wraps its work in an
 * AbstractBufferCallable run through execute. That callable finds the VM through the virtual
 * machine service from getService and reads its config. Enabling is refused when any snapshot in
 * the VM's tree has a non-independent file-backed disk without a change ID, found by a
 * level-by-level walk. A reset turns tracking off, takes a temporary snapshot, reverts to it in
 * hard mode, removes it, then turns tracking on again through setChangedBlockTracking.
 */
package de.dorrora.sesam.buffer.vsphere.service;

import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskSparseVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualHardware;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;
import com.vmware.vim25.deprecated.mo.util.MorUtil;

import de.dorrora.sesam.buffer.core.connection.AbstractBufferCallable;
import de.dorrora.sesam.buffer.core.exception.BufferException;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferCallable;
import de.dorrora.sesam.buffer.core.interfaces.connection.IBufferConnection;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferChangedBlockTrackingServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.filter.IBufferSnapshotServiceFilter;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferVirtualMachineObject;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferChangedBlockTrackingService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferSnapshotService;
import de.dorrora.sesam.buffer.core.interfaces.service.IBufferVirtualMachineService;
import de.dorrora.sesam.buffer.core.model.filter.DefaultBufferSnapshotServiceFilter;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.model.core.dto.SnapshotConfigDto;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Subclasses supply the connection; getAdapter, getService, execute, getLogger and getConnection
 * come from VSphereAbstractService.
 */
public abstract class VSphereAbstractChangedBlockTrackingService extends VSphereAbstractService implements IBufferChangedBlockTrackingService {

	public VSphereAbstractChangedBlockTrackingService(IBufferConnection connection) throws BufferException {
		super(connection);
	}

	/**
	 * Returns FALSE without building a callable when the filter is null or its VM name is blank;
	 * inside the callable the result also stays FALSE when the service, the VM object or its
	 * config is missing.
	 */
	@Override
	public Boolean getChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		String method = "getChangedBlockTracking";
		// startTime is taken before the callable is built, so the logged duration counts from the
		// public call, not only from call itself.
		long startTime = System.currentTimeMillis();
		if (filter != null && !StringUtils.isBlank(filter.getVm())) {
			IBufferCallable<Boolean> callable = new AbstractBufferCallable<Boolean>(method, getConnection()) {
				@Override
				public Boolean call() throws Exception {
					Boolean cbtStatus = Boolean.FALSE;
					ServiceInstance si = VSphereAbstractChangedBlockTrackingService.this.getAdapter(ServiceInstance.class);
					assert si != null;

					IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractChangedBlockTrackingService.this.getService(IBufferVirtualMachineService.class);
					if (service != null) {
						IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
						if (vmObj != null) {
							VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
							assert vm != null;
							if (vm.getConfig() != null) {
								cbtStatus = vm.getConfig().getChangeTrackingEnabled();
							}
						}
					}

					long duration = System.currentTimeMillis() - startTime;
					StringBuilder sb = new StringBuilder();
					// Doubled apostrophes in MessageFormat patterns print single quotes around the
					// VM name.
					sb.append(MessageFormat.format("Successfully determined changed block tracking status of virtual machine ''{0}''. (Duration = {1}, changed block tracking = {2})", filter.getVm(), DurationFormatUtils.formatDurationHMS(duration), cbtStatus));
					VSphereAbstractChangedBlockTrackingService.this.getLogger().trace(method, sb.toString());

					return cbtStatus;
				}
			};
			return execute(callable);
		}
		return Boolean.FALSE;
	}

	/**
	 * Does nothing when the filter is null, its VM name is blank or value is null.
	 */
	@Override
	public void setChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter, Boolean value) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		String method = "setChangedBlockTracking";
		long startTime = System.currentTimeMillis();
		if (filter != null && !StringUtils.isBlank(filter.getVm()) && value != null) {
			IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, getConnection()) {
				@Override
				public Void call() throws Exception {
					Boolean cbtStatus = Boolean.FALSE;
					ServiceInstance si = VSphereAbstractChangedBlockTrackingService.this.getAdapter(ServiceInstance.class);
					assert si != null;

					IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractChangedBlockTrackingService.this.getService(IBufferVirtualMachineService.class);
					if (service != null) {
						IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
						if (vmObj != null) {
							VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
							assert vm != null;
							if (vm.getConfig() != null) {
								cbtStatus = vm.getConfig().getChangeTrackingEnabled();
								// A reconfiguration runs only when the requested value differs
								// from the current flag, so repeating a call with the same value
								// starts no task; a null current flag counts as different from
								// either value.
								if (!value.equals(cbtStatus)) {
									// Only enabling is guarded; the snapshot check throws before
									// the config or the server is touched.
									if (Boolean.TRUE.equals(value) && hasSnapshotsWithoutChangeIds(si, vm)) {
										throw new BufferException(MessageFormat.format("Failed to set changed block tracking status for virtual machine ''{0}''. Virtual machine has snapshots without an assigned change ID.", filter.getVm()));
									}
									vm.getConfig().setChangeTrackingEnabled(value);

									try {
										// The spec sets only the change tracking field, and
										// waitForTask blocks until the server finishes the task.
										VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
										assert spec != null;
										spec.setChangeTrackingEnabled(value);
										Task task = vm.reconfigVM_Task(spec);
										assert task != null;
										task.waitForTask();
									} catch (Exception e) {
										throw new BufferException(MessageFormat.format("Failed to set changed block tracking status for virtual machine ''{0}''.", filter.getVm()), e);
									}

								}
							}
						}
					}

					long duration = System.currentTimeMillis() - startTime;
					StringBuilder sb = new StringBuilder();
					// cbtStatus still holds the flag read before the change, so the logged value
					// is the old one, not the requested value.
					sb.append(MessageFormat.format("Successfully set changed block tracking status of virtual machine ''{0}''. (Duration = {1}, changed block tracking = {2})", filter.getVm(), DurationFormatUtils.formatDurationHMS(duration), cbtStatus));
					VSphereAbstractChangedBlockTrackingService.this.getLogger().trace(method, sb.toString());

					return null;
				}
			};

			execute(callable);
		}
	}

	/**
	 * Returns false when the VM has no snapshot info or no root snapshots. Otherwise it walks the
	 * tree level by level, turning each snapshot reference into a managed object and checking that
	 * snapshot's file-backed disks.
	 */
	private boolean hasSnapshotsWithoutChangeIds(ServiceInstance si, VirtualMachine vm) {
		assert si != null;
		assert vm != null;
		boolean result = false;

		VirtualMachineSnapshotInfo info = vm.getSnapshot();
		if (info != null && !ArrayUtils.isEmpty(info.getRootSnapshotList())) {
			VirtualMachineSnapshotTree[] tree = info.getRootSnapshotList();
			while (ArrayUtils.isNotEmpty(tree)) {
				VirtualMachineSnapshotTree[] children = null;
				for (VirtualMachineSnapshotTree elem : tree) {
					// ArrayUtils.addAll returns a copy of the non-null side and null when both are
					// null, so children stays null if no node on this level has children, which
					// ends the loop. Example: roots [A, B], with C a child of A, gives a first
					// pass over A and B with children [C], then a pass over C that leaves children
					// null.
					children = (VirtualMachineSnapshotTree[]) ArrayUtils.addAll(children, elem.getChildSnapshotList());
					VirtualMachineSnapshot snapshot = (VirtualMachineSnapshot) MorUtil.createExactManagedObject(si.getServerConnection(), elem.getSnapshot());
					List<VirtualDisk> disks = snapshot != null ? getVirtualDisks(snapshot) : null;
					if (CollectionUtils.isNotEmpty(disks)) {
						// Once result is true the || skips later disk checks, but the walk still
						// visits and builds every remaining snapshot.
						result = result || disks.stream().anyMatch(d -> {
							VirtualDeviceBackingInfo backingInfo = d.getBacking();
							String diskMode = null;
							String changeId = null;
							// Backings of other types leave diskMode and changeId null. A null
							// mode does not start with "independent" and a null change ID is
							// blank, so such a disk counts as lacking a change ID.
							if (backingInfo instanceof VirtualDiskFlatVer2BackingInfo) {
								VirtualDiskFlatVer2BackingInfo bi = (VirtualDiskFlatVer2BackingInfo) backingInfo;
								diskMode = bi.getDiskMode();
								changeId = bi.getChangeId();
							} else if (backingInfo instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
								VirtualDiskRawDiskMappingVer1BackingInfo bi = (VirtualDiskRawDiskMappingVer1BackingInfo) backingInfo;
								diskMode = bi.getDiskMode();
								changeId = bi.getChangeId();
							} else if (backingInfo instanceof VirtualDiskSparseVer2BackingInfo) {
								VirtualDiskSparseVer2BackingInfo bi = (VirtualDiskSparseVer2BackingInfo) backingInfo;
								diskMode = bi.getDiskMode();
								changeId = bi.getChangeId();
							}

							// Example: mode "persistent" with an empty change ID matches; a mode
							// starting with "independent" never matches, whatever its change ID.
							return !StringUtils.startsWith(diskMode, "independent") && StringUtils.isBlank(changeId);
						});
					}
				}

				tree = children;
			}
		} else {
			return false;
		}

		return result;
	}

	/**
	 * Returns null instead of an empty list when the snapshot has no config, hardware or devices.
	 * It keeps only VirtualDisk devices whose backing is a VirtualDeviceFileBackingInfo.
	 */
	private List<VirtualDisk> getVirtualDisks(VirtualMachineSnapshot snapshot) {
		assert snapshot != null;
		List<VirtualDisk> disks = null;

		VirtualHardware hardware = snapshot != null && snapshot.getConfig() != null ? snapshot.getConfig().getHardware() : null;
		if (hardware != null && ArrayUtils.isNotEmpty(hardware.getDevice())) {
			disks = Arrays.stream(hardware.getDevice()).filter(d -> d instanceof VirtualDisk && ((VirtualDisk) d).getBacking() instanceof VirtualDeviceFileBackingInfo).map(d -> (VirtualDisk) d).collect(Collectors.toList());
		}

		return disks;
	}

	/**
	 * Does nothing when the filter is null or its VM name is blank.
	 */
	@Override
	public void resetChangedBlockTracking(IBufferChangedBlockTrackingServiceFilter filter, Boolean soft) throws BufferException {
		assert getConnection() != null;
		assert getConnection().getConnectable() != null;
		String method = "resetChangedBlockTracking";
		long startTime = System.currentTimeMillis();
		if (filter != null && !StringUtils.isBlank(filter.getVm())) {
			// Example: soft null or TRUE gives a soft reset (TRUE); only an explicit FALSE gives a
			// hard reset.
			Boolean softMode = soft != null && !Boolean.TRUE.equals(soft) ? Boolean.FALSE : Boolean.TRUE;

			IBufferCallable<Void> callable = new AbstractBufferCallable<Void>(method, false, getConnection()) {
				@Override
				public Void call() throws Exception {
					Boolean cbtStatus = Boolean.FALSE;
					ServiceInstance si = VSphereAbstractChangedBlockTrackingService.this.getAdapter(ServiceInstance.class);
					assert si != null;

					IBufferVirtualMachineService service = (IBufferVirtualMachineService) VSphereAbstractChangedBlockTrackingService.this.getService(IBufferVirtualMachineService.class);
					if (service != null) {
						IBufferVirtualMachineObject vmObj = service.getVirtualMachine(filter.getVm());
						if (vmObj != null) {
							VirtualMachine vm = vmObj.getAdapter(VirtualMachine.class);
							assert vm != null;
							if (vm.getConfig() != null) {
								cbtStatus = vm.getConfig().getChangeTrackingEnabled();
							}

							// The preconditions run in order and each throws before anything
							// changes. Tracking must be enabled, and a missing config leaves the
							// flag FALSE and fails here. A hard reset needs a VM that is not
							// powered on, and the VM must have no snapshots.
							if (!Boolean.TRUE.equals(cbtStatus)) {
								throw new BufferException(MessageFormat.format("Failed to reset changed block tracking, because it is not enabled for the virtual machine ''{0}''.", filter.getVm()));
							}

							// A missing runtime or power state does not block a hard reset, since
							// only poweredOn is rejected.
							if (Boolean.FALSE.equals(softMode) && vm.getRuntime() != null && VirtualMachinePowerState.poweredOn.equals(vm.getRuntime().getPowerState())) {
								throw new BufferException(MessageFormat.format("Failed to reset changed block tracking, because the virtual machine ''{0}'' is running. Power off the virtual machine before hard resetting the changed block tracking.", filter.getVm()));
							}

							VirtualMachineSnapshotInfo info = vm.getSnapshot();
							if (info != null && !ArrayUtils.isEmpty(info.getRootSnapshotList())) {
								throw new BufferException(MessageFormat.format("Failed to reset changed block tracking, because the virtual machine ''{0}'' has snapshots. Consolidate the snapshots before resetting the changed block tracking.", filter.getVm()));
							}

							IBufferSnapshotService snapshotService = (IBufferSnapshotService) VSphereAbstractChangedBlockTrackingService.this.getService(IBufferSnapshotService.class);
							// Without a snapshot service nothing is changed, yet the success
							// message below is still logged.
							if (snapshotService != null) {
								// Disable changed block tracking
								setChangedBlockTracking(filter, Boolean.FALSE);

								// Create snapshot
								IBufferSnapshotServiceFilter snapshotFilter = DefaultBufferSnapshotServiceFilter.builder()
										.withVm(filter.getVm())
										.build();

								// The snapshot name ends with the current time as formatted by
								// DateUtils; the same filter and config object are handed to
								// removeSnapshot.
								SnapshotConfigDto snapshotConfig = new SnapshotConfigDto();
								snapshotConfig.setName("SEPsesam CBT reset snapshot - " + DateUtils.dateToTableFormatStr(new Date()));

								// If taking or reverting the snapshot throws, removal is still
								// tried in the finally block. The exception then propagates and
								// the final enabling call is skipped, so tracking stays off.
								try {
									snapshotService.takeSnapshot(snapshotFilter, snapshotConfig);
									if (Boolean.FALSE.equals(softMode)) {
										// A hard reset reverts the VM to the snapshot just taken,
										// before that snapshot is removed.
										snapshotService.revertSnapshot(snapshotFilter, null);
									}
								} finally {
									// Delete snapshot
									try {
										// Only BufferException is caught here; other exception
										// types thrown by removeSnapshot still propagate.
										snapshotService.removeSnapshot(snapshotFilter, snapshotConfig);
									} catch (BufferException e) {
										// Failures while removing the snapshot are ignored
									}
								}

								// Enable changed block tracking
								setChangedBlockTracking(filter, Boolean.TRUE);
							}
						}
					}

					long duration = System.currentTimeMillis() - startTime;
					StringBuilder sb = new StringBuilder();
					// The message reports the resolved softMode, not the raw soft argument.
					sb.append(MessageFormat.format("Successfully reset changed block tracking of virtual machine ''{0}''. (Duration = {1}, soft reset = {2})", filter.getVm(), DurationFormatUtils.formatDurationHMS(duration), softMode));
					VSphereAbstractChangedBlockTrackingService.this.getLogger().trace(method, sb.toString());

					return null;
				}
			};

			// Any value returned by execute is discarded, since the callable returns null.
			execute(callable);
		}
	}

}
