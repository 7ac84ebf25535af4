package de.dorrora.sesam.vadp.core.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message catalogue of sbc_vadp: maps a 4-digit message id to its {@link java.util.Formatter} pattern.
 * <p>
 * The catalogue is the resource bundle <code>sbc_msg</code> of this package, one <code>id=pattern</code>
 * line per message, as {@link de.dorrora.sesam.extensions.vmware.vsphere.SBCMessagesParser} writes it.
 */
public final class SBCStrings {

	private static final String BUNDLE_NAME = "de.dorrora.sesam.vadp.core.i18n.sbc_msg";

	/**
	 * Loaded once, at class initialization, for the default locale of that moment. If the bundle
	 * is missing, the class fails to initialize and every call fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault(),
			SBCStrings.class.getClassLoader());

	private SBCStrings() {
	}

	/**
	 * Returns the format pattern of a message.
	 *
	 * @param id
	 *            the message id, e.g. "3007"
	 * @return the pattern, or '!' + id + '!' if the catalogue has no such message
	 */
	public static String get(String id) {
		try {
			return RESOURCE_BUNDLE.getString(id);
		} catch (MissingResourceException e) {
			// A marker instead of an exception: a missing id "9999" gives "!9999!".
			return '!' + id + '!';
		}
	}

	/**
	 * Returns a message with its arguments filled in.
	 *
	 * @param id
	 *            the message id
	 * @param args
	 *            the arguments of the pattern
	 * @return the formatted message
	 */
	public static String get(String id, Object... args) {
		// Patterns use Formatter syntax such as %s, not {0}. A missing argument throws, and
		// surplus ones are ignored. A call with no arguments picks get(String), not this overload.
		return String.format(get(id), args);
	}
}
