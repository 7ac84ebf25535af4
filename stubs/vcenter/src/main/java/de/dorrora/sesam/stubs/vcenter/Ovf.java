// Stand-in for vCenter's OvfManager: CreateDescriptor writes an OVF envelope (DMTF OVF 1.x with VMware extensions)
// from a VM's configuration; CreateImportSpec reads such an envelope back into a VM import spec (configuration spec
// with devices to add, disks to create) and the list of disk files to upload.
package de.dorrora.sesam.stubs.vcenter;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.vmware.vim25.deprecated.DistributedVirtualSwitchPortConnection;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.NotSupported;
import com.vmware.vim25.deprecated.OptionValue;
import com.vmware.vim25.deprecated.OvfCreateDescriptorParams;
import com.vmware.vim25.deprecated.OvfCreateDescriptorResult;
import com.vmware.vim25.deprecated.OvfCreateImportSpecParams;
import com.vmware.vim25.deprecated.OvfCreateImportSpecResult;
import com.vmware.vim25.deprecated.OvfFile;
import com.vmware.vim25.deprecated.OvfFileItem;
import com.vmware.vim25.deprecated.OvfNetworkMapping;
import com.vmware.vim25.deprecated.OvfXmlFormat;
import com.vmware.vim25.deprecated.VirtualCdrom;
import com.vmware.vim25.deprecated.VirtualCdromRemotePassthroughBackingInfo;
import com.vmware.vim25.deprecated.VirtualController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecFileOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDeviceConnectInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualEthernetCardDistributedVirtualPortBackingInfo;
import com.vmware.vim25.deprecated.VirtualEthernetCardNetworkBackingInfo;
import com.vmware.vim25.deprecated.VirtualFloppy;
import com.vmware.vim25.deprecated.VirtualFloppyRemoteDeviceBackingInfo;
import com.vmware.vim25.deprecated.VirtualIDEController;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineFileInfo;
import com.vmware.vim25.deprecated.VirtualMachineImportSpec;
import com.vmware.vim25.deprecated.VirtualSATAController;
import com.vmware.vim25.deprecated.VirtualSCSIController;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.Inventory.NetworkState;

final class Ovf {

	private static final String OVF = "http://schemas.dmtf.org/ovf/envelope/1";
	private static final String VMW = "http://www.vmware.com/schema/ovf";
	private static final String VMDK_FORMAT = "http://www.vmware.com/interfaces/specifications/vmdk.html#streamOptimized";
	/** OVF ResourceSubType of the SCSI controller classes */
	private static final Map<String, String> SCSI = Map.of("VirtualLsiLogicController", "lsilogic", "VirtualLsiLogicSASController",
			"lsilogicsas", "ParaVirtualSCSIController", "VirtualSCSI", "VirtualBusLogicController", "buslogic");
	/** OVF ResourceSubType of the network card classes */
	private static final Map<String, String> NICS = Map.of("VirtualE1000", "E1000", "VirtualE1000e", "E1000e", "VirtualVmxnet3", "VmxNet3",
			"VirtualVmxnet2", "VmxNet2", "VirtualPCNet32", "PCNet32");

	private final Inventory inventory;

	Ovf(Inventory inventory) {
		this.inventory = inventory;
	}

	// ---- export

	OvfCreateDescriptorResult createDescriptor(Mo vm, OvfCreateDescriptorParams params) {
		// Anything other than a virtual machine gets NotSupported in this stub, whereas vCenter's
		// CreateDescriptor also exports vApps.
		if (!vm.type.equals("VirtualMachine")) {
			throw new VimFault(new NotSupported(), "Only virtual machines can be exported by this server.");
		}
		VirtualMachineConfigInfo config = VmService.config(vm);
		String name = params != null && params.name != null ? params.name : vm.name();
		Map<String, OvfFile> files = new HashMap<>();
		if (params != null && params.ovfFiles != null) {
			for (OvfFile file : params.ovfFiles) {
				files.put(file.deviceId, file);
			}
		}
		List<VirtualDevice> devices = Inventory.devices(config);
		StringBuilder references = new StringBuilder();
		StringBuilder diskSection = new StringBuilder();
		StringBuilder networkSection = new StringBuilder();
		StringBuilder items = new StringBuilder();
		items.append(item(1, "3", null, config.hardware.numCPU + " virtual CPU(s)", "Number of Virtual CPUs", null, null,
				"<rasd:AllocationUnits>hertz * 10^6</rasd:AllocationUnits>", "<rasd:VirtualQuantity>" + config.hardware.numCPU + "</rasd:VirtualQuantity>",
				"<vmw:CoresPerSocket ovf:required=\"false\">" + (config.hardware.numCoresPerSocket == null ? 1 : config.hardware.numCoresPerSocket)
						+ "</vmw:CoresPerSocket>"));
		items.append(item(2, "4", null, config.hardware.memoryMB + "MB of memory", "Memory Size", null, null,
				"<rasd:AllocationUnits>byte * 2^20</rasd:AllocationUnits>", "<rasd:VirtualQuantity>" + config.hardware.memoryMB + "</rasd:VirtualQuantity>"));
		Map<Integer, Integer> instanceIds = new HashMap<>();
		List<String> networks = new ArrayList<>();
		int instance = 3;
		int disk = 0;
		for (VirtualDevice device : devices) {
			if (device instanceof VirtualController && Disks.controllerPrefix(device) != null) {
				VirtualController controller = (VirtualController) device;
				instanceIds.put(device.key, instance);
				String address = "<rasd:Address>" + controller.busNumber + "</rasd:Address>";
				if (device instanceof VirtualSCSIController) {
					items.append(item(instance++, "6", SCSI.getOrDefault(device.getClass().getSimpleName(), "lsilogic"), label(device), "SCSI Controller",
							null, null, address));
				} else if (device instanceof VirtualIDEController) {
					items.append(item(instance++, "5", null, label(device), "IDE Controller", null, null, address));
				} else {
					items.append(item(instance++, "20", device instanceof VirtualSATAController ? "vmware.sata.ahci" : "vmware.nvme.controller",
							label(device), device instanceof VirtualSATAController ? "SATA Controller" : "NVMe Controller", null, null, address));
				}
			}
		}
		for (VirtualDevice device : devices) {
			Integer parent = device.controllerKey == null ? null : instanceIds.get(device.controllerKey);
			if (device instanceof VirtualDisk) {
				VirtualDisk virtualDisk = (VirtualDisk) device;
				String diskId = "vmdisk" + ++disk;
				OvfFile file = files.get("/" + vm.id + "/" + VimService.deviceId(devices, device));
				String fileRef = "";
				if (file != null) {
					references.append("<File ovf:href=\"").append(SoapCodec.escape(file.path)).append("\" ovf:id=\"file").append(disk)
							.append("\" ovf:size=\"").append(file.size).append("\"/>");
					fileRef = " ovf:fileRef=\"file" + disk + "\"";
				}
				diskSection.append("<Disk ovf:capacity=\"").append(virtualDisk.capacityInKB).append("\" ovf:capacityAllocationUnits=\"byte * 2^10\" ovf:diskId=\"")
						.append(diskId).append('"').append(fileRef).append(" ovf:format=\"").append(VMDK_FORMAT).append("\"/>");
				items.append(item(instance++, "17", null, label(device), null, parent, device.unitNumber,
						"<rasd:HostResource>ovf:/disk/" + diskId + "</rasd:HostResource>"));
			} else if (device instanceof VirtualEthernetCard) {
				Mo network = inventory.networkOf(device);
				String networkName = network == null ? "VM Network" : network.name();
				if (!networks.contains(networkName)) {
					networks.add(networkName);
					networkSection.append("<Network ovf:name=\"").append(SoapCodec.escape(networkName)).append("\"><Description>The ")
							.append(SoapCodec.escape(networkName)).append(" network</Description></Network>");
				}
				VirtualEthernetCard nic = (VirtualEthernetCard) device;
				items.append(item(instance++, "10", NICS.getOrDefault(device.getClass().getSimpleName(), "E1000"), label(device),
						NICS.getOrDefault(device.getClass().getSimpleName(), "E1000") + " ethernet adapter on \"" + networkName + "\"", null,
						device.unitNumber, "<rasd:AutomaticAllocation>true</rasd:AutomaticAllocation>",
						"<rasd:Connection>" + SoapCodec.escape(networkName) + "</rasd:Connection>",
						"<vmw:Config ovf:required=\"false\" vmw:key=\"wakeOnLanEnabled\" vmw:value=\"" + Boolean.TRUE.equals(nic.wakeOnLanEnabled) + "\"/>"));
			} else if (device instanceof VirtualCdrom) {
				items.append(item(instance++, "15", "vmware.cdrom.remotepassthrough", label(device), null, parent, device.unitNumber,
						"<rasd:AutomaticAllocation>false</rasd:AutomaticAllocation>"));
			} else if (device instanceof VirtualFloppy) {
				items.append(item(instance++, "14", "vmware.floppy.remotedevice", label(device), "Floppy Drive", null, device.unitNumber,
						"<rasd:AutomaticAllocation>false</rasd:AutomaticAllocation>"));
			}
		}
		for (String setting : new String[] { "cpuHotAddEnabled", "cpuHotRemoveEnabled", "memoryHotAddEnabled", "firmware", "changeTrackingEnabled" }) {
			try {
				Object value = VirtualMachineConfigInfo.class.getField(setting).get(config);
				if (value != null) {
					items.append("<vmw:Config ovf:required=\"false\" vmw:key=\"").append(setting).append("\" vmw:value=\"").append(value).append("\"/>");
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		for (OptionValue option : config.extraConfig == null ? new OptionValue[0] : config.extraConfig) {
			items.append("<vmw:ExtraConfig ovf:required=\"false\" vmw:key=\"").append(SoapCodec.escape(option.key)).append("\" vmw:value=\"")
					.append(SoapCodec.escape(String.valueOf(option.value))).append("\"/>");
		}
		StringBuilder ovf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		ovf.append("<Envelope vmw:buildId=\"build-").append(inventory.about.build).append("\" xmlns=\"").append(OVF)
				.append("\" xmlns:cim=\"http://schemas.dmtf.org/wbem/wscim/1/common\" xmlns:ovf=\"").append(OVF)
				.append("\" xmlns:rasd=\"http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData\" xmlns:vmw=\"")
				.append(VMW).append("\" xmlns:vssd=\"http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_VirtualSystemSettingData\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n");
		ovf.append("<References>").append(references).append("</References>\n");
		ovf.append("<DiskSection><Info>Virtual disk information</Info>").append(diskSection).append("</DiskSection>\n");
		ovf.append("<NetworkSection><Info>The list of logical networks</Info>").append(networkSection).append("</NetworkSection>\n");
		ovf.append("<VirtualSystem ovf:id=\"").append(SoapCodec.escape(name)).append("\"><Info>A virtual machine</Info><Name>")
				.append(SoapCodec.escape(name)).append("</Name>\n");
		ovf.append("<OperatingSystemSection ovf:id=\"1\" vmw:osType=\"").append(config.guestId)
				.append("\"><Info>The kind of installed guest operating system</Info></OperatingSystemSection>\n");
		ovf.append("<VirtualHardwareSection><Info>Virtual hardware requirements</Info><System>")
				.append("<vssd:ElementName>Virtual Hardware Family</vssd:ElementName><vssd:InstanceID>0</vssd:InstanceID>")
				.append("<vssd:VirtualSystemIdentifier>").append(SoapCodec.escape(name)).append("</vssd:VirtualSystemIdentifier>")
				.append("<vssd:VirtualSystemType>").append(config.version).append("</vssd:VirtualSystemType></System>\n");
		ovf.append(items).append("</VirtualHardwareSection>\n");
		if (config.annotation != null && !config.annotation.isEmpty()) {
			ovf.append("<AnnotationSection ovf:required=\"false\"><Info>A human-readable annotation</Info><Annotation>")
					.append(SoapCodec.escape(config.annotation)).append("</Annotation></AnnotationSection>\n");
		}
		ovf.append("</VirtualSystem>\n</Envelope>\n");
		OvfCreateDescriptorResult result = new OvfCreateDescriptorResult();
		result.ovfDescriptor = ovf.toString();
		result.includeImageFiles = Boolean.FALSE;
		return result;
	}

	private static String label(VirtualDevice device) {
		return SoapCodec.escape(device.deviceInfo != null && device.deviceInfo.label != null ? device.deviceInfo.label : device.getClass().getSimpleName());
	}

	/** one rasd Item (its rasd elements in the schema's alphabetical order, then VMware extensions) */
	private static String item(int instanceId, String resourceType, String subType, String elementName, String description, Integer parent,
			Integer addressOnParent, String... more) {
		List<String> elements = new ArrayList<>();
		List<String> extensions = new ArrayList<>();
		for (String element : more) {
			(element.startsWith("<rasd:") ? elements : extensions).add(element);
		}
		if (addressOnParent != null) {
			elements.add("<rasd:AddressOnParent>" + addressOnParent + "</rasd:AddressOnParent>");
		}
		if (description != null) {
			elements.add("<rasd:Description>" + SoapCodec.escape(description) + "</rasd:Description>");
		}
		elements.add("<rasd:ElementName>" + elementName + "</rasd:ElementName>");
		elements.add("<rasd:InstanceID>" + instanceId + "</rasd:InstanceID>");
		if (parent != null) {
			elements.add("<rasd:Parent>" + parent + "</rasd:Parent>");
		}
		if (subType != null) {
			elements.add("<rasd:ResourceSubType>" + subType + "</rasd:ResourceSubType>");
		}
		elements.add("<rasd:ResourceType>" + resourceType + "</rasd:ResourceType>");
		elements.sort((first, second) -> first.substring(0, first.indexOf('>')).compareTo(second.substring(0, second.indexOf('>'))));
		return "<Item>" + String.join("", elements) + String.join("", extensions) + "</Item>\n";
	}

	// ---- import

	OvfCreateImportSpecResult createImportSpec(String descriptor, Mo pool, Mo datastore, OvfCreateImportSpecParams params) {
		OvfCreateImportSpecResult result = new OvfCreateImportSpecResult();
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(descriptor)));
		} catch (Exception e) {
			OvfXmlFormat fault = new OvfXmlFormat();
			fault.description = String.valueOf(e.getMessage());
			LocalizedMethodFault error = new VimFault(fault, "Failed to parse the OVF descriptor: " + e.getMessage()).localized();
			result.error = new LocalizedMethodFault[] { error };
			return result;
		}
		// The first VirtualSystem found anywhere in the envelope becomes a single VM spec in this
		// stub, so a VirtualSystemCollection yields just one machine. vCenter instead returns a
		// VirtualAppImportSpec for a collection.
		Element system = first(document.getDocumentElement(), "VirtualSystem");
		if (system == null) {
			OvfXmlFormat fault = new OvfXmlFormat();
			fault.description = "No VirtualSystem";
			result.error = new LocalizedMethodFault[] { new VimFault(fault, "The OVF descriptor has no virtual system.").localized() };
			return result;
		}
		String name = params != null && params.entityName != null ? params.entityName : text(first(system, "Name"));
		VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
		spec.name = name;
		spec.files = new VirtualMachineFileInfo();
		spec.files.vmPathName = "[" + datastore.name() + "]";
		Element os = first(system, "OperatingSystemSection");
		spec.guestId = os == null || os.getAttributeNS(VMW, "osType").isEmpty() ? "otherGuest" : os.getAttributeNS(VMW, "osType");
		Element hardware = first(system, "VirtualHardwareSection");
		String systemType = text(first(hardware, "VirtualSystemType"));
		spec.version = systemType == null ? "vmx-13" : systemType.split("\\s+")[0];
		Element annotation = first(system, "Annotation");
		spec.annotation = annotation == null ? null : text(annotation);
		Map<String, Element> diskSection = new HashMap<>();
		for (Element disk : children(document.getDocumentElement(), "DiskSection", "Disk")) {
			diskSection.put(disk.getAttributeNS(OVF, "diskId"), disk);
		}
		Map<String, Element> references = new HashMap<>();
		for (Element file : children(document.getDocumentElement(), "References", "File")) {
			references.put(file.getAttributeNS(OVF, "id"), file);
		}
		Mo host = params != null && params.hostSystem != null ? inventory.find(params.hostSystem) : null;
		List<VirtualDeviceConfigSpec> changes = new ArrayList<>();
		List<OvfFileItem> fileItems = new ArrayList<>();
		List<OptionValue> extraConfig = new ArrayList<>();
		Map<String, VirtualDevice> controllers = new HashMap<>();
		int temporaryKey = -100;
		List<Element> items = new ArrayList<>();
		// Every Item is taken regardless of its ovf:configuration attribute, and the params'
		// deploymentOption and propertyMapping are never read, nor is any ProductSection. vCenter
		// keeps only the items of the chosen deployment option and fills the spec's vApp
		// properties from the product section.
		for (Node node = hardware.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getLocalName().endsWith("Item")) {
				items.add((Element) node);
			} else if (node instanceof Element && node.getLocalName().equals("Config")) {
				setting(spec, ((Element) node).getAttributeNS(VMW, "key"), ((Element) node).getAttributeNS(VMW, "value"));
			} else if (node instanceof Element && node.getLocalName().equals("ExtraConfig")) {
				OptionValue option = new OptionValue();
				option.key = ((Element) node).getAttributeNS(VMW, "key");
				option.value = ((Element) node).getAttributeNS(VMW, "value");
				extraConfig.add(option);
			}
		}
		// controllers first: the other devices name them as their parent
		for (Element item : items) {
			String type = text(first(item, "ResourceType"));
			String subType = text(first(item, "ResourceSubType"));
			int bus = number(text(first(item, "Address")), 0);
			VirtualController controller = null;
			if ("6".equals(type)) {
				String className = "VirtualLsiLogicController";
				for (Map.Entry<String, String> scsi : SCSI.entrySet()) {
					if (scsi.getValue().equalsIgnoreCase(subType)) {
						className = scsi.getKey();
					}
				}
				controller = (VirtualController) newDevice(className);
				((VirtualSCSIController) controller).sharedBus = com.vmware.vim25.deprecated.VirtualSCSISharing.noSharing;
				((VirtualSCSIController) controller).scsiCtlrUnitNumber = 7;
			} else if ("5".equals(type)) {
				VirtualIDEController ide = new VirtualIDEController();
				ide.key = 200 + bus;
				ide.busNumber = bus;
				controllers.put(text(first(item, "InstanceID")), ide);
				continue;
			} else if ("20".equals(type) && subType != null && subType.toLowerCase(Locale.ROOT).contains("sata")) {
				controller = (VirtualController) newDevice("VirtualAHCIController");
			} else if ("20".equals(type) && subType != null && subType.toLowerCase(Locale.ROOT).contains("nvme")) {
				controller = (VirtualController) newDevice("VirtualNVMEController");
			}
			if (controller != null) {
				controller.key = temporaryKey--;
				controller.busNumber = bus;
				controllers.put(text(first(item, "InstanceID")), controller);
				changes.add(change(controller, null));
			}
		}
		for (Element item : items) {
			String type = text(first(item, "ResourceType"));
			String quantity = text(first(item, "VirtualQuantity"));
			VirtualDevice parent = controllers.get(text(first(item, "Parent")));
			Integer unit = text(first(item, "AddressOnParent")) == null ? null : number(text(first(item, "AddressOnParent")), 0);
			switch (type == null ? "" : type) {
			case "3":
				spec.numCPUs = number(quantity, 1);
				Element cores = first(item, "CoresPerSocket");
				spec.numCoresPerSocket = cores == null ? null : number(text(cores), 1);
				break;
			case "4": {
				String units = text(first(item, "AllocationUnits"));
				spec.memoryMB = (long) number(quantity, 1024) * (units != null && units.contains("2^30") ? 1024 : 1);
				break;
			}
			case "17": {
				VirtualDisk disk = new VirtualDisk();
				disk.key = temporaryKey--;
				disk.controllerKey = parent == null ? null : parent.key;
				disk.unitNumber = unit;
				String hostResource = text(first(item, "HostResource"));
				Element diskElement = hostResource == null ? null : diskSection.get(hostResource.substring(hostResource.lastIndexOf('/') + 1));
				disk.capacityInKB = diskElement == null ? 1024 : capacityInKB(diskElement);
				VirtualDiskFlatVer2BackingInfo backing = new VirtualDiskFlatVer2BackingInfo();
				backing.fileName = "";
				backing.datastore = datastore.mor();
				backing.diskMode = "persistent";
				backing.thinProvisioned = params == null || params.diskProvisioning == null || params.diskProvisioning.startsWith("thin");
				disk.backing = backing;
				changes.add(change(disk, VirtualDeviceConfigSpecFileOperation.create));
				Element file = diskElement == null ? null : references.get(diskElement.getAttributeNS(OVF, "fileRef"));
				if (file != null && parent != null) {
					OvfFileItem fileItem = new OvfFileItem();
					fileItem.deviceId = "/" + name + "/" + parent.getClass().getSimpleName() + ((VirtualController) parent).busNumber + ":" + unit;
					fileItem.path = file.getAttributeNS(OVF, "href");
					fileItem.size = file.getAttributeNS(OVF, "size").isEmpty() ? null : Long.valueOf(file.getAttributeNS(OVF, "size"));
					fileItem.create = true;
					fileItems.add(fileItem);
				}
				break;
			}
			case "10": {
				String subType = text(first(item, "ResourceSubType"));
				String className = "VirtualE1000";
				for (Map.Entry<String, String> nic : NICS.entrySet()) {
					if (nic.getValue().equalsIgnoreCase(subType)) {
						className = nic.getKey();
					}
				}
				VirtualEthernetCard nic = (VirtualEthernetCard) newDevice(className);
				nic.key = temporaryKey--;
				nic.addressType = "generated";
				nic.wakeOnLanEnabled = Boolean.TRUE;
				nic.backing = networkBacking(network(text(first(item, "Connection")), params, host));
				nic.connectable = connectable();
				changes.add(change(nic, null));
				break;
			}
			case "15":
			case "16": {
				VirtualCdrom cdrom = new VirtualCdrom();
				cdrom.key = temporaryKey--;
				cdrom.controllerKey = parent == null ? 201 : parent.key;
				cdrom.unitNumber = unit;
				VirtualCdromRemotePassthroughBackingInfo backing = new VirtualCdromRemotePassthroughBackingInfo();
				backing.deviceName = "";
				cdrom.backing = backing;
				cdrom.connectable = connectable();
				changes.add(change(cdrom, null));
				break;
			}
			case "14": {
				VirtualFloppy floppy = new VirtualFloppy();
				floppy.key = temporaryKey--;
				VirtualFloppyRemoteDeviceBackingInfo backing = new VirtualFloppyRemoteDeviceBackingInfo();
				backing.deviceName = "";
				floppy.backing = backing;
				floppy.connectable = connectable();
				changes.add(change(floppy, null));
				break;
			}
			default:
				break;
			}
		}
		spec.deviceChange = changes.toArray(new VirtualDeviceConfigSpec[0]);
		spec.extraConfig = extraConfig.isEmpty() ? null : extraConfig.toArray(new OptionValue[0]);
		VirtualMachineImportSpec importSpec = new VirtualMachineImportSpec();
		importSpec.configSpec = spec;
		importSpec.resPoolEntity = pool == null ? null : pool.mor();
		result.importSpec = importSpec;
		result.fileItem = fileItems.isEmpty() ? null : fileItems.toArray(new OvfFileItem[0]);
		return result;
	}

	private static VirtualDevice newDevice(String className) {
		try {
			return (VirtualDevice) Class.forName(VirtualDevice.class.getPackage().getName() + "." + className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static VirtualDeviceConnectInfo connectable() {
		VirtualDeviceConnectInfo connectable = new VirtualDeviceConnectInfo();
		connectable.startConnected = true;
		connectable.allowGuestControl = true;
		return connectable;
	}

	private static VirtualDeviceConfigSpec change(VirtualDevice device, VirtualDeviceConfigSpecFileOperation fileOperation) {
		VirtualDeviceConfigSpec change = new VirtualDeviceConfigSpec();
		change.operation = VirtualDeviceConfigSpecOperation.add;
		change.fileOperation = fileOperation;
		change.device = device;
		return change;
	}

	/** the network an OVF network name maps to: the params' mapping, else the host's network of that name, else its first */
	private Mo network(String ovfName, OvfCreateImportSpecParams params, Mo host) {
		if (params != null && params.networkMapping != null) {
			for (OvfNetworkMapping mapping : params.networkMapping) {
				if (mapping.name != null && mapping.name.equals(ovfName)) {
					return inventory.find(mapping.network);
				}
			}
		}
		List<Mo> networks = host == null ? inventory.all("Network") : inventory.hostNetworks(host);
		for (Mo network : networks) {
			if (network.name().equals(ovfName)) {
				return network;
			}
		}
		return networks.isEmpty() ? null : networks.get(0);
	}

	static com.vmware.vim25.deprecated.VirtualDeviceBackingInfo networkBacking(Mo network) {
		if (network != null && network.type.equals("DistributedVirtualPortgroup")) {
			NetworkState state = network.state();
			VirtualEthernetCardDistributedVirtualPortBackingInfo backing = new VirtualEthernetCardDistributedVirtualPortBackingInfo();
			backing.port = new DistributedVirtualSwitchPortConnection();
			backing.port.switchUuid = (String) state.dvSwitch.props.get("uuid");
			backing.port.portgroupKey = state.key;
			return backing;
		}
		VirtualEthernetCardNetworkBackingInfo backing = new VirtualEthernetCardNetworkBackingInfo();
		backing.deviceName = network == null ? "VM Network" : network.name();
		backing.network = network == null ? null : network.mor();
		return backing;
	}

	/** a vmw:Config setting of the hardware section onto the spec field of that name (Boolean, Integer or String) */
	private static void setting(VirtualMachineConfigSpec spec, String key, String value) {
		try {
			Field field = VirtualMachineConfigSpec.class.getField(key);
			if (field.getType() == Boolean.class) {
				field.set(spec, Boolean.valueOf(value));
			} else if (field.getType() == Integer.class) {
				field.set(spec, Integer.valueOf(value));
			} else if (field.getType() == String.class) {
				field.set(spec, value);
			}
		} catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
			// a setting this server does not keep
		}
	}

	private static long capacityInKB(Element disk) {
		long capacity = Long.parseLong(disk.getAttributeNS(OVF, "capacity").trim());
		String units = disk.getAttributeNS(OVF, "capacityAllocationUnits").replace(" ", "");
		int power = units.contains("^") ? Integer.parseInt(units.substring(units.indexOf('^') + 1)) : 0;
		return Math.max(1, (capacity << power) / 1024L);
	}

	private static int number(String text, int fallback) {
		try {
			return text == null ? fallback : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Element first(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		org.w3c.dom.NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	private static List<Element> children(Element root, String section, String localName) {
		List<Element> list = new ArrayList<>();
		Element parent = first(root, section);
		if (parent != null) {
			org.w3c.dom.NodeList nodes = parent.getElementsByTagNameNS("*", localName);
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	private static String text(Element element) {
		return element == null ? null : element.getTextContent().trim();
	}
}
