/*
 * Checks the DefaultsUtil conversions from text, which fall back to -1 or to a given default when
 * the text cannot be read.
 */
package de.dorrora.sesam.restapi.core.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultsUtilTest {

	@Test
	void numbersFallBackToMinusOneOrTheDefault() {
		assertEquals(12, DefaultsUtil.toInt("12", 5));
		assertEquals(5, DefaultsUtil.toInt("twelve", 5));
		// A parsed -1 counts as missing, so the default 5 is returned.
		assertEquals(5, DefaultsUtil.toInt("-1", 5));
		assertEquals(-1L, DefaultsUtil.toLong(null));
		assertEquals(7L, DefaultsUtil.toLong("x", 7L));
		assertEquals(1.5, DefaultsUtil.toDouble("1.5"));
		// Only a decimal point is accepted, so a comma gives -1.0.
		assertEquals(-1.0, DefaultsUtil.toDouble("1,5"));
	}

	@Test
	void booleansFromTheFirstCharacter() {
		assertTrue(DefaultsUtil.toBool("yes"));
		assertTrue(DefaultsUtil.toBool("1"));
		assertTrue(DefaultsUtil.toBool("True"));
		assertFalse(DefaultsUtil.toBool("no"));
		// Blank text gives the supplied default.
		assertTrue(DefaultsUtil.toBool(" ", true));
	}
}
