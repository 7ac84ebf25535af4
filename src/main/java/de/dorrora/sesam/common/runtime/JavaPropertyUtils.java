package de.dorrora.sesam.common.runtime;

/**
 * Describes the running Java runtime, virtual machine and operating system from the system properties, in the
 * form <code>java -version</code> prints them. Never returns <code>null</code>.
 */
public final class JavaPropertyUtils {

	private JavaPropertyUtils() {
	}

	/**
	 * @return e.g. "OpenJDK Runtime Environment (build 17.0.9+9)"
	 */
	public static String getRuntime() {
		// property() never returns null, so missing properties leave empty parts, e.g. " (build
		// )".
		return property("java.runtime.name") + " (build " + property("java.runtime.version") + ")";
	}

	/**
	 * @return e.g. "OpenJDK 64-Bit Server VM (build 17.0.9+9, mixed mode)"
	 */
	public static String getVm() {
		// Without java.vm.info the result ends in ", )".
		return property("java.vm.name") + " (build " + property("java.vm.version") + ", " + property("java.vm.info") + ")";
	}

	/**
	 * @return e.g. "Linux 6.1.0 amd64"
	 */
	public static String getOs() {
		return property("os.name") + " " + property("os.version") + " " + property("os.arch");
	}

	private static String property(String key) {
		// An empty default, so callers never get null and never need to check.
		return System.getProperty(key, "");
	}
}
