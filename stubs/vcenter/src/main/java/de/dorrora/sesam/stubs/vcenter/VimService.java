// Stand-in for vCenter's vSphere API (vim25): sessions, tasks and the operations on the inventory the SOAP
// requests name (each runs synchronously; a task is complete when its reference is returned).
package de.dorrora.sesam.stubs.vcenter;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.vmware.vim25.deprecated.ConfigTarget;
import com.vmware.vim25.deprecated.CustomFieldDef;
import com.vmware.vim25.deprecated.CustomFieldStringValue;
import com.vmware.vim25.deprecated.CustomFieldValue;
import com.vmware.vim25.deprecated.DatastoreSummary;
import com.vmware.vim25.deprecated.DistributedVirtualPortgroupInfo;
import com.vmware.vim25.deprecated.DistributedVirtualSwitchInfo;
import com.vmware.vim25.deprecated.DuplicateName;
import com.vmware.vim25.deprecated.FileAlreadyExists;
import com.vmware.vim25.deprecated.FileInfo;
import com.vmware.vim25.deprecated.FolderFileInfo;
import com.vmware.vim25.deprecated.HostDatastoreBrowserSearchResults;
import com.vmware.vim25.deprecated.HostDatastoreBrowserSearchSpec;
import com.vmware.vim25.deprecated.HostNasVolumeSpec;
import com.vmware.vim25.deprecated.HostRuntimeInfo;
import com.vmware.vim25.deprecated.HostSystemConnectionState;
import com.vmware.vim25.deprecated.HostSystemPowerState;
import com.vmware.vim25.deprecated.HttpNfcLeaseDeviceUrl;
import com.vmware.vim25.deprecated.HttpNfcLeaseInfo;
import com.vmware.vim25.deprecated.HttpNfcLeaseState;
import com.vmware.vim25.deprecated.InvalidLogin;
import com.vmware.vim25.deprecated.LocalizedMethodFault;
import com.vmware.vim25.deprecated.ManagedObjectReference;
import com.vmware.vim25.deprecated.NotAuthenticated;
import com.vmware.vim25.deprecated.NotSupported;
import com.vmware.vim25.deprecated.ObjectContent;
import com.vmware.vim25.deprecated.PropertyFilterSpec;
import com.vmware.vim25.deprecated.ResourceInUse;
import com.vmware.vim25.deprecated.RetrieveResult;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.TaskInfo;
import com.vmware.vim25.deprecated.TaskInfoState;
import com.vmware.vim25.deprecated.UpdateSet;
import com.vmware.vim25.deprecated.UserSession;
import com.vmware.vim25.deprecated.VirtualController;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualMachineCloneSpec;
import com.vmware.vim25.deprecated.VirtualMachineConfigInfo;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualMachineDatastoreInfo;
import com.vmware.vim25.deprecated.VirtualMachineGuestQuiesceSpec;
import com.vmware.vim25.deprecated.VirtualMachineImportSpec;
import com.vmware.vim25.deprecated.VirtualMachineNetworkInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.VirtualMachineRelocateSpec;
import com.vmware.vim25.deprecated.WaitOptions;

import de.dorrora.sesam.stubs.vcenter.Inventory.DatastoreState;
import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.Inventory.NetworkState;
import de.dorrora.sesam.stubs.vcenter.Inventory.Snapshot;

final class VimService {

	/** tasks kept for reading their info */
	private static final int TASKS_KEPT = 500;

	/** one client session (cookie): its login and property filters */
	static final class Session {
		UserSession user;
		final List<Mo> filters = new ArrayList<>();
		int version;
	}

	/** an HttpNfcLease: the VM and, per URL file name, the datastore path it reads or writes */
	static final class Lease {
		Mo vm;
		boolean importing;
		final Map<String, String> files = new java.util.LinkedHashMap<>();
	}

	final Inventory inventory;
	final Disks disks;
	final VmService vms;
	final PropertyService properties;
	final GuestService guests;
	final Ovf ovf;
	private final String userName;
	private final String password;
	private final List<Mo> tasks = new ArrayList<>();
	int port;

	VimService(Inventory inventory, SoapCodec codec, String userName, String password) {
		this.inventory = inventory;
		this.disks = new Disks(inventory);
		this.vms = new VmService(inventory, disks);
		this.properties = new PropertyService(inventory, codec);
		this.guests = new GuestService(this);
		this.ovf = new Ovf(inventory);
		this.userName = userName;
		this.password = password;
	}

	private static String text(Map<String, Object> parameters, String name) {
		return (String) parameters.get(name);
	}

	private static boolean flag(Map<String, Object> parameters, String name) {
		return Boolean.TRUE.equals(parameters.get(name));
	}

	private Mo object(Map<String, Object> parameters, String name) {
		return parameters.get(name) == null ? null : inventory.get((ManagedObjectReference) parameters.get(name));
	}

	/** runs an operation for a session (called with the inventory's lock held) */
	Object invoke(SoapCodec.Request request, Session session) throws InterruptedException {
		Map<String, Object> p = request.parameters;
		String operation = request.operation.name;
		switch (operation) {
		case "RetrieveServiceContent":
			return inventory.content;
		case "Login":
			return login(session, text(p, "userName"), text(p, "password"), text(p, "locale"));
		case "CurrentTime":
			return Calendar.getInstance();
		default:
			break;
		}
		if (session.user == null) {
			throw new VimFault(new NotAuthenticated(), "The session is not authenticated.");
		}
		if (request.operation.returnType == null && request.operation.parameters.isEmpty()) {
			throw new VimFault(new NotSupported(), "The operation " + operation + " is not supported by this server.");
		}
		Mo target = inventory.get(request.target);
		switch (operation) {
		case "Logout":
			for (Mo filter : session.filters) {
				inventory.remove(filter);
			}
			session.filters.clear();
			session.user = null;
			return null;
		case "RetrieveProperties":
			return properties.retrieve((PropertyFilterSpec[]) p.get("specSet"));
		case "RetrievePropertiesEx": {
			// The RetrieveOptions parameter is never read, so all matching objects come back in
			// one result with no token. vCenter may split a large result and return a token for
			// ContinueRetrievePropertiesEx.
			ObjectContent[] contents = properties.retrieve((PropertyFilterSpec[]) p.get("specSet"));
			if (contents.length == 0) {
				return null;
			}
			RetrieveResult result = new RetrieveResult();
			result.objects = contents;
			return result;
		}
		case "CreateFilter": {
			PropertyFilterSpec spec = (PropertyFilterSpec) p.get("spec");
			properties.retrieve(new PropertyFilterSpec[] { spec });
			Mo filter = inventory.create("PropertyFilter", "session[" + UUID.randomUUID() + "]", null, null);
			PropertyService.Filter state = new PropertyService.Filter();
			state.spec = spec;
			filter.state = state;
			filter.props.put("spec", spec);
			filter.props.put("partialUpdates", p.get("partialUpdates"));
			session.filters.add(filter);
			return filter.mor();
		}
		case "DestroyPropertyFilter":
			session.filters.remove(target);
			inventory.remove(target);
			return null;
		case "WaitForUpdates":
		case "WaitForUpdatesEx":
		case "CheckForUpdates":
			// The version argument the client passes is never read. Versions are counted per
			// session here, so each call returns the update set after the session's last one, not
			// the one after the version the client names as vSphere defines it.
			return waitForUpdates(session, operation.equals("CheckForUpdates") ? Integer.valueOf(0) : maxWait((WaitOptions) p.get("options")));
		case "CancelTask": {
			TaskInfo info = (TaskInfo) target.props.get("info");
			// Every task is already finished when task() returns, so this always throws
			// InvalidState, while a real vCenter can cancel a cancelable task that is still
			// running.
			if (info.state == TaskInfoState.success || info.state == TaskInfoState.error) {
				throw VimFault.invalidState("The task is already complete.");
			}
			return null;
		}
		// ---- virtual machines and snapshots
		case "CreateSnapshot_Task":
			return task(operation, target, () -> vms.createSnapshot(target, text(p, "name"), text(p, "description"), flag(p, "memory"),
					flag(p, "quiesce")).mor());
		case "CreateSnapshotEx_Task":
			return task(operation, target, () -> vms.createSnapshot(target, text(p, "name"), text(p, "description"), flag(p, "memory"),
					p.get("quiesceSpec") instanceof VirtualMachineGuestQuiesceSpec).mor());
		case "RemoveSnapshot_Task":
			return task(operation, target, () -> {
				vms.removeSnapshot(inventory.get((ManagedObjectReference) target.props.get("vm")), target.state(), flag(p, "removeChildren"));
				return null;
			});
		case "RemoveAllSnapshots_Task":
			return task(operation, target, () -> {
				vms.removeAllSnapshots(target);
				return null;
			});
		case "RevertToSnapshot_Task":
			return task(operation, target, () -> {
				vms.revert(inventory.get((ManagedObjectReference) target.props.get("vm")), target.state(), flag(p, "suppressPowerOn"));
				return null;
			});
		case "RevertToCurrentSnapshot_Task":
			return task(operation, target, () -> {
				Snapshot current = ((Inventory.VmState) target.state()).current;
				if (current == null) {
					throw VimFault.invalidState("The virtual machine has no current snapshot.");
				}
				vms.revert(target, current, flag(p, "suppressPowerOn"));
				return null;
			});
		case "ReconfigVM_Task":
			return task(operation, target, () -> {
				vms.reconfigure(target, (VirtualMachineConfigSpec) p.get("spec"));
				return null;
			});
		case "QueryChangedDiskAreas":
			return vms.changedAreas(target, object(p, "snapshot"), (Integer) p.get("deviceKey"), (Long) p.get("startOffset"), text(p, "changeId"));
		case "PowerOnVM_Task":
			return task(operation, target, () -> {
				vms.power(target, VirtualMachinePowerState.poweredOn);
				if (p.get("host") != null) {
					VmService.runtime(target).host = object(p, "host").mor();
				}
				return null;
			});
		case "PowerOffVM_Task":
			return task(operation, target, () -> {
				vms.power(target, VirtualMachinePowerState.poweredOff);
				return null;
			});
		case "SuspendVM_Task":
			return task(operation, target, () -> {
				vms.power(target, VirtualMachinePowerState.suspended);
				return null;
			});
		case "ShutdownGuest":
			vms.shutdownGuest(target);
			return null;
		case "RebootGuest":
			if (!VmService.toolsRunning(target)) {
				throw new VimFault(new com.vmware.vim25.deprecated.ToolsUnavailable(), "VMware Tools is not running in this virtual machine.");
			}
			// With tools running, the call returns without touching the VM, while vCenter asks the
			// guest operating system to reboot.
			return null;
		case "RelocateVM_Task":
			return task(operation, target, () -> {
				vms.relocate(target, (VirtualMachineRelocateSpec) p.get("spec"));
				return null;
			});
		case "CloneVM_Task":
			return task(operation, target, () -> vms.cloneVm(target, object(p, "folder"), text(p, "name"), (VirtualMachineCloneSpec) p.get("spec")).mor());
		case "MarkAsTemplate":
			vms.markAsTemplate(target);
			return null;
		case "UnregisterVM":
			vms.unregister(target);
			return null;
		case "ExportVm":
			vms.requirePoweredOff(target);
			return lease(target, false).mor();
		// ---- inventory
		case "Rename_Task":
			return task(operation, target, () -> {
				rename(target, text(p, "newName"));
				return null;
			});
		case "Destroy_Task":
			return task(operation, target, () -> {
				if (!target.type.equals("VirtualMachine")) {
					// Only virtual machines can be destroyed here. vCenter's Destroy_Task also
					// removes other managed entities, such as folders and resource pools.
					throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
				}
				vms.destroy(target);
				return null;
			});
		case "MoveIntoFolder_Task":
			return task(operation, target, () -> {
				moveIntoFolder(target, (ManagedObjectReference[]) p.get("list"));
				return null;
			});
		case "MoveIntoResourcePool":
			moveIntoPool(target, (ManagedObjectReference[]) p.get("list"));
			return null;
		case "ImportVApp":
			return importVApp(target, p.get("spec"), object(p, "folder"), object(p, "host"));
		case "ShutdownHost_Task":
			return task(operation, target, () -> {
				shutdownHost(target, flag(p, "force"));
				return null;
			});
		case "CreateNasDatastore": {
			HostNasVolumeSpec spec = (HostNasVolumeSpec) p.get("spec");
			String remotePath = spec.remotePath;
			// The remote host is never contacted. The export path serves as a local folder when it
			// names an existing directory; otherwise the datastore gets a folder of its name under
			// the datastore root. vCenter instead mounts the export from the NFS server.
			Path folder = remotePath != null && remotePath.startsWith("/") && Files.isDirectory(Path.of(remotePath)) ? Path.of(remotePath) : null;
			return mountNas(inventory.get(target.ref("host")), spec.localPath, spec.remoteHost, remotePath, folder, spec.type,
					"readOnly".equals(spec.accessMode)).mor();
		}
		case "RemoveDatastore":
			unmount(inventory.get(target.ref("host")), object(p, "datastore"));
			return null;
		case "SearchDatastore_Task":
		case "SearchDatastoreSubFolders_Task":
			return task(operation, target, () -> search(text(p, "datastorePath"), (HostDatastoreBrowserSearchSpec) p.get("searchSpec"),
					operation.equals("SearchDatastoreSubFolders_Task")));
		case "QueryConfigTarget":
			return configTarget(target, object(p, "host"));
		// ---- files
		case "DeleteDatastoreFile_Task":
			return task(operation, target, () -> {
				if (!disks.delete(text(p, "name"))) {
					throw Disks.notFound(text(p, "name"));
				}
				return null;
			});
		case "CopyDatastoreFile_Task":
			return task(operation, target, () -> {
				copyFile(text(p, "sourceName"), text(p, "destinationName"), flag(p, "force"));
				return null;
			});
		case "MakeDirectory":
			makeDirectory(text(p, "name"), flag(p, "createParentDirectories"));
			return null;
		// ---- OVF and leases
		case "CreateDescriptor":
			return ovf.createDescriptor(object(p, "obj"), (com.vmware.vim25.deprecated.OvfCreateDescriptorParams) p.get("cdp"));
		case "CreateImportSpec":
			return ovf.createImportSpec(text(p, "ovfDescriptor"), object(p, "resourcePool"), object(p, "datastore"),
					(com.vmware.vim25.deprecated.OvfCreateImportSpecParams) p.get("cisp"));
		case "HttpNfcLeaseProgress":
			requireLeaseState(target, HttpNfcLeaseState.ready);
			target.props.put("transferProgress", p.get("percent"));
			return null;
		case "HttpNfcLeaseComplete":
			requireLeaseState(target, HttpNfcLeaseState.ready);
			target.props.put("state", HttpNfcLeaseState.done);
			return null;
		case "HttpNfcLeaseAbort":
			abortLease(target, (LocalizedMethodFault) p.get("fault"));
			return null;
		// ---- custom fields
		case "AddCustomFieldDef":
			return addCustomField(text(p, "name"), text(p, "moType"));
		case "RemoveCustomFieldDef":
			removeCustomField((Integer) p.get("key"));
			return null;
		case "RenameCustomFieldDef":
			customField((Integer) p.get("key")).name = text(p, "name");
			return null;
		case "SetField":
			customField((Integer) p.get("key"));
			setCustomValue(object(p, "entity"), (Integer) p.get("key"), text(p, "value"));
			return null;
		case "setCustomValue": {
			CustomFieldDef field = null;
			for (CustomFieldDef each : inventory.customFields) {
				if (each.name.equals(text(p, "key")) && (each.managedObjectType == null || Inventory.isA(target.type, each.managedObjectType))) {
					field = each;
				}
			}
			if (field == null) {
				field = addCustomField(text(p, "key"), target.type);
			}
			setCustomValue(target, field.key, text(p, "value"));
			return null;
		}
		// ---- guest operations
		case "StartProgramInGuest":
		case "ListProcessesInGuest":
		case "TerminateProcessInGuest":
		case "CreateTemporaryDirectoryInGuest":
		case "DeleteFileInGuest":
		case "DeleteDirectoryInGuest":
		case "InitiateFileTransferFromGuest":
			return guests.invoke(operation, object(p, "vm"), p);
		default:
			throw new VimFault(new NotSupported(), "The operation " + operation + " is not supported by this server.");
		}
	}

	private UserSession login(Session session, String user, String secret, String locale) {
		if (user == null || !user.equalsIgnoreCase(userName) || !password.equals(secret)) {
			throw new VimFault(new InvalidLogin(), "Cannot complete login due to an incorrect user name or password.");
		}
		UserSession userSession = new UserSession();
		userSession.key = UUID.randomUUID().toString();
		userSession.userName = userName;
		userSession.fullName = userName;
		userSession.loginTime = Calendar.getInstance();
		userSession.lastActiveTime = userSession.loginTime;
		userSession.locale = locale == null ? "en" : locale;
		userSession.messageLocale = userSession.locale;
		userSession.extensionSession = Boolean.FALSE;
		userSession.ipAddress = "127.0.0.1";
		session.user = userSession;
		return userSession;
	}

	private static Integer maxWait(WaitOptions options) {
		return options == null ? null : options.maxWaitSeconds;
	}

	private UpdateSet waitForUpdates(Session session, Integer maxWaitSeconds) throws InterruptedException {
		long deadline = maxWaitSeconds == null ? Long.MAX_VALUE : System.currentTimeMillis() + maxWaitSeconds * 1000L;
		while (true) {
			UpdateSet updates = properties.updates(session.filters, String.valueOf(session.version + 1));
			if (updates != null) {
				session.version++;
				return updates;
			}
			long left = deadline - System.currentTimeMillis();
			if (left <= 0 || session.user == null) {
				return null;
			}
			inventory.wait(Math.min(left, 500));
		}
	}

	/** runs an operation as a task: the task is complete (success or error) when this returns */
	ManagedObjectReference task(String operation, Mo entity, Supplier<Object> work) {
		Mo task = inventory.create("Task", "task-", null, null);
		TaskInfo info = new TaskInfo();
		info.key = task.id;
		info.task = task.mor();
		info.name = operation;
		info.descriptionId = entity.type + "." + operation.replace("_Task", "").substring(0, 1).toLowerCase()
				+ operation.replace("_Task", "").substring(1);
		info.entity = entity.mor();
		info.entityName = entity.name();
		info.queueTime = Calendar.getInstance();
		info.startTime = info.queueTime;
		info.cancelable = false;
		info.eventChainId = task.id.hashCode() & 0xffff;
		try {
			info.result = work.get();
			info.state = TaskInfoState.success;
		} catch (VimFault e) {
			info.state = TaskInfoState.error;
			info.error = e.localized();
		} catch (RuntimeException e) {
			info.state = TaskInfoState.error;
			info.error = new VimFault(new RuntimeFault(), String.valueOf(e.getMessage())).localized();
		}
		info.completeTime = Calendar.getInstance();
		task.props.put("info", info);
		tasks.add(task);
		while (tasks.size() > TASKS_KEPT) {
			inventory.remove(tasks.remove(0));
		}
		return task.mor();
	}

	// ---- inventory operations

	private void rename(Mo entity, String name) {
		if (entity.type.equals("Datastore") || name == null || name.isEmpty()) {
			throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
		}
		if (entity.type.equals("VirtualMachine")) {
			VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
			spec.name = name;
			vms.reconfigure(entity, spec);
			return;
		}
		Mo parent = inventory.parentOf(entity);
		for (Mo sibling : parent == null ? List.<Mo>of() : inventory.children(parent)) {
			if (sibling != entity && name.equals(sibling.name())) {
				DuplicateName fault = new DuplicateName();
				fault.name = name;
				fault.object = sibling.mor();
				throw new VimFault(fault, "The name '" + name + "' already exists.");
			}
		}
		entity.props.put("name", name);
	}

	private void moveIntoFolder(Mo folder, ManagedObjectReference[] list) {
		String[] childTypes = (String[]) folder.props.get("childType");
		for (ManagedObjectReference reference : list == null ? new ManagedObjectReference[0] : list) {
			Mo entity = inventory.get(reference);
			boolean allowed = false;
			for (String childType : childTypes) {
				allowed |= Inventory.isA(entity.type, childType);
			}
			if (!allowed || entity == folder) {
				throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
			}
			Mo vApp = inventory.find(entity.ref("parentVApp"));
			if (vApp != null) {
				entity.props.remove("parentVApp");
				Mo owner = inventory.ownerOf(vApp);
				entity.props.put("resourcePool", owner.props.get("resourcePool"));
			}
			entity.props.put("parent", folder.mor());
		}
	}

	private void moveIntoPool(Mo pool, ManagedObjectReference[] list) {
		for (ManagedObjectReference reference : list == null ? new ManagedObjectReference[0] : list) {
			Mo entity = inventory.get(reference);
			if (entity.type.equals("VirtualMachine")) {
				entity.props.put("resourcePool", pool.mor());
				if (pool.type.equals("VirtualApp")) {
					entity.props.put("parentVApp", pool.mor());
					entity.props.remove("parent");
				} else if (entity.props.remove("parentVApp") != null) {
					entity.props.put("parent", inventory.datacenterOf(pool).props.get("vmFolder"));
				}
			} else if (Inventory.isA(entity.type, "ResourcePool") && entity != pool) {
				entity.props.put("parent", pool.mor());
			} else {
				throw new VimFault(new NotSupported(), "The operation is not supported on the object.");
			}
		}
	}

	private void shutdownHost(Mo host, boolean force) {
		HostRuntimeInfo runtime = (HostRuntimeInfo) host.props.get("runtime");
		if (!force && !runtime.inMaintenanceMode) {
			throw VimFault.invalidState("The host is not in maintenance mode.");
		}
		for (Mo vm : inventory.hostVms(host)) {
			if (VmService.runtime(vm).powerState != VirtualMachinePowerState.poweredOff) {
				vms.setPower(vm, VirtualMachinePowerState.poweredOff);
			}
		}
		runtime.powerState = HostSystemPowerState.poweredOff;
		runtime.connectionState = HostSystemConnectionState.notResponding;
	}

	// ---- datastores

	/**
	 * Mounts an NFS datastore on a host: a new datastore whose files are in folder (default: the datastore
	 * root's folder of that name), or one of that name with the same remote host and path.
	 */
	Mo mountNas(Mo host, String name, String remoteHost, String remotePath, Path folder, String type, boolean readOnly) {
		if (name == null || name.isEmpty()) {
			throw VimFault.invalidArgument("localPath");
		}
		Mo datastore = inventory.byName("Datastore", name);
		if (datastore != null) {
			DatastoreState state = datastore.state();
			boolean sameExport = state.type.startsWith("NFS") && java.util.Objects.equals(state.remoteHost, remoteHost)
					&& java.util.Objects.equals(state.remotePath, remotePath);
			if (state.hosts.containsKey(host.id) || !sameExport) {
				DuplicateName fault = new DuplicateName();
				fault.name = name;
				fault.object = datastore.mor();
				throw new VimFault(fault, "The name '" + name + "' already exists.");
			}
			state.hosts.put(host.id, readOnly);
			return datastore;
		}
		Mo datacenter = inventory.datacenterOf(host);
		datastore = inventory.create("Datastore", "datastore-", name, inventory.get(datacenter.ref("datastoreFolder")));
		DatastoreState state = new DatastoreState();
		state.folder = folder != null ? folder : inventory.datastoreRoot.resolve(name);
		state.type = type == null ? "NFS" : type;
		state.remoteHost = remoteHost;
		state.remotePath = remotePath;
		try {
			Files.createDirectories(state.folder);
			// Capacity is the size of the local file system holding the folder, raised to at least
			// 1 GiB, not the size of an NFS export.
			state.capacity = Math.max(Files.getFileStore(state.folder).getTotalSpace(), 1L << 30);
		} catch (IOException e) {
			inventory.remove(datastore);
			throw new VimFault(new com.vmware.vim25.deprecated.PlatformConfigFault(), "Cannot mount " + remoteHost + ":" + remotePath + ": " + e);
		}
		state.hosts.put(host.id, readOnly);
		datastore.state = state;
		return datastore;
	}

	/** removes a datastore from a host (and from the inventory when no host has it any more) */
	void unmount(Mo host, Mo datastore) {
		unmount(host, datastore, false);
	}

	/**
	 * removes a datastore from a host; poweredOnOnly: the host's own NFS unmount, which only the open files of a
	 * powered-on VM keep from it (a powered-off VM is left with inaccessible disks)
	 */
	void unmount(Mo host, Mo datastore, boolean poweredOnOnly) {
		DatastoreState state = datastore.state();
		if (!state.hosts.containsKey(host.id)) {
			throw VimFault.notFound("The datastore '" + datastore.name() + "' is not mounted on '" + host.name() + "'.");
		}
		for (Mo vm : inventory.hostVms(host)) {
			if (inventory.vmDatastores(vm).contains(datastore)
					&& (!poweredOnOnly || VmService.runtime(vm).powerState == VirtualMachinePowerState.poweredOn)) {
				ResourceInUse fault = new ResourceInUse();
				fault.type = "Datastore";
				fault.name = datastore.name();
				throw new VimFault(fault, "The resource '" + datastore.name() + "' is in use.");
			}
		}
		state.hosts.remove(host.id);
		if (state.hosts.isEmpty()) {
			inventory.remove(datastore);
		}
	}

	private Object search(String datastorePath, HostDatastoreBrowserSearchSpec spec, boolean subFolders) {
		Path folder = disks.file(datastorePath);
		if (!Files.isDirectory(folder)) {
			throw Disks.notFound(datastorePath);
		}
		List<PathMatcher> matchers = new ArrayList<>();
		for (String pattern : spec == null || spec.matchPattern == null ? new String[] { "*" } : spec.matchPattern) {
			matchers.add(FileSystems.getDefault().getPathMatcher("glob:" + pattern));
		}
		Mo datastore = inventory.datastoreOfPath(datastorePath);
		List<HostDatastoreBrowserSearchResults> results = new ArrayList<>();
		String base = datastorePath.endsWith("/") || datastorePath.endsWith("]") || datastorePath.endsWith("] ") ? datastorePath.trim()
				: datastorePath + "/";
		try (Stream<Path> walk = subFolders ? Files.walk(folder) : Stream.of(folder)) {
			for (Path directory : (Iterable<Path>) walk.filter(Files::isDirectory)::iterator) {
				HostDatastoreBrowserSearchResults result = new HostDatastoreBrowserSearchResults();
				result.datastore = datastore.mor();
				String relative = folder.relativize(directory).toString();
				result.folderPath = relative.isEmpty() ? base : base + (base.endsWith("]") ? " " : "") + relative + "/";
				List<FileInfo> files = new ArrayList<>();
				try (Stream<Path> entries = Files.list(directory)) {
					for (Path entry : (Iterable<Path>) entries::iterator) {
						if (matchers.stream().noneMatch(matcher -> matcher.matches(entry.getFileName()))) {
							continue;
						}
						// Entries are only FileInfo or FolderFileInfo, and each one gets a size
						// and a modification time, because the spec's query and details are not
						// read. vCenter returns typed results such as VmDiskFileInfo and fills in
						// only the requested details.
						FileInfo info = Files.isDirectory(entry) ? new FolderFileInfo() : new FileInfo();
						info.path = entry.getFileName().toString();
						info.fileSize = Files.isDirectory(entry) ? null : Files.size(entry);
						info.modification = Calendar.getInstance();
						info.modification.setTimeInMillis(Files.getLastModifiedTime(entry).toMillis());
						files.add(info);
					}
				}
				result.file = files.isEmpty() ? null : files.toArray(new FileInfo[0]);
				results.add(result);
			}
		} catch (IOException e) {
			throw Disks.notFound(datastorePath);
		}
		return subFolders ? results.toArray(new HostDatastoreBrowserSearchResults[0]) : results.get(0);
	}

	private ConfigTarget configTarget(Mo environmentBrowser, Mo host) {
		Mo computeResource = inventory.get(environmentBrowser.ref("computeResource"));
		List<Mo> hosts = host != null ? List.of(host) : inventory.hosts(computeResource);
		ConfigTarget target = new ConfigTarget();
		List<VirtualMachineDatastoreInfo> datastores = new ArrayList<>();
		List<VirtualMachineNetworkInfo> networks = new ArrayList<>();
		List<DistributedVirtualPortgroupInfo> portgroups = new ArrayList<>();
		List<DistributedVirtualSwitchInfo> switches = new ArrayList<>();
		java.util.Set<Mo> seen = new java.util.HashSet<>();
		for (Mo each : hosts) {
			com.vmware.vim25.deprecated.HostHardwareInfo hardware = (com.vmware.vim25.deprecated.HostHardwareInfo) each.props.get("hardware");
			target.numCpus = Math.max(target.numCpus, hardware.cpuInfo.numCpuThreads);
			target.numCpuCores = Math.max(target.numCpuCores, hardware.cpuInfo.numCpuCores);
			target.numNumaNodes = Math.max(target.numNumaNodes, hardware.cpuInfo.numCpuPackages);
			target.maxMemMBOptimalPerf = (int) (hardware.memorySize / (1024L * 1024L));
			for (Mo datastore : inventory.hostDatastores(each)) {
				if (seen.add(datastore)) {
					VirtualMachineDatastoreInfo info = new VirtualMachineDatastoreInfo();
					info.name = datastore.name();
					info.datastore = (DatastoreSummary) inventory.property(datastore, "summary");
					info.maxFileSize = 62L << 40;
					info.mode = Boolean.TRUE.equals(((DatastoreState) datastore.state()).hosts.get(each.id)) ? "readOnly" : "readWrite";
					datastores.add(info);
				}
			}
			for (Mo network : inventory.hostNetworks(each)) {
				if (!seen.add(network)) {
					continue;
				}
				if (network.type.equals("DistributedVirtualPortgroup")) {
					NetworkState state = network.state();
					DistributedVirtualPortgroupInfo info = new DistributedVirtualPortgroupInfo();
					info.switchName = state.dvSwitch.name();
					info.switchUuid = (String) state.dvSwitch.props.get("uuid");
					info.portgroupName = network.name();
					info.portgroupKey = state.key;
					info.portgroupType = "earlyBinding";
					info.portgroup = network.mor();
					portgroups.add(info);
					if (seen.add(state.dvSwitch)) {
						DistributedVirtualSwitchInfo switchInfo = new DistributedVirtualSwitchInfo();
						switchInfo.switchName = info.switchName;
						switchInfo.switchUuid = info.switchUuid;
						switchInfo.distributedVirtualSwitch = state.dvSwitch.mor();
						switches.add(switchInfo);
					}
				} else {
					VirtualMachineNetworkInfo info = new VirtualMachineNetworkInfo();
					info.name = network.name();
					info.network = (com.vmware.vim25.deprecated.NetworkSummary) inventory.property(network, "summary");
					networks.add(info);
				}
			}
		}
		target.datastore = datastores.toArray(new VirtualMachineDatastoreInfo[0]);
		target.network = networks.toArray(new VirtualMachineNetworkInfo[0]);
		target.distributedVirtualPortgroup = portgroups.toArray(new DistributedVirtualPortgroupInfo[0]);
		target.distributedVirtualSwitch = switches.toArray(new DistributedVirtualSwitchInfo[0]);
		return target;
	}

	// ---- datastore files

	private void copyFile(String source, String destination, boolean force) {
		Path from = disks.file(source);
		Path to = disks.file(destination);
		if (!Files.exists(from)) {
			throw Disks.notFound(source);
		}
		if (Files.exists(to) && !force) {
			throw Disks.fileFault(new FileAlreadyExists(), destination, "Cannot complete the operation because the file or folder " + destination
					+ " already exists");
		}
		try (Stream<Path> walk = Files.walk(from)) {
			for (Path each : (Iterable<Path>) walk::iterator) {
				Path target = to.resolve(from.relativize(each).toString());
				if (Files.isDirectory(each)) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(each, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw Disks.fileFault(new com.vmware.vim25.deprecated.CannotAccessFile(), source, "Cannot copy " + source + ": " + e.getMessage());
		}
	}

	private void makeDirectory(String name, boolean createParents) {
		Path directory = disks.file(name);
		if (Files.exists(directory)) {
			throw Disks.fileFault(new FileAlreadyExists(), name, "Cannot complete the operation because the file or folder " + name
					+ " already exists");
		}
		if (!createParents && !Files.isDirectory(directory.getParent())) {
			throw Disks.notFound(Disks.folderOf(name.replaceAll("/+$", "")));
		}
		try {
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw Disks.fileFault(new com.vmware.vim25.deprecated.CannotAccessFile(), name, e.getMessage());
		}
	}

	// ---- OVF import and export leases

	private ManagedObjectReference importVApp(Mo pool, Object spec, Mo folder, Mo host) {
		if (!(spec instanceof VirtualMachineImportSpec)) {
			throw new VimFault(new NotSupported(), "Only virtual machine import specs are supported.");
		}
		VirtualMachineImportSpec importSpec = (VirtualMachineImportSpec) spec;
		Mo owner = inventory.ownerOf(pool);
		if (host == null) {
			host = inventory.hosts(owner).get(0);
		}
		if (folder == null) {
			folder = inventory.get(inventory.datacenterOf(pool).ref("vmFolder"));
		}
		Mo vm = vms.create(importSpec.configSpec, folder, pool, host);
		return lease(vm, true).mor();
	}

	/** a ready lease over the VM's disks: one URL of this server per disk file */
	private Mo lease(Mo vm, boolean importing) {
		Mo lease = inventory.create("HttpNfcLease", "lease-", null, null);
		Lease state = new Lease();
		state.vm = vm;
		state.importing = importing;
		lease.state = state;
		HttpNfcLeaseInfo info = new HttpNfcLeaseInfo();
		info.lease = lease.mor();
		info.entity = vm.mor();
		// Nothing enforces this timeout, so the lease stays ready until it is completed or
		// aborted. A vCenter lease that gets no progress call within its timeout expires.
		info.leaseTimeout = 300;
		List<HttpNfcLeaseDeviceUrl> urls = new ArrayList<>();
		VirtualMachineConfigInfo config = VmService.config(vm);
		List<VirtualDevice> devices = Inventory.devices(config);
		for (VirtualDevice device : devices) {
			if (!(device instanceof VirtualDisk)) {
				continue;
			}
			String file = "disk-" + urls.size() + ".vmdk";
			HttpNfcLeaseDeviceUrl url = new HttpNfcLeaseDeviceUrl();
			url.key = "/" + vm.id + "/" + deviceId(devices, device);
			url.importKey = "/" + vm.name() + "/" + deviceId(devices, device);
			url.url = "https://*:" + port + "/nfc/" + lease.id + "/" + file;
			url.disk = Boolean.TRUE;
			url.targetId = importing ? null : file;
			url.fileSize = ((VirtualDisk) device).capacityInKB * 1024L;
			urls.add(url);
			info.totalDiskCapacityInKB += ((VirtualDisk) device).capacityInKB;
			state.files.put(file, VmService.head(device));
		}
		info.deviceUrl = urls.toArray(new HttpNfcLeaseDeviceUrl[0]);
		lease.props.put("info", info);
		// The lease starts out ready with initialization at 100, so a client waiting for
		// initialization to end finds it ready at once, while a real lease begins in the
		// initializing state.
		lease.props.put("state", HttpNfcLeaseState.ready);
		lease.props.put("initializeProgress", 100);
		return lease;
	}

	/** "VirtualLsiLogicController0:1": controller type, bus and unit of a disk (the OVF device id) */
	static String deviceId(List<VirtualDevice> devices, VirtualDevice device) {
		for (VirtualDevice controller : devices) {
			if (device.controllerKey != null && controller.key == device.controllerKey && controller instanceof VirtualController) {
				return controller.getClass().getSimpleName() + ((VirtualController) controller).busNumber + ":" + device.unitNumber;
			}
		}
		return "Disk" + device.key;
	}

	private void requireLeaseState(Mo lease, HttpNfcLeaseState wanted) {
		if (lease.props.get("state") != wanted) {
			throw VimFault.invalidState("The lease is in state " + lease.props.get("state") + ".");
		}
	}

	private void abortLease(Mo lease, LocalizedMethodFault fault) {
		requireLeaseState(lease, HttpNfcLeaseState.ready);
		Lease state = lease.state();
		lease.props.put("state", HttpNfcLeaseState.error);
		lease.props.put("error", fault != null ? fault : VimFault.invalidState("The lease was aborted.").localized());
		if (state.importing && inventory.objects.containsKey(state.vm.id)) {
			vms.destroy(state.vm);
		}
	}

	/** the datastore file behind a lease URL's file name; null when the lease does not serve it */
	Path leaseFile(String leaseId, String file) {
		Mo lease = inventory.objects.get(leaseId);
		if (lease == null || !(lease.state instanceof Lease) || lease.props.get("state") != HttpNfcLeaseState.ready) {
			return null;
		}
		String path = ((Lease) lease.state).files.get(file);
		return path == null ? null : disks.file(path);
	}

	// ---- custom fields

	private CustomFieldDef addCustomField(String name, String moType) {
		for (CustomFieldDef field : inventory.customFields) {
			if (field.name.equals(name) && java.util.Objects.equals(field.managedObjectType, moType)) {
				DuplicateName fault = new DuplicateName();
				fault.name = name;
				fault.object = inventory.content.customFieldsManager;
				throw new VimFault(fault, "The name '" + name + "' already exists.");
			}
		}
		CustomFieldDef field = new CustomFieldDef();
		field.key = inventory.nextCustomFieldKey++;
		field.name = name;
		field.type = "string";
		field.managedObjectType = moType;
		inventory.customFields.add(field);
		return field;
	}

	private CustomFieldDef customField(Integer key) {
		for (CustomFieldDef field : inventory.customFields) {
			if (key != null && field.key == key) {
				return field;
			}
		}
		throw VimFault.invalidArgument("key");
	}

	private void removeCustomField(Integer key) {
		inventory.customFields.remove(customField(key));
		for (Mo mo : inventory.objects.values()) {
			CustomFieldValue[] values = (CustomFieldValue[]) mo.props.get("customValue");
			if (values != null) {
				List<CustomFieldValue> kept = new ArrayList<>();
				for (CustomFieldValue value : values) {
					if (value.key != key) {
						kept.add(value);
					}
				}
				mo.props.put("customValue", kept.toArray(new CustomFieldValue[0]));
			}
		}
	}

	void setCustomValue(Mo entity, int key, String text) {
		List<CustomFieldValue> values = new ArrayList<>();
		CustomFieldValue[] current = (CustomFieldValue[]) entity.props.get("customValue");
		boolean replaced = false;
		for (CustomFieldValue value : current == null ? new CustomFieldValue[0] : current) {
			if (value.key == key) {
				((CustomFieldStringValue) value).value = text;
				replaced = true;
			}
			values.add(value);
		}
		if (!replaced) {
			CustomFieldStringValue value = new CustomFieldStringValue();
			value.key = key;
			value.value = text;
			values.add(value);
		}
		entity.props.put("customValue", values.toArray(new CustomFieldValue[0]));
	}
}
