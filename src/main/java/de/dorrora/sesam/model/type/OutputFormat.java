/*
 * Lists the output formats. fromString matches a constant name in any case and returns NOHEADER
 * for anything else, including null.
 */
package de.dorrora.sesam.model.type;

public enum OutputFormat {
    HEADER, NOHEADER, EXPORT, NAMED, JSON, RYTHM;

    public static OutputFormat fromString(String name) {
        for (OutputFormat entry : OutputFormat.values()) {
            if (entry.name().equalsIgnoreCase(name)) {
                return entry;
            }
        }
        return OutputFormat.NOHEADER;
    }
}
