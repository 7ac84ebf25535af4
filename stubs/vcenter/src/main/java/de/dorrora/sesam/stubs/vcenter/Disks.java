// Stand-in for vCenter (and the ESXi hosts' storage): virtual disk and configuration files of the VMs as real
// files in the datastore folders (a .vmdk file holds the raw disk bytes), snapshot delta files, and changed block
// tracking computed from per-disk records of the disk contents at each change id.
package de.dorrora.sesam.stubs.vcenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.vmware.vim25.deprecated.CannotAccessFile;
import com.vmware.vim25.deprecated.DiskChangeExtent;
import com.vmware.vim25.deprecated.DiskChangeInfo;
import com.vmware.vim25.deprecated.FileAlreadyExists;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FileNotFound;
import com.vmware.vim25.deprecated.OptionValue;
import com.vmware.vim25.deprecated.VirtualCdrom;
import com.vmware.vim25.deprecated.VirtualController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDeviceFileBackingInfo;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualEthernetCard;
import com.vmware.vim25.deprecated.VirtualIDEController;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualNVMEController;
import com.vmware.vim25.deprecated.VirtualSATAController;
import com.vmware.vim25.deprecated.VirtualSCSIController;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;

/**
 * Each change id stores one hash per 4096-byte block of the file as it was when the id was issued,
 * and changedAreas compares those hashes with the file's current ones. vSphere instead records the
 * writes made to a disk. So here a block rewritten with the same bytes is not reported, and a
 * block changed and later restored to its old bytes drops out of the result.
 */
final class Disks {

	/** granularity of changed block tracking */
	static final int BLOCK = 4096;
	/** change ids kept per disk */
	private static final int RECORDS_KEPT = 32;

	/** change tracking of one disk: the block hashes of its content at each change id */
	static final class Tracking {
		final String epoch;
		int sequence;
		final Map<String, long[]> records = new LinkedHashMap<>();

		Tracking() {
			StringBuilder epoch = new StringBuilder();
			String hex = UUID.randomUUID().toString().replace("-", "");
			for (int i = 0; i < 32; i += 2) {
				epoch.append(i == 0 ? "" : i == 16 ? "-" : " ").append(hex, i, i + 2);
			}
			this.epoch = epoch.toString();
		}
	}

	private final Inventory inventory;

	Disks(Inventory inventory) {
		this.inventory = inventory;
	}

	Path file(String datastorePath) {
		return inventory.file(datastorePath);
	}

	boolean exists(String datastorePath) {
		return Files.exists(file(datastorePath));
	}

	static VimFault fileFault(FileFault fault, String datastorePath, String message) {
		return VimFault.file(fault, datastorePath, message);
	}

	static VimFault notFound(String datastorePath) {
		return fileFault(new FileNotFound(), datastorePath, "File " + datastorePath + " was not found");
	}

	private static VimFault cannotAccess(String datastorePath, IOException e) {
		return fileFault(new CannotAccessFile(), datastorePath, "Cannot access file " + datastorePath + ": " + e.getMessage());
	}

	/** creates a disk file of the given size (zeros); FileAlreadyExists if there is one */
	void create(String datastorePath, long bytes) {
		Path file = file(datastorePath);
		if (Files.exists(file)) {
			throw fileFault(new FileAlreadyExists(), datastorePath, "Cannot complete the operation because the file or folder "
					+ datastorePath + " already exists");
		}
		try {
			Files.createDirectories(file.getParent());
			try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
				out.setLength(bytes);
			}
		} catch (IOException e) {
			throw cannotAccess(datastorePath, e);
		}
	}

	/** creates a disk file with deterministic content (a text line in some blocks) when there is none */
	void seed(String datastorePath, long bytes) {
		Path file = file(datastorePath);
		if (Files.exists(file)) {
			return;
		}
		create(datastorePath, bytes);
		try (RandomAccessFile out = new RandomAccessFile(file.toFile(), "rw")) {
			for (long block = 0; block * BLOCK < bytes; block += 16) {
				out.seek(block * BLOCK);
				out.write((datastorePath + " block " + block + "\n").getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw cannotAccess(datastorePath, e);
		}
	}

	/** grows (or shrinks) a disk file to a new capacity */
	void resize(String datastorePath, long bytes) {
		// vSphere refuses to shrink a virtual disk; here setLength also cuts the file when bytes
		// is smaller than its length.
		try (RandomAccessFile out = new RandomAccessFile(file(datastorePath).toFile(), "rw")) {
			out.setLength(bytes);
		} catch (IOException e) {
			throw cannotAccess(datastorePath, e);
		}
	}

	void copy(String from, String to) {
		try {
			Files.createDirectories(file(to).getParent());
			Files.copy(file(from), file(to), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw cannotAccess(from, e);
		}
	}

	void move(String from, String to) {
		if (file(from).equals(file(to))) {
			return;
		}
		try {
			Files.createDirectories(file(to).getParent());
			Files.move(file(from), file(to), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw cannotAccess(from, e);
		}
	}

	/** deletes a file or a folder with everything in it; false if there was none */
	boolean delete(String datastorePath) {
		return deleteTree(file(datastorePath));
	}

	static boolean deleteTree(Path path) {
		if (!Files.exists(path)) {
			return false;
		}
		try (Stream<Path> paths = Files.walk(path)) {
			for (Path each : paths.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
				Files.delete(each);
			}
		} catch (IOException e) {
			throw new VimFault(new CannotAccessFile(), "Cannot delete " + path + ": " + e.getMessage());
		}
		return true;
	}

	/** "[ds] dir/" of a datastore path */
	static String folderOf(String datastorePath) {
		int slash = datastorePath.lastIndexOf('/');
		return slash < 0 ? datastorePath.substring(0, datastorePath.indexOf(']') + 1) + " " : datastorePath.substring(0, slash + 1);
	}

	static String nameOf(String datastorePath) {
		String[] parts = Inventory.splitPath(datastorePath);
		String path = parts == null ? datastorePath : parts[1];
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** a disk file name in a folder that is neither on disk nor taken: base.vmdk, base_1.vmdk ... */
	String freeDiskName(String folder, String base, List<String> taken) {
		for (int i = 0;; i++) {
			String candidate = folder + base + (i == 0 ? "" : "_" + i) + ".vmdk";
			if (!taken.contains(candidate) && !exists(candidate)) {
				return candidate;
			}
		}
	}

	/** a new snapshot delta file beside a disk file (base-000001.vmdk ...), holding a copy of its content */
	String newDelta(String parent, List<String> taken) {
		// A vSphere delta disk starts empty and holds only blocks written after the snapshot; here
		// the delta is a full copy of its parent, so it is as large as the parent.
		String base = nameOf(parent).replaceAll("(-[0-9]{6})?\\.vmdk$", "");
		for (int i = 1;; i++) {
			String candidate = folderOf(parent) + base + String.format("-%06d.vmdk", i);
			if (!taken.contains(candidate) && !exists(candidate)) {
				copy(parent, candidate);
				return candidate;
			}
		}
	}

	// ---- changed block tracking

	/** block hashes of a disk file: 0 for a block of zeros */
	long[] hashes(String datastorePath) {
		Path file = file(datastorePath);
		try (InputStream in = Files.newInputStream(file)) {
			long size = Files.size(file);
			long[] hashes = new long[(int) ((size + BLOCK - 1) / BLOCK)];
			byte[] block = new byte[BLOCK];
			for (int i = 0; i < hashes.length; i++) {
				int read = in.readNBytes(block, 0, BLOCK);
				long hash = 0xcbf29ce484222325L;
				boolean zero = true;
				for (int j = 0; j < read; j++) {
					zero &= block[j] == 0;
					hash = (hash ^ (block[j] & 0xff)) * 0x100000001b3L;
				}
				hashes[i] = zero ? 0 : hash == 0 ? 1 : hash;
			}
			return hashes;
		} catch (IOException e) {
			throw cannotAccess(datastorePath, e);
		}
	}

	/** a new change id of a disk, recording the content of the given file as the state it stands for */
	String issueChangeId(Tracking tracking, String datastorePath) {
		String changeId = tracking.epoch + "/" + tracking.sequence++;
		tracking.records.put(changeId, hashes(datastorePath));
		// Only the newest 32 change ids of a disk stay valid, while vSphere does not expire change
		// ids by count; an older id then fails with InvalidArgument in changedAreas.
		while (tracking.records.size() > RECORDS_KEPT) {
			tracking.records.remove(tracking.records.keySet().iterator().next());
		}
		return changeId;
	}

	/**
	 * The areas of a disk file that differ from the state a change id stands for ("*": all areas holding data),
	 * from startOffset on; InvalidArgument for an unknown change id.
	 */
	DiskChangeInfo changedAreas(Tracking tracking, String datastorePath, long capacity, long startOffset, String changeId) {
		long[] now = hashes(datastorePath);
		long[] then = null;
		if (!"*".equals(changeId)) {
			then = tracking == null ? null : tracking.records.get(changeId);
			if (then == null) {
				throw VimFault.invalidArgument("changeId");
			}
		}
		List<DiskChangeExtent> extents = new ArrayList<>();
		DiskChangeExtent extent = null;
		for (int i = 0; i < now.length && (long) i * BLOCK < capacity; i++) {
			long start = (long) i * BLOCK;
			// With "*", vSphere reports the allocated areas of a disk; here only blocks that hold
			// a nonzero byte count, so a block written with zeros is left out.
			boolean changed = then == null ? now[i] != 0 : (i < then.length ? now[i] != then[i] : now[i] != 0);
			if (!changed || start + BLOCK <= startOffset) {
				extent = null;
				continue;
			}
			long end = Math.min(start + BLOCK, capacity);
			if (extent == null) {
				extent = new DiskChangeExtent();
				extent.start = Math.max(start, startOffset);
				extents.add(extent);
			}
			extent.length = end - extent.start;
		}
		DiskChangeInfo info = new DiskChangeInfo();
		info.startOffset = startOffset;
		info.length = capacity - startOffset;
		info.changedArea = extents.toArray(new DiskChangeExtent[0]);
		return info;
	}

	// ---- the VM's configuration file

	static String controllerPrefix(VirtualDevice controller) {
		if (controller instanceof VirtualSCSIController) {
			return "scsi";
		} else if (controller instanceof VirtualIDEController) {
			return "ide";
		} else if (controller instanceof VirtualSATAController) {
			return "sata";
		} else if (controller instanceof VirtualNVMEController) {
			return "nvme";
		}
		return null;
	}

	static String scsiVirtualDev(VirtualDevice controller) {
		switch (controller.getClass().getSimpleName()) {
		case "ParaVirtualSCSIController":
			return "pvscsi";
		case "VirtualLsiLogicSASController":
			return "lsisas1068";
		case "VirtualBusLogicController":
			return "buslogic";
		default:
			return "lsilogic";
		}
	}

	/** writes the VM's .vmx file (key = "value" lines) from its configuration */
	void writeVmx(Mo vm) {
		VirtualMachineConfigInfo config = (VirtualMachineConfigInfo) vm.props.get("config");
		if (config.files == null || config.files.vmPathName == null || inventory.datastoreOfPath(config.files.vmPathName) == null) {
			return;
		}
		// The file gets only the handful of keys built below, far fewer than a .vmx that vSphere
		// writes.
		Map<String, String> vmx = new LinkedHashMap<>();
		vmx.put(".encoding", "UTF-8");
		vmx.put("config.version", "8");
		vmx.put("virtualHW.version", config.version == null ? "13" : config.version.replace("vmx-", ""));
		vmx.put("displayName", config.name);
		vmx.put("guestOS", config.guestId == null ? "other" : config.guestId.replace("Guest", ""));
		vmx.put("memSize", String.valueOf(config.hardware.memoryMB));
		vmx.put("numvcpus", String.valueOf(config.hardware.numCPU));
		// vSphere writes uuid.bios as space-separated hex bytes; here the configured uuid string
		// is copied unchanged.
		vmx.put("uuid.bios", config.uuid);
		vmx.put("vc.uuid", config.instanceUuid);
		vmx.put("ctkEnabled", Boolean.TRUE.equals(config.changeTrackingEnabled) ? "TRUE" : "FALSE");
		if (config.annotation != null) {
			vmx.put("annotation", config.annotation);
		}
		if (config.template) {
			vmx.put("templateVM", "TRUE");
		}
		List<VirtualDevice> devices = Inventory.devices(config);
		int ethernet = 0;
		for (VirtualDevice device : devices) {
			String prefix = controllerPrefix(device);
			if (prefix != null) {
				String name = prefix + ((VirtualController) device).busNumber;
				vmx.put(name + ".present", "TRUE");
				if (device instanceof VirtualSCSIController) {
					vmx.put(name + ".virtualDev", scsiVirtualDev(device));
				}
			} else if (device instanceof VirtualEthernetCard) {
				VirtualEthernetCard nic = (VirtualEthernetCard) device;
				String name = "ethernet" + ethernet++;
				vmx.put(name + ".present", "TRUE");
				vmx.put(name + ".virtualDev", device.getClass().getSimpleName().replace("Virtual", "").toLowerCase());
				Mo network = inventory.networkOf(device);
				if (network != null) {
					vmx.put(name + ".networkName", network.name());
				}
				vmx.put(name + ".addressType", "manual".equals(nic.addressType) ? "static" : "generated");
				vmx.put(name + ("manual".equals(nic.addressType) ? ".address" : ".generatedAddress"), nic.macAddress);
			} else if (device.controllerKey != null && device.unitNumber != null) {
				VirtualDevice controller = null;
				for (VirtualDevice candidate : devices) {
					if (candidate.key == device.controllerKey) {
						controller = candidate;
					}
				}
				if (controller == null || controllerPrefix(controller) == null) {
					continue;
				}
				String name = controllerPrefix(controller) + ((VirtualController) controller).busNumber + ":" + device.unitNumber;
				vmx.put(name + ".present", "TRUE");
				if (device instanceof VirtualDisk && device.backing instanceof VirtualDeviceFileBackingInfo) {
					String fileName = ((VirtualDeviceFileBackingInfo) device.backing).fileName;
					vmx.put(name + ".fileName", Disks.folderOf(fileName).equals(Disks.folderOf(config.files.vmPathName)) ? nameOf(fileName)
							: "/vmfs/volumes/" + Inventory.splitPath(fileName)[0] + "/" + Inventory.splitPath(fileName)[1]);
					vmx.put(name + ".ctkEnabled", Boolean.TRUE.equals(config.changeTrackingEnabled) ? "TRUE" : "FALSE");
				} else if (device instanceof VirtualCdrom) {
					vmx.put(name + ".deviceType", device.backing instanceof VirtualDeviceFileBackingInfo ? "cdrom-image" : "atapi-cdrom");
					if (device.backing instanceof VirtualDeviceFileBackingInfo) {
						vmx.put(name + ".fileName", ((VirtualDeviceFileBackingInfo) device.backing).fileName);
					}
				}
			}
		}
		if (config.extraConfig != null) {
			for (OptionValue option : config.extraConfig) {
				vmx.put(option.key, String.valueOf(option.value));
			}
		}
		StringBuilder text = new StringBuilder();
		vmx.forEach((key, value) -> text.append(key).append(" = \"").append(value == null ? "" : value.replace("\"", "|22")).append("\"\n"));
		try {
			Path file = file(config.files.vmPathName);
			Files.createDirectories(file.getParent());
			Files.writeString(file, text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw cannotAccess(config.files.vmPathName, e);
		}
	}
}
