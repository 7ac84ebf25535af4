/*
 * Lists a vSphere inventory (datacenters, ESX hosts, virtual machines, vApps, networks and VM
 * disks) both as text lines and as DTOs, and picks what to list by matching a path-like list mode
 * string. The entry point printVMDirectory(String, PrintStream) clears the shared sbVMData buffer,
 * stores the output stream and the raw mode, then sends control to one per-level printer. Each
 * printer appends to sbVMData and writes through println, and the buffer is returned as the
 * result. Instance state is shared across calls: path is stamped onto DTOs, the ESX core and
 * memory totals grow in printEsxServer, and hostConfigInfoCache keeps each host's config for
 * reuse. The protected printVMDirectory(String) returns the same datacenter data as one VMDirObj.
 */
package de.dorrora.sesam.extensions.vmware.vsphere.VIJava;

import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldStringValue;
import com.vmware.vim25.deprecated.CustomFieldValue;
import com.vmware.vim25.deprecated.GuestNicInfo;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.InvalidProperty;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskRawDiskMappingVer1BackingInfo;
import com.vmware.vim25.deprecated.VirtualDiskSparseVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualE1000;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualPCNet32;
import com.vmware.vim25.deprecated.VirtualVmxnet2;
import com.vmware.vim25.deprecated.VirtualVmxnet3;
import com.vmware.vim25.deprecated.mo.ClusterComputeResource;
import com.vmware.vim25.deprecated.mo.Datacenter;
import com.vmware.vim25.deprecated.mo.Datastore;
import com.vmware.vim25.deprecated.mo.Folder;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ManagedEntity;
import com.vmware.vim25.deprecated.mo.ResourcePool;
import com.vmware.vim25.deprecated.mo.VirtualApp;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.util.MorUtil;
import com.vmware.vim25.deprecated.mo.util.PropertyCollectorUtil;

import de.dorrora.sesam.common.security.PasswordController;
import de.dorrora.sesam.extensions.vmware.vsphere.SBCLogger;
import de.dorrora.sesam.extensions.vmware.vsphere.VMUtilities;
import de.dorrora.sesam.extensions.vmware.vsphere.data.ESXDto;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VAppDto;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMDirObj;
import de.dorrora.sesam.extensions.vmware.vsphere.data.VMNetworkDto;
import de.dorrora.sesam.model.core.types.BackupType;
import de.dorrora.sesam.model.core.types.PowerStateType;
import de.dorrora.sesam.model.filter.VMAttributesDto;
import de.dorrora.sesam.model.vms.dto.VMDKDto;
import de.dorrora.sesam.model.vms.dto.VMDto;
import de.dorrora.sesam.rest.exceptions.ConnectionException;
import de.dorrora.sesam.restapi.service.exceptions.VMException;
import de.dorrora.sesam.vadp.core.i18n.SBCStrings;
import de.dorrora.sesam.vadp.core.services.RemoteTaggingService;

import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * PrintInventory prints the inventory of VCenter. It could be started with
 * options:</br> <li>VMware vSphere</li> <li>Datacenter</li> <li>ESX
 * Server</li></br>
 * <p/>
 */

public class PrintInventory extends VMController {

	private static final String COMMA = ",";
	/**
	 * Prefix of every datacenter line: a double quote, a slash, the vSphere backup type name and a
	 * colon, with the datacenter name appended directly after it.
	 */
	private final static String VMWARE = "\"/" + BackupType.VM_WARE_VSPHERE.toString() + ":";
	/**
	 * Stored into path only by the single-ESX-server branch; from then on every ESX and VM DTO
	 * built by this instance carries it.
	 */
	private final static String ESXSERVER = "\"ESX Server:/";
	/**
	 * Key written after the size fields of a datacenter line; printDataCenter follows it with a
	 * braced, comma-separated list of host names.
	 */
	private static final String VCENTER = "vcenter="; //$NON-NLS-1$
	/**
	 * Null until the ESX Server branch assigns it and never reset afterwards, so later listings on
	 * the same instance still stamp it onto their DTOs.
	 */
	private String path;
	private ManagedEntity[] _dcs;
	SBCLogger sbcLogger = SBCLogger.getInstance();
	/**
	 * Text gathered during one printVMDirectory call; it is cleared at the start of the call and
	 * returned at its end, so one instance cannot serve two listings at the same time.
	 */
	StringBuilder sbVMData = new StringBuilder();

	/**
	 * Keyed by host name and filled lazily by printVM, so each host's configuration is fetched
	 * once per instance and then reused for all its VMs; entries are never removed.
	 */
	private final Map<String, HostConfigInfo> hostConfigInfoCache = new HashMap<>();

	/**
	 * Raw list mode of the current call, kept before any rewriting; printVMDK builds its disk line
	 * prefix from this value.
	 */
	private String _listMode;

	/**
	 * Running totals that printEsxServer adds to; only printESXInformations resets them, so other
	 * callers keep adding across calls.
	 */
	long completeESXMemory = 0;
	int completeESXCores = 0;

	/**
	 * May be null; println then writes nothing, while sbVMData is still filled.
	 */
	private PrintStream outputStream;

	public PrintInventory(Map<String, String> params)
			throws ConnectionException, VMException, IOException {
		// All parameters go to VMController; this class adds no setup of its own.
		super(params);
	}

	// START printVMDirectory
	public String printVMDirectory(String listMode, PrintStream outputStream)
			throws InvalidProperty,
			RuntimeFault, RemoteException, ConnectionException, IOException, VMException {
		// Cleared first because the buffer lives on the instance and would otherwise still hold
		// the previous listing.
		sbVMData.setLength(0);
		this.outputStream = outputStream;

		// When the argument array has fewer than three entries, a usage text is printed and an
		// empty string is returned without listing anything; a null array skips this check.
		if (_args != null && _args.length < 3) {
			println("java ImportLocalOvfVApp <targetURL> <username> <password> ");
			println("java ImportLocalOvfVApp https://203.0.113.47/sdk Administrator password");
			return "";
		}

		// The original mode is stored before the local copy is rewritten below, because printVMDK
		// needs the caller's form for its line prefix.
		_listMode = listMode;
		// print the VMware vSphere: line
		if (StringUtils.equals(listMode, "/")) {
			listMode = BackupType.VM_WARE_VSPHERE.toString() + ":";
			println(listMode);
			return listMode;
		}

		// When the type name comes after at least one character, everything before the character
		// in front of it is cut off. Example: "abc/T:/dc1" has T at index 4 and becomes "/T:/dc1".
		if (listMode != null && listMode.matches(".+[/]{0,1}" +
				BackupType.VM_WARE_VSPHERE.toString() + ".*")) {
			listMode = listMode.substring(listMode.indexOf(BackupType.VM_WARE_VSPHERE.toString())
					- 1);
		}

		// A null or blank mode lists everything: datacenter lines, then all VMs, then all ESX
		// hosts, in that order.
		if (StringUtils.isBlank(listMode)) {
			printDataCenters();
			printVMsNew(null);
			printEsxServer(null);
		} else if (listMode.toLowerCase().equals("/esx:")) {
			printESXInformations();
			// START Fall: VMware vSphere:/
		} else if (listMode.matches("[/]{0,1}" +
				BackupType.VM_WARE_VSPHERE.toString() + ":[/]{0,1}")) {
			printDataCenters();
			// END Fall: VMware vSphere:/
			// START Fall: VMware vSphere:/.../ESX_HOST:...
		} else if (listMode.startsWith("/" + BackupType.VM_WARE_VSPHERE.toString() + ":")
				&& listMode.contains("ESX_HOST:")) {

			// The prefix and one following slash are removed, and the remaining tokens are
			// datacenter, a skipped token, and host. Example: "/T:/dc1/ESX_HOST:/esx01" gives
			// "dc1", "ESX_HOST:" and "esx01"; with fewer than three tokens, StringTokenizer throws
			// NoSuchElementException.
			String p = StringUtils.substring(listMode,
					StringUtils.length("/" + BackupType.VM_WARE_VSPHERE.toString() + ":"));
			if (StringUtils.startsWith(p, "/")) {
				p = StringUtils.substring(p, 1);
			}
			StringTokenizer st = new StringTokenizer(p, "/");
			String datacenter = st.nextToken();
			st.nextToken();
			String hostSystem = st.nextToken();
			// Null when no host matches both names; printVMsByHostSystem then returns without
			// printing.
			HostSystem hs = getHostSystemByDatacenterAndHostName(datacenter, hostSystem);
			printVMsByHostSystem(hs, datacenter);
		} else if (listMode.matches("/ESX Server:/[^/]*") ||
				listMode.matches("/ESX Server[:]{0,1}")) {

			// fall: ESX Server:/
			HostSystem hostSystem = (HostSystem) getIN().searchManagedEntities("HostSystem")[0];
			Datacenter dc = (Datacenter) retrieveVMParentComponent(hostSystem, "DataCenter");
			// Must be set before printVMsByHostSystem so that the DTOs built there carry the ESX
			// server prefix.
			path = ESXSERVER;
			printVMsByHostSystem(hostSystem, dc.getName());
			// START Fall: VMware vSphere:/VM
		} else if (listMode
				.matches("/" + BackupType.VM_WARE_VSPHERE.toString() + ":.*/.+")) {
			int index = listMode.lastIndexOf("/");
			String vm = listMode.substring(index + 1, listMode.length());
			ManagedEntity me = getIN().searchManagedEntity("VirtualMachine", vm);

			// An unknown VM name raises VMException instead of giving empty output.
			if (me == null) {
				throw new VMException("VM '" + vm + "' does not exist");
			}
			printVMDK((VirtualMachine) me);
			// END Fall: VMware vSphere:/VM
			// START Fall: VMware vSphere: (data-center)
		} else if (listMode.matches("/{0,1}" +
				BackupType.VM_WARE_VSPHERE.toString() + ":[^/]*")) {
			sbVMData.append(printVMDirectory(listMode));
			// END Fall: VMware vSphere:
			// START Fall: VMware vSphere:/VM (without datacenter layer)
		} else if (listMode.matches("[/]{0,1}" +
				BackupType.VM_WARE_VSPHERE.toString() + ":.*[/]{0,1}")) {

			// Fallback for any remaining mode that contains the type name and a colon: the last
			// slash segment is again taken as a VM name.
			int index = listMode.lastIndexOf("/");
			String vm = listMode.substring(index + 1, listMode.length());
			ManagedEntity me = getIN().searchManagedEntity("VirtualMachine", vm);

			if (me == null) {
				throw new VMException("virtualmachine '" + vm + "' does not exist");
			}
			printVMDK((VirtualMachine) me);
			// END Fall: VMware vSphere:/VM (without datacenter layer)
		}
		// For a mode that matches no branch, this is the empty buffer.
		return sbVMData.toString();
	}
	// END printVMDirectory

	public String printVMData(String listMode, PrintStream ps)
			throws VMException, ConnectionException, IOException {
		return printVMDirectory(listMode, ps);
	}

	/**
	 * A null or empty name searches every datacenter; otherwise only the named one. vApps are
	 * searched under each datacenter separately so each DTO can record which datacenter it came
	 * from, and both levels are ordered by VMUtilities.sort.
	 */
	public List<VAppDto> getVAppDto(String dataCenter) throws ConnectionException, IOException,
			VMException {
		List<VAppDto> retVal = new ArrayList<VAppDto>();
		ManagedEntity[] entityDCs = null;

		ManagedEntity[] entities = null;
		if (StringUtils.isEmpty(dataCenter)) {
			entityDCs = getIN().searchManagedEntities("Datacenter");
		} else {
			entityDCs = new ManagedEntity[] {
					getIN().searchManagedEntity("Datacenter", dataCenter) };
		}
		VMUtilities.sort(entityDCs);
		for (ManagedEntity dc : entityDCs) {
			entities = new InventoryNavigator(dc).searchManagedEntities("VirtualApp");
			VMUtilities.sort(entities);
			for (ManagedEntity entityVA : entities) {
				VAppDto vAppDto = new VAppDto();
				vAppDto.setName(entityVA.getName());
				vAppDto.setDataCenter(dc.getName());
				vAppDto.toString();
				retVal.add(vAppDto);
			}
		}
		return retVal;
	}

	/**
	 * The last piece after splitting on '/' and ':' is the datacenter. Example: "/T:dc1" splits
	 * into "T" and "dc1", giving "dc1". The assertions take effect only when assertions are
	 * enabled.
	 */
	protected VMDirObj printVMDirectory(String listMode) throws ConnectionException, IOException,
			VMException {
		assert listMode != null;
		String[] pieces = StringUtils.split(listMode, "/:");
		assert pieces.length > 0;
		String dataCenter = pieces[pieces.length - 1];
		// printEsxServer and printVMsNew also print their DTOs to the stream and add to the ESX
		// totals, so this call has side effects beyond the returned object.
		List<ESXDto> vEsxData = printEsxServer(dataCenter);
		List<VMDto> vVMData = printVMsNew(dataCenter);
		List<VAppDto> vVAppDto = getVAppDto(dataCenter);
		List<VMNetworkDto> vVMNetwork = getNetworksByDataCenter(dataCenter);
		VMDirObj retVal = new VMDirObj(vEsxData, vVMData, vVAppDto, vVMNetwork);
		return retVal;
	}

	/**
	 * Get information of all Datacenters in vCenter. For each Datacenter, it
	 * calls printEsxServer to get information of its ESX Servers.
	 *
	 * @throws InvalidProperty
	 * @throws RuntimeFault
	 * @throws RemoteException
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */

	private void printESXInformations() throws InvalidProperty,
			RuntimeFault, RemoteException, ConnectionException, IOException, VMException {

		// Reset here so that the totals printed below cover only this run.
		completeESXCores = 0;
		completeESXMemory = 0;
		ManagedEntity[] dcs = getIN().searchManagedEntities("Datacenter");
		VMUtilities.sort(dcs);
		for (ManagedEntity entity : dcs) {
			Datacenter dc = (Datacenter) entity;
			// The datacenter header goes to standard output, while host lines and totals go
			// through println to the stored stream.
			System.out.println("Datacenter '" + dc.getName() + "'");
			// Each call scans every host again and keeps only those whose parent datacenter has
			// this name.
			printEsxServer(dc.getName());
		}

		println("*****************************************************************");
		// Memory is in MB because buildEsxData divides the byte size by 1024*1024.
		println("Complete CPUs of all ESX Server: " + completeESXCores + " cores");
		println("Complete memory of all ESX Server: " + completeESXMemory + "MByte");
	}

	// START getHostSystemByDatacenterAndHostName
	private HostSystem getHostSystemByDatacenterAndHostName(String datacenter, String hostSystem)
			throws ConnectionException, IOException, VMException {
		// Linear scan of every host in the inventory, looking up each host's parent datacenter;
		// the first host whose name and datacenter name both match exactly is returned, or null.
		ManagedEntity[] managedEntities = getIN().searchManagedEntities("HostSystem");
		VMUtilities.sort(managedEntities);
		for (ManagedEntity entity : managedEntities) {
			HostSystem hs = (HostSystem) entity;
			Datacenter dc = (Datacenter) retrieveVMParentComponent(hs, "datacenter");
			if (hs.getName().equals(hostSystem) && dc.getName().equals(datacenter)) {
				return hs;
			}
		}

		return null;
	}
	// END getHostSystemByDatacenterAndHostName

	// START printVMDK
	private void printVMDK(VirtualMachine vm) {

		// Only VirtualDisk devices produce output: file-backed disks are collected with their unit
		// number, and flat version 2 and raw-mapping backings each write one text line.
		List<VmdkData> vmdks = new ArrayList<VmdkData>();
		VirtualMachineConfigInfo config = vm.getConfig();
		VirtualDevice[] devices = config.getHardware().getDevice();
		for (VirtualDevice device : devices) {
			VirtualDeviceBackingInfo vdbi = device.getBacking();
			if (device instanceof VirtualDisk) {
				if (vdbi instanceof VirtualDeviceFileBackingInfo) {
					VirtualDisk diskDev = (VirtualDisk) device;
					String filename = ((VirtualDeviceFileBackingInfo) vdbi).getFileName();
					int unitNumber = diskDev.getUnitNumber();
					vmdks.add(new VMController.VmdkData(filename, unitNumber));
				}
				if (vdbi instanceof VirtualDiskFlatVer2BackingInfo) {
					List<String> output = new ArrayList<String>();
					VirtualDiskFlatVer2BackingInfo internalInfo = (VirtualDiskFlatVer2BackingInfo) vdbi;
					// With a parent (a snapshot chain), the walk starts at the parent; without
					// one, warning 2971 is logged. Each file name is inserted at the front, so
					// output[0] is the root. Example: delta d2 with parent d1 with parent base
					// gives [base, d1], basedisc "base", and internalInfo ends on base, so
					// filename and the flags below describe the base disk.
					if (internalInfo.getParent() != null) {
						internalInfo = internalInfo.getParent();
					} else {
						String msg = String.format(SBCStrings.get("2971"),
								internalInfo.getFileName());
						sbcLogger.warnL(String.format(SBCStrings.get("2971"), msg), "2971"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					output.add(0, internalInfo.getFileName());

					// determine disc of highest level
					while (internalInfo.getParent() != null) {
						internalInfo = internalInfo.getParent();
						output.add(0, internalInfo.getFileName());
					}
					Iterator<String> it = output.iterator();
					String basedisc = it.next();

					// The size is the digits of the summary text multiplied by 1024. Example:
					// "41,943,040 KB" becomes 41943040 and then 42949672960. If there are no
					// digits, parsing fails and the empty string is kept, which
					// createVirtualDiskDataLine writes as is because it is not null.
					String size = device.getDeviceInfo().getSummary();
					size = size.replaceAll("[^0-9]", "");
					try {
						size = String.valueOf(Long.parseLong(size) * 1024);
					} catch (NumberFormatException nfe) {
					}
					StringBuilder sb = new StringBuilder();
					// The prefix is the raw list mode with a leading quote added and a trailing
					// slash ensured. Example: "/T:/dc1/vm7" becomes "\"/T:/dc1/vm7/" followed by
					// the base disk name.
					String listMode = _listMode;
					if (!listMode.startsWith("\"")) {
						listMode = "\"" + listMode;
					}
					sb.append(listMode);
					if (!listMode.endsWith("/")) {
						sb.append("/");
					}
					sb.append(basedisc);
					sb.append(createVirtualDiskDataLine(size));
					sb.append("filename=");
					sb.append(internalInfo.getFileName());
					sb.append(",independent_disk=");
					String diskMode = internalInfo.getDiskMode();
					// diskMode must be non-null here; the flags below treat a null Boolean as
					// false.
					sb.append(diskMode.startsWith("independent") ? Boolean.TRUE : Boolean.FALSE);
					sb.append(",eagerly_scrub=");
					sb.append((internalInfo.getEagerlyScrub() != null && internalInfo
							.getEagerlyScrub().booleanValue()) ? Boolean.TRUE : Boolean.FALSE);
					sb.append(",thin_provisioned=");
					sb.append((internalInfo.getThinProvisioned() != null && internalInfo
							.getThinProvisioned().booleanValue()) ? Boolean.TRUE : Boolean.FALSE);
					sb.append(",write_through=");
					sb.append((internalInfo.getWriteThrough() != null && internalInfo
							.getWriteThrough().booleanValue()) ? Boolean.TRUE : Boolean.FALSE);
					String val = sb.toString();
					println(val);
					sbVMData.append(val + "\n");
				}
				// A raw-mapped disk follows the same chain walk and line format, but its line ends
				// after the independent_disk flag.
				if (vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo) {
					VirtualDiskRawDiskMappingVer1BackingInfo internalInfo = (VirtualDiskRawDiskMappingVer1BackingInfo) vdbi;
					List<String> output = new ArrayList<String>();

					// determine disc of highest level
					if (internalInfo.getParent() != null) {
						internalInfo = internalInfo.getParent();
					} else {
						String msg = String.format(SBCStrings.get("2971"),
								internalInfo.getFileName());
						sbcLogger.warnL(String.format(SBCStrings.get("2971"), msg), "2971"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					output.add(0, internalInfo.getFileName());
					while (internalInfo.getParent() != null) {
						internalInfo = internalInfo.getParent();
						output.add(0, internalInfo.getFileName());
					}

					Iterator<String> it = output.iterator();
					String basedisc = it.next();

					// Same size rule as above: the digits of the summary times 1024, or the empty
					// string if there are none.
					String size = device.getDeviceInfo().getSummary();
					size = size.replaceAll("[^0-9]", "");
					try {
						size = String.valueOf(Long.parseLong(size) * 1024);
					} catch (NumberFormatException nfe) {
					}
					StringBuilder sb = new StringBuilder();
					String listMode = _listMode;
					if (!listMode.startsWith("\"")) {
						listMode = "\"" + listMode;
					}
					sb.append(listMode);
					if (!listMode.endsWith("/")) {
						sb.append("/");
					}
					sb.append(basedisc);
					sb.append(createVirtualDiskDataLine(size));
					sb.append("filename=");
					sb.append(internalInfo.getFileName());
					sb.append(",independent_disk=");
					String diskMode = internalInfo.getDiskMode();
					sb.append(diskMode.startsWith("independent") ? Boolean.TRUE : Boolean.FALSE);
					String val = sb.toString();
					println(val);
					sbVMData.append(val + "\n");
				}
			}
		}
	}
	// END printVMDK

	// START printVMsByHostSystem
	private List<VMDto> printVMsByHostSystem(HostSystem hostSystem, String datacenter)
			throws VMException, ConnectionException, IOException {
		// A null host returns null, not an empty list.
		List<VMDto> retVal = new ArrayList<VMDto>();

		if (hostSystem == null) {
			return null;
		}

		// print virtual machines
		VirtualMachine[] vms = hostSystem.getVms();
		VMUtilities.sort(vms);
		// All properties for the host's VMs come from a single collector call. The list lacks
		// guest.net, so the network lists of these DTOs stay empty.
		Hashtable<?, ?>[] pTables = PropertyCollectorUtil.retrieveProperties(vms, "VirtualMachine",
				new String[] {
						"name",
						"runtime.powerState",
						"config.hardware.device",
						"config.changeTrackingEnabled",
						"config.version",
						"config.guestFullName",
						"config.uuid",
						"guest.ipAddress",
						"guest.hostName",
						"runtime.host",
						"summary.vm",
						"parentVApp",
						"resourcePool",
						"config.annotation",
						"customValue",
						"availableField",
						"parent",
						"datastore",
						"guest.toolsRunningStatus" });

		for (Hashtable<?, ?> pTable : pTables) {
			retVal.add(printVM(pTable, datacenter, hostConfigInfoCache));
			// The raw property table is appended to the buffer, and the DTO is not printed to the
			// stream.
			sbVMData.append(pTable.toString() + "\n");
		}
		return retVal;
	}

	// END printVMsByHostSystem

	// START printDataCenter
	private void printDataCenter(Datacenter dataCenter) throws InvalidProperty,
			RuntimeFault, RemoteException, ConnectionException, IOException, VMException {
		String size;
		StringBuilder sb = new StringBuilder();
		// Line layout: VMWARE, the datacenter name, the data line with summed datastore capacity,
		// then "vcenter=" and the host list. Example: "\"/T:dc1\" dd - - - - 500 -
		// ,vcenter={h1,h2}".
		sb.append(VMWARE);
		sb.append(dataCenter.getName());

		size = getDataCenterSize(dataCenter.getDatastores());
		sb.append(createDataLine(size));

		// print vCenter
		sb.append(VCENTER);

		// Searched from the root navigator, so the host list covers the whole inventory and not
		// only this datacenter.
		ManagedEntity[] hosts = getIN().searchManagedEntities(
				new String[][] { { "HostSystem", "name" } }, true);
		if (hosts != null && hosts.length > 0) {
			VMUtilities.sort(hosts);
			sb.append("{");
			for (int j = 0; j < hosts.length; j++) {
				HostSystem managedEntity = (HostSystem) hosts[j];
				if (managedEntity != null) {
					if (managedEntity.getName() != null) {
						sb.append(managedEntity.getName());
					}
				}
				// A comma goes between entries and a closing brace after the last one; a null host
				// leaves an empty slot, and no hosts leaves nothing after "vcenter=".
				if (j < hosts.length - 1) {
					sb.append(",");
				} else {
					sb.append("}");
				}
			}
		}
		// The converted text is what is buffered and printed.
		String val = PasswordController.utf8converter(sb.toString());
		sbVMData.append(val + "\n");
		println(val);
	}

	// END printDataCenter

	// START printDataCenters
	private void printDataCenters() throws InvalidProperty, RuntimeFault,
			RemoteException, ConnectionException, IOException, VMException {
		// Unlike the other listings, datacenters are printed here in the order the search returns
		// them, without sorting.
		_dcs = getIN().searchManagedEntities("Datacenter");
		if (_dcs != null) {
			for (ManagedEntity _dc : _dcs) {
				Datacenter dataCenter = (Datacenter) _dc;
				printDataCenter(dataCenter);
			}
		}
	}

	// END printDataCenters

	// START methods for memory size calculation
	private String getDataCenterSize(Datastore[] datastores) {
		// Sums the summary capacity of every datastore; an empty array gives "0".
		long size = 0;
		for (Datastore dataStore : datastores) {
			size += dataStore.getSummary().getCapacity();
		}
		return String.valueOf(size);
	}

	/**
	 * Adds capacityInKB of every disk with a flat version 2, raw-mapping or sparse version 2
	 * backing, then converts to bytes. Example: 1048576 KB plus 2097152 KB gives 3221225472.
	 */
	private long getSize(VirtualDevice[] devices) {
		long size = 0;
		for (VirtualDevice device : devices) {
			VirtualDeviceBackingInfo vdbi = device.getBacking();
			if (device instanceof VirtualDisk) {
				if (vdbi instanceof VirtualDiskFlatVer2BackingInfo
						|| vdbi instanceof VirtualDiskRawDiskMappingVer1BackingInfo
						|| vdbi instanceof VirtualDiskSparseVer2BackingInfo) {
					long summary = ((VirtualDisk) device).getCapacityInKB();
					size += summary;
				}
			}
		}
		size *= 1024;
		return size;
	}

	/**
	 * A null size is written as "0". Example: createDataLine("500") returns "\" dd - - - - 500 -
	 * ,", where the leading quote closes the quoted path in front of it.
	 */
	public static String createDataLine(String size) {
		String sSize = "0";
		if (size != null) {
			sSize = size;
		}
		return "\" dd - - - - " + sSize + " - ,";
	}

	/**
	 * Same layout as createDataLine, with "f_" in place of "dd" for disk lines; the value returned
	 * is always a String.
	 */
	private Object createVirtualDiskDataLine(String size) {
		String sSize = "0";
		if (size != null) {
			sSize = size;
		}
		return "\" f_ - - - - " + sSize + " - ,";
	}

	// END methods for memory size calculation

	@Override
	public HostSystem getHostOfVM(VirtualMachine vm) throws ConnectionException, IOException,
			VMException {
		// Wraps the VM's runtime host reference in a HostSystem bound to the current server
		// connection.
		return new HostSystem(getSI().getServerConnection(), vm.getRuntime().getHost());
	}

	public List<ESXDto> printEsxServer(String datacenter) throws InvalidProperty,
			RuntimeFault, RemoteException, ConnectionException, IOException, VMException {

		List<ESXDto> retVal = new ArrayList<ESXDto>();
		// Every host of the inventory is examined; buildEsxData returns null for hosts outside the
		// requested datacenter, and those are skipped, so only included hosts add to the totals
		// and are printed.
		ManagedEntity[] entities = getIN().searchManagedEntities(
				new String[][] { { "HostSystem", "name" } }, true);
		VMUtilities.sort(entities);
		for (ManagedEntity entity : entities) {
			ESXDto esxData = buildEsxData((HostSystem) entity, datacenter);
			if (esxData != null) {
				retVal.add(esxData);
				completeESXCores += esxData.getCores();
				completeESXMemory += esxData.getMemory();
				println(esxData);
			}
		}
		return retVal;
	}

	private ESXDto buildEsxData(HostSystem entity, String datacenter) throws InvalidProperty,
			RuntimeFault, RemoteException {
		ESXDto retVal = new ESXDto();

		String url = getConnectionHandler().getServerUrl();
		String server = StringUtils.substring(url, StringUtils.indexOf(url, "//") + 2,
				StringUtils.indexOf(url, "/sdk"));
		retVal.setServer(server);

		HostSystem host = entity;
		// The datacenter filter runs first, so an excluded host costs only one parent lookup
		// before null is returned.
		if (datacenter != null) {
			Datacenter dc = (Datacenter) retrieveVMParentComponent(host, "datacenter");
			if (!dc.getName().equals(datacenter)) {
				return null;
			}
		}
		String name = host.getName();
		Datacenter dc = (Datacenter) retrieveVMParentComponent(host, "datacenter");
		retVal.setDataCenter(dc.getName());
		retVal.setPath(path);
		// A requested datacenter name replaces the looked-up one; both name the same datacenter
		// after the filter above.
		if (datacenter != null) {
			retVal.setDataCenter(datacenter);
		}
		retVal.setName(name);
		// Both values are divided by 1024*1024 with integer division. Example: 2600000000 Hz gives
		// 2479, and 68719476736 bytes of memory gives 65536 MB.
		retVal.setFrequency(host.getHardware().getCpuInfo().getHz() / (1024 * 1024));
		retVal.setMemory(host.getHardware().getMemorySize() / (1024 * 1024));
		// getting of ESX Host / VMs
		Hashtable<?, ?>[] hashVMs = PropertyCollectorUtil.retrieveProperties(host.getVms(),
				"VirtualMachine", new String[] { "runtime.powerState" });
		retVal.setCountVM((long) hashVMs.length);
		long runningVM = 0;
		for (Hashtable<?, ?> vmHash : hashVMs) {
			VirtualMachinePowerState vmps = (VirtualMachinePowerState) vmHash
					.get("runtime.powerState");
			String status = vmps.toString();
			if (status.equals("poweredOn")) {
				runningVM++;
			}
		}
		retVal.setRunningVM(runningVM);

		// A failure while reading the socket count is printed and leaves the count unset; cores
		// and version are still filled in.
		try {
			retVal.setCpuSocketCount((long) host.getHardware().getCpuInfo().getNumCpuPackages());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		retVal.setCores((long) host.getHardware().getCpuInfo().getNumCpuCores());

		retVal.setVersion(host.getSummary().getConfig().getProduct().getFullName());
		return retVal;
	}

	/**
	 * Gets the virtual machines of the whole inventory or of the given
	 * datacenter and prints each of them.
	 *
	 * @param datacenter
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */
	public List<VMDto> printVMsNew(String datacenter)
			throws VMException, ConnectionException, IOException {
		// A non-blank name roots the search at that datacenter, and an unknown name raises
		// VMException; a blank name searches the whole inventory.
		List<VMDto> retVal = Collections.synchronizedList(new ArrayList<VMDto>());
		InventoryNavigator in = getIN();


		if (StringUtils.isNotBlank(datacenter)) {
			ManagedEntity me = getIN().searchManagedEntity("Datacenter", datacenter);
			if (me == null) {
				throw new VMException("Datacenter '" + datacenter + "' does not exist.");
			}
			in = new InventoryNavigator(me);
		}
		ManagedEntity[] vms = in.searchManagedEntities(
				new String[][] { { "VirtualMachine", "name" } }, true);
		VMUtilities.sort(vms);
		// Same property list as the host listing plus guest.net, so only VMs listed here get their
		// network names.
		Hashtable<?, ?>[] pTables = PropertyCollectorUtil.retrieveProperties(vms, "VirtualMachine",
				new String[] {
						"name",
						"runtime.powerState",
						"config.hardware.device",
						"config.changeTrackingEnabled",
						"config.version",
						"config.guestFullName",
						"config.uuid",
						"guest.ipAddress",
						"guest.hostName",
						"runtime.host",
						"summary.vm",
						"parentVApp",
						"resourcePool",
						"config.annotation",
						"customValue",
						"availableField",
						"parent",
						"datastore",
						"guest.toolsRunningStatus",
						"guest.net" });

		for (Hashtable<?, ?> pTable : pTables) {
			// Null tables are skipped; each DTO is both returned and printed.
			if (pTable != null) {
				VMDto vmDto = printVM(pTable, datacenter, hostConfigInfoCache);
				retVal.add(vmDto);
				println(vmDto);
			}
		}
		return retVal;
	}

	/**
	 * Builds the information of a VM from its retrieved properties (name,
	 * power state, disks, size, IP and MAC addresses, host, cluster, folder,
	 * vApp or resource pool, UUID, annotations, attributes, tags, datastores).
	 *
	 * @param vmHash
	 * @param dataCenter
	 * @throws ConnectionException
	 * @throws IOException
	 * @throws VMException
	 */
	public VMDto printVM(Hashtable<?, ?> vmHash, String dataCenter,
			Map<String, HostConfigInfo> hostConfigInfoCache) throws ConnectionException,
			IOException, VMException {
		assert vmHash != null;
		VMDto vmData = new VMDto();
		// The server name is parsed from the URL as in buildEsxData.
		String url = getConnectionHandler().getServerUrl();
		String server = StringUtils.substring(url, StringUtils.indexOf(url, "//") + 2,
				StringUtils.indexOf(url, "/sdk"));
		vmData.setServerName(server);

		VirtualMachinePowerState vmps = (VirtualMachinePowerState) vmHash
				.get("runtime.powerState");
		// The power state is turned into text by getCurrentState and then mapped with
		// PowerStateType.fromString below.
		String vmState = getCurrentState(vmps);
		vmData.setPath(path);
		vmData.setVCenter(isVCenter());
		vmData.setDataCenter(dataCenter);
		String s = (String) vmHash.get("name");
		vmData.setName(s);

		List<VMDKDto> vmdkData = buildVMDKdata(vmHash);
		vmData.setVmdkData(vmdkData);

		VirtualDevice[] devices = (VirtualDevice[]) vmHash.get("config.hardware.device");

		if (devices != null) {
			long size = getSize(devices);
			vmData.setSize(size);
		}

		/* MoRef of the virtual machine */
		String moRef = (((ManagedObjectReference) vmHash.get("summary.vm")).getVal());
		vmData.setMoRef(moRef);
		vmData.setPowerState(PowerStateType.fromString(vmState));
		vmData.setIpAddress((String) vmHash.get("guest.ipAddress"));

		List<String> lNetworks = new ArrayList<String>();
		try {
			// Present only when the caller asked for guest.net; otherwise the network list stays
			// empty.
			Object o = vmHash.get("guest.net");
			if (o instanceof GuestNicInfo[]) {
				GuestNicInfo[] guestNicInfos = (GuestNicInfo[]) o;
				for (GuestNicInfo info : guestNicInfos) {
					lNetworks.add(info.getNetwork());
				}
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		vmData.setNetworks(lNetworks);
		vmData.setVmHost((String) vmHash.get("guest.hostName"));

		// An empty string means no supported NIC was found, and the MAC address is then left
		// unset.
		String mac = getMacAddressOfVM(vmHash);
		if (mac != null && mac.length() > 0) {
			vmData.setMacAddress(mac);
		}
		if (dataCenter != null) {
			vmData.setDataCenter(dataCenter);
		}

		// The first VM seen on a host fetches that host's config; later VMs on the same host read
		// it from the cache. A null config is not cached, so it is requested again next time.
		HostSystem host = new HostSystem(getSI().getServerConnection(),
				(ManagedObjectReference) vmHash.get("runtime.host"));
		HostConfigInfo info = null;
		if (host != null) {
			if (host != null && hostConfigInfoCache.containsKey(host.getName())) {
				info = hostConfigInfoCache.get(host.getName());
			} else {
				info = host.getConfig();
				if (info != null) {
					hostConfigInfoCache.put(host.getName(), info);
				}
			}
		}

		if (host != null) {
			vmData.setHostSystem(host.getName());
			/* get the cluster */

			ClusterComputeResource clusterRes = (ClusterComputeResource) retrieveVMParentComponent(
					host,
					"ClusterComputeResource");
			if (clusterRes != null) {
				vmData.setCluster(clusterRes.getName());
			}
		}

		/* ESX host version */
		if (info != null && info.getProduct() != null) {
			vmData.setHostVersion(info.getProduct().getFullName());
		}

		// put config.changeTrackingEnabled in VM class (if null, then not
		// supported)
		vmData.setChangeBlockTracking((Boolean) vmHash.get("config.changeTrackingEnabled"));

		/* VM configuration version */
		vmData.setVersion((String) vmHash.get("config.version"));

		/* VM guest OS version */
		vmData.setGuestFullName((String) vmHash.get("config.guestFullName"));

		/* VMWARE esx folder */
		ManagedObjectReference pRef = (ManagedObjectReference) vmHash.get("parent");

		// A folder name is set only when the parent reference is of type "Folder".
		if (pRef != null) {
			if ("Folder".equals(pRef.getType())) {
				Folder f = new Folder(getSI().getServerConnection(), pRef);
				vmData.setFolder(f.getName());
			}
		}

		/* VMWARE vCenter based attributes */
		if (((vmHash != null) && (vmHash.get("parentVApp") != null))) { // its a
																		// vApp
			ManagedObjectReference ref = (ManagedObjectReference) vmHash.get("parentVApp");
			VirtualApp vApp = new VirtualApp(getSI().getServerConnection(), ref);
			vmData.setVApp(vApp.getName());
		} else {
			if (vmHash.get("resourcePool") != null) {
				ManagedObjectReference ref = (ManagedObjectReference) vmHash.get("resourcePool");
				ResourcePool rp = new ResourcePool(getSI().getServerConnection(), ref);
				if (!"Resources".equals(rp.getName())) {
					vmData.setResourcepool(rp.getName());
				}
			}
		}

		vmData.setUuid((String) vmHash.get("config.uuid"));

		// A missing annotation gives a null list rather than an empty one.
		vmData.setAnnotations((vmHash.get("config.annotation") == null) ? null : Arrays.asList(
				((String) vmHash.get("config.annotation")).split("\\\\r?\\\\n")));

		// custom attribute values of the VM, keyed by field key
		Object o = vmHash.get("customValue");
		Map<Integer, String> mCustomValue = new HashMap<Integer, String>();
		// customValue may arrive as a single value or as an array; in both cases only string
		// values are kept, keyed by field key.
		if (o instanceof CustomFieldValue) {
			CustomFieldValue customValue = (CustomFieldValue) o;
			if (customValue instanceof CustomFieldStringValue) {
				mCustomValue.put(customValue.getKey(), ((CustomFieldStringValue) customValue)
						.getValue());
			}


		} else if (o instanceof CustomFieldValue[]) {
			CustomFieldValue[] customValues = (CustomFieldValue[]) o;
			for (CustomFieldValue customValue : customValues) {
				if (customValue instanceof CustomFieldStringValue) {
					mCustomValue.put(customValue.getKey(), ((CustomFieldStringValue) customValue)
							.getValue());
				}
			}
		}

		List<VMAttributesDto> lVmAttributesDtos = new ArrayList<VMAttributesDto>();
		// One attribute DTO is built per field defined on the VM, with its value looked up by key;
		// fields without a value get null.
		if (vmHash.get("availableField") instanceof CustomFieldDef[]) {
			CustomFieldDef[] customFieldDefs = (CustomFieldDef[]) vmHash.get("availableField");
			for (CustomFieldDef def : customFieldDefs) {
				lVmAttributesDtos.add(new VMAttributesDto(def.getKey(), def.getName(), mCustomValue
						.get(def.getKey()), def.getManagedObjectType()));

			}
		}
		vmData.setAttributes(lVmAttributesDtos);

		RemoteTaggingService service = getConnectionHandler().getRemoteService(
				RemoteTaggingService.class);

		// Tags are filled in only when the connection offers the tagging service.
		if (service != null) {
			vmData.setTags(service.getTagNamesForObject(MorUtil.createMOR(null, moRef)));
		}

		ManagedObjectReference[] datastores = null;
		// A datastore value of another type is ignored, leaving the list empty; each listed
		// datastore's name is fetched from the server.
		try {
			datastores = (ManagedObjectReference[]) vmHash.get("datastore");
		} catch (ClassCastException e) {
			// ignore
		}
		List<String> lDsNames = new ArrayList<String>();
		if (datastores != null) {
			for (ManagedObjectReference ref : datastores) {
				Datastore store = new Datastore(getSI().getServerConnection(), ref);
				lDsNames.add(store.getName());
			}
		}
		vmData.setDataStores(lDsNames);

		// The flag is true only when the status equals "guestToolsRunning"; a missing status
		// leaves the flag unset.
		if (vmHash.get("guest.toolsRunningStatus") != null) {
			vmData.setGuestToolsRunning("guestToolsRunning".equals(vmHash
					.get("guest.toolsRunningStatus")));
		}
		return vmData;
	}

	private String getMacAddressOfVM(Hashtable<?, ?> vmHash) {
		VirtualEthernetCard nic = null;
		VirtualDevice[] devices = (VirtualDevice[]) vmHash.get("config.hardware.device");
		StringBuilder sb = new StringBuilder();
		// Only the four NIC types tested below are read; each MAC address is followed by ";" and
		// the final separator is trimmed. Example: two NICs give "a;b".
		if (ArrayUtils.isNotEmpty(devices)) {
			for (int i = 0; i < devices.length; i++) {

				VirtualDevice device = devices[i];
				if (device instanceof VirtualPCNet32) {
					nic = ((VirtualPCNet32) device);
					sb.append(nic.getMacAddress() + ";");
				} else if (device instanceof VirtualE1000) {
					nic = (VirtualE1000) device;
					sb.append(nic.getMacAddress() + ";");
				} else if (device instanceof VirtualVmxnet2) {
					nic = (VirtualVmxnet2) device;
					sb.append(nic.getMacAddress() + ";");
				} else if (device instanceof VirtualVmxnet3) {
					nic = (VirtualVmxnet3) device;
					sb.append(nic.getMacAddress() + ";");
				}
			}
		}
		String retVal = "";
		if (sb != null && sb.length() > 0) {
			retVal = sb.toString().substring(0, sb.length() - 1);
		}
		return retVal;
	}

	/**
	 * Nothing is written when there is no stream. Only the printed copy loses the slash in front
	 * of the type name, for example "\"/T:dc1..." becomes "\"T:dc1...", while sbVMData keeps the
	 * slash.
	 */
	private void println(Object line) {
		if (outputStream != null) {
			String p = line.toString();
			p = p.replaceFirst("/VMware vSphere:", "VMware vSphere:");
			outputStream.println(p);
		}
	}
}
