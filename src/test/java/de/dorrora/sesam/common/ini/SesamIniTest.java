/*
 * Checks how SesamIni finds and loads its configuration, once in unit test mode and once without
 * any installation. SesamIni keeps a static singleton and a static value table. For that reason
 * each test starts and ends by clearing the unitTestMode property and resetting both fields
 * through reflection. Otherwise the first getInstance would fix the result for every later test.
 */
package de.dorrora.sesam.common.ini;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Finding and loading sm.ini: the unit test mode files (test resources) and the error codes with their texts.
 */
class SesamIniTest {

	@BeforeEach
	@AfterEach
	void forgetLoadedIni() throws ReflectiveOperationException {
		System.clearProperty("unitTestMode");
		Field instance = SesamIni.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field values = SesamIni.class.getDeclaredField("iniHashtable");
		values.setAccessible(true);
		values.set(null, new Hashtable<String, String>());
	}

	@Test
	void loadsSmIniAndDebugIniOfUnitTestMode() {
		// The property must be set before findIniPath and getInstance run, since it decides that
		// the test resources are used.
		System.setProperty("unitTestMode", "true");

		File smIni = IniUtils.findIniPath();
		assertEquals("sm.unix.ini", smIni.getName());
		assertTrue(smIni.isFile());
		// In unit test mode the policy file resolves from the test classes output directory.
		assertTrue(IniUtils.getPolicyFilePath().endsWith("/test-classes/sm_java.policy"));

		SesamIni ini = SesamIni.getInstance();
		assertEquals(0, ini.getInternalError());
		assertEquals("/var/opt/sesam/var/work", ini.get("pathes", "gv_rw_work"));
		assertEquals("UTF-8", ini.get("setup", "encoding"));
		// The debug values are read with the bracketed section name "[DEBUG]", unlike the other
		// sections.
		assertEquals("3", ini.get("[DEBUG]", "trace_level"));
		// java_version is expected to equal the running JVM's java.version property.
		assertEquals(System.getProperty("java.version"), ini.get("SERVER", "java_version"));
		assertTrue(ini.entrySet().stream().anyMatch(e -> e.getKey().equals("workDirPath") && e.getValue().equals("/var/opt/sesam/var/work/")));
		assertTrue(ini.getErrorText().contains("Configuration OK."));
	}

	@Test
	void missingSesam2000IniIsErrorMinusOne() {
		// Skipped where /etc/sesam2000.ini exists, because loading would then succeed.
		assumeFalse(new File("/etc/sesam2000.ini").exists(), "this machine has an installation");

		SesamIni ini = SesamIni.getInstance();

		// When neither file is found, the internal error is -1 and the error text names both
		// files.
		assertEquals(-1, ini.getInternalError());
		assertTrue(ini.getErrorText().contains("Configuration file file:////etc/sesam2000.ini or sm.ini not found."));
	}
}
