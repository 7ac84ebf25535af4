/*
 * Restores savesets of VM bak03 with the -r mode and checks disk bytes, inventory lines and log
 * text. backups runs once per class: a COPY backup, then a FULL backup, then a write to the first
 * disk, then an INCR backup. The disk contents at those points are kept in static fields that the
 * tests compare against. restore builds the command line from fixed connection options, the
 * overwrite flag and a recover step chain joined with dots. Tests that change DISK1 in place
 * restore it again within the same test.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Restore chains and instant recovery / sandbox chains of savesets the backup made of bak03 (on, CBT, two disks). */
class RestoreIT {

	/**
	 * Both disks share one relative path on two datastores; BackupIT.datastoreFile turns such a
	 * name into a file path.
	 */
	private static final String DISK1 = "[datastore1] bak03/bak03.vmdk";
	private static final String DISK2 = "[datastore2] bak03/bak03.vmdk";

	/**
	 * Saveset names are set by backups and shared by every test.
	 */
	private static String copy;
	private static String full;
	private static String incr;
	/**
	 * disk1Full is read after the FULL backup, and no write happens between COPY and FULL, so it
	 * fits both. disk1Incr includes the write at 12288. disk2 is never written here.
	 */
	private static byte[] disk1Full;
	private static byte[] disk1Incr;
	private static byte[] disk2;

	@BeforeAll
	static void backups() throws Exception {
		StandIns.start();
		copy = BackupIT.saveset("C");
		assertEquals(0, BackupIT.backup("bak_rcopy", copy, "COPY", "dm=localhost,", "VSPHERE:", "DC1/bak03").exit());
		full = BackupIT.saveset("F");
		assertEquals(0, BackupIT.backup("bak_rchain", full, "FULL", "dm=localhost,", "VSPHERE_MAIN:", "DC1/bak03").exit());
		disk1Full = Files.readAllBytes(BackupIT.datastoreFile(DISK1));
		disk2 = Files.readAllBytes(BackupIT.datastoreFile(DISK2));
		// The write between FULL and INCR gives the incremental backup a changed block, so
		// disk1Incr differs from disk1Full.
		write(DISK1, 12288, "changed before the incremental backup");
		incr = BackupIT.saveset("I");
		assertEquals(0, BackupIT.backup("bak_rchain", incr, "INCR", "dm=localhost,", "VSPHERE_MAIN:", "DC1/bak03").exit());
		disk1Incr = Files.readAllBytes(BackupIT.datastoreFile(DISK1));
	}

	private static void write(String disk, long offset, String text) throws Exception {
		// Mode "rw" overwrites bytes at the offset in place without truncating the file.
		try (RandomAccessFile file = new RandomAccessFile(BackupIT.datastoreFile(disk).toFile(), "rw")) {
			file.seek(offset);
			file.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static StandIns.Result restore(String saveset, String level, String vm, String recover, String... rest) throws Exception {
		// "-o over" asks for overwriting. A vm value "source@target" restores bak03 under the new
		// name. recover lists the restore steps.
		List<String> args = new ArrayList<>(List.of("-r", "-j", "bak_restore", "-s", saveset, "-l", level, "-o", "over", "-C", "127.0.0.1",
				"-S", "127.0.0.1", "-a", "dm=localhost,vcenter=" + StandIns.server() + ",user=" + StandIns.USER + ",passwd=" + StandIns.PASSWORD
						+ ",datacenter=DC1,server=esx01.lab.local,os_user=root,os_password=guest,vm=" + vm + ",recover=" + recover));
		args.addAll(Arrays.asList(rest));
		return StandIns.sbcVadp(args.toArray(new String[0]));
	}

	/** the inventory line of a VM */
	private static String listed(String vm) throws Exception {
		StandIns.Result result = StandIns.sbcVadp("-D", "-a", StandIns.conn(), "");
		// When no line matches, the whole stdout is returned, so a failing assertion shows the
		// full listing.
		return Arrays.stream(result.out().split("\n")).filter(line -> line.contains(",vmname=" + vm + ",")).findFirst().orElse(result.out());
	}

	private static void assertDisk(byte[] expected, String disk) throws Exception {
		assertArrayEquals(expected, Files.readAllBytes(BackupIT.datastoreFile(disk)), disk);
	}

	private static void assertDetached(String saveset) {
		// The directory name is "SESAM_" plus the saveset part before '@'; it must be gone once
		// the saveset has been detached.
		assertFalse(Files.exists(StandIns.datastores.resolve("SESAM_" + saveset.substring(0, saveset.indexOf('@')))));
	}

	@Test
	void copyAndFullRestoreCreateTheVmUnderNewNames() throws Exception {
		// The copy is restored as bak03r onto datastore2. The second disk gets the _1 suffix. The
		// start step leaves it powered on, and conf brings back network, custom attribute and tag.
		StandIns.Result result = restore(copy, "C", "bak03@bak03r", "rest.conf.vmdk.data.start", "-R", "[datastore2]", "VSPHERE:");
		assertEquals(0, result.exit(), result.err());
		assertDisk(disk1Full, "[datastore2] bak03r/bak03r.vmdk");
		assertDisk(disk2, "[datastore2] bak03r/bak03r_1.vmdk");
		String vm = listed("bak03r");
		assertTrue(vm.contains(",powerState=on,") && vm.contains("datastores=[datastore2],") && vm.contains("network-0=VM Network,"), vm);
		assertTrue(vm.contains("(key=101,name=Owner,value=bak team)") && vm.contains("tags=[Silver]"), vm);

		// The full restore goes to datastore1 without a start step; only the disk contents are
		// checked.
		result = restore(full, "F", "bak03@bak03f", "rest.conf.vmdk.data", "-R", "[datastore1]", "VSPHERE_MAIN:");
		assertEquals(0, result.exit(), result.err());
		assertDisk(disk1Full, "[datastore1] bak03f/bak03f.vmdk");
		assertDisk(disk2, "[datastore1] bak03f/bak03f_1.vmdk");
	}

	@Test
	void rawDiskRestoreSkipsAPositionTheVmHasNot() throws Exception {
		// DISK1 is changed first, so matching disk1Full afterwards proves the restore rewrote it.
		// The missing position 2 is logged and the run still exits with 0.
		write(DISK1, 24576, "changed before the raw disk restore");
		StandIns.Result result = restore(copy, "C", "bak03", "rest.data", "-R", "VMDK2", "-R", DISK1, "VSPHERE_VMDK:");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("VM has no VMDK at position '2'"), result.err());
		assertDisk(disk1Full, DISK1);
	}

	@Test
	void incrementalChainOverwritesTheVm() throws Exception {
		// Written after the INCR backup, so only replaying the whole chain brings back disk1Incr.
		write(DISK1, 20480, "changed after the incremental backup");
		StandIns.Result result = restore(incr, "I", "bak03", "stop.rest.conf.vmdk.data.start", "-R", "[datastore1]", "-R", "VMDK1==::==[datastore2]",
				"VSPHERE_MAIN:");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("\"sbc_com_interface\" \"-q\" \"-C\" \"127.0.0.1\" \"-s\" \"" + incr + "\" \"-l\" \"I\""), result.err());
		assertTrue(result.err().contains("Overwrite flag is set, remove VM 'bak03'"), result.err());
		// Both savesets of the chain must be read. For a saveset "A@B" the expected argument is
		// "A-1": "-1" goes before '@' and everything from '@' on is dropped.
		assertTrue(result.err().contains("\"-s\" \"" + full.replace("@", "-1@").replaceAll("@.*", "") + "\"")
				&& result.err().contains("\"-s\" \"" + incr.replace("@", "-1@").replaceAll("@.*", "") + "\""), result.err());
		assertDisk(disk1Incr, DISK1);
		assertDisk(disk2, DISK2);
		assertTrue(listed("bak03").contains(",powerState=on,"));
	}

	@Test
	void instantRecoveryRunsTheVmFromTheSavesetAndMovesItToTheDatastore() throws Exception {
		// Instant recovery mounts the saveset over NFS (attach-ro-nfs), starts the VM from it, and
		// moves it to datastore1 with reloc. The disks keep their original names bak03.vmdk and
		// bak03_1.vmdk, unlike a normal restore.
		StandIns.Result result = restore(full, "F", "bak03@bak03i", "rest.conf.attach-ro-nfs.snap.start.reloc.delsnap.consolidate.detach",
				"-R", "[datastore1]", "VSPHERE_MAIN:");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("\"sm_vmdk_interface\" \"attach-ro-nfs\" \"-s\" \"" + full + "\""), result.err());
		assertDisk(disk1Full, "[datastore1] bak03i/bak03.vmdk");
		assertDisk(disk2, "[datastore1] bak03i/bak03_1.vmdk");
		assertDetached(full);
		String vm = listed("bak03i");
		assertTrue(vm.contains(",powerState=on,") && vm.contains("datastores=[datastore1],"), vm);
	}

	@Test
	void sandboxChainChecksRunsAndCleansUpOrRollsBack() throws Exception {
		// %2F is the percent-encoded '/', so the run step executes /bin/ls. Each check waits up to
		// its timeout and aborts the chain on error. After stop, delsnap, detach and remove,
		// nothing of bak03s may remain.
		StandIns.Result result = restore(full, "F", "bak03@bak03s", "rest.conf.attach-ro-nfs.snap.start.check=powerState=on[wait#timeout=60]"
				+ ".check=vmToolsState=running[wait#timeout=60#onError=abort].run=%2Fbin%2Fls[wait#timeout=30#onError=abort].stop.delsnap.detach.remove",
				"-R", "[datastore1]", "VSPHERE_MAIN:");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("VM tools state matches") && result.err().contains("Command completed succesfully"), result.err());
		assertTrue(result.err().contains("Remove VM 'bak03s' done"), result.err());
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/bak03s")));
		assertDetached(full);

		// The VM is on, so check powerState=off fails, and onError=break ends the chain with exit
		// 3. The rollback removes the VM and detaches the saveset.
		result = restore(full, "F", "bak03@bak03t", "rest.conf.attach-ro.snap.start.check=powerState=off[onError=break].sleep=60.stop.delsnap.detach.remove",
				"-R", "[datastore1]", "VSPHERE_MAIN:");
		assertEquals(3, result.exit(), result.err());
		assertTrue(result.err().contains("VM power state does not match: expected = off, current = on"), result.err());
		assertTrue(result.err().contains("Rolling back to original state"), result.err());
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/bak03t")));
		assertDetached(full);
	}

	@Test
	void restoreChecksItsTarget() throws Exception {
		StandIns.Result result = restore(full, "F", "bak03@bak03e", "rest.conf", "VSPHERE_MAIN:");
		// Without a -R target datastore the run stops with message 1904 and exit 2.
		assertEquals(2, result.exit(), result.err());
		assertTrue(result.err().contains("sbc_vadp-1904"), result.err());

		// "bak" plus 78 characters gives 81 characters, one over the limit of 80.
		String longName = "bak" + "x".repeat(78);
		result = restore(full, "F", "bak03@" + longName, "rest.conf", "-R", "[datastore1]", "VSPHERE_MAIN:");
		assertEquals(2, result.exit(), result.err());
		assertTrue(result.err().contains("VM name '" + longName + "' is too long (81), max length=80"), result.err());

		result = restore(full, "F", "bak03@bak03e", "rest.conf", "-R", "[nosuch]", "VSPHERE_MAIN:");
		assertEquals(2, result.exit(), result.err());
		assertTrue(result.err().contains("Datastore 'nosuch' does not exist"), result.err());
		// An unknown datastore is rejected before any VM directory is created.
		assertFalse(Files.exists(StandIns.datastores.resolve("datastore1/bak03e")));
	}
}
