/*
 * Creates, lists, removes and reverts vSphere virtual machine snapshots for the VM that the
 * inherited VMController resolves through getVM(). Creation and removal start the blocking vSphere
 * task on a separate thread while the calling thread polls once per second and logs task progress
 * every 60 seconds. For creation, the polling also watches the shared terminationSignal, so a
 * cancelled job stops waiting and ends in InterruptedException. The worker threads publish the
 * running task through the shared task field, which the create and remove helpers return.
 * Snapshots are found by walking the VM's snapshot tree depth-first by exact name; bulk removal
 * picks those whose names start with DEFAULT_SESAM_SNAPSHOT_NAME and can also filter by an age
 * read from the name.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FilesystemQuiesceFault;
import com.vmware.vim25.deprecated.InvalidName;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidState;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.MemorySnapshotOnIndependentDisk;
import com.vmware.vim25.deprecated.NoPermission;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.SnapshotFault;
import com.vmware.vim25.deprecated.TaskInProgress;
import com.vmware.vim25.deprecated.TaskInfoState;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.VirtualMachineWindowsQuiesceSpec;
import com.vmware.vim25.deprecated.VmConfigFault;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;

import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMSnapshotDto;
import de.dorrora.sesam.model.core.types.VssBackupType;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class VMSnapshot extends VMController {

	/**
	 * Name prefix that marks this tool's snapshots; listSesamSnapshot and both
	 * removeSesamSnapshots overloads match it with startsWith, so any longer name beginning with
	 * it also counts, including ones carrying a date and an '@' suffix.
	 */
	public static final String DEFAULT_SESAM_SNAPSHOT_NAME = "SEPsesam backup";
	private SBCLogger sbcLogger = SBCLogger.getInstance();
	ManagedEntity[] _dcs = null;
	/**
	 * Poll interval in milliseconds for the wait loops in createSnapshotWithLog and
	 * removeSnapshotWithLog; the 60-second progress check only runs on these ticks.
	 */
	private static final int MONITORING_REFRESH_TIMER = 1000; // 1 Sec
	/**
	 * Most recently started vSphere task, assigned from the Runner and removal threads and read by
	 * the polling loops; the create and remove helpers return it, and its readers null-check it
	 * before use.
	 */
	private Task task;
	/**
	 * Cancellation flag owned by the caller; once it reads true, creation stops retrying, the wait
	 * loop interrupts the Runner, and createSnapshotWithLog ends with InterruptedException.
	 */
	private final AtomicBoolean terminationSignal;
	/**
	 * Holds the Runner of the latest creation so its stored failure can be read after the thread
	 * ends; also exposed through getSnapshotCreator.
	 */
	private Runner snapshotCreator;

	/**
	 * Both constructors hand the configuration map to VMController and require a non-null
	 * terminationSignal, checked only when assertions are enabled.
	 */
	public VMSnapshot(String[] args, Map<String,String> mVMConfig, AtomicBoolean terminationSignal)
			throws ConnectionException, VMException, IOException {
		super(mVMConfig);
		assert terminationSignal != null;
		this.terminationSignal = terminationSignal;
	}

	public VMSnapshot(Map<String,String> map, AtomicBoolean terminationSignal) throws ConnectionException, VMException, IOException {
		super(map);
		assert terminationSignal != null;
		this.terminationSignal = terminationSignal;
	}

	/**
	 * Delete a snapshot
	 */
	private void deleteSnapshot(String snapshotname, VirtualMachine vm, boolean consolidate)
			throws TaskInProgress, RuntimeFault, RemoteException, InvalidProperty {
		// A NullPointerException during lookup is swallowed, so the snapshot is treated as not
		// found and only logged, not thrown.
		VirtualMachineSnapshot vmsnap = null;
		try {
			vmsnap = this.getSnapshotInTree(vm, snapshotname);
		} catch (NullPointerException e) {
			;
		}
		if (consolidate) {
			sbcLogger.info("Start remove snapshot '" + snapshotname + "' with consolidation");
		} else {
			sbcLogger.info("Start remove snapshot '" + snapshotname + "' without consolidation");
		}
		if (vmsnap != null) {
			Task task = null;
			// With consolidate false, null is passed on so that removeSnapshotWithLog picks the
			// remove call without a consolidate argument; true passes consolidation explicitly.
			if (consolidate)
				task = removeSnapshotWithLog(vmsnap, snapshotname, /* removeChildren= */false, consolidate);
			else
				task = removeSnapshotWithLog(vmsnap, snapshotname, false, null);
		} else {
			sbcLogger.infoL("Snapshot '" + snapshotname + "' not found", "3980");
		}

	}

	/**
	 * Looks the name up in the VM's current root snapshot list and wraps the found reference on
	 * the VM's own server connection; a blank name, a missing VM or missing snapshot info all
	 * yield null.
	 */
	VirtualMachineSnapshot getSnapshotInTree(VirtualMachine vm, String snapName) {
		if (vm == null || vm.getSnapshot() == null || vm.getSnapshot().getRootSnapshotList() == null
				|| StringUtils.isBlank(snapName))
			return null;

		VirtualMachineSnapshotTree[] snapTree = vm.getSnapshot().getRootSnapshotList();
		if (snapTree != null) {
			ManagedObjectReference mor = findSnapshotInTree(snapTree, snapName);
			if (mor != null) {
				return new VirtualMachineSnapshot(vm.getServerConnection(), mor);
			}
		}
		return null;
	}

	/**
	 * Depth-first pre-order search: each node is compared before its children, so with duplicate
	 * names the first one met wins. Null nodes are skipped and a null or empty array gives null.
	 * Example: roots [A with child B, C] searched for B checks A, descends into A's children,
	 * finds B and never reaches C.
	 */
	ManagedObjectReference findSnapshotInTree(VirtualMachineSnapshotTree[] snapTree, String snapName) {
		if (ArrayUtils.isNotEmpty(snapTree)) {
			for (VirtualMachineSnapshotTree node : snapTree) {
				if (node == null)
					continue;
				if (StringUtils.equals(snapName, node.getName())) {
					return node.getSnapshot();
				}
				VirtualMachineSnapshotTree[] childTree = node.getChildSnapshotList();
				if (childTree != null) {
					ManagedObjectReference mor = findSnapshotInTree(childTree, snapName);
					if (mor != null)
						return mor;
				}
			}
		}
		return null;
	}

	/**
	 * Returns an empty list for a null VM or a VM without snapshot info; otherwise the inherited
	 * printSnapshots receives the root list together with the list to fill.
	 */
	List<VMSnapshotDto> listSnapshots(VirtualMachine vm) {
		String method = "listSnapshots";
		List<VMSnapshotDto> lSnapshots = new ArrayList<>();
		if (vm == null)
			return lSnapshots;

		VirtualMachineSnapshotInfo snapInfo = vm.getSnapshot();
		if (snapInfo == null) {
			sbcLogger.info("listSnapshots", "no snapshots available");
		} else {
			VirtualMachineSnapshotTree[] snapTree = snapInfo.getRootSnapshotList();
			printSnapshots(snapTree, lSnapshots);
		}
		return lSnapshots;
	}

	/**
	 * Removes each node at this level whose name starts with the prefix, then recurses into that
	 * node's children taken from the tree object passed in. Each match is looked up again by name
	 * in the VM's live snapshot info, so a name that no longer resolves is skipped instead of
	 * failing.
	 */
	protected void removeSesamSnapshots(VirtualMachineSnapshotTree[] snapTree)
			throws VMException, ConnectionException, IOException {
		VirtualMachine vm = getVM();
		VirtualMachineSnapshotTree[] childTree = snapTree;
		if (vm == null || ArrayUtils.isEmpty(childTree)) {
			return;
		} else {
			for (int i = 0; ArrayUtils.isNotEmpty(childTree) && i < ArrayUtils.getLength(childTree); i++) {
				VirtualMachineSnapshotTree node = childTree[i];
				String name = node != null ? node.getName() : null;

				if (StringUtils.startsWith(name, DEFAULT_SESAM_SNAPSHOT_NAME)) {
					VirtualMachineSnapshot vmsnap = null;
					try {
						vmsnap = getSnapshotInTree(vm, name);
					} catch (NullPointerException e) {
						continue;
					}
					if (vmsnap == null)
						continue;

					sbcLogger.info("Remove snapshot '" + node.getName() + "'");
					Task task = removeSnapshotWithLog(vmsnap, node.getName(), false, null);
					// removeSnapshotWithLog has already waited for its worker thread to finish, so
					// this wait only reads the final state of the returned task before logging
					// success.
					if (task.waitForMe() == Task.SUCCESS) {
						sbcLogger.info("Remove snapshot '" + name + "' completed successfully");
					}
				}
				// Children are visited whether or not the parent matched or was removed, so
				// prefixed snapshots below unrelated ones are reached too.
				VirtualMachineSnapshotTree[] children = node != null ? node.getChildSnapshotList() : null;
				if (children != null) {
					removeSesamSnapshots(children);
				}
			}
		}
	}

	/**
	 * Same walk as the one-argument overload, but it counts the removals it issues, including
	 * those from recursive calls. When deleteAllSnapshotsByDays is set, it keeps snapshots younger
	 * than that many days. A date part that SimpleDateFormat cannot parse throws and ends the
	 * walk.
	 */
	protected int removeSesamSnapshots(VirtualMachineSnapshotTree[] snapTree, Integer deleteAllSnapshotsByDays)
			throws Exception {
		VirtualMachine vm = getVM();
		VirtualMachineSnapshotTree[] childTree = snapTree;
		int removeSnapshotsByDate = 0;
		if (vm == null || ArrayUtils.isEmpty(childTree)) {
			return removeSnapshotsByDate;
		} else {
			for (int i = 0; ArrayUtils.isNotEmpty(childTree) && i < ArrayUtils.getLength(childTree); i++) {
				VirtualMachineSnapshotTree node = childTree[i];
				String name = node != null ? node.getName() : null;

				if (StringUtils.startsWith(name, DEFAULT_SESAM_SNAPSHOT_NAME)) {
					VirtualMachineSnapshot vmsnap = null;
					try {
						vmsnap = getSnapshotInTree(vm, name);
					} catch (NullPointerException e) {
						continue;
					}
					if (vmsnap == null)
						continue;

					if (deleteAllSnapshotsByDays != null) {
						// This headline is logged once for each matching snapshot, not once per
						// call.
						VMUtilities.logAsHeadLine(
								"Remove all sesam snapshots, which are older then " + deleteAllSnapshotsByDays + " days");
						// Compare the current date with the creation date of the snapshot
						Date currentDate = new Date();
						// extract the creation date (yyyyMMddHHmmssSSS) in front of the '@' of the snapshot name
						String savesetCreateDate = name.substring(18, name.indexOf("@"));

						// The date text is the part of the name from index 18 up to the first '@',
						// parsed with the pattern yyyyMMddHHmmssSSS in the default time zone.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
						Date savesetDate = simpleDateFormat.parse(savesetCreateDate);

						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance();

						c1.setTime(currentDate);
						c2.setTime(savesetDate);

						// The millisecond difference is truncated to whole days. A snapshot 2 days
						// 23 hours old gives dayDiff 2, so with deleteAllSnapshotsByDays 3 it is
						// kept because 3 > 2, while one exactly 3 days old is removed.
						int dayDiff = (int) TimeUnit.MILLISECONDS.toDays(c1.getTimeInMillis() - c2.getTimeInMillis());

						// Skip snapshots younger than the requested number of days
						if (deleteAllSnapshotsByDays.intValue() > dayDiff) {
							continue;
						}
					}

					sbcLogger.info("Remove snapshot '" + node.getName() + "'");
					// The counter tracks removals that were issued; the task outcome is only
					// logged inside removeSnapshotWithLog.
					removeSnapshotsByDate++;
					removeSnapshotWithLog(vmsnap, name, false, null);
				}
				VirtualMachineSnapshotTree[] children = node != null ? node.getChildSnapshotList() : null;
				if (children != null) {
					removeSnapshotsByDate += removeSesamSnapshots(children, deleteAllSnapshotsByDays);
				}
			}
		}
		return removeSnapshotsByDate;
	}

	/**
	 * A null size becomes "0". Example: size "2048" yields a double quote followed by: fv - - - -
	 * 2048 - ,
	 */
	public static String createVMDataLine(String size) {

		String sSize = "0";
		if (size != null) {
			sSize = size;
		}

		String dataline = "\" fv - - - - " + sSize + " - ,";
		return dataline;
	}

	/**
	 * With deleteAllSnapshots, each prefixed snapshot in the whole tree is removed and consolidate
	 * has no effect. Otherwise only the snapshot named by the snapshot_name map entry is removed,
	 * with or without consolidation. A missing VM returns without logging completion.
	 */
	public void removeSnapshot(boolean deleteAllSnapshots, boolean consolidate)
			throws VMException, ConnectionException, IOException {
		VMUtilities.logAsHeadLine("Remove snapshot");
		String snapshotname = _map.get("snapshot_name");
		VirtualMachine vm = this.getVM();

		if (vm == null) {
			return;
		}

		if (deleteAllSnapshots) {
			VirtualMachineSnapshotInfo snapInfo = vm.getSnapshot();
			if (snapInfo != null) {
				VirtualMachineSnapshotTree[] snapTree = snapInfo.getRootSnapshotList();
				this.removeSesamSnapshots(snapTree);
			}
			sbcLogger.info("Remove of all sesam temporary snapshots completed");
		} else {
			this.deleteSnapshot(snapshotname, vm, consolidate);
		}
		VMUtilities.logAsHeadLine("Remove snapshot completed successfully");
	}

	public List<VMSnapshotDto> listSnapshot() throws ConnectionException, VMException, IOException {
		return listSnapshots(getVM());
	}

	public List<VMSnapshotDto> listSesamSnapshot() throws ConnectionException, VMException, IOException {
		List<VMSnapshotDto> result = new ArrayList<>();
		for (VMSnapshotDto vms : listSnapshot()) {
			if (vms.getName().startsWith(DEFAULT_SESAM_SNAPSHOT_NAME)) {
				result.add(vms);
			}
		}
		return result;
	}

	/**
	 * Defaults are: no memory, quiesce on, no retry without quiesce, and no Windows quiesce
	 * timeout or VSS type.
	 */
	public void createSnapshot(String snapshotName, String description)
			throws ConnectionException, VMException, IOException, InterruptedException {
		this.createSnapshot(snapshotName, description, /* memFlag= */false, /* quiFlag= */true, /* quiRetryFlag= */
				false, null, null);
	}

	public void createSnapshot(String snapshotName, String description, boolean memFlag, boolean quiFlag,
			boolean quiRetryFlag, Integer timeout, VssBackupType vssBackupType)
			throws ConnectionException, VMException, IOException, InterruptedException {
		// Template VMs are skipped, a missing name becomes create_snapshot, and an existing
		// snapshot with the same name aborts with VMException before the worker thread starts.
		// Unless the job was cancelled, the new snapshot must then be found by name; it becomes
		// the current VM snapshot and its disk paths are logged.
		Task task = null;
		VirtualMachine vm = this.getVM();

		// If the VM is a template, skip snapshot operation.
		if (vm != null && vm.getConfig() != null && vm.getConfig().isTemplate()) {
			sbcLogger.info("VM is template, skip create VM snapshot");
			return;
		}

		if (snapshotName == null) {
			snapshotName = "create_snapshot";
			// Storing the default name in the map keeps later calls that read snapshot_name, such
			// as removeSnapshot and revertSnapshot(VirtualMachineSnapshot), pointed at the
			// snapshot made here.
			_map.put("snapshot_name", snapshotName);
		}

		// The lookup is by exact name across the whole tree, so a duplicate name is refused before
		// any task starts.
		if (getSnapshotByName(snapshotName) != null) {
			throw new VMException("Snapshot '" + snapshotName
					+ "' already exist for VM, snapshotname must be unique, cancel VM operation");
		}

		if (description == null) {
			description = "SEPsesam temporary snapshot";
		}

		try {
			String message = String.format(SBCStrings.get("3987"), snapshotName, memFlag, quiFlag);
			sbcLogger.infoL(message, "3987");
			try {
				task = this.createSnapshotWithLog(vm, snapshotName, description, memFlag, quiFlag, timeout,
						vssBackupType);
			} catch (RemoteException e) {
				/** If job was canceled then skip the retry */
				if (!terminationSignal.get()) {
					/** Check if quiesce retry is necessary */
					if (!quiRetryFlag)
						throw e;

					// Reached only when the job is not cancelled and quiRetryFlag is set; the
					// retry drops quiesce along with the timeout and VSS type, since those only
					// feed the Windows quiesce spec.
					sbcLogger.info("Quiesce=2 flag is set, retry again without quiesce");
					task = this.createSnapshotWithLog(vm, snapshotName, description, memFlag, Boolean.FALSE, null,
							null);
				}
			}

			/** Check if job was canceled or not */
			if (!terminationSignal.get()) {
				// The snapshot is re-read from the VM instead of trusting the task, so an attempt
				// that ended without leaving a snapshot still fails with VMException.
				VirtualMachineSnapshot currentSnapshot = this.getSnapshotByName(snapshotName);
				if (currentSnapshot == null) {
					throw new VMException("Create snapshot '" + snapshotName + "' failed");
				}

				sbcLogger.info("Create snapshot completed successfully");
				setCurrentVMSnapshot(currentSnapshot);

				// The disks come from the snapshot's own hardware configuration, so the logged
				// VMDK paths are the ones the snapshot references, numbered from 1.
				VirtualDisk[] disks = getVirtualDisc(currentSnapshot.getConfig().getHardware().getDevice());

				VMUtilities.logAsHeadLine("Log VMDK paths of snapshot");
				for (int i = 0; i < disks.length; i++) {
					VirtualDisk disk = disks[i];
					String path = getVMDKPathOfVirtualDisk(disk);
					sbcLogger.info("Disk [" + (i + 1) + "]: " + path);
				}
			}

			VMUtilities.logAsHeadLine("");
		} catch (FilesystemQuiesceFault e) {
			/** Check if job was canceled or not */
			if (terminationSignal.get())
				return;

			String message = String.format(SBCStrings.get("2966"), e.getMessage());
			sbcLogger.warnL(message, "2966");
			sbcLogger.warnL(SBCStrings.get("2967"), "2967");
			// When a FilesystemQuiesceFault escapes the block, one more attempt runs with both
			// memory and quiesce off; its task is waited for but its result is not acted on, and a
			// cancelled job skips the attempt entirely.
			task = createSnapshotWithLog(vm, snapshotName, description, Boolean.FALSE, Boolean.FALSE, null, null);
			if (task.waitForMe() == Task.SUCCESS) {
			}

		} catch (MemorySnapshotOnIndependentDisk e) {
			// Memory snapshots on independent disks are not retried; the fault is logged, using
			// its class name when it has no message, and rethrown.
			String message = String.format(SBCStrings.get("2966"),
					e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
			sbcLogger.error(message);
			throw e;
		}
	}

	/**
	 * Returns null without creating anything for a template or an already cancelled job. Otherwise
	 * it starts a Runner and polls it every MONITORING_REFRESH_TIMER milliseconds until the Runner
	 * ends or cancellation is seen, and it interrupts the Runner on cancellation. A failure stored
	 * by the Runner is rethrown only when the job was not cancelled.
	 */
	private Task createSnapshotWithLog(VirtualMachine vm, String snapshotname, String desc, Boolean memory,
			Boolean quiesce, Integer timeout, VssBackupType vssBackupType)
			throws InvalidName, VmConfigFault, SnapshotFault, TaskInProgress, FileFault, InvalidState, RuntimeFault,
			RemoteException, InvalidProperty, InterruptedException {
		/** If vm is a template skip snapshot operation. */
		if (vm != null && vm.getConfig() != null && vm.getConfig().isTemplate())
			return null;

		/** If job was canceled then create no snapshot */
		if (terminationSignal.get())
			return null;

		try {
			snapshotCreator = new Runner(vm, snapshotname, desc, memory, quiesce, timeout, vssBackupType);
			snapshotCreator.start();
			long startTime = System.currentTimeMillis();
			while (snapshotCreator.isAlive() && !terminationSignal.get()) {
				// Progress
				if ((System.currentTimeMillis() - startTime) >= 60000/* In millisecond = 60 seconds */) {
					// Progress is logged at most once a minute and only when the task and its
					// progress value exist; the timer restarts even when nothing was logged.
					if (task != null && task.getTaskInfo() != null && task.getTaskInfo().getProgress() != null
							&& task.getTaskInfo().getProgress() != null) {
						StringBuilder sb = new StringBuilder();
						sb.append("Progress: ");
						sb.append(task.getTaskInfo().getProgress());
						sb.append(" %; ");
						sbcLogger.info(sb.toString());
					}
					startTime = System.currentTimeMillis();
				}
				// Wait a little
				try {
					Thread.sleep(MONITORING_REFRESH_TIMER);
				} catch (InterruptedException e) {
					// Ignore exception
				}
				if (terminationSignal.get()) {
					snapshotCreator.interrupt();
				}
			}
			// The Runner keeps its failure in a field instead of throwing, so the failure is
			// handed over here after the thread has ended.
			if (!terminationSignal.get() && snapshotCreator.getSnapshotCreatorException() != null) {
				throw snapshotCreator.getSnapshotCreatorException();
			}
		} catch (Exception e) {
			// Any exception from the polling itself falls back to the Runner's stored failure; if
			// there is none, the exception is dropped and the cancellation check below decides the
			// outcome.
			if (!terminationSignal.get() && snapshotCreator.getSnapshotCreatorException() != null) {
				throw snapshotCreator.getSnapshotCreatorException();
			}
		}
		/**
		 * If job was canceled then don't do anything more and only handle it as
		 * a canceled job
		 */
		if (terminationSignal.get())
			throw new InterruptedException();
		// Returns the shared task field as last set by the Runner, which is the creation task of
		// its final attempt.
		return task;
	}

	/**
	 * Runs the remove task on a separate thread and polls it each second, logging progress every
	 * minute; terminationSignal is not consulted, so removal is waited out to the end. If starting
	 * or polling throws, the removal is issued directly on the calling thread. RemoteExceptions
	 * from the remove call are swallowed in both paths, and the shared task field is returned.
	 */
	public Task removeSnapshotWithLog(final VirtualMachineSnapshot snapshot, final String snapshotname,
			final boolean removeChildren, final Boolean consolidate)
			throws InvalidProperty, RuntimeFault, RemoteException {

		try {
			Thread snapshotCreator = new Thread() {

				@Override
				public void run() {
					try {
						// A null consolidate selects the one-argument remove call; a non-null
						// value is passed through as the consolidate flag.
						if (consolidate == null)
							task = snapshot.removeSnapshot_Task(removeChildren);
						else
							task = snapshot.removeSnapshot_Task(removeChildren, consolidate);
						if (task.waitForMe() == Task.SUCCESS) {
							sbcLogger.info("Remove snapshot '" + snapshotname + "' completed successfully");
						}
					} catch (RemoteException e) {
						;
					}
				}
			};
			snapshotCreator.start();
			long startTime = System.currentTimeMillis();
			while (snapshotCreator.isAlive()) {
				// Progress
				if ((System.currentTimeMillis() - startTime) >= 60000/* In millisecond = 60 seconds */) {
					if (task != null && task.getTaskInfo() != null && task.getTaskInfo().getProgress() != null) {
						StringBuilder sb = new StringBuilder();
						sb.append("Progress: ");
						sb.append(task.getTaskInfo().getProgress());
						sb.append(" %");
						sbcLogger.info(sb.toString());
					}
					startTime = System.currentTimeMillis();
				}
				// Wait a little
				try {
					Thread.sleep(MONITORING_REFRESH_TIMER);
				} catch (InterruptedException e) {
					// Ignore exception
				}
			}
		} catch (Exception e1) {
			try {
				if (consolidate == null) {
					task = snapshot.removeSnapshot_Task(removeChildren);
				} else {
					task = snapshot.removeSnapshot_Task(removeChildren, consolidate);
				}
				if (task.waitForMe() == Task.SUCCESS) {
					sbcLogger.info("Remove snapshot '" + snapshotname + "' completed successfully");
				}
			} catch (RemoteException e2) {
				;
			}
		}
		return task;
	}

	/**
	 * Returns null for a blank name, a missing VM or missing snapshot info; otherwise it searches
	 * the live root list of getVM().
	 */
	private VirtualMachineSnapshot getSnapshotByName(final String snapshotname)
			throws VMException, ConnectionException, IOException {
		if (StringUtils.isBlank(snapshotname))
			return null;

		VirtualMachine vm = getVM();
		if (vm == null)
			return null;

		VirtualMachineSnapshotInfo snInfo = vm.getSnapshot();
		if (snInfo == null)
			return null;

		VirtualMachineSnapshotTree[] snTree = snInfo.getRootSnapshotList();

		return findSnapshotByName(snapshotname, snTree);
	}

	/**
	 * Uses the same depth-first, first-match order as findSnapshotInTree, but wraps the reference
	 * on the connection of the service instance from getSI, and it expects nodes and their names
	 * to be non-null.
	 */
	private VirtualMachineSnapshot findSnapshotByName(final String snapshotname, final VirtualMachineSnapshotTree[] snTree)
			throws ConnectionException, IOException, VMException {
		VirtualMachineSnapshotTree[] snChildTree = null;

		for (VirtualMachineSnapshotTree elem : snTree) {
			String name = elem.getName();
			if (name.equals(snapshotname)) {
				VirtualMachineSnapshot retVal = new VirtualMachineSnapshot(getSI().getServerConnection(),
						elem.getSnapshot());
				return retVal;
			}
			if ((snChildTree = elem.getChildSnapshotList()) != null) {
				VirtualMachineSnapshot snap = findSnapshotByName(snapshotname, snChildTree);
				if (snap != null) {
					return snap;
				}
			}
		}
		return null;
	}

	public void revertSnapshot() throws VMException, ConnectionException, IOException {
		sbcLogger.info("Revert snapshot.");
		// Reverts to the VM's current snapshot on the host from getHost and waits; a failed task
		// is only logged, not thrown.
		Task task = getVM().revertToCurrentSnapshot_Task(getHost());

		String result = task.waitForMe();
		if (result == Task.SUCCESS) {
			sbcLogger.info("Revert snapshot completed successfully.");
		} else {
			sbcLogger.info("Revert snapshot failed.");
		}
	}

	/**
	 * Removes prefixed snapshots across the whole tree through the counting overload. With a null
	 * deleteAllSnapshotsByDays no age filter applies and neither headline is logged. getVM() must
	 * return a VM here, since its result is used without a null check.
	 */
	public void removeAllSesamSnapshotsfromDay(boolean deleteAllSnapshots, boolean consolidate,
			Integer deleteAllSnapshotsByDays) throws Exception {
		if (deleteAllSnapshotsByDays != null) {
			VMUtilities
					.logAsHeadLine("Remove all sesam snapshots, which was created for " + deleteAllSnapshotsByDays
							+ " days");
		}
		VirtualMachineSnapshotInfo snapInfo = getVM().getSnapshot();
		int count = 0;

		if (snapInfo != null) {
			VirtualMachineSnapshotTree[] snapTree = snapInfo.getRootSnapshotList();
			count = this.removeSesamSnapshots(snapTree, deleteAllSnapshotsByDays);
		}
		if (deleteAllSnapshotsByDays != null) {

			VMUtilities.logAsHeadLine("Remove count of '" + count + "' sesam snapshots completed successfully");
		}
	}

	/**
	 * Reverts to the given snapshot without naming a host; the logged name comes from the
	 * snapshot_name map entry. A null vmsnap only logs the two headlines.
	 */
	public void revertSnapshot(VirtualMachineSnapshot vmsnap) throws Exception {

		VMUtilities.logAsHeadLine("Revert to snapshot");
		String snapshotname = _map.get("snapshot_name");
		if (vmsnap != null) {
			Task task = vmsnap.revertToSnapshot_Task(null);
			if (task.waitForMe() == Task.SUCCESS) {
				sbcLogger.info("Reverted to snapshot:" + snapshotname + " completed successfully.");
			} else {
				sbcLogger.info("Revert snapshot failed.");
			}
		}
		VMUtilities.logAsHeadLine("Revert to snapshot finished");
	}

	public Runner getSnapshotCreator() {
		return snapshotCreator;
	}

	/**
	 * Creates one snapshot on its own thread with retries and reports a final failure through
	 * snapshotCreatorException, because run cannot throw checked exceptions. It writes the outer
	 * task field so the caller's polling loop can show progress.
	 */
	public class Runner extends Thread {
		private final VirtualMachine vm;
		private final String snapshotname;
		private final String desc;
		private final Boolean memory;
		private final Boolean quiesce;
		private final Integer timeout;
		private final VssBackupType vssBackupType;
		private RemoteException snapshotCreatorException;

		public Runner(VirtualMachine vm, String snapshotname, String desc, Boolean memory, Boolean quiesce,
				Integer timeout, VssBackupType vssBackupType) {
			assert vm != null;
			this.vm = vm;
			this.snapshotname = snapshotname;
			this.desc = desc;
			this.memory = memory;
			this.quiesce = quiesce;
			this.timeout = timeout;
			this.vssBackupType = vssBackupType;
			setName("snapshot-creator-" + snapshotname);
		}

		@Override
		public void run() {
			// count starts at 1 and is compared with maxTries only after a failure, so three
			// attempts run in total. Trace: failure 1 waits 10 s and sets count to 2; failure 2
			// waits 20 s and sets count to 3; failure 3 sees 3 > 2 and gives up.
			final int maxTries = 2;
			int count = 1;
			String error = null;
			boolean interrupted = false;
			// The loop keeps running after an interrupt caused by cancellation, so the next pass
			// reaches the cancellation check and returns; without cancellation it ends only
			// through a return.
			while (!terminationSignal.get() || interrupted) {
				try {
					// Delete previous snapshot (if any)
					if (StringUtils.isNotBlank(error)) {
						// After a failed attempt, any snapshot left under the same name is removed
						// first so the retry starts without it; errors from that removal are
						// ignored.
						VirtualMachineSnapshot snapshot = getSnapshotByName(snapshotname);
						if (snapshot != null) {
							try {
								Task subtask = snapshot.removeSnapshot_Task(false);
								if (subtask.waitForTask() == Task.SUCCESS) {
								}
							} catch (RemoteException e) {
								// nothing to do, try again
							}
						}
					}

					VirtualMachineWindowsQuiesceSpec spec = null;
					// A Windows quiesce spec, and so createSnapshotEx_Task, is used only when
					// quiesce is on and a timeout or VSS backup type is given; the VSS type is
					// sent as its enum ordinal. Otherwise the plain create call takes the quiesce
					// flag directly.
					if (quiesce.booleanValue()
							&& (timeout != null || vssBackupType != null)) {
						spec = new VirtualMachineWindowsQuiesceSpec();
						if (timeout != null)
							spec.setTimeout(timeout);
						if (vssBackupType != null)
							spec.setVssBackupType(vssBackupType.ordinal());
					}

					/** Check if job was canceled or not */
					if (terminationSignal.get() || interrupted)
						return;

					task = spec != null
							? vm.createSnapshotEx_Task(snapshotname, desc, memory.booleanValue(),
									spec)
							: vm.createSnapshot_Task(snapshotname, desc, memory.booleanValue(), quiesce.booleanValue());
					assert task != null;
					if (task.waitForTask() == Task.SUCCESS) {
					}

					// checkTask's result is treated as error text: blank means the attempt
					// succeeded and the thread ends.
					error = checkTask(task);
					if (StringUtils.isBlank(error))
						return;
					else {
						// The message is built from the name of the inherited host field plus the
						// task's error text.
						StringBuilder sbError = new StringBuilder("Connect to hostsystem '").append(host.getName())
								.append("' failed");
						if (StringUtils.isNotBlank(error))
							sbError.append(" (").append(error).append(")");
						sbcLogger.info(sbError.toString());
						if (count > maxTries) {
							sbcLogger.info("Try to create snapshot failed, maximum of tries reached. Cancel operation.");
							this.snapshotCreatorException = new RemoteException(error);
							return;
						}
						long waitTime = 10 * count;
						StringBuilder sb = new StringBuilder();
						sb.append("Wait '" + waitTime + "' seconds and try to create snapshot again (");
						sb.append(count);
						sb.append("/");
						sb.append(maxTries);
						sb.append(")");
						sbcLogger.infoL(sb.toString(), "3996");
						try {
							Thread.sleep(waitTime * 1000);
						} catch (InterruptedException e) {
							// skip
						}

						count++;
					}
				} catch (NoPermission e) {
					this.snapshotCreatorException = e;
					return;
				} catch (InterruptedException e) {
					// An InterruptedException counts as cancellation only when terminationSignal
					// is set. The running or queued task is then cancelled and re-read until it
					// leaves those states or its info becomes null. Without the signal the loop
					// simply tries again, and count does not rise.
					interrupted = terminationSignal.get();
					if (interrupted && task != null) {
						try {
							TaskInfoState state = task.getTaskInfo().getState();
							while (TaskInfoState.running.equals(state) || TaskInfoState.queued.equals(state)) {

								task.cancelTask();
								try {
									task.waitForTask();
								} catch (InterruptedException e1) {
									// ignore and retry
								}
								state = task.getTaskInfo() != null ? task.getTaskInfo().getState() : null;
							}
						} catch (RemoteException e1) {
							// ignore and cancel thread
						}
					}
				} catch (ConnectionException | VMException | IOException | RuntimeException e) {
					// The cause is unwrapped at most twice, first from a RuntimeException other
					// than NullPointerException and then from a RemoteException, so the final
					// message shows the underlying fault text.
					Throwable t = e;
					if (t instanceof RuntimeException && !(t instanceof NullPointerException)
							&& t.getCause() != null) {
						t = t.getCause();
					}
					if (t instanceof RemoteException && t.getCause() != null) {
						t = t.getCause();
					}
					StringBuilder sb = new StringBuilder();
					sb.append("Create snapshot failed.");
					if (count > maxTries) {
						sb.append(" Cancel operation.");
						if (t != null && StringUtils.isNotBlank(t.getMessage())) {
							sb.append(" Cause: ");
							sb.append(t.getMessage());
						}
						this.snapshotCreatorException = new RemoteException(sb.toString(), t);
						return;
					}
					// Once cancellation is signalled the wait is skipped so the thread can exit
					// promptly; count still rises.
					if (!terminationSignal.get()) {
						long waitTime = 10 * count;
						try {
							Thread.sleep(waitTime * 1000);
						} catch (InterruptedException e1) {
							// ignore
						}
					}
					count++;
				}
				// Once the signal is seen this is logged for the pass; then the loop condition or
				// the next pass's early check ends the thread.
				if (terminationSignal.get() || interrupted) {
					sbcLogger.info("Cancelled creation of snapshot \'\'{0}\'\', because of received terminiation signal.", snapshotname);
				}
			}
		}

		/**
		 * Null until an attempt fails for good; createSnapshotWithLog reads it after the thread
		 * has ended.
		 */
		public RemoteException getSnapshotCreatorException() {
			return snapshotCreatorException;
		}
	}
}
