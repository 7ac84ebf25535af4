/*
 * Runs sbc_vadp backups through StandIns and inspects what got stored: each saveset has a
 * manifest.json under work/storage listing items, and disk items carry byte ranges that are
 * compared with the datastore file the disk came from. Helpers build unique saveset ids, start a
 * backup with the common server, drive and connection options, and find stored items by the end of
 * their name. The tests cover copy, full then incremental with change ids, image, CBT,
 * configuration with OVF export, step lists around the backup, and failing runs that still remove
 * their snapshot. The storage is shared, so every test works on savesets of its own.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Backup and backup step lists of bak01 (on, CBT, two disks, tag and attribute), bak02 (off) and bak04 (off, no CBT). */
class BackupIT {

	/**
	 * Counter shared by every saveset id built in this JVM, including those FileRestoreIT builds
	 * through saveset, so ids do not collide in the shared storage.
	 */
	private static final AtomicInteger SAVESETS = new AtomicInteger();

	@BeforeAll
	static void standIns() throws Exception {
		StandIns.start();
	}

	/** a saveset id of the form the backup server gives (S + level letter + number + @label) */
	static String saveset(String level) {
		// Only the first letter of level is used, and the nine-digit zero-padded counter keeps
		// every id the same length; the first call with F gives S, F, the fixed digits, 000000001
		// and @BAK.
		return "S" + level.charAt(0) + "2024010112" + String.format("%09d", SAVESETS.incrementAndGet()) + "@BAK";
	}

	static StandIns.Result backup(String task, String saveset, String level, String extra, String... markerAndVm) throws Exception {
		List<String> args = new ArrayList<>(List.of("-b", "-j", task, "-s", saveset, "-l", level, "-C", "127.0.0.1", "-d", "DRV1",
				"-t", "BAK", "-S", "127.0.0.1", "-a", extra + StandIns.conn()));
		// The remaining arguments follow the options: either a single source URL, or a marker such
		// as VSPHERE_MAIN: followed by the VM path.
		args.addAll(Arrays.asList(markerAndVm));
		return StandIns.sbcVadp(args.toArray(new String[0]));
	}

	/** the items the sbc stand-in stored for a saveset */
	static JsonNode items(String saveset) throws Exception {
		// The storage folder is named after the saveset id up to the @, so a sub-saveset id such
		// as one with -1 before the @ gets a folder of its own.
		Path manifest = StandIns.work.resolve("storage").resolve(saveset.substring(0, saveset.indexOf('@'))).resolve("manifest.json");
		return new ObjectMapper().readTree(manifest.toFile()).get("items");
	}

	/** the stored item whose name (disk, datastore file) or path (file) ends with the given text */
	static JsonNode item(String saveset, String end) throws Exception {
		for (JsonNode item : items(saveset)) {
			// An item without a name falls back to its path, so disks and datastore files match by
			// name and saved files by path; the first match wins and null means none matched.
			if (item.path("name").asText(item.path("path").asText()).endsWith(end)) {
				return item;
			}
		}
		return null;
	}

	static String text(String saveset, JsonNode item) throws Exception {
		// data names the item's content file inside the saveset folder.
		return Files.readString(StandIns.work.resolve("storage").resolve(saveset.substring(0, saveset.indexOf('@'))).resolve(item.get("data").asText()));
	}

	/** asserts the stored ranges of a disk equal the disk file's bytes; returns the ranges */
	static String assertDiskSaved(String saveset, String disk) throws Exception {
		JsonNode item = item(saveset, disk);
		assertTrue(item != null && "disk".equals(item.get("kind").asText()), saveset + " holds no " + disk);
		byte[] data = Files.readAllBytes(StandIns.work.resolve("storage").resolve(saveset.substring(0, saveset.indexOf('@'))).resolve(item.get("data").asText()));
		// position walks through the saved data, because the ranges of one disk are stored back to
		// back in range order.
		int position = 0;
		try (RandomAccessFile file = new RandomAccessFile(datastoreFile(disk).toFile(), "r")) {
			for (JsonNode range : item.get("ranges")) {
				// Each range is [offset, length]; that many bytes are read from the datastore file
				// at the offset and compared with the next slice of saved data, so [[0,262144]]
				// compares the first 256 KiB.
				byte[] bytes = new byte[range.get(1).asInt()];
				file.seek(range.get(0).asLong());
				file.readFully(bytes);
				assertArrayEquals(bytes, Arrays.copyOfRange(data, position, position += bytes.length), disk + " " + range);
			}
		}
		// The JSON text, for example [[8192,4096]], lets a test assert exactly which blocks were
		// saved.
		return item.get("ranges").toString();
	}

	static Path datastoreFile(String path) {
		// Turns [datastore1] bak01/bak01.vmdk into datastores/datastore1/bak01/bak01.vmdk: the
		// text between [ and ] names the datastore folder and the text after "] " is the path
		// inside it.
		return StandIns.datastores.resolve(path.substring(1, path.indexOf(']'))).resolve(path.substring(path.indexOf("] ") + 2));
	}

	static void assertSnapshotRemoved(StandIns.Result result, String saveset, String disk) {
		assertTrue(result.err().contains("Remove snapshot 'SEPsesam backup " + saveset + "' completed successfully"), result.err());
		// The snapshot disk has -000001 before .vmdk; its file must be gone once the snapshot has
		// been removed.
		assertFalse(Files.exists(datastoreFile(disk.replace(".vmdk", "-000001.vmdk"))));
	}

	@Test
	void copyBackupThroughTheDataMoverSavesDisksAndConfiguration() throws Exception {
		String ss = saveset("C");
		StandIns.Result result = backup("bak_copy", ss, "COPY", "dm=127.0.0.1,", "vsphere://DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		// With dm= naming a data mover, the log must show the sbc call made through sm_rexec and
		// each disk handed over as a source==::==target pair.
		assertTrue(result.err().contains("\"sm_rexec\" \"-v\" \"0\" \"-P\" \"2\" \"127.0.0.1\" \"sbc\" \"-b\""), result.err());
		assertTrue(result.err().contains("\"vsphere://\" \"[datastore1] bak01/bak01.vmdk==::==[datastore1] bak01/bak01.vmdk\""), result.err());
		// Each disk of bak01 is saved whole as one range; the two disks share a file name but sit
		// on different datastores.
		assertEquals("[[0,262144]]", assertDiskSaved(ss, "[datastore1] bak01/bak01.vmdk"));
		assertEquals("[[0,131072]]", assertDiskSaved(ss, "[datastore2] bak01/bak01.vmdk"));
		String conf = text(ss, item(ss, "/bak01.conf"));
		assertTrue(conf.contains("<name>Silver</name>") && conf.contains("<value>bak team</value>"), conf);
		assertTrue(text(ss, item(ss, "/bak01.ovf")).contains("bak01"));
		// The current and the original OVF are both stored, together with the VM's .vmx from the
		// datastore.
		assertTrue(item(ss, "/bak01_original.ovf") != null && item(ss, "] bak01/bak01.vmx") != null);
		assertSnapshotRemoved(result, ss, "[datastore1] bak01/bak01.vmdk");
	}

	@Test
	void mainFullThenIncrementalReadsTheChangeIds() throws Exception {
		Path times = StandIns.work.resolve("var/times");
		String full = saveset("F");
		StandIns.Result result = backup("bak_chain", full, "FULL", "dm=localhost,", "VSPHERE_MAIN:", "DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		// With VSPHERE_MAIN the disks go to a sub-saveset whose id has -1 before the @, while the
		// configuration files stay in the main saveset.
		String sub = full.replace("@", "-1@");
		assertDiskSaved(sub, "[datastore1] bak01/bak01.vmdk");
		assertTrue(item(sub, "/bak01.vmdk.cbt@datastore2") != null && item(full, "/bak01.conf") != null && item(full, "bak01.vmx") != null);
		// After a full backup the differential and the incremental change id files under var/times
		// hold the same content.
		String differential = Files.readString(times.resolve("bak_chain.D.cbt"));
		String incremental = Files.readString(times.resolve("bak_chain.I.cbt"));
		assertTrue(incremental.startsWith("Get changeID: label=Hard disk 1,VMDK=[datastore1] bak01/bak01.vmdk"), incremental);
		assertEquals(differential, incremental);

		// Writing 29 bytes at offset 8192 touches a single 4096-byte block, which the incremental
		// below must save as [[8192,4096]].
		try (RandomAccessFile disk = new RandomAccessFile(datastoreFile("[datastore1] bak01/bak01.vmdk").toFile(), "rw")) {
			disk.seek(8192);
			disk.write("changed after the full backup".getBytes(StandardCharsets.UTF_8));
		}
		String incr = saveset("I");
		result = backup("bak_chain", incr, "INCR", "dm=localhost,", "VSPHERE_MAIN:", "DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		// Takes the change id from after changeID= to the end of the first line; the incremental
		// must ask for changed blocks of the snapshot disk with exactly that id.
		String changeId = incremental.substring(incremental.indexOf("changeID=") + 9, incremental.indexOf('\n'));
		assertTrue(result.err().contains("Retrieve changed blocks with: VMDK=[datastore1] bak01/bak01-000001.vmdk,changeid=" + changeId), result.err());
		assertEquals("[[8192,4096]]", assertDiskSaved(incr.replace("@", "-1@"), "[datastore1] bak01/bak01.vmdk"));
		// The untouched second disk is still stored, but with an empty range list.
		assertEquals("[]", assertDiskSaved(incr.replace("@", "-1@"), "[datastore2] bak01/bak01.vmdk"));
		// An incremental updates only the incremental change id file; the differential one keeps
		// what the full backup wrote.
		assertEquals(differential, Files.readString(times.resolve("bak_chain.D.cbt")));
		assertNotEquals(incremental, Files.readString(times.resolve("bak_chain.I.cbt")));
	}

	@Test
	void imageBackupOpensOneSubSavesetPerDisk() throws Exception {
		String ss = saveset("F");
		// The vsphere+img URL gives one sub-saveset per disk, here -1 for the datastore1 disk and
		// -2 for the datastore2 disk, while the configuration stays in the main saveset.
		StandIns.Result result = backup("bak_img", ss, "FULL", "dm=localhost,", "vsphere+img://DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		assertEquals("[[0,262144]]", assertDiskSaved(ss.replace("@", "-1@"), "[datastore1] bak01/bak01.vmdk"));
		assertEquals("[[0,131072]]", assertDiskSaved(ss.replace("@", "-2@"), "[datastore2] bak01/bak01.vmdk"));
		// The second sub-saveset holds nothing but its own disk.
		assertEquals(1, items(ss.replace("@", "-2@")).size());
		assertTrue(item(ss, "/bak01.conf") != null && item(ss, "/bak01.ovf") != null);
	}

	@Test
	void cbtCopyAndPlainFullLeaveTheVmConfigurationToTheDiskSaveset() throws Exception {
		String copy = saveset("C");
		// A CBT copy puts the disks and the CBT files in the sub-saveset, stores the .conf without
		// the .vmx in the main saveset, and writes no incremental change id file.
		StandIns.Result result = backup("bak_cbt", copy, "COPY", "dm=localhost,", "VSPHERE_CBT:", "DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		assertDiskSaved(copy.replace("@", "-1@"), "[datastore2] bak01/bak01.vmdk");
		assertTrue(item(copy.replace("@", "-1@"), "/bak01.vmdk.cbt@datastore1") != null);
		assertTrue(item(copy, "/bak01.conf") != null && item(copy, "bak01.vmx") == null);
		assertFalse(Files.exists(StandIns.work.resolve("var/times/bak_cbt.I.cbt")));

		String full = saveset("F");
		// Without a marker, a plain full still stores both the .conf and the .vmx in the main
		// saveset.
		result = backup("bak_plain", full, "FULL", "dm=localhost,", "DC1/bak01");
		assertEquals(0, result.exit(), result.err());
		assertDiskSaved(full.replace("@", "-1@"), "[datastore1] bak01/bak01.vmdk");
		assertTrue(item(full, "/bak01.conf") != null && item(full, "bak01.vmx") != null);
	}

	@Test
	void configBackupWithOvfExport() throws Exception {
		String ss = saveset("C");
		// ovf=1 adds an OVF export to the configuration backup; the exported disk is stored as
		// disk-0.vmdk next to the VM's .vmx.
		StandIns.Result result = backup("bak_ovf", ss, "COPY", "dm=localhost,ovf=1,", "vsphere+config://DC1/bak02");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("Export VM 'bak02' as OVF to"), result.err());
		assertTrue(text(ss, item(ss, "/bak02.ovf")).contains("Envelope"));
		assertTrue(item(ss, "/disk-0.vmdk") != null && item(ss, "] bak02/bak02.vmx") != null);
	}

	@Test
	void stepListsRunAroundTheBackup() throws Exception {
		String ss = saveset("C");
		// action=start..stop runs a VM start before the backup and a VM stop after it.
		StandIns.Result result = backup("bak_steps", ss, "COPY", "dm=localhost,action=start..stop,", "VSPHERE:", "DC1/bak02");
		assertEquals(0, result.exit(), result.err());
		String log = result.err();
		int start = log.indexOf("Start VM completed successfully");
		int snapshot = log.indexOf("Create snapshot 'SEPsesam backup " + ss + "'");
		int saved = log.indexOf("sbc-3007: Backup of saveset '" + ss + "'");
		int removed = log.indexOf("Remove snapshot 'SEPsesam backup " + ss + "' completed successfully");
		int stop = log.indexOf("Stop VM completed successfully");
		// 0 < start also rules out a missing line (-1), and each later position being larger rules
		// out -1 for the rest, so the order start, snapshot, save, snapshot removal, stop is
		// proven.
		assertTrue(0 < start && start < snapshot && snapshot < saved && saved < removed && removed < stop, log);
		assertDiskSaved(ss, "[datastore1] bak02/bak02.vmdk");
	}

	@Test
	void failingSbcEndsWith3053AndRemovesTheSnapshot(@TempDir Path dir) throws Exception {
		Path sbc = dir.resolve("sbc_failing");
		// A script that prints an sbc error and exits 2 is passed as sbc= so the backup runs it in
		// place of sbc.
		Files.writeString(sbc, "#!/bin/sh\necho 'sbc-1001: tape not available'\nexit 2\n");
		sbc.toFile().setExecutable(true);
		String ss = saveset("F");
		StandIns.Result result = backup("bak_fail", ss, "FULL", "dm=localhost,sbc=" + sbc + ",", "VSPHERE:", "DC1/bak04");
		assertEquals(2, result.exit(), result.err());
		// bak04 has CBT off, so the run first enables it, which leaves ctkEnabled set in its .vmx.
		assertTrue(result.err().contains("Enable CBT for VM 'bak04'"), result.err());
		assertTrue(Files.readString(datastoreFile("[datastore1] bak04/bak04.vmx")).contains("ctkEnabled = \"TRUE\""));
		// After the failure the sub-saveset is closed through a closejob call with -i X.
		assertTrue(result.err().contains("\"closejob:" + ss + "\" \"-C\" \"127.0.0.1\" \"-s\" \"" + ss.replace("@", "-1@") + "\" \"-i\" \"X\""), result.err());
		assertTrue(result.err().contains("sbc_vadp-3053"), result.err());
		// The final state carries the script's exit code and its first output line.
		assertTrue(result.err().contains("Final state: Error. Exit code: 2. Exit code from " + sbc + ": 2 sbc-1001"), result.err());
		assertSnapshotRemoved(result, ss, "[datastore1] bak04/bak04.vmdk");

		// With an empty extra the options lack dm=, so the run ends with exit 2 and asks for the
		// data mover.
		result = backup("bak_fail", saveset("C"), "COPY", "", "VSPHERE:", "DC1/bak02");
		assertEquals(2, result.exit(), result.err());
		assertTrue(result.err().contains("Parameter 'datamover' (-a dm=<datamover>) is required"), result.err());
	}
}
