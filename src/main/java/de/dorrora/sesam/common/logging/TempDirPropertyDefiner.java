/*
 * Logback property definer that returns java.io.tmpdir if it names an existing writable directory,
 * otherwise user.home under the same test, otherwise null.
 */
package de.dorrora.sesam.common.logging;

import ch.qos.logback.core.PropertyDefinerBase;

import java.io.File;

/**
 * Provides a writable directory: the system temp directory, otherwise the user's home directory.
 *
 */
public class TempDirPropertyDefiner extends PropertyDefinerBase {

	@Override
	public String getPropertyValue() {
		String tempDir = System.getProperty("java.io.tmpdir");

		if (tempDir != null && isWritable(tempDir)) {
			return tempDir;
		}

		tempDir = System.getProperty("user.home");

		if (tempDir != null && isWritable(tempDir)) {
			return tempDir;
		}

		return null;
	}

	private boolean isWritable(String path) {
		assert (path != null);

		File f = new File(path);

		// A path that does not exist, or that names a file rather than a directory, fails this
		// test.
		if (f.isDirectory() && f.canWrite()) {
			return true;
		}

		return false;
	}

}
