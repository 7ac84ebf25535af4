// Stand-in for vCenter: builds its starting inventory from the seed file (inventory.json): datacenters with their
// folders, datastores (folders under the datastore root), networks and distributed port groups, clusters and
// standalone hosts, resource pools and vApps, VMs with disks (files created when missing), NICs, snapshots,
// custom fields and tags.
package de.dorrora.sesam.stubs.vcenter;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.DVPortgroupConfigInfo;
import com.vmware.vim25.deprecated.HostConfigManager;
import com.vmware.vim25.deprecated.HostCpuInfo;
import com.vmware.vim25.deprecated.HostHardwareInfo;
import com.vmware.vim25.deprecated.HostRuntimeInfo;
import com.vmware.vim25.deprecated.HostSystemConnectionState;
import com.vmware.vim25.deprecated.HostSystemPowerState;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConnectInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualLsiLogicController;
import com.vmware.vim25.deprecated.VirtualLsiLogicSASController;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineFileInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualSCSIController;
import com.vmware.vim25.deprecated.VirtualSCSISharing;
import com.vmware.vim25.deprecated.VirtualVmxnet3;

import de.dorrora.sesam.stubs.vcenter.Inventory.DatastoreState;
import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.Inventory.NetworkState;
import de.dorrora.sesam.stubs.vcenter.Inventory.VmState;
import de.dorrora.sesam.stubs.vcenter.api.VapiHandler;

final class Seed {

	private final VimService service;
	private final Inventory inventory;
	private final AboutInfo hostProduct;

	Seed(VimService service, AboutInfo hostProduct) {
		this.service = service;
		this.inventory = service.inventory;
		this.hostProduct = hostProduct;
	}

	private static List<JsonNode> list(JsonNode node, String field) {
		List<JsonNode> list = new ArrayList<>();
		node.path(field).forEach(list::add);
		return list;
	}

	private Mo folder(String name, Mo parent, String... childTypes) {
		String kind = childTypes[1].equals("Datastore") ? "s" : childTypes[1].substring(0, 1).toLowerCase();
		Mo folder = inventory.create("Folder", "group-" + kind, name, parent);
		folder.props.put("childType", childTypes);
		return folder;
	}

	void load(JsonNode root, VapiHandler vapi) throws IOException {
		for (JsonNode field : list(root, "customFields")) {
			CustomFieldDef def = new CustomFieldDef();
			def.key = inventory.nextCustomFieldKey++;
			def.name = field.path("name").asText();
			def.type = "string";
			def.managedObjectType = field.hasNonNull("type") ? field.get("type").asText() : null;
			inventory.customFields.add(def);
		}
		for (JsonNode datacenterNode : list(root, "datacenters")) {
			datacenter(datacenterNode);
		}
		for (JsonNode tag : list(root, "tags")) {
			for (JsonNode vmName : list(tag, "vms")) {
				Mo vm = inventory.byName("VirtualMachine", vmName.asText());
				if (vm != null && vapi != null) {
					vapi.seedTag(tag.path("category").asText(), tag.path("tag").asText(), "VirtualMachine", vm.id);
				}
			}
		}
	}

	private void datacenter(JsonNode node) throws IOException {
		Mo datacenter = inventory.create("Datacenter", "datacenter-", node.path("name").asText(), inventory.rootFolder);
		Mo vmFolder = folder("vm", datacenter, "Folder", "VirtualMachine", "VirtualApp");
		Mo hostFolder = folder("host", datacenter, "Folder", "HostSystem", "ComputeResource");
		Mo datastoreFolder = folder("datastore", datacenter, "Folder", "Datastore", "StoragePod");
		Mo networkFolder = folder("network", datacenter, "Folder", "Network", "DistributedVirtualSwitch");
		datacenter.props.put("vmFolder", vmFolder.mor());
		datacenter.props.put("hostFolder", hostFolder.mor());
		datacenter.props.put("datastoreFolder", datastoreFolder.mor());
		datacenter.props.put("networkFolder", networkFolder.mor());
		Map<String, Mo> folders = new HashMap<>();
		for (JsonNode path : list(node, "vmFolders")) {
			Mo parent = vmFolder;
			String prefix = "";
			for (String name : path.asText().split("/")) {
				prefix += (prefix.isEmpty() ? "" : "/") + name;
				Mo existing = folders.get(prefix);
				if (existing == null) {
					existing = folder(name, parent, "Folder", "VirtualMachine", "VirtualApp");
					folders.put(prefix, existing);
				}
				parent = existing;
			}
		}
		for (JsonNode datastoreNode : list(node, "datastores")) {
			Mo datastore = inventory.create("Datastore", "datastore-", datastoreNode.path("name").asText(), datastoreFolder);
			DatastoreState state = new DatastoreState();
			state.folder = inventory.datastoreRoot.resolve(datastore.name());
			state.type = datastoreNode.path("type").asText("VMFS");
			state.capacity = datastoreNode.path("capacityGB").asLong(100) << 30;
			state.remoteHost = datastoreNode.hasNonNull("remoteHost") ? datastoreNode.get("remoteHost").asText() : null;
			state.remotePath = datastoreNode.hasNonNull("remotePath") ? datastoreNode.get("remotePath").asText() : null;
			datastore.state = state;
			Files.createDirectories(state.folder);
		}
		for (JsonNode networkNode : list(node, "networks")) {
			inventory.create("Network", "network-", networkNode.asText(), networkFolder).state = new NetworkState();
		}
		for (JsonNode switchNode : list(node, "distributedSwitches")) {
			Mo dvSwitch = inventory.create("VmwareDistributedVirtualSwitch", "dvs-", switchNode.path("name").asText(), networkFolder);
			StringBuilder uuid = new StringBuilder();
			// The switch uuid is a name-based UUID of the switch name, so the same name gives the
			// same uuid on every run, whereas vCenter assigns its own. The loop lays the 32 hex
			// digits out as 16 pairs joined by spaces, with a dash instead of a space before the
			// ninth pair (i == 16), as in "aa bb cc dd ee ff 00 11-22 33 ...".
			String hex = UUID.nameUUIDFromBytes(dvSwitch.name().getBytes()).toString().replace("-", "");
			for (int i = 0; i < 32; i += 2) {
				uuid.append(i == 0 ? "" : i == 16 ? "-" : " ").append(hex, i, i + 2);
			}
			dvSwitch.props.put("uuid", uuid.toString());
			List<Mo> portgroups = new ArrayList<>();
			for (JsonNode portgroupNode : list(switchNode, "portgroups")) {
				Mo portgroup = inventory.create("DistributedVirtualPortgroup", "dvportgroup-", portgroupNode.asText(), networkFolder);
				NetworkState state = new NetworkState();
				state.key = portgroup.id;
				state.dvSwitch = dvSwitch;
				portgroup.state = state;
				portgroup.props.put("key", portgroup.id);
				DVPortgroupConfigInfo config = new DVPortgroupConfigInfo();
				config.key = portgroup.id;
				config.name = portgroup.name();
				// Every seeded portgroup gets 128 ports and early binding, whereas in vCenter
				// these values come from each portgroup's own configuration.
				config.numPorts = 128;
				config.distributedVirtualSwitch = dvSwitch.mor();
				config.type = "earlyBinding";
				portgroup.props.put("config", config);
				portgroups.add(portgroup);
			}
			dvSwitch.props.put("portgroup", Inventory.refs(portgroups));
		}
		for (JsonNode clusterNode : list(node, "clusters")) {
			Mo cluster = computeResource("ClusterComputeResource", "domain-c", clusterNode.path("name").asText(), hostFolder);
			for (JsonNode hostNode : list(clusterNode, "hosts")) {
				host(hostNode, cluster);
			}
			for (JsonNode poolNode : list(clusterNode, "resourcePools")) {
				Mo pool = inventory.create("ResourcePool", "resgroup-", poolNode.path("name").asText(), inventory.get(cluster.ref("resourcePool")));
				for (JsonNode vAppNode : list(poolNode, "vApps")) {
					Mo vApp = inventory.create("VirtualApp", "resgroup-v", vAppNode.asText(), pool);
					vApp.props.put("parentFolder", vmFolder.mor());
				}
			}
		}
		for (JsonNode hostNode : list(node, "hosts")) {
			host(hostNode, computeResource("ComputeResource", "domain-s", hostNode.path("name").asText(), hostFolder));
		}
		for (JsonNode vmNode : list(node, "vms")) {
			vm(vmNode, datacenter, folders.getOrDefault(vmNode.path("folder").asText(), vmFolder));
		}
	}

	private Mo computeResource(String type, String prefix, String name, Mo hostFolder) {
		Mo computeResource = inventory.create(type, prefix, name, hostFolder);
		Mo pool = inventory.create("ResourcePool", "resgroup-", "Resources", computeResource);
		computeResource.props.put("resourcePool", pool.mor());
		Mo browser = inventory.create("EnvironmentBrowser", "envbrowser-", null, null);
		browser.props.put("computeResource", computeResource.mor());
		computeResource.props.put("environmentBrowser", browser.mor());
		return computeResource;
	}

	private void host(JsonNode node, Mo computeResource) {
		Mo host = inventory.create("HostSystem", "host-", node.path("name").asText(), computeResource);
		host.props.put("product", hostProduct);
		// Every seeded host reports the same fixed hardware (2 CPU packages, 16 cores, 32 threads
		// at 2.4 GHz, 128L << 30 = 137438953472 bytes of memory) and is always connected and
		// powered on, with a boot time of the moment of seeding, whereas vCenter reports each
		// host's actual hardware, connection state and power state.
		HostRuntimeInfo runtime = new HostRuntimeInfo();
		runtime.connectionState = HostSystemConnectionState.connected;
		runtime.powerState = HostSystemPowerState.poweredOn;
		runtime.bootTime = Calendar.getInstance();
		host.props.put("runtime", runtime);
		HostHardwareInfo hardware = new HostHardwareInfo();
		hardware.cpuInfo = new HostCpuInfo();
		hardware.cpuInfo.numCpuPackages = 2;
		hardware.cpuInfo.numCpuCores = 16;
		hardware.cpuInfo.numCpuThreads = 32;
		hardware.cpuInfo.hz = 2400000000L;
		hardware.memorySize = 128L << 30;
		host.props.put("hardware", hardware);
		Mo datastoreSystem = inventory.create("HostDatastoreSystem", "datastoreSystem-", null, null);
		datastoreSystem.props.put("host", host.mor());
		Mo browser = inventory.create("HostDatastoreBrowser", "datastoreBrowser-", null, null);
		browser.props.put("host", host.mor());
		HostConfigManager configManager = new HostConfigManager();
		configManager.datastoreSystem = datastoreSystem.mor();
		host.props.put("configManager", configManager);
		host.props.put("datastoreBrowser", browser.mor());
		for (JsonNode datastore : list(node, "datastores")) {
			((DatastoreState) inventory.byName("Datastore", datastore.asText()).state()).hosts.put(host.id, Boolean.FALSE);
		}
		for (JsonNode network : list(node, "networks")) {
			((NetworkState) inventory.byName("Network", network.asText()).state()).hosts.add(host.id);
		}
	}

	private void vm(JsonNode node, Mo datacenter, Mo folder) {
		String name = node.path("name").asText();
		Mo host = inventory.byName("HostSystem", node.path("host").asText());
		Mo owner = inventory.get(host.ref("parent"));
		Mo pool = inventory.get(owner.ref("resourcePool"));
		if (node.hasNonNull("pool")) {
			pool = inventory.byName("ResourcePool", node.get("pool").asText());
		} else if (node.hasNonNull("vApp")) {
			pool = inventory.byName("VirtualApp", node.get("vApp").asText());
		}
		VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
		spec.name = name;
		spec.guestId = node.path("guestId").asText("otherGuest64");
		spec.numCPUs = node.path("cpus").asInt(1);
		spec.memoryMB = node.path("memoryMB").asLong(1024);
		spec.annotation = node.hasNonNull("annotation") ? node.get("annotation").asText() : null;
		spec.uuid = UUID.nameUUIDFromBytes(("bios:" + name).getBytes()).toString();
		spec.instanceUuid = UUID.nameUUIDFromBytes(("instance:" + name).getBytes()).toString();
		List<JsonNode> diskNodes = list(node, "disks");
		spec.files = new VirtualMachineFileInfo();
		spec.files.vmPathName = "[" + (diskNodes.isEmpty() ? inventory.hostDatastores(host).get(0).name() : diskNodes.get(0).path("datastore").asText())
				+ "] " + name + "/" + name + ".vmx";
		List<VirtualDeviceConfigSpec> changes = new ArrayList<>();
		VirtualSCSIController controller = spec.guestId.startsWith("win") ? new VirtualLsiLogicSASController() : new VirtualLsiLogicController();
		controller.key = -1;
		controller.busNumber = 0;
		controller.sharedBus = VirtualSCSISharing.noSharing;
		controller.scsiCtlrUnitNumber = 7;
		changes.add(add(controller));
		List<String> taken = new ArrayList<>();
		for (int i = 0; i < diskNodes.size(); i++) {
			JsonNode diskNode = diskNodes.get(i);
			String fileName = service.disks.freeDiskName("[" + diskNode.path("datastore").asText() + "] " + name + "/", name, taken);
			taken.add(fileName);
			long sizeKB = diskNode.path("sizeKB").asLong(1024);
			service.disks.seed(fileName, sizeKB * 1024L);
			VirtualDisk disk = new VirtualDisk();
			disk.key = -10 - i;
			disk.controllerKey = -1;
			disk.unitNumber = i;
			disk.capacityInKB = sizeKB;
			VirtualDiskFlatVer2BackingInfo backing = new VirtualDiskFlatVer2BackingInfo();
			backing.fileName = fileName;
			backing.diskMode = "persistent";
			backing.thinProvisioned = Boolean.TRUE;
			disk.backing = backing;
			changes.add(add(disk));
		}
		for (JsonNode networkNode : list(node, "nics")) {
			VirtualVmxnet3 nic = new VirtualVmxnet3();
			nic.key = -100 - changes.size();
			nic.addressType = "assigned";
			nic.wakeOnLanEnabled = Boolean.TRUE;
			nic.backing = Ovf.networkBacking(inventory.byName("Network", networkNode.asText()));
			nic.connectable = new VirtualDeviceConnectInfo();
			nic.connectable.startConnected = true;
			nic.connectable.allowGuestControl = true;
			changes.add(add(nic));
		}
		spec.deviceChange = changes.toArray(new VirtualDeviceConfigSpec[0]);
		spec.changeTrackingEnabled = node.path("cbt").asBoolean(false);
		Mo vm = service.vms.create(spec, node.hasNonNull("vApp") ? null : folder, pool, host);
		VmState state = vm.state();
		state.ipAddress = node.hasNonNull("ipAddress") ? node.get("ipAddress").asText() : null;
		state.hostName = node.hasNonNull("hostName") ? node.get("hostName").asText() : null;
		state.toolsInstalled = node.path("tools").asBoolean(true);
		state.guestUser = node.hasNonNull("guestUser") ? node.get("guestUser").asText() : null;
		state.guestPassword = node.path("guestPassword").asText("");
		if (VirtualMachinePowerState.poweredOn.name().equals(node.path("powerState").asText())) {
			service.vms.setPower(vm, VirtualMachinePowerState.poweredOn);
		} else {
			service.vms.setPower(vm, VirtualMachinePowerState.poweredOff);
		}
		for (JsonNode snapshot : list(node, "snapshots")) {
			service.vms.createSnapshot(vm, snapshot.path("name").asText(), snapshot.path("description").asText(""), false, false);
		}
		for (Iterator<Map.Entry<String, JsonNode>> values = node.path("customValues").fields(); values.hasNext();) {
			Map.Entry<String, JsonNode> value = values.next();
			for (CustomFieldDef field : inventory.customFields) {
				if (field.name.equals(value.getKey())) {
					service.setCustomValue(vm, field.key, value.getValue().asText());
				}
			}
		}
	}

	private static VirtualDeviceConfigSpec add(VirtualDevice device) {
		VirtualDeviceConfigSpec change = new VirtualDeviceConfigSpec();
		change.operation = VirtualDeviceConfigSpecOperation.add;
		change.device = device;
		return change;
	}
}
