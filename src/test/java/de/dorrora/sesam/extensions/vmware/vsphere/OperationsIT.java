/*
 * Drives the -A operations of the jar against VMs ops01 to ops07 on the local vCenter server, then
 * checks the effect by reading the VM back over the vSphere SOAP API with the vim25 client. run
 * builds the command line in a fixed order: operations, connection, extra options, and last the
 * DC1/vm target. ok asserts exit 0. read logs in, looks the VM up by name, applies a reader
 * function and logs out again. Operations can be chained with dots, as in create.cbtf.delete.
 * Server state lasts for the whole JVM, and other tests expect ops01 to be running with CBT off.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.vmware.vim25.deprecated.VirtualDevice;
import com.vmware.vim25.deprecated.VirtualDisk;
import com.vmware.vim25.deprecated.VirtualDiskFlatVer2BackingInfo;
import com.vmware.vim25.deprecated.VirtualMachineSnapshotTree;
import com.vmware.vim25.deprecated.mo.InventoryNavigator;
import com.vmware.vim25.deprecated.mo.ServiceInstance;
import com.vmware.vim25.deprecated.mo.VirtualMachine;
import com.vmware.vim25.deprecated.mo.VirtualMachineSnapshot;

/** The -A operations (snapshots, CBT, power, relocate, network, remove) on the VMs ops01..ops07. */
class OperationsIT {

	@BeforeAll
	static void standIns() throws Exception {
		StandIns.start();
	}

	private static StandIns.Result run(String operations, String vm, String... options) throws Exception {
		List<String> args = new ArrayList<>(List.of("-A", operations, "-a", StandIns.conn()));
		args.addAll(List.of(options));
		args.add("DC1/" + vm);
		return StandIns.sbcVadp(args.toArray(new String[0]));
	}

	private static void ok(StandIns.Result result) {
		// Passing stderr as the message makes a failed operation show the program's log.
		assertEquals(0, result.exit(), result.err());
	}

	/** reads the VM (null when it is not in the inventory) through the vCenter stand-in's SOAP interface */
	private static <T> T read(String name, Function<VirtualMachine, T> reader) throws Exception {
		// The final true argument makes the client accept the server's certificate. Each read
		// opens a session of its own.
		ServiceInstance si = new ServiceInstance(new URL("https://" + StandIns.server() + "/sdk"), StandIns.USER, StandIns.PASSWORD, true);
		try {
			// searchManagedEntity yields null when no VM has that name, so the reader receives
			// null and must cope with it; removeOperations relies on this with vm -> vm.
			return reader.apply((VirtualMachine) new InventoryNavigator(si.getRootFolder()).searchManagedEntity("VirtualMachine", name));
		} finally {
			// Logging out in finally ends the session even when the reader throws.
			si.getServerConnection().logout();
		}
	}

	/**
	 * Names come out depth first: a snapshot before its children, and siblings in the order the
	 * server returns them. A VM without snapshot info gives an empty list.
	 */
	private static List<String> snapshots(String name) throws Exception {
		return read(name, vm -> {
			List<String> names = new ArrayList<>();
			if (vm.getSnapshot() != null) {
				addNames(vm.getSnapshot().getRootSnapshotList(), names);
			}
			return names;
		});
	}

	private static void addNames(VirtualMachineSnapshotTree[] trees, List<String> names) {
		// Leaf snapshots have a null child list, which is treated as empty.
		for (VirtualMachineSnapshotTree tree : trees == null ? new VirtualMachineSnapshotTree[0] : trees) {
			names.add(tree.getName());
			addNames(tree.getChildSnapshotList(), names);
		}
	}

	private static String power(String name) throws Exception {
		// Yields the enum name, for example poweredOn, poweredOff or suspended.
		return read(name, vm -> vm.getRuntime().getPowerState().name());
	}

	/** CBT flag and the change id of the first disk */
	private static String cbt(String name) throws Exception {
		// The result is "<enabled> <changeId>". With CBT off it reads "false null". The loop stops
		// at the first VirtualDisk device, and the result is null if there is none.
		return read(name, vm -> {
			for (VirtualDevice device : vm.getConfig().getHardware().getDevice()) {
				if (device instanceof VirtualDisk) {
					return vm.getConfig().getChangeTrackingEnabled() + " " + ((VirtualDiskFlatVer2BackingInfo) device.getBacking()).getChangeId();
				}
			}
			return null;
		});
	}

	/**
	 * Takes the text before the first '/' of the change-id part. A new value here shows that
	 * tracking was restarted. Input without a '/' throws.
	 */
	private static String epoch(String cbt) {
		return cbt.substring(0, cbt.indexOf('/'));
	}

	@Test
	void snapshotOperations() throws Exception {
		// The millisecond timestamp keeps the saveset name unique across runs; snapshot names
		// carry the fixed prefix seen in the expected lists.
		String saveset = "SC" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + "@ops";
		ok(run("create", "ops01", "-s", saveset));
		// ops01 already holds ops-base and an older backup snapshot before the test, and the new
		// snapshot is added after them.
		assertEquals(List.of("ops-base", "SEPsesam backup SC20200101120000000@old", "SEPsesam backup " + saveset), snapshots("ops01"));
		// only sesam snapshots older than 30 days
		ok(run("delsnap", "ops01", "-a", "snapdelete=30"));
		// The age cut-off removes the older backup snapshot. It keeps the one just made and
		// ops-base, which lacks the backup prefix.
		assertEquals(List.of("ops-base", "SEPsesam backup " + saveset), snapshots("ops01"));
		// delete with -s removes the snapshot belonging to that saveset.
		ok(run("delete", "ops01", "-s", saveset));
		assertEquals(List.of("ops-base"), snapshots("ops01"));
		// a delayed deletion only happens after a backup
		ok(run("snap.dele_after_1min", "ops01", "-s", "ops1"));
		// The abbreviation crea creates a snapshot just as create does.
		ok(run("crea", "ops01", "-s", "ops2"));
		assertEquals(List.of("ops-base", "SEPsesam backup ops1", "SEPsesam backup ops2"), snapshots("ops01"));
		// alldelete removes every snapshot with the backup prefix and keeps ops-base.
		ok(run("alldelete", "ops01"));
		assertEquals(List.of("ops-base"), snapshots("ops01"));
		// a sesam snapshot behind two siblings: ops-base -> { ops-x, ops-y, SEPsesam backup ops3 }
		read("ops01", vm -> {
			try {
				// Each sibling is created and then ops-base, the first root snapshot, is reverted
				// to. The next snapshot then hangs under ops-base again and becomes a sibling, not
				// a child. After the loop ops-base is current, so crea ops3 becomes its third
				// child.
				for (String sibling : List.of("ops-x", "ops-y")) {
					vm.createSnapshot_Task(sibling, "", false, false).waitForTask();
					new VirtualMachineSnapshot(vm.getServerConnection(), vm.getSnapshot().getRootSnapshotList()[0].getSnapshot())
							.revertToSnapshot_Task(null).waitForTask();
				}
			} catch (Exception e) {
				// A Function cannot throw checked exceptions, so task failures are rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
			return null;
		});
		ok(run("crea", "ops01", "-s", "ops3"));
		assertEquals(List.of("ops-base", "ops-x", "ops-y", "SEPsesam backup ops3"), snapshots("ops01"));
		ok(run("alldelete", "ops01"));
		// alldelete also finds a backup snapshot that sits behind other siblings and leaves those
		// siblings in place.
		assertEquals(List.of("ops-base", "ops-x", "ops-y"), snapshots("ops01"));
		// delsnapall also removes snapshots that lack the backup prefix, leaving none.
		ok(run("delsnapall", "ops01"));
		assertEquals(List.of(), snapshots("ops01"));
	}

	@Test
	void changeBlockTracking() throws Exception {
		// Read before any change, so the epoch after cbt1 can be compared with the seeded one.
		String seeded = cbt("ops02");
		// cbt0 switches tracking off, which also clears the disk's change id.
		ok(run("cbt0", "ops02"));
		assertEquals("false null", cbt("ops02"));
		ok(run("cbt1", "ops02"));
		String enabled = cbt("ops02");
		assertTrue(enabled.startsWith("true "), enabled);
		assertNotEquals(epoch(seeded), epoch(enabled));
		// resetcbt and softresetcbt each start a new epoch. The later snapshot check shows
		// softresetcbt leaves no snapshot behind.
		ok(run("resetcbt", "ops02", "-s", "opsreset"));
		String reset = cbt("ops02");
		assertTrue(reset.startsWith("true "), reset);
		assertNotEquals(epoch(enabled), epoch(reset));
		ok(run("softresetcbt", "ops02", "-s", "opssoft"));
		assertNotEquals(epoch(reset), epoch(cbt("ops02")));
		assertEquals(List.of(), snapshots("ops02"));

		ok(run("create.cbtf.delete", "ops02", "-s", "opscbt", "-l", "FULL"));
		// The CBT file is written under var/tmp/_vadp_/<vm>/<saveset>/ and named after the disk
		// with its datastore after '@'.
		assertFalse(Files.readString(StandIns.work.resolve("var/tmp/_vadp_/ops02/opscbt/ops02.vmdk.cbt@datastore1")).isBlank());
		// cidf with job opstask writes the files opstask.D.cbt and opstask.I.cbt under var/times.
		// Each file must map the disk to itself and carry the change id the server now reports.
		ok(run("cidf", "ops02", "-j", "opstask", "-l", "FULL"));
		String changeId = cbt("ops02").substring("true ".length());
		for (String file : new String[] { "opstask.D.cbt", "opstask.I.cbt" }) {
			String text = Files.readString(StandIns.work.resolve("var/times").resolve(file));
			assertTrue(text.contains("VMDK=[datastore1] ops02/ops02.vmdk==::==[datastore1] ops02/ops02.vmdk,changeID=" + changeId), text);
		}

		// ops01 is running, so the reset is refused with exit 2.
		StandIns.Result running = run("resetcbt", "ops01");
		assertEquals(2, running.exit());
		assertTrue(running.err().contains("VM is still running, must be powered off to reset CBT"), running.err());
	}

	@Test
	void powerOperations() throws Exception {
		ok(run("stop", "ops03"));
		assertEquals("poweredOff", power("ops03"));
		ok(run("start", "ops03"));
		assertEquals("poweredOn", power("ops03"));
		// The boot time after start is kept so that a later boot time proves restart really booted
		// the suspended VM again.
		Calendar booted = read("ops03", vm -> vm.getRuntime().getBootTime());
		ok(run("suspend", "ops03"));
		assertEquals("suspended", power("ops03"));
		ok(run("restart", "ops03"));
		assertEquals("poweredOn", power("ops03"));
		assertTrue(read("ops03", vm -> vm.getRuntime().getBootTime()).after(booted));
		ok(run("shutdown", "ops03"));
		assertEquals("poweredOff", power("ops03"));
	}

	@Test
	void relocateMovesTheFilesToTheOtherDatastore() throws Exception {
		// After relocate the .vmx path names datastore2, the disk file exists there, and the
		// source directory on datastore1 is gone.
		ok(run("relocate", "ops04", "-R", "datastore2"));
		assertEquals("[datastore2] ops04/ops04.vmx", read("ops04", vm -> vm.getConfig().getFiles().getVmPathName()));
		assertTrue(Files.exists(StandIns.datastores.resolve("datastore2/ops04/ops04.vmdk")));
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/ops04")));
	}

	@Test
	void networkListsTheNetworksOfHostsAndComputeResources() throws Exception {
		StandIns.Result result = run("network", "ops04");
		ok(result);
		// Drops everything up to the first "Info:" and its four spaces on each line, so only the
		// message text is compared.
		String log = result.err().replaceAll("(?m)^.*?Info: {4}", "");
		// esx02 reports a standard network and a distributed port group. esx03 is reported as a
		// cluster with its own networks.
		assertTrue(log.contains("Network config of hostSystem: esx02.lab.local\nNetworks: \n > VM Network,type=Network\n"
				+ " > dvPG-Production,type=DistributedVirtualPortgroup\n"), log);
		assertTrue(log.contains("Cluster 'esx03.lab.local'\nNetworks: \n > VM Network,type=Network\n"), log);
	}

	@Test
	void removeOperations() throws Exception {
		// Removal is refused while the VM is online, with exit 2.
		StandIns.Result online = run("remove", "ops01");
		assertEquals(2, online.exit());
		assertTrue(online.err().contains("Removal of VM 'ops01' failed, because VM is still online"), online.err());

		// remove drops the VM from the inventory and deletes its directory on the datastore.
		ok(run("remove", "ops05"));
		assertNull(read("ops05", vm -> vm));
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/ops05")));
		// unregistered only, the files stay
		ok(run("remove_inv", "ops06"));
		assertNull(read("ops06", vm -> vm));
		assertTrue(Files.exists(StandIns.datastores.resolve("datastore1/ops06/ops06.vmdk")));
		// Chaining rmiv and rmdi both unregisters the VM and deletes its files.
		ok(run("rmiv.rmdi", "ops07"));
		assertNull(read("ops07", vm -> vm));
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/ops07")));
	}

	@Test
	void unknownOperationEndsWithInvalidArgument() throws Exception {
		// The bad name fails the run with exit 2. The valid cbt1 before it leaves no effect
		// either: CBT is still off afterwards.
		StandIns.Result result = run("cbt1.bogus", "ops01");
		assertEquals(2, result.exit());
		assertTrue(result.err().contains("Invalid Argument 'bogus' for parameter '-A <action>'"), result.err());
		assertEquals("false null", cbt("ops01"));
	}
}
