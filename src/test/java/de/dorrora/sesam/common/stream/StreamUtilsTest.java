/*
 * Checks that StreamUtils.forEach hands each element of an Enumeration to the consumer in
 * enumeration order.
 */
package de.dorrora.sesam.common.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class StreamUtilsTest {

	@Test
	void forEachVisitsEveryElementInOrder() {
		List<String> seen = new ArrayList<>();

		StreamUtils.forEach(Collections.enumeration(List.of("a", "b", "c")), seen::add);

		assertEquals(List.of("a", "b", "c"), seen);
	}
}
