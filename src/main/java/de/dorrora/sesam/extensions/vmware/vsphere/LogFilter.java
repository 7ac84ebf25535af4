package de.dorrora.sesam.extensions.vmware.vsphere;

import java.util.regex.Pattern;

/**
 * Messages that are not written to the sbc_vadp log.
 */
public class LogFilter {

	/**
	 * matches() needs the whole message to match, so only the exact text "IO found" is filtered;
	 * longer messages that contain it are kept.
	 */
	private static final Pattern[] PATTERNS = new Pattern[] {
			// marker SBCLogger.info prints on System.out for messages about an IOException;
			// System.out is redirected into the log, the message itself is logged already
			Pattern.compile("IO found"),
	};

	private LogFilter() {
	}

	/**
	 * @param msg
	 *            a log message
	 * @return true if the message must not be logged
	 */
	public static boolean isMatching(String msg) {
		// Null messages are never filtered.
		if (msg == null) {
			return false;
		}
		for (Pattern pattern : PATTERNS) {
			if (pattern.matcher(msg).matches()) {
				return true;
			}
		}
		return false;
	}
}
