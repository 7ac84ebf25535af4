/*
 * Restores single files from a saveset of bak04 that BackupIT's helpers create once for the class,
 * and checks the external calls the log shows: the saveset disk is attached, files are copied to
 * the target folder with sm_copy_files, and the disk is detached after the copy, even when the
 * copy fails. Both tests restore the same saveset under different task names.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File-level restore of a saveset the backup made of bak04 (off, one disk). */
class FileRestoreIT {

	/**
	 * Set once in backup() before any test and only read by the tests.
	 */
	private static String saveset;

	@BeforeAll
	static void backup() throws Exception {
		StandIns.start();
		saveset = BackupIT.saveset("C");
		assertEquals(0, BackupIT.backup("bak_file", saveset, "COPY", "dm=localhost,", "VSPHERE:", "DC1/bak04").exit());
	}

	private static StandIns.Result restore(String task, Path target) throws Exception {
		// -R names the target folder and VSPHERE_FILE: selects the file-level restore; the vCenter
		// login comes from StandIns.
		return StandIns.sbcVadp("-r", "-j", task, "-s", saveset, "-S", "127.0.0.1", "-c", "client01", "-o", "over", "-a", "dm=localhost,vcenter="
				+ StandIns.server() + ",user=" + StandIns.USER + ",passwd=" + StandIns.PASSWORD + ",datacenter=DC1,vm=bak04", "-R", target.toString(),
				"VSPHERE_FILE:");
	}

	private static void assertDetachedAfter(StandIns.Result result, String command) {
		// The detach call must come later in the log than the given text, and the folder SESAM_
		// plus the saveset id up to the @ must no longer exist among the datastores.
		int detach = result.err().indexOf("\"sm_vmdk_interface\" \"detach\"");
		assertTrue(result.err().indexOf(command) < detach, result.err());
		assertFalse(Files.exists(StandIns.datastores.resolve("SESAM_" + saveset.substring(0, saveset.indexOf('@')))));
	}

	@Test
	void filesOfTheSavesetArriveInTheTargetFolder(@TempDir Path target) throws Exception {
		StandIns.Result result = restore("bak_file_restore", target);
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.err().contains("\"sm_vmdk_interface\" \"attach\" \"-c\" \"localhost\" \"-s\" \"" + saveset + "\" \"-S\" \"127.0.0.1\" \"-I\" "
				+ "\"bak_file_restore\" \"-V\" \"" + StandIns.server() + ":DC1/bak04\" \"-E\" \"esx01.lab.local\""), result.err());
		// The restored disk file under target/bak04 must equal the datastore's disk byte for byte.
		assertArrayEquals(Files.readAllBytes(BackupIT.datastoreFile("[datastore1] bak04/bak04.vmdk")), Files.readAllBytes(target.resolve("bak04/bak04.vmdk")));
		assertDetachedAfter(result, "\"sm_copy_files\" \"copy\" \"-P\" \"localhost\" \"-c\" \"client01\" \"-I\" \"bak_file_restore\" \"-R\" \"" + target + "\"");
	}

	@Test
	void failingCopyStillDetaches(@TempDir Path dir) throws Exception {
		// A regular file as the target's parent makes the copy fail.
		Files.writeString(dir.resolve("file"), "not a folder");
		StandIns.Result result = restore("bak_file_failing", dir.resolve("file/target"));
		assertEquals(2, result.exit(), result.err());
		assertTrue(result.err().contains("Final state: Error. Exit code: 2. Exit code from sm_copy_files: 2"), result.err());
		// The copy is retried up to its limit, and the detach must still follow the last attempt.
		assertDetachedAfter(result, "Try to invoke operation failed, maximum of tries reached");
	}
}
