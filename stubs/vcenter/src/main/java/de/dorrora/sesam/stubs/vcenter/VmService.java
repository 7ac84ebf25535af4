// Stand-in for vCenter's VirtualMachine operations: creating VMs, reconfiguring their devices (disk files created
// and deleted on the datastore), changed block tracking, the snapshot tree with its delta files, power,
// relocation, cloning, destroying, unregistering and marking as template.
package de.dorrora.sesam.stubs.vcenter;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.vmware.vim25.deprecated.Description;
import com.vmware.vim25.deprecated.DiskChangeInfo;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileAlreadyExists;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.GuestInfo;
import com.vmware.vim25.deprecated.InvalidDeviceSpec;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.NotSupported;
import com.vmware.vim25.deprecated.OptionValue;
import com.vmware.vim25.deprecated.ToolsUnavailable;
import com.vmware.vim25.deprecated.VirtualController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecFileOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConnectInfo;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualIDEController;
import com.vmware.vim25.deprecated.VirtualMachineCloneSpec;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineConnectionState;
import com.vmware.vim25.deprecated.VirtualMachineFileInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRelocateSpec;
import com.vmware.vim25.deprecated.VirtualMachineRelocateSpecDiskLocator;
import com.vmware.vim25.deprecated.VirtualMachineRuntimeInfo;
import com.vmware.vim25.deprecated.VirtualHardware;
import com.vmware.vim25.deprecated.VirtualPCIController;
import com.vmware.vim25.deprecated.VirtualMachineVideoCard;
import com.vmware.vim25.deprecated.VirtualSCSIController;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.Inventory.Snapshot;
import de.dorrora.sesam.stubs.vcenter.Inventory.VmState;

final class VmService {

	private final Inventory inventory;
	private final Disks disks;
	/** MAC addresses: the same sequence on each start */
	private final Random random = new Random(42);

	VmService(Inventory inventory, Disks disks) {
		this.inventory = inventory;
		this.disks = disks;
	}

	static VirtualMachineConfigInfo config(Mo vm) {
		return (VirtualMachineConfigInfo) vm.props.get("config");
	}

	static VirtualMachineRuntimeInfo runtime(Mo vm) {
		return (VirtualMachineRuntimeInfo) vm.props.get("runtime");
	}

	static GuestInfo guest(Mo vm) {
		return (GuestInfo) vm.props.get("guest");
	}

	static boolean toolsRunning(Mo vm) {
		return "guestToolsRunning".equals(guest(vm).toolsRunningStatus);
	}

	// ---- creation

	/**
	 * A new VM from a configuration spec: its folder on the datastore of files.vmPathName, the devices of
	 * deviceChange (disk files created for fileOperation create), powered off. In a vApp when the pool is one.
	 */
	Mo create(VirtualMachineConfigSpec spec, Mo folder, Mo pool, Mo host) {
		String name = spec.name;
		Mo datastore = inventory.datastoreOfPath(spec.files == null ? null : spec.files.vmPathName);
		if (name == null || datastore == null) {
			throw VimFault.invalidArgument(name == null ? "name" : "files.vmPathName");
		}
		Mo siblingParent = pool != null && pool.type.equals("VirtualApp") ? pool : folder;
		checkName(siblingParent, name, null);
		Mo vm = inventory.create("VirtualMachine", "vm-", name, pool != null && pool.type.equals("VirtualApp") ? null : folder);
		if (pool != null && pool.type.equals("VirtualApp")) {
			vm.props.put("parentVApp", pool.mor());
		}
		if (pool != null) {
			vm.props.put("resourcePool", pool.mor());
		}
		VmState state = new VmState();
		vm.state = state;
		VirtualMachineConfigInfo config = new VirtualMachineConfigInfo();
		config.name = name;
		config.guestId = spec.guestId == null ? "otherGuest64" : spec.guestId;
		config.guestFullName = guestFullName(config.guestId);
		config.version = spec.version == null ? "vmx-13" : spec.version;
		config.uuid = spec.uuid == null ? UUID.randomUUID().toString() : spec.uuid;
		config.instanceUuid = spec.instanceUuid == null ? UUID.randomUUID().toString() : spec.instanceUuid;
		config.files = new VirtualMachineFileInfo();
		String vmPath = spec.files.vmPathName.trim();
		if (!vmPath.endsWith(".vmx")) {
			vmPath = "[" + datastore.name() + "] " + freeFolder(datastore, name) + "/" + name + ".vmx";
		}
		String vmFolder = Disks.folderOf(vmPath);
		config.files.vmPathName = vmPath;
		config.files.snapshotDirectory = vmFolder;
		config.files.suspendDirectory = vmFolder;
		config.files.logDirectory = vmFolder;
		config.hardware = new VirtualHardware();
		config.hardware.numCPU = 1;
		config.hardware.numCoresPerSocket = 1;
		config.hardware.memoryMB = 1024;
		config.changeTrackingEnabled = Boolean.FALSE;
		config.modified = Calendar.getInstance();
		config.hardware.device = defaultDevices();
		vm.props.put("config", config);
		VirtualMachineRuntimeInfo runtime = new VirtualMachineRuntimeInfo();
		runtime.host = host == null ? null : host.mor();
		runtime.powerState = VirtualMachinePowerState.poweredOff;
		runtime.connectionState = VirtualMachineConnectionState.connected;
		vm.props.put("runtime", runtime);
		GuestInfo guest = new GuestInfo();
		guest.guestId = config.guestId;
		guest.guestFullName = config.guestFullName;
		guest.guestFamily = config.guestId.startsWith("win") ? "windowsGuest" : "linuxGuest";
		// The tools version and version status are fixed values in this stub, whereas vCenter
		// reports those of the VMware Tools actually installed in the guest.
		guest.toolsVersion = "10346";
		guest.toolsVersionStatus = "guestToolsCurrent";
		guest.toolsVersionStatus2 = "guestToolsCurrent";
		vm.props.put("guest", guest);
		Inventory.guestPower(guest, state, false);
		try {
			VirtualMachineConfigSpec rest = (VirtualMachineConfigSpec) SoapCodec.copy(spec);
			rest.files = null;
			rest.name = null;
			reconfigure(vm, rest);
		} catch (VimFault e) {
			inventory.remove(vm);
			throw e;
		}
		return vm;
	}

	private String freeFolder(Mo datastore, String name) {
		String folder = name;
		for (int i = 1; disks.exists("[" + datastore.name() + "] " + folder); i++) {
			folder = name + "_" + i;
		}
		return folder;
	}

	/**
	 * In this stub the full name comes from a few guest id prefixes, so every id starting with win
	 * yields the same name, whereas vCenter reports a distinct full name for each guest id.
	 */
	static String guestFullName(String guestId) {
		String id = guestId.toLowerCase(Locale.ROOT);
		if (id.startsWith("windows9server")) {
			return "Microsoft Windows Server 2016 or later (64-bit)";
		} else if (id.startsWith("windows8server")) {
			return "Microsoft Windows Server 2012 (64-bit)";
		} else if (id.startsWith("win")) {
			return "Microsoft Windows (64-bit)";
		} else if (id.startsWith("sles")) {
			return "SUSE Linux Enterprise 12 (64-bit)";
		} else if (id.startsWith("rhel")) {
			return "Red Hat Enterprise Linux 7 (64-bit)";
		} else if (id.startsWith("debian")) {
			return "Debian GNU/Linux 10 (64-bit)";
		} else if (id.startsWith("ubuntu")) {
			return "Ubuntu Linux (64-bit)";
		}
		return id.contains("64") ? "Other (64-bit)" : "Other (32-bit)";
	}

	private static VirtualDevice[] defaultDevices() {
		VirtualPCIController pci = new VirtualPCIController();
		pci.key = 100;
		pci.deviceInfo = description("PCI controller 0", "PCI controller 0");
		VirtualIDEController ide0 = new VirtualIDEController();
		ide0.key = 200;
		ide0.busNumber = 0;
		ide0.deviceInfo = description("IDE 0", "IDE 0");
		VirtualIDEController ide1 = new VirtualIDEController();
		ide1.key = 201;
		ide1.busNumber = 1;
		ide1.deviceInfo = description("IDE 1", "IDE 1");
		VirtualMachineVideoCard video = new VirtualMachineVideoCard();
		video.key = 500;
		video.controllerKey = 100;
		video.unitNumber = 0;
		video.videoRamSizeInKB = 4096L;
		video.numDisplays = 1;
		video.deviceInfo = description("Video card ", "Video card");
		return new VirtualDevice[] { pci, ide0, ide1, video };
	}

	static Description description(String label, String summary) {
		Description description = new Description();
		description.label = label;
		description.summary = summary;
		return description;
	}

	/** DuplicateName when another VM (or vApp) of this name is in the folder or vApp */
	private void checkName(Mo parent, String name, Mo self) {
		if (parent == null) {
			return;
		}
		for (Mo sibling : inventory.all("ManagedEntity")) {
			ManagedObjectReference siblingParent = inventory.parentOf(sibling) == null ? null : inventory.parentOf(sibling).mor();
			if (sibling != self && name.equals(sibling.name()) && siblingParent != null && siblingParent.getVal().equals(parent.id)) {
				DuplicateName fault = new DuplicateName();
				fault.name = name;
				fault.object = sibling.mor();
				throw new VimFault(fault, "The name '" + name + "' already exists.");
			}
		}
	}

	// ---- reconfiguration

	private static final Set<String> SPECIAL = Set.of("name", "files", "extraConfig", "deviceChange", "vAppConfig", "vAppConfigRemoved",
			"changeTrackingEnabled", "numCPUs", "numCoresPerSocket", "memoryMB");

	/** applies a configuration spec: settings, CBT flag (new change ids), device changes; rewrites the .vmx */
	void reconfigure(Mo vm, VirtualMachineConfigSpec spec) {
		VirtualMachineConfigInfo config = config(vm);
		VirtualMachineConfigInfo before = (VirtualMachineConfigInfo) SoapCodec.copy(config);
		try {
			for (Field field : SoapCodec.fields(VirtualMachineConfigSpec.class)) {
				Object value = field.get(spec);
				if (value == null || SPECIAL.contains(field.getName()) || field.getType().isPrimitive()) {
					continue;
				}
				try {
					Field target = VirtualMachineConfigInfo.class.getField(field.getName());
					if (target.getType().isAssignableFrom(field.getType())) {
						target.set(config, SoapCodec.copy(value));
					}
				} catch (NoSuchFieldException e) {
					// a setting the VM's configuration does not show
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (spec.guestId != null) {
			config.guestFullName = guestFullName(spec.guestId);
			guest(vm).guestId = spec.guestId;
			guest(vm).guestFullName = config.guestFullName;
		}
		if (spec.name != null) {
			checkName(inventory.parentOf(vm), spec.name, vm);
			vm.props.put("name", spec.name);
			config.name = spec.name;
		}
		if (spec.numCPUs != null) {
			config.hardware.numCPU = spec.numCPUs;
		}
		if (spec.numCoresPerSocket != null) {
			config.hardware.numCoresPerSocket = spec.numCoresPerSocket;
		}
		if (spec.memoryMB != null) {
			config.hardware.memoryMB = spec.memoryMB.intValue();
		}
		if (spec.files != null) {
			VirtualMachineFileInfo files = spec.files;
			config.files.snapshotDirectory = files.snapshotDirectory != null ? files.snapshotDirectory : config.files.snapshotDirectory;
			config.files.suspendDirectory = files.suspendDirectory != null ? files.suspendDirectory : config.files.suspendDirectory;
			config.files.logDirectory = files.logDirectory != null ? files.logDirectory : config.files.logDirectory;
		}
		if (spec.extraConfig != null) {
			Map<String, OptionValue> options = new LinkedHashMap<>();
			for (OptionValue option : config.extraConfig == null ? new OptionValue[0] : config.extraConfig) {
				options.put(option.key, option);
			}
			for (OptionValue option : spec.extraConfig) {
				if (option.value == null || "".equals(option.value)) {
					options.remove(option.key);
				} else {
					options.put(option.key, (OptionValue) SoapCodec.copy(option));
				}
			}
			config.extraConfig = options.isEmpty() ? null : options.values().toArray(new OptionValue[0]);
		}
		if (Boolean.TRUE.equals(spec.vAppConfigRemoved)) {
			config.vAppConfig = null;
		} else if (spec.vAppConfig != null && config.vAppConfig == null) {
			config.vAppConfig = new com.vmware.vim25.deprecated.VmConfigInfo();
			config.vAppConfig.installBootRequired = Boolean.TRUE.equals(spec.vAppConfig.installBootRequired);
		}
		try {
			if (spec.deviceChange != null) {
				changeDevices(vm, config, spec.deviceChange);
			}
			if (spec.changeTrackingEnabled != null && !spec.changeTrackingEnabled.equals(config.changeTrackingEnabled)) {
				config.changeTrackingEnabled = spec.changeTrackingEnabled;
				VmState state = vm.state();
				state.tracking.clear();
				for (VirtualDevice device : Inventory.devices(config)) {
					if (device instanceof VirtualDisk) {
						setChangeId(device.backing, spec.changeTrackingEnabled ? issueChangeId(vm, (VirtualDisk) device) : null);
					}
				}
			}
		} catch (VimFault e) {
			vm.props.put("config", before);
			throw e;
		}
		config.modified = Calendar.getInstance();
		disks.writeVmx(vm);
	}

	private String issueChangeId(Mo vm, VirtualDisk disk) {
		VmState state = vm.state();
		Disks.Tracking tracking = state.tracking.computeIfAbsent(disk.key, key -> new Disks.Tracking());
		return disks.issueChangeId(tracking, head(disk));
	}

	static String head(VirtualDevice disk) {
		return ((VirtualDeviceFileBackingInfo) disk.backing).fileName;
	}

	static void setChangeId(Object backing, String changeId) {
		try {
			backing.getClass().getField("changeId").set(backing, changeId);
		} catch (ReflectiveOperationException e) {
			// a backing without change tracking
		}
	}

	static void setParent(Object backing, Object parent) {
		try {
			backing.getClass().getField("parent").set(backing, parent);
		} catch (ReflectiveOperationException e) {
			// a backing without parents
		}
	}

	private static int keyBase(VirtualDevice device) {
		if (device instanceof VirtualDisk) {
			return 2000;
		} else if (device instanceof VirtualEthernetCard) {
			return 4000;
		} else if (device instanceof VirtualSCSIController) {
			return 1000;
		} else if (device instanceof VirtualIDEController) {
			return 200;
		} else if (device instanceof VirtualController) {
			return 15000;
		} else if (device instanceof com.vmware.vim25.deprecated.VirtualCdrom) {
			return 3000;
		} else if (device instanceof com.vmware.vim25.deprecated.VirtualFloppy) {
			return 8000;
		}
		return 13000;
	}

	private static VirtualDevice byKey(List<VirtualDevice> devices, Integer key) {
		for (VirtualDevice device : devices) {
			if (key != null && device.key == key) {
				return device;
			}
		}
		return null;
	}

	private static VimFault deviceFault(int index, String message) {
		InvalidDeviceSpec fault = new InvalidDeviceSpec();
		fault.deviceIndex = index;
		return new VimFault(fault, "Invalid configuration for device '" + index + "'. " + message);
	}

	private void changeDevices(Mo vm, VirtualMachineConfigInfo config, VirtualDeviceConfigSpec[] changes) {
		List<VirtualDevice> devices = Inventory.devices(config);
		Map<Integer, Integer> keys = new HashMap<>();
		List<String> taken = new ArrayList<>(inventory.vmFiles(vm));
		for (VirtualDeviceConfigSpec change : changes) {
			if (change.operation == VirtualDeviceConfigSpecOperation.add && change.device != null) {
				int key = change.device.key;
				if (key <= 0 || byKey(devices, key) != null || keys.containsValue(key)) {
					int base = keyBase(change.device);
					int next = base;
					while (byKey(devices, next) != null || keys.containsValue(next)) {
						next++;
					}
					keys.put(key, next);
				} else {
					keys.put(key, key);
				}
			}
		}
		for (int index = 0; index < changes.length; index++) {
			VirtualDeviceConfigSpec change = changes[index];
			if (change.device == null || change.operation == null) {
				throw deviceFault(index, "No device or operation.");
			}
			VirtualDevice device = (VirtualDevice) SoapCodec.copy(change.device);
			if (device.controllerKey != null && keys.containsKey(device.controllerKey)) {
				device.controllerKey = keys.get(device.controllerKey);
			}
			switch (change.operation) {
			case add:
				device.key = keys.get(change.device.key);
				addDevice(vm, config, devices, device, change.fileOperation, taken, index);
				devices.add(device);
				break;
			case remove: {
				VirtualDevice existing = byKey(devices, device.key);
				if (existing == null) {
					throw deviceFault(index, "The device '" + device.key + "' was not found.");
				}
				devices.remove(existing);
				if (existing instanceof VirtualDisk && change.fileOperation == VirtualDeviceConfigSpecFileOperation.destroy) {
					Set<String> others = new LinkedHashSet<>();
					config.hardware.device = devices.toArray(new VirtualDevice[0]);
					others.addAll(inventory.vmFiles(vm));
					for (String file : Inventory.chain(existing.backing)) {
						if (!others.contains(file)) {
							disks.delete(file);
						}
					}
				}
				((VmState) vm.state()).tracking.remove(existing.key);
				break;
			}
			case edit: {
				VirtualDevice existing = byKey(devices, device.key);
				if (existing == null) {
					throw deviceFault(index, "The device '" + device.key + "' was not found.");
				}
				if (existing instanceof VirtualDisk && device instanceof VirtualDisk) {
					editDisk(vm, (VirtualDisk) existing, (VirtualDisk) device, index);
				}
				if (device.deviceInfo == null) {
					device.deviceInfo = existing.deviceInfo;
				}
				if (device instanceof VirtualEthernetCard && ((VirtualEthernetCard) device).macAddress == null) {
					((VirtualEthernetCard) device).macAddress = ((VirtualEthernetCard) existing).macAddress;
				}
				if (device instanceof VirtualController) {
					((VirtualController) device).device = ((VirtualController) existing).device;
				}
				devices.set(devices.indexOf(existing), device);
				break;
			}
			default:
				break;
			}
		}
		for (VirtualDevice device : devices) {
			if (device instanceof VirtualController) {
				List<Integer> attached = new ArrayList<>();
				for (VirtualDevice other : devices) {
					if (other.controllerKey != null && other.controllerKey == device.key) {
						attached.add(other.key);
					}
				}
				((VirtualController) device).device = attached.isEmpty() ? null : attached.stream().mapToInt(Integer::intValue).toArray();
			}
		}
		config.hardware.device = devices.toArray(new VirtualDevice[0]);
	}

	private void addDevice(Mo vm, VirtualMachineConfigInfo config, List<VirtualDevice> devices, VirtualDevice device,
			VirtualDeviceConfigSpecFileOperation fileOperation, List<String> taken, int index) {
		int ordinal = 1;
		for (VirtualDevice other : devices) {
			ordinal += other.getClass() == device.getClass() || (other instanceof VirtualEthernetCard && device instanceof VirtualEthernetCard) ? 1 : 0;
		}
		if (device instanceof VirtualController) {
			VirtualController controller = (VirtualController) device;
			for (VirtualDevice other : devices) {
				if (other.getClass() == device.getClass() && ((VirtualController) other).busNumber == controller.busNumber) {
					throw deviceFault(index, "Bus number " + controller.busNumber + " is in use.");
				}
			}
			String prefix = Disks.controllerPrefix(device);
			String label = "scsi".equals(prefix) ? "SCSI controller " : "sata".equals(prefix) ? "SATA controller " : "nvme".equals(prefix) ? "NVME controller "
					: "ide".equals(prefix) ? "IDE " : "Controller ";
			device.deviceInfo = description(label + controller.busNumber,
					"scsi".equals(prefix) ? Disks.scsiVirtualDev(device) : label.trim());
			if (device.controllerKey == null && !(device instanceof VirtualIDEController)) {
				device.controllerKey = 100;
				device.unitNumber = freeUnit(devices, 100, 3);
			}
			return;
		}
		if (device instanceof VirtualEthernetCard && device.controllerKey == null) {
			// network adapters sit on the PCI controller, from unit 7 on
			device.controllerKey = 100;
			device.unitNumber = freeUnit(devices, 100, 7);
		}
		if (device.controllerKey != null) {
			VirtualDevice controller = byKey(devices, device.controllerKey);
			if (!(controller instanceof VirtualController)) {
				throw deviceFault(index, "The controller '" + device.controllerKey + "' was not found.");
			}
			if (device.unitNumber == null) {
				for (int unit = 0; device.unitNumber == null; unit++) {
					if ((controller instanceof VirtualSCSIController && unit == 7) || unitInUse(devices, device.controllerKey, unit)) {
						continue;
					}
					device.unitNumber = unit;
				}
			} else if (unitInUse(devices, device.controllerKey, device.unitNumber)) {
				throw deviceFault(index, "Unit number " + device.unitNumber + " on controller " + device.controllerKey + " is in use.");
			}
		}
		if (device.connectable == null && !(device instanceof VirtualDisk)) {
			device.connectable = new VirtualDeviceConnectInfo();
			device.connectable.startConnected = true;
			device.connectable.allowGuestControl = true;
			device.connectable.connected = runtime(vm).powerState == VirtualMachinePowerState.poweredOn;
			device.connectable.status = "ok";
		}
		if (device instanceof VirtualDisk) {
			addDisk(vm, config, (VirtualDisk) device, fileOperation, taken);
			device.deviceInfo = description("Hard disk " + ordinal, String.format(Locale.ROOT, "%,d KB", ((VirtualDisk) device).capacityInKB));
		} else if (device instanceof VirtualEthernetCard) {
			VirtualEthernetCard nic = (VirtualEthernetCard) device;
			if (nic.macAddress == null || nic.macAddress.isEmpty()) {
				nic.macAddress = String.format("00:50:56:%02x:%02x:%02x", random.nextInt(64), random.nextInt(256), random.nextInt(256));
				nic.addressType = nic.addressType == null ? "assigned" : nic.addressType;
			}
			Mo network = inventory.networkOf(device);
			device.deviceInfo = description("Network adapter " + ordinal, network == null ? "" : network.name());
		} else if (device.deviceInfo == null) {
			String type = device.getClass().getSimpleName().replace("Virtual", "");
			device.deviceInfo = description((type.equals("Cdrom") ? "CD/DVD drive " : type.equals("Floppy") ? "Floppy drive " : type + " ") + ordinal,
					type);
		}
	}

	private static int freeUnit(List<VirtualDevice> devices, int controllerKey, int from) {
		int unit = from;
		while (unitInUse(devices, controllerKey, unit)) {
			unit++;
		}
		return unit;
	}

	private static boolean unitInUse(List<VirtualDevice> devices, int controllerKey, int unit) {
		for (VirtualDevice other : devices) {
			if (other.controllerKey != null && other.controllerKey == controllerKey && other.unitNumber != null && other.unitNumber == unit) {
				return true;
			}
		}
		return false;
	}

	private void addDisk(Mo vm, VirtualMachineConfigInfo config, VirtualDisk disk, VirtualDeviceConfigSpecFileOperation fileOperation,
			List<String> taken) {
		if (!(disk.backing instanceof VirtualDeviceFileBackingInfo)) {
			disk.backing = new VirtualDiskFlatVer2BackingInfo();
		}
		VirtualDeviceFileBackingInfo backing = (VirtualDeviceFileBackingInfo) disk.backing;
		long bytes = disk.capacityInBytes != null && disk.capacityInBytes > 0 ? disk.capacityInBytes : disk.capacityInKB * 1024L;
		String fileName = backing.fileName == null ? "" : backing.fileName.trim();
		if (fileOperation == VirtualDeviceConfigSpecFileOperation.create) {
			if (Inventory.splitPath(fileName) == null || Inventory.splitPath(fileName)[1].isEmpty()) {
				Mo datastore = fileName.isEmpty() ? inventory.find(backing.datastore) : inventory.datastoreOfPath(fileName);
				if (datastore == null) {
					datastore = inventory.datastoreOfPath(config.files.vmPathName);
				}
				String vmFolder = Disks.folderOf(config.files.vmPathName);
				String folder = "[" + datastore.name() + "] " + Inventory.splitPath(vmFolder)[1];
				fileName = disks.freeDiskName(folder, config.name, taken);
			}
			disks.create(fileName, bytes);
		} else {
			if (!disks.exists(fileName)) {
				throw Disks.notFound(fileName);
			}
			if (bytes <= 0) {
				try {
					bytes = Files.size(disks.file(fileName));
				} catch (java.io.IOException e) {
					bytes = 0;
				}
			}
		}
		taken.add(fileName);
		backing.fileName = fileName;
		backing.datastore = inventory.datastoreOfPath(fileName).mor();
		if (backing instanceof VirtualDiskFlatVer2BackingInfo) {
			VirtualDiskFlatVer2BackingInfo flat = (VirtualDiskFlatVer2BackingInfo) backing;
			flat.diskMode = flat.diskMode == null ? "persistent" : flat.diskMode;
			flat.uuid = flat.uuid == null ? UUID.randomUUID().toString() : flat.uuid;
			flat.thinProvisioned = flat.thinProvisioned == null ? Boolean.TRUE : flat.thinProvisioned;
			flat.changeId = null;
			flat.parent = null;
		}
		disk.capacityInKB = bytes / 1024L;
		disk.capacityInBytes = bytes;
		if (Boolean.TRUE.equals(config.changeTrackingEnabled)) {
			setChangeId(backing, issueChangeId(vm, disk));
		}
	}

	private void editDisk(Mo vm, VirtualDisk existing, VirtualDisk disk, int index) {
		long bytes = disk.capacityInBytes != null && disk.capacityInBytes > 0 ? disk.capacityInBytes : disk.capacityInKB * 1024L;
		if (disk.backing instanceof VirtualDeviceFileBackingInfo && !head(existing).equals(head(disk))) {
			if (!disks.exists(head(disk))) {
				throw Disks.notFound(head(disk));
			}
			((VirtualDeviceFileBackingInfo) disk.backing).datastore = inventory.datastoreOfPath(head(disk)).mor();
		} else {
			disk.backing = existing.backing;
		}
		if (bytes < existing.capacityInKB * 1024L) {
			throw deviceFault(index, "Shrinking a virtual disk is not supported.");
		}
		if (bytes > existing.capacityInKB * 1024L) {
			disks.resize(head(disk), bytes);
		}
		disk.capacityInKB = bytes / 1024L;
		disk.capacityInBytes = bytes;
	}

	// ---- changed block tracking

	DiskChangeInfo changedAreas(Mo vm, Mo snapshotMo, int deviceKey, long startOffset, String changeId) {
		VirtualMachineConfigInfo config = snapshotMo == null ? config(vm) : (VirtualMachineConfigInfo) snapshotMo.props.get("config");
		if (snapshotMo != null && !vm.mor().getVal().equals(((ManagedObjectReference) snapshotMo.props.get("vm")).getVal())) {
			throw VimFault.invalidArgument("snapshot");
		}
		VirtualDevice device = byKey(Inventory.devices(config), deviceKey);
		if (!(device instanceof VirtualDisk)) {
			throw VimFault.invalidArgument("deviceKey");
		}
		VirtualDisk disk = (VirtualDisk) device;
		long capacity = disk.capacityInKB * 1024L;
		if (startOffset < 0 || startOffset > capacity) {
			throw VimFault.invalidArgument("startOffset");
		}
		if (!Boolean.TRUE.equals(config(vm).changeTrackingEnabled)) {
			throw Disks.fileFault(new FileFault(), head(disk), "Error caused by file " + head(disk));
		}
		return disks.changedAreas(((VmState) vm.state()).tracking.get(deviceKey), head(disk), capacity, startOffset, changeId);
	}

	// ---- snapshots

	Mo createSnapshot(Mo vm, String name, String description, boolean memory, boolean quiesce) {
		VirtualMachineConfigInfo config = config(vm);
		VmState state = vm.state();
		if (config.template) {
			throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
		}
		boolean poweredOn = runtime(vm).powerState == VirtualMachinePowerState.poweredOn;
		if (quiesce && poweredOn && !toolsRunning(vm)) {
			throw new VimFault(new ToolsUnavailable(), "Cannot quiesce this virtual machine because VMware Tools is not currently available.");
		}
		if (Boolean.TRUE.equals(config.changeTrackingEnabled)) {
			for (VirtualDevice device : Inventory.devices(config)) {
				if (device instanceof VirtualDisk) {
					setChangeId(device.backing, issueChangeId(vm, (VirtualDisk) device));
				}
			}
		}
		Mo mo = inventory.create("VirtualMachineSnapshot", "snapshot-", null, null);
		mo.props.put("config", SoapCodec.copy(config));
		mo.props.put("vm", vm.mor());
		Snapshot snapshot = new Snapshot();
		snapshot.mo = mo;
		mo.state = snapshot;
		snapshot.name = name;
		snapshot.description = description == null ? "" : description;
		snapshot.id = state.nextSnapshotId++;
		snapshot.created = Calendar.getInstance();
		snapshot.state = runtime(vm).powerState;
		snapshot.quiesced = quiesce && poweredOn;
		snapshot.memory = memory && poweredOn;
		snapshot.parent = state.current;
		(state.current == null ? state.roots : state.current.children).add(snapshot);
		state.current = snapshot;
		newDeltas(vm, config);
		disks.writeVmx(vm);
		return mo;
	}

	/** moves each disk of a configuration onto a new delta file whose parent is its current file */
	private void newDeltas(Mo vm, VirtualMachineConfigInfo config) {
		List<String> taken = new ArrayList<>(inventory.vmFiles(vm));
		for (VirtualDevice device : Inventory.devices(config)) {
			if (device instanceof VirtualDisk && device.backing instanceof VirtualDeviceFileBackingInfo) {
				String delta = disks.newDelta(head(device), taken);
				taken.add(delta);
				VirtualDeviceFileBackingInfo backing = (VirtualDeviceFileBackingInfo) SoapCodec.copy(device.backing);
				setParent(backing, device.backing);
				backing.fileName = delta;
				device.backing = backing;
			}
		}
	}

	void removeSnapshot(Mo vm, Snapshot snapshot, boolean removeChildren) {
		VmState state = vm.state();
		if (removeChildren) {
			for (Snapshot child : new ArrayList<>(snapshot.children)) {
				removeSnapshot(vm, child, true);
			}
		}
		Set<String> before = inventory.vmFiles(vm);
		List<VirtualMachineConfigInfo> others = inventory.configs(vm);
		others.remove(snapshot.mo.props.get("config"));
		for (VirtualDevice device : Inventory.devices((VirtualMachineConfigInfo) snapshot.mo.props.get("config"))) {
			if (device instanceof VirtualDisk) {
				consolidate(head(device), others);
			}
		}
		List<Snapshot> siblings = snapshot.parent == null ? state.roots : snapshot.parent.children;
		int position = siblings.indexOf(snapshot);
		siblings.remove(snapshot);
		for (Snapshot child : snapshot.children) {
			child.parent = snapshot.parent;
		}
		siblings.addAll(position, snapshot.children);
		if (state.current == snapshot) {
			state.current = snapshot.parent;
		}
		inventory.remove(snapshot.mo);
		collect(vm, before);
		disks.writeVmx(vm);
	}

	/** merges the one child file of a frozen disk file into it (the child's backings then name the frozen file) */
	private void consolidate(String frozen, List<VirtualMachineConfigInfo> configs) {
		Set<String> children = new LinkedHashSet<>();
		for (VirtualMachineConfigInfo config : configs) {
			for (VirtualDevice device : Inventory.devices(config)) {
				for (Object node = device.backing; node instanceof VirtualDeviceFileBackingInfo; node = Inventory.parentBacking(node)) {
					Object parent = Inventory.parentBacking(node);
					if (parent instanceof VirtualDeviceFileBackingInfo && frozen.equals(((VirtualDeviceFileBackingInfo) parent).fileName)) {
						children.add(((VirtualDeviceFileBackingInfo) node).fileName);
					}
				}
			}
		}
		if (children.size() != 1) {
			return;
		}
		String child = children.iterator().next();
		disks.move(child, frozen);
		for (VirtualMachineConfigInfo config : configs) {
			for (VirtualDevice device : Inventory.devices(config)) {
				for (Object node = device.backing; node instanceof VirtualDeviceFileBackingInfo; node = Inventory.parentBacking(node)) {
					if (child.equals(((VirtualDeviceFileBackingInfo) node).fileName)) {
						((VirtualDeviceFileBackingInfo) node).fileName = frozen;
						setParent(node, Inventory.parentBacking(Inventory.parentBacking(node)));
					}
				}
			}
		}
	}

	/** deletes the files the VM used before and uses no longer */
	private void collect(Mo vm, Set<String> before) {
		Set<String> now = inventory.vmFiles(vm);
		for (String file : before) {
			if (!now.contains(file) && inventory.datastoreOfPath(file) != null) {
				disks.delete(file);
			}
		}
	}

	void removeAllSnapshots(Mo vm) {
		VmState state = vm.state();
		List<Snapshot> all = Inventory.snapshots(state);
		for (int i = all.size() - 1; i >= 0; i--) {
			removeSnapshot(vm, all.get(i), false);
		}
	}

	void revert(Mo vm, Snapshot snapshot, boolean suppressPowerOn) {
		VmState state = vm.state();
		Set<String> before = inventory.vmFiles(vm);
		VirtualMachineConfigInfo config = (VirtualMachineConfigInfo) SoapCodec.copy(snapshot.mo.props.get("config"));
		config.name = vm.name();
		vm.props.put("config", config);
		newDeltas(vm, config);
		state.current = snapshot;
		boolean on = snapshot.memory && !suppressPowerOn;
		setPower(vm, on ? VirtualMachinePowerState.poweredOn : VirtualMachinePowerState.poweredOff);
		collect(vm, before);
		disks.writeVmx(vm);
	}

	// ---- power

	void setPower(Mo vm, VirtualMachinePowerState powerState) {
		VirtualMachineRuntimeInfo runtime = runtime(vm);
		runtime.powerState = powerState;
		runtime.bootTime = powerState == VirtualMachinePowerState.poweredOn ? Calendar.getInstance() : null;
		Inventory.guestPower(guest(vm), vm.state(), powerState == VirtualMachinePowerState.poweredOn);
		for (VirtualDevice device : Inventory.devices(config(vm))) {
			if (device.connectable != null) {
				device.connectable.connected = powerState == VirtualMachinePowerState.poweredOn && device.connectable.startConnected;
			}
		}
	}

	void power(Mo vm, VirtualMachinePowerState wanted) {
		VirtualMachinePowerState current = runtime(vm).powerState;
		if (config(vm).template) {
			throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
		}
		if (current == wanted || (wanted == VirtualMachinePowerState.suspended && current != VirtualMachinePowerState.poweredOn)) {
			throw VimFault.invalidPowerState(wanted, current);
		}
		setPower(vm, wanted);
	}

	/**
	 * In this stub the VM is powered off as soon as this returns, whereas vCenter's ShutdownGuest
	 * only asks the guest operating system to shut down and returns without waiting for it to
	 * power off.
	 */
	void shutdownGuest(Mo vm) {
		if (runtime(vm).powerState != VirtualMachinePowerState.poweredOn) {
			throw VimFault.invalidPowerState(VirtualMachinePowerState.poweredOn, runtime(vm).powerState);
		}
		if (!toolsRunning(vm)) {
			throw new VimFault(new ToolsUnavailable(), "Cannot complete operation because VMware Tools is not running in this virtual machine.");
		}
		setPower(vm, VirtualMachinePowerState.poweredOff);
	}

	void requirePoweredOff(Mo vm) {
		if (runtime(vm).powerState != VirtualMachinePowerState.poweredOff) {
			throw VimFault.invalidPowerState(VirtualMachinePowerState.poweredOff, runtime(vm).powerState);
		}
	}

	// ---- placement and lifecycle

	void relocate(Mo vm, VirtualMachineRelocateSpec spec) {
		if (spec.host != null) {
			runtime(vm).host = inventory.get(spec.host).mor();
		}
		if (spec.pool != null) {
			vm.props.put("resourcePool", inventory.get(spec.pool).mor());
		}
		Map<Integer, Mo> perDisk = new HashMap<>();
		if (spec.disk != null) {
			for (VirtualMachineRelocateSpecDiskLocator locator : spec.disk) {
				perDisk.put(locator.diskId, inventory.get(locator.datastore));
			}
		}
		Mo target = spec.datastore == null ? null : inventory.get(spec.datastore);
		if (target == null && perDisk.isEmpty()) {
			return;
		}
		VirtualMachineConfigInfo config = config(vm);
		Map<String, String> moves = new LinkedHashMap<>();
		String vmFolder = Disks.folderOf(config.files.vmPathName);
		for (VirtualMachineConfigInfo each : inventory.configs(vm)) {
			for (VirtualDevice device : Inventory.devices(each)) {
				if (device instanceof VirtualDisk) {
					Mo datastore = perDisk.getOrDefault(device.key, target);
					for (String file : Inventory.chain(device.backing)) {
						if (datastore != null && !moves.containsKey(file)) {
							// a disk moves into the VM's folder on the target datastore, under a name not taken there
							String moved = "[" + datastore.name() + "] " + Inventory.splitPath(vmFolder)[1] + Disks.nameOf(file);
							if (moves.containsValue(moved)) {
								moved = disks.freeDiskName(Disks.folderOf(moved), Disks.nameOf(file).replaceAll("\\.vmdk$", ""),
										new ArrayList<>(moves.values()));
							}
							moves.put(file, moved);
						}
					}
				}
			}
		}
		if (target != null) {
			Path folder = disks.file(vmFolder);
			try (java.util.stream.Stream<Path> files = Files.exists(folder) ? Files.list(folder) : java.util.stream.Stream.empty()) {
				for (Path file : (Iterable<Path>) files::iterator) {
					String path = vmFolder + file.getFileName();
					if (Files.isRegularFile(file) && !moves.containsKey(path)) {
						moves.put(path, "[" + target.name() + "] " + Inventory.splitPath(path)[1]);
					}
				}
			} catch (java.io.IOException e) {
				throw Disks.fileFault(new FileFault(), vmFolder, e.getMessage());
			}
		}
		for (Map.Entry<String, String> move : moves.entrySet()) {
			if (!move.getKey().equals(move.getValue()) && disks.exists(move.getValue())) {
				throw Disks.fileFault(new FileAlreadyExists(), move.getValue(), "Cannot complete the operation because the file or folder "
						+ move.getValue() + " already exists");
			}
		}
		for (Map.Entry<String, String> move : moves.entrySet()) {
			if (!move.getKey().equals(move.getValue()) && disks.exists(move.getKey())) {
				disks.move(move.getKey(), move.getValue());
			}
		}
		renameFiles(vm, moves);
		if (target != null && !Inventory.splitPath(vmFolder)[0].equals(target.name())) {
			Disks.deleteTree(disks.file(vmFolder));
			String newFolder = "[" + target.name() + "] " + Inventory.splitPath(vmFolder)[1];
			config.files.vmPathName = newFolder + Disks.nameOf(config.files.vmPathName);
			config.files.snapshotDirectory = newFolder;
			config.files.suspendDirectory = newFolder;
			config.files.logDirectory = newFolder;
		}
		disks.writeVmx(vm);
	}

	/** renames disk files in all backings of the VM and its snapshots */
	private void renameFiles(Mo vm, Map<String, String> renames) {
		for (VirtualMachineConfigInfo each : inventory.configs(vm)) {
			for (VirtualDevice device : Inventory.devices(each)) {
				for (Object node = device.backing; node instanceof VirtualDeviceFileBackingInfo; node = Inventory.parentBacking(node)) {
					VirtualDeviceFileBackingInfo backing = (VirtualDeviceFileBackingInfo) node;
					if (device instanceof VirtualDisk && renames.containsKey(backing.fileName)) {
						backing.fileName = renames.get(backing.fileName);
						backing.datastore = inventory.datastoreOfPath(backing.fileName).mor();
					}
				}
			}
		}
	}

	/**
	 * Of the clone spec this stub reads only the location's datastore, pool and host, template and
	 * powerOn, whereas vCenter also applies the spec's config and customization and clones from
	 * its snapshot when one is given.
	 */
	Mo cloneVm(Mo vm, Mo folder, String name, VirtualMachineCloneSpec spec) {
		VirtualMachineConfigInfo source = config(vm);
		VirtualMachineRelocateSpec location = spec.location == null ? new VirtualMachineRelocateSpec() : spec.location;
		Mo datastore = location.datastore != null ? inventory.get(location.datastore) : inventory.datastoreOfPath(source.files.vmPathName);
		Mo pool = location.pool != null ? inventory.get(location.pool) : inventory.find(vm.ref("resourcePool"));
		Mo host = location.host != null ? inventory.get(location.host) : inventory.find(runtime(vm).host);
		VirtualMachineConfigSpec configSpec = new VirtualMachineConfigSpec();
		configSpec.name = name;
		configSpec.guestId = source.guestId;
		configSpec.version = source.version;
		configSpec.annotation = source.annotation;
		configSpec.numCPUs = source.hardware.numCPU;
		configSpec.numCoresPerSocket = source.hardware.numCoresPerSocket;
		configSpec.memoryMB = (long) source.hardware.memoryMB;
		configSpec.extraConfig = source.extraConfig;
		configSpec.files = new VirtualMachineFileInfo();
		configSpec.files.vmPathName = "[" + datastore.name() + "]";
		Mo clone = create(configSpec, folder, pool, host);
		VirtualMachineConfigInfo config = config(clone);
		List<VirtualDeviceConfigSpec> changes = new ArrayList<>();
		List<String> taken = new ArrayList<>();
		String folderPath = Disks.folderOf(config.files.vmPathName);
		for (VirtualDevice device : Inventory.devices(source)) {
			if (byKey(Inventory.devices(config), device.key) != null) {
				continue;
			}
			VirtualDevice copy = (VirtualDevice) SoapCodec.copy(device);
			if (copy instanceof VirtualEthernetCard) {
				((VirtualEthernetCard) copy).macAddress = null;
			}
			if (copy instanceof VirtualController) {
				((VirtualController) copy).device = null;
			}
			if (copy instanceof VirtualDisk) {
				String target = disks.freeDiskName(folderPath, name, taken);
				taken.add(target);
				disks.copy(head(device), target);
				setParent(copy.backing, null);
				setChangeId(copy.backing, null);
				((VirtualDeviceFileBackingInfo) copy.backing).fileName = target;
				if (copy.backing instanceof VirtualDiskFlatVer2BackingInfo) {
					((VirtualDiskFlatVer2BackingInfo) copy.backing).uuid = null;
				}
			}
			VirtualDeviceConfigSpec change = new VirtualDeviceConfigSpec();
			change.operation = VirtualDeviceConfigSpecOperation.add;
			change.device = copy;
			changes.add(change);
		}
		VirtualMachineConfigSpec devices = new VirtualMachineConfigSpec();
		devices.deviceChange = changes.toArray(new VirtualDeviceConfigSpec[0]);
		devices.changeTrackingEnabled = source.changeTrackingEnabled;
		reconfigure(clone, devices);
		if (spec.template) {
			config.template = true;
		} else if (spec.powerOn) {
			setPower(clone, VirtualMachinePowerState.poweredOn);
		}
		disks.writeVmx(clone);
		return clone;
	}

	/** Destroy_Task of a VM: deletes its files (disks of all snapshots, its folder) and removes it */
	void destroy(Mo vm) {
		requirePoweredOff(vm);
		Set<String> files = inventory.vmFiles(vm);
		String folder = Disks.folderOf(config(vm).files.vmPathName);
		for (String file : files) {
			if (inventory.datastoreOfPath(file) != null) {
				disks.delete(file);
			}
		}
		if (inventory.datastoreOfPath(folder) != null) {
			disks.delete(folder);
		}
		unregister(vm);
	}

	void unregister(Mo vm) {
		requirePoweredOff(vm);
		for (Snapshot snapshot : Inventory.snapshots(vm.state())) {
			inventory.remove(snapshot.mo);
		}
		inventory.remove(vm);
	}

	void markAsTemplate(Mo vm) {
		requirePoweredOff(vm);
		config(vm).template = true;
		disks.writeVmx(vm);
	}
}
