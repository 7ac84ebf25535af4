package de.dorrora.sesam.common.io;

import de.dorrora.sesam.common.util.HostUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads values from the Windows registry through <code>reg query</code>.
 */
public final class WindowsRegistry {

	private WindowsRegistry() {
	}

	/**
	 * @param location
	 *            the registry key, e.g. <code>HKLM\SOFTWARE\Vendor\Product</code>
	 * @param key
	 *            the name of the value
	 * @return the data of the value, or <code>null</code> if it does not exist or the host is not Windows
	 */
	public static String readRegistry(String location, String key) {
		// Without this guard "reg" would be started on hosts that have no such command.
		if (!HostUtils.isWindowsHost()) {
			return null;
		}
		try {
			// Arguments go to the process one by one, so a key or name with spaces needs no
			// quoting. Error output is merged into the same stream and is read by the loop below.
			Process process = new ProcessBuilder("reg", "query", location, "/v", key).redirectErrorStream(true).start();
			String value = null;
			// The output is read to the end before waitFor, so a full pipe cannot block the child
			// process.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// line format: "    <name>    REG_SZ    <data>"
					String[] parts = StringUtils.trim(line).split("\\s{4,}|\\t", 3);
					if (parts.length == 3 && parts[0].equalsIgnoreCase(key) && parts[1].startsWith("REG_")) {
						// The last matching line wins; merged error text does not have the
						// three-column form.
						value = parts[2];
					}
				}
			}
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				// On a timeout the value read so far is dropped.
				process.destroy();
				return null;
			}
			// A non-zero exit code, as for a missing value, gives null even if a line matched.
			return process.exitValue() == 0 ? value : null;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers up the stack still see it.
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
