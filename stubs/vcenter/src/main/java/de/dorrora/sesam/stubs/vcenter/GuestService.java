// Stand-in for vCenter's guest operations (GuestProcessManager, GuestFileManager): the guest of every VM is this
// machine, so a program started "in the guest" runs as a plain local process and guest files are local files; a
// file transfer from the guest is served by this server's /guestFile URL.
package de.dorrora.sesam.stubs.vcenter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.vmware.vim25.deprecated.DirectoryNotEmpty;
import com.vmware.vim25.deprecated.FileFault;
import com.vmware.vim25.deprecated.FileNotFound;
import com.vmware.vim25.deprecated.FileTransferInformation;
import com.vmware.vim25.deprecated.GuestFileAttributes;
import com.vmware.vim25.deprecated.GuestOperationsUnavailable;
import com.vmware.vim25.deprecated.GuestProcessInfo;
import com.vmware.vim25.deprecated.GuestProgramSpec;
import com.vmware.vim25.deprecated.InvalidGuestLogin;
import com.vmware.vim25.deprecated.NamePasswordAuthentication;
import com.vmware.vim25.deprecated.NotAFile;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.Inventory.VmState;

/**
 * Process ids come from this machine, so listing and terminating find only programs that this
 * service started, filtered by the id of the VM that started them.
 */
final class GuestService {

	/** a program started in a guest */
	private static final class GuestProcess {
		String vmId;
		Process process;
		GuestProcessInfo info;
	}

	private final VimService service;
	private final Map<Long, GuestProcess> processes = new LinkedHashMap<>();
	/** guest file transfers: URL id -> local file */
	private final Map<String, Path> transfers = new HashMap<>();

	GuestService(VimService service) {
		this.service = service;
	}

	private static VimFault fileFault(FileFault fault, String file, String message) {
		return VimFault.file(fault, file, message);
	}

	Object invoke(String operation, Mo vm, Map<String, Object> p) {
		if (vm == null || VmService.runtime(vm).powerState != VirtualMachinePowerState.poweredOn || !VmService.toolsRunning(vm)) {
			throw new VimFault(new GuestOperationsUnavailable(), "The guest operations agent could not be contacted.");
		}
		NamePasswordAuthentication auth = p.get("auth") instanceof NamePasswordAuthentication ? (NamePasswordAuthentication) p.get("auth") : null;
		VmState state = vm.state();
		// When no guest user is set for the VM, any user name and password are accepted, whereas a
		// real guest checks every login.
		if (auth == null || (state.guestUser != null && (!state.guestUser.equals(auth.username) || !state.guestPassword.equals(auth.password)))) {
			throw new VimFault(new InvalidGuestLogin(), "Failed to authenticate with the guest operating system using the supplied credentials.");
		}
		switch (operation) {
		case "StartProgramInGuest":
			return start(vm, auth.username, (GuestProgramSpec) p.get("spec"));
		case "ListProcessesInGuest":
			return list(vm, (long[]) p.get("pids"));
		case "TerminateProcessInGuest": {
			GuestProcess process = processes.get(p.get("pid"));
			if (process == null || !process.vmId.equals(vm.id)) {
				throw VimFault.invalidArgument("pid");
			}
			process.process.destroy();
			return null;
		}
		case "CreateTemporaryDirectoryInGuest":
			return temporaryDirectory((String) p.get("prefix"), (String) p.get("suffix"), (String) p.get("directoryPath"));
		case "DeleteFileInGuest": {
			Path file = existing((String) p.get("filePath"));
			if (Files.isDirectory(file)) {
				throw fileFault(new NotAFile(), file.toString(), "The specified file is not a file: " + file);
			}
			Disks.deleteTree(file);
			return null;
		}
		case "DeleteDirectoryInGuest": {
			Path directory = existing((String) p.get("directoryPath"));
			try {
				if (!Boolean.TRUE.equals(p.get("recursive")) && Files.list(directory).findAny().isPresent()) {
					throw fileFault(new DirectoryNotEmpty(), directory.toString(), "The directory is not empty: " + directory);
				}
			} catch (IOException e) {
				throw fileFault(new FileFault(), directory.toString(), e.getMessage());
			}
			Disks.deleteTree(directory);
			return null;
		}
		case "InitiateFileTransferFromGuest": {
			Path file = existing((String) p.get("guestFilePath"));
			if (Files.isDirectory(file)) {
				throw fileFault(new NotAFile(), file.toString(), "The specified file is not a file: " + file);
			}
			String id = UUID.randomUUID().toString();
			synchronized (transfers) {
				transfers.put(id, file);
			}
			FileTransferInformation information = new FileTransferInformation();
			information.attributes = new GuestFileAttributes();
			information.attributes.modificationTime = Calendar.getInstance();
			information.attributes.modificationTime.setTimeInMillis(file.toFile().lastModified());
			information.size = file.toFile().length();
			information.url = "https://*:" + service.port + "/guestFile?id=" + id;
			return information;
		}
		default:
			return null;
		}
	}

	/** the local file of a started transfer (each URL serves once); null for an unknown id */
	Path transfer(String id) {
		synchronized (transfers) {
			return id == null ? null : transfers.remove(id);
		}
	}

	private static Path existing(String guestPath) {
		Path path = guestPath == null ? null : Path.of(guestPath);
		if (path == null || !Files.exists(path)) {
			throw fileFault(new FileNotFound(), guestPath, "File " + guestPath + " was not found");
		}
		return path;
	}

	private static String temporaryDirectory(String prefix, String suffix, String directoryPath) {
		Path parent = Path.of(directoryPath == null || directoryPath.isEmpty() ? System.getProperty("java.io.tmpdir") : directoryPath);
		if (!Files.isDirectory(parent)) {
			throw fileFault(new FileNotFound(), parent.toString(), "File " + parent + " was not found");
		}
		while (true) {
			Path directory = parent.resolve((prefix == null ? "" : prefix) + UUID.randomUUID().toString().substring(0, 8) + (suffix == null ? "" : suffix));
			try {
				return Files.createDirectory(directory).toAbsolutePath().toString();
			} catch (java.nio.file.FileAlreadyExistsException e) {
				// try another name
			} catch (IOException e) {
				throw fileFault(new FileFault(), directory.toString(), e.getMessage());
			}
		}
	}

	private long start(Mo vm, String owner, GuestProgramSpec spec) {
		if (spec == null || spec.programPath == null || spec.programPath.isEmpty()) {
			throw VimFault.invalidArgument("programPath");
		}
		if (spec.programPath.contains("/") && !Files.exists(Path.of(spec.programPath))) {
			throw fileFault(new FileNotFound(), spec.programPath, "File " + spec.programPath + " was not found");
		}
		String commandLine = spec.programPath + (spec.arguments == null || spec.arguments.isEmpty() ? "" : " " + spec.arguments);
		ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", commandLine);
		if (spec.workingDirectory != null && Files.isDirectory(Path.of(spec.workingDirectory))) {
			builder.directory(new File(spec.workingDirectory));
		}
		if (spec.envVariables != null) {
			for (String variable : spec.envVariables) {
				int equals = variable.indexOf('=');
				if (equals > 0) {
					builder.environment().put(variable.substring(0, equals), variable.substring(equals + 1));
				}
			}
		}
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		GuestProcess process = new GuestProcess();
		process.vmId = vm.id;
		try {
			process.process = builder.start();
		} catch (IOException e) {
			throw fileFault(new FileNotFound(), spec.programPath, "File " + spec.programPath + " was not found");
		}
		process.info = new GuestProcessInfo();
		process.info.pid = process.process.pid();
		process.info.name = Path.of(spec.programPath).getFileName().toString();
		// The owner reported is the login name given, though the process runs under this server's
		// own account.
		process.info.owner = owner;
		process.info.cmdLine = commandLine;
		process.info.startTime = Calendar.getInstance();
		synchronized (processes) {
			processes.put(process.info.pid, process);
		}
		return process.info.pid;
	}

	private GuestProcessInfo[] list(Mo vm, long[] pids) {
		List<GuestProcessInfo> list = new ArrayList<>();
		synchronized (processes) {
			for (GuestProcess process : processes.values()) {
				if (!process.vmId.equals(vm.id)) {
					continue;
				}
				// With no pids, vSphere lists every process in the guest; here only programs
				// started through this service appear.
				boolean wanted = pids == null || pids.length == 0;
				for (long pid : pids == null ? new long[0] : pids) {
					wanted |= pid == process.info.pid;
				}
				if (!wanted) {
					continue;
				}
				if (process.info.endTime == null && !process.process.isAlive()) {
					process.info.endTime = Calendar.getInstance();
					process.info.exitCode = process.process.exitValue();
				}
				list.add(process.info);
			}
		}
		return list.toArray(new GuestProcessInfo[0]);
	}
}
