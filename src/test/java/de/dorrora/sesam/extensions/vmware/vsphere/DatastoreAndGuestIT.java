/*
 * Drives sbc_vadp's -A actions, -t checks, -D listing and -S shutdown against the servers StandIns
 * runs, and checks the effects through the vSphere SOAP API of the vim25 library where the log
 * alone would not prove them. The NFS test takes a datastore through adding, attaching and
 * detaching a disk in three modes, a refused removal while in use and a final removal; the guest
 * test chains commands up to an abort; the check test covers matching, a timeout with onError and
 * resuming a wait through a trigger file. The last test starts a separate VCenterStandIn with its
 * own inventory to list VMs and shut a host down.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.vmware.vim25.deprecated.HostSystemPowerState;
import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualMachinePowerState;
import com.vmware.vim25.deprecated.mo.HostSystem;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualMachine;

import de.dorrora.sesam.stubs.vcenter.VCenterStandIn;

/**
 * -A jobs on NFS datastores, disks of a proxy VM, guest and exec commands, the check job and the host
 * shutdown; own VMs prx01 (proxy), prx02 (guest commands, checks), datastore nfs11.
 */
class DatastoreAndGuestIT {

	/**
	 * Disk file on nfs11; once nfs11 is added it points at the temporary export folder.
	 */
	private static final String DISK = "[nfs11] src/src.vmdk";

	@BeforeAll
	static void standIns() throws Exception {
		StandIns.start();
	}

	/**
	 * Fails the test with the run's stderr when the exit code differs from the expected one.
	 */
	private static StandIns.Result run(int exit, String... args) throws Exception {
		StandIns.Result result = StandIns.sbcVadp(args);
		assertEquals(exit, result.exit(), result.err());
		return result;
	}

	private static ServiceInstance soap(int port, String user, String password) throws Exception {
		// The final true makes ServiceInstance skip verification of the server's certificate.
		return new ServiceInstance(new URL("https://127.0.0.1:" + port + "/sdk"), user, password, true);
	}

	/** disk file name -> disk mode of the VM */
	private static Map<String, String> disks(ServiceInstance si, String vm) throws Exception {
		Map<String, String> disks = new HashMap<>();
		VirtualMachine machine = (VirtualMachine) new InventoryNavigator(si.getRootFolder()).searchManagedEntity("VirtualMachine", vm);
		for (VirtualDevice device : machine.getConfig().getHardware().getDevice()) {
			// Only disks with a flat version-2 backing are collected, keyed by backing file name.
			if (device instanceof VirtualDisk && device.getBacking() instanceof VirtualDiskFlatVer2BackingInfo) {
				VirtualDiskFlatVer2BackingInfo backing = (VirtualDiskFlatVer2BackingInfo) device.getBacking();
				disks.put(backing.getFileName(), backing.getDiskMode());
			}
		}
		return disks;
	}

	@Test
	void nfsDatastoreAndDisksOfAProxyVm(@TempDir Path export) throws Exception {
		Files.createDirectories(export.resolve("src"));
		// A 64 KiB zero-filled disk file in the exported folder.
		Files.write(export.resolve("src/src.vmdk"), new byte[65536]);
		// The vcenter= options name the server directly, while proxy uses StandIns.conn() and adds
		// the proxy VM and the datacenter.
		String vcenter = "vcenter=" + StandIns.server() + ",username=" + StandIns.USER + ",password=" + StandIns.PASSWORD;
		String proxy = StandIns.conn() + ",vm=prx01,datacenter=DC1";
		ServiceInstance si = soap(StandIns.port, StandIns.USER, StandIns.PASSWORD);
		InventoryNavigator navigator = new InventoryNavigator(si.getRootFolder());

		// add_nfs_store mounts the export on host esx02 as nfs11; the datastore type NFS41 is
		// checked through the host's own datastore list.
		run(0, "-A", "add_nfs_store", "-a", vcenter + ",server=esx02.lab.local", "127.0.0.1:" + export, "nfs11");
		HostSystem esx02 = (HostSystem) navigator.searchManagedEntity("HostSystem", "esx02.lab.local");
		assertTrue(Arrays.stream(esx02.getDatastores()).anyMatch(ds -> ds.getName().equals("nfs11")
				&& ds.getSummary().getType().equals("NFS41")));

		run(0, "-A", "attach", "-a", proxy, DISK);
		// Plain attach adds the disk to prx01 as independent_nonpersistent.
		assertEquals("independent_nonpersistent", disks(si, "prx01").get(DISK));
		// While the disk is attached, removing the datastore must fail with exit 2.
		assertTrue(run(2, "-A", "remove_nfs_store", "-a", vcenter + ",server=esx02.lab.local", "nfs11").err()
				.contains("Remove datastore 'nfs11' failed, still in use"));
		// detach takes the datastore prefix [nfs11], after which only prx01's own disk on
		// datastore1 is left.
		run(0, "-A", "detach", "-a", proxy, "[nfs11]");
		assertEquals(Set.of("[datastore1] prx01/prx01.vmdk"), disks(si, "prx01").keySet());

		run(0, "-A", "attach-ro-nfs4", "-a", proxy, DISK);
		// attach-ro-nfs4 adds the same disk as persistent instead.
		assertEquals("persistent", disks(si, "prx01").get(DISK));
		run(0, "-A", "detach-ro", "-a", proxy, "[nfs11]");
		assertFalse(disks(si, "prx01").containsKey(DISK));

		run(0, "-A", "attach-ro", "-a", proxy, DISK);
		VirtualMachine prx01 = (VirtualMachine) navigator.searchManagedEntity("VirtualMachine", "prx01");
		// attach-ro must leave prx01 powered on.
		assertEquals(VirtualMachinePowerState.poweredOn, prx01.getRuntime().getPowerState());
		assertTrue(disks(si, "prx01").containsKey(DISK));
		run(0, "-A", "detach_vmdk", "-a", proxy, "[nfs11]");
		assertFalse(disks(si, "prx01").containsKey(DISK));

		run(0, "-A", "remove_nfs_store", "-a", vcenter + ",server=esx02.lab.local", "nfs11");
		assertNull(navigator.searchManagedEntity("Datastore", "nfs11"));
		// Removing the datastore leaves the exported files in place.
		assertTrue(Files.exists(export.resolve("src/src.vmdk")));
		// Only NFS datastores may be removed, so datastore1 is refused with exit 2.
		assertTrue(run(2, "-A", "remove_nfs_store", "-a", vcenter + ",server=esx02.lab.local", "datastore1").err()
				.contains("Invalid Datastore 'datastore1', only data stores with type 'nfs' are supported"));
		si.getServerConnection().logout();
	}

	@Test
	void guestCommandExecAndAbort(@TempDir Path dir) throws Exception {
		// The -A argument chains steps with .exec=: a URL-encoded guest command (%2F decodes to /)
		// with a wait of timeout 30, a local touch, abort, and a touch that the abort must keep
		// from running.
		StandIns.Result result = run(0, "-A", "run=%2Fbin%2Fecho GuestSays[wait#timeout=30].exec=touch " + dir.resolve("Exec")
				+ ".exec=abort.exec=touch " + dir.resolve("AfterAbort"),
				"-a", StandIns.conn() + ",vm=prx02,datacenter=DC1,os_username=root,os_password=guest");
		assertTrue(result.err().contains("Command to run: /bin/echo GuestSays\n"), result.err());
		// The guest command's output is copied into the log as an Info line.
		assertTrue(result.err().contains("Info:    GuestSays\n"), result.err());
		assertTrue(Files.exists(dir.resolve("Exec")));
		assertTrue(result.err().contains("ABORT requested. Stopping execution without rollback."), result.err());
		assertFalse(Files.exists(dir.resolve("AfterAbort")));
	}

	@Test
	void checkOfPowerToolsAndIpUntilTimeoutOrContinue(@TempDir Path dir) throws Exception {
		String prx02 = StandIns.conn() + ",vm=prx02,datacenter=DC1,check=";
		// check= takes #-separated conditions, and each of the three must be logged as a match.
		String states = run(0, "-t", "-a", prx02 + "powerState=on#vmToolsState=running#ip=127~0~0~0/24").err();
		assertTrue(states.contains("VM IP address matches: 127.0.0.21") && states.contains("VM power state matches: on")
				&& states.contains("VM tools state matches: toolsRunningStatus = guestToolsRunning"), states);
		// the options' own '=' leaves the check's operator alone
		String unequal = run(0, "-t", "-a", prx02 + "powerState<>off[wait#timeout=3]").err();
		assertTrue(unequal.contains("VM power state matches: on"), unequal);

		// The tools state never becomes stopped, so the wait runs out, the mismatch is logged as
		// an error and the onError command runs, yet the run still exits 0.
		String timeout = run(0, "-t", "-a", prx02 + "vmToolsState=stopped[wait#timeout=3#onError=touch " + dir.resolve("OnError") + "]").err();
		assertTrue(timeout.contains("Error:   VM tools state does not match: expected = stopped"), timeout);
		assertTrue(Files.exists(dir.resolve("OnError")));

		// the trigger file folder as the program finds it: /etc/sesam2000.ini -> sm.ini [pathes] gv_rw_sem
		Path smIni = Path.of(Files.readString(Path.of("/etc/sesam2000.ini")).trim().substring("SM_INI=".length()));
		// substring(10) drops the ten-character gv_rw_sem= prefix, and get fails the test when no
		// such line exists.
		Path sem = Path.of(Files.readAllLines(smIni).stream().filter(line -> line.startsWith("gv_rw_sem=")).findFirst().get().substring(10));
		// Files already in the folder are noted first, so only the trigger file created by this
		// run is picked up.
		Set<Path> before = new HashSet<>(Arrays.asList(Files.list(sem).toArray(Path[]::new)));
		// The wait for power state off can last up to 120 and the VM stays on, so it runs on
		// another thread while this one answers its trigger file.
		CompletableFuture<StandIns.Result> waiting = CompletableFuture.supplyAsync(() -> {
			try {
				return StandIns.sbcVadp("-t", "-a", prx02 + "powerState=off[wait#timeout=120#onError=touch " + dir.resolve("NotRun") + "]");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Path trigger = null;
		// Polls twice a second until a new file starting with sbc_vadp-c. appears, and gives up if
		// the run ends first, which then fails the assertNotNull.
		while (trigger == null && !waiting.isDone()) {
			Thread.sleep(500);
			trigger = Files.list(sem).filter(file -> file.getFileName().toString().startsWith("sbc_vadp-c.") && !before.contains(file))
					.findFirst().orElse(null);
		}
		assertNotNull(trigger, "no trigger file in " + sem);
		Thread.sleep(6000);
		// Writing continue ends the wait early: the mismatch is still logged, the onError command
		// does not run and the run exits 0.
		Files.writeString(trigger, "continue\n");
		StandIns.Result continued = waiting.get();
		assertEquals(0, continued.exit(), continued.err());
		assertTrue(continued.err().contains("Processing line:           continue"), continued.err());
		assertTrue(continued.err().contains("VM power state does not match: expected = off, current = on"), continued.err());
		assertFalse(Files.exists(dir.resolve("NotRun")));
	}

	@Test
	void listingAndShutdownOfAnEsxHost(@TempDir Path dir) throws Exception {
		Path seed = dir.resolve("esx.json");
		// One host with two powered-on VMs in ha-datacenter gives this test an inventory separate
		// from the shared one.
		Files.writeString(seed, "{ \"datacenters\": [ { \"name\": \"ha-datacenter\", \"datastores\": [ { \"name\": \"datastore1\" } ],"
				+ " \"networks\": [\"VM Network\"], \"hosts\": [ { \"name\": \"esx11.lab.local\", \"datastores\": [\"datastore1\"] } ],"
				+ " \"vms\": [ { \"name\": \"prx11\", \"host\": \"esx11.lab.local\", \"powerState\": \"poweredOn\" },"
				+ " { \"name\": \"prx12\", \"host\": \"esx11.lab.local\", \"powerState\": \"poweredOn\" } ] } ] }");
		VCenterStandIn esx = new VCenterStandIn(dir.resolve("datastores"), "root", "esxpw", "6.7.0", "HostAgent", seed);
		// start returns the port the new server listens on, used for every connection below.
		int port = esx.start(0);
		try {
			// a host without custom fields answers an empty availableField
			String listed = run(0, "-D", "-a", "server=127.0.0.1:" + port + ",username=root,password=esxpw", "").out();
			assertTrue(listed.contains(",vmname=prx11,"), listed);
			ServiceInstance si = soap(port, "root", "esxpw");
			InventoryNavigator navigator = new InventoryNavigator(si.getRootFolder());
			// a suspended VM neither runs nor stops the shutdown
			((VirtualMachine) navigator.searchManagedEntity("VirtualMachine", "prx12")).suspendVM_Task().waitForTask();
			// After -S, the running prx11 and then the host itself must be powered off.
			run(0, "-S", "-a", "server=127.0.0.1:" + port + ",username=root,password=esxpw");
			assertEquals(VirtualMachinePowerState.poweredOff,
					((VirtualMachine) navigator.searchManagedEntity("VirtualMachine", "prx11")).getRuntime().getPowerState());
			assertEquals(HostSystemPowerState.poweredOff,
					((HostSystem) navigator.searchManagedEntity("HostSystem", "esx11.lab.local")).getRuntime().getPowerState());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			esx.stop();
		}
	}
}
