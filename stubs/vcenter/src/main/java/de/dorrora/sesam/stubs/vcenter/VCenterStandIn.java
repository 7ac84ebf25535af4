// Stand-in for VMware vCenter Server (or, with --api-type HostAgent, an ESXi host): an HTTPS server on 127.0.0.1
// serving the vSphere SOAP API (/sdk), the vAPI JSON endpoint (/api), guest file and OVF lease transfers
// (/guestFile, /nfc) and the admin calls of the backup tool stand-ins (/stub/nfs), over an in-memory inventory
// whose datastores are folders on disk.
package de.dorrora.sesam.stubs.vcenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import com.vmware.vim25.deprecated.AboutInfo;
import com.vmware.vim25.deprecated.RuntimeFault;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpec;
import com.vmware.vim25.deprecated.VirtualDeviceConfigSpecOperation;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualLsiLogicController;
import com.vmware.vim25.deprecated.VirtualMachineConfigSpec;
import com.vmware.vim25.deprecated.VirtualSCSIController;
import com.vmware.vim25.deprecated.VirtualSCSISharing;

import de.dorrora.sesam.stubs.vcenter.Inventory.Mo;
import de.dorrora.sesam.stubs.vcenter.api.VapiHandler;

/**
 * Usage: {@code VCenterStandIn --port 0 --datastores <dir> --user <user> --password <password> [--version 6.7.0]
 * [--api-type VirtualCenter|HostAgent] [--inventory <file>]}; prints {@code listening on 127.0.0.1:<port>}.
 * In-process: {@code new VCenterStandIn(...).start(0)} returns the port, {@link #stop()} ends it.
 */
public final class VCenterStandIn {

	private static final Pattern SESSION_COOKIE = Pattern.compile("vmware_soap_session=\"?([^\";]+)");
	private static final String KEYSTORE = "stand-in.p12";
	private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

	private final ObjectMapper mapper = new ObjectMapper();
	private final Inventory inventory;
	private final SoapCodec codec = new SoapCodec();
	private final VimService service;
	private final VapiHandler vapi;
	private final Map<String, VimService.Session> sessions = new HashMap<>();
	private HttpsServer server;
	private ExecutorService executor;

	/**
	 * @param datastores folder holding one folder per datastore
	 * @param version    AboutInfo.version, e.g. "6.7.0"
	 * @param apiType    "VirtualCenter" or "HostAgent"
	 * @param seed       inventory file; null for the built-in one
	 */
	public VCenterStandIn(Path datastores, String user, String password, String version, String apiType, Path seed) throws IOException {
		inventory = new Inventory(about(version, apiType, false), datastores);
		service = new VimService(inventory, codec, user, password);
		vapi = new VapiHandler(user, password);
		JsonNode root;
		if (seed != null) {
			root = mapper.readTree(seed.toFile());
		} else {
			try (InputStream in = VCenterStandIn.class.getResourceAsStream("inventory.json")) {
				root = mapper.readTree(in);
			}
		}
		Files.createDirectories(datastores);
		synchronized (inventory) {
			new Seed(service, about(version, apiType, true)).load(root, vapi);
		}
	}

	private static AboutInfo about(String version, String apiType, boolean host) {
		boolean esx = host || "HostAgent".equals(apiType);
		String[] parts = version.split("\\.");
		AboutInfo about = new AboutInfo();
		about.name = esx ? "VMware ESXi" : "VMware vCenter Server";
		about.version = version;
		// The build number depends only on the API type and not on the version asked for, so every
		// version reports the same build, while a real vCenter or ESXi build number changes with
		// each release.
		about.build = esx ? "8169922" : "8217866";
		about.fullName = about.name + " " + version + " build-" + about.build;
		about.vendor = "VMware, Inc.";
		about.localeVersion = "INTL";
		about.localeBuild = "000";
		about.osType = esx ? "vmnix-x86" : "linux-x64";
		about.productLineId = esx ? "embeddedEsx" : "vpx";
		about.apiType = esx ? "HostAgent" : "VirtualCenter";
		about.apiVersion = parts[0] + "." + (parts.length > 1 ? parts[1] : "0") + (parts.length > 2 && !"0".equals(parts[2]) ? "." + parts[2] : "");
		about.instanceUuid = esx ? null : UUID.nameUUIDFromBytes(("vcenter-stand-in-" + version).getBytes(StandardCharsets.UTF_8)).toString();
		about.licenseProductName = esx ? "VMware ESX Server" : "VMware VirtualCenter Server";
		about.licenseProductVersion = parts[0] + ".0";
		return about;
	}

	/** starts the HTTPS server on 127.0.0.1 (port 0: a free one) and returns its port */
	public int start(int port) throws IOException {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = VCenterStandIn.class.getResourceAsStream(KEYSTORE)) {
				keyStore.load(in, KEYSTORE_PASSWORD);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, KEYSTORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			// answer without waiting for the client's delayed ACK (about 40 ms per call otherwise); read once per JVM
			System.setProperty("sun.net.httpserver.nodelay", "true");
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			server.setHttpsConfigurator(new HttpsConfigurator(context));
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException("TLS setup failed", e);
		}
		server.createContext("/sdk", this::soap);
		server.createContext("/api", vapi);
		server.createContext("/stub/nfs", this::nfs);
		server.createContext("/guestFile", this::guestFile);
		server.createContext("/nfc/", this::nfc);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "vcenter-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.start();
		service.port = server.getAddress().getPort();
		return service.port;
	}

	/** ends the server; as with a restarted vCenter, its SOAP and vAPI sessions end with it (the inventory stays) */
	public void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
		synchronized (sessions) {
			sessions.clear();
		}
		vapi.endSessions();
	}

	// ---- /sdk

	private VimService.Session session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher matcher = SESSION_COOKIE.matcher(cookie == null ? "" : cookie);
		synchronized (sessions) {
			if (matcher.find() && sessions.containsKey(matcher.group(1))) {
				return sessions.get(matcher.group(1));
			}
			String id = UUID.randomUUID().toString();
			VimService.Session session = new VimService.Session();
			sessions.put(id, session);
			exchange.getResponseHeaders().add("Set-Cookie", "vmware_soap_session=\"" + id + "\"; Path=/; HttpOnly; Secure;");
			return session;
		}
	}

	private void soap(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			VimService.Session session = session(exchange);
			int status = 200;
			String response;
			SoapCodec.Request request = null;
			try {
				request = codec.parse(body);
				Object result;
				// All SOAP calls run under the one inventory lock, so calls from different
				// sessions are handled one after another, while a real vCenter serves them
				// concurrently.
				synchronized (inventory) {
					try {
						result = service.invoke(request, session);
					} finally {
						inventory.notifyAll();
					}
				}
				response = codec.response(request.operation, result);
			} catch (VimFault e) {
				status = 500;
				response = codec.fault(e.fault, e.getMessage());
			} catch (Exception e) {
				status = 500;
				System.err.println("vcenter stand-in: " + (request == null ? "request" : request.operation.name) + " failed: " + e);
				e.printStackTrace();
				response = codec.fault(new RuntimeFault(), "A general system error occurred: " + e);
			}
			send(exchange, status, "text/xml; charset=utf-8", response.getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	// ---- /guestFile and /nfc

	private void guestFile(HttpExchange exchange) throws IOException {
		try {
			String query = exchange.getRequestURI().getQuery();
			String id = query == null ? null : query.replaceAll("^.*\\bid=([^&]*).*$", "$1");
			Path file = service.guests.transfer(id);
			if (file == null || !Files.isRegularFile(file)) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, Files.size(file) == 0 ? -1 : Files.size(file));
			if (Files.size(file) > 0) {
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file, out);
				}
			}
		} finally {
			exchange.close();
		}
	}

	private void nfc(HttpExchange exchange) throws IOException {
		try {
			String[] parts = exchange.getRequestURI().getPath().split("/");
			Path file;
			synchronized (inventory) {
				file = parts.length == 4 ? service.leaseFile(parts[2], parts[3]) : null;
			}
			if (file == null) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(exchange.getRequestMethod())) {
				exchange.getResponseHeaders().set("Content-Type", "application/x-vnd.vmware-streamVmdk");
				exchange.sendResponseHeaders(200, Files.size(file) == 0 ? -1 : Files.size(file));
				if (Files.size(file) > 0) {
					try (OutputStream out = exchange.getResponseBody()) {
						// The datastore file goes out byte for byte under the stream-VMDK content
						// type, while a real export lease serves each disk converted to the
						// streamOptimized VMDK format.
						Files.copy(file, out);
					}
				}
			} else {
				try (InputStream in = exchange.getRequestBody()) {
					// The upload replaces the datastore file with the bytes exactly as sent. A
					// real import lease expects a streamOptimized VMDK and unpacks it into the
					// disk.
					Files.copy(in, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
				send(exchange, 200, "text/plain", new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	// ---- /stub/nfs

	private void nfs(HttpExchange exchange) throws IOException {
		try {
			JsonNode input;
			try (InputStream in = exchange.getRequestBody()) {
				input = mapper.readTree(in.readAllBytes());
			}
			int status = 200;
			String message;
			synchronized (inventory) {
				try {
					Mo host = inventory.byName("HostSystem", input.path("host").asText());
					Mo datastore = inventory.byName("Datastore", input.path("name").asText());
					if (host == null) {
						status = 404;
						message = "host '" + input.path("host").asText() + "' not found";
					} else if ("DELETE".equals(exchange.getRequestMethod())) {
						if (datastore == null) {
							status = 404;
							message = "datastore '" + input.path("name").asText() + "' not found";
						} else {
							service.unmount(host, datastore, true);
							message = "unmounted";
						}
					} else if ("POST".equals(exchange.getRequestMethod())) {
						String path = input.path("path").asText();
						datastore = service.mountNas(host, input.path("name").asText(), input.path("remoteHost").asText(null), path, Path.of(path),
								input.path("type").asText("NFS"), input.path("readOnly").asBoolean(false));
						message = "mounted " + datastore.id + attach(input);
					} else {
						status = 405;
						message = "method not allowed";
					}
				} catch (VimFault e) {
					status = 409;
					message = e.getMessage();
				} finally {
					inventory.notifyAll();
				}
			}
			send(exchange, status, "application/json", mapper.createObjectNode().put("message", message).toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** attaches the disks of an NFS mount to the VM "<datacenter>/<vm>" when it exists */
	private String attach(JsonNode input) {
		String[] target = input.path("vm").asText("").split("/", 2);
		Mo datacenter = inventory.byName("Datacenter", target[0]);
		Mo vm = null;
		for (Mo candidate : inventory.all("VirtualMachine")) {
			if (target.length == 2 && candidate.name().equals(target[1]) && inventory.datacenterOf(candidate) == datacenter) {
				vm = candidate;
			}
		}
		if (vm == null || !input.path("disks").isArray() || input.path("disks").isEmpty()) {
			return "";
		}
		List<VirtualDeviceConfigSpec> changes = new ArrayList<>();
		Integer controllerKey = null;
		for (VirtualDevice device : Inventory.devices(VmService.config(vm))) {
			if (device instanceof VirtualSCSIController && controllerKey == null) {
				controllerKey = device.key;
			}
		}
		if (controllerKey == null) {
			VirtualLsiLogicController controller = new VirtualLsiLogicController();
			controller.key = -1;
			controller.sharedBus = VirtualSCSISharing.noSharing;
			controllerKey = -1;
			changes.add(change(controller));
		}
		for (JsonNode disk : input.path("disks")) {
			VirtualDisk virtualDisk = new VirtualDisk();
			virtualDisk.key = -10 - changes.size();
			virtualDisk.controllerKey = controllerKey;
			VirtualDiskFlatVer2BackingInfo backing = new VirtualDiskFlatVer2BackingInfo();
			backing.fileName = disk.asText();
			backing.diskMode = "persistent";
			virtualDisk.backing = backing;
			changes.add(change(virtualDisk));
		}
		VirtualMachineConfigSpec spec = new VirtualMachineConfigSpec();
		spec.deviceChange = changes.toArray(new VirtualDeviceConfigSpec[0]);
		service.vms.reconfigure(vm, spec);
		return ", disks attached to " + vm.id;
	}

	private static VirtualDeviceConfigSpec change(VirtualDevice device) {
		VirtualDeviceConfigSpec change = new VirtualDeviceConfigSpec();
		change.operation = VirtualDeviceConfigSpecOperation.add;
		change.device = device;
		return change;
	}

	// ---- command line

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		if (args.length % 2 != 0 || !options.containsKey("--datastores") || !options.containsKey("--user") || !options.containsKey("--password")) {
			System.err.println("usage: VCenterStandIn --port <port|0> --datastores <dir> --user <user> --password <password>"
					+ " [--version 6.7.0] [--api-type VirtualCenter|HostAgent] [--inventory <file>]");
			System.exit(2);
		}
		VCenterStandIn standIn = new VCenterStandIn(Path.of(options.get("--datastores")), options.get("--user"), options.get("--password"),
				options.getOrDefault("--version", "6.7.0"), options.getOrDefault("--api-type", "VirtualCenter"),
				options.containsKey("--inventory") ? Path.of(options.get("--inventory")) : null);
		int port = standIn.start(Integer.parseInt(options.getOrDefault("--port", "0")));
		System.out.println("listening on 127.0.0.1:" + port);
		System.out.flush();
	}
}
