// Stand-in for vCenter: its inventory of managed objects (folders, datacenters, clusters, hosts, datastores,
// networks, resource pools, vApps, VMs, snapshots, tasks ...) held in memory, and the values of their properties
// as the PropertyCollector hands them out, stored or derived from the relations between the objects.
package de.dorrora.sesam.stubs.vcenter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.ClusterComputeResourceSummary;
import com.vmware.vim25.deprecated.ClusterConfigInfo;
import com.vmware.vim25.deprecated.ClusterDasConfigInfo;
import com.vmware.vim25.deprecated.ClusterDrsConfigInfo;
import com.vmware.vim25.deprecated.ComputeResourceSummary;
import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldValue;
import com.vmware.vim25.deprecated.DatastoreHostMount;
import com.vmware.vim25.deprecated.DatastoreInfo;
import com.vmware.vim25.deprecated.DatastoreSummary;
import com.vmware.vim25.deprecated.DrsBehavior;
import com.vmware.vim25.deprecated.HostConfigInfo;
import com.vmware.vim25.deprecated.HostConfigSummary;
import com.vmware.vim25.deprecated.HostFileSystemMountInfo;
import com.vmware.vim25.deprecated.HostFileSystemVolume;
import com.vmware.vim25.deprecated.HostFileSystemVolumeInfo;
import com.vmware.vim25.deprecated.HostHardwareInfo;
import com.vmware.vim25.deprecated.HostListSummary;
import com.vmware.vim25.deprecated.HostMountInfo;
import com.vmware.vim25.deprecated.HostNasVolume;
import com.vmware.vim25.deprecated.HostRuntimeInfo;
import com.vmware.vim25.deprecated.HostVmfsVolume;
import com.vmware.vim25.deprecated.ManagedEntityStatus;
import com.vmware.vim25.deprecated.ManagedObjectNotFound;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.NasDatastoreInfo;
import com.vmware.vim25.deprecated.NetworkSummary;
import com.vmware.vim25.deprecated.ResourcePoolResourceUsage;
import com.vmware.vim25.deprecated.ResourcePoolRuntimeInfo;
import com.vmware.vim25.deprecated.ResourcePoolSummary;
import com.vmware.vim25.deprecated.ServiceContent;
import com.vmware.vim25.deprecated.VirtualAppSummary;
import com.vmware.vim25.deprecated.VirtualAppVAppState;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCardNetworkBackingInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSummary;
import com.vmware.vim25.deprecated.VirtualMachineGuestSummary;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRuntimeInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.VirtualMachineStorageSummary;
import com.vmware.vim25.deprecated.VirtualMachineSummary;
import com.vmware.vim25.deprecated.VirtualMachineToolsStatus;
import com.vmware.vim25.deprecated.GuestInfo;
import com.vmware.vim25.deprecated.VmfsDatastoreInfo;

/**
 * Most values are derived anew on each read by scanning all objects, for example a folder's
 * childEntity from the parent references of its children. Many values that vCenter measures are
 * constants here instead: overallStatus is always green, and the host, datastore, pool and cluster
 * data below are partly fixed.
 */
final class Inventory {

	private static final String MO_PACKAGE = com.vmware.vim25.deprecated.mo.ManagedObject.class.getPackage().getName();
	private static final Map<String, Boolean> SUBTYPES = new ConcurrentHashMap<>();
	private static final Pattern DATASTORE_PATH = Pattern.compile("^\\[([^\\]]*)\\]\\s*(.*)$");

	/** one managed object: its reference, stored property values and type-specific state */
	static final class Mo {
		final String type;
		final String id;
		final Map<String, Object> props = new HashMap<>();
		Object state;

		Mo(String type, String id) {
			this.type = type;
			this.id = id;
		}

		ManagedObjectReference mor() {
			return reference(type, id);
		}

		String name() {
			return (String) props.get("name");
		}

		ManagedObjectReference ref(String property) {
			return (ManagedObjectReference) props.get(property);
		}

		@SuppressWarnings("unchecked")
		<T> T state() {
			return (T) state;
		}

		@Override
		public String toString() {
			return type + ":" + id + (name() != null ? "(" + name() + ")" : "");
		}
	}

	/** datastore: the folder that holds its files, its kind and the hosts that mount it (host id -> read-only) */
	static final class DatastoreState {
		Path folder;
		String type = "VMFS";
		long capacity;
		String remoteHost;
		String remotePath;
		final Map<String, Boolean> hosts = new LinkedHashMap<>();
	}

	/** network or distributed port group: the hosts that have it, the port group key and switch */
	static final class NetworkState {
		final Set<String> hosts = new LinkedHashSet<>();
		String key;
		Mo dvSwitch;
	}

	/** one snapshot of a VM in the VM's snapshot tree */
	static final class Snapshot {
		Mo mo;
		Snapshot parent;
		final List<Snapshot> children = new ArrayList<>();
		String name;
		String description;
		int id;
		Calendar created;
		VirtualMachinePowerState state;
		boolean quiesced;
		boolean memory;
	}

	/** VM: snapshot tree, change tracking records per disk key, guest data */
	static final class VmState {
		final List<Snapshot> roots = new ArrayList<>();
		Snapshot current;
		int nextSnapshotId = 1;
		final Map<Integer, Disks.Tracking> tracking = new HashMap<>();
		String ipAddress;
		String hostName;
		boolean toolsInstalled = true;
		String guestUser;
		String guestPassword;
	}

	final AboutInfo about;
	final Path datastoreRoot;
	final Map<String, Mo> objects = new ConcurrentHashMap<>();
	/** creation order of the objects (children are listed in it) */
	private final Map<String, Integer> order = new ConcurrentHashMap<>();
	final List<CustomFieldDef> customFields = new ArrayList<>();
	int nextCustomFieldKey = 100;
	private int nextId = 1;
	final Mo serviceInstance;
	final Mo rootFolder;
	final ServiceContent content = new ServiceContent();

	Inventory(AboutInfo about, Path datastoreRoot) {
		this.about = about;
		this.datastoreRoot = datastoreRoot;
		serviceInstance = add("ServiceInstance", "ServiceInstance");
		rootFolder = add("Folder", "group-d1");
		rootFolder.props.put("name", "Datacenters");
		rootFolder.props.put("childType", new String[] { "Folder", "Datacenter" });
		content.rootFolder = rootFolder.mor();
		content.about = about;
		content.propertyCollector = add("PropertyCollector", "propertyCollector").mor();
		content.sessionManager = add("SessionManager", "SessionManager").mor();
		content.fileManager = add("FileManager", "FileManager").mor();
		content.ovfManager = add("OvfManager", "OvfManager").mor();
		content.customFieldsManager = add("CustomFieldsManager", "CustomFieldsManager").mor();
		content.searchIndex = add("SearchIndex", "SearchIndex").mor();
		content.taskManager = add("TaskManager", "TaskManager").mor();
		content.virtualDiskManager = add("VirtualDiskManager", "virtualDiskManager").mor();
		Mo guestOperations = add("GuestOperationsManager", "guestOperationsManager");
		guestOperations.props.put("processManager", add("GuestProcessManager", "guestOperationsProcessManager").mor());
		guestOperations.props.put("fileManager", add("GuestFileManager", "guestOperationsFileManager").mor());
		content.guestOperationsManager = guestOperations.mor();
	}

	static ManagedObjectReference reference(String type, String id) {
		ManagedObjectReference reference = new ManagedObjectReference();
		reference.setType(type);
		reference.setVal(id);
		return reference;
	}

	private Mo add(String type, String id) {
		Mo mo = new Mo(type, id);
		objects.put(id, mo);
		order.put(id, nextId++);
		return mo;
	}

	/** a new object with an id of the given prefix (e.g. "vm-" -> "vm-42") */
	Mo create(String type, String idPrefix, String name, Mo parent) {
		Mo mo = add(type, idPrefix + nextId);
		if (name != null) {
			mo.props.put("name", name);
		}
		if (parent != null) {
			mo.props.put("parent", parent.mor());
		}
		return mo;
	}

	void remove(Mo mo) {
		objects.remove(mo.id);
		order.remove(mo.id);
	}

	/** the object a reference names; ManagedObjectNotFound for none (or one of an unrelated type) */
	Mo get(ManagedObjectReference reference) {
		Mo mo = reference == null ? null : objects.get(reference.getVal());
		if (mo == null || (reference.getType() != null && !isA(mo.type, reference.getType()) && !isA(reference.getType(), mo.type))) {
			ManagedObjectNotFound fault = new ManagedObjectNotFound();
			fault.obj = reference;
			throw new VimFault(fault, "The object '" + (reference == null ? null : reference.getType() + ":" + reference.getVal())
					+ "' has already been deleted or has not been completely created");
		}
		return mo;
	}

	Mo find(ManagedObjectReference reference) {
		return reference == null ? null : objects.get(reference.getVal());
	}

	/** all objects of a type (or its subtypes) in creation order */
	List<Mo> all(String type) {
		List<Mo> list = new ArrayList<>();
		for (Mo mo : objects.values()) {
			if (isA(mo.type, type)) {
				list.add(mo);
			}
		}
		list.sort((first, second) -> Integer.compare(order.getOrDefault(first.id, 0), order.getOrDefault(second.id, 0)));
		return list;
	}

	Mo byName(String type, String name) {
		for (Mo mo : all(type)) {
			if (name.equals(mo.name())) {
				return mo;
			}
		}
		return null;
	}

	/** objects whose given reference property names the parent */
	List<Mo> referring(String type, String property, Mo target) {
		List<Mo> list = new ArrayList<>();
		for (Mo mo : all(type)) {
			ManagedObjectReference reference = mo.ref(property);
			if (reference != null && reference.getVal().equals(target.id)) {
				list.add(mo);
			}
		}
		return list;
	}

	/** true if a managed object type is the wanted type or one derived from it (by the client's proxy classes) */
	static boolean isA(String type, String wanted) {
		if (type.equals(wanted)) {
			return true;
		}
		return SUBTYPES.computeIfAbsent(type + ">" + wanted, key -> {
			try {
				return Class.forName(MO_PACKAGE + "." + wanted).isAssignableFrom(Class.forName(MO_PACKAGE + "." + type));
			} catch (ClassNotFoundException e) {
				return false;
			}
		});
	}

	static ManagedObjectReference[] refs(List<Mo> list) {
		ManagedObjectReference[] references = new ManagedObjectReference[list.size()];
		for (int i = 0; i < references.length; i++) {
			references[i] = list.get(i).mor();
		}
		return references;
	}

	/** the inventory parent: folder or pool, for a VM in a vApp the vApp */
	Mo parentOf(Mo mo) {
		Mo parent = find(mo.ref("parent"));
		return parent != null ? parent : find(mo.ref("parentVApp"));
	}

	Mo datacenterOf(Mo mo) {
		for (Mo current = mo; current != null; current = parentOf(current)) {
			if (current.type.equals("Datacenter")) {
				return current;
			}
		}
		return null;
	}

	/** the compute resource a pool (or vApp) belongs to */
	Mo ownerOf(Mo pool) {
		Mo current = pool;
		while (current != null && !isA(current.type, "ComputeResource")) {
			current = parentOf(current);
		}
		return current;
	}

	// ---- datastore paths "[ds] folder/file"

	static String[] splitPath(String datastorePath) {
		Matcher matcher = DATASTORE_PATH.matcher(datastorePath == null ? "" : datastorePath.trim());
		return matcher.matches() ? new String[] { matcher.group(1), matcher.group(2) } : null;
	}

	Mo datastoreOfPath(String datastorePath) {
		String[] parts = splitPath(datastorePath);
		return parts == null ? null : byName("Datastore", parts[0]);
	}

	/** the local file of a datastore path; InvalidDatastorePath / InvalidDatastore when it names none */
	Path file(String datastorePath) {
		String[] parts = splitPath(datastorePath);
		if (parts == null) {
			com.vmware.vim25.deprecated.InvalidDatastorePath fault = new com.vmware.vim25.deprecated.InvalidDatastorePath();
			fault.datastorePath = datastorePath;
			throw new VimFault(fault, "Invalid datastore path '" + datastorePath + "'.");
		}
		Mo datastore = byName("Datastore", parts[0]);
		if (datastore == null) {
			com.vmware.vim25.deprecated.InvalidDatastore fault = new com.vmware.vim25.deprecated.InvalidDatastore();
			fault.name = parts[0];
			throw new VimFault(fault, "Invalid datastore path '" + datastorePath + "'.");
		}
		DatastoreState state = datastore.state();
		Path folder = state.folder.toAbsolutePath().normalize();
		Path file = folder.resolve(parts[1]).normalize();
		if (!file.startsWith(folder)) {
			com.vmware.vim25.deprecated.InvalidDatastorePath fault = new com.vmware.vim25.deprecated.InvalidDatastorePath();
			fault.datastorePath = datastorePath;
			throw new VimFault(fault, "Invalid datastore path '" + datastorePath + "'.");
		}
		return file;
	}

	// ---- VM files

	static List<VirtualDevice> devices(VirtualMachineConfigInfo config) {
		List<VirtualDevice> list = new ArrayList<>();
		if (config != null && config.hardware != null && config.hardware.device != null) {
			for (VirtualDevice device : config.hardware.device) {
				list.add(device);
			}
		}
		return list;
	}

	/** the file names of a backing and its parents (the snapshot chain of a disk), newest first */
	static List<String> chain(VirtualDeviceBackingInfo backing) {
		List<String> files = new ArrayList<>();
		for (Object current = backing; current instanceof VirtualDeviceFileBackingInfo; current = parentBacking(current)) {
			files.add(((VirtualDeviceFileBackingInfo) current).fileName);
		}
		return files;
	}

	static Object parentBacking(Object backing) {
		try {
			return backing.getClass().getField("parent").get(backing);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** all configurations of a VM: its own and those of its snapshots */
	List<VirtualMachineConfigInfo> configs(Mo vm) {
		List<VirtualMachineConfigInfo> configs = new ArrayList<>();
		configs.add((VirtualMachineConfigInfo) vm.props.get("config"));
		VmState state = vm.state();
		if (state != null) {
			for (Snapshot snapshot : snapshots(state)) {
				configs.add((VirtualMachineConfigInfo) snapshot.mo.props.get("config"));
			}
		}
		return configs;
	}

	static List<Snapshot> snapshots(VmState state) {
		List<Snapshot> list = new ArrayList<>();
		List<Snapshot> pending = new ArrayList<>(state.roots);
		while (!pending.isEmpty()) {
			Snapshot snapshot = pending.remove(0);
			list.add(snapshot);
			pending.addAll(0, snapshot.children);
		}
		return list;
	}

	/** datastore paths of the VM's configuration file and all disk files of it and its snapshots */
	Set<String> vmFiles(Mo vm) {
		Set<String> files = new LinkedHashSet<>();
		VirtualMachineConfigInfo config = (VirtualMachineConfigInfo) vm.props.get("config");
		if (config != null && config.files != null && config.files.vmPathName != null) {
			files.add(config.files.vmPathName);
		}
		for (VirtualMachineConfigInfo each : configs(vm)) {
			for (VirtualDevice device : devices(each)) {
				if (device instanceof VirtualDisk) {
					files.addAll(chain(device.backing));
				}
			}
		}
		return files;
	}

	List<Mo> vmDatastores(Mo vm) {
		Set<Mo> datastores = new LinkedHashSet<>();
		for (String file : vmFiles(vm)) {
			Mo datastore = datastoreOfPath(file);
			if (datastore != null) {
				datastores.add(datastore);
			}
		}
		return new ArrayList<>(datastores);
	}

	List<Mo> vmNetworks(Mo vm) {
		Set<Mo> networks = new LinkedHashSet<>();
		for (VirtualDevice device : devices((VirtualMachineConfigInfo) vm.props.get("config"))) {
			Mo network = networkOf(device);
			if (network != null) {
				networks.add(network);
			}
		}
		return new ArrayList<>(networks);
	}

	/** the network (or port group) a NIC is connected to */
	Mo networkOf(VirtualDevice device) {
		if (!(device instanceof VirtualEthernetCard)) {
			return null;
		}
		if (device.backing instanceof VirtualEthernetCardNetworkBackingInfo) {
			VirtualEthernetCardNetworkBackingInfo backing = (VirtualEthernetCardNetworkBackingInfo) device.backing;
			Mo network = find(backing.network);
			return network != null ? network : (backing.deviceName == null ? null : byName("Network", backing.deviceName));
		}
		if (device.backing instanceof VirtualEthernetCardDistributedVirtualPortBackingInfo) {
			VirtualEthernetCardDistributedVirtualPortBackingInfo backing = (VirtualEthernetCardDistributedVirtualPortBackingInfo) device.backing;
			for (Mo portgroup : all("DistributedVirtualPortgroup")) {
				if (backing.port != null && ((NetworkState) portgroup.state()).key.equals(backing.port.portgroupKey)) {
					return portgroup;
				}
			}
		}
		return null;
	}

	// ---- property values

	/** the value of a top-level property of an object (stored or derived), null when unset */
	Object property(Mo mo, String name) {
		Object computed = computed(mo, name);
		return computed != null ? computed : mo.props.get(name);
	}

	/** names of all properties of an object (for PropertySpec all=true) */
	List<String> propertyNames(Mo mo) {
		// With all=true this gives the stored properties plus a few derived ones, fewer than the
		// full property set that vCenter returns.
		Set<String> names = new LinkedHashSet<>(mo.props.keySet());
		if (isA(mo.type, "ManagedEntity")) {
			names.addAll(List.of("overallStatus", "availableField"));
		}
		switch (mo.type) {
		case "Folder":
			names.add("childEntity");
			break;
		case "Datacenter":
			names.addAll(List.of("datastore", "network"));
			break;
		case "ComputeResource":
		case "ClusterComputeResource":
			names.addAll(List.of("host", "datastore", "network", "summary"));
			break;
		case "HostSystem":
			names.addAll(List.of("vm", "datastore", "network", "config", "summary"));
			break;
		case "ResourcePool":
		case "VirtualApp":
			names.addAll(List.of("owner", "resourcePool", "vm", "runtime", "summary"));
			break;
		case "Datastore":
			names.addAll(List.of("host", "vm", "summary", "info"));
			break;
		case "Network":
		case "DistributedVirtualPortgroup":
			names.addAll(List.of("host", "vm", "summary"));
			break;
		case "VirtualMachine":
			names.addAll(List.of("datastore", "network", "snapshot", "summary"));
			break;
		default:
			break;
		}
		return new ArrayList<>(names);
	}

	private Object computed(Mo mo, String name) {
		if (name.equals("availableField") && isA(mo.type, "ExtensibleManagedObject")) {
			List<CustomFieldDef> fields = new ArrayList<>();
			for (CustomFieldDef field : customFields) {
				if (field.managedObjectType == null || isA(mo.type, field.managedObjectType)) {
					fields.add(field);
				}
			}
			return fields.toArray(new CustomFieldDef[0]);
		}
		if (name.equals("value") && isA(mo.type, "ExtensibleManagedObject")) {
			return mo.props.get("customValue");
		}
		if (name.equals("overallStatus") && isA(mo.type, "ManagedEntity")) {
			return ManagedEntityStatus.green;
		}
		switch (mo.type) {
		case "ServiceInstance":
			return name.equals("content") ? content : null;
		case "CustomFieldsManager":
			return name.equals("field") ? customFields.toArray(new CustomFieldDef[0]) : null;
		case "Folder":
			return name.equals("childEntity") ? refs(children(mo)) : null;
		case "Datacenter":
			return datacenterProperty(mo, name);
		case "ComputeResource":
		case "ClusterComputeResource":
			return computeResourceProperty(mo, name);
		case "HostSystem":
			return hostProperty(mo, name);
		case "HostDatastoreSystem":
		case "HostDatastoreBrowser":
			return name.equals("datastore") ? refs(hostDatastores(find(mo.ref("host")))) : null;
		case "ResourcePool":
		case "VirtualApp":
			return poolProperty(mo, name);
		case "Datastore":
			return datastoreProperty(mo, name);
		case "Network":
		case "DistributedVirtualPortgroup":
			return networkProperty(mo, name);
		case "VirtualMachine":
			return vmProperty(mo, name);
		case "VirtualMachineSnapshot":
			if (name.equals("childSnapshot")) {
				List<Mo> children = new ArrayList<>();
				for (Snapshot child : ((Snapshot) mo.state()).children) {
					children.add(child.mo);
				}
				return refs(children);
			}
			return null;
		default:
			return null;
		}
	}

	/** children of a folder: entities whose parent it is, in creation order */
	List<Mo> children(Mo folder) {
		List<Mo> list = new ArrayList<>();
		for (Mo mo : all("ManagedEntity")) {
			ManagedObjectReference parent = mo.ref("parent");
			if (parent != null && parent.getVal().equals(folder.id)) {
				list.add(mo);
			}
		}
		return list;
	}

	private List<Mo> inDatacenter(Mo datacenter, String type) {
		List<Mo> list = new ArrayList<>();
		for (Mo mo : all(type)) {
			if (datacenterOf(mo) == datacenter) {
				list.add(mo);
			}
		}
		return list;
	}

	private Object datacenterProperty(Mo datacenter, String name) {
		switch (name) {
		case "datastore":
			return refs(inDatacenter(datacenter, "Datastore"));
		case "network":
			return refs(inDatacenter(datacenter, "Network"));
		default:
			return null;
		}
	}

	List<Mo> hosts(Mo computeResource) {
		return referring("HostSystem", "parent", computeResource);
	}

	private Object computeResourceProperty(Mo computeResource, String name) {
		List<Mo> hosts = hosts(computeResource);
		switch (name) {
		case "host":
			return refs(hosts);
		case "datastore": {
			Set<Mo> datastores = new LinkedHashSet<>();
			hosts.forEach(host -> datastores.addAll(hostDatastores(host)));
			return refs(new ArrayList<>(datastores));
		}
		case "network": {
			Set<Mo> networks = new LinkedHashSet<>();
			hosts.forEach(host -> networks.addAll(hostNetworks(host)));
			return refs(new ArrayList<>(networks));
		}
		case "summary": {
			ComputeResourceSummary summary = computeResource.type.equals("ClusterComputeResource") ? new ClusterComputeResourceSummary()
					: new ComputeResourceSummary();
			for (Mo host : hosts) {
				HostHardwareInfo hardware = (HostHardwareInfo) host.props.get("hardware");
				summary.totalCpu += (int) (hardware.cpuInfo.hz / 1000000L * hardware.cpuInfo.numCpuCores);
				summary.totalMemory += hardware.memorySize;
				summary.numCpuCores += hardware.cpuInfo.numCpuCores;
				summary.numCpuThreads += hardware.cpuInfo.numCpuThreads;
				if (((HostRuntimeInfo) host.props.get("runtime")).powerState == com.vmware.vim25.deprecated.HostSystemPowerState.poweredOn) {
					summary.numEffectiveHosts++;
					summary.effectiveCpu = summary.totalCpu;
					summary.effectiveMemory += hardware.memorySize / (1024L * 1024L);
				}
			}
			summary.numHosts = hosts.size();
			summary.overallStatus = ManagedEntityStatus.green;
			return summary;
		}
		case "configuration":
			// HA is always reported off and DRS on and fully automated, whatever was set; vCenter
			// returns the cluster's actual settings.
			if (computeResource.type.equals("ClusterComputeResource")) {
				ClusterConfigInfo configuration = new ClusterConfigInfo();
				configuration.dasConfig = new ClusterDasConfigInfo();
				configuration.dasConfig.enabled = Boolean.FALSE;
				configuration.drsConfig = new ClusterDrsConfigInfo();
				configuration.drsConfig.enabled = Boolean.TRUE;
				configuration.drsConfig.defaultVmBehavior = DrsBehavior.fullyAutomated;
				return configuration;
			}
			return null;
		default:
			return null;
		}
	}

	List<Mo> hostDatastores(Mo host) {
		List<Mo> list = new ArrayList<>();
		if (host != null) {
			for (Mo datastore : all("Datastore")) {
				if (((DatastoreState) datastore.state()).hosts.containsKey(host.id)) {
					list.add(datastore);
				}
			}
		}
		return list;
	}

	List<Mo> hostNetworks(Mo host) {
		List<Mo> list = new ArrayList<>();
		for (Mo network : all("Network")) {
			if (((NetworkState) network.state()).hosts.contains(host.id)) {
				list.add(network);
			}
		}
		return list;
	}

	List<Mo> hostVms(Mo host) {
		List<Mo> list = new ArrayList<>();
		for (Mo vm : all("VirtualMachine")) {
			VirtualMachineRuntimeInfo runtime = (VirtualMachineRuntimeInfo) vm.props.get("runtime");
			if (runtime.host != null && runtime.host.getVal().equals(host.id)) {
				list.add(vm);
			}
		}
		return list;
	}

	private Object hostProperty(Mo host, String name) {
		switch (name) {
		case "vm":
			return refs(hostVms(host));
		case "datastore":
			return refs(hostDatastores(host));
		case "network":
			return refs(hostNetworks(host));
		case "config": {
			HostConfigInfo config = new HostConfigInfo();
			config.host = host.mor();
			// Only the host, the product and the file system volumes are filled in; every other
			// config field stays null.
			config.product = (AboutInfo) host.props.get("product");
			config.fileSystemVolume = new HostFileSystemVolumeInfo();
			config.fileSystemVolume.volumeTypeList = new String[] { "VMFS", "NFS", "NFS41", "vfat" };
			List<HostFileSystemMountInfo> mounts = new ArrayList<>();
			for (Mo datastore : hostDatastores(host)) {
				HostFileSystemMountInfo mount = new HostFileSystemMountInfo();
				mount.mountInfo = mountInfo(datastore, host);
				mount.volume = volume(datastore);
				mounts.add(mount);
			}
			config.fileSystemVolume.mountInfo = mounts.toArray(new HostFileSystemMountInfo[0]);
			return config;
		}
		case "summary": {
			HostListSummary summary = new HostListSummary();
			summary.host = host.mor();
			summary.runtime = (HostRuntimeInfo) host.props.get("runtime");
			summary.config = new HostConfigSummary();
			summary.config.name = host.name();
			// Port 443 and vMotion enabled are the same for every host here.
			summary.config.port = 443;
			summary.config.product = (AboutInfo) host.props.get("product");
			summary.config.vmotionEnabled = true;
			summary.overallStatus = ManagedEntityStatus.green;
			return summary;
		}
		default:
			return null;
		}
	}

	private HostMountInfo mountInfo(Mo datastore, Mo host) {
		DatastoreState state = datastore.state();
		HostMountInfo info = new HostMountInfo();
		info.path = "/vmfs/volumes/" + datastore.id;
		info.accessMode = Boolean.TRUE.equals(state.hosts.get(host.id)) ? "readOnly" : "readWrite";
		// Every mount is reported mounted and accessible; vCenter reflects the host's actual
		// state.
		info.mounted = Boolean.TRUE;
		info.accessible = Boolean.TRUE;
		return info;
	}

	private HostFileSystemVolume volume(Mo datastore) {
		DatastoreState state = datastore.state();
		HostFileSystemVolume volume;
		if (state.type.startsWith("NFS")) {
			HostNasVolume nas = new HostNasVolume();
			nas.remoteHost = state.remoteHost;
			nas.remotePath = state.remotePath;
			nas.remoteHostNames = state.remoteHost == null ? null : new String[] { state.remoteHost };
			volume = nas;
		} else {
			HostVmfsVolume vmfs = new HostVmfsVolume();
			vmfs.blockSizeMb = 1;
			vmfs.maxBlocks = (int) Math.min(Integer.MAX_VALUE, state.capacity / (1024L * 1024L));
			// The VMFS version, the one-megabyte block size and the non-local flag are constants
			// here, and the uuid is derived from the datastore id.
			vmfs.version = "6.82";
			vmfs.uuid = UUID.nameUUIDFromBytes(datastore.id.getBytes()).toString();
			vmfs.local = Boolean.FALSE;
			volume = vmfs;
		}
		volume.type = state.type;
		volume.name = datastore.name();
		volume.capacity = state.capacity;
		return volume;
	}

	private long used(Mo datastore) {
		try (Stream<Path> files = Files.walk(((DatastoreState) datastore.state()).folder)) {
			return files.filter(Files::isRegularFile).mapToLong(file -> {
				try {
					return Files.size(file);
				} catch (IOException e) {
					return 0;
				}
			}).sum();
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	private Object datastoreProperty(Mo datastore, String name) {
		DatastoreState state = datastore.state();
		switch (name) {
		case "host": {
			List<DatastoreHostMount> mounts = new ArrayList<>();
			for (String hostId : state.hosts.keySet()) {
				Mo host = objects.get(hostId);
				if (host != null) {
					DatastoreHostMount mount = new DatastoreHostMount();
					mount.key = host.mor();
					mount.mountInfo = mountInfo(datastore, host);
					mounts.add(mount);
				}
			}
			return mounts.toArray(new DatastoreHostMount[0]);
		}
		case "vm": {
			List<Mo> vms = new ArrayList<>();
			for (Mo vm : all("VirtualMachine")) {
				if (vmDatastores(vm).contains(datastore)) {
					vms.add(vm);
				}
			}
			return refs(vms);
		}
		case "summary": {
			DatastoreSummary summary = new DatastoreSummary();
			summary.datastore = datastore.mor();
			summary.name = datastore.name();
			summary.url = "ds:///vmfs/volumes/" + datastore.id + "/";
			summary.capacity = state.capacity;
			// Free space is the capacity minus the logical size of the files under the datastore
			// folder, so sparse files count at full length, and uncommitted is always 0.
			summary.freeSpace = Math.max(0, state.capacity - used(datastore));
			summary.uncommitted = 0L;
			summary.accessible = true;
			summary.multipleHostAccess = state.hosts.size() > 1;
			summary.type = state.type;
			summary.maintenanceMode = "normal";
			return summary;
		}
		case "info": {
			DatastoreInfo info;
			if (state.type.startsWith("NFS")) {
				NasDatastoreInfo nas = new NasDatastoreInfo();
				nas.nas = (HostNasVolume) volume(datastore);
				info = nas;
			} else {
				VmfsDatastoreInfo vmfs = new VmfsDatastoreInfo();
				vmfs.vmfs = (HostVmfsVolume) volume(datastore);
				info = vmfs;
			}
			info.name = datastore.name();
			info.url = "ds:///vmfs/volumes/" + datastore.id + "/";
			info.freeSpace = Math.max(0, state.capacity - used(datastore));
			// A fixed maximum file size of 62 TiB, whatever the datastore type.
			info.maxFileSize = 62L * 1024L * 1024L * 1024L * 1024L;
			return info;
		}
		default:
			return null;
		}
	}

	private List<Mo> poolVms(Mo pool) {
		return referring("VirtualMachine", "resourcePool", pool);
	}

	private Object poolProperty(Mo pool, String name) {
		switch (name) {
		case "owner": {
			Mo owner = ownerOf(pool);
			return owner == null ? null : owner.mor();
		}
		case "resourcePool":
			return refs(referring("ResourcePool", "parent", pool));
		case "vm":
			return refs(poolVms(pool));
		case "runtime":
			return poolRuntime();
		case "summary": {
			ResourcePoolSummary summary;
			if (pool.type.equals("VirtualApp")) {
				VirtualAppSummary vAppSummary = new VirtualAppSummary();
				boolean running = false;
				for (Mo vm : poolVms(pool)) {
					running |= ((VirtualMachineRuntimeInfo) vm.props.get("runtime")).powerState == VirtualMachinePowerState.poweredOn;
				}
				// Only started or stopped is reported, chosen by whether any member VM is powered
				// on; vCenter also knows the starting and stopping states.
				vAppSummary.vAppState = running ? VirtualAppVAppState.started : VirtualAppVAppState.stopped;
				vAppSummary.suspended = Boolean.FALSE;
				vAppSummary.installBootRequired = Boolean.FALSE;
				summary = vAppSummary;
			} else {
				summary = new ResourcePoolSummary();
			}
			summary.name = pool.name();
			summary.runtime = poolRuntime();
			return summary;
		}
		case "datastore":
		case "network": {
			if (!pool.type.equals("VirtualApp")) {
				return null;
			}
			Set<Mo> found = new LinkedHashSet<>();
			for (Mo vm : poolVms(pool)) {
				found.addAll(name.equals("datastore") ? vmDatastores(vm) : vmNetworks(vm));
			}
			return refs(new ArrayList<>(found));
		}
		default:
			return null;
		}
	}

	private static ResourcePoolRuntimeInfo poolRuntime() {
		ResourcePoolRuntimeInfo runtime = new ResourcePoolRuntimeInfo();
		runtime.cpu = new ResourcePoolResourceUsage();
		runtime.memory = new ResourcePoolResourceUsage();
		// The CPU and memory usage objects are left empty, where vCenter fills in reservations and
		// usage.
		runtime.overallStatus = ManagedEntityStatus.green;
		return runtime;
	}

	private Object networkProperty(Mo network, String name) {
		NetworkState state = network.state();
		switch (name) {
		case "host": {
			List<Mo> hosts = new ArrayList<>();
			for (String hostId : state.hosts) {
				if (objects.containsKey(hostId)) {
					hosts.add(objects.get(hostId));
				}
			}
			return refs(hosts);
		}
		case "vm": {
			List<Mo> vms = new ArrayList<>();
			for (Mo vm : all("VirtualMachine")) {
				if (vmNetworks(vm).contains(network)) {
					vms.add(vm);
				}
			}
			return refs(vms);
		}
		case "summary": {
			NetworkSummary summary = new NetworkSummary();
			summary.network = network.mor();
			summary.name = network.name();
			summary.accessible = true;
			// ipPoolName is always empty here.
			summary.ipPoolName = "";
			return summary;
		}
		default:
			return null;
		}
	}

	private Object vmProperty(Mo vm, String name) {
		VmState state = vm.state();
		switch (name) {
		case "datastore":
			return refs(vmDatastores(vm));
		case "network":
			return refs(vmNetworks(vm));
		case "snapshot": {
			if (state.roots.isEmpty()) {
				return null;
			}
			VirtualMachineSnapshotInfo info = new VirtualMachineSnapshotInfo();
			info.currentSnapshot = state.current == null ? null : state.current.mo.mor();
			info.rootSnapshotList = trees(vm, state.roots);
			return info;
		}
		case "summary":
			return vmSummary(vm);
		case "guest": {
			// the NICs as the running tools report them
			GuestInfo guest = (GuestInfo) vm.props.get("guest");
			List<com.vmware.vim25.deprecated.GuestNicInfo> nics = new ArrayList<>();
			for (VirtualDevice device : "guestToolsRunning".equals(guest.toolsRunningStatus) ? devices((VirtualMachineConfigInfo) vm.props.get("config"))
					: List.<VirtualDevice>of()) {
				if (device instanceof VirtualEthernetCard) {
					com.vmware.vim25.deprecated.GuestNicInfo nic = new com.vmware.vim25.deprecated.GuestNicInfo();
					Mo network = networkOf(device);
					nic.network = network == null ? null : network.name();
					nic.macAddress = ((VirtualEthernetCard) device).macAddress;
					// Every NIC is reported connected, and only the first one gets the VM's IP
					// address; vCenter reports each NIC's own addresses.
					nic.connected = true;
					nic.deviceConfigId = device.key;
					nic.ipAddress = nics.isEmpty() && state.ipAddress != null ? new String[] { state.ipAddress } : null;
					nics.add(nic);
				}
			}
			guest.net = nics.isEmpty() ? null : nics.toArray(new com.vmware.vim25.deprecated.GuestNicInfo[0]);
			return guest;
		}
		default:
			return null;
		}
	}

	private static VirtualMachineSnapshotTree[] trees(Mo vm, List<Snapshot> snapshots) {
		VirtualMachineSnapshotTree[] trees = new VirtualMachineSnapshotTree[snapshots.size()];
		for (int i = 0; i < trees.length; i++) {
			Snapshot snapshot = snapshots.get(i);
			VirtualMachineSnapshotTree tree = new VirtualMachineSnapshotTree();
			tree.snapshot = snapshot.mo.mor();
			tree.vm = vm.mor();
			tree.name = snapshot.name;
			tree.description = snapshot.description;
			tree.id = snapshot.id;
			tree.createTime = snapshot.created;
			tree.state = snapshot.state;
			tree.quiesced = snapshot.quiesced;
			tree.replaySupported = Boolean.FALSE;
			tree.childSnapshotList = snapshot.children.isEmpty() ? null : trees(vm, snapshot.children);
			trees[i] = tree;
		}
		return trees;
	}

	private VirtualMachineSummary vmSummary(Mo vm) {
		VirtualMachineConfigInfo config = (VirtualMachineConfigInfo) vm.props.get("config");
		GuestInfo guest = (GuestInfo) vm.props.get("guest");
		VirtualMachineSummary summary = new VirtualMachineSummary();
		summary.vm = vm.mor();
		summary.runtime = (VirtualMachineRuntimeInfo) vm.props.get("runtime");
		summary.config = new VirtualMachineConfigSummary();
		summary.config.name = vm.name();
		summary.config.template = config.template;
		summary.config.vmPathName = config.files.vmPathName;
		summary.config.memorySizeMB = config.hardware.memoryMB;
		summary.config.numCpu = config.hardware.numCPU;
		int disks = 0;
		int nics = 0;
		long committed = 0;
		for (VirtualDevice device : devices(config)) {
			if (device instanceof VirtualDisk) {
				disks++;
				// committed here is the sum of the disks' configured capacities, whereas vCenter
				// reports the space the VM's files actually take on the datastores.
				committed += ((VirtualDisk) device).capacityInKB * 1024L;
			} else if (device instanceof VirtualEthernetCard) {
				nics++;
			}
		}
		summary.config.numVirtualDisks = disks;
		summary.config.numEthernetCards = nics;
		summary.config.uuid = config.uuid;
		summary.config.instanceUuid = config.instanceUuid;
		summary.config.guestId = config.guestId;
		summary.config.guestFullName = config.guestFullName;
		summary.config.annotation = config.annotation;
		summary.guest = new VirtualMachineGuestSummary();
		summary.guest.guestId = guest.guestId;
		summary.guest.guestFullName = guest.guestFullName;
		summary.guest.toolsStatus = guest.toolsStatus;
		summary.guest.toolsVersionStatus = guest.toolsVersionStatus;
		summary.guest.toolsVersionStatus2 = guest.toolsVersionStatus2;
		summary.guest.toolsRunningStatus = guest.toolsRunningStatus;
		summary.guest.hostName = guest.hostName;
		summary.guest.ipAddress = guest.ipAddress;
		summary.storage = new VirtualMachineStorageSummary();
		summary.storage.committed = committed;
		summary.storage.timestamp = Calendar.getInstance();
		summary.overallStatus = ManagedEntityStatus.green;
		summary.customValue = (CustomFieldValue[]) vm.props.get("customValue");
		return summary;
	}

	/** tools state of the guest after a power change */
	static void guestPower(GuestInfo guest, VmState state, boolean running) {
		boolean tools = running && state.toolsInstalled;
		guest.toolsRunningStatus = tools ? "guestToolsRunning" : "guestToolsNotRunning";
		guest.toolsStatus = !state.toolsInstalled ? VirtualMachineToolsStatus.toolsNotInstalled
				: tools ? VirtualMachineToolsStatus.toolsOk : VirtualMachineToolsStatus.toolsNotRunning;
		guest.guestState = running ? "running" : "notRunning";
		guest.ipAddress = tools ? state.ipAddress : null;
		guest.hostName = tools ? state.hostName : null;
		guest.guestOperationsReady = tools;
		// Interactive guest operations are never reported ready, even while the tools run.
		guest.interactiveGuestOperationsReady = Boolean.FALSE;
	}
}
