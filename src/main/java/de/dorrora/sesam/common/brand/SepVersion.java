package de.dorrora.sesam.common.brand;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version of this build, read from the resource <code>sep_version.properties</code> of this package,
 * whose values the build fills in (Maven resource filtering).
 */
public final class SepVersion {

	private static final String RESOURCE = "sep_version.properties";
	private static final String UNKNOWN = "unknown";

	/**
	 * Loaded once, when the class is initialised. A missing resource gives empty properties, so
	 * every getter then returns "unknown".
	 */
	private static final Properties PROPERTIES = load();

	private SepVersion() {
	}

	/**
	 * @return the version number, e.g. "1.0.0"
	 */
	public static String getVersion() {
		return get("version");
	}

	/**
	 * @return the version number with the build time, if the build recorded one
	 */
	public static String getString() {
		final String build = get("build");
		// For example, version "1.0.0" with a recorded build X gives "1.0.0 (build X)". Without a
		// build it gives only "1.0.0".
		return UNKNOWN.equals(build) ? getVersion() : getVersion() + " (build " + build + ")";
	}

	/**
	 * @return the git commit id the build was made from
	 */
	public static String getGitId() {
		return get("gitId");
	}

	private static String get(String key) {
		final String value = PROPERTIES.getProperty(key);
		// an unfiltered resource still holds the ${...} placeholder
		if (value == null || value.isBlank() || value.startsWith("${")) {
			return UNKNOWN;
		}
		return value;
	}

	private static Properties load() {
		final Properties properties = new Properties();
		// A relative name on Class.getResourceAsStream is resolved in this package. The stream is
		// null if the resource is absent.
		try (InputStream in = SepVersion.class.getResourceAsStream(RESOURCE)) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			// no version information
		}
		// After a read error the properties are still returned, and get() maps each missing key to
		// "unknown".
		return properties;
	}
}
