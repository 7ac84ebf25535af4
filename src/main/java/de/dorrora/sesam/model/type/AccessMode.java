/*
 * Access modes, each with a stored code used both for parsing and as its display label; null or
 * unknown input parses to NONE.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum AccessMode implements IDisplayLabelProvider {
    RSH("RSH"),
    CTRL("CTRL"),
    PROXY("PROXY"),
    SSH("SSH"),
    SMSSH("SMSSH"),
    AGENTLESS("UNDEFINED"),
    VIRTUAL("VIRTUAL"),
    NONE("");

    private String accessmode;

    private AccessMode(String accessmode) {
        this.accessmode = accessmode;
    }

    public static AccessMode fromString(String s) {
        if (s == null) {
            return NONE;
        }
        for (AccessMode st : values()) {
            // Matches the code, not the constant name, and ignores case: "undefined" gives
            // AGENTLESS, but "AGENTLESS" gives NONE.
            if (st.accessmode.equalsIgnoreCase(s)) {
                return st;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        // NONE prints as null, unlike its display label, which is the empty string.
        if (this == NONE) {
            return null;
        }
        return accessmode;
    }

    @Override
    public String getDisplayLabel() {
        return accessmode;
    }
}
