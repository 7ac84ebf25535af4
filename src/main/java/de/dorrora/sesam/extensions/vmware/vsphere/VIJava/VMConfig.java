/*
 * Drives one vSphere virtual machine through the connection kept by VMController, and serves
 * backup and restore steps. On first use it reads the VM's virtual disks, from the current
 * snapshot when one exists, into "target==::==source" VMDK path pairs, and builds a
 * comma-separated key=value description of the VM. Exclude entries passed to the four-argument
 * constructor are first turned into the base-class set _excludeVMDKs, which every later disk walk
 * checks through isDiscExcluded. Other methods write the VM's hardware, tags and custom attributes
 * to an XML file, export an OVF descriptor, read change ids, mount or unmount NFS datastores, move
 * or relocate the VM, and run a command inside the guest through the guest tools. vmxClone links
 * cloneVMX to removeClonedVMX, and the two path lists stay null until initVmdkList fills them.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.DatastoreInfo;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FileNotFound;
import com.vmware.vim25.deprecated.GuestProcessInfo;
import com.vmware.vim25.deprecated.GuestProgramSpec;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.HostFileSystemMountInfo;
import com.vmware.vim25.deprecated.HostFileSystemVolume;
import com.vmware.vim25.deprecated.HostFileSystemVolumeFileSystemType;
import com.vmware.vim25.deprecated.HostFileSystemVolumeInfo;
import com.vmware.vim25.deprecated.HostNasVolumeSpec;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.InvalidRequest;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.ManagedObjectNotFound;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.NamePasswordAuthentication;
import com.vmware.vim25.deprecated.NotAuthenticated;
import com.vmware.vim25.deprecated.OvfCreateDescriptorParams;
import com.vmware.vim25.deprecated.OvfCreateDescriptorResult;
import com.vmware.vim25.deprecated.OvfFile;
import com.vmware.vim25.deprecated.OvfUnknownDevice;
import com.vmware.vim25.deprecated.ParaVirtualSCSIController;
import com.vmware.vim25.deprecated.PlatformConfigFault;
import com.vmware.vim25.deprecated.ResourceInUse;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.TaskInfoState;
import com.vmware.vim25.deprecated.VirtualAHCIController;
import com.vmware.vim25.deprecated.VirtualBusLogicController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualE1000;
import com.vmware.vim25.deprecated.VirtualE1000e;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCardNetworkBackingInfo;
import com.vmware.vim25.deprecated.VirtualLsiLogicController;
import com.vmware.vim25.deprecated.VirtualLsiLogicSASController;
import com.vmware.vim25.deprecated.VirtualMachineCloneSpec;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineRelocateDiskMoveOptions;
import com.vmware.vim25.deprecated.VirtualMachineRelocateSpec;
import com.vmware.vim25.deprecated.VirtualMachineRelocateTransformation;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.VirtualNVMEController;
import com.vmware.vim25.deprecated.VirtualPCNet32;
import com.vmware.vim25.deprecated.VirtualSriovEthernetCard;
import com.vmware.vim25.deprecated.VirtualVmxnet;
import com.vmware.vim25.deprecated.VirtualVmxnet2;
import com.vmware.vim25.deprecated.VirtualVmxnet3;
import com.vmware.vim25.deprecated.VmConfigInfo;
import com.vmware.vim25.deprecated.VvolDatastoreInfo;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.ComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.FileManager;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.GuestFileOperationsManager;
import com.vmware.vim25.deprecated.mo.GuestOperationsManager;
import com.vmware.vim25.deprecated.mo.GuestProcessManager;
import com.vmware.vim25.deprecated.mo.HostDatastoreBrowser;
import com.vmware.vim25.deprecated.mo.HostDatastoreSystem;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.Network;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.Task;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;

import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferCustomAttributeObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagCategoryObject;
import de.dorrora.sesam.buffer.core.interfaces.model.objects.IBufferTagObject;
import de.dorrora.sesam.common.date.DateUtils;
import de.dorrora.sesam.common.text.TextUtils;
import de.dorrora.sesam.common.util.Joiner;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ChangeIdData;
import de.dorrora.sesam.extensions.vmware.vsphere.data.RunData;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import de.dorrora.sesam.vadp.core.services.RemoteCustomAttributesService;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;
import org.apache.commons.configuration.tree.DefaultConfigurationNode;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class VMConfig extends VMController {
	public static final boolean FILTER_OVF = true;
	private SBCLogger sbcLogger = SBCLogger.getInstance();
	/**
	 * Filled by initVmdkList as ",key=value" parts placed one after another, so a built value
	 * starts with a comma. It stays empty until then.
	 */
	private String _vmConfig = "";
	/**
	 * Datastore path of the VMX copy made by cloneVMX. removeClonedVMX does nothing while this is
	 * null or empty, and resets it to null only after a delete task succeeds.
	 */
	private String vmxClone;
	/**
	 * Set only by the four-argument constructor. The lazy path-list getters pass it to
	 * initVmdkList, and getIncludePathes calls it directly, so both need that constructor.
	 */
	private VMDKManager vmdkManager;
	/**
	 * Used only in a log line in initVmdkList that names the snapshot being created.
	 */
	private String snapshotName;
    /**
     * Holds one formatted "VMDK and change id" line per disk of a snapshot. The one-argument
     * logAllChangeIds replaces it with a new builder each time it runs.
     */
    private StringBuilder sbChangeIds=null;
	/**
	 * Each entry has the form "target==::==source": the newest file of the disk's backing chain,
	 * then its base file. A null value tells the getters that initVmdkList has not run yet.
	 */
	List<String> vmdkPathes = null;
	/**
	 * Same pairs as vmdkPathes, minus disks treated as independent.
	 */
	List<String> vmdkPathesWithoutIndependentVMDK = null;
	String datacentername = null;
	String datastorename = null;

	Document doc_;

	/**
	 * initialize VMconfig
	 *
	 * @param args
	 * @throws Exception
	 *             - exception
	 */
	public VMConfig(String args[]) throws Exception {
		super(args);
	}

	/**
	 * Any Map works here, including the Hashtable that the four-argument constructor passes on.
	 */
	public VMConfig(Map<String, String> hParameter) throws Exception {
		super(hParameter);

		// CBT mode is logged only when the parameter map has no "action" entry.
		if (hParameter.get("action") == null) {
			logCBTModeOfVM();
		}
	}

	/**
	 * Packs the four values in the order the array constructor reads them: url, user, password,
	 * vm.
	 */
	public VMConfig(String url, String user, String password, String vm) throws Exception {
		super(new String[] { url, user, password, vm });
	}

	public VMConfig(Hashtable<String, String> hParameter, VMDKManager vmdkManager, String createSnapshotName)
			throws Exception {
		// The map constructor runs first so that the base class has its connection and VM.
		// initExcludeVMDK may call getVirtualDisc for an open-ended range such as "VMDK[3-]".
		// vmdkManager must not be null, because getExclude is called on it.
		this(hParameter);
		this.vmdkManager = vmdkManager;
		initExcludeVMDK(vmdkManager.getExclude());
		snapshotName = createSnapshotName;
	}

	/**
	 * Rebuilds _excludeVMDKs from the exclude entries. Entries of the form "VMDK[...]" switch to
	 * position mode: all characters other than digits, '-' and ',' are removed, and 1-based
	 * positions become 0-based "vmdkN" names. Other entries are stored as names. A null list
	 * leaves the set empty.
	 */
	private void initExcludeVMDK(List<String> lExclude) throws VMException, ConnectionException, IOException {
		// Cleared first, so calling this again replaces the earlier exclusions instead of adding
		// to them.
		_excludeVMDKs.clear();
		boolean vmdkRegexFilter = false;
		if (lExclude != null) {
			Iterator<String> it = lExclude.iterator();

			while (it.hasNext()) {
				String vmdkPos = it.next();

				if (vmdkPos.matches("VMDK\\[.*\\]")) {
					// Example: "VMDK[2-4]" becomes "2-4" and "VMDK[3]" becomes "3". String.matches
					// needs the whole entry to match, so text before "VMDK[" keeps the entry in
					// name mode.
					vmdkPos = vmdkPos.replaceAll("[^0-9-,]", "");
					vmdkRegexFilter = true;
					sbcLogger.info("Handle exclude vmdk regex '" + lExclude + "'");
				}

				// The flag is never reset inside the loop. Once one entry is in position mode,
				// every later entry is parsed as a position, and entries that are not numbers or
				// ranges add nothing.
				if (vmdkRegexFilter) {
					// The pattern also accepts open ranges such as "2-". String.split drops
					// trailing empty strings, so "2-" gives one element and takes the open-ended
					// branch. "-3" gives ["", "3"], and Integer.parseInt("") throws
					// NumberFormatException.
					if (StringUtils.isNotEmpty(vmdkPos) && vmdkPos.matches("[0-9]*-[0-9]*")) {
						String[] areaFromTo = vmdkPos.split("-");
						if (areaFromTo.length == 2) {
							int from = Integer.parseInt(areaFromTo[0]);
							int to = Integer.parseInt(areaFromTo[1]);

							// Positions start at 1. A start of 0 is rejected with a VMException
							// thrown by invalidVMDKPosition. The end is not checked, so a start
							// above the end adds nothing.
							if (from < 1) {
								invalidVMDKPosition(from);
							}

							// The range includes both ends and is shifted to 0-based names. "2-4"
							// adds vmdk1, vmdk2 and vmdk3. Names already in the set are skipped.
							for (int i = from; i <= to; i++) {
								String exclVMDK = "vmdk" + (i - 1);
								if (!_excludeVMDKs.contains(exclVMDK)) {
									_excludeVMDKs.add(exclVMDK);
								}
							}
						} else if (areaFromTo.length == 1) {
							// Open-ended range: the end is the VM's current disk count, reached by
							// an exclusive bound of count + 1. With 5 disks, "3-" adds vmdk2,
							// vmdk3 and vmdk4.
							areaFromTo = vmdkPos.split("-");
							int from = Integer.parseInt(areaFromTo[0]);
							int to = getVirtualDisc().length + 1;

							if (from < 1) {
								invalidVMDKPosition(from);
							}

							for (int i = from; i < to; i++) {
								String exclVMDK = "vmdk" + (i - 1);
								if (!_excludeVMDKs.contains(exclVMDK)) {
									_excludeVMDKs.add(exclVMDK);
								}
							}
						}
						continue;
					}

					// A single position: "3" adds vmdk2. A position of 0 throws before anything is
					// added.
					if (StringUtils.isNotEmpty(vmdkPos) && vmdkPos.matches("[0-9]*")) {
						int vmdk = Integer.parseInt(vmdkPos);
						if (vmdk < 1) {
							invalidVMDKPosition(vmdk);
						}

						String exclVMDK = "vmdk" + (Integer.parseInt(vmdkPos) - 1);
						if (!_excludeVMDKs.contains(exclVMDK)) {
							_excludeVMDKs.add(exclVMDK);
						}
					}
				} else {
					// Name mode: entries starting with "vmdk" lose their square brackets, so
					// "vmdk[1]" is stored as "vmdk1". Unlike position mode, duplicates are not
					// filtered here.
					if (vmdkPos.matches("vmdk.*")) {
						vmdkPos = vmdkPos.replaceAll("[\\]\\[]", "");
						_excludeVMDKs.add(vmdkPos);
						continue;
					}

					// Any other entry, such as a datastore path, is stored unchanged.
					// VMUtilities.isDiscExcluded decides how it matches a disk.
					_excludeVMDKs.add(vmdkPos);
				}
			}
		}
	}

	/**
	 * Always throws. The range and single-position parsers call it for positions below 1, so the
	 * parse stops at the first such entry.
	 */
	public void invalidVMDKPosition(int vmdkPos) throws VMException {
		throw new VMException("Invalid VMDK position '" + vmdkPos + "', VMDK position starts with '1'");
	}

	/**
	 * @return Returns the _vmConfig.
	 */
	public String getVMConfig() {
		return _vmConfig;
	}

	/**
	 * Builds both path lists on the first call. When the VM state is "off", it returns the list
	 * without independent disks. In the filling code, independent flat disks never enter either
	 * list, so the two lists differ only for raw-mapping disks whose backing has no parent.
	 */
	public List<String> getVMDKPathes() throws ConnectionException, VMException, IOException {
		if (vmdkPathes == null) {
			initVmdkList(vmdkManager, snapshotName);
		}

		if (getCurrentState().equals("off")) {
			// VM is powered off: leave out independent VMDKs
			return vmdkPathesWithoutIndependentVMDK;
		} else {
			return vmdkPathes;
		}
	}

	public List<String> getVMDKPathesWithoutIndependentVMDK() throws Exception {
		// Also returns null when initVmdkList finds no VM, because that method returns before
		// creating the lists.
		if (vmdkPathesWithoutIndependentVMDK == null) {
			initVmdkList(vmdkManager, snapshotName);
		}

		return vmdkPathesWithoutIndependentVMDK;
	}

	/**
	 * Logs the vSphere hierarchy (server, datacenter, ..., VM) of the given entity.
	 *
	 * @param entity
	 */
	private void printVSphereChain(ManagedEntity entity) throws VMException, ConnectionException, IOException {
		// Logs the inventory path as "server=<name>/<Type>=<name>/.../VirtualMachine=<vm>". The VM
		// entry is added first, and each ancestor of the given entity is put in front of it, so
		// the list reads from the top down. The topmost entity, whose parent is null, is left out
		// by the loop condition.
		StringBuilder sb = new StringBuilder();
		sb.append("");

		Vector<String> v = new Vector<String>();

		v.add("VirtualMachine=" + getVM().getName());

		for (ManagedEntity buf = entity; buf.getParent() != null; buf = buf.getParent()) {
			v.add(0, buf.getClass().getSimpleName() + "=" + buf.getName());
		}

		// The server entry is put in front last, so it heads the path.
		v.add(0, "server=" + getConnectionHandler().getServerName());

		Iterator<String> it = v.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
			sb.append("/");
		}

		String ret = sb.toString();
		// Drops the trailing "/" that follows the last entry. The vector always holds at least the
		// server and VM entries, so the string is never empty here.
		ret = ret.substring(0, ret.length() - 1);

		sbcLogger.infoL(ret, "3980");
	}

	/**
	 * Looks up the host by name, then walks up its ancestors to a ClusterComputeResource. Returns
	 * null when the host is unknown or when no cluster ancestor is returned.
	 */
	public String getCluster(String server) throws ConnectionException, IOException, VMException {
		String cluster = null;

		HostSystem hostSystem = (HostSystem) getIN().searchManagedEntity("HostSystem", server);
		if (hostSystem == null) {
			return null;
		}

		ClusterComputeResource entity = (ClusterComputeResource) retrieveVMParentComponent(hostSystem,
				"ClusterComputeResource");

		if (entity != null) {
			cluster = entity.getName();
		}

		return cluster;
	}

	/**
	 * Checks whether a VM with the given name runs on the given host and, if so,
	 * selects it as current VM.
	 *
	 * @param vmname
	 * @param server
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */
	public boolean vmAvaiableAtHost(String vmname, String server)
			throws InvalidProperty, RuntimeFault, RemoteException, ConnectionException, IOException, VMException {
		// An unknown host is an error, while a missing VM only returns false. On a match the VM
		// becomes the current VM of this controller, which changes what every later getVM() call
		// returns.
		HostSystem hostSystem = (HostSystem) getIN().searchManagedEntity("HostSystem", server);
		if (hostSystem == null) {
			throw new VMException("Hostsystem '" + server + "' does not exist", "3980");
		}

		VirtualMachine[] vms = hostSystem.getVms();
		// The first VM whose name matches exactly wins. If several VMs on the host share the name,
		// the ones after the first are not considered.
		for (VirtualMachine vm : vms) {
			if (vm.getName().equals(vmname)) {
				setVirtualMachine(vm);
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies the VMX file of the VM to a file with the suffix ".sesam".
	 *
	 * @return true if an only if clone was created successfully
	 * @throws Exception
	 *             - exception
	 */
	public boolean cloneVMX() throws Exception {
		// Copies the VM's VMX file, inside the VM's own datacenter, to the same path plus a fixed
		// suffix. The last argument of copyDatastoreFile_Task is the force flag, so an existing
		// copy is overwritten. vmxClone is set before the task runs, so removeClonedVMX targets
		// that path even if the copy fails.
		String vmx = getVM().getConfig().getFiles().getVmPathName();
		FileManager fileMgr = getSI().getFileManager();
		Datacenter dc = (Datacenter) retrieveVMParentComponent(getVM(), "datacenter");

		String srcPath = vmx;
		String dstPath = srcPath + ".sesam";
		vmxClone = dstPath;

		sbcLogger.infoL("create sbc clone with name '" + dstPath + "' from '" + srcPath + "'", "3980");

		// waitForMe blocks until the copy task ends. The outcome is printed to standard output
		// rather than to sbcLogger.
		Task cTask = fileMgr.copyDatastoreFile_Task(srcPath, dc, dstPath, dc, true);
		if (cTask.waitForMe() == Task.SUCCESS) {
			System.out.println("File copied successfully!");
			return true;
		} else {
			System.out.println("File copy failed!");
			return false;
		}
	}

	/**
	 * Remove the cloned VMX.
	 *
	 * @return true if an only if clone was removed
	 * @throws Exception
	 *             - exception
	 */
	public boolean removeClonedVMX() throws Exception {
		// Deletes the VMX copy recorded by cloneVMX. If starting the delete task throws, the
		// method logs in again through reconnectToServer and tries once more. vmxClone is cleared
		// only after a successful delete, so a later call can try again.
		if (vmxClone != null && vmxClone.length() > 0) {
			Datacenter dc = (Datacenter) retrieveVMParentComponent(getVM(), "datacenter");

			Task dTask = null;

			try {
				dTask = getSI().getFileManager().deleteDatastoreFile_Task(vmxClone, dc);
			} catch (Exception e) {
				String message = e.getMessage();
				// Some exceptions have no message, so the class name is logged instead.
				if (message == null || message.length() == 0) {
					message = e.getClass().getSimpleName();
				}
				sbcLogger.info("Remove cloned VMX failed [" + message + "], relog to vm server");

				// After the new login, getSI() gives the file manager of the new session for the
				// second attempt.
				reconnectToServer();

				try {
					dTask = getSI().getFileManager().deleteDatastoreFile_Task(vmxClone, dc);
				} catch (Exception e2) {
					sbcLogger.info("Remove cloned VMX failed - " + e2.getMessage());
				}

				// On the retry path, the task outcome is logged here and then checked again below,
				// which decides the return value.
				String status = dTask.waitForMe();
				if (status.equals(Task.SUCCESS)) {
					sbcLogger.info("Remove cloned VMX successfully completed");
				} else {
					sbcLogger.info("Remove cloned VMX failed");
				}
			}

			if (dTask.waitForMe() == Task.SUCCESS) {
				System.out.println("File '" + vmxClone + "' deleted successfully!");
				vmxClone = null;
				return true;
			} else {
				System.out.println("File copy failed!");
				return false;
			}
		}

		return false;
	}

	/**
	 * Get the changed blocks according to the previous changeid
	 *
	 * @param changeid
	 *            -changeid for the changed blocks calculation
	 * @return the changed blocks, or null if there is no current snapshot
	 * @throws ConnectionException
	 * @throws VMException
	 * @throws IOException
	 */
	public String getBlockChanges(String path, String changeid, int diskNum, boolean enableBlockTrackingForFull)
			throws ConnectionException, VMException, IOException {
		// Returns null when the VM has no current snapshot. Otherwise it logs the change ids of
		// every snapshot disk for diagnosis, finds the disk to query, and returns the
		// changed-block text from getDiskChanges, or "" when that is empty.
		if (getCurrentSnapShot() == null) {
			return null;
		}

		String sourceVMDK = VMUtilities.parseVMDK(path).getTargetVMDK();

		VMUtilities.logAsHeadLine("list change id of VMDK '" + sourceVMDK + "'");
		logAllChangeIds(null);
		VMUtilities.logAsHeadLine("list change id of VMDK finished");

		StringBuilder sb = new StringBuilder();
		// The disk is first looked up by path. If no disk matches, the disk at index diskNum among
		// the current virtual disks is used, when that index exists.
		VirtualDisk disk = getSourceVMDKByPath(path);
		if (disk == null) {
			if (getVirtualDisc().length > diskNum) {
				disk = getVirtualDisc()[diskNum];
			}
			sbcLogger.info("Use VMDK '" + getVMDKPathOfVirtualDisk(disk) + "' for calculate changed blocks'");
		}
		// Neither the path nor the index gave a disk, so the call fails with a VMException.
		if (disk == null) {
			throw new VMException("VirtualDisk with path '" + path + "' not found");
		}
		// Changes are computed against the current snapshot. The fifth argument is true only for
		// diskNum 0.
		String s = getDiskChanges(getCurrentSnapShot(), disk, changeid, false, diskNum == 0,
				enableBlockTrackingForFull);
		if (s != null && s.length() > 0) {
			sb.append(s);
		}

		return sb.toString();
	}

	/**
	 * Collects the change ids of all VMDKs in the snapshot tree, starting at the
	 * given tree or at the first root snapshot.
	 *
	 * @throws VMException
	 * @throws ConnectionException
	 * @throws IOException
	 */
	private void logAllChangeIds(VirtualMachineSnapshotTree tree) throws VMException, ConnectionException, IOException {
		// Log all ChangeIDs
		if (tree == null) {
			// A VM without root snapshots has nothing to log. Without a given tree, logging starts
			// at the first root snapshot only.
			if (getVM().getSnapshot().getRootSnapshotList().length < 1) {
				return;
			}
			tree = getVM().getSnapshot().getRootSnapshotList()[0];
		}

		VMUtilities.logAsHeadLine("Log of CBT information depends on snapshot '" + tree.getName() + "'");

		// A new builder is started for each call. If the server cannot resolve a snapshot
		// reference (ManagedObjectNotFound), the rest of the logging is skipped and only a note is
		// logged.
		try{
			sbChangeIds = new StringBuilder();
			logAllChangeIds(tree, sbChangeIds);
		}catch(ManagedObjectNotFound e){
			sbcLogger.info("Log change ids failed due to '" + e.getClass().getSimpleName() + "', skip logging of change ids");
		}
	}

	/**
	 * Creates a VirtualMachineSnapshot view from the tree node's reference to read that snapshot's
	 * own device list. It appends one line per disk, with the disk path and the change id of its
	 * backing, then goes on to the child snapshots.
	 */
	private void logAllChangeIds(VirtualMachineSnapshotTree tree, StringBuilder sbChangeIds)
			throws VMException, ConnectionException, IOException {
		ManagedObjectReference ref = tree.getSnapshot();

		VirtualMachineSnapshot snapshot = new VirtualMachineSnapshot(getVM().getServerConnection(), ref);

		VirtualDisk[] disks = getVirtualDisc(snapshot.getConfig().getHardware().getDevice());
		for (VirtualDisk disk : disks) {

			String vmdk = getVMDKPathOfVirtualDisk(disk);
			String changeID = retrieveChangeId(disk.getBacking());

			if (tree != null) {
				String msg = String.format(SBCStrings.get("3989"), vmdk, changeID);
				sbChangeIds.append(msg+"\n");
			}
		}

		VirtualMachineSnapshotTree[] childs = tree.getChildSnapshotList();
		if (childs == null || childs.length == 0) {
			return;
		}

		// Each child goes through the one-argument overload, which logs its own headline and
		// starts a new builder before descending.
		for (VirtualMachineSnapshotTree child : childs) {
			logAllChangeIds(child);
		}
	}

	/**
	 * get the hierachie of the VMDK.
	 *
	 * @throws VMException
	 * @throws ConnectionException
	 */
	public void initVmdkList(VMDKManager excludeVMDKs, String snapshotname)
			throws VMException, ConnectionException, IOException {
		// Builds _vmConfig as
		// ",cluster=..,server=..,datacenter=..,datastores[n]=..,vm=..,vmx=..,ssmoref=..,moref=..,btype=vmware".
		// The cluster and ssmoref parts are present only when a cluster or a current snapshot
		// exists. It then logs the inventory path, recreates both path lists, fills them from the
		// disks, and rejects duplicate disk names.
		VMUtilities.logAsHeadLine("List VMDK information of VM");

		// Without a VM, nothing is built: _vmConfig keeps its old value and the path lists stay as
		// they were.
		if (getVM() == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		// create VM config data

		VirtualMachine vm = getVM();
		HostSystem hostSystem = getHostOfVM(vm);

		String cluster = null;
		ClusterComputeResource entity = (ClusterComputeResource) retrieveVMParentComponent(hostSystem,
				"ClusterComputeResource");
		if (entity != null) {
			cluster = entity.getName();
			// Cluster and datacenter names go through encodeUTF8. Datastore names are appended as
			// they are.
			cluster = encodeUTF8(cluster);

			sb.append(",cluster=");
			sb.append(cluster);
		}

		sb.append(",server=");
		sb.append(_map.get("server"));

		Datacenter dc = (Datacenter) retrieveVMParentComponent(hostSystem, "Datacenter");
		sb.append(",datacenter=");
		String datacenter = dc.getName();
		String dsfolder = getDataCenterFolder();
		// When getDataCenterFolder returns a value, it is joined directly in front of the
		// datacenter name, with no separator added here.
		if (dsfolder == null) {
			datacenter = encodeUTF8(datacenter);
		} else {
			datacenter = encodeUTF8(dsfolder + datacenter);
		}
		sb.append(datacenter);

		Datastore[] stores = vm.getDatastores();
		// Example: datastores ds1 and ds2 give ",datastores[2]=ds1;ds2". The count in brackets
		// lets a reader split the list without guessing.
		sb.append(",datastores[" + stores.length + "]=");
		for (int i = 0; i < stores.length; i++) {
			sb.append(stores[i].getName());
			if (i < stores.length - 1) {
				sb.append(";");
			}
		}

		sb.append(",vm=");
		// With urlVMMode "1", the VM folder is URL-encoded, while the VMX path below is rebuilt in
		// decoded form by buildURLDecodedVMDK.
		if ("1".equals(_map.get("urlVMMode"))) {
			sb.append(VMUtilities.urlEncode(getVMPathFromVMX()));
		} else{
			sb.append(getVMPathFromVMX());
		}

		String vmx = vm.getConfig().getFiles().getVmPathName();
		sb.append(",vmx=");
		if ("1".equals(_map.get("urlVMMode"))) {
			vmx=VMUtilities.parseVMDK(vmx).buildURLDecodedVMDK();
			sb.append(vmx);
		} else{
			sb.append(vmx);
		}

		String vmmoref = vm.getMOR().getVal();

		String snapshotmoref = null;
		// The snapshot reference is written and logged only while a current snapshot exists.
		// getSSMoRef needs one.
		if (getCurrentSnapShot() != null) {
			snapshotmoref = getSSMoRef();
			sb.append(",ssmoref=");
			sb.append(snapshotmoref);
		}

		sb.append(",moref=");
		sb.append(vmmoref);

		sb.append(",btype=");
		sb.append("vmware");

		// The whole string is replaced on every call and is not appended to.
		_vmConfig = sb.toString();

		// log the vSphere chain
		printVSphereChain(hostSystem);

		// New lists on every call, so a repeated initVmdkList does not add entries twice.
		vmdkPathes = new ArrayList<String>();
		vmdkPathesWithoutIndependentVMDK = new ArrayList<String>();

		String msg = null;

		if (snapshotname != null) {
			msg = String.format(SBCStrings.get("3985"), vm.getName(), snapshotname);
			sbcLogger.infoL(msg, "3985");
		}
		msg = String.format(SBCStrings.get("3983"), vmmoref);
		sbcLogger.infoL(msg, "3983");
		if (snapshotmoref != null) {
			msg = String.format(SBCStrings.get("3984"), snapshotmoref);
			sbcLogger.infoL(msg, "3984");
		}

		// The lists must be filled before the duplicate check, because checkVMDKPathes scans
		// vmdkPathes.
		fillWithVmdkAndSourceVmdk();
		checkVMDKPathes();

		VMUtilities.logAsHeadLine("List VMDK information of VM finished");
	}

	/**
	 * Only valid while the VM has a current snapshot. initVmdkList checks for one before calling.
	 */
	public String getSSMoRef() throws VMException, ConnectionException, IOException {
		return getCurrentSnapShot().getMOR().getVal();
	}

	/**
	 * Fails with a VMException when two entries share the same source datastore and source VMDK
	 * name. The key is "datastore vmdk", for example "ds1 vm/vm.vmdk". Does nothing before the
	 * lists exist.
	 */
	private void checkVMDKPathes() throws VMException {
		if (vmdkPathes == null) {
			return;
		}

		Iterator<String> it = vmdkPathes.iterator();

		Vector<String> vCheckedVMDK = new Vector<String>();
		while (it.hasNext()) {
			String fullVMDK = it.next();
			VMUtilities.VMDKContainer container = VMUtilities.parseVMDK(fullVMDK);

			// parse only source vmdk
			String dataStore = container.getSourceDatastore();
			String vmdk = container.getSourceVMDK();

			String compare = dataStore + " " + vmdk;

			if (vCheckedVMDK.contains(compare)) {
				// Collects the full source paths of every entry with this VMDK name for the error
				// text, from any datastore.
				Vector<String> pathOfAlreadyExistingVMDK = getVMDKbyPath(vmdk);

				throw new VMException(
						"Several VMDKs with same name found. (" + pathOfAlreadyExistingVMDK.toString() + "), cancel operation");
			}

			vCheckedVMDK.addElement(compare);
		}
	}

	/**
	 * Compares only the source VMDK part, so same-named disks on other datastores are listed too.
	 */
	private Vector<String> getVMDKbyPath(String vmdk){
		Iterator<String> it = vmdkPathes.iterator();

		Vector<String> v = new Vector<String>();

		while (it.hasNext()) {
			String item = it.next();
			VMUtilities.VMDKContainer container = VMUtilities.parseVMDK(item);

			String full = container.getSourceFullName();
			String elem = container.getSourceVMDK();

			if(elem.equals(vmdk)){
				v.addElement(full);
			}
		}

		return v;
	}

	/**
	 * Takes the VMX file name without its extension: "[ds1] web/web01.vmx" gives "web01". If the
	 * path has no "/" or no ".", the VM name from getVmName is returned.
	 */
	public String getVMNameFromVMX() throws Exception {
		String vm = getVmName();

		String vmpath = getVmPathName();
		if (vmpath.contains("/") && vmpath.contains(".")) {
			vm = vmpath.substring(vmpath.lastIndexOf("/") + 1, vmpath.lastIndexOf("."));
		}

		return vm;
	}

	/**
	 * folder of the VM within its datastore, taken from the VMX path
	 *
	 * @return VM path
	 * @throws VMException
	 * @throws ConnectionException
	 * @throws IOException
	 */
	public String getVMPathFromVMX() throws VMException, ConnectionException, IOException {
		// Takes the text between "]" and the last "/", trimmed: "[ds1] web/web01.vmx" gives "web",
		// and "[ds1] a/b/x.vmx" gives "a/b". If the path has no "/" or no "]", the VM name is
		// returned.
		String vm = getVmName();

		String vmpath = getVmPathName();
		if (vmpath.contains("/") && vmpath.contains("]")) {
			vm = vmpath.substring(vmpath.indexOf("]") + 1, vmpath.lastIndexOf("/")).trim();
		}

		return vm;
	}

	/**
	 * Writes the VM settings, tags, custom attributes, virtual disks, network
	 * cards and controllers into the given XML config file.
	 *
	 * @param file
	 * @throws Exception
	 */
	public void createVirtualDiskSpecFile(File file) throws Exception {
		// Writes the VM description under the keys datacenter, vm.*, tags, attributes and
		// devices.virtualdisk_N, devices.network_N and devices.controller_N. It then saves the
		// file and appends an end-of-file comment line after the XML.
		try {
			sbcLogger.info("Create virtual disk config file '" + file.getAbsolutePath() + "'");

			// Deletes an existing file so that XMLConfiguration starts from an empty document
			// rather than adding to old content.
			if (file.exists()) {
				file.delete();
			}

			VirtualMachineConfigInfo config = getVM().getConfig();
			// The assert is checked only when the JVM runs with assertions enabled.
			assert config != null;

			// The device list comes from getVirtualDevicesDependsOnCurrentSnapshot, not always
			// from the live VM configuration.
			VirtualDevice[] devices = getVirtualDevicesDependsOnCurrentSnapshot();

			XMLConfiguration xmlConfig = new XMLConfiguration(file);
			// UTF-8 is set as the file encoding only in urlVMMode.
			if ("1".equals(_map.get("urlVMMode"))) {
				xmlConfig.setEncoding("UTF-8");
			}

			String title = null;
			title = "datacenter";
			xmlConfig.addProperty(title, getDatacenterName());
			title = "vm.name";
			xmlConfig.addProperty(title, getVM().getName());
			title = "vm.template";
			xmlConfig.addProperty(title, config.isTemplate());
			title = "vm.vmx";
			xmlConfig.addProperty(title, config.getFiles().getVmPathName());
			title = "vm.uuid_bios";
			xmlConfig.addProperty(title, config.getUuid());
			title = "vm.vc_uuid";
			xmlConfig.addProperty(title, config.getInstanceUuid());
			VmConfigInfo vappConfig = config.getVAppConfig();
			title = "vm.vapp_config_enabled";
			// Records only whether a vApp configuration exists, not what it contains.
			xmlConfig.addProperty(title, vappConfig != null ? Boolean.TRUE : Boolean.FALSE);

			// Tags
			RemoteTaggingService taggingService = this.getConnectionHandler().getRemoteService(RemoteTaggingService.class);
			// Either remote service may be missing. Then its section is left out of the file
			// rather than causing an error.
			List<IBufferTagCategoryObject> categories = taggingService != null ? taggingService.getTagCategories()
					: null;
			List<IBufferTagObject> tags = this.getVM().getMOR() != null && taggingService != null ? taggingService.getTagsForObject(this.getVM().getMOR())
							: null;
			if (tags != null && !tags.isEmpty()) {
				List<ConfigurationNode> tagNodes = new ArrayList<>();
				for (IBufferTagObject tag : tags) {
					// Tags with blank names are skipped. The "tags" element is added only if at
					// least one tag node remains.
					if (!StringUtils.isNotBlank(tag.getName())) {
						continue;
					}
					ConfigurationNode node = new DefaultConfigurationNode("tag");
					node.addChild(new DefaultConfigurationNode("name", tag.getName()));
					node.addChild(new DefaultConfigurationNode("description", tag.getDescription()));

					// find category
					if (StringUtils.isNotBlank(tag.getCategoryId()) && categories != null) {
						IBufferTagCategoryObject category = null;
						for (IBufferTagCategoryObject candidate : categories) {
							if (candidate.getId() == null || !StringUtils.equals(tag.getCategoryId(), candidate.getId())) {
								continue;
							}
							category = candidate;
							break;
						}

						if (category != null) {
							ConfigurationNode categoryNode = new DefaultConfigurationNode("category");
							categoryNode.addChild(new DefaultConfigurationNode("name", category.getName()));
							categoryNode.addChild(new DefaultConfigurationNode("description", category.getDescription()));
							categoryNode.addChild(new DefaultConfigurationNode("cardinality", category.getCardinality()));
							node.addChild(categoryNode);
						}
					}
					tagNodes.add(node);
				}
				if (!tagNodes.isEmpty()) {
					xmlConfig.addNodes("tags", tagNodes);
				}
			}

			// Custom attributes
			RemoteCustomAttributesService customAttributesService = this.getConnectionHandler()
					.getRemoteService(RemoteCustomAttributesService.class);
			List<IBufferCustomAttributeObject> customAttributes = this.getVM().getMOR() != null && customAttributesService != null
							? customAttributesService.getCustomAttributesForObject(this.getVM().getMOR())
							: null;
			if (customAttributes != null && !customAttributes.isEmpty()) {
				List<ConfigurationNode> attributeNodes = new ArrayList<>();
				for (IBufferCustomAttributeObject customAttribute : customAttributes) {
					// A custom attribute is written only when both its name and its value are not
					// blank.
					if (!StringUtils.isNotBlank(customAttribute.getName()) || !StringUtils.isNotBlank(customAttribute.getValue())) {
						continue;
					}
					ConfigurationNode node = new DefaultConfigurationNode("attribute");
					node.addChild(new DefaultConfigurationNode("name", customAttribute.getName()));
					node.addChild(new DefaultConfigurationNode("value", customAttribute.getValue()));
					node.addChild(new DefaultConfigurationNode("objectType", customAttribute.getObjectType()));
					attributeNodes.add(node);
				}
				if (!attributeNodes.isEmpty()) {
					xmlConfig.addNodes("attributes", attributeNodes);
				}
			}

			// Each device kind has its own counter, so disk, network and controller nodes are
			// numbered separately, each starting at 0.
			int controllerpos = 0;
			int networkpos = 0;
			int drivepos = 0;

			for (VirtualDevice device : devices) {

				if (device instanceof VirtualDisk) {
					VirtualDisk disk = (VirtualDisk) device;
					String fileName = getVMDKRootPathOfVirtualDisk(disk);
					// Example: "[ds1] vm/vm.vmdk" gives "vm/vm.vmdk". The datastore name between
					// the brackets is taken separately below.
					String vmdk = fileName.substring(fileName.indexOf("]") + 1).trim();

					// drivepos is the disk's index in device order and is increased even for an
					// excluded disk. Key numbers therefore match disk positions and can have gaps:
					// with the second of three disks excluded, only virtualdisk_0 and
					// virtualdisk_2 are written.
					if (isDiscExcluded(drivepos, fileName)) {
						drivepos++;
						continue;
					}

					String drivePos = "devices.virtualdisk_" + drivepos++;

					xmlConfig.addProperty(drivePos + ".unit_number", disk.getUnitNumber());
					xmlConfig.addProperty(drivePos + ".capacity_in_kb", disk.getCapacityInKB());

					VirtualDeviceBackingInfo vdbi = disk.getBacking();

					drivePos += ".backing";

					// Goes up the parent chain to the root backing, so class, disk mode and the
					// vmdk key describe the base disk rather than a snapshot delta. eagerlyScrub
					// and thinProvisioned are read from the top backing, vdbi.
					if (vdbi instanceof VirtualDiskFlatVer2BackingInfo) {

						VirtualDiskFlatVer2BackingInfo backingInfo = (VirtualDiskFlatVer2BackingInfo) vdbi;
						while (backingInfo.getParent() != null) {
							backingInfo = backingInfo.getParent();
						}

						String datastore = fileName.substring(fileName.indexOf("[") + 1, fileName.indexOf("]"));

						xmlConfig.addProperty(drivePos + ".class", backingInfo.getClass().getSimpleName());

						xmlConfig.addProperty(drivePos + ".path", vmdk);
						sbcLogger.info("Add VMDK '" + vmdk + "' to config file");

						xmlConfig.addProperty(drivePos + ".datastore", datastore);
						xmlConfig.addProperty(drivePos + ".diskmode", backingInfo.getDiskMode());
						xmlConfig.addProperty(drivePos + ".label", disk.getDeviceInfo().getLabel());
						// XMLConfiguration splits string values at its list delimiter, a comma by
						// default. A summary such as "16,777,216 KB" would otherwise become
						// several values, so commas become dots. The raw-mapping branch writes its
						// summary unchanged.
						xmlConfig.addProperty(drivePos + ".summary", disk.getDeviceInfo().getSummary().replaceAll(",", "."));
						xmlConfig.addProperty(drivePos + ".key", disk.getKey());
						xmlConfig.addProperty(drivePos + ".controllerkey", disk.getControllerKey());
						// Capacity is written twice: as capacity_in_kb on the disk node and as
						// capacity under backing.
						xmlConfig.addProperty(drivePos + ".capacity", disk.getCapacityInKB());

						// extra params
						xmlConfig.addProperty(drivePos + ".vmdk", backingInfo.getFileName());

						Boolean bEagerlyScrub = ((VirtualDiskFlatVer2BackingInfo) vdbi).getEagerlyScrub();
						if (bEagerlyScrub != null) {
							xmlConfig.addProperty(drivePos + ".eagerlyScrub", Boolean.toString(bEagerlyScrub.booleanValue()));
						}
						Boolean bThinProvisioned = ((VirtualDiskFlatVer2BackingInfo) vdbi).getThinProvisioned();
						if (bThinProvisioned != null) {
							xmlConfig.addProperty(drivePos + ".thinProvisioned",
									Boolean.toString(bThinProvisioned.booleanValue()));
						}

					} else if (vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
						VirtualDiskRawDiskMappingVer1BackingInfo backingInfo = (VirtualDiskRawDiskMappingVer1BackingInfo) vdbi;
						while (backingInfo.getParent() != null) {
							backingInfo = backingInfo.getParent();
						}

						String datastore = fileName.substring(fileName.indexOf("[") + 1, fileName.indexOf("]"));

						xmlConfig.addProperty(drivePos + ".class", backingInfo.getClass().getSimpleName());

						xmlConfig.addProperty(drivePos + ".path", vmdk);
						sbcLogger.info("Add VMDK '" + vmdk + "' to config file");

						xmlConfig.addProperty(drivePos + ".datastore", datastore);
						xmlConfig.addProperty(drivePos + ".diskmode", backingInfo.getDiskMode());
						xmlConfig.addProperty(drivePos + ".label", disk.getDeviceInfo().getLabel());
						xmlConfig.addProperty(drivePos + ".summary", disk.getDeviceInfo().getSummary());
						xmlConfig.addProperty(drivePos + ".key", disk.getKey());
						xmlConfig.addProperty(drivePos + ".controllerkey", disk.getControllerKey());
						xmlConfig.addProperty(drivePos + ".capacity", disk.getCapacityInKB());

						// extra params
						xmlConfig.addProperty(drivePos + ".compatibility_mode", backingInfo.getCompatibilityMode());
						xmlConfig.addProperty(drivePos + ".lunuuid", backingInfo.getLunUuid());
						xmlConfig.addProperty(drivePos + ".devicename", backingInfo.getDeviceName());
					}

				} else if (device instanceof VirtualEthernetCard) {
					// The PCNet32 branch handles only standard network backing and writes no
					// portgroup.
					if (device instanceof VirtualPCNet32) {

						String networknode = "network_" + networkpos++;

						VirtualPCNet32 netcard = (VirtualPCNet32) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						// For a standard network backing, the device name is written, plus the
						// type and value of the network reference when one is set.
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;
							xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}
						}

					} else if (device instanceof VirtualVmxnet) {

						String networknode = "network_" + networkpos++;

						VirtualVmxnet netcard = (VirtualVmxnet) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;
							xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}

						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
									getHost());
							xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
						}

					} else if (device instanceof VirtualVmxnet2) {

						String networknode = "network_" + networkpos++;

						VirtualVmxnet2 netcard = (VirtualVmxnet2) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;

							xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}

						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
									getHost());
							xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
						}

					} else if (device instanceof VirtualVmxnet3) {

						String networknode = "network_" + networkpos++;

						VirtualVmxnet3 netcard = (VirtualVmxnet3) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;

							xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}

						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							if (info.getPort() != null) {
								String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
										getHost());
								xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
							}
						}

					} else if (device instanceof VirtualE1000) {

						String networknode = "network_" + networkpos++;

						VirtualE1000 netcard = (VirtualE1000) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;
							// In the E1000, E1000e and SR-IOV branches, the device name is written
							// only when the backing has a network reference, unlike the earlier
							// branches.
							sbcLogger.info("addNetworkToVM");

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}

						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
									getHost());
							xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
						}

					} else if (device instanceof VirtualE1000e) {

						String networknode = "network_" + networkpos++;

						VirtualE1000e netcard = (VirtualE1000e) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;
							sbcLogger.info("addNetworkToVM");

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}

						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
									getHost());
							xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
						}

					} else if (device instanceof VirtualSriovEthernetCard) {

						String networknode = "network_" + networkpos++;

						VirtualSriovEthernetCard netcard = (VirtualSriovEthernetCard) device;

						String network = netcard.getDeviceInfo().getSummary();
						xmlConfig.addProperty("devices." + networknode + ".class", device.getClass().getSimpleName());
						xmlConfig.addProperty("devices." + networknode + ".summary", network);
						xmlConfig.addProperty("devices." + networknode + ".key", netcard.getKey());
						xmlConfig.addProperty("devices." + networknode + ".controllerkey", netcard.getControllerKey());
						xmlConfig.addProperty("devices." + networknode + ".unit_number", netcard.getUnitNumber());
						xmlConfig.addProperty("devices." + networknode + ".wake_on_lan_enabled",
								netcard.getWakeOnLanEnabled());
						xmlConfig.addProperty("devices." + networknode + ".mac_address", netcard.getMacAddress());
						xmlConfig.addProperty("devices." + networknode + ".address_type", netcard.getAddressType());

						VirtualDeviceBackingInfo backing = netcard.getBacking();
						if (backing instanceof VirtualEthernetCardNetworkBackingInfo) {
							VirtualEthernetCardNetworkBackingInfo info = (VirtualEthernetCardNetworkBackingInfo) backing;
							sbcLogger.info("addNetworkToVM");

							if (info.getNetwork() != null) {
								xmlConfig.addProperty("devices." + networknode + ".devicename", info.getDeviceName());
								xmlConfig.addProperty("devices." + networknode + ".type", info.getNetwork().getType());
								xmlConfig.addProperty("devices." + networknode + ".val", info.getNetwork().getVal());
							}
						} else if (backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
							VirtualEthernetCardDistributedVirtualPortBackingInfo info = (VirtualEthernetCardDistributedVirtualPortBackingInfo) backing;

							String portgroup = NetworkManager.getPortGroupName(info.getPort().getPortgroupKey(),
									getHost());
							xmlConfig.addProperty("devices." + networknode + ".portgroup", portgroup);
						}
					}

				} else if (device instanceof VirtualLsiLogicSASController) {

					VirtualLsiLogicSASController controller = (VirtualLsiLogicSASController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number",
							controller.getScsiCtlrUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus",
							controller.getSharedBus().toString());

				} else if (device instanceof VirtualLsiLogicController) {
					VirtualLsiLogicController controller = (VirtualLsiLogicController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number",
							controller.getScsiCtlrUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus",
							controller.getSharedBus().toString());

				} else if (device instanceof VirtualBusLogicController) {
					VirtualBusLogicController controller = (VirtualBusLogicController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number",
							controller.getScsiCtlrUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus",
							controller.getSharedBus().toString());

				} else if (device instanceof ParaVirtualSCSIController) {
					ParaVirtualSCSIController controller = (ParaVirtualSCSIController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number",
							controller.getScsiCtlrUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus",
							controller.getSharedBus().toString());

				} else if (device instanceof VirtualAHCIController) {
					// SATA and NVMe controllers write empty strings for the SCSI unit number and
					// the shared bus, so their nodes have the same keys as the SCSI controllers.
					VirtualAHCIController controller = (VirtualAHCIController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					// SATA has no SCSI Unit Number
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number", "");
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					// SATA has no Shared Bus
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus", "");

				} else if (device instanceof VirtualNVMEController) {
					VirtualNVMEController controller = (VirtualNVMEController) device;

					String controllernode = "controller_" + controllerpos++;
					xmlConfig.addProperty("devices." + controllernode + ".class", controller.getClass().getSimpleName());
					xmlConfig.addProperty("devices." + controllernode + ".controller_key",
							controller.getControllerKey());
					xmlConfig.addProperty("devices." + controllernode + ".key", controller.getKey());
					// NVMe has no SCSI Unit Number
					xmlConfig.addProperty("devices." + controllernode + ".scsi_ctlr_unit_number", "");
					xmlConfig.addProperty("devices." + controllernode + ".unit_number", controller.getUnitNumber());
					xmlConfig.addProperty("devices." + controllernode + ".label",
							controller.getDeviceInfo().getLabel());
					xmlConfig.addProperty("devices." + controllernode + ".summary",
							controller.getDeviceInfo().getSummary());
					xmlConfig.addProperty("devices." + controllernode + ".busnumber", controller.getBusNumber());
					// NVMe has no Shared Bus
					xmlConfig.addProperty("devices." + controllernode + ".sharedbus", "");
				}
			}

			// save writes the XML. The FileWriter then opens the file in append mode, so the
			// end-of-file comment follows the saved document.
			xmlConfig.save(file);

			try (FileWriter writer = new FileWriter(file, true)) {
				writer.write("\n\r<!--end of file-->\n\r");
			}

			sbcLogger.info("Create config file completed successfully");

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Keeps only the digits of the disk summary and multiplies by 1024. "16,777,216 KB" becomes
	 * 16777216 and then 17179869184. It returns null when the summary is blank, has no digits
	 * (parseLong("") throws and the exception is ignored) or the number is too large for a long.
	 */
	private Long getSize(VirtualDisk disk) {
		Long size = null;
		if (disk != null && disk.getDeviceInfo() != null && !StringUtils.isBlank(disk.getDeviceInfo().getSummary())) {
			String sizeKB = disk.getDeviceInfo().getSummary().replaceAll("[^0-9]", "");
			try {
				size = Long.parseLong(sizeKB) * 1024;
			} catch (NumberFormatException ex) {

			}
		}
		return size;
	}

	/**
	 * Fills vmdkPathes and vmdkPathesWithoutIndependentVMDK from the disks of the current
	 * snapshot, or of the live configuration when there is none. It handles flat, raw-mapping and
	 * raw-volume backings separately, logs every disk, and stores the size of each added disk in
	 * _map under "size." plus the source path.
	 */
	private void fillWithVmdkAndSourceVmdk() throws InvalidProperty, RuntimeFault, ConnectionException, RemoteException,
			VMException, IOException {
		VMUtilities.logAsHeadLine("List VMDK of VM:");

		VirtualDevice[] devices = null;
		if (getCurrentSnapShot() == null) {
			devices = getVM().getConfig().getHardware().getDevice();
		} else {
			devices = getCurrentSnapShot().getConfig().getHardware().getDevice();
		}

		VirtualDisk[] discs = getVirtualDisc(devices);

		boolean warn = false;

		// i is the disk's index among the virtual disks. It is the position that exclude entries
		// such as "vmdk1" refer to, unless isDiscExcluded finds the disk by path.
		for (int i = 0; i < discs.length; i++) {
			VirtualDisk disk = discs[i];
			Long size = getSize(disk);

			VirtualDeviceBackingInfo vdbi = disk.getBacking();

			if (vdbi instanceof VirtualDiskFlatVer2BackingInfo) {
				List<String> vmdkSnapshotList = new ArrayList<String>();

				VirtualDiskFlatVer2BackingInfo backingInfo = (VirtualDiskFlatVer2BackingInfo) vdbi;

				boolean independentDrive = false;

				// Independence is read from the top backing's disk mode, and only when that
				// backing has no parent. A disk with a snapshot chain counts as not independent.
				if (backingInfo.getParent() == null) {
					if (backingInfo.getDiskMode().startsWith("independent")) {
						independentDrive = true;
					}
				}

				// Each file is put at the front, so the list runs from the base disk (index 0) to
				// the newest delta. Example: ["[ds] vm/vm.vmdk", "[ds] vm/vm-000001.vmdk"].
				while (backingInfo != null) {
					vmdkSnapshotList.add(0, backingInfo.getFileName());
					backingInfo = backingInfo.getParent();
				}

				String baseDiscFileName = vmdkSnapshotList.get(0);

				boolean discExcluded = isDiscExcluded(i, baseDiscFileName);

				if (discExcluded) {
					String excludeVMDK = String.format("Disk[%s]: source=%s,unitnumber=%s,controllerkey=%s", i + 1,
							baseDiscFileName, disk.getUnitNumber(), disk.getControllerKey());

					String message = String.format(SBCStrings.get("3014"), excludeVMDK);
					sbcLogger.infoL(message, "3014");
				}

				boolean vmRunning = isVMRunning();


				// An independent disk is a warning only when it is not excluded; when it is
				// excluded, the note is logged as info.
				if (independentDrive) {
					String msg = String.format(SBCStrings.get("2971"), baseDiscFileName);
					if (discExcluded) {
						sbcLogger.info(msg);
					} else {
						sbcLogger.warnL(msg, "2971");
					}
				}

				if (!vmRunning) {
					sbcLogger.info("Disk '" + baseDiscFileName + "' found, VM is offline, no snapshot will be created");
				}

				// Independent flat disks never enter either list, whether they are excluded or
				// not.
				if (!discExcluded) {
					if (!independentDrive) {
						// add to vmdkpathes if not exclude and not independent
						// add vm snapshot vmdk to list
						Iterator<String> it = vmdkSnapshotList.iterator();

						String source = vmdkSnapshotList.get(0);
						String target = vmdkSnapshotList.get(vmdkSnapshotList.size() - 1);
						if (size != null) {
							_map.put("size." + source, String.valueOf(size));
						}

						// With the example chain, the entry is "[ds] vm/vm-000001.vmdk==::==[ds]
						// vm/vm.vmdk". A disk without snapshots gives the same path on both sides.
						String vmdkPathItem = target + "==::==" + source;
						vmdkPathes.add(vmdkPathItem);

						if (!independentDrive) {
							vmdkPathesWithoutIndependentVMDK.add(vmdkPathItem);
						}

						sbcLogger.info(String.format("Disk[%s]: VMDK=%s,unitnumber=%s,controllerkey=%s", i + 1, source,
								disk.getUnitNumber(), disk.getControllerKey()));

						// Logs every chain file except the base. j counts from 0 including the
						// base, so the first delta is logged with index 1.
						for (int j = 0; it.hasNext(); j++) {
							String elem = it.next();

							if (!elem.equals(source)) {
								sbcLogger.info("Snapshot VMDK[" + j + "]: " + elem);
							}
						}
					}
				}

			} else if (vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
				List<String> output = new ArrayList<String>();

				VirtualDiskRawDiskMappingVer1BackingInfo backingInfo = (VirtualDiskRawDiskMappingVer1BackingInfo) vdbi;
				output.add(0, backingInfo.getFileName());
				String snapFile = null;

				boolean independentDrive = false;

				// A raw-mapping backing without a parent counts as independent, whatever its disk
				// mode. snapFile is the top backing's own file in that case, and otherwise the
				// file of its direct parent.
				if (backingInfo.getParent() == null) {
					independentDrive = true;
					snapFile = backingInfo.getFileName();
				} else {
					snapFile = backingInfo.getParent().getFileName();
				}

				while (backingInfo.getParent() != null) {
					backingInfo = backingInfo.getParent();
					output.add(0, backingInfo.getFileName());
				}

				String baseDiscFileName = output.get(0);

				// When the disk is excluded, the logged name comes from backingInfo after the
				// walk, which is the root backing.
				boolean discExcluded = isDiscExcluded(i, output.get(0));
				if (discExcluded) {
					String message = String.format(SBCStrings.get("3014"), backingInfo.getFileName());
					sbcLogger.infoL(message, "3014");
				} else {
					// warn becomes true for any raw-mapping disk that is not excluded. For the
					// rest of the loop it silences the independent-disk warning and the raw-volume
					// warning.
					warn = true;

					// A raw-mapping disk not in "virtualMode" is only warned about and skipped, so
					// it enters neither list. A virtual-mode disk gets a different warning and
					// continues.
					if (!backingInfo.getCompatibilityMode().equals("virtualMode")) {
						String message = String.format(SBCStrings.get("2972"), getVMDKPathOfVirtualDisk(disk));
						sbcLogger.warnL(message, "2972");

						continue;
					} else {
						String message = String.format(SBCStrings.get("2973"), getVMDKPathOfVirtualDisk(disk));
						sbcLogger.warnL(message, "2973");
					}
				}

				boolean vmRunning = isVMRunning();

				// Independent raw-mapping disk: on a stopped VM it is noted and may still be added
				// below. On a running VM it is skipped unless excluded. When excluded, a note is
				// logged.
				if (independentDrive) {
					if (!vmRunning) {
						sbcLogger.info("Independent disk '" + baseDiscFileName
								+ "' found, VM is offline, no snapshot will be created");
					} else if (!discExcluded) {
						String msg = String.format(SBCStrings.get("2971"), baseDiscFileName);
						if (!warn) {
							sbcLogger.warnL(msg, "2971");
						}
						continue;
					} else {
						sbcLogger
								.info("Independent disk '" + baseDiscFileName + "' found, no snapshot of drive can be created");
					}
				}

				if (!discExcluded) {
					Iterator<String> it = output.iterator();

					String source = it.next();
					// The pair joins snapFile with the root file. The size key uses the root path,
					// as for flat disks.
					String vmdkPathItem = snapFile + "==::==" + source;
					vmdkPathes.add(vmdkPathItem);
					// add size
					if (size != null) {
						_map.put("size." + source, String.valueOf(size));
					}
					// An independent raw-mapping disk goes only into vmdkPathes, which is where
					// the two lists can differ.
					if (!independentDrive) {
						vmdkPathesWithoutIndependentVMDK.add(vmdkPathItem);
					}

					sbcLogger.info(String.format("Disk[%s]: VMDK=%s,unitnumber=%s,controllerkey=%s", i + 1, source,
							disk.getUnitNumber(), disk.getControllerKey()));

					sbcLogger.info("VM snapshot VMDK:");
					for (int j = 1; it.hasNext(); j++) {
						String elem = it.next();

						if (!elem.equals(source)) {
							sbcLogger.info("VM snapshot VMDK[" + j + "]: " + elem);
						}
					}
				}

			} else if (vdbi instanceof VirtualDiskRawDiskVer2BackingInfo) {
				// Raw-volume disks are never added to either list. The warning is logged only when
				// no raw-mapping disk has set warn before.
				if (!warn) {
					sbcLogger.warn("Raw Volume detected, skip vmdk: '" + getVMDKPathOfVirtualDisk(disk) + "'");
				}
			}
		}

		VMUtilities.logAsHeadLine("List VMDK of VM finished");
	}

	/**
	 * When the path belongs to one of the VM's current disks, that disk's index replaces pos.
	 * VMUtilities.isDiscExcluded then checks the position and the path against _excludeVMDKs.
	 */
	public boolean isDiscExcluded(int pos, String vmdk) throws ConnectionException {
		Integer p = getPosByVMDK(vmdk);

		if (p != null) {
			pos=p;
		}

		return VMUtilities.isDiscExcluded(pos, vmdk, _excludeVMDKs);
	}

	/**
	 * Looks up the position of the given VMDK among the virtual disks of the VM.
	 *
	 * @param vmdk
	 *            - vmdk path
	 * @return position of vmdk disc
	 * @throws ConnectionException
	 */
	private Integer getPosByVMDK(String vmdk) throws ConnectionException {
		VirtualDisk[] disks = null;
		try {
			disks = getVirtualDisc();
		} catch (VMException | IOException e) {
			sbcLogger.warn(e.getMessage());
			return null;
		}

		for (int i = 0; i < disks.length; i++) {
			String path = getVMDKPathOfVirtualDisk(disks[i]);

			if(StringUtils.equals(VMUtilities.toRootVMDK(path), VMUtilities.toRootVMDK(vmdk))){
				return i;
			}
		}

		return null;
	}

	/**
	 * Prints the names of the root folder's children only when browsePath is null or empty. Any
	 * other value prints nothing.
	 */
	public void printData(String browsePath) throws Exception {
		if (browsePath == null || browsePath.length() == 0) {
			// retrieve the root entity
			Folder f = getSI().getRootFolder();
			ManagedEntity[] entities = f.getChildEntity();

			for (ManagedEntity entitie : entities) {
				System.out.println(entitie.getName());
			}
		}
	}

	/**
	 * Finds the VM by name anywhere in the inventory and waits for the rename task. The outcome is
	 * only logged; no exception reports a failed rename.
	 */
	public void renameVM(String oldVMName, String newVMName)
			throws InvalidProperty, RuntimeFault, RemoteException, ConnectionException, IOException, VMException {
		VirtualMachine vm = (VirtualMachine) getIN().searchManagedEntity("VirtualMachine", oldVMName);

		Task task = vm.rename_Task(newVMName);

		String result = task.waitForMe();
		if (result == Task.SUCCESS) {
			sbcLogger.info("The name has been successfully changed.");
		} else {
			sbcLogger.info("The name cannot be changed.");
		}
	}

	/**
	 * Clones into the source VM's parent folder with an empty relocate spec, powered off and not
	 * as a template. It waits for the task and only logs the outcome.
	 */
	public void cloneVM(String oldVMName, String newVMName) throws Exception {
		VirtualMachine vm = (VirtualMachine) getIN().searchManagedEntity("VirtualMachine", oldVMName);
		VirtualMachineCloneSpec cloneSpec = new VirtualMachineCloneSpec();
		cloneSpec.setLocation(new VirtualMachineRelocateSpec());
		cloneSpec.setPowerOn(false);
		cloneSpec.setTemplate(false);
		Task task = vm.cloneVM_Task((Folder) vm.getParent(), newVMName, cloneSpec);

		sbcLogger.info("Launching the VM clone task. Please wait ...");

		String status = task.waitForMe();
		if (status == Task.SUCCESS) {
			sbcLogger.info("VM got cloned successfully.");
		} else {
			sbcLogger.info("Failure -: VM cannot be cloned");
		}
	}

	/**
	 * Asks the OvfManager for a descriptor of the current VM with an empty OVF file list. If the
	 * answer is blank, it removes the devices the export reports as unknown, asks again, and then
	 * adds those devices back. When filterOVF is true, disks, file references, disk devices and
	 * the controllers left without children are removed before the descriptor is returned.
	 */
	public String exportOvf(boolean filterOVF) throws Exception {
		String descriptor = null;
		OvfFile[] ovfFiles = new OvfFile[0];
		OvfCreateDescriptorParams ovfDescParams = new OvfCreateDescriptorParams();
		ovfDescParams.setOvfFiles(ovfFiles);

		OvfCreateDescriptorResult ovfCreateDescriptorResult = null;
		try {
			sbcLogger.info("Export OVF file from VM '" + getVM().getName() + "'");
			ovfCreateDescriptorResult = getSI().getOvfManager().createDescriptor(getVM(), ovfDescParams);
		} catch (RemoteException e) {
			// Only a NotAuthenticated error, thrown directly or as the cause, leads to one new
			// login and one retry. Other RemoteExceptions are caught and leave the result null,
			// which ends in the VMException below.
			if (e instanceof NotAuthenticated) {
				sbcLogger.info("Connection to vSphere serviceinstant lost due to timeout, reconnect to server");
				reconnectToServer();
				ovfCreateDescriptorResult = getSI().getOvfManager().createDescriptor(getVM(), ovfDescParams);
			} else if (e.getCause() instanceof NotAuthenticated) {
				sbcLogger.info("Connection to vSphere serviceinstant lost due to timeout, reconnect to server");
				reconnectToServer();
				ovfCreateDescriptorResult = getSI().getOvfManager().createDescriptor(getVM(), ovfDescParams);
			}
		}
		descriptor = (ovfCreateDescriptorResult != null) ? ovfCreateDescriptorResult.getOvfDescriptor() : null;

		if (StringUtils.isBlank(descriptor)) {
			List<VirtualDevice> removedVirtualDevices = null;

			if (ovfCreateDescriptorResult != null) {
				sbcLogger.warn("Export OVF file from VM '" + getVM().getName() + "' failed");
				// checkFaultMessage throws for any reported error that is not an unknown device.
				// Otherwise it removes the reported devices from the VM and returns them.
				removedVirtualDevices = checkFaultMessage(ovfCreateDescriptorResult);
				sbcLogger.info("Try Export OVF file from VM '" + getVM().getName() + "' again");
				ovfCreateDescriptorResult = getSI().getOvfManager().createDescriptor(getVM(), ovfDescParams);
				descriptor = (ovfCreateDescriptorResult != null) ? ovfCreateDescriptorResult.getOvfDescriptor() : null;
			}

			// The removed devices are added back before the second descriptor is checked, whether
			// or not that export succeeded.
			if (removedVirtualDevices != null) {
				changeVirtualDeviceFromVM(removedVirtualDevices, true);
			}
		}

		if (StringUtils.isNotBlank(descriptor)) {
			sbcLogger.info("Export OVF file from VM '" + getVM().getName() + "' successfully completed");

			OVFObj ovfObj = new OVFObj(descriptor, sbcLogger);

			if (filterOVF) {
				ovfObj.deleteDisksInDiskSection();
				ovfObj.deleteFilesInReferences();

				// The disk devices removed from the hardware section give the controller ids to
				// check. Only those controllers that are left without child devices are deleted.
				Set<String> ctrlIdSet = ovfObj.deleteDiskDevicesInHardwareSection();
				if (CollectionUtils.isNotEmpty(ctrlIdSet)) {
					ovfObj.removeControllerDevicesWithoutChildInHardwareSection(ctrlIdSet);
				}
			}

			descriptor = ovfObj.getOVF();

			return descriptor;
		} else {
			throw new VMException("Export OVF file from VM '" + getVM().getName() + "' failed");
		}
	}

	/**
	 * Splits the export errors into two groups. Devices reported as unknown are collected; all
	 * other error messages are joined with commas into one VMException, thrown before anything is
	 * removed. Warnings are only logged. The collected devices are then removed from the VM in one
	 * reconfigure task, and the list is returned, possibly empty.
	 */
	private List<VirtualDevice> checkFaultMessage(OvfCreateDescriptorResult ovfCreateDescriptorResult) throws Exception {
		LocalizedMethodFault[] errors = ovfCreateDescriptorResult.getError();
		LocalizedMethodFault[] warning = ovfCreateDescriptorResult.getWarning();

		// if there are vDevices that are not compatible with OVF
		ArrayList<VirtualDevice> lRemoveVDevices = new ArrayList<VirtualDevice>();

		if (errors != null && errors.length > 0) {
			StringBuilder sb = new StringBuilder();

			for (LocalizedMethodFault fault : errors) {
				if (fault.getFault() instanceof OvfUnknownDevice) {
					VirtualDevice device = ((OvfUnknownDevice) fault.getFault()).getDevice();

					sbcLogger.warn(fault.getLocalizedMessage());
					sbcLogger.warn("Virtual device '" + device.getDeviceInfo().getLabel()
							+ "' prevent exporting ovf file, remove virtual device from VM");
					lRemoveVDevices.add(device);

				} else {
					String faultMessage = fault.getLocalizedMessage();
					// A comma is put before every message except the first, giving "a,b,c".
					if (sb.length() > 0) {
						faultMessage = "," + faultMessage;
					}
					sb.append(faultMessage);
				}
			}

			if (sb.length() > 0) {
				throw new VMException("Export OVF file from VM '" + getVM().getName() + "' failed. (" + sb.toString() + ")");
			}
		}

		if (warning != null && warning.length > 0) {
			for (LocalizedMethodFault fault : warning) {
				sbcLogger.warn(fault.getLocalizedMessage());
			}
		}

		if (lRemoveVDevices.size() > 0) {
			changeVirtualDeviceFromVM(lRemoveVDevices, false);
		}

		return lRemoveVDevices;
	}

	/**
	 * Builds one reconfigure spec that adds or removes all given devices, runs it and waits for
	 * it. An empty list returns before contacting the server.
	 */
	private void changeVirtualDeviceFromVM(List<VirtualDevice> lIncompatibleVDevice, boolean addDevices) throws Exception {
		if (lIncompatibleVDevice.size() == 0) {
			return;
		}

		VirtualMachineConfigSpec vmConfigSpec = new VirtualMachineConfigSpec();

		Vector<VirtualDeviceConfigSpec> vSpecs = new Vector<VirtualDeviceConfigSpec>();

		Iterator<VirtualDevice> it = lIncompatibleVDevice.iterator();
		while (it.hasNext()) {
			VirtualDevice vDevice = it.next();

			VirtualDeviceConfigSpec spec = null;

			if (addDevices) {
				spec = createAddVDeviceConfigSpec(vDevice);
			} else {
				spec = createRemoveVDeviceConfigSpec(vDevice);
			}
			vSpecs.addElement(spec);
		}

		vmConfigSpec.setDeviceChange(vSpecs.toArray(new VirtualDeviceConfigSpec[] {}));

		String result = null;

		try {
			if (addDevices) {
				sbcLogger.info("Add virtual devices, that was prevent export ovf file");

			} else {
				sbcLogger.info("Remove incompatible virtual devices, that prevent export ovf file");
			}

			Task taskmor = getVM().reconfigVM_Task(vmConfigSpec);
			result = taskmor.waitForMe();
		} catch (FileNotFound found) {
		}

		// Counts as success when the result equals either the TaskInfoState success name or
		// Task.SUCCESS.
		if (result.equals(TaskInfoState.success.toString()) || result.equals(Task.SUCCESS)) {
			if (addDevices) {
				sbcLogger.info("Add devices to VM successfully completed");
			} else {
				sbcLogger.info("Remove incompatible virtual devices successfully completed");
			}
		} else {
			sbcLogger.info("Remove incompatible virtual devices failed");
		}
	}

	/**
	 * Wraps the device object in a spec with the remove operation. exportOvf later hands the same
	 * objects to the add spec below.
	 */
	private VirtualDeviceConfigSpec createRemoveVDeviceConfigSpec(VirtualDevice vDevice) {
		VirtualDeviceConfigSpec spec = new VirtualDeviceConfigSpec();

		spec.setDevice(vDevice);
		spec.setOperation(VirtualDeviceConfigSpecOperation.remove);

		return spec;
	}

	private VirtualDeviceConfigSpec createAddVDeviceConfigSpec(VirtualDevice vDevice) {
		VirtualDeviceConfigSpec spec = new VirtualDeviceConfigSpec();

		spec.setDevice(vDevice);
		spec.setOperation(VirtualDeviceConfigSpecOperation.add);

		return spec;
	}

	/**
	 * Returns the raw descriptor the OvfManager creates for the current VM, with no file list, no
	 * retry and no filtering.
	 */
	public String importOvf() throws Exception {
		OvfFile[] ovfFiles = new OvfFile[0];
		OvfCreateDescriptorParams ovfDescParams = new OvfCreateDescriptorParams();
		ovfDescParams.setOvfFiles(ovfFiles);
		OvfCreateDescriptorResult ovfCreateDescriptorResult = getSI().getOvfManager().createDescriptor(getVM(),
				ovfDescParams);
		return ovfCreateDescriptorResult.getOvfDescriptor();
	}

	public String getUUIDOfVM() throws Exception {
		VirtualMachineConfigInfo vminfo = getVM().getConfig();
		String uuid = vminfo.getUuid();
		return uuid;
	}

	public boolean unregisterVMFromVSphere() throws Exception {
		if(this.getVM() == null){
			return false;
		}

	    return true;
	}


	/**
	 * Returns one ChangeIdData per disk of the current snapshot, skipping independent and excluded
	 * disks. Each entry pairs the change id of the snapshot disk's backing with its base disk
	 * path, label and current path. If the VM or its snapshot information is missing, the method
	 * logs in again first.
	 */
	public List<ChangeIdData> getChangeIDs() throws Exception {
		List<ChangeIdData> retVal = new ArrayList<ChangeIdData>();

		if(getVM() == null || getVM().getSnapshot() == null){
			 reconnectToServer();
		}

		VirtualDisk[] disks = getVirtualDiscOfCurrentSnapshot();
		VirtualDisk[] baseDisks = getRootVirtualDisc();
		for(int i = 0 ; i < disks.length; i++){
			VirtualDisk disk = disks[i];
			// Snapshot disks are matched to base disks by device key, not by position. When no key
			// matches, the disk itself serves as its base.
			VirtualDisk basedisk = getByKey(baseDisks,disk.getKey());

			if(basedisk == null){
				basedisk = disk;
			}

			String label = disk.getDeviceInfo().getLabel();
			String bvmdk = getVMDKPathOfVirtualDisk(basedisk);
			String vmdk = getVMDKPathOfVirtualDisk(disk);

			// Independence is looked up by path. A path with no matching disk counts as not
			// independent.
			boolean vmdkIndepentent = isVMDKIndependent(vmdk);

			if(vmdkIndepentent){
				sbcLogger.info("Retrieve ChangeId of VMDK failed, VMDK is independent.");
				continue;
			}

			// first check, if excluded
		    boolean diskExcluded = isDiscExcluded(i, vmdk);

		    if(diskExcluded){
		    	sbcLogger.info("Retrieve ChangeId of VMDK failed, VMDK is excluded.");
		    	continue;
		    }

		    // decode, if necessary
			if ("1".equals(_map.get("urlVMMode"))) {
				bvmdk=VMUtilities.parseVMDK(bvmdk).buildURLDecodedVMDK();
				vmdk=VMUtilities.parseVMDK(vmdk).buildURLDecodedVMDK();
			}

			// retrieve changeID
			String changeID = retrieveChangeId(disk.getBacking());
			ChangeIdData data = new ChangeIdData(changeID, bvmdk, label, vmdk);

			sbcLogger.info(data.toString());

			// add to return list
			retVal.add(data);
		}

		sbcLogger.info("Retrieve ChangeID of " + retVal.size() +" VMDK finished");
		sbcLogger.info("Retrieve ChangeID finished successfully");

		return retVal;
	}

	/**
	 * Linear search by device key; returns null when no disk has that key.
	 */
	private  VirtualDisk getByKey(VirtualDisk[] baseDisks, int key){
		for(VirtualDisk disk : baseDisks){
			if(disk.getKey() == key){
				return disk;
			}
		}

		return null;
	}

	/**
	 * Reverts the VM to its current snapshot, with the VM's host passed to the revert task. The
	 * outcome is only logged.
	 */
	public void revertSnapshot() throws Exception {
		sbcLogger.info("Revert snapshot.");
		Task task = getVM().revertToCurrentSnapshot_Task(getHost());

		String result = task.waitForMe();
		if (result == Task.SUCCESS) {
			sbcLogger.info("Revert snapshot completed successfully.");
		} else {
			sbcLogger.info("Revert snapshot failed.");
		}
	}

	/**
	 * Mounts an NFS datastore on one or more hosts. It always tries NFS 4.1 first; nfs4 only
	 * decides whether a failure may fall back to NFS 3. Hosts that already have a datastore named
	 * like the local path are skipped. The fallback applies only to PlatformConfigFault and
	 * InvalidRequest.
	 */
	public void createNasDatastore(boolean readOnly, boolean nfs4) throws Exception {
		HostSystem[] hostSystems = null;
		String server = _map.get("server");

		sbcLogger.info("Create NAS datastore with type '" + (nfs4 ? "NFS 4.x" : "NFS 4.x (with fallback to NFS 3.x)")
				+ "' and accessmode '" + (readOnly ? "readOnly" : "readWrite") + "' at server '" + server + "'");

		// An empty server or "@" means none was given. Hosts then come from the VM, or else from
		// the datacenter.
		if (server == null || server.isEmpty() || server.equals("@")) {
			// retrieve all hosts from datacenter

			if (getVM() != null) {
				hostSystems = new HostSystem[] { getHostOfVM(getVM()) };
				server = hostSystems[0].getName();
				sbcLogger.info("No ESX server is set, use ESX server '" + server + "' from VM '" + getVM().getName()
						+ "'");

			} else if (getDataCenterEntity() != null) {
				Folder f = (Folder) getDataCenterEntity().getHostFolder();
				// Only the first child of the datacenter's host folder is used, and it is cast to
				// a cluster to get its hosts.
				ClusterComputeResource entities = (ClusterComputeResource) f.getChildEntity()[0];
				hostSystems = entities.getHosts();

				String hostnames = buildHostNameList(hostSystems);
				sbcLogger.info("No ESX server and no VM is set, select all ESX servers (" + hostnames
						+ ") belonging to datacenter '" + getDatacenterName() + "'");

			} else {
				throw new VMException("Retreiving all ESX servers in datacenter failed, because datacenter not set");
			}
		} else {
			hostSystems = new HostSystem[] { (HostSystem) getIN().searchManagedEntity("HostSystem", server) };
		}

		// create data store at all given hosts
		for (HostSystem hostSystem : hostSystems) {
			HostDatastoreSystem hds = hostSystem.getHostDatastoreSystem();
			HostNasVolumeSpec spec = new HostNasVolumeSpec();

			String remotePath = _map.get("remote_path");
			String remoteHost = _map.get("remote_host");
			String localPath = _map.get("nas_local_path");

			// The local path is the datastore name on the host. Without it nothing is created; the
			// error is thrown on the first host, before any mount.
			if (localPath == null || localPath.isEmpty()) {
				VMException e = new VMException("NAS local path is not set (parameter 'n')");
				e.setSkipStackTrace(true);
				throw e;
			}

			spec.setRemotePath(remotePath);
			spec.setRemoteHost(remoteHost);
			spec.setRemoteHostNames(new String[] { remoteHost });
			spec.setLocalPath(localPath);
			spec.setAccessMode(readOnly ? "readOnly" : "readWrite");
			// The type starts as NFS 4.1 for every host, with remoteHostNames filled.
			spec.setType(HostFileSystemVolumeFileSystemType.NFS41.toString());

			// Check, if NFS is already mounted...
			sbcLogger.info("Check, if datastore '" + localPath + "' already exist");
			Datastore[] datastores = hds.getDatastores();
			boolean datastoreAlreadyExist = false;
			// Matching is by datastore name against the local path. The loop does not stop early;
			// it only sets the flag.
			for (Datastore store : datastores) {
				if (store.getName().equals(localPath)) {
					sbcLogger.info("Datastore '" + localPath + "' already exist");
					datastoreAlreadyExist = true;
				}
			}

			if (!datastoreAlreadyExist) {
				try {
					sbcLogger.info("Create datastore (Attempt 1): type = " + spec.getType()
							+ ", remote path = " + remotePath + ", remote host = " + remoteHost + ", NFS local path = "
							+ localPath + " (" + hostSystem.getName() + ")");

					try {
						hds.createNasDatastore(spec);
					}
					// Re-try in case NFS 4.1 is requested but fails
					catch (PlatformConfigFault | InvalidRequest e) {
						// Do we need a fallback?
						if (StringUtils.equals(HostFileSystemVolumeFileSystemType.NFS41.toString(), spec.getType()) && !nfs4) {
							// Retry with NFS 3.x
							spec.setType(HostFileSystemVolumeFileSystemType.NFS.toString());
							// The NFS 3 retry clears remoteHostNames and keeps remoteHost. spec is
							// created for each host, so the change does not carry over to the next
							// one.
							spec.setRemoteHostNames(null);
							sbcLogger.info("Create datastore (Attempt 2): type = " + spec.getType()
									+ ", remote path = " + remotePath + ", remote host = " + remoteHost + ", NFS local path = "
									+ localPath + " (" + hostSystem.getName() + ")");
							hds.createNasDatastore(spec);
						} else {
							// Pass exception on
							throw e;
						}
					}

					sbcLogger.info("Create datastore completed successfully");
				} catch (DuplicateName e) {
					throw e;
				} catch (PlatformConfigFault | InvalidRequest e) {
					VMException exc = new VMException("Create NAS datastore failed ("
							+(e instanceof PlatformConfigFault ? "Platform configuration" : "Invalid request" )
							+ "): " + (StringUtils.isNotBlank(e.getLocalizedMessage()) ? e.getLocalizedMessage() : "No further details provided by server."));
					exc.setSkipStackTrace(true);
					throw exc;
				}
			}
		}
	}

	/**
	 * Joins host names with ", ": hosts a, b and c give "a, b, c". An empty array gives "".
	 */
	private String buildHostNameList(HostSystem[] hostSystems) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hostSystems.length; i++) {
			String name = hostSystems[i].getName();
			sb.append(name);
			if (i < hostSystems.length - 1) {
				sb.append(", ");
			}
		}
		return sb.toString();
	}

	/**
	 * remove the datastore from datacenter/hoster/vmserver
	 */
	public void removeNasDatastore() throws VMException, ConnectionException, IOException {

		String dsName = _map.get("datastore");
		if (dsName == null || dsName.isEmpty()) {
			throw new VMException("Failed remove datastore, datastore not set");
		}

		HostSystem[] hostSystems = null;

		// retrieve Hoster
		String server = _map.get("server");
		// Here any non-null server value is looked up as a host name; unlike createNasDatastore,
		// "@" gets no special meaning.
		if (server != null) {
			hostSystems = new HostSystem[] { (HostSystem) getIN().searchManagedEntity("HostSystem", server) };
		} else if (getVM() != null) {
			hostSystems = new HostSystem[] { getHostOfVM(getVM()) };
			server = hostSystems[0].getName();
			sbcLogger.info("No ESX server is set, use ESX server '" + server + "' from VM '" + getVM().getName() + "'");
		} else if (getDataCenterEntity() != null) {
			Folder f = (Folder) getDataCenterEntity().getHostFolder();
			ClusterComputeResource entities = (ClusterComputeResource) f.getChildEntity()[0];
			hostSystems = entities.getHosts();

			String hostnames = buildHostNameList(hostSystems);
			sbcLogger.info("No ESX server and no VM is set, select all ESX servers (" + hostnames
					+ ") belonging to datacenter '" + getDatacenterName() + "'");
		} else {
			throw new VMException("Retreiving all ESX servers in datacenter failed, because datacenter not set");
		}

		for (HostSystem hostSystem : hostSystems) {

			HostDatastoreSystem hds = hostSystem.getHostDatastoreSystem();
			HostDatastoreBrowser hdb = hostSystem.getDatastoreBrowser();
			Datastore[] allDS = hdb.getDatastores();

			HostConfigInfo hostConfigInfo = hostSystem.getConfig();
			HostFileSystemVolumeInfo hostFSVolumeInfo = hostConfigInfo.getFileSystemVolume();

			HostFileSystemMountInfo[] hostFSMountInfo = hostFSVolumeInfo.getMountInfo();
			for (HostFileSystemMountInfo hfsmi : hostFSMountInfo) {
				HostFileSystemVolume hfsv = hfsmi.getVolume();

				// A mounted volume with the requested name but a type other than nfs or nfs41
				// stops the whole call with a VMException.
				if (hfsv.getName().equals(dsName) && StringUtils.equalsAnyIgnoreCase(hfsv.getType(), "nfs", "nfs41") == false) {
					throw new VMException("Invalid Datastore '" + dsName + "', only data stores with type 'nfs' are supported");
				}

				// remove only nfs data store
				if (StringUtils.equalsAnyIgnoreCase(hfsv.getType(), "nfs", "nfs41")) {
					// Before anything is removed, every datastore with the name is checked for
					// registered VMs. A datastore in use is refused with the same message the
					// server's ResourceInUse leads to below.
					for (Datastore ds : allDS) {
						DatastoreInfo di = ds.getInfo();
						if (StringUtils.equals(di.getName(), dsName)) {
							if (ArrayUtils.isNotEmpty(ds.getVms())) {
								VMException e = new VMException("Remove datastore '" + ds.getName() + "' failed, still in use");
								e.setSkipStackTrace(true);
								throw e;
							}
						}
					}

					for (Datastore ds : allDS) {
						DatastoreInfo di = ds.getInfo();

						if (StringUtils.equals(di.getName(), dsName)) {
							sbcLogger.info("Remove datastore '" + dsName + "'");
							try {
								hds.removeDatastore(ds);
							} catch (ResourceInUse ex) {
								VMException e = new VMException("Remove datastore '" + ds.getName() + "' failed, still in use");
								e.setSkipStackTrace(true);
								throw e;
							}
							sbcLogger.info("Remove datastore completed successfully");
							// Returns after the first host on which the removal succeeded. The
							// remaining hosts are not visited.
							return;
						}
					}
				}
			}
		}

		sbcLogger.info("Remove datastore failed");
	}

	/**
	 * Stops and then starts the VM through the base-class methods, in that order.
	 */
	public void restartVM() throws Exception {
		stopVM();
		startVM();
	}

	/**
	 * Returns false when no disk of the VM matches the path. Otherwise the VirtualDisk overload
	 * decides.
	 */
	public boolean isVMDKIndependent(String vmdk) throws Exception{
		VirtualDisk disk = getVMDKByPath(vmdk);

		if(disk == null){
			return false;
		}

		return isVMDKIndependent(disk);
	}

	/**
	 * Moves the VM's disks to the given datastore, keeping the VM on its current host and in that
	 * host's root resource pool. It uses moveAllDiskBackingsAndDisallowSharing with a flat
	 * transformation. A null datastore leaves the target datastore unset in the spec.
	 */
	public void relocateVM(String dataStore) throws ConnectionException, VMException, IOException {
		VirtualMachineRelocateSpec vmRelocateSpec = new VirtualMachineRelocateSpec();

		if (dataStore != null) {
			Datastore ds = (Datastore) getINofDatacenter().searchManagedEntity("Datastore", dataStore);
			vmRelocateSpec.setDatastore(ds.getMOR());
		}

		HostSystem host = getHostOfVM(getVM());
		vmRelocateSpec.setDiskMoveType(VirtualMachineRelocateDiskMoveOptions.moveAllDiskBackingsAndDisallowSharing.toString());
		vmRelocateSpec.setHost(host.getMOR());

		// The host's parent is cast to ComputeResource, which covers both clustered and standalone
		// hosts, since ClusterComputeResource is a subclass.
		ResourcePool rp = ((ComputeResource) host.getParent()).getResourcePool();
		vmRelocateSpec.setPool(rp.getMOR());
		vmRelocateSpec.setTransform(VirtualMachineRelocateTransformation.flat);

		String result = null;

		try {
			sbcLogger.info("Start relocate VM to datastore '" + dataStore + "'");
			Task taskmor = getVM().relocateVM_Task(vmRelocateSpec);
			result = taskmor.waitForMe();
		} catch (FileNotFound found) {
		} catch (FileFault e) {
			throw e;
		}

		// Counts as success when the result equals either the TaskInfoState success name or
		// Task.SUCCESS. The result is only logged.
		if (result.equals(TaskInfoState.success.toString()) || result.equals(Task.SUCCESS)) {
			sbcLogger.info("Relocate VM completed successfully");
		} else {
			sbcLogger.info("Relocate VM completed failed");
		}
	}

	/**
	 * Removes the brackets from the set's toString: [vmdk0, vmdk2] becomes "vmdk0, vmdk2", and an
	 * empty set gives "".
	 */
	public String getExcludePathes() {
		String ret = _excludeVMDKs.toString();

		if(StringUtils.isNotEmpty(ret)){
			ret = ret.substring(1, _excludeVMDKs.toString().length() -1 );
		}

		return ret;
	}

	public String getIncludePathes() {
		return vmdkManager.buildIncludeList();
	}

	/**
	 * Reads each entry as a VMDK path and looks up its source datastore in the datacenter. Returns
	 * true at the first datastore whose info is VvolDatastoreInfo. A null or empty list returns
	 * false without a lookup.
	 */
	public boolean vVolDSExistCheck(List<String> datastores) throws ConnectionException, IOException, VMException {
		sbcLogger.info("Check, if target datastore is type 'vVol'");
		if(datastores == null || datastores.isEmpty()){
			return false;
		}

		for(String ds : datastores){
			String dsOfVMDK = VMUtilities.parseVMDK(ds).getSourceDatastore();
			Datastore datastore = (Datastore) getINofDatacenter().searchManagedEntity("Datastore", dsOfVMDK);

			if (datastore != null && datastore.getInfo() != null && datastore.getInfo() instanceof VvolDatastoreInfo) {
				sbcLogger.info("Determine target datastore with type 'vVol', prevent create VM snapshot");
				return true;
			}
		}

		sbcLogger.info("Check completed, found no target datastore with type 'vVol'");

		return false;
	}

	/**
	 * Logs each host's network setup through NetworkManager. It then prints, to standard output,
	 * the networks of every ComputeResource, which includes clusters, with each network's class
	 * name.
	 */
	public void listNetworkConfig() throws ConnectionException, IOException, VMException {
		ManagedEntity[] entities = getIN().searchManagedEntities("HostSystem");

		for (ManagedEntity entity : entities) {
			sbcLogger.info("Network config of hostSystem: " + entity.getName());
			NetworkManager.listNetwork((HostSystem)entity);
		}

		ManagedEntity[] clusterNetworks = getIN().searchManagedEntities("ComputeResource");
		for (ManagedEntity entity : clusterNetworks) {
			ComputeResource computeResource = (ComputeResource) entity;
			Network[] networks = ((ComputeResource) entity).getNetworks();

			System.out.println("Cluster '" + computeResource.getName() + "'\nNetworks: ");

			for (Network network : networks) {
				System.out.println(" > " + network.getName() + ",type=" + network.getClass().getSimpleName() );
			}
		}
	}

	/**
	 * Splits the path at "/" and looks up each segment by name anywhere in the inventory. Segments
	 * that are not found, have no parent, or sit directly under a Datacenter are dropped, and the
	 * next segment is tried. The first other segment becomes the start, and getChildFolder follows
	 * the remaining segments down. Example: "vm/Prod/Web" drops "vm", starts at "Prod" and ends at
	 * its child "Web".
	 */
	public void moveVMToFolder(String path) throws VMException, ConnectionException, IOException {
		List<String> lPaths = new LinkedList<>(Arrays.asList(path.split("/")));

		if(lPaths.isEmpty()){
			return;
		}

		sbcLogger.info("Move VM to folder '" + path + "'");
		Iterator<String> it = lPaths.iterator();
		Folder folder = null;

		while(it.hasNext()){
			String subpath = it.next();
			folder = (Folder) getIN().searchManagedEntity("Folder", subpath);

			if(folder == null || folder.getParent() == null || folder.getParent() instanceof Datacenter){
				// usualy "vm" folder...
				it.remove();
				continue;
			}

		    try {
		    	// getChildFolder reads from the same iterator, so an exception here is printed and
		    	// the loop goes on with whatever segments remain.
		    	folder = getChildFolder(folder, it);
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

		    break;
		}

		// Every segment was dropped, so there is nothing to move to and the method returns without
		// a message.
		if(lPaths == null || lPaths.isEmpty()){
			return;
		}

		if (folder == null) {
			sbcLogger.warn("Folder '" + path + "' does not exist.");
		} else {
			VirtualMachine vm = getVM();

			if (vm != null) {
				sbcLogger.info("Move VM to folder '" + path + "'");
				// The move task is started but not waited for. The completion line is logged as
				// soon as the task has been submitted.
				folder.moveIntoFolder_Task(new ManagedEntity[] { vm });
				sbcLogger.info("Move VM to folder '" + path + "' completed successfully");
			}
		}
	}

	/**
	 * Takes the next name from the shared iterator and goes down into the child folder of that
	 * name. It returns the current folder once the iterator is exhausted, and null when the folder
	 * has no children or no child folder of that name. Reaching the end of the loop always means
	 * the name was not found.
	 */
	private Folder getChildFolder(Folder folder, Iterator<String> it) throws InvalidProperty, RuntimeFault, RemoteException {

		if(!it.hasNext()){
			return folder;
		}

		String name = it.next();

		if(folder.getChildEntity() == null){
			return null;
		}

	    boolean childExist = false;

		for(ManagedEntity me : folder.getChildEntity()){
			if(me instanceof Folder && me.getName().equals(name)){
				childExist = true;
				return getChildFolder((Folder)me, it);
			}
		}

	    if(it.hasNext() || !childExist){
	    	// not in the lowest level of folder, return null (eg folder is NOT exist!)
	    	folder = null;
	    }

		return folder;
	}

	/**
	 * Finds the vApp by name anywhere in the inventory and moves the current VM into it. An
	 * unknown name or a missing VM leads only to a warning or to no action.
	 */
	public void moveVMToVAPP(String name) throws VMException, ConnectionException, IOException {
		VirtualApp virtualApp = (VirtualApp) getIN().searchManagedEntity("VirtualApp", name);

		if (virtualApp == null) {
			sbcLogger.warn("VirtualApp '" + name + "' does not exist.");
		} else {
			VirtualMachine vm = getVM();

			if (vm != null) {
				sbcLogger.info("Move VM to virtualApp '" + virtualApp.getName() + "'");
				virtualApp.moveIntoResourcePool(new ManagedEntity[] { vm });
				sbcLogger.info("Move VM to virtualApp '" + virtualApp + "' completed successfully");
			}
		}
	}

	/**
	 * Same as moveVMToVAPP for a resource pool found by name. An unknown pool is only warned
	 * about.
	 */
	public void moveVMToResourcePool(String name) throws VMException, ConnectionException, IOException {
		ResourcePool resourcePool = (ResourcePool) getIN().searchManagedEntity("ResourcePool", name);

		if (resourcePool == null) {
			sbcLogger.warn("ResourcePool '" + name + "' does not exist.");
		} else {
			VirtualMachine vm = getVM();

			if (vm != null) {
				sbcLogger.info("Move VM to resourcePool '" + name + "'");
				resourcePool.moveIntoResourcePool(new ManagedEntity[] { vm });
				sbcLogger.info("Move VM to resourcePool '" + name + "' completed successfully");
			}
		}
	}

	/**
	 * Runs the given command under the VMWare guest tools in the guest OS of a VM.
	 * On Windows VMs the command is run via PowerShell, otherwise the command itself
	 * is started. The output is redirected into a file in a temporary directory,
	 * which is polled and echoed to the console. Waiting ends when the command has
	 * finished, the timeout is reached or a termination or continuation signal is set.
	 * At the end, the output file and the temporary directory are removed.
	 * @param runData					The command to run, its timeout in seconds (<code>0</code>
	 * 									means no timeout) and the noWait option.
	 * @param username					The user name to use for authentication within the guest OS.
	 * @param password					The password to use for authentication within the guest OS.
	 * @param terminationSignal This signal indicates if the backup job received an interruption
	 * 									signal and expects a termination of the job asap.
	 * @param continueSignal		This signal can be set by the user to indicate immediate
	 * 									continuation of the job. It will the break the
	 * 									waiting loop for the process to end.
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */
	public void runCommandUnderVMWareTools(RunData runData, String username, String password,
			AtomicBoolean terminationSignal, AtomicBoolean continueSignal) throws ConnectionException, IOException, VMException {
		// The asserts are checked only when assertions are enabled. Without them, null arguments
		// fail later with NullPointerException.
		assert runData != null;
		assert terminationSignal != null;
		assert continueSignal != null;

		// The text "NULL", in any case, counts as not set. Both user and password must be
		// non-blank, or the call fails.
		username = StringUtils.equalsIgnoreCase(username, "NULL") ? null : username;
		password = StringUtils.equalsIgnoreCase(password, "NULL") ? null : password;
		if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
			throw new VMException("Run command under vmware guest tools failed, user/password is not set");
		}

		String command = runData.getCommand();
		if (StringUtils.isBlank(command)) {
			sbcLogger.info("Run command is not set");
			return;
		}
		// The command arrives URL-encoded: "+" becomes a space and %xx sequences are decoded, so
		// "ls+-l" becomes "ls -l".
		command = URLDecoder.decode(command, "UTF-8");

		VirtualMachine vm = getVM();

		VMUtilities.logAsHeadLine("Run command via VMWare guest tools");
		sbcLogger.info("");
		sbcLogger.info("Command to run: " + command);
		sbcLogger.info("");

		// These variables are used for cleanup at the end of the method:
		GuestOperationsManager gom = null;
		GuestProcessManager gpm = null;
		GuestFileOperationsManager gfom = null;
		boolean removeTempDir = false;
		String tempDir = null;
		String outputFile = null;

		try {
			// The guest operations manager is fetched before the VM is checked. A missing VM or
			// tools that are not running skip the command with a warning and no exception.
			gom = getSI().getGuestOperationsManager();
			if (vm == null) {
				sbcLogger.warn("Run command with VMware guest tools failed, no VM defined. Skip the part.");
				return;
			}
			if (!StringUtils.equalsAnyIgnoreCase(vm.getGuest().toolsRunningStatus,
					"guestToolsRunning",
					"guestToolsExecutingScripts")) {
				sbcLogger.warn("The VMware guest tools are not running in the VM: " + vm.getName() + ".  Skip running the command.");
				return;
			}

			NamePasswordAuthentication npa = new NamePasswordAuthentication();

			npa.setUsername(username);
			npa.setPassword(password);
			GuestProgramSpec spec = new GuestProgramSpec();

			String os = vm.getConfig().getGuestFullName();

			// build a name for the output file, using the VM's UUID
			outputFile = null;
			String uuid = getVM().getConfig().getUuid();
			// The output file is named after the VM's BIOS UUID, so every run on the same VM uses
			// the same name. That is why an old file is deleted before the start.
			outputFile = uuid + ".out";

			String originalCommand = command;
			String arguments = "";


			// The first piece is the program and the rest are joined with single spaces as its
			// arguments. Splitting is done on whitespace outside quotes or lists. "/opt/backup.sh
			// --full now" gives "/opt/backup.sh" and "--full now".
			List<String> pieces = TextUtils.splitByWhitespaceNotInQuoteOrList(originalCommand);
			if (CollectionUtils.isNotEmpty(pieces)) {
				command = pieces.get(0);
				if (CollectionUtils.size(pieces) > 1) {
					arguments = Joiner.on(" ").join(pieces.subList(1, CollectionUtils.size(pieces)));
				}
			}


			if (StringUtils.isBlank(arguments)) {
				arguments = "";
			}
			boolean isWindows = false;

			gpm = gom.getProcessManager(vm);

			// setup the file manager
			gfom = new GuestFileOperationsManager(vm, username, password);

			// create a temp directory
			try {
				// Creates a dated temporary directory in the guest. If that fails, the guest's
				// standard temp directory is used (chosen by whether the OS name contains
				// "windows") and is not deleted at the end.
				tempDir = gfom.createTemporaryDirectory("sesam-", "-guest-tools-" + DateUtils.dateToDateOnlyNoSpaceStr(new Date()), null);
				removeTempDir = true;
			} catch (Exception e) {
				// in case the temp dir cannot be created, use default temp dir
				tempDir = StringUtils.containsIgnoreCase(os, "windows") ? "C:\\Windows\\Temp" : "/tmp";
				removeTempDir = false;
			}

			// make sure there is no trailing '\' or '/'
			tempDir = StringUtils.removeEnd(StringUtils.removeEnd(tempDir, "\\"), "/");

			isWindows = StringUtils.containsIgnoreCase(os, "windows");

			// prepare the command to run; on Windows it is run via PowerShell
			if (isWindows) {
				// On Windows, PowerShell runs the program through the call operator inside
				// -command, with the arguments and the output redirection after it. Elsewhere the
				// command is the program path, and the redirection is added to its argument
				// string.
				outputFile = tempDir + "\\" + uuid + ".out";
				spec.setArguments("-command \"& '" + StringUtils.trim(command) + "'\" " + StringUtils.trim(arguments) + " > " + outputFile);
				spec.setProgramPath("C:\\Windows\\System32\\WindowsPowerShell\\v1.0\\powershell.exe");
			} else {
				outputFile = tempDir + "/" + uuid + ".out";
				spec.setArguments(StringUtils.trim(arguments) + " > " + outputFile);
				spec.setProgramPath(command);
			}

			spec.setWorkingDirectory(tempDir);

			// delete an old output file (if exists), so the output only
			// contains the output of the current run
			try {
				// Deletes the output of an earlier run so that the polling loop reads only this
				// run's output. A missing file is expected.
				gfom.deleteFile(outputFile);
			} catch (FileNotFound fnf) {
				// nothing to do
			}

			// run the command
			long pid = gpm.startProgramInGuest(npa, spec);
			sbcLogger.info("Started remote command: " + spec.getProgramPath() + " " + spec.getArguments());
			sbcLogger.info("PID of started remote command: " + pid);
			// With noWait, the method returns right after the start. The output file and the
			// temporary directory stay in the guest.
			if (runData.isNoWait()) {
				sbcLogger.info("Option 'noWait' is set for run command -> Dropping out. The started command will continue to run until finished.");
				return;
			}
			sbcLogger.info("");

			//
			// Main loop to wait for for the command to end:
			// The loop periodically queries the output file until
			// - the command ended, or
			// - the timeout was reached, or
			// - termination or continuation has been requested by the user
			//
			boolean timeout = false;
			// The start time is taken before the first 5-second pause, so that pause counts toward
			// the timeout.
			long start = System.currentTimeMillis();

			// first, wait 5 seconds
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// nothing to do
			}
			String data = null;
			int subPos = 0;
			GuestProcessInfo info = null;
			while (true) {

				// The termination and continue signals are checked at the top of each round, so
				// the method reacts within about one polling interval.
				if (terminationSignal.get()) {
					break;
				}
				if (continueSignal.get()) {
					break;
				}

				// download the current output file
				try {
					// The whole output file is downloaded in every round. A FileNotFound means the
					// program has not written anything yet, and data keeps its previous value.
					try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
						gfom.downloadToStream(outputFile, baos);
						if (isWindows) {
							// PowerShell writes the redirected output as UTF-16LE
							String utf16le = StringUtils.toEncodedString(baos.toByteArray(), StandardCharsets.UTF_16LE);
							byte[] utf8Bytes = StringUtils.getBytes(utf16le, StandardCharsets.UTF_8);
							if (utf8Bytes != null && utf8Bytes.length >= 3 && StringUtils.equals(Hex.encodeHexString(ArrayUtils.subarray(utf8Bytes, 0, 3)), "efbbbf")) {
								// Remove BOM
								utf8Bytes = ArrayUtils.subarray(utf8Bytes, 3, utf8Bytes.length);
							}
							data = StringUtils.toEncodedString(utf8Bytes, StandardCharsets.UTF_8);
						} else {
							data = StringUtils.toEncodedString(baos.toByteArray(), StandardCharsets.UTF_8);
						}
					}
				} catch (FileNotFound fnf) {
					// file has not yet been generated
				}

				// get process info
				GuestProcessInfo[] infos = gpm.listProcessesInGuest(npa, new long[] {pid});
				// When the listing is empty, info keeps its last value. In the first round it
				// stays null, and the loop ends below.
				if (ArrayUtils.isNotEmpty(infos)) {
					info = ArrayUtils.isNotEmpty(infos) ? infos[0] : null;
				}

				// print only the new part of the output to the console
				if (StringUtils.isNotBlank(data) && StringUtils.length(data) > subPos) {
					String output = StringUtils.substring(data, subPos);
					System.out.print(output);
					subPos = StringUtils.length(data);
				}
				// if there is an exit code, the command has finished
				// and we can stop querying
				if (info == null || info.getExitCode() != null) {
					break;
				}

				// check if we have exceeded the timeout
				if (runData.getTimeout() > 0 && start + runData.getTimeout() * 1000 < System.currentTimeMillis()) {
					timeout = true;
					break;
				}

				// sleep 2 seconds, then continue with loop

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// nothing to do
				}
			}

			sbcLogger.info("");
			// assemble the final message
			StringBuilder sb = new StringBuilder();
			// The message is chosen in this order: continuation, then timeout, then a positive
			// exit code, else success.
			if (continueSignal.get()) {
				sb.append("Waiting for command to finish got interruped -> Dropping out. The started command will continue to run until finished.");
			} else if (timeout) {
				sb.append("Command timed out after ");
				sb.append(runData.getTimeout());
				sb.append(" seconds.");
			} else if (info != null && info.getExitCode() != null && info.getExitCode() > 0) {
				sb.append("Command failed with exit code ");
				sb.append(info.getExitCode());
				sb.append(".");
			} else {
				sb.append("Command completed succesfully.");
			}
			// Owner, times and exit code are added only when process information exists and the
			// wait was not ended by the continue signal.
			if (info != null && !continueSignal.get()) {
				sb.append(" Owner=");
				sb.append(info.getOwner());

				if (info.getStartTime() != null) {
					sb.append(",starttime=");
					sb.append(DateUtils.dateToTimeFormat(info.getStartTime().getTime()));
				}
				if (info.getEndTime() != null) {
					sb.append(",endtime=");
					sb.append(DateUtils.dateToTimeFormat(info.getEndTime().getTime()));

					sb.append(",duration=");
					sb.append(DateUtils.dateToTimeFormat(new Date(info.getEndTime().getTime().getTime() - info.getStartTime().getTime().getTime() - 3600000L)));
				}

				sb.append(",exitcode=");
				sb.append(info.getExitCode());
			}
			// Log the final message to the console -- as warning in case the
			// command ended in a timeout, as error in case the
			// exit code was positive, as info otherwise.
			if (continueSignal.get()) {
				sbcLogger.info(sb.toString());
			} else if (timeout) {
				sbcLogger.warn(sb.toString());
			} else if (info != null && info.getExitCode() != null && info.getExitCode() > 0) {
				sbcLogger.error(sb.toString());
			} else {
				sbcLogger.info(sb.toString());
			}

			// delete the output file
			try {
				gfom.deleteFile(outputFile);
			} catch (Exception e) {
				// nothing to do in case deletion of output file failed
			}
			// delete the temporary directory
			if (removeTempDir) {
				try {
					gfom.deleteDirectory(tempDir);
				} catch (Exception e) {
					// nothing to do in case deletion of tempDir failed
				}
			}

			sb = new StringBuilder("Run command via VMWare guest tools ");
			// getAndSet(false) reads the continue signal and clears it in one step, so the next
			// run starts without the flag set.
			if (continueSignal.getAndSet(false)) {
				sb.append("interruped");
			} else if (timeout) {
				sb.append("timed out");
			} else {
				sb.append( (info != null && info.getExitCode() != null && info.getExitCode() > 0) ? "failed" : "completed successfully");
			}
			VMUtilities.logAsHeadLine(sb.toString());
		} catch (Exception e) {
			if (StringUtils.isNotBlank(e.getMessage())) {
				sbcLogger.error(e.getMessage());
			}
			VMUtilities.logAsHeadLine("Run command via VMWare guest tools failed.");
			throw e;
		}
	}
}
