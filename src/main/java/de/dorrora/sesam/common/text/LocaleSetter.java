package de.dorrora.sesam.common.text;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleSetter {

    /**
     * Sets the default locale of the current app instance from a string of the form
     * language[_country[_variant]] and reloads the translations.
     *
     * @param loc Locale strings
     */
    public static void setLocale(String loc) {
        String language = "";
        String country = "";
        String variant = "";

        String delim = "_";
        StringTokenizer tokenizer = new StringTokenizer(loc, delim);

        int tokensCount = tokenizer.countTokens();
        // Tokens after the third are ignored; "de_DE" gives language "de", country "DE" and an
        // empty variant.
        if (tokensCount > 0) {
            language = tokenizer.nextToken();
        }
        if (tokensCount > 1) {
            country = tokenizer.nextToken();
        }
        if (tokensCount > 2) {
            variant = tokenizer.nextToken();
        }

        // Language is lowercased and country uppercased, so "DE_de" yields the same locale as
        // "de_DE".
        Locale.setDefault(new Locale(language.toLowerCase(), country.toUpperCase(), variant));

        NumberFormat nf = NumberFormat.getIntegerInstance(Locale.getDefault());
        nf.setGroupingUsed(false);
        // Must come after setDefault, since the bundle is loaded for Locale.getDefault().
        I18n.reload();
    }
}
