package de.dorrora.sesam.common.io;

/**
 * File name helpers.
 */
public final class FilenameUtils {

	/**
	 * No instances; the class only offers static helpers.
	 */
	private FilenameUtils() {
	}

	/**
	 * @return the name of the file without its path (Unix and Windows separators), or null for null
	 */
	public static String getName(String fileName) {
		// Both '/' and '\' count as separators whatever the host OS, so "dir\\a.txt" gives "a.txt"
		// on Linux as well.
		return org.apache.commons.io.FilenameUtils.getName(fileName);
	}
}
