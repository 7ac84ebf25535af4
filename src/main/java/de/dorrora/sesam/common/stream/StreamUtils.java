package de.dorrora.sesam.common.stream;

import java.util.Enumeration;
import java.util.function.Consumer;

public class StreamUtils {

	/**
	 * Does the same as {@link java.util.stream.Stream#forEach(Consumer)}. Use whenever you got an {@link Enumeration}.
	 *
	 * @param e the enumeration to iterate over
	 * @param c consumer
	 * @param <T> collection type
	 */
	public static <T> void forEach(Enumeration<T> e, Consumer<? super T> c) {
		assert e != null;
		assert c != null;

		// Drains the enumeration: it cannot be restarted, so a second call with the same object
		// sees no elements.
		while (e.hasMoreElements()) {
			c.accept(e.nextElement());
		}
	}
}
