/*
 * Backup levels with a one-character code and a long name; parsing accepts either form and ignores
 * case.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum Cfdi implements IDisplayLabelProvider {
    COPY('C', "COPY"),
    FULL('F', "FULL"),
    DIFF('D', "DIFF"),
    INCR('I', "INCR"),
    NONE(' ', "");

    private char fdiType;
    private String longType;

    private Cfdi(char fdiType, String l) {
        this.fdiType = fdiType;
        longType = l;
    }

    @Override
    public String toString() {
        // NONE prints as the empty string rather than its space code.
        if (this == NONE) {
            return "";
        }
        return String.valueOf(fdiType);
    }

    public static Cfdi fromChar(char c) {
        // Upper-casing first lets 'f' parse as FULL.
        c = Character.toUpperCase(c);
        for (Cfdi st : values()) {
            if (c == st.fdiType) {
                return st;
            }
        }
        return NONE;
    }

    public static Cfdi fromString(String stype) {
        if (stype == null || stype.isEmpty()) {
            return NONE;
        }
        for (Cfdi st : values()) {
            // Long names are tried first, then the first character: "full" gives FULL, "Dxyz"
            // gives DIFF through its 'D', and "xyz" gives NONE.
            if (stype.equalsIgnoreCase(st.longType)) {
                return st;
            }
        }
        return fromChar(stype.charAt(0));
    }

    @Override
    public String getDisplayLabel() {
        return longType;
    }
}
