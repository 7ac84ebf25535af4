/*
 * Checks four helpers against the local system: gzip output reads back byte for byte, zip archives
 * are built from a path list with missing sources skipped, UTF-8 conversion returns text it cannot
 * convert unchanged, and the host name matches the hostname command. Each test writes only into
 * its own temporary folder, so the tests share no files.
 */
package de.dorrora.sesam.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ZipUtil, UTF8Utils and HostUtils.
 */
class UtilsTest {

	/**
	 * JUnit injects a fresh temporary folder before each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void gzipAndGunzipRoundTrip() throws IOException {
		// The 100 repeats give 1400 bytes of input; the file is read again after gzip, so the test
		// relies on gzip leaving the source file in place.
		Path file = Files.write(dir.resolve("sm.log"), "line 1\nline 2\n".repeat(100).getBytes());

		// The test reads the result from the source path plus .gz.
		ZipUtil.gzip(file.toString(), null);

		assertArrayEquals(Files.readAllBytes(file), ZipUtil.gunzip(dir.resolve("sm.log.gz").toFile()));
	}

	@Test
	void zipFilesSkipsMissingFilesAndNamesEntries() throws IOException {
		Path a = Files.writeString(dir.resolve("a.txt"), "A");
		Path b = Files.writeString(dir.resolve("b.txt"), "BB");
		// The middle path does not exist; the expected lists below hold only two entries, so
		// zipFiles has to skip it without failing.
		List<String> sources = List.of(a.toString(), dir.resolve("missing.txt").toString(), b.toString());

		// false stores bare file names as entry names and true stores the full source paths, as
		// the two expected lists below show.
		ZipUtil.zipFiles(sources, dir.resolve("short.zip").toString(), false);
		ZipUtil.zipFiles(sources, dir.resolve("long.zip").toString(), true);

		assertEquals(List.of("a.txt=A", "b.txt=BB"), entries(dir.resolve("short.zip")));
		assertEquals(List.of(a + "=A", b + "=BB"), entries(dir.resolve("long.zip")));
	}

	/**
	 * Collects every entry in archive order as name=content, decoding the content with the
	 * platform default charset.
	 */
	private static List<String> entries(Path zip) throws IOException {
		List<String> entries = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				entries.add(entry.getName() + "=" + new String(in.readAllBytes()));
			}
		}
		return entries;
	}

	@Test
	void utf8ConversionKeepsValidTextAndReturnsUnconvertibleInput() {
		assertEquals("Gr\u00fc\u00dfe?", UTF8Utils.convertToUTF8("Gr\u00fc\u00dfe?"));
		// A lone high surrogate cannot be encoded, so the input must come back unchanged.
		assertEquals("a\ud800", UTF8Utils.convertToUTF8("a\ud800"));
	}

	@Test
	void hostnameComesFromTheHostnameCommand() throws IOException {
		String expected = new String(new ProcessBuilder("hostname").start().getInputStream().readAllBytes()).trim();

		assertEquals(expected, HostUtils.getHostname());
		// The test therefore only passes on a host that is not Windows.
		assertFalse(HostUtils.isWindowsHost());
	}
}
