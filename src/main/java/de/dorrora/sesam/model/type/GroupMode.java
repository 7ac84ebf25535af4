/*
 * Marks whether an FDI record belongs to a group, using 'G' for ENABLED and a space for NONE.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

/**
 * FDI records can be put together to a group.
 */
public enum GroupMode implements IDisplayLabelProvider {
    ENABLED('G', "Group"), NONE(' ', "");
    private char type;
    private String longType;
    private GroupMode(char fdiType, String l) {
        this.type = fdiType;
        this.longType = l;
    }
    @Override
    public String toString() {
        // NONE renders as the empty string, not null.
        if (this == NONE) {
            return "";
        }
        return String.valueOf(type);
    }
    /**
     * Returns null, not NONE, for a null or unmatched character; only ' ' gives NONE. EventFlag
     * uses this null to decide whether the first character was a group mode.
     */
    public static GroupMode fromChar(Character c) {
        if (c != null) {
            for (GroupMode st : values()) {
                if (c.charValue() == st.type) {
                    return st;
                }
            }
        }
        return null;
    }

    @Override
    public String getDisplayLabel() {
        return longType;
    }
}
