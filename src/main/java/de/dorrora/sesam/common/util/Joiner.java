/*
 * Joins the String.valueOf forms of parts, putting the separator only between neighbours.
 */
package de.dorrora.sesam.common.util;

import java.util.Iterator;

/**
 * Joins the string forms of parts with a separator: <code>Joiner.on(", ").join(list)</code>.
 */
public final class Joiner {

	private final String separator;

	private Joiner(String separator) {
		this.separator = separator;
	}

	public static Joiner on(String separator) {
		if (separator == null) {
			throw new NullPointerException("separator");
		}
		return new Joiner(separator);
	}

	public static Joiner on(char separator) {
		return new Joiner(String.valueOf(separator));
	}

	public String join(Iterable<?> parts) {
		return join(parts.iterator());
	}

	/**
	 * The separator is added only when another part follows, so [a, b] with ", " gives "a, b". No
	 * parts give "", and a null part gives "null".
	 */
	public String join(Iterator<?> parts) {
		StringBuilder sb = new StringBuilder();
		while (parts.hasNext()) {
			sb.append(parts.next());
			if (parts.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}
}
