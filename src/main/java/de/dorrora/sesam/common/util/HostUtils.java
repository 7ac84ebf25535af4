package de.dorrora.sesam.common.util;

import java.io.IOException;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;

public final class HostUtils {

	private static String hostname;

	/**
	 * @return true if host operating system is Windows.
	 */
	public static boolean isWindowsHost() {
		return StringUtils.startsWith(System.getProperty("os.name"), "Windows");
	}

	/**
	 * Ermittelt Hostnamen. Zuerst wird ein Anfrage an das System gestellt und
	 * wenn dies nicht erfolgreich ist wird der Environment des OS befragt.
	 * 
	 * @return String mit Hostnamen
	 */
	public static String getHostname() {

		// The first non-blank result is cached; a blank or null result is looked up again on the
		// next call.
		if (StringUtils.isNotBlank(hostname))
			return hostname;

		hostname = exec("hostname");

		if (StringUtils.isBlank(hostname)) {
			hostname = System.getenv(isWindowsHost() ? "COMPUTERNAME" : "HOSTNAME");
		}

		// Removes the trailing newline of the command output; a null from getenv stays null.
		hostname = StringUtils.trim(hostname);
		return hostname;
	}


	private static String exec(String execCommand) {

		assert (execCommand != null);
		String output = "";

		Scanner scanner = null;

		try {

			Process process = Runtime.getRuntime().exec(execCommand);
			scanner = new Scanner(process.getInputStream());
			scanner.useDelimiter("\\A"); // read the whole output as one token

			if (scanner.hasNext()) {
				output = scanner.next();
			}

		} catch (IOException ex) {
			// A command that cannot be started yields "", so getHostname falls back to the
			// environment.
			return output;
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}

		return output;
	}

}
