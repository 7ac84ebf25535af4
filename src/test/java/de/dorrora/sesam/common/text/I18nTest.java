/*
 * Checks I18n text lookup in the default locale, and that LocaleSetter switches both the JVM
 * default locale and the texts.
 */
package de.dorrora.sesam.common.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class I18nTest {

	@Test
	void textsWithArgumentsUnderscoreKeysAndMissingKeys() {
		assertEquals("Loader 3", I18n.get("Label.Loader", 3));
		assertEquals("Active copy only", I18n.get("EXCHANGE.ACTIVE.COPY.ONLY"));
		// A missing key comes back wrapped in exclamation marks instead of throwing, while
		// containsKey reports it as absent.
		assertEquals("!No.Such.Key!", I18n.get("No.Such.Key"));
		assertFalse(I18n.containsKey("No.Such.Key"));
	}

	@Test
	void localeSetterSwitchesTheTexts() {
		Locale saved = Locale.getDefault();
		try {
			// The underscore-separated string maps to language, country and variant; Label.Yes
			// then reads in German while Label.No still returns No.
			LocaleSetter.setLocale("de_de_TEST");

			assertEquals(new Locale("de", "DE", "TEST"), Locale.getDefault());
			assertEquals("Ja", I18n.get("Label.Yes"));
			assertEquals("No", I18n.get("Label.No"));
		} finally {
			Locale.setDefault(saved);
			// Restoring the locale alone is not enough; reload makes I18n use the restored
			// locale's texts again.
			I18n.reload();
		}
		assertEquals("Yes", I18n.get("Label.Yes"));
	}
}
