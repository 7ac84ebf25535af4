/*
 * Checks the program's main start for help and missing arguments, runs the jar's other main
 * classes through StandIns.main, and calls SBCMessagesParser in-process on a small C message
 * table.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start and the other entry points of the distribution jar. */
class VMAccessIT {

	@BeforeAll
	static void standIns() throws Exception {
		StandIns.start();
	}

	@Test
	void helpPrintsUsageOnStdout() throws Exception {
		// Help goes to stdout with exit 0, and the final-state line is logged on stderr.
		StandIns.Result result = StandIns.sbcVadp("-h");
		assertEquals(0, result.exit(), result.err());
		assertTrue(result.out().contains("sbc_vadp -b|r|D|o [-a <vSphere parameters>] <vmname>"), result.out());
		assertTrue(result.err().contains("Final state: Success. Exit code: 0"), result.err());
	}

	@Test
	void noArgumentsEndsWith1902() throws Exception {
		StandIns.Result result = StandIns.sbcVadp();
		// With no arguments the run ends with exit 2 and message 1902 on stderr, and nothing on
		// stdout.
		assertEquals(2, result.exit());
		assertTrue(result.err().contains("sbc_vadp-1902"), result.err());
		assertEquals("", result.out());
	}

	@Test
	void jarLoaderListsTheModulesItFinds() throws Exception {
		StandIns.Result result = StandIns.main("de.dorrora.sesam.loader.JarLoader");
		assertEquals(0, result.exit());
		// toRealPath resolves links, so the expected jar path matches the one the loader prints.
		assertTrue(result.out().contains("Application: VMWare VSphere Access\n\tMain Class: " + VMAccessImpl.class.getName()
				+ "\n\tJAR File: " + StandIns.MODULE.resolve("target/sbc_vadp.jar").toRealPath()), result.out());
		assertTrue(result.err().contains("Unable to find JAR file to load for application 'Command Line'"), result.err());
	}

	@Test
	void vmUtilitiesLogsAHeadLine() throws Exception {
		StandIns.Result result = StandIns.main(VMUtilities.class.getName());
		assertEquals(0, result.exit());
		// Either stream may carry the headline of 64 dashes, so both are searched.
		assertTrue((result.out() + result.err()).contains("-".repeat(64)));
	}

	@Test
	void messagesParserWritesTheCatalogue(@TempDir Path dir) throws Exception {
		Path in = dir.resolve("sbc_msg.c");
		Path out = dir.resolve("out/sbc_msg.properties");
		// Each table entry is {id, level, "text"}. The expected output has one id=text line per
		// entry in input order, the level dropped and \" turned into ". The out subdirectory does
		// not exist beforehand, so the parser must create it.
		Files.writeString(in, "static msg_t msgs[] = {\n  {3100, E_INFO, \"Program PID: %d\"},\n"
				+ "  {1028, E_ERROR, \"Termination \\\"signal\\\" received\"},\n};\n", StandardCharsets.UTF_8);
		SBCMessagesParser.main(new String[] { in.toString(), out.toString() });
		// Carriage returns are removed, so the comparison also holds with Windows line endings.
		assertEquals("3100=Program PID: %d\n1028=Termination \"signal\" received\n", Files.readString(out).replace("\r", ""));
	}
}
