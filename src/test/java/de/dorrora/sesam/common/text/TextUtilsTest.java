/*
 * Checks TextUtils' quote- and bracket-aware splitting, its masking of control characters inside
 * quotes, and its escaping of regular expression characters.
 */
package de.dorrora.sesam.common.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextUtilsTest {

	@Test
	void splitsAtCommasOutsideQuotesAndLists() {
		// Commas inside quotes, square brackets or braces do not split, and a trailing comma
		// yields an empty last element.
		assertEquals(List.of("a=1", "b=\"x,y\"", "c=[1,2]", "d={k,v}", ""),
				TextUtils.splitByCommaNotInQuoteOrList("a=1,b=\"x,y\",c=[1,2],d={k,v},"));
	}

	@Test
	void splitsAtWhitespaceOutsideQuotesAndLists() {
		// The tab followed by a newline gives an empty element, so each whitespace character
		// splits on its own.
		assertEquals(List.of("-o", "\"a b\"", "[x y]", "", "-v"),
				TextUtils.splitByWhitespaceNotInQuoteOrList("-o \"a b\" [x y]\t\n-v"));
	}

	@Test
	void masksControlCharactersInsideQuotesOnly() {
		// Only the newline and tab inside the quotes become escape sequences; those outside stay
		// raw.
		assertEquals("\"a\\nb\\tc\"\nd\te", TextUtils.maskNewlinesInQuotes("\"a\nb\tc\"\nd\te"));
	}

	@Test
	void masksRegularExpressionCharacters() {
		String masked = TextUtils.maskRegularExpressionCharacters("a.b*(c)?[d]");

		assertEquals("a\\.b\\*\\(c\\)\\?\\[d\\]", masked);
		// The masked pattern must match the original text literally.
		assertTrue("a.b*(c)?[d]".matches(masked));
	}
}
