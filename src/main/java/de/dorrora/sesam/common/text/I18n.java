package de.dorrora.sesam.common.text;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Verwaltet alle Zugriffe auf die Ressource-Datei(en) "translation"
 * 
 */
public final class I18n {

	/**
	 * Filled once from the "translation" bundle; reload() clears and refills it for the current
	 * default locale.
	 */
	private static HashMap<String, String> messages = new HashMap<String, String>();
	private static boolean initialized = false;

	static {
		init();
	}

	/**
	 * Liefert einen Meldungsstring. <br>
	 * Falls Parameter uebergeben werden, wird MessageFormat benutzt
	 * um die Argumente in die Message einzufuegen.
	 * 
	 * @param key
	 *            Schluessel der Meldung; wird er nicht gefunden, wird er mit
	 *            '_' statt '.' erneut gesucht
	 * @param values
	 *            Fuellt die in der .properties-Datei spezifizierten Parameter.
	 * @return Meldungsstring oder '!' + key + '!', falls keine Meldung existiert
	 */
	public static String get(String key, Object... values) {
		assert (key != null);
		String message = internalGet(key);

		// Without values the message is returned raw, so quotes and braces in it are not processed
		// by MessageFormat.
		if ((message != null) && (values != null) && (values.length > 0)) {
			return MessageFormat.format(message, values);
		}

		// A missing key never yields null: "foo.bar" without an entry returns "!foo.bar!".
		return message != null ? message : '!' + key + '!';
	}

	private static String internalGet(String key) {
		assert (key != null);
		String msg = messages.get(key);
		if (msg != null) {
			return msg;
		}

		// Second try for dotted keys only: "a.b.c" is looked up again as "a_b_c"; a key without a
		// dot gets no second lookup.
		if (key.indexOf('.') != -1) {
			key = key.replace('.', '_');
			return messages.get(key);
		}

		return null;
	}

	public static boolean containsKey(String key) {
		assert (key != null);
		return (internalGet(key) != null);
	}

    public static void reload() {
        // The flag must be reset first, otherwise init() would return at once and leave the map
        // empty.
        initialized = false;
        messages.clear();
        init();
    }

    private static void init () {

        if (initialized) {
            return;
        }

        initialized = true;

        ClassLoader classLoader = I18n.class.getClassLoader();
        ResourceBundle bundle = ResourceBundle.getBundle("translation",
                Locale.getDefault(), classLoader);

        for (String messageKey : bundle.keySet()) {
            String message = bundle.getString(messageKey);
            messages.put(messageKey, message);
        }
    }
}
