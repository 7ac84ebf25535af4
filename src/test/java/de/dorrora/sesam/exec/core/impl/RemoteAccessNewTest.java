/*
 * Drives RemoteAccessNew in dry-run mode and compares the command lines it would start for several
 * CLI tools, plus the ExeFormatter that builds them. Each test checks one rule of the building:
 * option order, wrapping of asynchronous calls, splitting of a free options string, passing paths
 * on stdin, batching of long argument lists and argument checks.
 */
package de.dorrora.sesam.exec.core.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dorrora.sesam.exec.core.ExeInfo;
import de.dorrora.sesam.exec.core.common.ExeFormatter;
import de.dorrora.sesam.rest.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Dry runs (<code>doExec=false</code>): the command lines the product's CLI calls are built but not started.
 */
class RemoteAccessNewTest {

	private final RemoteAccessNew dryRun = new RemoteAccessNew(false);

	@Test
	void dryRunBuildsTheCommandLine() throws ServiceException {
		ExeInfo arch = dryRun.executeSMArch(true, "store", "1", "pool", null, null, null, "LBL", null, null, null, null, null, null);

		// Null arguments leave their options out, and the set ones appear as -d, -m and -t in this
		// order.
		assertEquals("sm_arch store -d 1 -m pool -t LBL", arch.getCommand());
		// A dry run reports exit code -1, and getLastCommand returns the very ExeInfo just built.
		assertEquals(-1, arch.getExitCode());
		assertEquals(arch, dryRun.getLastCommand());
		assertEquals("sm_process_sts 15 4711", dryRun.executeSMProcessSts(true, "15", "4711").getCommand());
	}

	@Test
	void asynchronousCallsGoThroughGuiRequest() throws ServiceException {
		// A false first argument makes the call asynchronous, so the tool name is prefixed by
		// sm_gui_request.
		assertEquals("sm_gui_request sm_info get_unique_id", dryRun.executeSMInfo(false, "get_unique_id", null, null).getCommand());
	}

	@Test
	void optionsAreSplitOutsideQuotes() throws ServiceException {
		ExeInfo vmdk = dryRun.executeSMVMDKInterface("mount", "client1", "/mnt", "SS1", null, "vc1", List.of("a.vmdk", "b.vmdk"), "R1",
				null, null, "-v 2 -x \"a b\"", null);

		// The options string is split on blanks except inside quotes, so "a b" stays one argument,
		// and each VMDK name gets its own -R.
		assertEquals("sm_vmdk_interface mount -c client1 -M /mnt -s SS1 -I R1 -V vc1 -R a.vmdk -R b.vmdk -v 2 -x \"a b\"", vmdk.getCommand());
	}

	@Test
	void directoryListingPassesThePathOnStdin() throws ServiceException {
		ExeInfo sho = dryRun.executeSMSho(true, "dir", null, "latest", null, null, null, "client1", "/etc/", null, null, 7L, null);

		// The path goes to stdin and the command line carries "-" in its place; credential id 7
		// becomes -o credential=7.
		assertEquals("sm_sho dir -s latest -o credential=7 client1 -", sho.getCommand());
		assertEquals("/etc/", sho.getInput());
	}

	@Test
	void adjustEolSplitsLongSavesetListsIntoBatches() throws ServiceException {
		List<String> savesets = new ArrayList<>();
		for (int i = 0; i < 600; i++) {
			savesets.add(String.format("SC20240101%06d", i));
		}

		// Each name is 16 characters plus a blank, so 600 of them need about 10,200 characters,
		// more than the 8191 limit checked below; the call must split them and return the last
		// batch.
		String last = dryRun.executeSmSesam(true, "adjust_eol", savesets, null, "2030-01-01", null, null, null, null, null, null, false)
				.getCommand();

		assertTrue(last.length() <= 8191);
		assertTrue(last.startsWith("sm_sesam adjust_eol -E 2030-01-01 "));
		assertTrue(last.endsWith(" SC20240101000599"));
		// The last batch holds the final saveset but not the first one, which shows that earlier
		// batches were built.
		assertFalse(last.contains("SC20240101000000"));
	}

	@Test
	void glbvRejectsUnknownCommandsAndWritesWithoutValue() {
		// Both an unknown command and a write without a value must be rejected.
		assertThrows(IllegalArgumentException.class, () -> dryRun.executeSMGlbv(true, "x", "gv_name", null));
		assertThrows(IllegalArgumentException.class, () -> dryRun.executeSMGlbv(true, "w", "gv_name", null));
	}

	@Test
	void formatterQuotesArgumentsAndWritesFlags() {
		ExeFormatter formatter = new ExeFormatter(true, "sm_glbv");
		formatter.setSMGlbv("w", "gv_name", "a b");
		formatter.addElement("Y", Boolean.TRUE);
		formatter.addElement("n", Boolean.FALSE);

		assertEquals("sm_glbv w gv_name \"a b\" -Y", formatter.getCommand());
		// getCommand quotes only the argument with a blank, while getCommandList(true) quotes
		// every element; the FALSE flag adds nothing.
		assertEquals(List.of("\"sm_glbv\"", "\"w\"", "\"gv_name\"", "\"a b\"", "\"-Y\""), formatter.getCommandList(true));
	}
}
