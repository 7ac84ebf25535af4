/*
 * Maps drive access-mode text to constants and back, for example "read/write" to READWRITE.
 */
package de.dorrora.sesam.model.type;

import de.dorrora.sesam.model.core.interfaces.IDisplayLabelProvider;

public enum HwDriveAccessMode implements IDisplayLabelProvider {
    READ("read"),
    READWRITE("read/write"),
    WRITE("write"),
    NONE("");

    private String accessmode;
    private HwDriveAccessMode(String accessmode) {
        this.accessmode = accessmode;
    }
    /**
     * Case is ignored; null or unmatched text gives NONE.
     */
    public static HwDriveAccessMode fromString(String s) {
        if (s==null) {
            return NONE;
        }
        for ( HwDriveAccessMode st : values() ) {
            if ( st.accessmode.equalsIgnoreCase(s) ) {
                return st ;
            }
        }
        return NONE;
    }
    public String toString() {
        // NONE renders as null here, while getDisplayLabel returns its empty string.
        if ( this == NONE ) {
            return null;
        }
        return accessmode;
    }
    @Override
    public String getDisplayLabel() {
        return accessmode;
    }
}
